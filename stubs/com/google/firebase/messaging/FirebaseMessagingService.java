// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase SDK, not served): the
// app's push entry point. Messages reach it through FcmDelivery, which pulls them from the stand-in
// server, instead of through Google Play services.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's messaging service. Both callbacks run on the main thread and do nothing unless
 * overridden.
 */
public abstract class FirebaseMessagingService extends Service {

    /**
     * Called once for each data message sent to this install's token.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called when this install gets a new push token.
     */
    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Lets FcmDelivery give a service it made itself its base context.
     */
    void attach(Context base) {
        attachBaseContext(base);
    }
}
