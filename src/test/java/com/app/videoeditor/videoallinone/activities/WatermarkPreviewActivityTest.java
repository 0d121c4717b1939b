/*
 * Drives the watermark screen end to end under Robolectric with native graphics: each test starts
 * it on a four-second 320x240 clip, adds either a picked red image or solid red text, limits the
 * mark to 1-3 s and saves. The save helper fills the file-name dialog, starts the progress screen
 * by hand with the job intent, waits for ffmpeg and returns the output file. The pixel check then
 * samples that file at the frame's centre at 0.5, 2 and 3.5 s. setUp must run first, because it
 * makes the clip and the screen that both tests share through the fields.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A screen tall enough for the whole 320x240 frame above the open text panel.
@Config(qualifiers = "w360dp-h800dp")
public class WatermarkPreviewActivityTest {

    /**
     * Pure red as an RGB value with no alpha byte, the colour both tests expect at the centre of
     * the frame while the mark shows.
     */
    private static final int RED = 0xFF0000;

    /**
     * The unmarked source clip, kept so its own frames can be compared with the output's outside
     * the 1-3 s range.
     */
    private File clip;
    private WatermarkPreviewActivity activity;

    @Before
    public void setUp() throws Exception {
        // Storage has to be switched to device storage before the public Movies directory is
        // looked up on the next line.
        TestMedia.useDeviceStorage();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Four seconds long, so 0.5 s and 3.5 s fall outside the 1-3 s range that save() picks and
        // 2 s falls inside it.
        clip = TestMedia.makeClip(dir, "clip.mp4", 4, 320, 240);
        // The frame that getFrameAtTime() gives the screen (Robolectric looks it up at 1 us); the
        // preview takes its size.
        TestMedia.addFrame(clip, 1);
        Intent intent = TestMedia.toolIntent(WatermarkPreviewActivity.class, clip);
        // setup() takes the screen through create, start and resume. idleFor then advances the
        // main looper by 100 ms, so work posted during start-up runs before a test touches any
        // view.
        activity = Robolectric.buildActivity(WatermarkPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void anImageFromThePickerMarksTheChosenRangeOnly() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A single 64x64 frame of ffmpeg's solid red lavfi source, written to Pictures. The test
        // expects it to be the picker's first item.
        TestMedia.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1",
                new File(pictures, "red.png").getPath());
        activity.findViewById(R.id.add_image).performClick();
        // With no image chosen yet, pressing save only shows the alert toast checked next.
        activity.findViewById(R.id.watermark).performClick();
        assertEquals(activity.getString(R.string.watermark_image_alert),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // Robolectric starts no activity itself, so the picker is built from the recorded intent.
        // Its result is handed back by hand with receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        ((RecyclerView) picker.findViewById(R.id.image_recycler)).getChildAt(0).performClick();
        // Tapping an item must finish the picker with a result before that result can be
        // delivered.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        File marked = save("marked");
        assertMarkedFromOneToThreeSeconds(marked);
    }

    @Test
    public void aTextInTheChosenColourMarksTheChosenRangeOnly() throws Exception {
        activity.findViewById(R.id.add_text).performClick();
        ((EditText) activity.findViewById(R.id.add_edittext)).setText("\u2588\u2588\u2588\u2588");
        activity.findViewById(R.id.align_center_card).performClick();
        activity.findViewById(R.id.choose_clr_card).performClick();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog lay out so the wheel has a width and height before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = find(colours.getWindow().getDecorView(), ColorPickerView.class);
        // A dot at the right edge of the wheel, half way down, is pure red.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.confirm_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        File marked = save("text");
        assertMarkedFromOneToThreeSeconds(marked);

        // At half opacity the mark lets half of the picture through.
        ((SeekBar) activity.findViewById(R.id.opacityseekbar)).setProgress(50);
        activity.findViewById(R.id.confirm_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.watermark).performClick();
        TestMedia.saveAs("faint");
        // The started activity carries the path of the mark bitmap itself, so the alpha is read
        // from the overlay and not from a video frame.
        Bitmap mark = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
        // The int arguments widen to assertEquals(double, double, double), so any alpha from 125
        // to 129 passes.
        assertEquals(127, Color.alpha(mark.getPixel(140, 120)), 2);
    }

    /**
     * Sets the range to 1-3 s as a finished drag does, saves under the name and runs the job.
     */
    private File save(String name) throws Exception {
        ((VideoAllInOneRangeSeekbar) activity.findViewById(R.id.ranageseekbar)).setSelectedValues(1000, 3000, true);
        // Pressing save with a mark in place opens the file-name dialog, which becomes the latest
        // dialog.
        activity.findViewById(R.id.watermark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent job = shadowOf(activity).getNextStartedActivity();
        // The progress screen is told through this extra which job to run.
        assertEquals(IntentExtraKeys.fromWatermark, job.getStringExtra(IntentExtraKeys.OPERATION_TYPE));
        // As with the picker, the progress screen is built by hand from the job intent, and the
        // test then blocks until the ffmpeg run ends.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, job).setup().get();
        TestMedia.waitForFfmpeg();
        File marked = new File(shadowOf(progress).getNextStartedActivity().getStringExtra("play_path"));
        // The output name is the typed name plus .mp4 inside the watermark folder.
        assertEquals(new File(MediaFileUtils.watermarkDir, name + ".mp4"), marked);
        return marked;
    }

    /**
     * The middle of the frame is red while the mark shows, and the clip's own picture before and
     * after.
     */
    private void assertMarkedFromOneToThreeSeconds(File marked) throws Exception {
        // 160,120 is the centre of the 320x240 frame. 0.5 s is before the 1-3 s range, 2 s is
        // within it and 3.5 s is after it.
        assertTrue(TestMedia.near(TestMedia.pixel(clip, 0.5, 160, 120), TestMedia.pixel(marked, 0.5, 160, 120)));
        assertTrue(TestMedia.near(RED, TestMedia.pixel(marked, 2, 160, 120)));
        assertTrue(TestMedia.near(TestMedia.pixel(clip, 3.5, 160, 120), TestMedia.pixel(marked, 3.5, 160, 120)));
    }

    /**
     * Depth-first search in pre-order that returns the first view of the type, the root included,
     * or null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
