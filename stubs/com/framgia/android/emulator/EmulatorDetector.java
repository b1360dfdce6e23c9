// Stand-in for com.framgia.android.emulator.EmulatorDetector (emulator detector library, not served):
// decides from the android.os.Build fields, optionally the network operator and the installed packages.
package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether the app runs on an emulator. Set up with with(context) and the setters, then detect().
 */
public final class EmulatorDetector {

    /**
     * Gets the answer of detect(), on the main thread.
     */
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";

    private final Context context;
    private final List<String> packageNames = new ArrayList<>();
    private boolean isDebug;
    private boolean isCheckTelephony;

    private EmulatorDetector(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static EmulatorDetector with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * When on, the operator name the emulators report ("Android") also counts.
     */
    public EmulatorDetector setCheckTelephony(boolean telephony) {
        this.isCheckTelephony = telephony;
        return this;
    }

    /**
     * A package whose launcher entry, when installed, marks an emulator.
     */
    public EmulatorDetector addPackageName(String pPackageName) {
        packageNames.add(pPackageName);
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        // This stub checks only the Build fields, the operator name and the listed packages; the
        // library also probes emulator files, QEMU drivers and system properties, so a device that
        // passes here may still be flagged there.
        final boolean isEmulator = checkBuild() || checkTelephony() || checkPackages();
        log("detect: " + isEmulator);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(isEmulator));
        }
    }

    private boolean checkBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        boolean result = fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.startsWith("sdk_gphone")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.equals("vbox86p")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.equals("vbox86");
        log("Build: " + Build.FINGERPRINT + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.BRAND
                + ", " + Build.PRODUCT + ", " + Build.HARDWARE + " -> " + result);
        return result;
    }

    private boolean checkTelephony() {
        if (!isCheckTelephony) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean result = telephonyManager != null && "android".equals(lower(telephonyManager.getNetworkOperatorName()));
        log("Telephony -> " + result);
        return result;
    }

    private boolean checkPackages() {
        for (String packageName : packageNames) {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                log("Package " + packageName + " is installed");
                return true;
            }
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    private void log(String message) {
        if (isDebug) {
            Log.d(TAG, message);
        }
    }
}
