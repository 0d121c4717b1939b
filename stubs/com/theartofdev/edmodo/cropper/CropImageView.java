/*
 * Replacement for Android-Image-Cropper's CropImageView, which no registry here serves: the image
 * fitted into the view with a crop rectangle over it. Dragging inside the rectangle moves it,
 * dragging an edge or corner resizes it, and it always stays inside the image.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float touchRadius;
    private Bitmap bitmap;
    private final Rect cropRect = new Rect();
    private final Rect dragStartRect = new Rect();
    private final float[] dragStart = new float[2];
    private int dragged;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the bitmap with the crop rectangle over all of it; null clears the view.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The crop starts as the whole image; the library's starts inset from the edges by
        // default.
        if (bitmap != null)
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * The crop rectangle in the bitmap's pixels.
     */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    /**
     * Sets the crop rectangle (bitmap pixels) to the part of rect inside the image; a rect that
     * has no area inside the image is ignored. Every drag sets the rectangle through here.
     */
    public void setCropRect(Rect rect) {
        Rect inside = new Rect(rect);
        inside.sort();
        if (bitmap != null && inside.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(inside);
            invalidate();
        }
    }

    /**
     * The part of the bitmap inside the crop rectangle, or null while there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null)
            return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float[] point = {event.getX(), event.getY()};
        Matrix viewToImage = new Matrix();
        imageToView().invert(viewToImage);
        viewToImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = handleAt(event.getX(), event.getY());
                dragStartRect.set(cropRect);
                dragStart[0] = point[0];
                dragStart[1] = point[1];
                return dragged != 0;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int dx = Math.round(point[0] - dragStart[0]);
                int dy = Math.round(point[1] - dragStart[1]);
                Rect rect = new Rect(dragStartRect);
                if (dragged == MOVE) {
                    rect.offset(Math.max(-rect.left, Math.min(dx, bitmap.getWidth() - rect.right)),
                            Math.max(-rect.top, Math.min(dy, bitmap.getHeight() - rect.bottom)));
                } else {
                    if ((dragged & LEFT) != 0) rect.left += dx;
                    if ((dragged & RIGHT) != 0) rect.right += dx;
                    if ((dragged & TOP) != 0) rect.top += dy;
                    if ((dragged & BOTTOM) != 0) rect.bottom += dy;
                }
                // Edges may pass each other, because sort swaps them, and no minimum size holds,
                // unlike the library, which keeps a minimum crop window.
                setCropRect(rect);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        Matrix imageToView = imageToView();
        canvas.drawBitmap(bitmap, imageToView, paint);
        RectF crop = new RectF(cropRect);
        imageToView.mapRect(crop);
        canvas.save();
        canvas.clipOutRect(crop);
        canvas.drawColor(0x99000000);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(touchRadius / 8);
        paint.setColor(Color.WHITE);
        canvas.drawRect(crop, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Maps the bitmap's pixels into the view: the whole image, centred and as large as fits.
     */
    private Matrix imageToView() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                        getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /**
     * What a touch at (x, y) drags: the edges near it, the whole rectangle when it is inside and
     * away from the edges, or nothing (0).
     */
    private int handleAt(float x, float y) {
        RectF crop = new RectF(cropRect);
        imageToView().mapRect(crop);
        RectF reach = new RectF(crop);
        reach.inset(-touchRadius, -touchRadius);
        if (!reach.contains(x, y))
            return 0;
        int edges = 0;
        if (Math.abs(x - crop.left) < touchRadius) edges |= LEFT;
        else if (Math.abs(x - crop.right) < touchRadius) edges |= RIGHT;
        if (Math.abs(y - crop.top) < touchRadius) edges |= TOP;
        else if (Math.abs(y - crop.bottom) < touchRadius) edges |= BOTTOM;
        return edges == 0 ? MOVE : edges;
    }
}
