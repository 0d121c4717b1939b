/*
 * Checks RotateVideoPreviewActivity against pictures turned in Java. One right turn must give a
 * 240x320 video that matches the source frame turned a quarter clockwise. Two left turns must give
 * a 320x240 video that matches a half turn. Saving with no turn must only show a toast. Frames are
 * compared at 1 s: a difference under 5 counts as a match and one over 20 as a clear mismatch.
 */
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

import java.awt.image.BufferedImage;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RotateVideoPreviewActivityTest {

    private File clip;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 2, 320, 240);
    }

    @Test
    public void turnsTheVideoAQuarterAndAHalfTurnAndRefusesNoTurn() throws Exception {
        BufferedImage source = TestMedia.frame(clip, 1);
        BufferedImage quarter = turn(source);

        RotateVideoPreviewActivity screen = open();
        // With no turn chosen, saving shows the error toast and opens no dialog.
        screen.findViewById(R.id.mute_btn).performClick();
        assertEquals(screen.getString(R.string.select_formate_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        screen.findViewById(R.id.rotate_right).performClick();
        screen.findViewById(R.id.mute_btn).performClick();
        TestMedia.saveAs("right");
        Intent preview = TestMedia.render(screen);

        File right = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.rotateVideoDir, "right.mp4"), right);
        assertEquals("240\n320", TestMedia.probe(right, "stream=width,height"));
        BufferedImage turned = TestMedia.frame(right, 1);
        assertTrue(TestMedia.difference(turned, quarter) < 5);
        // Three quarter turns, which equal a quarter turn counter-clockwise, must not match, so a
        // turn in the wrong direction fails.
        assertTrue(TestMedia.difference(turned, turn(turn(quarter))) > 20);
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();

        RotateVideoPreviewActivity upsideDown = open();
        // Two left turns make a half turn, and width and height are back to 320x240.
        upsideDown.findViewById(R.id.rotate_left).performClick();
        upsideDown.findViewById(R.id.rotate_left).performClick();
        upsideDown.findViewById(R.id.mute_btn).performClick();
        TestMedia.saveAs("half");
        File half = new File(TestMedia.render(upsideDown).getStringExtra("play_path"));
        assertEquals("320\n240", TestMedia.probe(half, "stream=width,height"));
        BufferedImage halfFrame = TestMedia.frame(half, 1);
        assertTrue(TestMedia.difference(halfFrame, turn(quarter)) < 5);
        // The half turn must differ from the source, so an output left unturned fails.
        assertTrue(TestMedia.difference(halfFrame, source) > 20);
    }

    /**
     * A new screen on the shared clip for the rotate action.
     */
    private RotateVideoPreviewActivity open() {
        Intent intent = TestMedia.toolIntent(RotateVideoPreviewActivity.class, clip, IntentExtraKeys.rotateAction);
        return Robolectric.buildActivity(RotateVideoPreviewActivity.class, intent).setup().get();
    }

    /**
     * A picture turned a quarter clockwise.
     */
    private static BufferedImage turn(BufferedImage picture) {
        // Width and height swap, and pixel (x, y) lands at (height − 1 − y, x); in a 320x240
        // picture the top-left pixel (0, 0) goes to (239, 0), the top-right of the 240-wide
        // result.
        BufferedImage turned = new BufferedImage(picture.getHeight(), picture.getWidth(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                turned.setRGB(picture.getHeight() - 1 - y, x, picture.getRGB(x, y));
            }
        }
        return turned;
    }
}
