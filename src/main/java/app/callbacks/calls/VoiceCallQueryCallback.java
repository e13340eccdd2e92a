/*
 * Passes a Connection lookup result to VoiceCallActivity.onCallQueried, together with the call id,
 * message and call fixed at construction. Both done overloads share handleResult, so either SDK
 * path reaches the activity the same way.
 */
package app.callbacks.calls;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.calls.VoiceCallActivity;

import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;

public final class VoiceCallQueryCallback implements GetCallback {
    private final VoiceCallActivity activity;
    private final String callId;
    private final Message message;
    private final Call call;

    public VoiceCallQueryCallback(VoiceCallActivity activity, String callId, Message message, Call call) {
        this.activity = activity;
        this.callId = callId;
        this.message = message;
        this.call = call;
    }

    public final void handleResult(ParseObject connection, ParseException error) {
        this.activity.onCallQueried(this.callId, this.message, this.call, (Connection) connection, error);
    }

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object object, Throwable error) {
        // A non-Connection object or a non-ParseException throwable makes the cast throw
        // ClassCastException; null passes through.
        this.handleResult((Connection) object, (ParseException) error);
    }
}
