/*
 * Renders and drives a two-thumb range bar over 0..maxValue. A press picks the nearer thumb, and
 * each drag step goes through setLeftProgress or setRightProgress, which clamp the value and hand
 * both ends to the listener. Up or cancel lets the thumb go. A playing-position marker is drawn
 * only between videoPlayingProgress and removeVideoStatusThumb and never reaches the listener.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Seekbar_custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar over 0..max milliseconds: two thumbs mark the start and end of the slice, kept at
 * least progressMinDiff apart, and a smaller marker shows the playing position. Every change of a
 * thumb is reported to the listener as (left, right).
 */
public class VideoSliceSeekBar2 extends View {
    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private SeekBarChangeListener seekBarChangeListener;
    /**
     * Upper end of the range in the caller's units; setMaxValue only redraws and does not re-clamp
     * thumbs that lie beyond a new, smaller maximum.
     */
    private int maxValue = 100;
    private int progressMinDiff = 0;
    private int leftProgress = 0;
    private int rightProgress = 0;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked = false;
    private boolean videoStatusShown = false;
    private int videoProgress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSliceSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        seekBarChangeListener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * Clamps against the current right thumb, so set the right thumb first: with maxValue 6000,
     * progressMinDiff 1000 and rightProgress still 0, setLeftProgress(1000) gives min(1000, -1000)
     * and then max(0, -1000) = 0.
     */
    public void setLeftProgress(int progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifyChanged();
    }

    public void setRightProgress(int progress) {
        // Example: maxValue 6000, left 1000, gap 1000, setRightProgress(1500) gives max(1500,
        // 2000) = 2000, then min(6000, 2000) = 2000. The maxValue cap is applied last, so it wins
        // over the gap.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifyChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** 1 for the left thumb, 2 for the right one, 0 when no thumb is held. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Takes a value in the same units as maxValue and does not clamp it; it only redraws and does
     * not call the listener.
     */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        videoStatusShown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusShown = false;
        invalidate();
    }

    private void notifyChanged() {
        invalidate();
        if (seekBarChangeListener != null) {
            seekBarChangeListener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float valueToX(int value) {
        // Linear scale: with maxValue 6000 and width 600, value 1500 lands at 150 px, and a
        // non-positive maximum puts everything at 0.
        return maxValue <= 0 ? 0 : (float) value * getWidth() / maxValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A blocked bar still returns true, so the gesture is consumed, but no thumb is selected
        // or moved.
        if (sliceBlocked) {
            return true;
        }
        // Touch x is clamped to the view and scaled: x 300 on a 600 px view with maxValue 6000
        // gives 0.5 × 6000 = 3000.
        int value = Math.round(Math.max(0, Math.min(1, event.getX() / getWidth())) * maxValue);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - valueToX(leftProgress));
                float toRight = Math.abs(event.getX() - valueToX(rightProgress));
                // Thumbs that meet are told apart by the side the press is on.
                boolean left = toLeft < toRight || (toLeft == toRight && event.getX() < valueToX(leftProgress));
                // A press only selects the nearer thumb; the thumb first moves on the next
                // ACTION_MOVE.
                selectedThumb = left ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(value);
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(value);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no thumb selected, moves that arrive before a new press change nothing.
                selectedThumb = SELECT_THUMB_NONE;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        // Thumbs are full height and a third of the height wide: on a 60 px bar the track spans y
        // 20..40 and each thumb is 20 px wide.
        float thumbHalf = height / 6;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, height / 3, getWidth(), height * 2 / 3, paint);
        paint.setColor(Color.rgb(255, 160, 0));
        canvas.drawRect(left, height / 3, right, height * 2 / 3, paint);
        paint.setColor(selectedThumb == SELECT_THUMB_LEFT ? Color.rgb(0, 150, 136) : Color.rgb(21, 101, 192));
        canvas.drawRect(left - thumbHalf, 0, left + thumbHalf, height, paint);
        paint.setColor(selectedThumb == SELECT_THUMB_RIGHT ? Color.rgb(0, 150, 136) : Color.rgb(21, 101, 192));
        canvas.drawRect(right - thumbHalf, 0, right + thumbHalf, height, paint);
        if (videoStatusShown) {
            paint.setColor(Color.RED);
            canvas.drawCircle(valueToX(videoProgress), height / 2, thumbHalf, paint);
        }
    }
}
