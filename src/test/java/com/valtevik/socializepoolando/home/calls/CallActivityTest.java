/*
 * Tests of the call screens against the local backend. recorded checks that the call stored on the
 * message connection between two users is the given call, and fetched reads a Call back from the
 * backend. The first test starts a video call from a chat and checks the saved Call, its "Video
 * call" message, the connection count, and the HANG_UP end reason once the activity is destroyed.
 * The second shows that voice calls update the connection the other user started, with the caller
 * as fromUser. An unanswered call ends as NO_ANSWER with duration "00:00" after a shortened delay,
 * and a second call raises the count to 2.
 */
package com.valtevik.socializepoolando.home.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;
import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest extends Backend {

    private static boolean recorded(User a, User b, Call call) throws ParseException {
        // The object id is null until the call is saved, so this stays false until then. Ids are
        // compared because the connection returns its own instance of the call.
        return call.getObjectId() != null && call.getObjectId().equals(Backend.messageConnection(a, b).getCall().getObjectId());
    }

    private static Call fetched(Call call) throws ParseException {
        return ParseQuery.getQuery(Call.class).get(call.getObjectId());
    }

    @Test
    public void aVideoCallFromTheChatRecordsTheCallItsMessageAndTheConnection() throws Exception {
        User other = Backend.signUp("Ola");
        User me = Backend.signUp("me");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER, other)).setup().get();
        chat.findViewById(R.id.chat_video_call).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, opened).setup();
        CallActivity screen = controller.get();
        // The call object is created asynchronously after setup.
        Backend.await(() -> screen.call != null);
        Call first = screen.call;
        // Triggers a layout pass. assertSame below shows that a layout does not replace the call.
        screen.findViewById(android.R.id.content).requestLayout();
        Backend.await(() -> recorded(me, other, first));
        assertSame(first, screen.call);
        assertFalse(fetched(first).isVoiceCall());

        Message message = Message.getMessageQuery().whereEqualTo("call", first).getFirst();
        assertEquals("Video call", message.getMessage());
        // Starting one call counts once on the message connection.
        assertEquals(1, Backend.messageConnection(me, other).getInt("count"));

        // Tearing the activity down through pause, stop and destroy records HANG_UP as the end
        // reason.
        controller.pause().stop().destroy();
        Backend.await(() -> "HANG_UP".equals(fetched(first).getString("endReason")));
    }

    @Test
    public void callsUpdateTheConnectionEitherUserStartedAndAnUnansweredVoiceCallEnds() throws Exception {
        User other = Backend.signUp("Ola");
        User me = Backend.signUp("me");
        Connection started = new Connection();
        started.setFromUser(other);
        started.setToUser(me);
        started.put("type", "MESSAGE");
        started.save();

        // The no-answer delay is a static field, shortened to 500 ms so the unanswered call ends
        // during the test.
        VoiceCallActivity.NO_ANSWER_DELAY_MS = 500;
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class).putExtra(CallActivity.EXTRA_USER, other);
        VoiceCallActivity unanswered = Robolectric.buildActivity(VoiceCallActivity.class, voice).setup().get();
        Backend.await(() -> recorded(me, other, unanswered.call));
        Connection updated = Backend.messageConnection(me, other);
        assertEquals(started.getObjectId(), updated.getObjectId());
        // The call reuses the connection the other user created but makes the caller its fromUser.
        assertEquals(me.getObjectId(), updated.getFromUser().getObjectId());
        assertTrue(updated.getCall().isVoiceCall());
        Backend.await(unanswered::isFinishing);
        Backend.await(() -> "NO_ANSWER".equals(fetched(unanswered.call).getString("endReason")));
        // A call that was never answered is stored with zero duration.
        assertEquals("00:00", fetched(unanswered.call).getDuration());

        // A long delay keeps the second call open while the count is checked.
        VoiceCallActivity.NO_ANSWER_DELAY_MS = 60_000;
        VoiceCallActivity again = Robolectric.buildActivity(VoiceCallActivity.class, voice).setup().get();
        Backend.await(() -> recorded(me, other, again.call));
        assertEquals(started.getObjectId(), Backend.messageConnection(me, other).getObjectId());
        // Both calls update the same connection, so its count goes from 1 to 2.
        assertEquals(2, Backend.messageConnection(me, other).getInt("count"));
    }
}
