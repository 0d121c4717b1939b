/*
 * Checks the range bar's touch handling on a bar laid out by hand at 220x40 px over 0-10000 ms. A
 * first drag moves the start thumb to the middle, and a second drags the end thumb across the
 * start and releases it past the right edge. The listeners record every pair as Number, so the
 * assertions also prove the values arrive boxed as Long, in start-end order and clamped to the
 * bounds.
 */
package com.app.videoeditor.videoallinone.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAllInOneRangeSeekbarTest {

    @Test
    public void dragsReportLongValuesInOrderAndWithinTheBounds() {
        // 220 px wide with 10 px thumbs: the bar runs from x 10 (0 ms) to x 210 (10000 ms).
        VideoAllInOneRangeSeekbar bar = new VideoAllInOneRangeSeekbar(RuntimeEnvironment.getApplication(), null);
        // The bar is never attached to a window, so it is measured and laid out by hand to fix the
        // pixel positions used below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 220, 40);
        bar.setMinValue(0);
        bar.setMaxValue(10000);
        // Arrays.asList(5000L, ...) equals these lists only when the bar reports Long, since
        // Integer 5000 is not equal to Long 5000.
        final List<Number> moved = new ArrayList<>();
        final List<Number> released = new ArrayList<>();
        bar.setOnRangePointChangeListener((min, max) -> moved.addAll(Arrays.asList(min, max)));
        bar.setOnRangeSeekbarFinalValueListener((min, max) -> released.addAll(Arrays.asList(min, max)));

        touch(bar, MotionEvent.ACTION_DOWN, 12);
        // The press at x 12 grabs the start thumb, and the release at x 110 maps to (110 - 10) /
        // 200 * 10000 = 5000 ms.
        touch(bar, MotionEvent.ACTION_UP, 110);
        assertEquals(Arrays.<Number>asList(5000L, 10000L), released);
        // The end thumb dragged past the start stops there, and released off the bar takes the end.
        touch(bar, MotionEvent.ACTION_DOWN, 205);
        // x 20 maps to 500 ms, but the end thumb stops at the start's 5000. Entries 2 and 3 are
        // the pair this move reports.
        touch(bar, MotionEvent.ACTION_MOVE, 20);
        assertEquals(Arrays.<Number>asList(5000L, 5000L), moved.subList(2, 4));
        // x 400 lies beyond the bar's end at x 210, so the end thumb clamps to 10000.
        touch(bar, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.<Number>asList(5000L, 10000L, 5000L, 10000L), released);
        assertEquals(10000L, bar.getSelectedMaxValue());
    }

    private static void touch(View view, int action, float x) {
        // y 20 is half way down the 40 px bar, and both event times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }
}
