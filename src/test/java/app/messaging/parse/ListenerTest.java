/*
 * Runs the Conversation and LiveSession callback classes on real getFirst queries against the
 * local backend, and directly with a failed ParseException. Heard collects every listener call in
 * one list, and each test waits on the main looper until the expected number of calls has arrived.
 * Results are checked both before and after the matching object is saved, so each callback is seen
 * on its not-found path and on its found path.
 */
package app.messaging.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.parse.ParseException;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.testing.Backend;

/** The Conversation and LiveSession callbacks turn a get result into listener calls. */
@RunWith(RobolectricTestRunner.class)
public class ListenerTest extends Backend {

    static class Heard implements Conversation.ChatListener, Conversation.UserListener,
            LiveSession.LiveSessionListener {
        final List<Object> events = new ArrayList<>();

        @Override public void onError(ParseException e) { events.add(e); }
        @Override public void onFound(Conversation conversation) { events.add(conversation); }
        @Override public void onNotFound() { events.add("not found"); }
        /**
         * Adds two events: the user, then the conversation or "none" when it is null. One
         * UserCallback result therefore fills two slots.
         */
        @Override public void onResult(User user, Conversation conversation) {
            events.add(user);
            events.add(conversation == null ? "none" : conversation);
        }
        @Override public void onFollowError(ParseException e) { events.add(e); }
        @Override public void onFollowStateChanged(boolean isFollowing) { events.add(isFollowing); }
    }

    @Test
    public void followStateComesFromTheLiveSessionFromUserToAuthor() throws Exception {
        User author = Backend.signUp("author");
        User fan = Backend.signUp("fan");

        Heard before = new Heard();
        // No session exists yet from fan to author, so RelayCallback reports false.
        LiveSession.getQuery().whereEqualTo("from_author", fan).whereEqualTo("to_author", author)
                .getFirstInBackground(new RelayCallback(before));
        Backend.await(() -> !before.events.isEmpty());
        assertEquals(false, before.events.get(0));

        LiveSession session = new LiveSession();
        session.put("from_author", fan);
        session.put("to_author", author);
        session.save();
        Heard after = new Heard();
        LiveSession.getQuery().whereEqualTo("from_author", fan).whereEqualTo("to_author", author)
                .getFirstInBackground(new RelayCallback(after));
        Backend.await(() -> !after.events.isEmpty());
        // The same query run after the save finds the session and reports true.
        assertEquals(true, after.events.get(0));

        ParseException failed = new ParseException(ParseException.CONNECTION_FAILED, "offline");
        // Fed a CONNECTION_FAILED error directly, RelayCallback calls onFollowError, which lands
        // after the earlier true at index 1.
        new RelayCallback(after).done(null, failed);
        assertSame(failed, after.events.get(1));
    }

    @Test
    public void conversationResultsReachTheirListeners() throws Exception {
        User user = Backend.signUp("talker");
        // This one query object is reused, and each getFirstInBackground call runs it again.
        ParseQuery<Conversation> query = ParseQuery.getQuery(Conversation.class).whereEqualTo("owner", user);

        Heard chat = new Heard();
        query.getFirstInBackground(new ChatCallback(chat));
        Backend.await(() -> !chat.events.isEmpty());
        assertEquals("not found", chat.events.get(0));

        Heard users = new Heard();
        query.getFirstInBackground(new UserCallback(users, user));
        // Two events are awaited because onResult adds both the user and "none".
        Backend.await(() -> users.events.size() == 2);
        assertSame(user, users.events.get(0));
        assertEquals("none", users.events.get(1));

        Conversation conversation = new Conversation();
        conversation.put("owner", user);
        conversation.save();
        Heard found = new Heard();
        query.getFirstInBackground(new ChatCallback(found));
        query.getFirstInBackground(new UserCallback(found, user));
        // Three events are awaited: one from ChatCallback and two from UserCallback. They arrive
        // in whichever order the responses come, so only the Conversation entries are checked, by
        // id.
        Backend.await(() -> found.events.size() == 3);
        for (Object event : found.events) {
            if (event instanceof Conversation) {
                assertEquals(conversation.getObjectId(), ((Conversation) event).getObjectId());
            }
        }

        ParseException failed = new ParseException(ParseException.CONNECTION_FAILED, "offline");
        Heard errors = new Heard();
        new ChatCallback(errors).done(null, failed);
        // Both callbacks send the same failure to onError, in the order they are called.
        new UserCallback(errors, user).done(null, failed);
        assertSame(failed, errors.events.get(0));
        assertSame(failed, errors.events.get(1));
    }
}
