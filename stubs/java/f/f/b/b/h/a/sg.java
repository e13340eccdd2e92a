/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.h.a;

import f.f.b.b.a.z.c_2;

/**
 * Carries a load callback to the ad service.
 */
public class sg {

    public final c_2 a;

    public sg(c_2 callback) {
        this.a = callback;
    }
}
