package app.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;

import java.util.HashMap;

import app.main.core.common.LogTags;
import app.messaging.parse.User;

/**
 * Screen helpers shared by the activities, and sending a push to another user.
 */
public class Helpers {

    /**
     * Asks the backend's sendPush function to push this type to the receiver's installation, with
     * the sender's id, name and avatar and the alert text shown to the receiver.
     */
    public static void sendPush(User from, User to, String type, String extra) {
        String name = from.getName();
        String alert = type.equals("FAVORITED_YOU")
                ? Application.getInstance().getString(R.string.push_favorited_you, name)
                : extra != null ? name + ": " + extra : name;
        HashMap<String, Object> params = new HashMap<>();
        params.put("receiverId", to.getObjectId());
        params.put("type", type);
        params.put("senderId", from.getObjectId());
        params.put("senderName", name);
        params.put("avatar", AppUtils.getAvatar(from));
        params.put("alert", alert);
        ParseCloud.callFunctionInBackground("sendPush", params, (FunctionCallback<Object>) (result, e) -> {
            if (e != null) {
                Log.w(LogTags.TAG, "push not sent", e);
            }
        });
    }

    /**
     * Paints the status bar with the given colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Lets the window paint its status bar.
     */
    public static void drawStatusBarBackground(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Light status bar icons, for a dark status bar.
     */
    public static void useLightStatusBarIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Dark status bar icons, for a light status bar.
     */
    public static void useDarkStatusBarIcons(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
