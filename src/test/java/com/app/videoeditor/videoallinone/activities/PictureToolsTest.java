/*
 * Runs the tools that change one video's picture — mirror, black and white, box blur, background
 * and video effects — under Robolectric on clips made by TestMedia. Each screen is opened as the
 * video list opens it, a row is picked, and startSave names the output through the save dialog.
 * render then runs the progress screen and reads the output path from the intent it starts. Frames
 * of the output are sampled with rgb() and compared with near() or isGray() against the known
 * colours of the source's quarters.
 */
package com.app.videoeditor.videoallinone.activities;

import static com.app.videoeditor.videoallinone.TestMedia.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The tools that change the picture of one video: each screen opened as the video list opens it,
 * its choice tapped, saved, and rendered.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureToolsTest {

    /**
     * Colours of the clip's quarters, as the tests read them: red at top left, lime at top right,
     * blue at bottom left, yellow at bottom right.
     */
    private static final int RED = 0xFF0000, LIME = 0x00FF00, BLUE = 0x0000FF, YELLOW = 0xFFFF00;

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void mirrorStacksFlippedCopiesInEachLayout() throws Exception {
        TestMedia.makeQuarters(dir, "clip.mp4", 2, 160, 120);
        // The quarter that each copy shows at its top left, row by row: R unflipped, G flipped
        // across, B flipped upside down, Y both.
        String[] layouts = {"B/R", "R/B", "GR", "RG", "BY/RG", "RG/BY"};
        MirrorPreviewActivity activity = open(MirrorPreviewActivity.class);
        // Each layout is picked on the same screen and saved under its own name. "/" splits rows,
        // and each letter is one tile.
        for (int i = 0; i < layouts.length; i++) {
            pick(activity, i);
            File mirrored = save(activity, "mirror" + i, ProgressActivity.class);
            assertEquals(new File(MediaFileUtils.mirrorEffectDir, "mirror" + i + ".mp4"), mirrored);
            BufferedImage frame = TestMedia.frame(mirrored, 1);
            String[] rows = layouts[i].split("/");
            // For example, "BY/RG" gives two rows of two tiles, each half the frame's width and
            // height.
            int tileWidth = frame.getWidth() / rows[0].length();
            int tileHeight = frame.getHeight() / rows.length;
            // Tiles are 540 high in one-row layouts and 360 high in two-row ones.
            assertEquals(rows.length == 1 ? 540 : 360, tileHeight);
            for (int row = 0; row < rows.length; row++) {
                for (int column = 0; column < rows[row].length(); column++) {
                    // A letter's index in "RGBY" picks its colour, for example 'B' at 2 to BLUE.
                    int quarter = new int[]{RED, LIME, BLUE, YELLOW}["RGBY".indexOf(rows[row].charAt(column))];
                    // A sample at a quarter of the tile's width and height lands in the copy's
                    // top-left quarter, the part the letter names.
                    assertTrue(near(quarter, rgb(frame, column * tileWidth + tileWidth / 4, row * tileHeight + tileHeight / 4)));
                }
            }
        }
    }

    @Test
    public void blackAndWhiteGraysExactlyTheBandsOfEachLayout() throws Exception {
        TestMedia.makeQuarters(dir, "clip.mp4", 2, 160, 120);
        // G gray, C colour; bands from the top, or from the left after "|".
        String[] layouts = {"G", "GC", "CG", "|GC", "|CG", "GCG", "|CGC", "GCGCG", "|GCGCG", "GCGCGCG", "|GCGCGCG",
                "GCGCGCGCG", "|GCGCGCGCG"};
        // Layouts are in list order, so index i on the screen must match layouts[i].
        BlackAndWhiteActivity activity = open(BlackAndWhiteActivity.class);
        for (int i = 0; i < layouts.length; i++) {
            pick(activity, i);
            File gray = save(activity, "gray" + i, ProgressActivity.class);
            assertEquals(new File(MediaFileUtils.blackAndWhiteVideoDir, "gray" + i + ".mp4"), gray);
            BufferedImage frame = TestMedia.frame(gray, 1);
            boolean across = layouts[i].startsWith("|");
            String bands = layouts[i].replace("|", "");
            for (int band = 0; band < bands.length(); band++) {
                // Centre of the band: (2b+1)*size/(2n). For example, the middle band of "GCG" sits
                // at 3*size/6, half way.
                int middle = (2 * band + 1) * (across ? frame.getWidth() : frame.getHeight()) / (2 * bands.length());
                // Bands from the top are sampled at x 40, and bands from the left at y 30; each
                // must be gray exactly where the layout says 'G'.
                assertEquals(bands.charAt(band) == 'G', isGray(across ? rgb(frame, middle, 30) : rgb(frame, 40, middle)));
            }
        }
    }

    @Test
    public void boxBlurBlursTheRegionOrAllButIt() throws Exception {
        TestMedia.makeQuarters(dir, "clip.mp4", 2, 320, 240);
        BoxBlurPreviewActivity activity = open(BoxBlurPreviewActivity.class);
        // Waits for the preview before the crop rectangle is set on it.
        TestMedia.waitForFfmpeg();
        ((CropImageView) activity.findViewById(R.id.album_image)).setCropRect(new Rect(80, 60, 240, 180));

        // Both outputs come from one screen: the crop stays, and only the radio choice changes
        // between the saves.
        File region = save(activity, "region", ProgressActivity.class);
        activity.findViewById(R.id.blur_outside_radio).performClick();
        BufferedImage outside = TestMedia.frame(save(activity, "outside", ProgressActivity.class), 1);

        // Beside the edge between red and lime, inside the region and above it.
        assertEquals(new File(MediaFileUtils.boxBlurDir, "region.mp4"), region);
        BufferedImage inside = TestMedia.frame(region, 1);
        // x 156 lies 4 px left of the red and lime edge at 160. y 90 is inside the rectangle (60
        // to 180) and y 30 is above it. So blur shows as red mixed with lime there.
        assertFalse(near(RED, rgb(inside, 156, 90)));
        assertTrue(near(RED, rgb(inside, 156, 30)));
        assertTrue(near(RED, rgb(outside, 156, 90)));
        assertFalse(near(RED, rgb(outside, 156, 30)));
    }

    @Test
    public void backgroundCentresTheVideoOnEachBackground() throws Exception {
        TestMedia.makeQuarters(dir, "clip.mp4", 2, 320, 240);
        BackgroundPreviewActivity activity = open(BackgroundPreviewActivity.class);
        Set<Integer> colours = new HashSet<>();
        // Every background in the list is tried in turn.
        int count = ((RecyclerView) activity.findViewById(R.id.effect_recycler)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            pick(activity, i);
            File placed = save(activity, "background" + i, ProgressActivity.class);
            assertEquals(new File(MediaFileUtils.backgroundDir, "background" + i + ".mp4"), placed);
            // The background picture is read after each save, so it must hold the background just
            // picked.
            int background = rgb(TestMedia.frame(new File(MediaFileUtils.backgroundTempDir, "background.png"), 0), 0, 0);
            colours.add(background);
            BufferedImage frame = TestMedia.frame(placed, 1);
            // Every output is 500x500 with the background above and below the video, and the video
            // centred: red at (150,150) and yellow at (350,350).
            assertEquals(500, frame.getHeight());
            assertEquals(500, frame.getWidth());
            assertTrue(near(background, rgb(frame, 250, 10)));
            assertTrue(near(background, rgb(frame, 250, 490)));
            assertTrue(near(RED, rgb(frame, 150, 150)));
            assertTrue(near(YELLOW, rgb(frame, 350, 350)));
        }
        // As many distinct colours as rows: no two backgrounds may be the same.
        assertEquals(count, colours.size());
    }

    @Test
    public void videoEffectsFilterTheVideoWithTheSettingsChosen() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 160, 120);
        VideoEffectActivity activity = open(VideoEffectActivity.class);
        // All six settings are set once before any effect is picked, and every job must carry them
        // all.
        int[] settings = {R.id.blur_seekbar, R.id.noise_seekbar, R.id.vignette_seekbar, R.id.canny_low_seekbar,
                R.id.canny_high_seekbar, R.id.frame_seekbar};
        int[] values = {8, 40, 30, 20, 40, 30};
        for (int i = 0; i < settings.length; i++) {
            ((SeekBar) activity.findViewById(settings[i])).setProgress(values[i]);
        }
        activity.findViewById(R.id.flickering_check).performClick();
        // keys pairs with settings and values by index, so the canny low and high bars match
        // canny_progress1 and canny_progress2.
        String[] keys = {"blur_amount", "noise_amount", "vignetee_amount", "canny_progress1", "canny_progress2", "frame_width"};
        String[] withSettings = {"blur_effect", "noise_effect", "vignette_effect", "canny_effect", "frame_effect"};
        // withSettings pairs by index with settingRows: a setting's row is visible only while its
        // effect is chosen.
        int[] settingRows = {R.id.blur_linear, R.id.noise_linear, R.id.vignette_linear, R.id.canny_linear, R.id.frame_linear};
        Set<String> effects = new HashSet<>();
        int count = ((RecyclerView) activity.findViewById(R.id.effect_recycler)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            pick(activity, i);
            Intent job = startSave(activity, "effect" + i);
            String effect = job.getStringExtra("effect_name");
            effects.add(effect);
            for (int row = 0; row < settingRows.length; row++) {
                assertEquals(effect.equals(withSettings[row]), activity.findViewById(settingRows[row]).getVisibility() == View.VISIBLE);
            }
            for (int key = 0; key < keys.length; key++) {
                assertEquals(values[key], job.getIntExtra(keys[key], 0));
            }
            // The flicker box, ticked once, stays on for every effect.
            assertTrue(job.getBooleanExtra("is_flickering", false));
            // Each effect renders into videoEffectDir under its own name.
            File filtered = render(VideoEffectProgressActivity.class, job);
            assertEquals(new File(MediaFileUtils.videoEffectDir, "effect" + i + ".mp4"), filtered);
            // A plain copy of the clip in the same encoding is at about 46 dB.
            assertTrue(effect, TestMedia.psnr(clip, filtered) < 43);
        }
        // Every row gives a different effect name.
        assertEquals(count, effects.size());
    }

    @Test
    public void anEffectOnAnAviOpensInAViewerAllowedToReadIt() throws Exception {
        // The clip is an AVI, so the intent is built here rather than by open(), which always uses
        // clip.mp4.
        File clip = TestMedia.makeClip(dir, "clip.avi", 2, 160, 120);
        Intent intent = TestMedia.toolIntent(VideoEffectActivity.class, clip);
        VideoEffectActivity activity = Robolectric.buildActivity(VideoEffectActivity.class, intent).setup().get();
        pick(activity, 0);
        activity.findViewById(R.id.save_btn).performClick();
        TestMedia.saveAs("effect");
        Intent viewer = TestMedia.render(activity);
        // The result opens in a viewer with ACTION_VIEW and a read grant on the URI.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Opens the screen as the video list does: with the video that the list found.
     */
    private <T extends Activity> T open(Class<T> screen) {
        // The clip must be named clip.mp4 in dir, since that is the only file this passes.
        Intent intent = TestMedia.toolIntent(screen, new File(dir, "clip.mp4"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Taps the row of the screen's list at the position, scrolling it into view first.
     */
    private void pick(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.effect_recycler);
        list.scrollToPosition(position);
        // Advances the main looper by 100 ms and runs what is due, so the scrolled row is laid out
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Saves under the name and renders; returns the file that the render screen shows.
     */
    private File save(Activity activity, String name, Class<? extends Activity> renderScreen) throws Exception {
        // The file returned is the one the render screen hands on in "play_path".
        return render(renderScreen, startSave(activity, name));
    }

    /**
     * Saves under the name through the screen's button and dialog; returns the render screen's
     * intent.
     */
    private Intent startSave(Activity activity, String name) {
        activity.findViewById(R.id.save_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        // The render screen's intent is the next activity that the screen starts after OK.
        dialog.findViewById(R.id.ok_btn).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the render screen with the intent and returns the file that it shows.
     */
    private File render(Class<? extends Activity> renderScreen, Intent job) throws Exception {
        Activity render = Robolectric.buildActivity(renderScreen, job).setup().get();
        // The ffmpeg work must finish before the render screen starts its next activity.
        TestMedia.waitForFfmpeg();
        return new File(shadowOf(render).getNextStartedActivity().getStringExtra("play_path"));
    }

    private static int rgb(BufferedImage frame, int x, int y) {
        // Masks off alpha, so colours compare as 0xRRGGBB.
        return frame.getRGB(x, y) & 0xFFFFFF;
    }

    private static boolean isGray(int rgb) {
        int red = rgb >> 16 & 0xFF, green = rgb >> 8 & 0xFF, blue = rgb & 0xFF;
        // Gray means the channels differ by under 24: 128,128,128 gives 0 and counts as gray,
        // while red 255,0,0 gives 255 and does not.
        return Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) < 24;
    }
}
