package com.theartofdev.edmodo.cropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void theCropRectangleStaysInsideTheImage() {
        // A 100x50 image in a 200x200 view is drawn twice its size, from (0, 50) to (200, 150).
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));

        drag(view, 200, 150, 100, 100);
        assertEquals(new Rect(0, 0, 50, 25), view.getCropRect());
        drag(view, 50, 75, 1000, 1000);
        assertEquals(new Rect(50, 25, 100, 50), view.getCropRect());
        assertEquals(25, view.getCroppedImage().getHeight());
        drag(view, 100, 100, -500, -500);
        assertEquals(new Rect(0, 0, 100, 50), view.getCropRect());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
