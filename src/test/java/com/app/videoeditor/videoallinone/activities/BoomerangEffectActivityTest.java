/*
 * Plays the boomerang screen on a generated 3 s capture and checks that pausing and resuming the
 * screen stops and restarts its player. It then saves, tears the screen down and runs the
 * boomerang progress screen. The run must leave exactly one file in the boomerang folder and open
 * the play preview with it. That file must be a 3 s video whose last frame matches the first while
 * its middle frame differs; the local difference helper compares the frames.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertArrayEquals;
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

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Boomerang: the captured clip saved, then played forward and backward by the four ffmpeg steps.
 */
@RunWith(RobolectricTestRunner.class)
public class BoomerangEffectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
    }

    @Test
    public void saveRendersTheClipForwardThenBackwardAndOpensThePreview() throws Exception {
        File clip = TestMedia.makeClip(new File(MediaFileUtils.boomerangCapturedDir), "capture.mp4", 3, 160, 120);
        // The extras give the clip path, a duration of 3000 ms matching the 3 s clip, and a title.
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), BoomerangEffectActivity.class)
                .putExtra("video_path", clip.getPath())
                .putExtra("video_duration", 3000)
                .putExtra("video_title", "capture");
        ActivityController<BoomerangEffectActivity> screen = Robolectric.buildActivity(BoomerangEffectActivity.class, capture).setup();
        BoomerangEffectActivity effect = screen.get();
        // Another app in front pauses the preview; back here, it plays on.
        SimpleExoPlayer player = ReflectionHelpers.getField(effect, "player");
        // The player is read from a private field by name, so renaming that field breaks this
        // test. Pausing must clear its play-when-ready flag, and resuming must set it again.
        screen.pause();
        assertFalse(player.getPlayWhenReady());
        screen.resume();
        assertTrue(player.getPlayWhenReady());

        effect.findViewById(R.id.boomrang_fl_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // The progress screen is built from the intent the save started, before the effect screen
        // is torn down.
        BoomerangProgressActivity progress = Robolectric.buildActivity(BoomerangProgressActivity.class,
                shadowOf(effect).getNextStartedActivity()).setup().get();
        // Save finishes the screen without Back: the preview is released and the audio given back.
        screen.pause().stop().destroy();
        // After destroy, the screen must have cleared its player field and abandoned audio focus
        // with a listener.
        assertNull(ReflectionHelpers.getField(effect, "player"));
        assertNotNull(shadowOf((AudioManager) effect.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
        TestMedia.waitForFfmpeg();
        Intent preview = shadowOf(progress).getNextStartedActivity();

        assertEquals(PlayPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File output = new File(preview.getStringExtra("play_path"));
        // The check fails if the boomerang folder holds any other file, or no file at all.
        assertArrayEquals(new File[]{output}, new File(MediaFileUtils.boomerangDir).listFiles());
        // Forward and backward at twice the speed: as long as the clip, ending where it began.
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.2);
        BufferedImage first = TestMedia.frame(output, 0);
        // Each half lasts 1.5 s. So the frame at 2.9 s is back near the clip's start and must
        // differ from the first frame by under 10 of 255, while the frame at 1.5 s shows the
        // clip's end and must differ by over 20.
        assertTrue(difference(first, TestMedia.frame(output, 2.9)) < 10);
        assertTrue(difference(first, TestMedia.frame(output, 1.5)) > 20);
    }

    /**
     * The mean difference of the two frames' colour values, 0 to 255.
     */
    private static double difference(BufferedImage a, BufferedImage b) {
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                for (int shift = 0; shift < 24; shift += 8) {
                    // Shifts 0, 8 and 16 read the blue, green and red bytes of the packed value;
                    // the top byte is never read.
                    sum += Math.abs(((a.getRGB(x, y) >> shift) & 0xFF) - ((b.getRGB(x, y) >> shift) & 0xFF));
                }
            }
        }
        // Only a's width and height are walked, so b must be at least as large. For a 1 by 1 pair
        // differing only by 30 in red, the result is 30 / 3 = 10.
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }
}
