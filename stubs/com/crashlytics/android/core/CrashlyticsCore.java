// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics SDK, not served): has no settings
// of its own; the Crashlytics stand-in logs.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/**
 * Core of the crash reporting kit.
 */
public class CrashlyticsCore extends Kit {

    private CrashlyticsCore() {
    }

    /**
     * Builds a core with the default settings.
     */
    public static class Builder {

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
