package app.live.screens;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Routes the popular tab's query result to showPopular, whether it failed or not.
 */
public final class PopularFindCallback implements FindCallback {
    private final LiveBroadcastFragment fragment;

    public PopularFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(List list, ParseException e) {
        fragment.showPopular(list, e);
    }

    @Override
    public final void done(Object result, Throwable e) {
        done((List) result, (ParseException) e);
    }
}
