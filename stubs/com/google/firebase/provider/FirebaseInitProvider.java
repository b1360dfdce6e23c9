// Stand-in for com.google.firebase.provider.FirebaseInitProvider (Firebase SDK, not served): starts
// push delivery when the app process starts, as the real provider starts Firebase. The push server
// is the stand-in server's /fcm/pull address, given by the system property fcm.pullUrl; without it
// no push is delivered.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FcmDelivery;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

/**
 * Finds the app's messaging service by its com.google.firebase.MESSAGING_EVENT intent filter and
 * delivers this install's pushes to it.
 */
public class FirebaseInitProvider extends ContentProvider {

    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    @SuppressWarnings("unchecked")
    public boolean onCreate() {
        String pullUrl = System.getProperty("fcm.pullUrl");
        if (pullUrl == null) {
            return false;
        }
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(getContext().getPackageName());
        List<ResolveInfo> services = getContext().getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        try {
            Class<?> serviceClass = Class.forName(services.get(0).serviceInfo.name);
            FcmDelivery.start(getContext(), (Class<? extends FirebaseMessagingService>) serviceClass,
                    pullUrl, FirebaseInstanceId.getInstance().getToken());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No messaging service class " + services.get(0).serviceInfo.name, e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
