// Stand-in for Fabric, the crash-reporting kits' entry point (not served here): logs the start of the kits for a context.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Only logs how many kits it got; the real Fabric.with starts each kit.
 */
public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        Log.i("CrashReporting", "started " + kits.length + " kit(s) for " + context.getClass().getSimpleName());
    }
}
