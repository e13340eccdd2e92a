package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers a find result to the fragment's visits list, with the showLoading flag captured when the
 * query was made.
 */
public final class VisitsFetchCallback implements FindCallback {
    private final ConnectionsFragment listHost;
    private final boolean showLoading;

    public VisitsFetchCallback(ConnectionsFragment listHost, boolean showLoading) {
        this.listHost = listHost;
        this.showLoading = showLoading;
    }

    public final void handleResult(List recentList, ParseException error) {
        this.listHost.onVisitsLoaded(this.showLoading, recentList, error);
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
