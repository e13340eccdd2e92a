/*
 * Routes the Nearby tab's stream query result and error to LiveBroadcastFragment.showNearby. The
 * untyped done overload casts its arguments and delegates to the typed one.
 */
package app.live.screens;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class NearbyFindCallback implements FindCallback {
    private final LiveBroadcastFragment fragment;

    public NearbyFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(List list, ParseException e) {
        fragment.showNearby(list, e);
    }

    @Override
    public final void done(Object result, Throwable e) {
        done((List) result, (ParseException) e);
    }
}
