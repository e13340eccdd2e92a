package app.nearby;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import app.messaging.parse.User;

/**
 * Hands the fetched user and any error to the fragment's onUserSaved.
 */
public final class ProfileFetchCallback implements GetCallback {
    private final NearbyFragment presenter;

    public ProfileFetchCallback(NearbyFragment presenter) {
        this.presenter = presenter;
    }

    public final void onProfileFetched(ParseObject ignored0, ParseException ignored1) {
        presenter.onUserSaved((User) ignored0, ignored1);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        onProfileFetched(object, e);
    }

    @Override
    public final void done(Object ignored0, Throwable ignored1) {
        // A non-null error that is not a ParseException, or a result that is not a User, throws
        // ClassCastException here.
        onProfileFetched((User) ignored0, (ParseException) ignored1);
    }
}
