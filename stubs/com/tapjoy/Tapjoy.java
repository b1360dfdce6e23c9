// Stand-in for com.tapjoy.Tapjoy (Tapjoy SDK, not served): never connects, so currency requests fail.
package com.tapjoy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Offer wall session. Nothing is ever earned or spent.
 */
public class Tapjoy {

    private static final String NOT_CONNECTED = "Tapjoy is not connected";

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    /**
     * Answers later, on the main thread, with the failure callback.
     */
    public static void spendCurrency(int amount, final TJSpendCurrencyListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSpendCurrencyResponseFailure(NOT_CONNECTED));
    }
}
