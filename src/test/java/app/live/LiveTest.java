/*
 * Robolectric tests of the live-streaming screens against the backend that the Backend base class
 * reaches: the Live tab's lists and their live updates, empty and error states, going live behind
 * permissions, the gender filter dialog, and watching a stream with following and gifts. Helpers
 * sign up streamers and a viewer, save Streaming rows and open the Live tab in HomeActivity.
 * Asynchronous outcomes are waited for with Backend.await rather than asserted at once. Before
 * each test, every stream still marked live is ended, so lists contain only the rows that test
 * made.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.auth.WelcomeActivity;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.live.LiveActivity;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.live.screens.LiveBroadcastFragment;
import app.messaging.parse.Gift;
import app.messaging.parse.LiveSession;
import app.messaging.parse.Streaming;
import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends Backend {

    /**
     * The viewer and most streamers are placed at this same point.
     */
    private static final ParseGeoPoint OSLO = new ParseGeoPoint(59.91, 10.75);

    /** Streams that earlier runs left live are ended, so each test sees only its own. */
    @Before
    public void endLeftoverStreams() throws Exception {
        // At most 1000 live streams are ended per run; any beyond that limit would stay live.
        List<Streaming> live = Streaming.newQuery().whereEqualTo("streaming", true).setLimit(1000).find();
        for (Streaming streaming : live) {
            streaming.setStreaming(false);
        }
        // All ended streams are saved in one batch call.
        ParseObject.saveAll(live);
    }

    /** A user who has streamed before, with a photo, a birthday and a place, and is live now. */
    private static Streaming streamer(String name, String gender, ParseGeoPoint place, boolean live) throws Exception {
        User user = Backend.signUp(name);
        ParseFile photo = new ParseFile("a.jpg", new byte[]{1});
        photo.save();
        user.addAll("photos", Collections.singletonList(photo));
        user.put("birthday", new Date(0));
        user.put("gender", gender);
        user.setHasGeopoint(true);
        user.put("geopoint", place);
        user.put("live_stream_counter", 1);
        user.save();
        Streaming streaming = new Streaming();
        streaming.put("author", user);
        streaming.setStreaming(live);
        streaming.save();
        return streaming;
    }

    /**
     * The viewer, signed up and placed at OSLO.
     */
    private static User me() throws Exception {
        User me = Backend.signUp("me");
        me.put("geopoint", OSLO);
        me.save();
        return me;
    }

    private static LiveBroadcastFragment openLive() {
        return openLive(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private static LiveBroadcastFragment openLive(HomeActivity home) {
        // First waits for any fragment in the frame, then switches to the Live tab, waits for the
        // Live fragment to replace it, and finally waits for loading to end so its streams are in
        // place.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        home.tabBar.getTabAt(HomeActivity.LIVE_TAB).select();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof LiveBroadcastFragment);
        LiveBroadcastFragment live = (LiveBroadcastFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Backend.await(() -> live.loadingView.getVisibility() == View.GONE);
        return live;
    }

    /**
     * Names are sorted, so comparisons do not depend on the order the fragment keeps streams in.
     */
    private static List<String> authors(LiveBroadcastFragment live) {
        List<String> names = new ArrayList<>();
        for (Streaming streaming : live.streams) {
            names.add(streaming.getAuthor().getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void theTabsListTheStreamsTheirRulesAllow() throws Exception {
        Streaming far = streamer("far", "female", new ParseGeoPoint(-33.9, 151.2), true);
        Streaming ada = streamer("ada", "female", new ParseGeoPoint(60.39, 5.32), true);
        Streaming bob = streamer("bob", "male", OSLO, true);
        // Of these six streamers, only far, ada and bob should be listed: off is not live, hidden
        // has near-invisible privacy, and blocker blocks the viewer.
        streamer("off", "male", OSLO, false);
        Streaming hidden = streamer("hidden", "male", OSLO, true);
        hidden.getAuthor().put("privacyAlmostInvisible", true);
        hidden.getAuthor().save();
        Streaming blocker = streamer("blocker", "male", OSLO, true);
        User me = me();
        // The blocker logs in to save its own block list, and then the viewer logs back in for the
        // screens below.
        ParseUser.logIn(blocker.getAuthor().getUsername(), "secret");
        blocker.getAuthor().addAllUnique("blockedUsers", Collections.singletonList(me));
        blocker.getAuthor().save();
        ParseUser.logIn(me.getUsername(), "secret");

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        LiveBroadcastFragment live = openLive(home.get());
        // The first tab lists every visible live streamer, including far, whose point is distant.
        assertEquals(List.of("ada", "bob", "far"), authors(live));
        live.tabs.getTabAt(1).select();
        // The second tab drops far, the one streamer far from the viewer.
        Backend.await(() -> authors(live).equals(List.of("ada", "bob")));
        live.tabs.getTabAt(2).select();
        // The third tab starts empty, because the viewer follows no one yet.
        Backend.await(() -> live.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("Nobody you follow is live", live.titleText.getText().toString());

        // A LiveSession from the viewer to ada is the follow that the third tab reads.
        LiveSession follow = new LiveSession();
        follow.put("from_author", me);
        follow.put("to_author", ada.getAuthor());
        follow.save();
        Thread.sleep(2000); // the LiveQuery subscription is made
        // Saving far gives the subscription an update; the third tab is then awaited to show ada,
        // the newly followed streamer.
        far.put("views_live", 3);
        far.save();
        Backend.await(() -> authors(live).equals(List.of("ada")));

        // The gender preference is set only on the fragment's user object, not saved, and the
        // first tab then keeps only the male streamer.
        live.user.put("prefGender", "male");
        live.tabs.getTabAt(0).select();
        Backend.await(() -> authors(live).equals(List.of("bob")));

        // A pause lets the LiveQuery client go; the resume connects a new one.
        ParseLiveQueryClient paused = live.liveClient;
        home.pause().resume();
        List<Streaming> heardWhilePaused = new ArrayList<>();
        // A subscription made on the old client records anything it hears; the list staying empty
        // shows that the pause disconnected the old client.
        paused.subscribe(Streaming.newQuery()).handleEvent(SubscriptionHandling.Event.UPDATE, (query, object) -> heardWhilePaused.add(object));
        Thread.sleep(2000); // the LiveQuery subscription is made
        bob.setStreaming(false);
        bob.save();
        // Bob ending his stream empties the list through the new client's updates.
        Backend.await(() -> authors(live).isEmpty());
        assertTrue(heardWhilePaused.isEmpty());
    }

    @Test
    public void emptyTabsAndErrorsShowTheirStates() throws Exception {
        Streaming ada = streamer("ada", "female", OSLO, true);
        me();
        LiveBroadcastFragment live = openLive();
        // A one-element array lets the observer lambda change the count.
        int[] changes = {0};
        live.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        // Each emptied list is told to the adapter: a tab's clearing and an empty result.
        live.loadNearby(true);
        // Clearing the nearby tab counts as one change.
        assertEquals(1, changes[0]);
        live.showPopular(List.of(ada), null);
        live.showPopular(Collections.emptyList(), null);
        // Two results, one full and one empty, add two changes, for three in all.
        assertEquals(3, changes[0]);
        assertEquals("No popular streams right now", live.titleText.getText().toString());
        live.showNearby(Collections.emptyList(), null);
        assertEquals("Nobody nearby is live", live.titleText.getText().toString());
        // A connection failure gives the no-internet title, whichever tab reported it.
        live.showFavorites(null, new ParseException(ParseException.CONNECTION_FAILED, "offline"));
        assertEquals("No internet connection", live.titleText.getText().toString());
        // A full result comes first, so the error below is seen replacing shown streams.
        live.showPopular(List.of(ada), null);
        live.showPopular(null, new ParseException(ParseException.OTHER_CAUSE, "broken"));
        // Any other error shows its own message in the brief text, with the empty layout visible.
        assertEquals("broken", live.briefText.getText().toString());
        assertEquals(View.VISIBLE, live.emptyLayout.getVisibility());

        // An invalid session logs the user out and starts WelcomeActivity.
        live.showNearby(null, new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session"));
        assertNull(ParseUser.getCurrentUser());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(live.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goingLiveNeedsThePermissionsAndMakesTheStreamLive() throws Exception {
        User me = me();
        LiveBroadcastFragment live = openLive();
        HomeActivity home = (HomeActivity) live.getActivity();
        live.getView().findViewById(R.id.streamingList_goLiveButton).performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Three permissions are requested together; denying any one of them gives the toast below
        // and opens nothing.
        assertEquals(3, asked.length);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("The microphone, storage and camera permissions are needed to go live", ShadowToast.getTextOfLatestToast());

        // With all three granted in advance, the next click opens LiveActivity at once, with no
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        live.getView().findViewById(R.id.streamingList_goLiveButton).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<LiveActivity> broadcast = Robolectric.buildActivity(LiveActivity.class, opened).setup();
        // Starting the broadcast marks the viewer's stream live and raises the live-stream counter
        // to 1 from none.
        Backend.await(() -> Streaming.newQuery().whereEqualTo("author", me).getFirst().getBoolean("streaming"));
        Backend.await(() -> User.getUserQuery().get(me.getObjectId()).getInt("live_stream_counter") == 1);
        // Tearing the broadcast down through pause, stop and destroy ends the stream.
        broadcast.pause().stop().destroy();
        Backend.await(() -> !Streaming.newQuery().whereEqualTo("author", me).getFirst().getBoolean("streaming"));
    }

    @Test
    public void theFilterDialogSetsTheGenderAndSavingReloads() throws Exception {
        streamer("ada", "female", OSLO, true);
        streamer("bob", "male", OSLO, true);
        User me = me();
        LiveBroadcastFragment live = openLive();
        HomeActivity home = (HomeActivity) live.getActivity();
        assertEquals("Live", home.toolbarTitleText.getText().toString());

        // The toolbar's right button opens the fragment's filter dialog.
        home.toolbarRight.performClick();
        assertTrue(live.dialog.isShowing());
        RadioGroup genders = live.dialog.findViewById(R.id.radio_gender);
        // Both genders are selected by default.
        assertEquals(R.id.radio_both, genders.getCheckedRadioButtonId());
        genders.check(R.id.radio_female);
        // Checking a gender writes it to the same user object at once, before anything is saved.
        assertEquals("female", me.getPrefGender());
        live.dialog.findViewById(R.id.filter_save).performClick();
        assertFalse(live.dialog.isShowing());
        // Saving closes the dialog and puts a new Live fragment in the frame; that new fragment is
        // waited for, and the old one is not reused.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != live);
        LiveBroadcastFragment reloaded = (LiveBroadcastFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Backend.await(() -> authors(reloaded).equals(List.of("ada")));
        // The chosen gender is also stored on the server, not only in memory.
        Backend.await(() -> "female".equals(User.getUserQuery().get(me.getObjectId()).getString("prefGender")));

        home.toolbarRight.performClick();
        // Close dismisses the dialog; this check uses the new fragment's dialog.
        reloaded.dialog.findViewById(R.id.filter_close).performClick();
        assertFalse(reloaded.dialog.isShowing());
    }

    /**
     * Finds the gift entry whose text equals the label exactly, or null while the list has no
     * match yet; every child is cast to TextView.
     */
    private static View giftButton(LiveStreamingActivity screen, String label) {
        for (int i = 0; i < screen.giftsList.getChildCount(); i++) {
            if (label.equals(((TextView) screen.giftsList.getChildAt(i)).getText().toString())) {
                return screen.giftsList.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void watchingCountsTheViewerFollowsAndSendsTheGiftsTheyCanAfford() throws Exception {
        Streaming ada = streamer("ada", "female", OSLO, true);
        Gift gift = new Gift();
        // A small animation document with an empty layer list, saved as the gift's file.
        ParseFile animation = new ParseFile("gift.json",
                "{\"v\":\"5.5.7\",\"fr\":30,\"ip\":0,\"op\":10,\"w\":10,\"h\":10,\"layers\":[]}".getBytes());
        animation.save();
        gift.put("file", animation);
        // The cost falls between 31 and 930, always below the 1000 credits the viewer gets; the
        // button label is built from it.
        int cost = 31 + new java.util.Random().nextInt(900);
        gift.put("Credits", cost);
        gift.save();
        User me = me();
        me.put("credit", 1000);
        me.save();

        Intent watch = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra(LiveStreamingActivity.EXTRA_STREAMING_ID, ada.getObjectId());
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class, watch).setup();
        LiveStreamingActivity screen = controller.get();
        // Opening the watch screen raises the stream's live view count to 1; tearing it down at
        // the end brings it back to 0.
        Backend.await(() -> Streaming.newQuery().get(ada.getObjectId()).getViewsLive() == 1);
        Backend.await(() -> screen.followButton.getText().toString().equals("Follow ada"));
        assertTrue(screen.followButton.isEnabled());
        assertEquals(View.GONE, screen.followIndicator.getVisibility());

        screen.followButton.performClick();
        Backend.await(() -> screen.isFollowing);
        assertEquals(View.VISIBLE, screen.followIndicator.getVisibility());
        assertEquals("Following ada", screen.followButton.getText().toString());
        assertFalse(screen.followButton.isEnabled());
        // Exactly one follow row from the viewer to ada exists after the single click.
        assertEquals(1, LiveSession.getQuery().whereEqualTo("from_author", me).whereEqualTo("to_author", ada.getAuthor()).count());

        String label = "Gift: " + cost + " credits";
        Backend.await(() -> giftButton(screen, label) != null);
        giftButton(screen, label).performClick();
        Backend.await(() -> screen.animationView.getVisibility() == View.VISIBLE);
        // Credits are taken off the in-memory user as soon as the animation shows.
        assertEquals(1000 - cost, me.getCredit());
        // The animation plays once its composition is read, off the main thread; time moves on
        // until it ends.
        Backend.await(() -> {
            // Main-thread time is moved forward 200 ms on each check until the animation hides
            // itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return screen.animationView.getVisibility() == View.GONE;
        });
        // The lower credit also reaches the server.
        Backend.await(() -> User.getUserQuery().get(me.getObjectId()).getCredit() == 1000 - cost);

        // A gift that costs more than the credits left spends nothing, plays nothing and opens
        // payments for credits.
        me.put("credit", cost - 1);
        giftButton(screen, label).performClick();
        Intent payments = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        // The payments screen opens with the 3X_POPULAR payment type.
        assertEquals("3X_POPULAR", payments.getStringExtra(PaymentsActivity.PAYMENT_TYPE_KEY));
        // The credit set locally stays as it was, since the gift was not bought.
        assertEquals(cost - 1, me.getCredit());
        assertEquals(View.GONE, screen.animationView.getVisibility());

        controller.pause().stop().destroy();
        // Leaving the watch screen drops the live view count back to 0.
        Backend.await(() -> Streaming.newQuery().get(ada.getObjectId()).getViewsLive() == 0);
    }
}
