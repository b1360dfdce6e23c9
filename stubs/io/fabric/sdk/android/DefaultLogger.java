// Stand-in for io.fabric.sdk.android.DefaultLogger (Fabric SDK, not served): writes to android.util.Log.
package io.fabric.sdk.android;

import android.util.Log;

/**
 * Logger that writes to logcat.
 */
public class DefaultLogger implements Logger {

    public DefaultLogger() {
    }

    @Override
    public void d(String tag, String text) {
        Log.d(tag, text);
    }
}
