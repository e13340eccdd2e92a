/*
 * Runs a video call with the user passed in EXTRA_USER. Once the layout is ready it starts a Call
 * with a chat message through the call services, then looks up the current user's MESSAGE
 * connection to the other user; without one it looks up the reverse connection, and the call is
 * recorded on whichever is found or, if neither is, with a null connection. On release, a saved
 * call without an end reason is ended with HANG_UP.
 */
package com.valtevik.socializepoolando.home.calls;

import android.os.Bundle;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.R;

import app.callbacks.calls.BaseCallActivity;
import app.callbacks.calls.CallActionCallback;
import app.callbacks.calls.CallQueryCallback;
import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;
import app.messaging.parse.User;

/**
 * A video call with another user (EXTRA_USER): the Call, its message in the chat and the MESSAGE
 * connection between the two users are recorded once the screen is laid out.
 */
public class CallActivity extends BaseCallActivity {

    public static final String EXTRA_USER = "user";

    public User currentUser, otherUser;
    public Call call;
    public Message message;
    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        currentUser = getServices().currentUser();
        // The other user arrives as a parcelable extra and must be present; its name is read at
        // once.
        otherUser = getIntent().getParcelableExtra(EXTRA_USER);
        statusText = findViewById(R.id.call_status);
        ((TextView) findViewById(R.id.call_name)).setText(otherUser.getName());
        findViewById(R.id.call_hang_up).setOnClickListener(v -> finish());
    }

    /**
     * Overridable; it chooses the call kind and the message text in onLayoutReady.
     */
    protected boolean isVoice() {
        return false;
    }

    @Override
    public void onLayoutReady() {
        statusText.setText(R.string.call_calling);
        call = new Call();
        message = new Message();
        String text = getString(isVoice() ? R.string.voice_call : R.string.video_call);
        // Call and message are made here and passed in; the connection lookup starts only after
        // the start succeeds, using the call's object id.
        getCallServices().startCall(currentUser, otherUser, isVoice(), text, call, message, e -> {
            if (e == null) {
                Connection.newQuery().whereEqualTo("fromUser", currentUser).whereEqualTo("toUser", otherUser)
                        .whereEqualTo("type", "MESSAGE").getFirstInBackground(queryCallback(call.getObjectId()));
            } else {
                showToast(getString(R.string.error_ocurred));
            }
        });
    }

    /**
     * Overridable factories for the two lookup callbacks, each given the call id, message and
     * call.
     */
    protected GetCallback<Connection> queryCallback(String callId) {
        return new CallQueryCallback(this, callId, message, call);
    }

    protected GetCallback<Connection> actionCallback(String callId) {
        return new CallActionCallback(this, callId, message, call);
    }

    /**
     * Our connection to the other user gets the call; with none, theirs to us is looked up.
     */
    public void onCallQueried(String callId, Message message, Call call, Connection connection, ParseException e) {
        // A found connection is used directly; only a not-found error moves on to the reverse
        // lookup, and other errors stop here.
        if (connection != null) {
            getCallServices().recordCall(connection, currentUser, otherUser, message, call);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            Connection.newQuery().whereEqualTo("fromUser", otherUser).whereEqualTo("toUser", currentUser)
                    .whereEqualTo("type", "MESSAGE").getFirstInBackground(actionCallback(callId));
        }
    }

    /**
     * Their connection to us gets the call; with none, the connection is created.
     */
    public void onCallActioned(String callId, Message message, Call call, Connection connection, ParseException e) {
        // A not-found error still records the call, with a null connection.
        if (connection != null || e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            getCallServices().recordCall(connection, currentUser, otherUser, message, call);
        }
    }

    @Override
    public void releaseResources() {
        // Only a call that was saved and has no end reason yet is ended, so a call already ended
        // is not ended again.
        if (call != null && call.getObjectId() != null && !call.has("endReason")) {
            getCallServices().endCall(call, "HANG_UP");
        }
    }
}
