/*
 * Static helpers for the screens: starting activities with zero, one or two string extras, toasts,
 * a single progress dialog, dates and ages, random strings, popularity icons and labels, and
 * photos loaded with Glide. Many public methods are other names that end in the same call, such as
 * openActivity, switchToActivity and startActivity. The progress dialog and the list animation
 * position are static and shared by every screen, and the Application instance supplies resources
 * and preferences where no activity is passed.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.parse.ParseFile;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.connections.FeatureActivationActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.messaging.parse.User;

/**
 * Helpers the screens share: opening screens, messages, progress and photos.
 */
public class AppUtils {

    /**
     * One generator for every randomString call.
     */
    private static final Random RANDOM = new Random();
    /**
     * The dialog that showProgress made and hideProgress dismisses; static, so any screen can hide
     * what another showed.
     */
    private static ProgressDialog progress;

    /**
     * The furthest list position that has faded in.
     */
    public static int lastAnimatedPosition = -1;

    public static void openActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void switchToActivity(Activity activity, Class<?> target) {
        // Same as openActivity with no extras.
        openActivity(activity, target);
    }

    public static void startActivity(Activity activity, Class<?> target) {
        openActivity(activity, target);
    }

    public static void openActivity(Activity activity, Class<?> target, String key, String value) {
        // With one extra, it goes through openActivityWithExtra to startActivityWithExtra.
        openActivityWithExtra(activity, target, key, value);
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
        // Same as openActivityWithExtras.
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
        // Dismissing any earlier dialog first keeps at most one showing, even when two screens ask
        // in turn.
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
        // Cleared even when the dialog was no longer showing, so the next call starts fresh.
        progress = null;
    }

    public static void showLoading(Activity activity, boolean cancelable) {
        showProgress(activity, cancelable);
    }

    public static void hideLoading(Activity activity) {
        hideProgress(activity);
    }

    /**
     * Opens the activation of a paid feature (RISE_UP, GET_MORE_VISITS, ...).
     */
    public static void activateFeature(Activity activity, String featureType) {
        openActivityWithExtra(activity, FeatureActivationActivity.class, FeatureActivationActivity.featureTypeKey, featureType);
    }

    public static Date getDateAfterDays(int days) {
        Calendar date = Calendar.getInstance();
        // A negative count goes back: -3 gives three days before now, at the same time of day.
        date.add(Calendar.DATE, days);
        return date.getTime();
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter per call, using the device's default locale for month names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(Date date) {
        return formatTime(date.getTime(), "d MMM yyyy");
    }

    /**
     * Whole years since the birthday.
     */
    public static int getAge(Date birthday) {
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        Calendar today = Calendar.getInstance();
        // Years are counted first, then one is taken off if this year's birthday is still ahead:
        // born on day 200 of year Y, on day 150 of year Y+20 the age is 20 - 1 = 19.
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    public static String randomString(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the 36 letters and digits; a length of 0 gives an empty
            // string.
            text.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return text.toString();
    }

    /**
     * The icon of the user's popularity level, 0 (lowest) to 4 (highest).
     */
    public static int popularityIconRes(User user) {
        // Levels 1 to 4 have their own icons; 0 and any value outside that range get the lowest
        // one.
        switch (user.getPopularity()) {
            case 1: return R.drawable.ic_popularity_alpha_low;
            case 2: return R.drawable.ic_popularity_alpha_medium;
            case 3: return R.drawable.ic_popularity_alpha_high;
            case 4: return R.drawable.ic_popularity_highest_two;
            default: return R.drawable.ic_popularity_alpha_lowest;
        }
    }

    public static int getPopularityIcon(User user) {
        return popularityIconRes(user);
    }

    public static String popularityLevelName(User user) {
        String[] levels = Application.getInstance().getResources().getStringArray(R.array.popularity_levels);
        // The level is clamped to the array: with five names, 7 gives index 4 and -1 gives index
        // 0.
        return levels[Math.max(0, Math.min(user.getPopularity(), levels.length - 1))];
    }

    public static String getPopularityLabel(User user) {
        return popularityLevelName(user);
    }

    /**
     * Forgets what this device keeps for the signed-in user.
     */
    public static void clearSession() {
        // Clears every key in the default shared preferences, not only the user's.
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit().clear().apply();
    }

    /**
     * Users seen within this many minutes count as online.
     */
    public static final int ONLINE_MINUTES = 10;

    public static Date getOnlineThreshold() {
        Calendar threshold = Calendar.getInstance();
        // Now minus ten minutes; users seen after this instant count as online.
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
        // A position past the last photo falls back to the last: position 5 with 3 photos gives
        // index 2.
        return photos.get(Math.min(user.getAvatarPosition(), photos.size() - 1)).getUrl();
    }

    /**
     * The photo at the address, or the placeholder without one.
     */
    public static void loadPhoto(ImageView view, String address) {
        // An empty address is treated like null, so the view gets the avatar drawable, which
        // serves as both placeholder and error image.
        Glide.with(view).load(address != null && !address.isEmpty() ? address : null)
                .placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(view);
    }

    /**
     * Opens what a push is about: HomeActivity routes the sender and the type.
     */
    public static void openPushTarget(Activity activity, String senderId, String pushType, View view) {
        // HomeActivity reads these two extras after the user fetch and opens the chat, likers,
        // payments or connections tab they name.
        activity.startActivity(new Intent(activity, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SENDER_ID, senderId)
                .putExtra(HomeActivity.EXTRA_PUSH_TYPE, pushType));
    }

    /**
     * The user's avatar in the given view.
     */
    public static void loadPhoto(ImageView view, User user) {
        // Only swaps the argument order for loadAvatar.
        loadAvatar(user, view);
    }

    public static void loadPhotoAt(ImageView view, User user, int position) {
        // Unlike getAvatar, the position is not clamped, so it must be a valid index into the
        // user's photos.
        Glide.with(view).load(user.getPhotos().get(position).getUrl()).placeholder(R.drawable.ic_avatar).into(view);
    }

    /**
     * The user's avatar, or the placeholder without photos.
     */
    public static void loadAvatar(User user, ImageView view) {
        String avatar = getAvatar(user);
        if (avatar == null) {
            // No Glide request when there are no photos; the avatar drawable is set directly.
            view.setImageResource(R.drawable.ic_avatar);
        } else {
            Glide.with(view).load(avatar).placeholder(R.drawable.ic_avatar).into(view);
        }
    }
}
