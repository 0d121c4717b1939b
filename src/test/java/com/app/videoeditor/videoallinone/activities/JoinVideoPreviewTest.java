/*
 * Tests the combine flow across FramePickerActivity, JoinVideoPreview, JoinVideoActivity and
 * ProgressActivity, using solid-colour clips that each carry their own tone. The combine helper
 * taps a layout, adds clips in index order through addClip, confirms the save dialog and returns
 * the intent the render screen starts. The tests then sample one frame at tile points, mapping
 * each pixel back to a clip with nearestClip, and measure tone levels in the audio. A third test
 * drives JoinVideoPreview directly, checking that mismatched clips are refused and that a row's
 * remove button drops it.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Combine: a layout picked in FramePickerActivity, its clips added through JoinVideoActivity, then
 * saved and rendered by ProgressActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinVideoPreviewTest {

    /**
     * Clip i is filled with COLOURS[i] and carries TONES[i]; the hex strings are in the 0x form
     * that Integer.decode accepts.
     */
    private static final String[] COLOURS = {"0xFF0000", "0x00FF00", "0x0000FF", "0xFFFFFF"};
    private static final int[] TONES = {300, 500, 700, 900};

    /**
     * Set in setUp to the Movies folder, where the clips are written for the picker to list.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Each layout: its button, the output size, and the centre of each tile with the clip that
     * shows there. Clip 1 is the longest, so its tone is the sound.
     */
    @Test
    public void eachLayoutPlacesTheClipsAndKeepsTheSoundOfTheLongest() throws Exception {
        // Each row holds the layout button id, the expected output width and height, then per tile
        // {clip index, x, y} of a point inside it. For example, vertical_linear stacks two 160x120
        // clips into 160x240, so clip 0 is sampled at (80, 60) and clip 1 at (80, 180); in
        // fifth_linear clip 2 takes the left side.
        Object[][] layouts = {
                {R.id.vertical_linear, 160, 240, new int[][]{{0, 80, 60}, {1, 80, 180}}},
                {R.id.horizontal_linear, 160, 120, new int[][]{{0, 40, 60}, {1, 120, 60}}},
                {R.id.four_linear, 640, 480, new int[][]{{0, 160, 120}, {1, 480, 120}, {2, 160, 360}, {3, 480, 360}}},
                {R.id.three_linear, 640, 560, new int[][]{{0, 320, 140}, {1, 160, 420}, {2, 480, 420}}},
                {R.id.three_linear_1, 640, 560, new int[][]{{0, 160, 140}, {1, 480, 140}, {2, 320, 420}}},
                {R.id.fifth_linear, 640, 560, new int[][]{{2, 160, 280}, {0, 480, 140}, {1, 480, 420}}},
                {R.id.sixth_linear, 640, 560, new int[][]{{0, 160, 140}, {1, 160, 420}, {2, 480, 280}}},
                {R.id.four_linear1, 640, 660, new int[][]{{0, 160, 110}, {1, 480, 110}, {2, 320, 330}, {3, 320, 550}}},
                {R.id.four_linear2, 640, 660, new int[][]{{0, 320, 110}, {1, 160, 330}, {2, 480, 330}, {3, 320, 550}}},
                {R.id.four_linear3, 640, 660, new int[][]{{0, 320, 110}, {1, 320, 330}, {2, 160, 550}, {3, 480, 550}}},
                {R.id.four_linear4, 640, 660, new int[][]{{0, 320, 110}, {1, 160, 440}, {2, 480, 330}, {3, 480, 550}}},
                {R.id.four_linear5, 640, 660, new int[][]{{0, 320, 110}, {1, 160, 330}, {2, 160, 550}, {3, 480, 440}}},
        };
        // Clip 1 lasts 2 s and the others 1 s, so clip 1 is the longest.
        for (int i = 0; i < COLOURS.length; i++) {
            TestMedia.makeColourClip(dir, "clip" + i + ".mp4", i == 1 ? 2 : 1, 160, 120, COLOURS[i], TONES[i]);
        }
        // One picker serves every layout; combine reads the intent of each layout tap from it in
        // turn.
        FramePickerActivity picker = Robolectric.buildActivity(FramePickerActivity.class).setup().get();

        for (Object[] layout : layouts) {
            int[][] tiles = (int[][]) layout[3];
            Intent preview = combine(picker, (int) layout[0], tiles.length);

            String message = "layout " + picker.getResources().getResourceEntryName((int) layout[0]);
            assertEquals(message, PlayPreviewActivity.class.getName(), preview.getComponent().getClassName());
            File output = new File(preview.getStringExtra("play_path"));
            // Sampled at 0.5 s, while every clip is still showing.
            BufferedImage frame = TestMedia.frame(output, 0.5);
            assertEquals(message, layout[1] + "x" + layout[2], frame.getWidth() + "x" + frame.getHeight());
            for (int[] tile : tiles) {
                assertEquals(message + " tile " + tile[0], tile[0], nearestClip(frame.getRGB(tile[1], tile[2])));
            }
            // At 0.2 s, clip 1's tone must be above -37 and clip 0's below it, so only the longest
            // clip's sound is kept.
            assertTrue(message, TestMedia.level(output, 0.2, TONES[1]) > -37);
            assertTrue(message, TestMedia.level(output, 0.2, TONES[0]) < -37);
        }
    }

    @Test
    public void theFourTilesEndWithTheFirstClipWhenItIsTheLongest() throws Exception {
        for (int i = 0; i < COLOURS.length; i++) {
            // Here clip 0 is the 2 s one, so it is the clip that decides the sound and the length.
            TestMedia.makeColourClip(dir, "clip" + i + ".mp4", i == 0 ? 2 : 1, 160, 120, COLOURS[i], TONES[i]);
        }
        FramePickerActivity picker = Robolectric.buildActivity(FramePickerActivity.class).setup().get();

        File output = new File(combine(picker, R.id.four_linear, 4).getStringExtra("play_path"));

        // The output lasts as long as the longest clip, 2 s within 0.2 s, and clip 0's tone is
        // still heard at 1.3 s, after the 1 s clips have ended.
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.2);
        assertTrue(TestMedia.level(output, 1.3, TONES[0]) > -37);
    }

    @Test
    public void aClipOfAnotherSizeOrFormatIsRefusedAndTheRemoveButtonDropsItsRow() throws Exception {
        TestMedia.makeColourClip(dir, "first.mp4", 1, 160, 120, COLOURS[0], TONES[0]);
        TestMedia.makeColourClip(dir, "bigger.mp4", 1, 320, 240, COLOURS[1], TONES[1]);
        TestMedia.makeColourClip(dir, "other.mov", 1, 160, 120, COLOURS[2], TONES[2]);
        TestMedia.makeColourClip(dir, "second.mp4", 1, 160, 120, COLOURS[3], TONES[3]);
        // Opened straight with the video_type extra "2vertical", without going through the picker.
        JoinVideoPreview join = Robolectric.buildActivity(JoinVideoPreview.class,
                new Intent().putExtra("video_type", "2vertical")).setup().get();
        RecyclerView list = join.findViewById(R.id.video_recycler);

        addClip(join, "first");
        // Against first's 160x120 mp4, the 320x240 clip and the .mov are each refused with their
        // own toast, and the list keeps only the first row.
        addClip(join, "bigger");
        assertEquals(join.getString(R.string.resolution_alert), latestToast());
        addClip(join, "other");
        assertEquals(join.getString(R.string.formate_not_match), latestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        addClip(join, "second");
        assertEquals(2, list.getAdapter().getItemCount());

        // Idling the main looper lets the list lay out its rows before a holder is looked up, and
        // idling again after the remove lets the count and row 0 show the change.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("second", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.video_name)).getText().toString());
    }

    /**
     * Picks the layout, adds the first clips, saves, waits for the render and returns the intent
     * of the screen that it opens.
     */
    private Intent combine(FramePickerActivity picker, int layout, int clips) throws InterruptedException {
        // The layout tap starts JoinVideoPreview for that layout, and the helper builds that
        // screen from the started intent.
        picker.findViewById(layout).performClick();
        JoinVideoPreview join = Robolectric.buildActivity(JoinVideoPreview.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // Clips go in as clip0, clip1 and so on, in order, which is the index the layout rows name
        // for each tile.
        for (int clip = 0; clip < clips; clip++) {
            addClip(join, "clip" + clip);
        }
        join.findViewById(R.id.combine_video).performClick();
        // The save dialog's OK starts ProgressActivity; the render runs there, and the screen it
        // starts next is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();
        TestMedia.waitForFfmpeg();
        return shadowOf(progress).getNextStartedActivity();
    }

    /**
     * Taps add, then the named video in the picker that opens, and hands its result back.
     */
    private void addClip(JoinVideoPreview join, String title) {
        join.findViewById(R.id.add_video).performClick();
        // The add button starts the picker for a result; the request is kept so its intent can be
        // passed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(join).getNextStartedActivityForResult();
        JoinVideoActivity videos = Robolectric.buildActivity(JoinVideoActivity.class, request.intent).setup().get();
        RecyclerView list = videos.findViewById(R.id.video_recycler);
        // Only rows the list has laid out as children are searched, and every row whose title
        // equals the name is clicked; a missing title leaves the picker open and fails the
        // isFinishing check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.video_title);
            if (name.getText().toString().equals(title)) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(videos.isFinishing());
        // The picker's result code and intent are delivered to JoinVideoPreview as the answer to
        // that request.
        shadowOf(join).receiveResult(request.intent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * The index of the clip whose colour is nearest to the pixel.
     */
    private static int nearestClip(int rgb) {
        // -1 is returned only when COLOURS is empty.
        int nearest = -1;
        long best = Long.MAX_VALUE;
        for (int i = 0; i < COLOURS.length; i++) {
            int colour = Integer.decode(COLOURS[i]);
            long distance = 0;
            // Shifts 0, 8 and 16 take blue, green and red, and the alpha byte above them is
            // ignored. Example: pixel 0xF00A0A against red 0xFF0000 gives 15² + 10² + 10² = 425,
            // far below its distance to white, so it maps to clip 0.
            for (int shift = 0; shift < 24; shift += 8) {
                long d = ((rgb >> shift) & 0xFF) - ((colour >> shift) & 0xFF);
                distance += d * d;
            }
            // Strict less-than keeps the earlier colour on a tie.
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}
