package app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Helpers the screens share: opening screens and showing messages.
 */
public class AppUtils {

    public static void startActivityWithExtra(Activity activity, Class<?> target, String key, String value) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    /**
     * A short message; an error stays on screen longer.
     */
    public static void showMessage(Activity activity, String message, boolean isError) {
        Toast.makeText(activity, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
