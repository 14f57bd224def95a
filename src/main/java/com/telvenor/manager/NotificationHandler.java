/*
 * When a OneSignal notification is opened, this reads page_type from its additional data and
 * starts SplashScreen with that value in the pushnotification extra. If the notification has no
 * additional data, nothing is started.
 */
package com.telvenor.manager;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.telvenor.SplashScreen;

import org.json.JSONObject;

public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    Application application;

    public NotificationHandler(Application application) {
        this.application = application;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            if (result != null) {
                Log.i("OneSignalNotification", "result.notification: " + result);
                JSONObject data = result.notification.payload.additionalData;
                if (data != null) {

                    // getString throws JSONException when page_type is absent; the catch below
                    // then takes it, and no screen is opened.
                    String pageType = data.getString("page_type");

                    Intent i = new Intent(application, SplashScreen.class);

                    i.putExtra("pushnotification", pageType);

                    // Set your custom flags etc
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ACTIVITY_NEW_TASK is added to the flag above, as a start from an
                    // Application context needs it.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(i);
                }
            }
        } catch (Throwable t) {
            // Any failure here is only printed, and the open event is otherwise ignored.
            t.printStackTrace();
        }
    }

}
