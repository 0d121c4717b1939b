/*
 * Tests the start screen: the tool list and the Movies videos it shows, the tools that open a
 * screen on the next video tapped, the Boomerang copy, and the handling of avi and flv files. Each
 * test writes a clip into the Movies folder before building MainActivity. It then clicks a tool in
 * the tool list and the first video row, and reads the intent that MainActivity starts. The row
 * helper idles the main looper so the video list has laid out its first row, and tap clicks tool
 * entries by their text.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheToolsAndTheVideosOfTheMoviesFolder() throws Exception {
        TestMedia.useDeviceStorage();
        TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 2, 160, 120);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView tools = activity.findViewById(R.id.tool_list);
        assertEquals("Play", tools.getAdapter().getItem(0));
        // The row title shows the file name without its .mp4 extension.
        assertEquals("holiday", ((TextView) row(activity).findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void combineOpensTheLayoutsAndBoomerangTakesACopyOfTheNextVideoTapped() throws Exception {
        TestMedia.useDeviceStorage();
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 2, 160, 120);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity.findViewById(R.id.tool_list), "Combine");
        // Combine opens the layout picker at once, without waiting for a video to be tapped.
        assertEquals(FramePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity.findViewById(R.id.tool_list), "Boomerang");
        // After Boomerang, the video tap must start BoomerangEffectActivity on a copy in
        // boomerangCapturedDir with the clip's name and length, and a duration extra of 2000 ms
        // within 100.
        row(activity).findViewById(R.id.item_vedio).performClick();
        Intent boomerang = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoomerangEffectActivity.class.getName(), boomerang.getComponent().getClassName());
        File copy = new File(MediaFileUtils.boomerangCapturedDir, "holiday.mp4");
        assertEquals(copy.getPath(), boomerang.getStringExtra("video_path"));
        assertEquals(clip.length(), copy.length());
        assertEquals(2000, boomerang.getIntExtra("video_duration", 0), 100);

        // Backing out of the boomerang deletes the copy that it was given, not the video.
        Robolectric.buildActivity(BoomerangEffectActivity.class, boomerang).setup().get().onBackPressed();
        assertFalse(copy.exists());
        assertTrue(clip.exists());
    }

    /**
     * Each tool that works on one video opens its screen on the tapped video, in the mode that
     * the screen and the render screen know.
     */
    @Test
    public void eachToolOpensItsScreenInItsModeOnTheTappedVideo() throws Exception {
        TestMedia.useDeviceStorage();
        TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 1, 160, 120);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One row per tool entry, in the tool list's order: the screen class and the fromWhereKey
        // extra it must carry, where null means the extra is absent. Entry 0 is Play, with
        // playVideo.
        Object[][] screens = {
                {PlayPreviewActivity.class, IntentExtraKeys.playVideo},
                {CutPreviewActivity.class, IntentExtraKeys.CUT_VIDEO},
                {CutPreviewActivity.class, IntentExtraKeys.OMIT_VIDEO},
                {CutPreviewActivity.class, IntentExtraKeys.frameExtractType},
                {ConvertPreviewActivity.class, IntentExtraKeys.fromConvert},
                {ConvertPreviewActivity.class, IntentExtraKeys.VIDEO_TO_AUDIO},
                {SplitVideoPreviewActivity.class, IntentExtraKeys.splitTask},
                {SplitVideoPreviewActivity.class, IntentExtraKeys.speedTask},
                {SplitVideoPreviewActivity.class, IntentExtraKeys.volumeTask},
                {MutePreviewActivity.class, IntentExtraKeys.MUTE_MODE},
                {MutePreviewActivity.class, IntentExtraKeys.THUMBNAIL_MODE},
                {MutePreviewActivity.class, IntentExtraKeys.REVERSE_MODE},
                {MutePreviewActivity.class, IntentExtraKeys.COMPRESS_VIDEO_MODE},
                {MutePreviewActivity.class, IntentExtraKeys.SPLIT_SCREEN_MODE},
                {ResizeVideoPreviewActivity.class, IntentExtraKeys.RESIZE_VIDEO},
                {RotateVideoPreviewActivity.class, IntentExtraKeys.ROTATE_VIDEO},
                {CropSettingActivity.class, null},
                {FadeSettingActivity.class, IntentExtraKeys.FADE_VIDEO},
                {AdjustPreviewActivity.class, IntentExtraKeys.ADJUST_VIDEO},
                {CreateGifPreviewActivity.class, IntentExtraKeys.CREATE_GIF},
                {BlurBackPreviewActivity.class, null},
                {WatermarkPreviewActivity.class, null},
                {OverlayPreviewActivity.class, null},
                {MirrorPreviewActivity.class, null},
                {BlackAndWhiteActivity.class, null},
                {BoxBlurPreviewActivity.class, null},
                {BackgroundPreviewActivity.class, null},
                {VideoEffectActivity.class, null}};
        ListView tools = activity.findViewById(R.id.tool_list);
        for (int i = 0; i < screens.length; i++) {
            // Position and id are both i, so entry i of the tool list is tapped before the video
            // row.
            tools.performItemClick(null, i, i);
            row(activity).findViewById(R.id.item_vedio).performClick();

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) screens[i][0]).getName(), intent.getComponent().getClassName());
            assertEquals(screens[i][1], intent.getStringExtra(IntentExtraKeys.fromWhereKey));
            // Entry 0, Play, is not checked for the video extra; every other tool must pass on the
            // tapped video, titled holiday.
            if (i > 0) {
                assertEquals("holiday", ((VideoItem) intent.getParcelableExtra("video")).getVideotitle());
            }
        }
    }

    /**
     * An avi or flv video plays in another app, and the tools that filter the picture refuse flv.
     */
    @Test
    public void aviPlaysInAnotherAppAndEffectsRefuseFlv() throws Exception {
        TestMedia.useDeviceStorage();
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        TestMedia.makeClip(movies, "holiday.avi", 1, 160, 120);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        row(activity).findViewById(R.id.item_vedio).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        // The avi is deleted and a new MainActivity built, so the list shows only the flv.
        new File(movies, "holiday.avi").delete();
        TestMedia.makeClip(movies, "holiday.flv", 1, 160, 120);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity.findViewById(R.id.tool_list), "Video effects");
        row(activity).findViewById(R.id.item_vedio).performClick();
        // The flv is refused: nothing is started and the toast carries effect_error.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.effect_error), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    /**
     * The first row of the video list, once the list has laid it out.
     */
    private static View row(MainActivity activity) {
        // 100 ms of main-looper time lets the list bind and lay out position 0; before that,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) activity.findViewById(R.id.video_list)).findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Clicks every entry whose text equals the item, passing its index as both position and id; if
     * no entry matches, nothing is clicked.
     */
    private static void tap(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
