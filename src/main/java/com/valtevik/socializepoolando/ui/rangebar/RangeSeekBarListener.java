package com.valtevik.socializepoolando.ui.rangebar;

import com.valtevik.socializepoolando.modules.rangeBarView.RangeSeekBar;

/**
 * Hears a RangeSeekBar: its values as they change, and when a thumb is taken and let go.
 */
public interface RangeSeekBarListener {

    void onRangeChanged(RangeSeekBar rangeSeekBar, float startValue, float endValue, boolean fromUser);

    void onStartTracking(RangeSeekBar rangeSeekBar, boolean leftThumb);

    void onStopTracking(RangeSeekBar rangeSeekBar, boolean leftThumb);
}
