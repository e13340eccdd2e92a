/*
 * Adapts a Parse get query for a Conversation to a Conversation.ChatListener: the SDK calls done
 * with the result or error, and both go unchanged to Conversation.notifyChatResult with the stored
 * listener.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class ChatCallback implements GetCallback<Conversation> {

    private final Conversation.ChatListener listener;

    public ChatCallback(Conversation.ChatListener listener) {
        this.listener = listener;
    }

    public final void handleResult(Conversation conversation, ParseException e) {
        Conversation.notifyChatResult(listener, conversation, e);
    }

    @Override
    public final void done(Conversation conversation, ParseException e) {
        handleResult(conversation, e);
    }

}
