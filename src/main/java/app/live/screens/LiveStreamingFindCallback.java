/*
 * Passes a Parse find result and its error to LiveStreamingActivity.onQueryResult. The untyped
 * done overload casts both arguments and calls the typed one, so either entry point reaches the
 * activity identically.
 */
package app.live.screens;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;

import java.util.List;

public final class LiveStreamingFindCallback implements FindCallback {
    private final LiveStreamingActivity activity;

    public LiveStreamingFindCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(List list, ParseException e) {
        activity.onQueryResult(list, e);
    }

    @Override
    public final void done(Object result, Throwable e) {
        done((List) result, (ParseException) e);
    }
}
