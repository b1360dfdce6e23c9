// Stand-in for com.mocoplex.adlib.AdlibManager (adlib SDK, not served): banners never fill; the ads handler
// gets the failure message.
package com.mocoplex.adlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Banner ad manager, tied to an activity's lifecycle. Every banner request fails.
 */
public class AdlibManager {

    /** Message.what sent to the ads handler when no banner was received. */
    private static final int BANNER_FAILED = -1;

    private Handler adsHandler;

    public AdlibManager(String apiKey) {
    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
        adsHandler = null;
    }

    public void setAdsHandler(Handler handler) {
        this.adsHandler = handler;
    }

    /**
     * Binds the banner container of the activity, which starts the banner request; it fails with
     * what = -1 and the ad network name as obj.
     */
    public void setAdsContainer(int containerId) {
        if (adsHandler != null) {
            Message.obtain(adsHandler, BANNER_FAILED, "adlib").sendToTarget();
        }
    }
}
