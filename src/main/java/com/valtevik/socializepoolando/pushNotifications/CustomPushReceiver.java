/*
 * Turns Parse push broadcasts into either an in-app toast or a system notification, depending on
 * the app state kept in the Application singleton. Pushes are dropped when no user is logged in.
 * In the foreground, onPushReceive hands the parsed fields to showInAppNotification, which draws a
 * custom toast whose tap opens the push's target. It skips messages from the user whose chat is
 * open. In the background, it rebroadcasts any "action", builds a notification from "title" and
 * "alert", picks the activity a tap opens from "type", posts it and bumps the shared BadgeCounter.
 */
package com.valtevik.socializepoolando.pushNotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ManifestInfo;
import com.parse.PLog;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.modules.circularimageview.RoundedImage;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;
import app.messaging.parse.User;
import shared.core.common.push.PushLogTag;
import shared.core.common.push.BadgeCounter;

import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides three callbacks of the Parse library's push receiver; all app state it reads comes
 * from Application.getInstance() and User.getCurrent().
 */
public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    /**
     * Instance tag for the Log calls in onPushReceive; the PLog call uses the separate TAG built
     * inside that method.
     */
    public final String logTag = CustomPushReceiver.class.getSimpleName();

    @Override
    public void onPushOpen(Context context, Intent intent) {
        // Records the app open in Parse analytics from the push intent before the library's
        // default open handling runs.
        ParseAnalytics.trackAppOpenedInBackground(intent);
        super.onPushOpen(context, intent);
        // this method will be called when user clicks on the notification
    }

    /**
     * Empty override without a super call, so the ACTION_PUSH_DELETE broadcasts from the delete
     * intent built in onPushReceive end here with no effect.
     */
    @Override
    public void onPushDismiss(Context context, Intent intent) {
        // If needed you can track when a notification is dismissed
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPushReceive(Context context, Intent intent) {
        // Parsed up front only for the foreground branch; if parsing fails dataJson stays null and
        // that branch shows nothing.
        String dataString = intent.getStringExtra("com.parse.Data");
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(dataString);
        } catch (JSONException e) {
            Log.e(logTag, "Unexpected JSONException when receiving push data: ", e);
        }
        // With no logged-in user the push is dropped completely: no toast, no rebroadcast, no
        // notification and no badge change.
        if (User.getCurrent() == null) {
            return;
        }
        // While the app is in the foreground no system notification is posted; the toast is the
        // only visible result.
        if (Application.getInstance().inForeground) {
            // With a chat open, a MESSAGES push from that same chat partner is suppressed. For
            // example, with openChatUserId "u1", a message from "u1" shows nothing, while one from
            // "u2" or any other type of push shows a toast.
            if (Application.getInstance().chatOpen && Application.getInstance().openChatUserId != null) {
                if (dataJson != null) {
                    if (dataJson.optString("type").equals("MESSAGES")) {
                        if (!dataJson.optString("senderId").equals(Application.getInstance().openChatUserId)) {
                            // optString returns "" for absent keys, so showInAppNotification never
                            // gets null strings; a missing "type" lands in its default case.
                            showInAppNotification(dataJson.optString("senderId"), dataJson.optString("senderName"), dataJson.optString("avatar"), dataJson.optString("alert"), dataJson.optString("type"));
                        }
                    } else {
                        showInAppNotification(dataJson.optString("senderId"), dataJson.optString("senderName"), dataJson.optString("avatar"), dataJson.optString("alert"), dataJson.optString("type"));
                    }
                }
            } else {
                // With no chat open, every push that parsed gets a toast regardless of its type or
                // sender.
                if (dataJson != null) {
                    showInAppNotification(dataJson.optString("senderId"), dataJson.optString("senderName"), dataJson.optString("avatar"), dataJson.optString("alert"), dataJson.optString("type"));
                }
            }

        } else {
            // Used only for the PLog error below, while the other log calls use logTag.
            final String TAG = PushLogTag.class.getSimpleName();

            String pushData = intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA);
            // A missing payload skips the whole background branch, so nothing is rebroadcast or
            // posted.
            if (pushData == null) {
                Log.v(logTag, "Can not get push data from intent.");
            } else {
                Log.v(logTag, "Received push data: " + pushData);
                JSONObject pushDataJson = null;
                try {
                    pushDataJson = new JSONObject(pushData);
                } catch (JSONException e) {
                    Log.e(logTag, "Unexpected JSONException when receiving push data: ", e);
                }
                String pushAction = null;
                if (pushDataJson != null) {
                    // The null fallback makes a missing "action" key yield null rather than "", so
                    // no rebroadcast happens for it.
                    pushAction = pushDataJson.optString("action", null);
                }
                // The rebroadcast copies every original extra, uses the push's own action string,
                // and is limited to this app's package. It runs before, and independently of,
                // notification building.
                if (pushAction != null) {
                    Bundle extras = intent.getExtras();
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.putExtras(extras);
                    broadcastIntent.setAction(pushAction);
                    broadcastIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(broadcastIntent);
                }

                JSONObject data = null;
                try {
                    // The same extra read at the start of this branch, already checked non-null
                    // there, so requireNonNull cannot fail here. A parse failure leaves data null,
                    // which means no notification is built.
                    data = new JSONObject(Objects.requireNonNull(intent.getStringExtra(KEY_PUSH_DATA)));
                } catch (JSONException e) {
                    PLog.e(TAG, "Unexpected JSONException when receiving push data: ", e);
                }

                String title = null;
                String alert = null;
                String notificationStr = null;
                NotificationCompat.Builder builder = null;
                // A notification is built only when the payload has "alert" or "title"; otherwise
                // builder stays null and the method returns before posting.
                if (data != null && (data.has("alert") || data.has("title"))) {
                    // Missing fields fall back to the manifest display name and a fixed text. For
                    // example, {"alert":"Hi"} gives the display name as title, "Hi" as text, and
                    // "<display name>: Hi" as the ticker.
                    title = data.optString("title", ManifestInfo.getDisplayName(context));
                    alert = data.optString("alert", "Notification received.");

                    notificationStr =  String.format(Locale.getDefault(), "%s: %s", title, alert);

                    // request codes for the pending intents
                    Random random = new Random();
                    // Fresh request codes keep these PendingIntents apart from those of earlier
                    // pushes. With FLAG_UPDATE_CURRENT, a matching intent under a reused code
                    // would overwrite the extras of an older notification's PendingIntent.
                    int contentIntentRequestCode = random.nextInt();
                    int deleteIntentRequestCode = random.nextInt();

                    String packageName = context.getPackageName();

                    // Both broadcasts carry the original push extras and are package-restricted,
                    // so only this app's receivers get the open and delete actions.
                    Intent contentIntent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_OPEN);
                    contentIntent.putExtras(intent.getExtras());
                    contentIntent.setPackage(packageName);

                    Intent deleteIntent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_DELETE);
                    deleteIntent.putExtras(intent.getExtras());
                    deleteIntent.setPackage(packageName);

                    PendingIntent pContentIntent = PendingIntent.getBroadcast(context, contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context, deleteIntentRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Stays null below Android O, where channels do not exist and the builder
                    // ignores the channel id.
                    String channelId = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Create the NotificationChannel
                        String name = "Push notifications";
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        // The channel is recreated with the fixed id "parse_push" on every push;
                        // registering an existing id does not add a second channel.
                        NotificationChannel mChannel = new NotificationChannel("parse_push", name, importance);

                        // Register the channel with the system. You can't change the importance
                        // or other notification behaviors after this.
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(mChannel);
                        }

                        channelId = mChannel.getId();
                    }
                    builder = new NotificationCompat.Builder(context, channelId);
                    builder.setContentTitle(title);
                    builder.setContentText(alert);
                    builder.setTicker(notificationStr);

                    // DEFAULT_ALL covers sound, vibration and lights; the SecurityException
                    // fallback at the end narrows it.
                    int notificationDefaults = Notification.DEFAULT_ALL;

                    int iconResId = 0;
                    Bundle appMetadata = ManifestInfo.getApplicationMetadata(context);
                    if (appMetadata != null) {
                        // Bundle.getInt returns 0 when this meta-data key is absent, which
                        // triggers the fallback to the app's own icon below.
                        iconResId = appMetadata.getInt("com.parse.push.notification_icon");
                    }
                    if (iconResId == 0) {
                        iconResId = ManifestInfo.getIconId();
                    }
                    builder.setSmallIcon(iconResId);

                    // no large icon
                    builder.setLargeIcon((Bitmap) null);
                    // Set here and then replaced by the activity PendingIntent just before
                    // building.
                    builder.setContentIntent(pContentIntent);

                    builder.setDeleteIntent(pDeleteIntent);

                    // Respect default notification settings for sound, vibrate, lights
                    builder.setAutoCancel(true);
                    builder.setDefaults(notificationDefaults);

                    // big view more text settings
                    if (alert.length() > 38) {
                        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                        style.bigText(alert);
                        builder.setStyle(style);
                    }
                }

                // The target is chosen even when builder is null; it is then discarded by the
                // early return below.
                Intent activity_intent;

                // VISITOR, FAVORITED_YOU, MATCHES and MESSAGES all open HomeActivity with the
                // sender id and the type as extras. DATOO_LIVE and any other or missing type open
                // HomeActivity with no extras.
                if (pushDataJson != null && pushDataJson.optString("type").equals("VISITOR")) {
                    activity_intent = new Intent(context, HomeActivity.class);
                    activity_intent.putExtra(HomeActivity.EXTRA_SENDER_ID, pushDataJson.optString("senderId"));
                    activity_intent.putExtra(HomeActivity.EXTRA_PUSH_TYPE, "VISITOR");
                } else if (pushDataJson != null && pushDataJson.optString("type").equals("FAVORITED_YOU")) {
                    activity_intent = new Intent(context, HomeActivity.class);
                    activity_intent.putExtra(HomeActivity.EXTRA_SENDER_ID, pushDataJson.optString("senderId"));
                    activity_intent.putExtra(HomeActivity.EXTRA_PUSH_TYPE, "FAVORITED_YOU");
                } else if (pushDataJson != null && pushDataJson.optString("type").equals("LIKED_YOU")) {
                    // Premium users see the likes list directly; others are sent to the payments
                    // screen with the premium purchase type and the liked-you premium variant
                    // preselected.
                    if (User.getCurrent().isPremium()) {
                        activity_intent = new Intent(context, LikedYouActivity.class);
                    } else {
                        activity_intent = new Intent(context, PaymentsActivity.class);
                        activity_intent.putExtra(PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.DATOO_PREMIUM_TYPE);
                        activity_intent.putExtra(PaymentsActivity.PREMIUM_TYPE_KEY, PaymentsActivity.PREMIUM_LIKED_TYPE);
                    }
                } else if (pushDataJson != null && pushDataJson.optString("type").equals("MATCHES")) {
                    activity_intent = new Intent(context, HomeActivity.class);
                    activity_intent.putExtra(HomeActivity.EXTRA_SENDER_ID, pushDataJson.optString("senderId"));
                    activity_intent.putExtra(HomeActivity.EXTRA_PUSH_TYPE, "MATCHES");
                } else if (pushDataJson != null && pushDataJson.optString("type").equals("MESSAGES")) {
                    activity_intent = new Intent(context, HomeActivity.class);
                    activity_intent.putExtra(HomeActivity.EXTRA_SENDER_ID, pushDataJson.optString("senderId"));
                    activity_intent.putExtra(HomeActivity.EXTRA_PUSH_TYPE, "MESSAGES");
                } else if (pushDataJson != null && pushDataJson.optString("type").equals("DATOO_LIVE")) {
                    activity_intent = new Intent(context, HomeActivity.class);
                } else {
                    activity_intent = new Intent(context, HomeActivity.class);
                }


                // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TASK
                // drops the app's existing task so the target becomes its root.
                activity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // nothing to show without a title or an alert
                if (builder == null) {
                    return;
                }
                // This replaces the broadcast content intent set above, so tapping the
                // notification starts the activity directly instead of sending ACTION_PUSH_OPEN.
                // A random request code, as for the broadcast intents above, gives each
                // notification its own PendingIntent, so it opens its own push's target.
                builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(), activity_intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification result = builder.build();

                if (result != null) {
                    // The shared counter is incremented once per built notification, before the
                    // NotificationManager lookup, so it counts even if that lookup returns null.
                    BadgeCounter counter = BadgeCounter.Holder.INSTANCE;
                    if (context != null) {
                        counter.notificationCount.incrementAndGet();
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The current time in milliseconds, cut to an int, gives each push a new
                        // id, so earlier notifications are not replaced unless two are posted in
                        // the same millisecond.
                        int id = (int) System.currentTimeMillis();
                        if (manager != null) {
                            try {
                                manager.notify(id, result);
                            } catch (SecurityException e) {
                                // retry without vibration
                                result.defaults=(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                                manager.notify(id, result);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds and shows a custom toast for a foreground push and returns quietly when no activity
     * is current. The layout is inflated with that activity's inflater, and the toast itself is
     * built with the application context.
     */
    public void showInAppNotification(String senderId, String senderName, String senderPhoto, String pushMessage, String pushType) {
        Activity activity = Application.getInstance().currentActivity;
        if (activity == null) {
            return;
        }
        final Toast toast = new Toast(Application.getInstance().getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // With a null parent, the layout's root attributes are not applied as layout params; the
        // toast takes the view as it is.
        View layout = activity.getLayoutInflater().inflate(R.layout.control_inapp_notification_rethink, null);
        toast.setView(layout);
        final FrameLayout mainLayout = layout.findViewById(R.id.inapp_notification_body);
        RoundedImage photo = layout.findViewById(R.id.inapp_notification_photo1);
        TextView badgeValue = layout.findViewById(R.id.inapp_notification_badgeValue);
        ImageView badgeDrawable = layout.findViewById(R.id.inapp_notification_badgeDrawable);
        TextView title = layout.findViewById(R.id.inapp_notification_title);
        TextView message = layout.findViewById(R.id.inapp_notification_message);
        ImageView arrow = layout.findViewById(R.id.inapp_notification_arrow);

        // Callers pass optString results, which are never null; a switch on a null String would
        // throw NullPointerException.
        switch (pushType) {
            // Messages show a numeric badge of "1" instead of a badge drawable, and a fixed string
            // instead of the push's own alert text.
            case "MESSAGES":
                message.setText(Application.getInstance().getString(R.string.in_app_notification_message));
                badgeValue.setVisibility(View.VISIBLE);
                badgeValue.setText("1");
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                break;
            // Each named type below loads the sender's photo and name, shows a fixed string for
            // that type, and shows a badge drawable specific to the type.
            case "VISITOR":
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                message.setText(Application.getInstance().getString(R.string.in_app_notification_visitor));
                badgeDrawable.setVisibility(View.VISIBLE);
                badgeDrawable.setImageResource(R.drawable.ic_badge_feature_spotlight);
                break;
            case "FAVORITED_YOU":
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                message.setText(Application.getInstance().getString(R.string.in_app_notification_favorited));
                badgeDrawable.setVisibility(View.VISIBLE);
                badgeDrawable.setImageResource(R.drawable.ic_badge_feature_favourites);
                break;
            case "LIKED_YOU":
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                message.setText(Application.getInstance().getString(R.string.in_app_notification_liked_you));
                badgeDrawable.setVisibility(View.VISIBLE);
                badgeDrawable.setImageResource(R.drawable.ic_badge_feature_liked_you);
                break;
            case "MATCHES":
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                message.setText(Application.getInstance().getString(R.string.in_app_notification_matches));
                badgeDrawable.setVisibility(View.VISIBLE);
                badgeDrawable.setImageResource(R.drawable.ic_badge_feature_match);
                break;
            // The badge drawable is made visible without setting an image here, so it shows
            // whatever the layout defines for it.
            case "DATOO_LIVE":
                AppUtils.loadPhoto(photo, senderPhoto);
                title.setText(senderName);
                message.setText(Application.getInstance().getString(R.string.in_app_notification_live));
                badgeDrawable.setVisibility(View.VISIBLE);
                break;
            // Any other type shows the raw alert text instead of a fixed string, and hides the
            // arrow. The title is the sender's name, or the app's name without one.
            default:
                arrow.setVisibility(View.GONE);
                title.setText(Application.getInstance().getString(R.string.app_name));
                message.setText(pushMessage);
                badgeDrawable.setVisibility(View.VISIBLE);
                badgeDrawable.setImageResource(R.drawable.ic_badge_feature_attention_boost);
                AppUtils.loadPhoto(photo, (String) null);
                // optString yields "" for a missing sender name, which keeps the app name set
                // above as the title.
                if (!senderName.isEmpty()) {
                    title.setText(senderName);
                }
                break;

        }


        // START together with END fills the toast horizontally, so it spans the screen width at
        // the top.
        toast.setGravity(Gravity.TOP | Gravity.START | Gravity.END, 0, 0);
        toast.show();
        // Set after show on the already attached view. A tap opens the push's target through the
        // activity captured at the start, using the sender id and type.
        mainLayout.setOnClickListener(view -> AppUtils.openPushTarget(activity, senderId, pushType, view));
    }

}
