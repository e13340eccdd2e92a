/*
 * Passes the list and error from a Parse find query to LikedYouActivity.onLikedYouLoaded. The
 * untyped done overload casts both arguments and delegates to the typed one, so both entry points
 * reach the activity the same way.
 */
package app.encounters.callbacks;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.valtevik.socializepoolando.home.encounters.LikedYouActivity;

import java.util.List;

public final class LikedYouCallback implements FindCallback {
    private final LikedYouActivity activity;

    public LikedYouCallback(LikedYouActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(List list, ParseException e) {
        activity.onLikedYouLoaded(list, e);
    }

    @Override
    public final void done(Object objects, Throwable e) {
        done((List) objects, (ParseException) e);
    }
}
