package com.app.videoeditor.videoallinone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.videoeditor.videoallinone.R;

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs that select a range of Long values between its minimum and maximum
 * (0 to 100 until they are set). A touch drags the thumb nearer to it: the range-point listener
 * hears each move and the final-value listener hears the range once the finger lifts.
 */
public class VideoAllInOneRangeSeekbar extends View {

    /**
     * Shared by every shape in onDraw, which sets its colour before each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;
    private int barColor = Color.LTGRAY;
    private int barHighlightColor;
    private final int thumbColor;
    /**
     * Invariant kept by setSelectedValues: minValue ≤ selectedMinValue ≤ selectedMaxValue ≤
     * maxValue.
     */
    private long minValue = 0;
    private long maxValue = 100;
    private long selectedMinValue = 0;
    private long selectedMaxValue = 100;
    /**
     * Which thumb the current gesture moves. It is chosen on ACTION_DOWN and kept until the finger
     * lifts.
     */
    private boolean draggingMin;
    private OnRangePointChangeListener rangePointChangeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public VideoAllInOneRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A thumb radius of 10 dp and a bar height of 4 dp, both in pixels.
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        barHighlightColor = ContextCompat.getColor(context, R.color.colorPrimary);
        thumbColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    /**
     * Sets the lowest value; the selection becomes the whole range.
     */
    public void setMinValue(float value) {
        // The cast truncates, so 12.9 becomes 12. The two setters don't check each other: a min
        // above the max leaves a negative span, and xOf then puts both thumbs at the bar's left.
        minValue = (long) value;
        selectedMinValue = minValue;
        selectedMaxValue = maxValue;
        invalidate();
    }

    /**
     * Sets the highest value; the selection becomes the whole range.
     */
    public void setMaxValue(float value) {
        // The cast truncates: 59999.7 becomes 59999.
        maxValue = (long) value;
        selectedMinValue = minValue;
        selectedMaxValue = maxValue;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setBarHighlightColor(int color) {
        barHighlightColor = color;
        invalidate();
    }

    /**
     * Boxed as a Long.
     */
    public Number getSelectedMinValue() {
        return selectedMinValue;
    }

    public Number getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setOnRangePointChangeListener(OnRangePointChangeListener listener) {
        rangePointChangeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /**
     * Moves the thumbs to min and max, kept within the bar's range with min at most max, and tells
     * the range-point listener; when the drag is finished the final-value listener hears them too.
     * Every drag moves the thumbs through here.
     */
    public void setSelectedValues(long min, long max, boolean finished) {
        // Min is clamped into [minValue, maxValue], then max into [selectedMin, maxValue]. With a
        // range of 0–100, (120, 50) gives 100 and 100.
        selectedMinValue = Math.max(minValue, Math.min(min, maxValue));
        selectedMaxValue = Math.max(selectedMinValue, Math.min(max, maxValue));
        invalidate();
        // The listener hears every call, including those made from outside a drag.
        if (rangePointChangeListener != null)
            rangePointChangeListener.onRangePointChanged(selectedMinValue, selectedMaxValue);
        if (finished && finalValueListener != null)
            finalValueListener.onFinalValue(selectedMinValue, selectedMaxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pixel distance from the touch to each thumb.
                float toMin = Math.abs(x - xOf(selectedMinValue));
                float toMax = Math.abs(x - xOf(selectedMaxValue));
                // On a tie (thumbs on one spot) the side of the touch picks the thumb.
                draggingMin = toMin < toMax || (toMin == toMax && x < xOf(selectedMinValue));
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Already clamped to the bar's range by valueAt.
                long value = valueAt(x);
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP;
                // The dragged thumb stops at the other one, so the thumbs can meet but never
                // cross.
                if (draggingMin)
                    setSelectedValues(Math.min(value, selectedMaxValue), selectedMaxValue, finished);
                else
                    setSelectedValues(selectedMinValue, Math.max(value, selectedMinValue), finished);
                return true;
            default:
                // Other actions, such as CANCEL, go to View, so a cancelled drag brings no final
                // value.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits a thumb's diameter plus padding; the width takes what the parent offers.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical centre of the padded area.
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = xOf(selectedMinValue);
        float maxX = xOf(selectedMaxValue);
        paint.setColor(barColor);
        // Draw order matters: the full bar, then the highlight between the thumbs, then the thumbs
        // on top.
        canvas.drawRect(barLeft(), centerY - barHeight / 2, barRight(), centerY + barHeight / 2, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    private float barLeft() {
        // Inset by the thumb radius, so a thumb at either end stays inside the view.
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(long value) {
        long span = maxValue - minValue;
        // With a bar from 20 to 220 px and a range of 0–1000, the value 250 maps to 20 + 200 × 250
        // / 1000 = 70. An empty or negative span puts everything at the left end.
        return span <= 0 ? barLeft() : barLeft() + (barRight() - barLeft()) * (value - minValue) / span;
    }

    /**
     * The value under x; a touch beyond either end gives that end's value.
     */
    private long valueAt(float x) {
        float width = barRight() - barLeft();
        // Before layout the width can be zero or negative; the fraction is then 0, which gives
        // minValue.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - barLeft()) / width));
        // Done in double so long ranges keep their precision. A range of 0–60000 at fraction 0.5
        // gives 30000.
        return minValue + Math.round(fraction * (double) (maxValue - minValue));
    }
}
