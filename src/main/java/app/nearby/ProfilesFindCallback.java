/*
 * Adapts a Parse find query to the nearby screen: both done overloads route the result list and
 * the error through onProfilesFound to NearbyFragment.onSpotlightLoaded.
 */
package app.nearby;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

public final class ProfilesFindCallback implements FindCallback {
    private final NearbyFragment fragment;

    public ProfilesFindCallback(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    public final void onProfilesFound(List users, ParseException e) {
        fragment.onSpotlightLoaded(users, e);
    }

    @Override
    public final void done(List objects, ParseException e) {
        onProfilesFound(objects, e);
    }

    @Override
    public final void done(Object users, Throwable e) {
        // The casts let null through but throw ClassCastException for a non-List result or a
        // non-ParseException error.
        onProfilesFound((List) users, (ParseException) e);
    }
}
