/*
 * Holds the log tag that Conversation.reportError passes to Log.e.
 */
package app.main.core.common;

public class LogTags {
    public static final String TAG = "myapp";
}
