/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.e.r;

import android.util.Log;

/**
 * The ads SDK's log.
 */
public class f_2 {

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
