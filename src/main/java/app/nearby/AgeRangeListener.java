/*
 * Keeps a label and the profile's preferred age range in step with a range seek bar: on each range
 * change both thumb values are written, as whole numbers, into the label as "min - max" and into
 * the profile's minimum and maximum age preferences, while tracking start and stop are ignored.
 */
package app.nearby;

import android.widget.TextView;

import app.messaging.parse.User;
import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;
import com.valtevik.socializepoolando.ui.rangebar.RangeSeekBarListener;

import java.util.Locale;

public class AgeRangeListener implements RangeSeekBarListener {
    public final TextView rangeText;
    public final User profile;

    public AgeRangeListener(NearbyFragment nearbyFragment, TextView nearbyAgeRangeText, User profile) {
        this.rangeText = nearbyAgeRangeText;
        this.profile = profile;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, float startValue, float endValue, boolean inPixels) {
        // Casting truncates toward zero, so thumbs at 18.9 and 35.2 show "18 - 35" and store 18
        // and 35; Locale.US keeps the digits ASCII on any device locale.
        rangeText.setText(String.format(Locale.US, "%d - %d", (int) startValue, (int) endValue));
        profile.setPrefMinAge((int) startValue);
        profile.setPrefMaxAge((int) endValue);
    }

    @Override
    public void onStartTracking(RangeSeekBar rangeSeekBar, boolean leftThumb) {

    }

    @Override
    public void onStopTracking(RangeSeekBar rangeSeekBar, boolean leftThumb) {
    }
}
