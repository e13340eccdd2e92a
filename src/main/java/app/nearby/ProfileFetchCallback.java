/*
 * Adapts a Parse single-object fetch to the nearby screen: both done overloads funnel into
 * onProfileFetched, which casts the result to User and hands it, with any error, to
 * NearbyFragment.onUserSaved.
 */
package app.nearby;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.messaging.parse.User;

public final class ProfileFetchCallback implements GetCallback {
    private final NearbyFragment fragment;

    public ProfileFetchCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    public final void onProfileFetched(ParseObject user, ParseException e) {
        fragment.onUserSaved((User) user, e);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        onProfileFetched(object, e);
    }

    @Override
    public final void done(Object user, Throwable e) {
        // Null values pass through the casts unchanged; a non-null object of another type throws
        // ClassCastException.
        onProfileFetched((User) user, (ParseException) e);
    }
}
