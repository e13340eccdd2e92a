/*
 * Keeps a range label and the user's preferred age bounds in step with a range seek bar. Each
 * range change rewrites the text and both preferences, while tracking start and stop do nothing.
 */
package app.encounters.callbacks;

import android.widget.TextView;

import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;

import com.valtevik.socializepoolando.ui.rangebar.RangeSeekBarListener;

import app.messaging.parse.User;

import java.util.Locale;

public class SeekBarListener implements RangeSeekBarListener {
  public final TextView rangeText;
  public final User user;

  public SeekBarListener(EncountersFragment fragment, TextView text, User user) {
    rangeText = text;
    this.user = user;
  }

  @Override
  public void onRangeChanged(RangeSeekBar rsb, float minValue, float maxValue, boolean fromUser) {
    // The int casts truncate, so a range of 24.9 to 40.2 shows as "24 - 40" and stores 24 and 40.
    // Locale.US keeps the digits ASCII whatever the device locale.
    rangeText.setText(String.format(Locale.US, "%d - %d", (int) minValue, (int) maxValue));
    user.setPrefMinAge((int) minValue);
    user.setPrefMaxAge((int) maxValue);
  }

  @Override
  public void onStartTracking(RangeSeekBar rsb, boolean fromUser) {

  }

  @Override
  public void onStopTracking(RangeSeekBar rsb, boolean fromUser) {

  }
}
