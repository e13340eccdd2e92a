package app.nearby;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

/**
 * Forwards the found list and any error to the fragment's onSpotlightLoaded.
 */
public final class ProfilesFindCallback implements FindCallback {
    private final NearbyFragment presenter;

    public ProfilesFindCallback(NearbyFragment presenter) {
        this.presenter = presenter;
    }

    public final void onProfilesFound(List ignored0, ParseException ignored1) {
        presenter.onSpotlightLoaded(ignored0, ignored1);
    }

    @Override
    public final void done(List objects, ParseException e) {
        onProfilesFound(objects, e);
    }

    @Override
    public final void done(Object ignored0, Throwable ignored1) {
        // The list stays raw and unchecked; an error that is not a ParseException throws
        // ClassCastException.
        onProfilesFound((List) ignored0, (ParseException) ignored1);
    }
}
