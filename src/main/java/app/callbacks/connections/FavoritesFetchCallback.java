/*
 * Adapts a Parse find callback so that the result of a favorites query reaches
 * ConnectionsFragment.onFavoritesLoaded, together with the showLoading flag fixed when the
 * callback was built. Both done overloads funnel into handleResult.
 */
package app.callbacks.connections;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Delivers a find result to the fragment's favorites list with the showLoading flag captured at
 * query time.
 */
public final class FavoritesFetchCallback implements FindCallback {
    private final ConnectionsFragment listHost;
    private final boolean showLoading;

    public FavoritesFetchCallback(ConnectionsFragment listHost, boolean showLoading) {
        this.listHost = listHost;
        this.showLoading = showLoading;
    }

    public final void handleResult(List objects, ParseException error) {
        listHost.onFavoritesLoaded(showLoading, objects, error);
    }

    @Override
    public final void done(List objects, ParseException error) {
        handleResult(objects, error);
    }

    @Override
    public final void done(Object objects, Throwable error) {
        // A null error passes the cast unchanged, so a successful result reaches handleResult with
        // a null ParseException.
        handleResult((List) objects, (ParseException) error);
    }
}
