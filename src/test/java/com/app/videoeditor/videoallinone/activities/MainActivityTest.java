package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheToolsAndTheVideosOfTheMoviesFolder() throws Exception {
        TestMedia.useDeviceStorage();
        TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 2, 160, 120);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView tools = activity.findViewById(com.app.videoeditor.videoallinone.R.id.tool_list);
        assertEquals("Play", tools.getAdapter().getItem(0));
        ListView videos = activity.findViewById(com.app.videoeditor.videoallinone.R.id.video_list);
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals("holiday", videos.getAdapter().getItem(0));
    }

    @Test
    public void combineOpensTheLayoutsAndBoomerangTakesACopyOfTheNextVideoTapped() throws Exception {
        TestMedia.useDeviceStorage();
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 2, 160, 120);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity.findViewById(R.id.tool_list), "Combine");
        assertEquals(FramePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity.findViewById(R.id.tool_list), "Boomerang");
        tap(activity.findViewById(R.id.video_list), "holiday");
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

    private static void tap(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
