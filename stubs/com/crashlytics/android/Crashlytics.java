// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK, not served): reports go to
// android.util.Log only.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Logged exceptions and messages are written to logcat.
 */
public class Crashlytics extends Kit {

    static final String TAG = "Crashlytics";

    /** The core the kit was built with; the default one when built without. */
    private final CrashlyticsCore core;

    public Crashlytics() {
        this(new CrashlyticsCore.Builder().build());
    }

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * Records a handled exception. A null one is ignored.
     */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "Ignoring a request to log a null exception.");
            return;
        }
        Log.w(TAG, "Logged exception", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    /**
     * Builds the kit around its core.
     */
    public static class Builder {

        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            if (core == null) {
                throw new NullPointerException("CrashlyticsCore Kit must not be null.");
            }
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
