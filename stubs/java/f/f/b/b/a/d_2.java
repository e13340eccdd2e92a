/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.a;

import f.f.b.b.h.a.qb2;

/**
 * An ad request, made by its builder d_2.a.
 */
public class d_2 {

    public final qb2 a = new qb2();

    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
