/*
 * Singleton hub that relays notification, SMS, incoming-call and call-state events to registered
 * NotificationListener objects. Components register once. After that, each callback method loops
 * over the shared list and calls the same event on every listener in registration order.
 */
package com.dradanor.igetgo.inteface;

import java.util.ArrayList;

public class CallbackNotificationManager {

	private static CallbackNotificationManager callbackNotification;
	private static final String TAG = "CallbackNotificationMan";
	private ArrayList<NotificationListener> arrNotificationObserver = null;

	private CallbackNotificationManager() {
		arrNotificationObserver = new ArrayList<NotificationListener>();
	}

	/**
	 * Double-checked creation: the second null test inside the class lock stops two threads that
	 * both saw null from each constructing an instance.
	 */
	public static CallbackNotificationManager getInstance() {
		if (callbackNotification == null) {
			synchronized (CallbackNotificationManager.class) {
				if (callbackNotification == null) {
					callbackNotification = new CallbackNotificationManager();
				}
			}
		}
		return callbackNotification;
	}

	public void registerListener(NotificationListener callback) {
		// Null and duplicate registrations are dropped, so a listener receives each event once.
		if(callback != null){
			if(!arrNotificationObserver.contains(callback)){
				arrNotificationObserver.add(callback);
			}

		}
	}

	public void unregisterListener(NotificationListener callback) {
		if (arrNotificationObserver != null) {
			arrNotificationObserver.remove(callback);
		}
	}

	public void callbackNotification( String packageName,String title, String content) {
		if (arrNotificationObserver != null && !arrNotificationObserver.isEmpty()) {

			for(NotificationListener callback:arrNotificationObserver){

				callback.notificationReceive(packageName,title, content);
			}
		}
	}
	public void callbackSMS(String numberString,String msgbody) {
		if (arrNotificationObserver != null && !arrNotificationObserver.isEmpty()) {

			for(NotificationListener callback:arrNotificationObserver){

				callback.smsReceive(numberString,msgbody);
			}
		}
	}
	public void callbackCall(String number) {
		if (arrNotificationObserver != null && !arrNotificationObserver.isEmpty()) {

			for(NotificationListener callback:arrNotificationObserver){

				callback.callReceive(number);


			}
		}
	}
	/**
	 * The integer state is passed through unchanged; this class gives it no meaning.
	 */
	public void callstateCall(int state ,String number) {
		if (arrNotificationObserver != null && !arrNotificationObserver.isEmpty()) {

			for(NotificationListener callback:arrNotificationObserver){

				callback.callState(state,number);
			}
		}
	}
}
