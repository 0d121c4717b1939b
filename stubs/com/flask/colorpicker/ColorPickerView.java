/*
 * Replacement for the QuadFlask colour picker's wheel, which no registry here serves: rings of
 * colour dots (the flower wheel), hue around the centre and saturation outwards, density rings of
 * them. A touch selects the dot under it; a ring marks the selected colour.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * The library's enum also has CIRCLE, while this stub offers only FLOWER.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;
    private final OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.density = Math.max(2, density);
        this.selectedColor = initialColor;
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / ringSpacing()));
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        int hues = huesOn(ring);
        selectedColor = colorOf(ring, (int) Math.round(angle * hues / 360) % hues);
        if (listener != null)
            listener.onColorSelected(selectedColor);
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(240 * getResources().getDisplayMetrics().density);
        size = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float spacing = ringSpacing();
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            int hues = huesOn(ring);
            for (int index = 0; index < hues; index++) {
                double angle = Math.toRadians(index * 360.0 / hues);
                paint.setColor(colorOf(ring, index));
                canvas.drawCircle(centerX + (float) (ring * spacing * Math.cos(angle)),
                        centerY + (float) (ring * spacing * Math.sin(angle)), spacing * 0.4f, paint);
            }
        }
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor, hsv);
        double angle = Math.toRadians(hsv[0]);
        float radius = hsv[1] * (density - 1) * spacing;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(spacing * 0.15f);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(centerX + (float) (radius * Math.cos(angle)),
                centerY + (float) (radius * Math.sin(angle)), spacing * 0.5f, paint);
    }

    private float ringSpacing() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    /**
     * One dot in the centre, then about six more on each ring outwards.
     */
    private int huesOn(int ring) {
        return ring == 0 ? 1 : 6 * ring;
    }

    private int colorOf(int ring, int index) {
        return Color.HSVToColor(new float[]{index * 360f / huesOn(ring), ring / (float) (density - 1), 1f});
    }
}
