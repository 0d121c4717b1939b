package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResizeVideoPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
    }

    @Test
    public void halfTheWidthKeepsTheShapeAndGivesAHalfSizeVideo() throws Exception {
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 2, 320, 240);
        TestMedia.addFrame(clip, 1);
        Intent intent = TestMedia.toolIntent(ResizeVideoPreviewActivity.class, clip, IntentExtraKeys.resizeAction);
        ResizeVideoPreviewActivity screen = Robolectric.buildActivity(ResizeVideoPreviewActivity.class, intent).setup().get();

        screen.findViewById(R.id.split_now_btn).performClick();
        assertEquals(screen.getString(R.string.same_width_height_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        TestMedia.touch(screen.findViewById(R.id.seekbar_1), 0.5f);
        assertEquals("160", ((TextView) screen.findViewById(R.id.widthtext)).getText().toString());
        assertEquals("120", ((TextView) screen.findViewById(R.id.heighttext)).getText().toString());
        screen.findViewById(R.id.split_now_btn).performClick();
        TestMedia.saveAs("half");
        Intent preview = TestMedia.render(screen);

        File half = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.resizeVideoDir, "half.mp4"), half);
        assertEquals("160\n120", TestMedia.probe(half, "stream=width,height"));
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();
    }
}
