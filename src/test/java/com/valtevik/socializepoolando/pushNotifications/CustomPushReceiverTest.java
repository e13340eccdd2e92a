/*
 * Tests CustomPushReceiver by building a Parse push intent by hand and passing it to onReceive.
 * The outcome is read from Robolectric shadows: the latest toast in the foreground, and posted
 * notifications and broadcasts in the background. Foreground state and the open chat are set
 * directly on Application.getInstance(). The badge count lives in a shared BadgeCounter instance,
 * so the background test compares against a value read at its start. A last test feeds push extras
 * to HomeActivity.
 */
package com.valtevik.socializepoolando.pushNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.connections.ChatActivity;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import app.messaging.parse.User;
import app.testing.Backend;
import shared.core.common.push.BadgeCounter;

@RunWith(RobolectricTestRunner.class)
public class CustomPushReceiverTest extends Backend {

    /**
     * The JSON goes under the com.parse.Data extra; alert and action are left out when null, so
     * tests can cover a push without them.
     */
    private static void deliver(String type, String senderId, String alert, String action) throws Exception {
        JSONObject data = new JSONObject().put("type", type).put("senderId", senderId).put("senderName", "Ola");
        if (alert != null) {
            data.put("alert", alert);
        }
        if (action != null) {
            data.put("action", action);
        }
        Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString());
        new CustomPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
    }

    /**
     * Reads the message line from the custom view of the latest toast; with no toast shown it
     * throws.
     */
    private static String toastMessage() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.inapp_notification_message)).getText().toString();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Finds a notification by its text rather than position, since the list grows with each
     * delivery, and fails when none matches.
     */
    private static Notification posted(String text) {
        for (Notification notification : notifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        throw new AssertionError("no notification: " + text);
    }

    /**
     * The saved intent is what the notification's PendingIntent would start when tapped.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void inTheForegroundEachTypeShowsItsToastAndATapOpensItsTarget() throws Exception {
        ParseUser.logOut();
        deliver("MESSAGES", "s1", "hi", null);
        assertNull(ShadowToast.getLatestToast());

        Backend.signUp("me");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setting up HomeActivity is expected to leave the application marked as in the
        // foreground.
        assertTrue(Application.getInstance().inForeground);
        String[][] types = {
                {"MESSAGES", "Sent you a message"}, {"VISITOR", "Visited your profile"},
                {"FAVORITED_YOU", "Added you to their favorites"}, {"LIKED_YOU", "Liked you"},
                {"MATCHES", "It's a match!"}, {"DATOO_LIVE", "Is live now"}, {"NEWS", "Something new"},
        };
        for (String[] type : types) {
            // Every push carries the alert Something new; each type is expected to show its own
            // line, and only for NEWS does that line equal the alert.
            deliver(type[0], "s1", "Something new", null);
            assertEquals(type[1], toastMessage());
        }
        View badge = ShadowToast.getLatestToast().getView().findViewById(R.id.inapp_notification_badgeDrawable);
        assertEquals(View.VISIBLE, badge.getVisibility());

        deliver("MESSAGES", "s1", "hi", null);
        ShadowToast.getLatestToast().getView().findViewById(R.id.inapp_notification_body).performClick();
        // A tap on the toast body is expected to start HomeActivity carrying the sender and push
        // type, which HomeActivity reads in the last test.
        Intent target = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("s1", target.getStringExtra(HomeActivity.EXTRA_SENDER_ID));
        assertEquals("MESSAGES", target.getStringExtra(HomeActivity.EXTRA_PUSH_TYPE));

        // Toasts are reset so the null check sees only the next delivery. With the chat for s1
        // open, a message from s1 is expected to give no toast, while one from s2 still does.
        ShadowToast.reset();
        Application.getInstance().chatOpen = true;
        Application.getInstance().openChatUserId = "s1";
        deliver("MESSAGES", "s1", "hi", null);
        assertNull(ShadowToast.getLatestToast());
        deliver("MESSAGES", "s2", "hi", null);
        assertEquals("Sent you a message", toastMessage());
    }

    @Test
    public void inTheBackgroundPushesRelayTheActionAndPostNotifications() throws Exception {
        User me = Backend.signUp("me");
        Application.getInstance().inForeground = false;
        // Read before any delivery because the count lives in a shared instance that may already
        // be above zero.
        int badge = BadgeCounter.Holder.INSTANCE.notificationCount.get();

        // A push with an action and no alert is expected to be relayed as a broadcast of that
        // action and to post no notification.
        deliver("VISITOR", "s1", null, "com.valtevik.REFRESH");
        assertEquals("com.valtevik.REFRESH", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(notifications().isEmpty());

        String longAlert = "Ola visited your profile and left you a long note";
        deliver("VISITOR", "s1", longAlert, null);
        Notification visit = notifications().get(0);
        assertEquals("Socialize Poolando", visit.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(longAlert, visit.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(longAlert, visit.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals("Socialize Poolando: " + longAlert, visit.tickerText.toString());
        assertEquals(HomeActivity.class.getName(), opens(visit).getComponent().getClassName());
        assertEquals(badge + 1, BadgeCounter.Holder.INSTANCE.notificationCount.get());

        // A later push to HomeActivity leaves the first notification's target as it was.
        Thread.sleep(5);
        deliver("MATCHES", "s2", "Torvald: a match", null);
        assertEquals("s2", opens(posted("Torvald: a match")).getStringExtra(HomeActivity.EXTRA_SENDER_ID));
        assertEquals("VISITOR", opens(visit).getStringExtra(HomeActivity.EXTRA_PUSH_TYPE));
        assertEquals("s1", opens(visit).getStringExtra(HomeActivity.EXTRA_SENDER_ID));

        Thread.sleep(5);
        deliver("LIKED_YOU", "s1", "Ola liked you", null);
        // Without premium, a like opens PaymentsActivity with DATOO_PREMIUM_LIKED, and this short
        // alert gets no big text, unlike the visit notification above.
        Intent payments = opens(posted("Ola liked you"));
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM_LIKED", payments.getStringExtra(PaymentsActivity.PREMIUM_TYPE_KEY));
        assertNull(posted("Ola liked you").extras.getString(Notification.EXTRA_BIG_TEXT));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // Premium is put a month ahead without saving; the next like is expected to open
        // LikedYouActivity instead.
        me.put("premium", month.getTime());
        Thread.sleep(5);
        deliver("LIKED_YOU", "s1", "Ola likes you", null);
        assertEquals(LikedYouActivity.class.getName(), opens(posted("Ola likes you")).getComponent().getClassName());
        // Four notifications were posted: the visit, the match and two likes. The action-only push
        // added none, so the count stands at badge + 4.
        assertEquals(badge + 4, BadgeCounter.Holder.INSTANCE.notificationCount.get());
    }

    @Test
    public void homeOpensWhatThePushNames() throws Exception {
        User sender = Backend.signUp("Ola");
        Backend.signUp("me");
        Intent message = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_SENDER_ID, sender.getObjectId()).putExtra(HomeActivity.EXTRA_PUSH_TYPE, "MESSAGES");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, message).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the poll does not consume what the
        // next line reads.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sender.getObjectId(), ((User) chat.getParcelableExtra(ChatActivity.EXTRA_USER)).getObjectId());

        // A copy of the first intent with only the type replaced, so the sender id carries over.
        Intent liked = new Intent(message).putExtra(HomeActivity.EXTRA_PUSH_TYPE, "LIKED_YOU");
        HomeActivity likes = Robolectric.buildActivity(HomeActivity.class, liked).setup().get();
        Backend.await(() -> shadowOf(likes).peekNextStartedActivity() != null);
        assertEquals(PaymentsActivity.class.getName(), shadowOf(likes).getNextStartedActivity().getComponent().getClassName());

        Intent favorited = new Intent(message).putExtra(HomeActivity.EXTRA_PUSH_TYPE, "FAVORITED_YOU");
        HomeActivity connections = Robolectric.buildActivity(HomeActivity.class, favorited).setup().get();
        // The wait ends once a fragment fills frame_layout. The profile tab is then chosen, and
        // onUserFetched is called by hand with the current user and no error, after which tab 0 is
        // expected to be selected.
        Backend.await(() -> connections.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        connections.tabBar.getTabAt(HomeActivity.PROFILE_TAB).select();
        connections.onUserFetched(User.getCurrent(), null);
        assertEquals(0, connections.tabBar.getSelectedTabPosition());
    }
}
