// Stand-in for com.tnkfactory.ad.TnkSession (TNK SDK, not served): the ad list never fills, so no point is
// ever earned; the balance is 0 and purchases fail.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reward ad session. Every answer comes later, on the main thread.
 */
public final class TnkSession {

    private TnkSession() {
    }

    /**
     * Calls onFailure(FAIL_NO_AD): there is no ad list to show.
     */
    public static void popupAdList(Activity activity, String title, final TnkAdListener listener) {
        if (listener == null) {
            return;
        }
        post(() -> listener.onFailure(TnkAdListener.FAIL_NO_AD));
    }

    /**
     * Returns the earned points as an Integer: always 0.
     */
    public static void queryPoint(final Context context, boolean showProgress, final ServiceCallback callback) {
        if (callback == null) {
            return;
        }
        post(() -> callback.onReturn(context, 0));
    }

    /**
     * Returns long[] {points left, transaction id}; a negative id means failure. With no points earned,
     * every purchase fails.
     */
    public static void purchaseItem(final Context context, int cost, String itemId, boolean showProgress,
                                    final ServiceCallback callback) {
        if (callback == null) {
            return;
        }
        post(() -> callback.onReturn(context, new long[]{0L, -1L}));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
