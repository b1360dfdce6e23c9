// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served): keeps the first instance set up and
// logs which kits it got; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Process-wide holder of the kits. Only the first with() call takes effect, later ones get that instance.
 */
public class Fabric {

    static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final Context context;
    private final Kit[] kits;
    private final Logger logger;
    private final boolean debuggable;

    private Fabric(Context context, Kit[] kits, Logger logger, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.logger = logger;
        this.debuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static Fabric with(Fabric fabric) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = fabric;
                fabric.init();
            }
        }
        return singleton;
    }

    private void init() {
        if (!debuggable) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (Kit kit : kits) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(kit.getClass().getSimpleName());
        }
        logger.d(TAG, "Initializing " + context.getPackageName() + " with kits [" + names + "]");
    }

    /**
     * Collects the kits and the logger for one Fabric instance.
     */
    public static class Builder {

        private final Context context;
        private Kit[] kits = new Kit[0];
        private Logger logger;
        private boolean debuggable;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder debuggable(boolean enabled) {
            this.debuggable = enabled;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, logger != null ? logger : new DefaultLogger(), debuggable);
        }
    }
}
