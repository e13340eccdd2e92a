/*
 * Delivers a single fetched Parse object, cast to LiveSession, together with any error, to
 * LiveStreamingActivity.onLiveSessionResult. The untyped done overload casts both arguments and
 * delegates to the typed one, so either entry point reaches the activity identically.
 */
package app.live.screens;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.live.LiveStreamingActivity;

import app.messaging.parse.LiveSession;

public final class LiveStreamLoadCallback implements GetCallback {
    private final LiveStreamingActivity activity;

    public LiveStreamLoadCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(ParseObject parseObject, ParseException e) {
        activity.onLiveSessionResult((LiveSession) parseObject, e);
    }

    @Override
    public final void done(Object result, Throwable e) {
        done((ParseObject) result, (ParseException) e);
    }
}
