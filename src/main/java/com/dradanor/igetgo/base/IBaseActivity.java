/*
 * Declares what an implementing screen must provide: its context and application, checks for a
 * memory card, internet, and GPS or network location, a background alpha setter and a notification
 * push.
 */
package com.dradanor.igetgo.base;

import android.app.Application;
import android.content.Context;

public interface IBaseActivity {

    Context getContext();

    Application getApplication();

    void isExit();

    void checkMemoryCard();

    boolean hasInternetConnected();

    boolean hasLocationGPS();

    boolean hasLocationNetWork();

    void backgroundAlpha(float bgAlpha);

    void PushNotification(int iconId, String tickerText, String contentText);
    
}
