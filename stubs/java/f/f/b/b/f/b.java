/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.f;

/**
 * Wraps an object handed to the ad service.
 */
public class b<T> {

    public final T a;

    public b(T object) {
        this.a = object;
    }
}
