/*
 * Exercises the three modes of CutPreviewActivity on a 6 s, 160x120 clip from the Movies folder.
 * The open helper builds the screen with a mode's action and sets a range in milliseconds on its
 * seek bar; each test then taps the cut button and follows the intents the screens start. Cut and
 * omit are rendered through TestMedia.saveAs and render and checked by output folder and duration.
 * Omit refuses a range from 0. Extract is followed into the frame grid and the single-frame
 * preview, where one frame is deleted.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Cut, omit and extract frames on a 6 s clip, from the screen that the video list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CutPreviewActivityTest {

    /**
     * Made again in setUp before every test, so each test starts from its own 6 s clip.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 6, 160, 120);
    }

    @Test
    public void cutKeepsTheRangeAndOmitRemovesIt() throws Exception {
        // Range 2000..5000 ms: cut keeps those 3 s.
        ActivityController<CutPreviewActivity> screen = open(IntentExtraKeys.cutAction, 2000, 5000);
        CutPreviewActivity cut = screen.get();
        cut.findViewById(R.id.cut_now_layout).performClick();
        TestMedia.saveAs("cut");
        File kept = new File(TestMedia.render(cut).getStringExtra("play_path"));
        // Destroyed without Back, as by the system: the preview is released and the audio given back.
        screen.pause().stop().destroy();
        // The screen's player field is read by reflection to check that destroy cleared it.
        assertNull(ReflectionHelpers.getField(cut, "player"));
        assertNotNull(shadowOf((AudioManager) cut.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());

        // Range 2000..4000 ms: omit drops those 2 s of the 6 s clip, so 4 s should remain.
        CutPreviewActivity omit = open(IntentExtraKeys.secondCutAction, 2000, 4000).get();
        omit.findViewById(R.id.cut_now_layout).performClick();
        TestMedia.saveAs("omit");
        File rest = new File(TestMedia.render(omit).getStringExtra("play_path"));

        assertEquals(new File(MediaFileUtils.cutVideoDir, "cut.mp4"), kept);
        // Durations come back from the probe as text and may be 0.3 s off either way: 3 s for cut
        // (5000 - 2000 ms) and 4 s for omit (6000 - 2000 ms).
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(kept, "format=duration")), 0.3);
        assertEquals(new File(MediaFileUtils.omitVideoDir, "omit.mp4"), rest);
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(rest, "format=duration")), 0.3);
    }

    @Test
    public void omitFromTheStartIsRefusedWithItsMessage() throws Exception {
        // An omit range that begins at 0 is refused before any dialog or render: the toast carries
        // error_omit_start, no dialog is shown and no screen is started.
        CutPreviewActivity omit = open(IntentExtraKeys.secondCutAction, 0, 4000).get();
        omit.findViewById(R.id.cut_now_layout).performClick();

        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(omit.getString(R.string.error_omit_start), message.getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(omit).getNextStartedActivity());
    }

    @Test
    public void extractedFramesAreShownAndOneIsDeletedFromItsPreview() throws Exception {
        // The range 1000..4000 ms covers 3 s, and the test expects three JPEG frames at the clip's
        // 160x120 size in a folder named after the clip.
        CutPreviewActivity extract = open(IntentExtraKeys.thirdCutAction, 1000, 4000).get();
        extract.findViewById(R.id.cut_now_layout).performClick();
        TestMedia.waitForFfmpeg();
        // The OK of the dialog shown once ffmpeg has finished is what opens the frame grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();

        Intent grid = shadowOf(extract).getNextStartedActivity();
        File folder = new File(grid.getStringExtra("save_file_path"));
        assertEquals(new File(MediaFileUtils.extractFrameDir, "clip"), folder);
        // File.list gives no set order; frames[0] only serves to probe one frame's codec and size,
        // so any of the three will do.
        String[] frames = folder.list();
        assertEquals(3, frames.length);
        assertEquals("mjpeg\n160\n120", TestMedia.probe(new File(folder, frames[0]), "stream=codec_name,width,height"));

        ExtractedFrameActivity frameGrid = Robolectric.buildActivity(ExtractedFrameActivity.class, grid).setup().get();
        RecyclerView list = frameGrid.findViewById(R.id.frame_recycle);
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping position 1 must open the preview at page 1, which shows extract_frame002.jpg,
        // the second file in listFrames order.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(frameGrid).getNextStartedActivity();

        FramePreviewActivity framePreview = Robolectric.buildActivity(FramePreviewActivity.class, preview).setup().get();
        ViewPager pager = framePreview.findViewById(R.id.frame_pager);
        assertEquals(1, pager.getCurrentItem());
        File shown = new File(folder, "extract_frame002.jpg");
        framePreview.findViewById(R.id.delete_frame).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        assertFalse(shown.exists());
        // After the delete, listFrames puts frame003 in the second slot, the pager drops to 2
        // pages, and the folder itself is kept.
        assertEquals(new File(folder, "extract_frame003.jpg").getPath(), FramePreviewActivity.listFrames(folder.getPath()).get(1));
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(folder.exists());
    }

    /**
     * The screen as the video list opens it for the action, with its controller and a range chosen
     * on its bar.
     */
    private ActivityController<CutPreviewActivity> open(String action, long from, long to) {
        // The screen takes its mode from the action in the intent made by toolIntent, so one
        // helper serves all three modes.
        Intent intent = TestMedia.toolIntent(CutPreviewActivity.class, clip, action);
        ActivityController<CutPreviewActivity> controller = Robolectric.buildActivity(CutPreviewActivity.class, intent).setup();
        ((VideoAllInOneRangeSeekbar) controller.get().findViewById(R.id.ranageseekbar)).setSelectedValues(from, to, true);
        // The range is set after setup, once the bar exists; the controller is returned so a test
        // can drive the later lifecycle itself.
        return controller;
    }
}
