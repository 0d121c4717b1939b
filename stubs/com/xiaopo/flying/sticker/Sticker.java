/*
 * Replacement for the flying-sticker library's Sticker, which no registry here serves: something
 * drawn on a StickerView, placed there by its matrix.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker into (0, 0, width, height); the view applies the matrix.
     */
    abstract void draw(Canvas canvas);
}
