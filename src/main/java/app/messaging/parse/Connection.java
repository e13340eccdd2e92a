/*
 * Models rows of the Parse "Connections" class, each linking a fromUser to a toUser under a type
 * such as "MESSAGE" or "FAVORITE". The two fetch methods query between the signed-in user and
 * another user in the background and hand the first match to a MessageCallback or
 * FavoriteCallback. Those callbacks route the result back through notifyMessageResult or
 * notifyFavoriteResult to the caller's listener. The other methods read or write single fields,
 * and writes reach the server only when the object is saved.
 */
package app.messaging.parse;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;

import app.main.core.common.LogTags;

@ParseClassName("Connections")
public class Connection extends ParseObject {

    /**
     * Receives the outcome of fetchFavorite; notifyFavoriteResult calls one of these per lookup.
     */
    public interface FavoriteListener {

        void onError(ParseException e);

        void onFound(Connection connection);

        void onNotFound();

    }

    /**
     * Receives the outcome of fetchConversation; onResult tells whether a message connection
     * exists between the two users.
     */
    public interface MessageListener {

        void onError(ParseException e);

        void onResult(boolean found);

    }

    public Connection() {
        super("_Automatic");
    }

    public static void fetchConversation(User user, MessageListener messageListener) {
        // The cast requires the signed-in user to be a User instance, otherwise it throws
        // ClassCastException.
        final User currentUser = (User) ParseUser.getCurrentUser();
        // This query matches messages the current user sent to user; the second matches those user
        // sent to the current user.
        ParseQuery sentQuery = newQuery();
        sentQuery.whereEqualTo("fromUser", currentUser);
        sentQuery.whereEqualTo("toUser", user);

        sentQuery.whereEqualTo("type", "MESSAGE");
        ParseQuery receivedQuery = newQuery();
        receivedQuery.whereEqualTo("fromUser", user);
        receivedQuery.whereEqualTo("toUser", currentUser);
        receivedQuery.whereEqualTo("type", "MESSAGE");
        // OR-ing the two makes direction irrelevant: for current user A and user B, a MESSAGE row
        // from A to B or from B to A both count, and getFirstInBackground returns just one.
        ParseQuery or = ParseQuery.or(Arrays.asList(receivedQuery, sentQuery));
        or.whereEqualTo("type", "MESSAGE");
        // No match arrives as an OBJECT_NOT_FOUND error, which notifyMessageResult turns into
        // onResult(false).
        or.getFirstInBackground(new MessageCallback(messageListener));
    }

    public static void fetchFavorite(User user, FavoriteListener favoriteListener) {
        ParseQuery query = newQuery();
        User currentUser = (User) ParseUser.getCurrentUser();
        query.whereEqualTo("fromUser", currentUser);
        query.whereEqualTo("toUser", user);
        query.whereEqualTo("type", "FAVORITE");
        // Only the current user's own favorite of user matches; a row from user to the current
        // user does not.
        query.getFirstInBackground(new FavoriteCallback(favoriteListener));
    }

    /**
     * A non-null connection wins whatever e holds. Otherwise OBJECT_NOT_FOUND leads to onNotFound
     * and any other code to onError.
     */
    public static void notifyFavoriteResult(FavoriteListener favoriteListener, Connection connection, ParseException e) {
        if (connection != null) {
            favoriteListener.onFound(connection);
            return;
        }
        Log.d(LogTags.TAG, "favorite is null");
        // The Parse SDK reports an empty getFirst result with this code, so it means "not a
        // favorite" rather than a failed request.
        if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            favoriteListener.onNotFound();
        } else {
            favoriteListener.onError(e);
        }
    }

    /**
     * As on the favorite path, every code other than OBJECT_NOT_FOUND goes to onError. A missing
     * conversation is an ordinary false result.
     */
    public static void notifyMessageResult(MessageListener messageListener, Connection connection, ParseException e) {
        // Only the existence of a row matters; the connection itself is not passed on.
        if (connection != null) {
            messageListener.onResult(true);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            // no conversation yet
            messageListener.onResult(false);
        } else {
            messageListener.onError(e);
        }
    }

    /**
     * Typed query over the "Connections" class, used as the base for both fetch methods' filters.
     */
    public static ParseQuery<Connection> newQuery() {
        return new ParseQuery<>(Connection.class);
    }

    /**
     * Attaches the message and sets both hidden flags to false, so a new row starts visible to
     * sender and receiver.
     */
    public void initMessage(Message message) {
        put("message", message);
        put("hiddenBySender", false);
        put("hiddenByReceiver", false);
    }

    public void setFromUser(User user) {
        put("fromUser", user);
    }

    /**
     * These id strings are stored apart from the user pointers set by setFromUser and setToUser;
     * nothing here keeps the two in step.
     */
    public void setFromUserId(String value) {
        put("fromUserId", value);
    }

    public void setToUser(User user) {
        put("toUser", user);
    }

    public void setToUserId(String value) {
        put("toUserId", value);
    }

    public void setMessageId(String value) {
        put("messageId", value);
    }

    public void setText(String value) {
        put("text", value);
    }


    public void setRead(boolean value) {
        put("read", value);
    }

    public String getType() {
        return getString("type");
    }

    public User getFromUser() {
        // Returns null if the pointer is absent; the cast needs the stored object to be a User.
        return (User) getParseObject("fromUser");
    }

    public User getToUser() {
        return (User) getParseObject("toUser");
    }

    public boolean isRead() {
        // An unset read flag reads as false.
        return getBoolean("read");
    }

    public void incrementCount() {
        // Parse sends this as an increment operation on save, so increments from several clients
        // add up rather than overwrite; a missing count starts from zero.
        increment("count", 1);
    }

    public Call getCall() {
        // Returns null when no call pointer is set.
        return (Call) getParseObject("call");
    }
}
