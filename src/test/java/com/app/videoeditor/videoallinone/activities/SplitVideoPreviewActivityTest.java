/*
 * Opens SplitVideoPreviewActivity on a 6 s 160x120 clip for each of its three actions, sets the
 * bars by hand and renders. The split must give files of 2 s and 4 s that the preview names and
 * the folder scan lists. The speed job must shorten the clip by speeding up a chosen range. The
 * volume job must lower the sound and also make the live player quieter. The volume screen is then
 * destroyed without a back press to check that it frees its player and audio focus.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;

import app.video.editor.core.loader.VideoScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * Split, speed and volume on a 6 s clip, from the screen that the video list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitVideoPreviewActivityTest {

    private File clip;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 6, 160, 120);
    }

    @Test
    public void splitMakesTwoFilesThatThePreviewShowsBoth() throws Exception {
        // The split point is set in milliseconds: 2000 cuts the 6 s clip into 2 s and 4 s.
        SplitVideoPreviewActivity split = open(IntentExtraKeys.splitAction);
        ((SeekBar) split.findViewById(R.id.ranageseekbar)).setProgress(2000);
        split.findViewById(R.id.split_now_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a split asks for a second name, in a field that the dialog shows for it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.second_filename_layout).getVisibility());
        ((EditText) dialog.findViewById(R.id.file_name_2)).setText("second");
        TestMedia.saveAs("first");
        Intent preview = TestMedia.render(split);

        File first = new File(preview.getStringExtra("play_path"));
        // The second part comes back under its own extra, play_path_1.
        File second = new File(preview.getStringExtra("play_path_1"));
        assertEquals(new File(MediaFileUtils.splitVideoDir, "first.mp4"), first);
        assertEquals(new File(MediaFileUtils.splitVideoDir, "second.mp4"), second);
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(first, "format=duration")), 0.3);
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(second, "format=duration")), 0.3);
        PlayPreviewActivity play = Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup().get();
        assertEquals("first", ((TextView) play.findViewById(R.id.video_name)).getText().toString());
        assertEquals("second", ((TextView) play.findViewById(R.id.video_name_2)).getText().toString());
        TestMedia.register(first);
        TestMedia.register(second);
        ArrayList<VideoItem> parts = VideoScanner.scanVideos(play, MediaFileUtils.splitVideoDir);
        // The folder holds exactly the two parts, each titled with its file name minus .mp4.
        assertEquals(2, parts.size());
        for (VideoItem part : parts) {
            assertEquals(new File(part.getVideopath()).getName(), part.getVideotitle() + ".mp4");
        }
    }

    @Test
    public void speedPlaysTheRangeFasterAndVolumeScalesTheSound() throws Exception {
        // The bar is set to 150 with the range 2000 to 4000 ms; the expected 5 s output means
        // those 2 s play in 1 s, since 6 − 2 + 1 = 5.
        SplitVideoPreviewActivity speed = open(IntentExtraKeys.secondSplitAction);
        ((SeekBar) speed.findViewById(R.id.speedseekbar)).setProgress(150);
        ((VideoAllInOneRangeSeekbar) speed.findViewById(R.id.speed_rangeseekbar)).setSelectedValues(2000, 4000, true);
        speed.findViewById(R.id.split_now_btn).performClick();
        TestMedia.saveAs("faster");
        File faster = new File(TestMedia.render(speed).getStringExtra("play_path"));

        ActivityController<SplitVideoPreviewActivity> screen = Robolectric.buildActivity(SplitVideoPreviewActivity.class,
                TestMedia.toolIntent(SplitVideoPreviewActivity.class, clip, IntentExtraKeys.thirdSplitAction)).setup();
        SplitVideoPreviewActivity volume = screen.get();
        // The start of the bar on the volume screen gives 0.5, and the live player must take that
        // value before any render.
        TestMedia.touch(volume.findViewById(R.id.speedseekbar), 0);
        // The preview plays at the half volume that the bar shows.
        assertEquals(0.5f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(volume, "player"), "volume"), 0);
        volume.findViewById(R.id.split_now_btn).performClick();
        TestMedia.saveAs("quieter");
        File quieter = new File(TestMedia.render(volume).getStringExtra("play_path"));
        // Gone without the back key, as on rotation, the screen lets go of its player and the sound.
        screen.destroy();
        assertNull(ReflectionHelpers.getField(volume, "player"));
        // The listener that the screen keeps in audioFocusListener must be the one abandoned.
        assertSame(volume.audioFocusListener, shadowOf(volume.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());

        assertEquals(new File(MediaFileUtils.speedVideoDir, "faster.mp4"), faster);
        assertEquals(5.0, Double.parseDouble(TestMedia.probe(faster, "format=duration")), 0.3);
        assertEquals(new File(MediaFileUtils.videoVolumeDir, "quieter.mp4"), quieter);
        // Levels are taken at 1 s on the 440 tone; halving an amplitude lowers its level by 20 ×
        // log10(0.5) ≈ 6, so the difference must be within 1 of −6.
        double halved = TestMedia.level(quieter, 1, 440) - TestMedia.level(clip, 1, 440);
        assertTrue("" + halved, Math.abs(halved + 6) < 1);
    }

    /**
     * The screen as the video list opens it for the action.
     */
    private SplitVideoPreviewActivity open(String action) {
        Intent intent = TestMedia.toolIntent(SplitVideoPreviewActivity.class, clip, action);
        return Robolectric.buildActivity(SplitVideoPreviewActivity.class, intent).setup().get();
    }
}
