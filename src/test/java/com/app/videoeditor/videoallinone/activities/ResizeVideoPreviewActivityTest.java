/*
 * Checks that ResizeVideoPreviewActivity refuses a size equal to the source. It then halves a
 * 320x240 clip on the width bar, keeps its shape and renders it to resizeVideoDir. Afterwards it
 * destroys both the tool screen and its preview without a back press. It checks that each one
 * clears its player and abandons audio focus with its own listener.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        ActivityController<ResizeVideoPreviewActivity> controller = Robolectric.buildActivity(ResizeVideoPreviewActivity.class, intent).setup();
        ResizeVideoPreviewActivity screen = controller.get();

        // Saving before the bar moves would keep 320x240, so the screen shows only a toast and
        // opens no save dialog.
        screen.findViewById(R.id.split_now_btn).performClick();
        assertEquals(screen.getString(R.string.same_width_height_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Halfway along the width bar gives 160, and the height follows at 240 × 160 / 320 = 120.
        TestMedia.touch(screen.findViewById(R.id.seekbar_1), 0.5f);
        assertEquals("160", ((TextView) screen.findViewById(R.id.widthtext)).getText().toString());
        assertEquals("120", ((TextView) screen.findViewById(R.id.heighttext)).getText().toString());
        screen.findViewById(R.id.split_now_btn).performClick();
        TestMedia.saveAs("half");
        Intent preview = TestMedia.render(screen);

        File half = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.resizeVideoDir, "half.mp4"), half);
        assertEquals("160\n120", TestMedia.probe(half, "stream=width,height"));
        // The preview is set up and destroyed at once, and the destroy must release its player.
        PlayPreviewActivity play = Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup().destroy().get();

        // Gone without the back key, as on rotation, both screens let go of their player and the sound.
        AudioManager audio = screen.getSystemService(AudioManager.class);
        assertNull(ReflectionHelpers.getField(play, "player"));
        // Audio focus is released by abandoning it with the same listener object that requested
        // it, so the abandoned listener must be the preview's own.
        assertSame(ReflectionHelpers.getField(play, "audioFocusListener"), shadowOf(audio).getLastAbandonedAudioFocusListener());
        // The tool screen is destroyed only now, after rendering, and must release its player in
        // the same way.
        controller.destroy();
        assertNull(ReflectionHelpers.getField(screen, "player"));
        assertSame(screen.audioFocusListener, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
