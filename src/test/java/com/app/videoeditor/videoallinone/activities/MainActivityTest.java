package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void combineOpensTheLayouts() throws Exception {
        TestMedia.useDeviceStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity.findViewById(R.id.tool_list), "Combine");

        assertEquals(FramePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(item)) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
