/*
 * Replacement for a permission helper library that is not served here (reached under the names
 * f.g.a.a): it remembers the current activity, on ContextCompat and ActivityCompat.
 */
package f.g.a;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class a {

    public static class d_4 {

        static WeakReference<Activity> current = new WeakReference<>(null);

        /**
         * The activity that permission requests are made from.
         */
        public static void a(Activity activity) {
            current = new WeakReference<>(activity);
        }
    }
}
