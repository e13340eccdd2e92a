/*
 * Passes a Parse list query's result and error to ConnectionsFragment.onMatchesLoaded, with both
 * done overloads going through handleResult.
 */
package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class ListCallback implements FindCallback {
    private final ConnectionsFragment listHost;

    public ListCallback(ConnectionsFragment listHost) {
        this.listHost = listHost;
    }

    public final void handleResult(List list, ParseException error) {
        this.listHost.onMatchesLoaded(list, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object objects, Throwable error) {
        // A non-List result or a non-ParseException error makes the cast throw ClassCastException.
        handleResult((List) objects, (ParseException) error);
    }
}
