// Stand-in for the crash-reporting kit's entry point (not served here): logs the start of the kits for a context.
package io.a.a.a;

import android.content.Context;
import android.util.Log;

import com.a.a.a_2;

public class f {

    public static void a(Context context, a_2... kits) {
        Log.i("CrashReporting", "started " + kits.length + " kit(s) for " + context.getClass().getSimpleName());
    }
}
