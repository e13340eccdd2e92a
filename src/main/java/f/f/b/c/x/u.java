package f.f.b.c.x;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Screen helpers shared by the activities.
 */
public class u {

    /**
     * Paints the status bar with the given colour resource.
     */
    public static void a(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Dark status bar icons, for a light status bar.
     */
    public static void c(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
