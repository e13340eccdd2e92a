/*
 * Tests of HomeActivity's connections fragment against the local backend. The helpers save
 * Connection records between signed-up users, open HomeActivity and wait until the fragment has
 * finished its first load, and render the list as "TYPE from>to" strings so that order and content
 * can be compared. The tests cover newest-first ordering and the spotlight, the counters and their
 * stored copies, filter tiles and their clear buttons, reloading on a live backend event after a
 * pause and resume, the error states of each fetch callback, likes gated by a premium date, and
 * the redirect to WelcomeActivity without a user or with an invalid session. The user signed up
 * last is the current user, called "me".
 */
package com.valtevik.socializepoolando.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.auth.WelcomeActivity;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.callbacks.connections.ConnectionsFetchCallback;
import app.callbacks.connections.ConnectionsFragment;
import app.callbacks.connections.ConnectionsQueryCallback;
import app.callbacks.connections.FavoritesFetchCallback;
import app.callbacks.connections.ListCallback;
import app.callbacks.connections.VisitsFetchCallback;
import app.client.main.preferences.AppPreferences;
import app.messaging.parse.Connection;
import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeConnectionsTest extends Backend {

    /**
     * A non-null messageType makes a message connection, which also gets a text and is marked
     * unread. Other types store only the two users and the type. The save is synchronous, so the
     * record exists on return.
     */
    private static Connection connect(User from, User to, String type, String messageType) throws ParseException {
        Connection connection = new Connection();
        connection.setFromUser(from);
        connection.setToUser(to);
        connection.put("type", type);
        if (messageType != null) {
            connection.put("messageType", messageType);
            connection.setText("hello from " + from.getString("name"));
            connection.setRead(false);
        }
        connection.save();
        return connection;
    }

    private static ConnectionsFragment openConnections() {
        return openConnections(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private static ConnectionsFragment openConnections(HomeActivity home) {
        // The fragment is attached after the activity is set up, so the test first waits for it to
        // exist. It then waits for the loading layout to disappear, which shows that the first
        // load has finished.
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        ConnectionsFragment fragment = (ConnectionsFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        Backend.await(() -> fragment.loadingLayout.getVisibility() == View.GONE);
        return fragment;
    }

    private static List<String> names(ConnectionsFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Connection connection : fragment.connectionItems) {
            // For example, a favorite from cid to me reads "FAVORITE cid>me".
            names.add(connection.getType() + " " + connection.getFromUser().getName() + ">" + connection.getToUser().getName());
        }
        return names;
    }

    /** Ann messages me, I message Ben, Cid and I favorite each other, Ben visits me, I visit Ann. */
    private static User makeConnections() throws Exception {
        User ann = Backend.signUp("ann");
        User ben = Backend.signUp("ben");
        User cid = Backend.signUp("cid");
        // "me" is signed up last so that it is the current user when HomeActivity opens.
        User me = Backend.signUp("me");
        connect(ann, me, "MESSAGE", "CHAT");
        connect(me, ben, "MESSAGE", "CHAT");
        connect(cid, me, "FAVORITE", null);
        connect(me, cid, "FAVORITE", null);
        connect(ben, me, "VISITOR", null);
        connect(me, ann, "VISITOR", null);
        // The like and the match are not in the summary above. The match is saved last, so it is
        // the newest.
        connect(ben, me, "LIKE", null);
        connect(cid, me, "MESSAGE", "MATCHED");
        return me;
    }

    @Test
    public void theLauncherShowsTheUsersConnectionsNewestFirstAndMatchesInTheSpotlight() throws Exception {
        makeConnections();
        ConnectionsFragment fragment = openConnections();
        assertEquals(List.of("MESSAGE cid>me", "VISITOR ben>me", "FAVORITE me>cid", "FAVORITE cid>me",
                "MESSAGE me>ben", "MESSAGE ann>me"), names(fragment));
        assertEquals(View.VISIBLE, fragment.connectionsRecycler.getVisibility());
        // The spotlight loads separately, and its one item is the MATCHED message.
        Backend.await(() -> fragment.spotlightItems.size() == 1);
        assertEquals(View.VISIBLE, fragment.lineView.getVisibility());

        // Counters: two unread messages to me (a chat and the match), one favorite received.
        Backend.await(() -> "3".equals(fragment.counterText.getText().toString()));
        assertEquals("2", fragment.chatsCounterText.getText().toString());
        assertEquals("1", fragment.favoritesCounterText.getText().toString());
        // The counts are also written to AppPreferences, so a new AppPreferences on the same
        // activity reads them back.
        AppPreferences stored = new AppPreferences(fragment.getActivity());
        assertEquals(2, stored.getChatsCount());
        assertEquals(1, stored.getFavoritesCount());
    }

    @Test
    public void filtersNarrowTheListAndTheirClearButtonsReturnToAllWithTheFetchedCounters() throws Exception {
        makeConnections();
        ConnectionsFragment fragment = openConnections();
        Backend.await(() -> "3".equals(fragment.counterText.getText().toString()));
        fragment.expansionHeader.performClick();
        assertTrue(fragment.expansionLayout.isExpanded());

        // With the chats filter, the counter shows the chat count (2) and the list keeps only CHAT
        // messages. The MATCHED message from cid is dropped.
        fragment.chatsLayout.performClick();
        assertEquals("Chats", fragment.connectionType.getText().toString());
        assertEquals("2", fragment.counterText.getText().toString());
        assertEquals(View.VISIBLE, fragment.clearChats.getVisibility());
        Backend.await(() -> fragment.connectionItems.size() == 2);
        assertEquals(List.of("MESSAGE me>ben", "MESSAGE ann>me"), names(fragment));

        // The visits filter keeps only the visit to me. My own visit to ann stays out.
        fragment.visitsLayout.performClick();
        Backend.await(() -> fragment.connectionItems.size() == 1);
        assertEquals(List.of("VISITOR ben>me"), names(fragment));
        // Collapsing the header shows the active filter's name, icon and clear button.
        fragment.expansionHeader.performClick();
        assertEquals("Visitors", fragment.connectionType.getText().toString());
        assertEquals(View.VISIBLE, fragment.headerIcon.getVisibility());
        assertEquals(View.VISIBLE, fragment.clearHeader.getVisibility());

        // Clearing returns to all connections with the counters that were already fetched (3 and
        // 1), and the list reloads to 6.
        fragment.clearHeader.performClick();
        assertEquals("All connections", fragment.connectionType.getText().toString());
        assertEquals("3", fragment.counterText.getText().toString());
        assertEquals("1", fragment.favoritesCounterText.getText().toString());
        assertEquals(View.GONE, fragment.clearHeader.getVisibility());
        Backend.await(() -> fragment.connectionItems.size() == 6);

        fragment.expansionHeader.performClick();
        fragment.favoritesLayout.performClick();
        Backend.await(() -> fragment.connectionItems.size() == 2);
        // Favorites include both directions, newest first.
        assertEquals(List.of("FAVORITE me>cid", "FAVORITE cid>me"), names(fragment));
        fragment.clearFavorites.performClick();
        assertEquals(View.GONE, fragment.clearFavorites.getVisibility());
        Backend.await(() -> fragment.connectionItems.size() == 6);
        // Clearing a filter puts the fragment back in connections mode.
        assertTrue(fragment.connectionsMode);
    }

    @Test
    public void aConnectionMadeOnTheBackendReloadsTheList() throws Exception {
        User other = Backend.signUp("other");
        User me = Backend.signUp("me");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ConnectionsFragment fragment = openConnections(home.get());
        // With no connections, the empty view shows the connections wording.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals("No connections yet", fragment.titleText.getText().toString());

        // A pause ends the subscription and lets its client go; the resume makes new ones.
        ParseLiveQueryClient paused = fragment.liveQueryClient;
        // Pausing clears the subscription, and resuming creates a new client and subscription.
        home.pause();
        assertNull(fragment.subscription);
        home.resume();
        List<Connection> heardWhilePaused = new ArrayList<>();
        // A subscription opened on the old client after the pause records any CREATE events. It
        // stays empty at the end, which shows that this client no longer delivers events.
        paused.subscribe(Connection.newQuery()).handleEvent(SubscriptionHandling.Event.CREATE, (query, object) -> heardWhilePaused.add(object));
        Thread.sleep(2000); // the LiveQuery subscription is made
        connect(other, me, "FAVORITE", null);
        // Waiting for a saved object id and a visible recycler means the list was reloaded from
        // the backend after the event.
        Backend.await(() -> fragment.connectionItems.size() == 1 && fragment.connectionItems.get(0).getObjectId() != null
                && fragment.connectionsRecycler.getVisibility() == View.VISIBLE);
        assertEquals(List.of("FAVORITE other>me"), names(fragment));
        assertTrue(heardWhilePaused.isEmpty());
    }

    @Test
    public void loadErrorsShowTheirStates() throws Exception {
        Backend.signUp("me");
        ConnectionsFragment fragment = openConnections();
        ParseException notFound = new ParseException(ParseException.OBJECT_NOT_FOUND, "not found");
        ParseException offline = new ParseException(ParseException.CONNECTION_FAILED, "offline");
        ParseException other = new ParseException(ParseException.TIMEOUT, "server broke");
        // Each fetch callback is paired with the title it shows when nothing is found.
        // ConnectionsQueryCallback and ListCallback both use the chats wording.
        Object[][] callbacks = {
                {new VisitsFetchCallback(fragment, true), "No visitors yet"},
                {new FavoritesFetchCallback(fragment, true), "No favorites yet"},
                {new ConnectionsFetchCallback(fragment, true), "No connections yet"},
                {new ConnectionsQueryCallback(fragment, true), "No chats yet"},
                {new ListCallback(fragment), "No chats yet"},
        };
        for (Object[] callback : callbacks) {
            FindCallback<Connection> find = (FindCallback<Connection>) callback[0];
            // OBJECT_NOT_FOUND shows the callback's empty title, CONNECTION_FAILED shows the
            // offline title, and any other code shows its message as the title with a generic
            // brief text.
            find.done(null, notFound);
            assertEquals(callback[1], fragment.titleText.getText().toString());
            find.done(null, offline);
            assertEquals("No internet connection", fragment.titleText.getText().toString());
            find.done(null, other);
            assertEquals("server broke", fragment.titleText.getText().toString());
            assertEquals("An error occurred", fragment.briefText.getText().toString());
        }
        // The callback built with false leaves the title as the loop's last one, "server broke",
        // even for an offline error.
        new ConnectionsFetchCallback(fragment, false).done(null, offline);
        assertEquals("server broke", fragment.titleText.getText().toString());
    }

    @Test
    public void likesOpenTheLikersForPremiumAndPaymentsOtherwise() throws Exception {
        User me = makeConnections();
        ConnectionsFragment fragment = openConnections();
        // Without a premium date, the likes tile opens PaymentsActivity with the premium payment
        // type and the liked-you premium type.
        fragment.likesLayout.performClick();
        Intent payments = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM", payments.getStringExtra(PaymentsActivity.PAYMENT_TYPE_KEY));
        assertEquals("DATOO_PREMIUM_LIKED", payments.getStringExtra(PaymentsActivity.PREMIUM_TYPE_KEY));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // A premium date one month ahead is put on the user without saving, and the second tap
        // opens LikedYouActivity instead.
        me.put("premium", month.getTime());
        fragment.likesLayout.performClick();
        Intent likes = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LikedYouActivity.class.getName(), likes.getComponent().getClassName());

        LikedYouActivity likers = Robolectric.buildActivity(LikedYouActivity.class, likes).setup().get();
        // The only like in makeConnections is from ben, so the likers screen lists one user.
        Backend.await(() -> likers.likers.size() == 1);
        assertEquals("ben", likers.likers.get(0).getName());
    }

    @Test
    public void withoutAUserOrWithAnInvalidSessionTheLauncherOpensWelcome() throws Exception {
        Backend.signUp("leaving");
        // With no current user, HomeActivity starts WelcomeActivity straight away.
        ParseUser.logOut();
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        User me = Backend.signUp("me");
        // The user gets a saved installation before HomeActivity opens, so only the session error
        // below can send it to WelcomeActivity.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.save();
        me.setInstallation(installation);
        me.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        // An INVALID_SESSION_TOKEN error from the user fetch starts WelcomeActivity, finishes the
        // activity and logs the user out.
        home.onUserFetched(null, new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token"));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(ParseUser.getCurrentUser() != null);
    }
}
