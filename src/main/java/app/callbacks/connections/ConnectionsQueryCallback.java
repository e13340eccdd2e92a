package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Returns a Parse find result to the fragment's chat list along with the showLoading flag captured
 * when the query started.
 */
public final class ConnectionsQueryCallback implements FindCallback {
    private final ConnectionsFragment listHost;
    private final boolean showLoading;

    public ConnectionsQueryCallback(ConnectionsFragment listHost, boolean showLoading) {
        this.listHost = listHost;
        this.showLoading = showLoading;
    }

    public final void handleResult(List recentChats, ParseException error) {
        this.listHost.onChatsLoaded(this.showLoading, recentChats, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object objects, Throwable error) {
        this.handleResult((List) objects, (ParseException) error);
    }
}
