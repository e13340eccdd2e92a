/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.a.z;

import android.content.Context;

import f.f.b.b.h.a.pg;

/**
 * A rewarded video ad for an ad unit.
 */
public class a {

    public final pg a;

    public a(Context context, String adUnitId) {
        this.a = new pg(context);
    }
}
