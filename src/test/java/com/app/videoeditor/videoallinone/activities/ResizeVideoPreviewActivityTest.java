package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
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
public class ResizeVideoPreviewActivityTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void halfTheWidthKeepsTheShapeAndGivesAHalfSizeVideo() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 320, 240);
        TestMedia.registerFrame(clip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResizeVideoPreviewActivity.class)
                .putExtra("video", VideoScanner.scanVideos(RuntimeEnvironment.getApplication(), dir.getPath()).get(0))
                .putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.resizeAction);
        ResizeVideoPreviewActivity screen = Robolectric.buildActivity(ResizeVideoPreviewActivity.class, intent).setup().get();

        screen.findViewById(R.id.split_now_btn).performClick();
        assertEquals(screen.getString(R.string.same_width_height_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        TestMedia.touch(screen.findViewById(R.id.seekbar_1), 0.5f);
        assertEquals("160", ((TextView) screen.findViewById(R.id.widthtext)).getText().toString());
        assertEquals("120", ((TextView) screen.findViewById(R.id.heighttext)).getText().toString());
        screen.findViewById(R.id.split_now_btn).performClick();
        Intent preview = TestMedia.saveAndRender(screen, "half");

        File half = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.resizeVideoDir, "half.mp4"), half);
        assertEquals("160\n120", TestMedia.probe(half, "stream=width,height"));
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();
    }
}
