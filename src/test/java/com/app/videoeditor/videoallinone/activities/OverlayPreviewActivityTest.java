/*
 * Checks OverlayPreviewActivity from choice to render. Done with no colour chosen shows a toast
 * and starts nothing. Tapping the first colour and setting opacity to 50 tints the preview bitmap.
 * Saving passes the colour to VideoEffectProgressActivity, whose output in colorOverlayDir carries
 * the same tint. Native graphics mode makes Robolectric draw real pixels, so getPixel reads the
 * actual colours.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayPreviewActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void theChosenColourAndOpacityTintThePreviewAndTheVideo() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 4, 320, 240);
        TestMedia.addFrame(clip, 2000000);
        Intent intent = TestMedia.toolIntent(OverlayPreviewActivity.class, clip);
        OverlayPreviewActivity activity = Robolectric.buildActivity(OverlayPreviewActivity.class, intent).setup().get();
        // Done before any colour is picked is refused with a toast.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(activity.getString(R.string.select_any_color),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView colours = activity.findViewById(R.id.effect_recycler);
        // The first colour is red, as the "#FF0000" extra later shows; the preview render must
        // finish before opacity changes.
        colours.getChildAt(0).performClick();
        TestMedia.waitForFfmpeg();
        SeekBar opacity = activity.findViewById(R.id.opacityseekbar);
        opacity.setProgress(50);
        // setProgress alone does not end a drag, so the stop-tracking callback is fired by hand to
        // apply the opacity.
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        TestMedia.waitForFfmpeg();
        // The white bar at the top right of the clip's frame turns pink under half-opaque red.
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview_image)).getDrawable()).getBitmap();
        // Half-opaque red over white: red stays 255 while green and blue go from 255 to about 128,
        // giving 0xFF8080 at pixel (300, 20) of the 320x240 frame.
        assertTrue(TestMedia.near(0xFF8080, preview.getPixel(300, 20) & 0xFFFFFF));

        shadowOf(activity).clickMenuItem(R.id.action_done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("tinted");
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent job = shadowOf(activity).getNextStartedActivity();
        // The colour travels to the render job as a "#RRGGBB" string.
        assertEquals("#FF0000", job.getStringExtra("color"));
        VideoEffectProgressActivity progress = Robolectric.buildActivity(VideoEffectProgressActivity.class, job).setup().get();
        TestMedia.waitForFfmpeg();

        File tinted = new File(shadowOf(progress).getNextStartedActivity().getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.colorOverlayDir, "tinted.mp4"), tinted);
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(tinted, "format=duration")), 0.2);
        // The saved video shows the same tint at 1 s at the same pixel.
        assertTrue(TestMedia.near(0xFF8080, TestMedia.pixel(tinted, 1, 300, 20)));
    }
}
