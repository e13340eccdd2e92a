package app.callbacks.calls;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.calls.VoiceCallActivity;

import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;

/**
 * Carries the call id, message and Call across an asynchronous Connection lookup and returns them
 * to the voice call screen.
 */
public final class VoiceCallActionCallback implements GetCallback {
    private final VoiceCallActivity activity;
    private final String callId;
    private final Message connection;
    private final Call session;

    public VoiceCallActionCallback(VoiceCallActivity activity, String str, Message messageInfo, Call callSession) {
        this.activity = activity;
        this.callId = str;
        this.connection = messageInfo;
        this.session = callSession;
    }

    public final void handleResult(ParseObject user, ParseException error) {
        this.activity.onCallActioned(this.callId, this.connection, this.session, (Connection) user, error);
    }

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object obj, Throwable error) {
        // Null results cast cleanly; any other type throws ClassCastException.
        this.handleResult((Connection) obj, (ParseException) error);
    }
}
