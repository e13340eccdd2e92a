/*
 * GetCallback for a Conversation lookup that also carries a caller-chosen User; done passes that
 * user, the conversation or error, and the listener to Conversation.notifyUserResult.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class UserCallback implements GetCallback<Conversation> {

    private final Conversation.UserListener listener;
    /**
     * Not used by the query; it is only handed through so the result handler learns which user the
     * lookup concerned.
     */
    private final User user;

    public UserCallback(Conversation.UserListener listener, User user) {
        this.listener = listener;
        this.user = user;
    }

    public final void handleResult(Conversation conversation, ParseException e) {
        Conversation.notifyUserResult(listener, user, conversation, e);
    }

    @Override
    public final void done(Conversation conversation, ParseException e) {
        handleResult(conversation, e);
    }

}
