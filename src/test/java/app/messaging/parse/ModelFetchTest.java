/*
 * Saves a Call, a Gift and a Streaming row on the local backend, then reads each back through a
 * pointer, a get by id or a filtered query. The Call getters run on an object made without data,
 * so they pass only if the getter loads the row itself. An id with no row must give false rather
 * than an exception.
 */
package app.messaging.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.ParseFile;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.testing.Backend;

/** Call, Gift and Streaming read what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class ModelFetchTest extends Backend {

    @Test
    public void callIsAcceptedAfterAFetchAndNotWhenTheFetchFails() throws Exception {
        Backend.signUp("caller");
        Call call = new Call();
        call.put("accepted", true);
        call.put("isVoiceCall", true);
        call.setDuration("01:10");
        call.save();

        // The pointer holds only the object id, so the true values can come only from a fetch
        // inside the getters.
        Call pointer = ParseObject.createWithoutData(Call.class, call.getObjectId());
        assertTrue(pointer.isAccepted());
        assertTrue(pointer.isVoiceCall());
        assertEquals("01:10", pointer.getDuration());

        // No row has this id, and isAccepted returns false instead of throwing.
        assertFalse(ParseObject.createWithoutData(Call.class, "missing000").isAccepted());
    }

    @Test
    public void giftGivesItsFileAndCredits() throws Exception {
        Backend.signUp("giver");
        byte[] data = {1, 2, 3};
        ParseFile file = new ParseFile("gift.bin", data);
        file.save();
        Gift gift = new Gift();
        gift.put("file", file);
        gift.put("Credits", 25);
        gift.save();

        Gift loaded = Gift.newQuery().get(gift.getObjectId());
        assertEquals(25, loaded.getCredits());
        // The bytes are downloaded through the ParseFile that getFile returns and compared with
        // the saved array.
        assertArrayEquals(data, loaded.getFile().getData());

        Gift plain = new Gift();
        // A value under "file" that is not a ParseFile makes getFile return null.
        plain.put("file", "not a file");
        assertNull(plain.getFile());
    }

    @Test
    public void streamingCountsViewsAndStreams() throws Exception {
        User author = Backend.signUp("author");
        Streaming streaming = new Streaming();
        streaming.put("author", author);
        streaming.setStreaming(true);
        // Increments of 1, 2 and -1 across three saves net to 2 live views.
        streaming.incrementViewsLive(1);
        streaming.save();
        streaming.incrementViewsLive(2);
        streaming.save();
        streaming.incrementViewsLive(-1);
        streaming.save();

        // include("author") lets getAuthor().getName() read the author's name from this one query.
        Streaming live = Streaming.newQuery().whereEqualTo("streaming", true).include("author")
                .whereEqualTo("author", author).getFirst();
        assertEquals(2, live.getViewsLive());
        assertEquals("author", live.getAuthor().getName());
    }
}
