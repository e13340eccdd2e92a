package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers a find result to the fragment's visits list, with the showAll flag captured when the
 * query was made.
 */
public final class VisitsFetchCallback implements FindCallback {
    private final ConnectionsFragment listHost;
    private final boolean showAll;

    public VisitsFetchCallback(ConnectionsFragment visitsFragment, boolean showAll) {
        this.listHost = visitsFragment;
        this.showAll = showAll;
    }

    public final void handleResult(List recentList, ParseException error) {
        this.listHost.onVisitsLoaded(this.showAll, recentList, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object obj, Throwable t) {
        this.handleResult((List) obj, (ParseException) t);
    }

}
