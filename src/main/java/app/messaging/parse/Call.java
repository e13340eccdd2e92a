/*
 * Wraps a row of the Parse "Calls" class, reading its duration, accepted and voice flags and
 * writing the duration; only the accepted check may reach the server first.
 */
package app.messaging.parse;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

@ParseClassName("Calls")
public class Call extends ParseObject {

    public Call() {
        // "_Automatic" makes the Parse SDK take the class name from the @ParseClassName
        // annotation.
        super("_Automatic");
    }

    public String getDuration() {
        return getString("duration");
    }

    public boolean isAccepted() {
        try {
            // fetchIfNeeded loads the object on the calling thread when its data is not yet local;
            // a failed fetch is printed and reads as not accepted.
            return fetchIfNeeded().getBoolean("accepted");
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isVoiceCall() {
        // Reads only local data; an unset flag gives false.
        return getBoolean("isVoiceCall");
    }

    public void setDuration(String value) {
        put("duration", value);
    }

}
