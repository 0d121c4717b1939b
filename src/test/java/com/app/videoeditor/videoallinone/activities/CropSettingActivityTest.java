/*
 * Drives the crop tool end to end on a 4 s, 320x240 clip from the Movies folder. The crop screen
 * opens on the clip, a region is set on its frame, and the naming dialog is tried first with an
 * empty name and then with a real one. The job intent the screen then starts is handed to
 * ProgressActivity. The rendered file is checked for its folder, its size and two pixels that must
 * have moved by the region's offset.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropSettingActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void theRegionChosenOnTheFrameIsCutOutOfTheVideo() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 4, 320, 240);
        Intent intent = TestMedia.toolIntent(CropSettingActivity.class, clip);
        CropSettingActivity activity = Robolectric.buildActivity(CropSettingActivity.class, intent).setup().get();
        // The retriever has no frame of the clip, so the screen takes one with ffmpeg.
        TestMedia.waitForFfmpeg();
        ((CropImageView) activity.findViewById(R.id.album_image)).setCropRect(new Rect(80, 60, 240, 180));
        // The region set just before starts at (80, 60) and ends at (240, 180), so the crop must
        // come out 160 wide and 120 high; the cut button then opens the naming dialog.
        activity.findViewById(R.id.cut_now_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText("");
        dialog.findViewById(R.id.ok_btn).performClick();
        // An empty name must show the error text and start nothing, which leaves the same dialog
        // open for the second try.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.file_name)).setText("cropped");
        dialog.findViewById(R.id.ok_btn).performClick();

        // The job intent carries CROP_VIDEO as its operation type, and ProgressActivity is built
        // from it to run the render.
        Intent job = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentExtraKeys.CROP_VIDEO, job.getStringExtra(IntentExtraKeys.OPERATION_TYPE));
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, job).setup().get();
        TestMedia.waitForFfmpeg();

        Intent preview = shadowOf(progress).getNextStartedActivity();
        File cropped = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.cropVideoDir, "cropped.mp4"), cropped);
        // Worked: source pixel (120, 90) minus the region's corner (80, 60) lands at (40, 30) in
        // the crop, and (230, 170) lands at (150, 110), near its far corner; frame 1 of each file
        // is compared with near() rather than for equality.
        assertEquals("160\n120", TestMedia.probe(cropped, "stream=width,height"));
        assertTrue(TestMedia.near(TestMedia.pixel(clip, 1, 120, 90), TestMedia.pixel(cropped, 1, 40, 30)));
        assertTrue(TestMedia.near(TestMedia.pixel(clip, 1, 230, 170), TestMedia.pixel(cropped, 1, 150, 110)));
    }
}
