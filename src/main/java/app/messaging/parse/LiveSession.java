package app.messaging.parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * One row a follow: from_author follows to_author.
 */
@ParseClassName("LiveSession")
public class LiveSession extends ParseObject {

    public interface LiveSessionListener {

        void onFollowError(ParseException e);

        void onFollowStateChanged(boolean isFollowing);

    }

    public LiveSession() {
        super("_Automatic");
    }

    public static ParseQuery<LiveSession> getQuery() {
        return ParseQuery.getQuery(LiveSession.class);
    }

    /**
     * A found session means following. OBJECT_NOT_FOUND means not following; every other code
     * goes to onFollowError.
     */
    public static void notifyResult(LiveSessionListener listener, LiveSession liveSession, ParseException e) {
        if (liveSession != null) {
            listener.onFollowStateChanged(true);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onFollowStateChanged(false);
        } else {
            listener.onFollowError(e);
        }
    }
}
