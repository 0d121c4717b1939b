/*
 * Checks the fade tool on a 4 s, 160x120 clip. The adjust button is refused until a range is
 * chosen. With the handles at 1 s and 3 s, the rendered video must start black, match the source
 * in the middle and end black. The preview screen is then opened on the result. Last, the fade
 * screen is destroyed through its controller to check that the player is released and audio focus
 * abandoned.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.TextView;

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

import java.awt.image.BufferedImage;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FadeSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
    }

    @Test
    public void fadesInUntilTheLeftHandleAndOutFromTheRightOne() throws Exception {
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 4, 160, 120);
        Intent intent = TestMedia.toolIntent(FadeSettingActivity.class, clip, IntentExtraKeys.fadeAction);
        ActivityController<FadeSettingActivity> controller = Robolectric.buildActivity(FadeSettingActivity.class, intent).setup();
        FadeSettingActivity screen = controller.get();

        // No range chosen yet: the tap must only show min_fade_point_warning, with no dialog.
        screen.findViewById(R.id.adjust_btn).performClick();
        assertEquals(screen.getString(R.string.min_fade_point_warning),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        ((VideoAllInOneRangeSeekbar) screen.findViewById(R.id.ranageseekbar)).setSelectedValues(1000, 3000, true);
        // Handles at 1000 and 3000 ms: fade in until 1 s and out from 3 s of the 4 s clip.
        screen.findViewById(R.id.adjust_btn).performClick();
        TestMedia.saveAs("faded");
        Intent preview = TestMedia.render(screen);

        File faded = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.fadeVideoDir, "faded.mp4"), faded);
        // A new TYPE_INT_RGB image is all black and has the clip's 160x120 size, so it serves as
        // the black reference.
        BufferedImage black = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        // At 0 s the fade-in has just begun, and at 3.96 s, just before the 4 s end, the fade-out
        // has nearly finished, so both frames must be near black; at 2 s, between the handles, the
        // frame must match the source, each within a difference of 5.
        assertTrue(TestMedia.difference(TestMedia.frame(faded, 0), black) < 5);
        assertTrue(TestMedia.difference(TestMedia.frame(faded, 2), TestMedia.frame(clip, 2)) < 5);
        assertTrue(TestMedia.difference(TestMedia.frame(faded, 3.96), black) < 5);
        // Opening PlayPreviewActivity on the returned intent checks only that the preview screen
        // starts on the output.
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();

        // Destroyed without Back, as by the system: the preview is released and the audio given back.
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(screen, "player"));
        assertNotNull(shadowOf((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }
}
