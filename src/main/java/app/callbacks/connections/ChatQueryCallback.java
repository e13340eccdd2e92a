/*
 * Hands a Connection lookup back to ChatActivity.onChatQueried together with the user id and
 * message captured at construction. Both done overloads converge on handleResult, so either SDK
 * entry point produces the same single call.
 */
package app.callbacks.connections;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import app.messaging.parse.Connection;
import app.messaging.parse.Message;

public final class ChatQueryCallback implements GetCallback {
    private final ChatActivity activity;
    private final String userId;
    private final Message message;

    public ChatQueryCallback(ChatActivity activity, String userId, Message message) {
        this.activity = activity;
        this.userId = userId;
        this.message = message;
    }

    public final void handleResult(ParseObject connection, ParseException error) {
        this.activity.onChatQueried(userId, message, (Connection) connection, error);
    }

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object object, Throwable throwable) {
        // The object must be a Connection or null and the throwable a ParseException or null, or a
        // cast throws ClassCastException.
        this.handleResult((Connection) object, (ParseException) throwable);
    }

}
