/*
 * Replacement for the flying-sticker library's StickerView, which no registry here serves: a frame
 * that draws its stickers over its children. A new sticker comes in centred, shrunk to at most
 * half the view; unless the view is locked, a finger drags the sticker it touches, kept inside the
 * view when the view is constrained.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private boolean locked;
    private boolean constrained;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        // A view that is not laid out yet (width or height 0) gets the sticker at its origin and
        // unscaled in this stub, while the library's StickerView waits for layout before placing
        // it.
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(),
                    getHeight() / 2f / sticker.getHeight()));
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                    (getHeight() - sticker.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /**
     * Removes the sticker last added or touched.
     */
    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Only one-finger dragging is handled here; the library's StickerView also zooms and rotates
     * the current sticker with two fingers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentSticker = stickerAt(x, y);
                lastX = x;
                lastY = y;
                return currentSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (constrained) {
                        RectF bounds = bounds(currentSticker);
                        dx = Math.max(-bounds.left, Math.min(dx, getWidth() - bounds.right));
                        dy = Math.max(-bounds.top, Math.min(dy, getHeight() - bounds.bottom));
                    }
                    currentSticker.matrix.postTranslate(dx, dy);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The topmost sticker under (x, y), or null.
     */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (bounds(stickers.get(i)).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    private RectF bounds(Sticker sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.matrix.mapRect(bounds);
        return bounds;
    }
}
