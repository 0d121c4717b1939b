/*
 * Copies one outside video into freshly emptied test storage and registers it with the media
 * shadows. It then builds the main screen and walks its view tree to print the visible text.
 * Storage is set up before anything is copied, because that step empties the storage folder and
 * places Movies inside it.
 */
package com.app.videoeditor.videoallinone;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app on Robolectric with the video named by -Dvideo in the device's Movies folder, and
 * prints what the first screen shows. An example run, left out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dvideo, getProperty returns null and the File constructor throws.
        File video = new File(System.getProperty("video"));
        TestMedia.useDeviceStorage();
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File copy = new File(movies, video.getName());
        // Files.copy fails if the target already exists; emptying the storage beforehand keeps
        // repeated runs from colliding.
        Files.copy(video.toPath(), copy.toPath());
        TestMedia.register(copy);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops here without
        // descending.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
