/*
 * Receives app notifications, SMS messages, incoming calls and call-state changes forwarded by
 * CallbackNotificationManager.
 */
package com.dradanor.igetgo.inteface;

public interface NotificationListener {
  void notificationReceive(String packageName,String title, String content);
  void smsReceive(String numberString,String message);
  void callReceive(String number);
  void callState(int state ,String number);
}
