// Stand-in for com.crashlytics.android.answers.Answers (Answers SDK, not served): events go to
// android.util.Log only.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Event analytics kit. Each logged event is written to logcat.
 */
public class Answers extends Kit {

    static final String TAG = "Answers";

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        Log.d(TAG, "Logged " + event);
    }
}
