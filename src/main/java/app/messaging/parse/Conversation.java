package app.messaging.parse;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.main.core.common.LogTags;

@ParseClassName("Conversation")
public class Conversation extends ParseObject {

    public interface ChatListener {

        void onError(ParseException e);

        void onFound(Conversation conversation);

        void onNotFound();

    }

    public interface UserListener {

        void onError(ParseException e);

        /**
         * conversation is null when the user has none yet.
         */
        void onResult(User user, Conversation conversation);

    }

    public Conversation() {
        super("_Automatic");
    }

    /**
     * A non-null conversation wins whatever e holds. OBJECT_NOT_FOUND leads to onNotFound and
     * every other code to onError.
     */
    public static void notifyChatResult(ChatListener chatListener, Conversation conversation, ParseException e) {
        if (conversation != null) {
            chatListener.onFound(conversation);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            chatListener.onNotFound();
        } else {
            chatListener.onError(e);
        }
    }

    /**
     * The user given to UserCallback comes back with the result. A missing conversation is an
     * ordinary null result; other errors go to onError.
     */
    public static void notifyUserResult(UserListener userListener, User user, Conversation conversation, ParseException e) {
        if (conversation != null) {
            userListener.onResult(user, conversation);
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            userListener.onResult(user, null);
        } else {
            userListener.onError(e);
        }
    }

    /**
     * For results nobody waits on: only an error is logged.
     */
    public static void reportError(Conversation conversation, ParseException e) {
        if (e != null) {
            Log.e(LogTags.TAG, "conversation: " + e.getMessage(), e);
        }
    }
}
