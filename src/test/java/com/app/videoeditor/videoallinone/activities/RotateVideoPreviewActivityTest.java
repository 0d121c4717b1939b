package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.video.editor.core.loader.VideoScanner;

@RunWith(RobolectricTestRunner.class)
public class RotateVideoPreviewActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void turnsTheVideoAQuarterAndAHalfTurnAndRefusesNoTurn() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 320, 240);
        VideoItem video = VideoScanner.scanVideos(RuntimeEnvironment.getApplication(), dir.getPath()).get(0);
        byte[] source = TestMedia.frame(clip, 1);
        byte[] quarter = turn(source, 320, 240);

        RotateVideoPreviewActivity screen = open(video);
        screen.findViewById(R.id.mute_btn).performClick();
        assertEquals(screen.getString(R.string.select_formate_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.rotate_right).performClick();
        screen.findViewById(R.id.mute_btn).performClick();
        Intent preview = TestMedia.saveAndRender(screen, "right");

        File right = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.rotateVideoDir, "right.mp4"), right);
        assertEquals("240\n320", TestMedia.probe(right, "stream=width,height"));
        byte[] turned = TestMedia.frame(right, 1);
        assertTrue(TestMedia.difference(turned, quarter) < 5);
        assertTrue(TestMedia.difference(turned, turn(turn(quarter, 240, 320), 320, 240)) > 20);
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();

        RotateVideoPreviewActivity upsideDown = open(video);
        upsideDown.findViewById(R.id.rotate_left).performClick();
        upsideDown.findViewById(R.id.rotate_left).performClick();
        upsideDown.findViewById(R.id.mute_btn).performClick();
        File half = new File(TestMedia.saveAndRender(upsideDown, "half").getStringExtra("play_path"));
        assertEquals("320\n240", TestMedia.probe(half, "stream=width,height"));
        byte[] halfFrame = TestMedia.frame(half, 1);
        assertTrue(TestMedia.difference(halfFrame, turn(quarter, 240, 320)) < 5);
        assertTrue(TestMedia.difference(halfFrame, source) > 20);
    }

    private RotateVideoPreviewActivity open(VideoItem video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RotateVideoPreviewActivity.class)
                .putExtra("video", video)
                .putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.rotateAction);
        return Robolectric.buildActivity(RotateVideoPreviewActivity.class, intent).setup().get();
    }

    /**
     * An RGB frame turned a quarter clockwise.
     */
    private static byte[] turn(byte[] rgb, int width, int height) {
        byte[] turned = new byte[rgb.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                System.arraycopy(rgb, (y * width + x) * 3, turned, (x * height + height - 1 - y) * 3, 3);
            }
        }
        return turned;
    }
}
