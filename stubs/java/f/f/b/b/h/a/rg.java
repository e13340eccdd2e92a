/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.h.a;

import f.f.b.b.a.z.b;

/**
 * Carries a rewarded ad callback to the ad service.
 */
public class rg {

    public final b a;

    public rg(b callback) {
        this.a = callback;
    }
}
