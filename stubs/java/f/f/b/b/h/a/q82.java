/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.h.a;

import android.content.Context;

/**
 * Makes the request parcel that goes to the ad service.
 */
public class q82 {

    public static qb2 a(Context context, qb2 request) {
        return request;
    }
}
