/*
 * Returns a Parse list query to ChatActivity.onConnectionsQueried, along with the showAll flag
 * chosen when the query started. Both done overloads route through handleResult.
 */
package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.valtevik.socializepoolando.home.connections.ChatActivity;

import java.util.List;

public final class ChatConnectionsQueryCallback implements FindCallback {
    private final ChatActivity activity;
    /**
     * Boxed, so it can be null; it is handed on as is.
     */
    private final Boolean showAll;

    public ChatConnectionsQueryCallback(ChatActivity activity, Boolean showAll) {
        this.activity = activity;
        this.showAll = showAll;
    }

    public final void handleResult(List messages, ParseException error) {
        this.activity.onConnectionsQueried(this.showAll, messages, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object objects, Throwable throwable) {
        // The objects must be a List or null, or the cast throws ClassCastException.
        this.handleResult((List) objects, (ParseException) throwable);
    }
}
