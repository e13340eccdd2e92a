/*
 * Draws a grey track with a colored section and round thumbs, and turns touches into values
 * between min and max. Every value change, from code or touch, passes through the private
 * setValue: it clamps and rounds the values, redraws the view and tells the listener, with a flag
 * for whether a touch caused it. On touch down, the nearer thumb is picked; down and move events
 * drag it; up or cancel ends tracking. In single-thumb mode the end is held at max and only the
 * start moves.
 */
package com.valtevik.socializepoolando.modules.rangeBarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.ui.rangebar.RangeSeekBarListener;

/**
 * A slider with two thumbs, start and end, over whole values from min to max; with one thumb only
 * the start moves. Each change goes to the listener.
 */
public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Range 0 to 100 until setRange is called; after setValue, start and end hold whole numbers
     * with min ≤ start ≤ end ≤ max.
     */
    private float min = 0, max = 100, start = 0, end = 100;
    private boolean singleThumb, trackingLeft;
    private RangeSeekBarListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The current start and end are neither clamped to the new bounds nor redrawn until the next
     * setValue.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Switching mode changes neither values nor drawing; the end moves to max on the next
     * setValue.
     */
    public void setSingleThumb(boolean singleThumb) {
        this.singleThumb = singleThumb;
    }

    public void setOnRangeChangedListener(RangeSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Changes made from code reach the listener with fromUser false.
     */
    public void setValue(float start, float end) {
        setValue(start, end, false);
    }

    private void setValue(float start, float end, boolean fromUser) {
        // The end is clamped first so the start can be limited by it; with range 0 to 100,
        // setValue(70.4, 40.6) gives end 41, and then start min(41, 70.4) = 41.
        this.end = singleThumb ? max : Math.round(Math.max(min, Math.min(max, end)));
        this.start = Math.round(Math.max(min, Math.min(this.end, start)));
        invalidate();
        // The listener is called on every call, even when rounding leaves both values as they
        // were.
        if (listener != null) {
            listener.onRangeChanged(this, this.start, this.end, fromUser);
        }
    }

    public float getStartValue() {
        return start;
    }

    public float getEndValue() {
        return end;
    }

    /**
     * Each thumb's radius is half the view height, so a thumb fills the height exactly.
     */
    private float radius() {
        return getHeight() / 2f;
    }

    /**
     * Maps a value to an x position that keeps a thumb radius clear at both ends; width 220 and
     * height 20 give radius 10 and a 200 px track, so 25 in a 0 to 100 range maps to 10 + 200 ×
     * 0.25 = 60.
     */
    private float toX(float value) {
        return radius() + (getWidth() - 2 * radius()) * (value - min) / (max - min);
    }

    /**
     * Inverse of toX; a touch beyond either end gives a value outside the range, which setValue
     * then clamps.
     */
    private float toValue(float x) {
        return min + (max - min) * (x - radius()) / (getWidth() - 2 * radius());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 24 dp scaled by screen density, unless the parent's measure spec limits it;
        // width takes the default from the spec.
        int height = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The track's stroke is a third of the thumb radius, which keeps it thinner than the
        // thumbs.
        paint.setStrokeWidth(radius() / 3);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_24));
        canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // In single-thumb mode the colored section runs from min to the one thumb; otherwise it
        // runs between the two thumbs.
        canvas.drawLine(toX(singleThumb ? min : start), y, toX(singleThumb ? start : end), y, paint);
        canvas.drawCircle(toX(start), y, radius(), paint);
        if (!singleThumb) {
            canvas.drawCircle(toX(end), y, radius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A tie in distance picks the start thumb; in single-thumb mode the start is
                // always the one tracked.
                trackingLeft = singleThumb || Math.abs(value - start) <= Math.abs(value - end);
                if (listener != null) {
                    listener.onStartTracking(this, trackingLeft);
                }
                // falls through: the thumb moves to where it was taken
            case MotionEvent.ACTION_MOVE:
                if (trackingLeft) {
                    setValue(value, end, true);
                } else {
                    // Clamping the end to no less than start keeps the end thumb from passing the
                    // start; the start's own limit comes from setValue's clamp.
                    setValue(start, Math.max(value, start), true);
                }
                // Returning true for down claims the gesture, so the move, up and cancel events
                // that follow reach this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTracking(this, trackingLeft);
                }
                return true;
            default:
                // Other actions, such as a second pointer, get the View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
