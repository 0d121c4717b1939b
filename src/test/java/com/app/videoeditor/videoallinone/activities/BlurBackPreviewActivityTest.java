/*
 * Opens the blur background screen on a generated 4 s, 320 by 240 clip and checks that its preview
 * bitmap is 1000 pixels wide. It then saves under the name "blurred" and follows the started job
 * through the progress screen to its result. The output must be a 1000 by 1000 video of about 4 s,
 * with the clip's own picture sharp in the middle over a blurred copy.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurBackPreviewActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void thePreviewAndTheVideoStandOnABlurredCopyOfThemselves() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 4, 320, 240);
        // The thumbnail that ThumbnailUtils asks for: the frame at half the duration.
        TestMedia.addFrame(clip, 2000000);
        Intent intent = TestMedia.toolIntent(BlurBackPreviewActivity.class, clip);
        BlurBackPreviewActivity activity = Robolectric.buildActivity(BlurBackPreviewActivity.class, intent).setup().get();
        TestMedia.waitForFfmpeg();
        ImageView preview = activity.findViewById(R.id.preview_image);
        assertEquals(1000, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.blur_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("blurred");
        dialog.findViewById(R.id.ok_btn).performClick();
        // Saving does not render on this screen; it starts a job intent whose operation type must
        // name the blur background tool.
        Intent job = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentExtraKeys.fromBlurBackground, job.getStringExtra(IntentExtraKeys.OPERATION_TYPE));
        // Building the progress screen from that intent runs the job, and the next activity that
        // screen starts carries the output path.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, job).setup().get();
        TestMedia.waitForFfmpeg();

        File blurred = new File(shadowOf(progress).getNextStartedActivity().getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.blurBackgroundDir, "blurred.mp4"), blurred);
        assertEquals("1000\n1000", TestMedia.probe(blurred, "stream=width,height"));
        // The 0.2 s tolerance lets the output length differ a little from the clip's 4 s.
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(blurred, "format=duration")), 0.2);
        // The sharp copy fills the middle: the magenta bar at (100, 60) of the clip. Behind it, where
        // the clip's black bar meets its red one, the blur gives dark red.
        assertTrue(TestMedia.near(TestMedia.pixel(clip, 1, 100, 60), TestMedia.pixel(blurred, 1, 369, 325)));
        // Clip pixel (100, 60) is checked against output pixel (369, 325) with near rather than
        // exact equality. The output value shifted right by 16 is taken as red and must lie
        // strictly between 0x40 and 0xC0, so from 65 to 191.
        int red = TestMedia.pixel(blurred, 1, 125, 50) >> 16;
        assertTrue(red > 0x40 && red < 0xC0);
    }
}
