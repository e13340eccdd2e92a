/*
 * Hands the streams found by the Following tab query, with any error, to
 * LiveBroadcastFragment.showFavorites. The untyped done overload casts its arguments and delegates
 * to the typed one.
 */
package app.live.screens;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class FavoritesFindCallback implements FindCallback {
    private final LiveBroadcastFragment fragment;

    public FavoritesFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(List list, ParseException e) {
        fragment.showFavorites(list, e);
    }

    @Override
    public final void done(Object result, Throwable e) {
        done((List) result, (ParseException) e);
    }
}
