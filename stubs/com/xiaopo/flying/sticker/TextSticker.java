/*
 * Replacement for the flying-sticker library's TextSticker, which no registry here serves: text
 * over a background drawable, in a box of the drawable's size (200x100 dp when it has none), at
 * the largest size up to the maximum that fits the box.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    /**
     * In pixels here, not in sp as in the library.
     */
    private static final int MIN_TEXT_SIZE = 6;

    private final float density;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        maxTextSize = textPaint.getTextSize();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * The text size, in pixels, that resizeText starts from.
     */
    public void setMaxTextSize(float size) {
        maxTextSize = size;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Lays the text out at the largest size, from the maximum down, whose lines fit the box.
     */
    public void resizeText() {
        int low = MIN_TEXT_SIZE;
        int high = Math.max(low, (int) maxTextSize);
        while (low < high) {
            int size = (low + high + 1) / 2;
            if (layoutAt(size).getHeight() <= getHeight())
                low = size;
            else
                high = size - 1;
        }
        layout = layoutAt(low);
    }

    private StaticLayout layoutAt(int size) {
        textPaint.setTextSize(size);
        return new StaticLayout(text, textPaint, getWidth(), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0
                ? drawable.getIntrinsicWidth() : Math.round(200 * density);
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0
                ? drawable.getIntrinsicHeight() : Math.round(100 * density);
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (layout == null)
            return;
        canvas.save();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
