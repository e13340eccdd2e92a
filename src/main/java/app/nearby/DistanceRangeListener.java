/*
 * Mirrors the start thumb of a distance seek bar into a label and into the profile's
 * "distanceFilter" field on each range change; the end thumb value is not read, and tracking start
 * and stop do nothing.
 */
package app.nearby;

import android.widget.TextView;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import app.messaging.parse.User;
import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;
import com.valtevik.socializepoolando.ui.rangebar.RangeSeekBarListener;

import java.util.Locale;

public class DistanceRangeListener implements RangeSeekBarListener {
    public final TextView rangeText;
    public final User profile;

    public DistanceRangeListener(NearbyFragment nearbyFragment, TextView distanceRangeBar, User profile) {
        this.rangeText = distanceRangeBar;
        this.profile = profile;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float startScore, float endScore, boolean inPixels) {
        // The start value is cast to int, truncating toward zero (12.8 becomes 12), and passed as
        // the format argument of the distance_range_filter string resource.
        rangeText.setText(String.format(Locale.US, Application.getInstance().getString(R.string.distance_range_filter), (int) startScore));
        // put only sets the field on the local profile object; no save is made in this listener.
        profile.put("distanceFilter", (int) startScore);
    }

    @Override
    public void onStartTracking(RangeSeekBar rangeSeekBar, boolean leftThumb) {
    }

    @Override
    public void onStopTracking(RangeSeekBar rangeSeekBar, boolean leftThumb) {
    }
}
