/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.a.z;

/**
 * The outcome of loading a rewarded ad: a() when loaded, a(errorCode) when not.
 */
public abstract class c_2 {

    public abstract void a();

    public abstract void a(int errorCode);
}
