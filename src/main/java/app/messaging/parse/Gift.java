/*
 * Represents a row of the Parse "Gift" class, exposing its attached file, its credit value and an
 * unfiltered query over the class.
 */
package app.messaging.parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Gift")
public class Gift extends ParseObject {

    public Gift() {
        super("_Automatic");
    }

    public static ParseQuery<Gift> newQuery() {
        return new ParseQuery<>(Gift.class);
    }

    public ParseFile getFile() {
        try {
            // May fetch on the calling thread when data is not local; a missing field, a non-file
            // value or a failed fetch all give null.
            Object obj = fetchIfNeeded().get("file");
            return obj instanceof ParseFile ? (ParseFile) obj : null;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCredits() {
        // The key is capitalised as stored; an unset value reads as 0.
        return getInt("Credits");
    }

}
