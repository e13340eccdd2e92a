/*
 * Keeps the call id, message and call known when a Connection lookup started, and returns them to
 * CallActivity.onCallActioned along with the lookup's result and error. Both done overloads end in
 * handleResult, so the activity gets one call for each completed lookup.
 */
package app.callbacks.calls;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.calls.CallActivity;

import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;

public final class CallActionCallback implements GetCallback {
    private final CallActivity activity;
    private final String callId;
    private final Message message;
    private final Call call;

    public CallActionCallback(CallActivity activity, String callId, Message message, Call call) {
        this.activity = activity;
        this.callId = callId;
        this.message = message;
        this.call = call;
    }//CallActionCallback

    public final void handleResult(ParseObject connection, ParseException error) {
        this.activity.onCallActioned(this.callId, this.message, this.call, (Connection) connection, error);
    }//handleResult

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object object, Throwable error) {
        // Expects a Connection or null and a ParseException or null; any other runtime type makes
        // a cast throw ClassCastException.
        this.handleResult((Connection) object, (ParseException) error);
    }//done

}//CallActionCallback
