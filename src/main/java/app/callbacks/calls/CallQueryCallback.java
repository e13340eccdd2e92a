package app.callbacks.calls;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.calls.CallActivity;

import app.messaging.parse.Call;
import app.messaging.parse.Connection;
import app.messaging.parse.Message;

/**
 * Keeps the call id, message and Call through an asynchronous Connection lookup and hands them to
 * CallActivity.onCallQueried.
 */
public final class CallQueryCallback implements GetCallback {
    private final CallActivity activity;
    private final String callId;
    private final Message connection;
    private final Call session;

    public CallQueryCallback(CallActivity activity, String str, Message messageInfo, Call callSession) {
        this.activity = activity;
        this.callId = str;
        this.connection = messageInfo;
        this.session = callSession;
    }//CallQueryCallback

    public final void handleResult(ParseObject user, ParseException error) {
        this.activity.onCallQueried(this.callId, this.connection, this.session, (Connection) user, error);
    }//handleResult

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object obj, Throwable error) {
        // Null results and errors cast through; other types throw ClassCastException.
        this.handleResult((Connection) obj, (ParseException) error);
    }//done

}//CallQueryCallback
