// Stand-in for com.unity3d.ads.UnityAds (Unity Ads SDK, not served): no placement is ever ready, so show()
// reports a show error and never finishes an ad.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Video ads. Nothing is ever loaded.
 */
public final class UnityAds {

    /** How an ad ended. */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /** What went wrong. */
    public enum UnityAdsError {
        SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * Reports, later on the main thread, that the placement is not ready.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                current.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement \"" + placementId + "\" is not ready"));
    }
}
