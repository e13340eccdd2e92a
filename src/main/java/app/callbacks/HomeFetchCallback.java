/*
 * Hands a Parse single-object fetch result to HomeActivity.onUserFetched as a User. Both done
 * overloads route through handleResult, so the activity is reached the same way whichever one the
 * SDK calls.
 */
package app.callbacks;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.valtevik.socializepoolando.home.HomeActivity;

import app.messaging.parse.User;

public final class HomeFetchCallback implements GetCallback {
    private final HomeActivity activity;

    public HomeFetchCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public final void handleResult(ParseObject object, ParseException e) {
        activity.onUserFetched((User) object, e);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        handleResult(object, e);
    }

    @Override
    public final void done(Object object, Throwable throwable) {
        // A null object or throwable casts to null, so a failed or empty fetch still reaches the
        // activity with its error.
        this.handleResult((User) object, (ParseException) throwable);
    }
}
