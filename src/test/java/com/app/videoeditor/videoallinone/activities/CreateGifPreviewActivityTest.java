/*
 * Opens the GIF screen on a generated 4 s clip, checks that its frame rate field starts at 25, and
 * sets a 1 to 3 s range. A rate of 30 must be refused with a toast naming the allowed range and no
 * started activity. A rate of 5 must render a GIF named moving, which the GIF preview screen then
 * opens. Finally the screen is torn down and must release its player and audio focus.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * A GIF of a range of a 4 s clip at a chosen frame rate.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGifPreviewActivityTest {

    @Test
    public void aGifOfTheRangeAtTheRateIsShownAndARateAboveTheClipsIsRefused() throws Exception {
        TestMedia.useDeviceStorage();
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 4, 160, 120);
        Intent intent = TestMedia.toolIntent(CreateGifPreviewActivity.class, clip, IntentExtraKeys.createGifAction);
        ActivityController<CreateGifPreviewActivity> screen = Robolectric.buildActivity(CreateGifPreviewActivity.class, intent).setup();
        CreateGifPreviewActivity gif = screen.get();
        EditText rate = gif.findViewById(R.id.frame_edittext);
        // The refusal message below reports 25 as the upper bound, so the 30 entered next lies
        // above it.
        assertEquals("25", rate.getText().toString());
        ((VideoAllInOneRangeSeekbar) gif.findViewById(R.id.ranageseekbar)).setSelectedValues(1000, 3000, true);

        rate.setText("30");
        gif.findViewById(R.id.create_gif).performClick();
        // The expected toast text is built from string resources around the numbers 1 and 25.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(gif.getString(R.string.allowed_range) + " 1 " + gif.getString(R.string.to) + " 25",
                message.getText().toString());
        assertNull(shadowOf(gif).getNextStartedActivity());

        rate.setText("5");
        gif.findViewById(R.id.create_gif).performClick();
        TestMedia.saveAs("moving");
        // The returned intent is the one that opens the GIF preview, and it carries the output
        // path in file_path.
        Intent preview = TestMedia.render(gif);

        File output = new File(preview.getStringExtra("file_path"));
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(MediaFileUtils.createGifDir, "moving.gif"), output);
        assertEquals("gif", TestMedia.probe(output, "stream=codec_name"));
        // A 2 s range at 5 frames per second gives 2 × 5 = 10 frames. ffprobe counts the decoded
        // frames, and one frame either way still passes.
        assertEquals(10, Integer.parseInt(TestMedia.run("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1:nk=1", output.getPath())), 1);
        // Setting up the GIF preview with this intent checks that it can open the result.
        Robolectric.buildActivity(GifPreviewActivity.class, preview).setup();

        // Destroyed without Back, as by the system: the preview is released and the audio given back.
        screen.pause().stop().destroy();
        // The player is read from a private field by name, so renaming that field breaks this
        // check.
        assertNull(ReflectionHelpers.getField(gif, "player"));
        assertNotNull(shadowOf((AudioManager) gif.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }
}
