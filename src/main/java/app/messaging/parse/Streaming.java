/*
 * Wraps a row of the Parse "Streaming" class: its author pointer, a live view count and a
 * streaming flag.
 */
package app.messaging.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Streaming")
public class Streaming extends ParseObject {

    public Streaming() {
        super("_Automatic");
    }

    public static ParseQuery<Streaming> newQuery() {
        return new ParseQuery<>(Streaming.class);
    }

    public User getAuthor() {
        return (User) getParseObject("author");
    }

    public int getViewsLive() {
        // Returns the locally held count, 0 if unset; it can lag the server after other clients'
        // increments.
        return getInt("views_live");
    }

    public void incrementViewsLive(int amount) {
        // Applied as an increment on save, so a negative amount lowers the count without
        // overwriting other clients' changes.
        increment("views_live", amount);
    }

    public void setStreaming(boolean value) {
        put("streaming", value);
    }
}
