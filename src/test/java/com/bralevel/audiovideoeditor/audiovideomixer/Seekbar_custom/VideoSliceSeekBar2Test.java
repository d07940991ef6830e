/*
 * Tests the trim bar alone, measured and laid out 1000 px wide. With a max of 10000, each pixel is
 * worth 10 progress units. The listener keeps the last (left, right) pair reported, so the tests
 * check what a screen is told as well as the getters.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Seekbar_custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trim bar's rules: the nearer thumb moves, the bounds and the minimum gap hold. */
@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBar2Test {
    private VideoSliceSeekBar2 bar;
    private int[] reported;

    @Before
    public void setUp() {
        bar = new VideoSliceSeekBar2(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 40);
        bar.setSeekBarChangeListener((left, right) -> reported = new int[]{left, right});
        // The listener is set before the progresses, so it has already reported 0 and 10000 before
        // any touch.
        bar.setMaxValue(10000);
        bar.setLeftProgress(0);
        bar.setRightProgress(10000);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void dragMovesTheNearerThumbAndReportsIt() {
        assertArrayEquals(new int[]{0, 10000}, reported);
        touch(MotionEvent.ACTION_DOWN, 900);
        // x 900 is nearer the right thumb at 1000 than the left at 0, so thumb 2 is taken; 1 is
        // the left thumb and 0 means none.
        assertEquals(2, bar.getSelectedThumb());
        touch(MotionEvent.ACTION_MOVE, 600);
        // x 600 × 10 = 6000.
        assertArrayEquals(new int[]{0, 6000}, reported);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(0, bar.getSelectedThumb());

        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(1, bar.getSelectedThumb());
        touch(MotionEvent.ACTION_MOVE, 250);
        assertArrayEquals(new int[]{2500, 6000}, reported);
        assertEquals(2500, bar.getLeftProgress());
        assertEquals(6000, bar.getRightProgress());
    }

    @Test
    public void boundsAndMinimumGapHold() {
        bar.setProgressMinDiff(1000);
        touch(MotionEvent.ACTION_DOWN, 0);
        // A move left of the bar keeps the left thumb at 0.
        touch(MotionEvent.ACTION_MOVE, -50);
        assertEquals(0, bar.getLeftProgress());
        touch(MotionEvent.ACTION_UP, 0);
        bar.setRightProgress(4000);
        touch(MotionEvent.ACTION_DOWN, 10);
        // With the right thumb at 4000 and a minimum gap of 1000, dragging the left thumb toward
        // 9000 stops it at 4000 − 1000 = 3000.
        touch(MotionEvent.ACTION_MOVE, 900);
        assertArrayEquals(new int[]{3000, 4000}, reported);
        touch(MotionEvent.ACTION_UP, 900);

        touch(MotionEvent.ACTION_DOWN, 400);
        // Down at x 400 lands on the right thumb at 4000. Dragging past the end stops it at the
        // max of 10000, and a setter value above the max is held at 10000 too.
        touch(MotionEvent.ACTION_MOVE, 1200);
        assertEquals(10000, bar.getRightProgress());
        bar.setRightProgress(20000);
        assertEquals(10000, bar.getRightProgress());
    }

    @Test
    public void blockedBarDoesNotMove() {
        bar.setSliceBlocked(true);
        touch(MotionEvent.ACTION_DOWN, 900);
        touch(MotionEvent.ACTION_MOVE, 500);
        // While blocked, a touch selects no thumb and the right progress stays at the max.
        assertEquals(0, bar.getSelectedThumb());
        assertEquals(10000, bar.getRightProgress());
    }
}
