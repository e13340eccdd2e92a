package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.parse.ParseFile;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.messaging.parse.User;

/**
 * Helpers the screens share: opening screens, messages, progress and photos.
 */
public class AppUtils {

    private static ProgressDialog progress;

    public static void openActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void startActivity(Activity activity, Class<?> target) {
        openActivity(activity, target);
    }

    public static void startActivityWithExtra(Activity activity, Class<?> target, String key, String value) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    public static void openActivityWithExtra(Activity activity, Class<?> target, String key, String value) {
        startActivityWithExtra(activity, target, key, value);
    }

    public static void openActivityWithExtras(Activity activity, Class<?> target, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(activity, target);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        activity.startActivity(intent);
    }

    public static void startActivityWithExtras(Activity activity, Class<?> target, String key1, String value1, String key2, String value2) {
        openActivityWithExtras(activity, target, key1, value1, key2, value2);
    }

    /**
     * A short message; an error stays on screen longer.
     */
    public static void showMessage(Activity activity, String message, boolean isError) {
        Toast.makeText(activity, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * One progress dialog at a time, over the given screen.
     */
    public static void showProgress(Activity activity, boolean cancelable) {
        hideProgress(activity);
        progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.loading));
        progress.setCancelable(cancelable);
        progress.show();
    }

    public static void hideProgress(Activity activity) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }

    public static void showLoading(Activity activity, boolean cancelable) {
        showProgress(activity, cancelable);
    }

    public static void hideLoading(Activity activity) {
        hideProgress(activity);
    }

    /**
     * Forgets what this device keeps for the signed-in user.
     */
    public static void clearSession() {
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit().clear().apply();
    }

    /**
     * Users seen within this many minutes count as online.
     */
    public static final int ONLINE_MINUTES = 10;

    public static Date getOnlineThreshold() {
        Calendar threshold = Calendar.getInstance();
        threshold.add(Calendar.MINUTE, -ONLINE_MINUTES);
        return threshold.getTime();
    }

    /**
     * The address of the user's photo at their avatar position; null without photos.
     */
    public static String getAvatar(User user) {
        List<ParseFile> photos = user.getPhotos();
        if (photos.isEmpty()) {
            return null;
        }
        return photos.get(Math.min(user.getAvatarPosition(), photos.size() - 1)).getUrl();
    }

    /**
     * The user's avatar, or the placeholder without photos.
     */
    public static void loadAvatar(User user, ImageView view) {
        String avatar = getAvatar(user);
        if (avatar == null) {
            view.setImageResource(R.drawable.ic_avatar);
        } else {
            Glide.with(view).load(avatar).placeholder(R.drawable.ic_avatar).into(view);
        }
    }
}
