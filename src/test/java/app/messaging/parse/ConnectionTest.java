/*
 * Tests how Connection rows are found and stored, using the local backend and fresh users in each
 * test. fetchFavorite and fetchConversation are called with the other user, and their listener
 * calls go into a Heard list. The test then waits for those calls on the main looper. The last
 * user signed up ("me") is the current user, so every query looks from me toward other. The
 * callback classes are also fed a made-up ParseException directly, which checks where errors go
 * without any network call.
 */
package app.messaging.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends Backend {

    /** Records what a FavoriteListener or MessageListener hears. */
    static class Heard implements Connection.FavoriteListener, Connection.MessageListener {
        final List<Object> events = new ArrayList<>();

        @Override public void onError(ParseException e) { events.add(e); }
        @Override public void onFound(Connection connection) { events.add(connection); }
        @Override public void onNotFound() { events.add("not found"); }
        @Override public void onResult(boolean z) { events.add(z); }
    }

    /**
     * Sets both the user pointer and its object id for each side, then saves synchronously. A
     * fetch started afterwards therefore already sees the row.
     */
    private static Connection connect(User from, User to, String type) throws ParseException {
        Connection connection = new Connection();
        connection.setFromUser(from);
        connection.setFromUserId(from.getObjectId());
        connection.setToUser(to);
        connection.setToUserId(to.getObjectId());
        connection.put("type", type);
        connection.save();
        return connection;
    }

    @Test
    public void favoriteIsFoundOnlyInTheCurrentUsersDirection() throws Exception {
        User other = Backend.signUp("other");
        // Signing up "me" second makes it the current user, so each later fetch looks from me
        // toward other.
        User me = Backend.signUp("me");

        Heard heard = new Heard();
        Connection.fetchFavorite(other, heard);
        Backend.await(() -> !heard.events.isEmpty());
        assertEquals("not found", heard.events.get(0));

        // A FAVORITE from other to me is the wrong direction, so the next fetch must still call
        // onNotFound.
        connect(other, me, "FAVORITE");
        Heard reverse = new Heard();
        Connection.fetchFavorite(other, reverse);
        Backend.await(() -> !reverse.events.isEmpty());
        assertEquals("not found", reverse.events.get(0));

        Connection favorite = connect(me, other, "FAVORITE");
        Heard found = new Heard();
        Connection.fetchFavorite(other, found);
        Backend.await(() -> !found.events.isEmpty());
        // The found Connection is a separate instance from the query result, so it is matched by
        // object id.
        assertEquals(favorite.getObjectId(), ((Connection) found.events.get(0)).getObjectId());
        assertEquals("FAVORITE", ((Connection) found.events.get(0)).getType());
    }

    @Test
    public void favoriteErrorsReachOnErrorOnlyForAFailedConnection() {
        Heard heard = new Heard();
        ParseException failed = new ParseException(ParseException.CONNECTION_FAILED, "offline");
        // With no object and a CONNECTION_FAILED error, the callback passes that same exception to
        // onError at index 0.
        new FavoriteCallback(heard).done(null, failed);
        assertSame(failed, heard.events.get(0));

        Connection connection = new Connection();
        // When an object is present, the same error is passed over and onFound gets the object,
        // appended at index 1.
        new FavoriteCallback(heard).done(connection, failed);
        assertSame(connection, heard.events.get(1));
    }

    @Test
    public void conversationIsFoundInEitherDirection() throws Exception {
        User other = Backend.signUp("other");
        User me = Backend.signUp("me");

        Heard none = new Heard();
        Connection.fetchConversation(other, none);
        Backend.await(() -> !none.events.isEmpty());
        // With no connection between the two users, onResult gets false.
        assertEquals(false, none.events.get(0));

        // A FAVORITE row sits beside the MESSAGE row, and both run from other to me, the incoming
        // direction.
        connect(other, me, "FAVORITE");
        Connection message = connect(other, me, "MESSAGE");
        Heard incoming = new Heard();
        Connection.fetchConversation(other, incoming);
        Backend.await(() -> !incoming.events.isEmpty());
        assertEquals(true, incoming.events.get(0));

        // The incoming MESSAGE is deleted before the outgoing one is saved, so the true result
        // rests on the me-to-other row.
        message.delete();
        connect(me, other, "MESSAGE");
        Heard outgoing = new Heard();
        Connection.fetchConversation(other, outgoing);
        Backend.await(() -> !outgoing.events.isEmpty());
        assertEquals(true, outgoing.events.get(0));

        Heard error = new Heard();
        // This code is one above OBJECT_NOT_FOUND, so it is not a not-found result, and
        // MessageCallback hands it to onError unchanged.
        ParseException denied = new ParseException(ParseException.OBJECT_NOT_FOUND + 1, "denied");
        new MessageCallback(error).done(null, denied);
        assertSame(denied, error.events.get(0));
    }

    @Test
    public void messageFieldsAndCountAreSaved() throws Exception {
        User other = Backend.signUp("other");
        User me = Backend.signUp("me");
        Message message = new Message();
        message.setFromUser(me);
        message.setToUser(other);
        message.save();

        // Unlike connect, this sets no fromUserId or toUserId.
        Connection connection = new Connection();
        connection.setFromUser(me);
        connection.setToUser(other);
        connection.initMessage(message);
        connection.setText("hello");
        connection.setRead(false);
        // The count is incremented once before the first save and once after it. The stored count
        // is therefore 2: the second increment adds to the saved 1.
        connection.incrementCount();
        connection.save();
        connection.incrementCount();
        connection.setRead(true);
        connection.save();

        // include("fromUser") lets getFromUser().getName() read the user's name without a second
        // fetch.
        Connection saved = Connection.newQuery().include("fromUser").get(connection.getObjectId());
        assertEquals("hello", saved.getString("text"));
        assertEquals(2, saved.getInt("count"));
        assertTrue(saved.isRead());
        // hiddenBySender reads as false, yet hiddenByReceiver must exist on the saved row even
        // though this test never sets it.
        assertFalse(saved.getBoolean("hiddenBySender"));
        assertTrue(saved.has("hiddenByReceiver"));
        assertEquals(message.getObjectId(), saved.getParseObject("message").getObjectId());
        assertEquals("me", saved.getFromUser().getName());
        // No call was ever set on this connection, so getCall returns null.
        assertNull(saved.getCall());
    }
}
