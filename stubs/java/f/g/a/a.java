/*
 * Replacement for a permission helper library that is not served here (reached under the names
 * f.g.a.a), on ContextCompat and ActivityCompat: it remembers the current activity, checks and
 * requests permissions there and reports the outcome to the caller's callback. The activity passes
 * its permission results on to d_4.a(requestCode, permissions, results).
 */
package f.g.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class a {

    /**
     * Hears a permission request: a(request, permissions) when the user should first be told why,
     * a(result) with the outcome.
     */
    public interface b {
        void a(c_2 request, String... permissions);

        void a(f_2 result);
    }

    /**
     * A pending request for some permissions.
     */
    public static class c_2 {
        final b callback;
        final String[] permissions;

        c_2(b callback, String[] permissions) {
            this.callback = callback;
            this.permissions = permissions;
        }
    }

    /**
     * The outcome of a request: a() is true when every permission was granted.
     */
    public static class f_2 {
        private final boolean granted;

        f_2(boolean granted) {
            this.granted = granted;
        }

        public boolean a() {
            return granted;
        }
    }

    public static class d_4 {

        static final int REQUEST_CODE = 4201;
        static WeakReference<Activity> current = new WeakReference<>(null);
        static c_2 pending;

        /**
         * The activity that permission requests are made from.
         */
        public static void a(Activity activity) {
            current = new WeakReference<>(activity);
        }

        /**
         * Reports at once when all permissions are held; otherwise asks for a rationale when one is
         * due, or requests them.
         */
        public static void a(b callback, String... permissions) {
            Activity activity = current.get();
            boolean granted = true;
            boolean explain = false;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            c_2 request = new c_2(callback, permissions);
            if (granted) {
                callback.a(new f_2(true));
            } else if (explain) {
                callback.a(request, permissions);
            } else {
                request(request);
            }
        }

        /**
         * Tells the user why (title and button may be null), then requests the permissions.
         */
        public static void a(String title, String message, String button, c_2 request) {
            new AlertDialog.Builder(current.get()).setTitle(title).setMessage(message)
                    .setPositiveButton(button != null ? button : current.get().getString(android.R.string.ok), (dialog, which) -> request(request))
                    .show();
        }

        /**
         * The activity's permission results.
         */
        public static void a(int requestCode, String[] permissions, int[] results) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            c_2 request = pending;
            pending = null;
            request.callback.a(new f_2(granted));
        }

        static void request(c_2 request) {
            pending = request;
            ActivityCompat.requestPermissions(current.get(), request.permissions, REQUEST_CODE);
        }
    }
}
