/*
 * Parse GetCallback for a LiveSession lookup: done passes the fetched session or the error,
 * together with the listener given at construction, to LiveSession.notifyResult.
 */
package app.messaging.parse;

import com.parse.GetCallback;
import com.parse.ParseException;

public final class RelayCallback implements GetCallback<LiveSession> {
    /**
     * Fixed at construction, so reporting to a different listener needs a new RelayCallback.
     */
    private final LiveSession.LiveSessionListener listener;

    public RelayCallback(LiveSession.LiveSessionListener listener) {
        this.listener = listener;
    }

    public final void handleResult(LiveSession liveSession, ParseException e) {
        LiveSession.notifyResult(listener, liveSession, e);
    }

    @Override
    public final void done(LiveSession liveSession, ParseException e) {
        handleResult(liveSession, e);
    }
}
