package com.telvenor.app;

import android.app.Application;

import com.onesignal.OneSignal;
import com.telvenor.manager.NotificationHandler;

/**
 * Registers OneSignal with NotificationHandler, which opens the app when a notification is tapped.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler(this))
                .init();
    }
}
