package app.callbacks.connections;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import app.messaging.parse.Connection;
import app.messaging.parse.Message;

/**
 * Carries a string and message across a Connection lookup, passing them with the result to
 * ChatActivity.onChatActioned.
 */
public final class ChatActionCallback implements GetCallback {
    private final ChatActivity activity;
    private final String info;
    private final Message userInfo;

    public ChatActionCallback(ChatActivity activity, String str, Message info) {
        this.activity = activity;
        this.info = str;
        this.userInfo = info;
    }

    public final void handleResult(ParseObject user, ParseException error) {
        this.activity.onChatActioned(this.info, this.userInfo, (Connection) user, error);
    }

    @Override
    public final void done(ParseObject object, ParseException error) {
        handleResult(object, error);
    }

    @Override
    public final void done(Object obj, Throwable throwable) {
        // Null results cast through; other types throw ClassCastException.
        this.handleResult((Connection) obj, (ParseException) throwable);
    }
}
