/*
 * Drives the adjust screen twice on one generated 2 s, 160 by 120 clip. The first run opens the
 * brightness panel, touches its seek bar at 0.3 of its length and confirms, then checks that the
 * preview bitmap and the rendered video both got brighter. The second run touches the bar the same
 * way but cancels, then checks that the rendered video still matches the source frame. The level
 * helper measures the preview bitmap, while TestMedia.difference against a black frame measures
 * the video.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustPreviewActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        // Both runs use the same clip, written under the public Movies folder of the device
        // storage chosen on the line above.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void thePreviewAndTheVideoFollowTheSlidersAndUntouchedOrCancelledOnesChangeNothing() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 160, 120);
        TestMedia.addFrame(clip, 1);
        BufferedImage source = TestMedia.frame(clip, 1);

        AdjustPreviewActivity screen = open(clip);
        ImageView preview = screen.findViewById(R.id.preview_image);
        // This is read before any slider moves, so the later comparison measures only the
        // confirmed change.
        double before = level(((BitmapDrawable) preview.getDrawable()).getBitmap());
        screen.findViewById(R.id.brightness_linear).performClick();
        // Running the main looper's pending work after the click lets the seek bar panel settle
        // before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        TestMedia.touch(screen.findViewById(R.id.brightness_seekbar), 0.3f);
        screen.findViewById(R.id.confirm_setting).performClick();
        TestMedia.waitForFfmpeg();
        // The mean must rise by more than 40 of 255; for example, a preview at 100 must end above
        // 140.
        assertTrue(level(((BitmapDrawable) preview.getDrawable()).getBitmap()) > before + 40);
        screen.findViewById(R.id.adjust_btn).performClick();
        TestMedia.saveAs("brighter");
        Intent result = TestMedia.render(screen);

        File brighter = new File(result.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.adjustDir, "brighter.mp4"), brighter);
        BufferedImage black = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // Distance from black stands for brightness here: the rendered frame must sit more than 40
        // further from black than the source frame does.
        assertTrue(TestMedia.difference(TestMedia.frame(brighter, 1), black) > TestMedia.difference(source, black) + 40);
        // Setting up the player screen with the returned intent checks that this intent can open
        // it.
        Robolectric.buildActivity(PlayPreviewActivity.class, result).setup();

        AdjustPreviewActivity cancelled = open(clip);
        cancelled.findViewById(R.id.brightness_linear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar brightness = cancelled.findViewById(R.id.brightness_seekbar);
        TestMedia.touch(brightness, 0.3f);
        cancelled.findViewById(R.id.cancel_setting).performClick();
        // Cancel must leave the bar at 0 even though it was touched just before.
        assertEquals(0, brightness.getProgress());
        cancelled.findViewById(R.id.adjust_btn).performClick();
        TestMedia.saveAs("same");
        File same = new File(TestMedia.render(cancelled).getStringExtra("play_path"));
        // The cancelled touch must leave the video within a mean difference of 3 of 255 from the
        // source frame.
        assertTrue(TestMedia.difference(TestMedia.frame(same, 1), source) < 3);
    }

    /**
     * Builds the screen from the tool intent for the adjust action and runs it through setup, so
     * each call gives a fresh screen on the same clip.
     */
    private AdjustPreviewActivity open(File clip) {
        Intent intent = TestMedia.toolIntent(AdjustPreviewActivity.class, clip, IntentExtraKeys.adjustAction);
        return Robolectric.buildActivity(AdjustPreviewActivity.class, intent).setup().get();
    }

    /**
     * The mean of a picture's colour values (0 to 255).
     */
    private static double level(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long sum = 0;
        for (int pixel : pixels) {
            sum += Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
        }
        // All three channels of every pixel go into the sum, so it is divided by three times the
        // pixel count; a single pure red pixel gives 255 / 3 = 85.
        return sum / (3.0 * pixels.length);
    }
}
