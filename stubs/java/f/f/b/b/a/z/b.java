/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.a.z;

/**
 * What a rewarded ad tells its viewer's screen.
 */
public abstract class b {
}
