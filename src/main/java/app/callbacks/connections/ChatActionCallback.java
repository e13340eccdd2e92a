/*
 * Bridges a Parse single-object lookup back to ChatActivity. Nothing here changes the captured
 * text and message; they arrive beside the lookup's Connection and error, and both done overloads
 * go through handleResult.
 */
package app.callbacks.connections;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import app.messaging.parse.Connection;
import app.messaging.parse.Message;

/**
 * Carries the message text and message across a Connection lookup, passing them with the result to
 * ChatActivity.onChatActioned.
 */
public final class ChatActionCallback implements GetCallback {
    private final ChatActivity activity;
    private final String text;
    private final Message message;

    public ChatActionCallback(ChatActivity activity, String text, Message message) {
        this.activity = activity;
        this.text = text;
        this.message = message;
    }

    public final void handleResult(ParseObject connection, ParseException error) {
        this.activity.onChatActioned(this.text, this.message, (Connection) connection, error);
    }

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object object, Throwable throwable) {
        // Requires a Connection or null and a ParseException or null; any other type makes the
        // cast throw ClassCastException before the activity is called.
        this.handleResult((Connection) object, (ParseException) throwable);
    }
}
