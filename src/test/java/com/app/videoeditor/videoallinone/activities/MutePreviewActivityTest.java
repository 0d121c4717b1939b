/*
 * Drives MutePreviewActivity under Robolectric, opened with each tool action that the video list
 * sends, and renders real clips through it. Each test makes a clip in the public Movies directory,
 * opens the screen with open(), taps mute_btn, names the output with TestMedia.saveAs and renders
 * with TestMedia.render. The intent that render returns carries the output path. The outputs are
 * then checked for folder, name, duration, size, codec, frame content and sound level at chosen
 * times. One screen class is exercised with different action strings: mute, thumbnail sheet,
 * compress, split screen and reverse.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * The tools that open the mute screen, each from the intent that the video list sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MutePreviewActivityTest {

    /**
     * Threshold for TestMedia.level: a level above it counts as the tone being heard at that time,
     * and a level below it counts as silence. Muted stretches are expected below it and kept sound
     * above it.
     */
    private static final double HEARD = -37;

    /**
     * Where every test makes its source clip; it is read again before each test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Storage is prepared first, and dir is read from it afterwards, so the clips land in the
        // storage that the screens read.
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void muteSilencesTheRangeAndTheWholeRangeDropsTheSound() throws Exception {
        // A 4 s clip at 160x120; later asserts expect a duration of 4.0 and 160x120 panels from
        // it.
        File clip = TestMedia.makeClip(dir, "clip.mp4", 4, 160, 120);
        MutePreviewActivity screen = open(clip, IntentExtraKeys.muteAction);
        ((VideoAllInOneRangeSeekbar) screen.findViewById(R.id.ranageseekbar)).setSelectedValues(1000, 3000, true);
        // The range 1000 to 3000 is in milliseconds, as the level checks show: 1.5 s is silent
        // while 0.3 s and 3.3 s keep sound.
        screen.findViewById(R.id.mute_btn).performClick();
        // The name field starts as the clip's name without its extension: "clip" from clip.mp4.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.file_name);
        assertEquals("clip", name.getText().toString());
        // An empty name is refused: OK shows the error text, and no activity starts.
        name.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With a valid name the render goes ahead.
        TestMedia.saveAs("muted");
        Intent preview = TestMedia.render(screen);
        File muted = new File(preview.getStringExtra("play_path"));
        // Mute output goes to muteVideoDir under the chosen name plus ".mp4".
        assertEquals(new File(MediaFileUtils.muteVideoDir, "muted.mp4"), muted);
        // 0.3 s and 3.3 s lie outside the 1 to 3 s range and keep the 440 Hz tone; 1.5 s lies
        // inside it and must be silent.
        assertTrue(TestMedia.level(muted, 0.3, 440) > HEARD);
        assertTrue(TestMedia.level(muted, 1.5, 440) < HEARD);
        assertTrue(TestMedia.level(muted, 3.3, 440) > HEARD);
        // The preview screen must set up from exactly the intent that the render returned.
        Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup();

        // Built through a kept ActivityController so that it can be destroyed later. The seekbar
        // is left as it opens, and the test expects the whole clip to be muted.
        ActivityController<MutePreviewActivity> wholeScreen = Robolectric.buildActivity(MutePreviewActivity.class,
                TestMedia.toolIntent(MutePreviewActivity.class, clip, IntentExtraKeys.muteAction)).setup();
        MutePreviewActivity whole = wholeScreen.get();
        whole.findViewById(R.id.mute_btn).performClick();
        TestMedia.saveAs("silent");
        File silent = new File(TestMedia.render(whole).getStringExtra("play_path"));
        // Gone without the back key, as on rotation, the screen lets go of its player.
        wholeScreen.destroy();
        // The field is read by its name "player", so renaming it in the activity breaks this
        // check.
        assertNull(ReflectionHelpers.getField(whole, "player"));
        // Muting the whole clip keeps its length of 4 s, within 0.2 s.
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(silent, "format=duration")), 0.2);
        // Exact negative infinity, stricter than merely below HEARD: at 1.5 s the track must carry
        // no signal at all.
        assertEquals(Double.NEGATIVE_INFINITY, TestMedia.level(silent, 1.5, 440), 0);
    }

    @Test
    public void thumbnailSheetIsAPngThatTheGifScreenShows() throws Exception {
        // secondMuteAction turns the same screen into the thumbnail sheet tool.
        MutePreviewActivity screen = open(TestMedia.makeClip(dir, "clip.mp4", 4, 160, 120), IntentExtraKeys.secondMuteAction);
        screen.findViewById(R.id.mute_btn).performClick();
        TestMedia.saveAs("sheet");

        Intent preview = TestMedia.render(screen);

        // This tool's render leads to GifPreviewActivity, and its path comes in "file_path", not
        // "play_path".
        assertEquals(GifPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File sheet = new File(preview.getStringExtra("file_path"));
        // The sheet is a PNG in videoThumbnailDir under the chosen name.
        assertEquals(new File(MediaFileUtils.videoThumbnailDir, "sheet.png"), sheet);
        // The probe prints width and height on separate lines, so the sheet is 800x600 whatever
        // the 160x120 source is.
        assertEquals("800\n600", TestMedia.probe(sheet, "stream=width,height"));
        Robolectric.buildActivity(GifPreviewActivity.class, preview).setup();
    }

    @Test
    public void compressReencodesTheWholeClip() throws Exception {
        // secondEffectMuteAction turns the screen into the compress tool.
        MutePreviewActivity screen = open(TestMedia.makeClip(dir, "clip.mp4", 4, 160, 120), IntentExtraKeys.secondEffectMuteAction);
        screen.findViewById(R.id.mute_btn).performClick();
        TestMedia.saveAs("small");

        File small = new File(TestMedia.render(screen).getStringExtra("play_path"));

        assertEquals(new File(MediaFileUtils.compressVideoDir, "small.mp4"), small);
        // The whole clip is re-encoded to mpeg4, keeps its 4 s length and still has sound at 2 s.
        assertEquals("mpeg4", TestMedia.probe(small, "stream=codec_name"));
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(small, "format=duration")), 0.2);
        assertTrue(TestMedia.level(small, 2, 440) > HEARD);
    }

    @Test
    public void splitScreenPutsThePartsSideBySideInEachFrame() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 4, 160, 120);
        // Expected "width\nheight" for each layout index, as probe prints them. For example, index
        // 2 "160\n360" is three 120-high panels stacked, and index 3 "480\n120" is three 160-wide
        // panels side by side.
        String[] sizes = {"160\n240", "320\n120", "160\n360", "480\n120", "160\n132", "160\n132", "160\n198", "160\n198"};
        // The thirds are cut at the keyframes at 0, 2 and 3 s.
        BufferedImage[] thirds = {TestMedia.frame(clip, 0), TestMedia.frame(clip, 2), TestMedia.frame(clip, 3)};
        // Eight layouts, each on a freshly opened screen and saved under its own name.
        for (int frame = 0; frame < 8; frame++) {
            MutePreviewActivity screen = open(clip, IntentExtraKeys.thirdMuteAction);
            // Taps the layout row at this index in the screen's frame list.
            choose(screen.findViewById(R.id.frame_recyceler), frame);
            screen.findViewById(R.id.mute_btn).performClick();
            TestMedia.saveAs("frame" + frame);

            File output = new File(TestMedia.render(screen).getStringExtra("play_path"));

            assertEquals(new File(MediaFileUtils.splitScreenVideoDir, "frame" + frame + ".mp4"), output);
            assertEquals("frame " + frame, sizes[frame], TestMedia.probe(output, "stream=width,height"));
            // Every layout keeps the clip's 4 s, within 0.3 s.
            assertEquals(4.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.3);
            // Only the three-panel layouts are checked panel by panel: 2 stacks them and 3 puts
            // them side by side.
            if (frame == 2 || frame == 3) {
                BufferedImage shown = TestMedia.frame(output, 0);
                for (int part = 0; part < 3; part++) {
                    // Panel part sits at y = part*120 when stacked or x = part*160 side by side;
                    // for example, part 1 of layout 2 is the rectangle from y 120 to 240.
                    BufferedImage panel = frame == 2 ? shown.getSubimage(0, part * 120, 160, 120)
                            : shown.getSubimage(part * 160, 0, 160, 120);
                    // Each panel must look more like its own third than like either other;
                    // (part+1)%3 and (part+2)%3 name the other two, for example 0 and 1 for part
                    // 2.
                    assertTrue(TestMedia.difference(panel, thirds[part]) < TestMedia.difference(panel, thirds[(part + 1) % 3]));
                    assertTrue(TestMedia.difference(panel, thirds[part]) < TestMedia.difference(panel, thirds[(part + 2) % 3]));
                }
            }
        }
    }

    @Test
    public void reverseSwapsFirstAndLastFramesWithTheSoundOfEachOption() throws Exception {
        // 440 Hz in the first half and 1000 Hz in the second, long enough to be reversed in two parts.
        File source = new File(dir, "clip.mp4");
        dir.mkdirs();
        // An 8 s test source at 25 fps with a keyframe every 25 frames, that is every second. Its
        // sound is 440 Hz before 4 s and 1000 Hz after.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi",
                "-i", "aevalsrc=sin(2*PI*t*if(lt(t\\,4)\\,440\\,1000))/8:s=44100", "-t", "8", "-g", "25",
                "-pix_fmt", "yuv420p", source.getPath());
        TestMedia.register(source);
        // 7.96 s is the last frame of an 8 s clip at 25 fps (8 - 0.04).
        BufferedImage first = TestMedia.frame(source, 0);
        BufferedImage last = TestMedia.frame(source, 7.96);

        File[] outputs = new File[3];
        // The reverse list offers three sound options, each checked on its own screen.
        for (int option = 0; option < 3; option++) {
            MutePreviewActivity screen = open(source, IntentExtraKeys.effectMuteAction);
            choose(screen.findViewById(R.id.reverse_option_recycle), option);
            screen.findViewById(R.id.mute_btn).performClick();
            TestMedia.saveAs("reversed" + option);
            outputs[option] = new File(TestMedia.render(screen).getStringExtra("play_path"));

            assertEquals(new File(MediaFileUtils.reverseVideoDir, "reversed" + option + ".mp4"), outputs[option]);
            assertEquals(8.0, Double.parseDouble(TestMedia.probe(outputs[option], "format=duration")), 0.3);
            BufferedImage start = TestMedia.frame(outputs[option], 0);
            BufferedImage end = TestMedia.frame(outputs[option], 7.96);
            // A reversed output starts nearer the source's last frame and ends nearer its first.
            assertTrue(TestMedia.difference(start, last) < TestMedia.difference(start, first));
            assertTrue(TestMedia.difference(end, first) < TestMedia.difference(end, last));
        }
        // At 1 s option 0 plays 1000 Hz, so its sound is reversed with the picture; option 1 plays
        // 440 Hz, so it keeps the original sound; option 2 has no sound at all.
        assertTrue(TestMedia.level(outputs[0], 1, 1000) > HEARD);
        assertTrue(TestMedia.level(outputs[0], 1, 440) < HEARD);
        assertTrue(TestMedia.level(outputs[1], 1, 440) > HEARD);
        assertTrue(TestMedia.level(outputs[1], 1, 1000) < HEARD);
        assertEquals(Double.NEGATIVE_INFINITY, TestMedia.level(outputs[2], 1, 440), 0);
    }

    /**
     * The screen as the video list opens it for a tool.
     */
    private MutePreviewActivity open(File clip, String action) {
        // The intent carries the clip and the action, as the video list sends them.
        Intent intent = TestMedia.toolIntent(MutePreviewActivity.class, clip, action);
        // setup() runs create, start and resume, so the views exist when the test taps them.
        return Robolectric.buildActivity(MutePreviewActivity.class, intent).setup().get();
    }

    /**
     * Scrolls the list to a row and taps it.
     */
    private void choose(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the list lay out the scrolled row; without a laid-out row,
        // findViewHolderForAdapterPosition gives null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
