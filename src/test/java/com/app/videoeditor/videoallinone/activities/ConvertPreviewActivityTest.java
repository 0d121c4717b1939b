/*
 * Opens the convert screen through a shared helper that picks a row of the output list, sets a 1
 * to 3 s range and presses the button. In the convert test, row 0 matches the clip's own mp4
 * container and must be refused with a toast and no started activity, also for a clip with a
 * capitalised extension. Every other row must produce a file in its container that is still about
 * 4 s long. In the audio test, every row of the second action's list must give a file of about 2 s
 * with no video stream.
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

import androidx.recyclerview.widget.RecyclerView;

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
 * Convert into each container of the list but the clip's own, and video to audio into each audio
 * format.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertPreviewActivityTest {

    /**
     * Kept in a field because open reads it from there; the first test swaps it for another clip
     * and then restores it.
     */
    private File clip;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 4, 160, 120);
    }

    @Test
    public void convertWritesEachOtherContainerOfTheList() throws Exception {
        ActivityController<ConvertPreviewActivity> screen = open(IntentExtraKeys.convertAction, 0);
        ConvertPreviewActivity same = screen.get();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(same.getString(R.string.output_format_error), message.getText().toString());
        assertNull(shadowOf(same).getNextStartedActivity());
        // Destroyed without Back, as by the system: the preview is released and the audio given back.
        screen.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(same, "player"));
        assertNotNull(shadowOf((AudioManager) same.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
        // A clip whose extension is in capitals is refused its own container too.
        File lower = clip;
        // This is a separate file in DCIM, so the lowercase clip in Movies stays as it was for the
        // loop below.
        clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "upper.MP4", 1, 160, 120);
        open(IntentExtraKeys.convertAction, 0);
        // Two toasts in all: one for each refused clip.
        assertEquals(2, ShadowToast.shownToastCount());
        // Restored so that the loop below converts the 4 s clip again.
        clip = lower;

        // The two arrays run parallel to the rows of the list: row i is saved with extension
        // formats[i] and must probe as containers[i]. Row 0 is the clip's own format, so the loop
        // starts at 1 and the empty entry is never compared.
        String[] formats = {"mp4", "avi", "flv", "mkv", "mov"};
        String[] containers = {"", "avi", "flv", "matroska,webm", "mov,mp4,m4a,3gp,3g2,mj2"};
        for (int i = 1; i < formats.length; i++) {
            ConvertPreviewActivity convert = open(IntentExtraKeys.convertAction, i).get();
            TestMedia.saveAs("converted" + i);
            Intent result = TestMedia.render(convert);

            File output = new File(MediaFileUtils.convertVideoDir, "converted" + i + "." + formats[i]);
            assertEquals(containers[i], TestMedia.probe(output, "format=format_name"));
            // The full 4 s is expected here although open sets a 1 to 3 s range, unlike in the
            // audio test below.
            assertEquals(4.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.3);
            // The avi and flv results come back as a typed view intent with a read grant, not as a
            // play_path extra.
            if (formats[i].equals("avi") || formats[i].equals("flv")) {
                assertEquals(Intent.ACTION_VIEW, result.getAction());
                assertEquals("video/*", result.getType());
                assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            } else {
                assertEquals(output.getPath(), result.getStringExtra("play_path"));
            }
        }
    }

    @Test
    public void videoToAudioKeepsTheRangeInEachAudioFormat() throws Exception {
        String[] formats = {"mp3", "wav", "flac", "m4a", "aac"};
        for (int i = 0; i < formats.length; i++) {
            ConvertPreviewActivity toAudio = open(IntentExtraKeys.secondConvertAction, i).get();
            TestMedia.saveAs("converted" + i);
            Intent result = TestMedia.render(toAudio);

            File output = new File(MediaFileUtils.videoToAudioDir, "converted" + i + "." + formats[i]);
            // The first video stream is looked for: there is none.
            assertEquals("", TestMedia.probe(output, "stream=codec_type"));
            // The 1 to 3 s range set by open gives 3000 - 1000 = 2000 ms, so each file must last 2
            // s within 0.3 s.
            assertEquals(2.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.3);
            assertTrue(TestMedia.level(output, 0.5, 440) > -37);
            // Only flac is handed out as a typed intent with a read grant; the other audio formats
            // carry play_path.
            if (formats[i].equals("flac")) {
                assertEquals("audio/*", result.getType());
                assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            } else {
                assertEquals(output.getPath(), result.getStringExtra("play_path"));
            }
        }
    }

    /**
     * The screen as the video list opens it for the action, with its controller; the row of the list is chosen, a
     * range of 1 to 3 s set and the button pressed.
     */
    private ActivityController<ConvertPreviewActivity> open(String action, int row) {
        // The clip comes from the field, so a test can point the helper at another file by
        // reassigning it first.
        Intent intent = TestMedia.toolIntent(ConvertPreviewActivity.class, clip, action);
        ActivityController<ConvertPreviewActivity> controller = Robolectric.buildActivity(ConvertPreviewActivity.class, intent).setup();
        // The row is clicked through its view holder at that adapter position, which must already
        // be laid out after setup or the lookup gives null.
        ConvertPreviewActivity screen = controller.get();
        ((RecyclerView) screen.findViewById(R.id.output_format_recycle)).findViewHolderForAdapterPosition(row)
                .itemView.findViewById(R.id.item_output_format).performClick();
        ((VideoAllInOneRangeSeekbar) screen.findViewById(R.id.ranageseekbar)).setSelectedValues(1000, 3000, true);
        screen.findViewById(R.id.cut_now_layout).performClick();
        // The controller is returned instead of the activity, so a caller can drive the lifecycle,
        // as the first test does.
        return controller;
    }
}
