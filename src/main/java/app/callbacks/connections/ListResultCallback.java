/*
 * Delivers a Parse list query's result and error to ConnectionsFragment.onSpotlightLoaded, with
 * both done overloads sharing handleResult.
 */
package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class ListResultCallback implements FindCallback {
    private final ConnectionsFragment listHost;

    public ListResultCallback(ConnectionsFragment listHost) {
        this.listHost = listHost;
    }

    public final void handleResult(List list, ParseException error) {
        listHost.onSpotlightLoaded(list, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object objects, Throwable error) {
        // Expects a List or null and a ParseException or null; any other type makes the cast throw
        // ClassCastException.
        handleResult((List) objects, (ParseException) error);
    }
}
