/*
 * Shared stateless GetCallback for Conversation lookups whose result goes only to
 * Conversation.reportError; it keeps no listener, so one instance serves every caller.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class ErrorCallback implements GetCallback<Conversation> {

    /**
     * With the private constructor this is the only instance.
     */
    public static final ErrorCallback INSTANCE = new ErrorCallback();

    private ErrorCallback() {}

    public final void handleResult(Conversation conversation, ParseException e) {
        Conversation.reportError(conversation, e);
    }

    @Override
    public final void done(Conversation conversation, ParseException e) {
        handleResult(conversation, e);
    }

}
