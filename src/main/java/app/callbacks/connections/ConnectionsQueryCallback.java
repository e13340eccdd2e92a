package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Returns a Parse find result to the fragment's chat list along with the showAll flag captured
 * when the query started.
 */
public final class ConnectionsQueryCallback implements FindCallback {
    private final ConnectionsFragment listHost;
    private final boolean showAll;

    public ConnectionsQueryCallback(ConnectionsFragment chatsFragment, boolean showAll) {
        this.listHost = chatsFragment;
        this.showAll = showAll;
    }

    public final void handleResult(List recentChats, ParseException error) {
        this.listHost.onChatsLoaded(this.showAll, recentChats, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object obj, Throwable error) {
        this.handleResult((List) obj, (ParseException) error);
    }
}
