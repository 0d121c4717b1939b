/*
 * Drives ProgressActivity end to end under Robolectric. Each test builds the caller's intent with
 * an operation type and its extras, starts the screen, waits for ffmpeg and reads the preview
 * intent that the screen starts. The outputs are then probed for size, duration and tone levels:
 * the clip's own sound is checked at 440 and the song at 1000. The merge test also feeds the
 * preview to PlayPreviewActivity and rescans the output folder. The last test cancels a job that
 * cannot finish and checks that its partial file is removed.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import app.video.editor.core.loader.VideoScanner;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The jobs that a caller starts with its extras: the screen runs ffmpeg and opens the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

    /**
     * A tone's level must be above this to count as heard and below it to count as silent; every
     * level check in this class compares with this value.
     */
    private static final double HEARD = -37;

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestMedia.useDeviceStorage();
        // Source clips and songs are written to the public Movies folder, after useDeviceStorage
        // has run.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void mergeJoinsTheClipsAtTheResolutionAndOpensThePreview() throws Exception {
        File first = TestMedia.makeClip(dir, "first.mp4", 2, 320, 240);
        // A 2 s 320x240 clip and a 1 s 160x120 clip, so the merge must scale the second clip up
        // and the result must last 3 s.
        File second = TestMedia.makeClip(dir, "second.mp4", 1, 160, 120);
        ArrayList<VideoItem> videos = new ArrayList<>();
        videos.add(new VideoItem(1, first.getPath(), "first", "" + first.length(), 2000, "320x240"));
        videos.add(new VideoItem(2, second.getPath(), "second", "" + second.length(), 1000, "160x120"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra(IntentExtraKeys.OPERATION_TYPE, IntentExtraKeys.MERGE_VIDEO)
                .putParcelableArrayListExtra("video_list", videos)
                .putExtra("file_name", "joined")
                .putExtra("resolution", "320x240");
        // A file named joined.mp4 already holds the requested name, so the job must pick
        // joined1.mp4 rather than overwrite it.
        File taken = new File(MediaFileUtils.joinVideoDir, "joined.mp4");
        FileUtils.copyFile(first, taken);

        Intent preview = runJob(intent);

        File joined = new File(preview.getStringExtra("play_path"));
        assertEquals(new File(MediaFileUtils.joinVideoDir, "joined1.mp4"), joined);
        // Both clips come out at the requested 320x240, and 2 s + 1 s gives a 3 s duration, within
        // 0.2 s.
        assertEquals("320\n240", TestMedia.probe(joined, "stream=width,height"));
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(joined, "format=duration")), 0.2);
        PlayPreviewActivity play = Robolectric.buildActivity(PlayPreviewActivity.class, preview).setup().get();
        assertEquals("joined1", ((TextView) play.findViewById(R.id.video_name)).getText().toString());
        // Once both files are registered, the scan lists the existing joined before the new
        // joined1.
        TestMedia.register(taken);
        TestMedia.register(joined);
        ArrayList<VideoItem> rows = VideoScanner.scanVideos(play, MediaFileUtils.joinVideoDir);
        assertEquals("joined", rows.get(0).getVideotitle());
        assertEquals("joined1", rows.get(1).getVideotitle());
    }

    @Test
    public void addMusicMixesTheSongOnceOrLooped() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 160, 120);
        File song = TestMedia.makeTone(dir, "song.mp3", 1, 1000);

        // Both jobs mix the 1 s song into the 2 s clip; only the second asks for looping.
        File once = new File(runJob(audioJob(IntentExtraKeys.ADD_MUSIC, clip, song, false, "once")).getStringExtra("play_path"));
        File looped = new File(runJob(audioJob(IntentExtraKeys.ADD_MUSIC, clip, song, true, "looped")).getStringExtra("play_path"));

        assertEquals(new File(MediaFileUtils.addMusicDir, "once.mp4"), once);
        // At 0.2 s the clip's 440 and the song's 1000 are both heard; at 1.3 s the single song has
        // ended, so 1000 must be silent.
        assertTrue(TestMedia.level(once, 0.2, 440) > HEARD);
        assertTrue(TestMedia.level(once, 0.2, 1000) > HEARD);
        assertTrue(TestMedia.level(once, 1.3, 1000) < HEARD);
        // When looped, the song starts again after 1 s, so at 1.3 s both tones are heard.
        assertTrue(TestMedia.level(looped, 1.3, 440) > HEARD);
        assertTrue(TestMedia.level(looped, 1.3, 1000) > HEARD);
    }

    @Test
    public void replaceAudioPutsTheSongInPlaceOfTheSoundOnceOrLooped() throws Exception {
        File clip = TestMedia.makeClip(dir, "clip.mp4", 2, 160, 120);
        File song = TestMedia.makeTone(dir, "song.mp3", 1, 1000);

        File once = new File(runJob(audioJob(IntentExtraKeys.REPLACE_AUDIO, clip, song, false, "once")).getStringExtra("play_path"));
        File looped = new File(runJob(audioJob(IntentExtraKeys.REPLACE_AUDIO, clip, song, true, "looped")).getStringExtra("play_path"));

        assertEquals(new File(MediaFileUtils.replaceAudioDir, "once.mp4"), once);
        // Without looping, the output lasts as long as the 1 s song, and the clip's 440 is gone.
        assertEquals(1.0, Double.parseDouble(TestMedia.probe(once, "format=duration")), 0.2);
        assertTrue(TestMedia.level(once, 0.2, 1000) > HEARD);
        assertTrue(TestMedia.level(once, 0.2, 440) < HEARD);
        // When looped, the song fills the whole 2 s of the clip.
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(looped, "format=duration")), 0.2);
        assertTrue(TestMedia.level(looped, 1.3, 1000) > HEARD);
        assertTrue(TestMedia.level(looped, 1.3, 440) < HEARD);
    }

    @Test
    public void backingOutOfARunningJobEndsItAndDeletesThePartialOutput() throws Exception {
        dir.mkdirs();
        File live = new File(dir, "live.nut");
        // A named pipe serves as the job's input: reads block until the ffmpeg writer below sends
        // data, at real-time rate for 30 s, so the job cannot finish during the test.
        TestMedia.run("mkfifo", live.getPath());
        // A camera-like source: the clip arrives in real time, so the job is still running.
        Process source = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-y", "-re", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "30",
                "-c:v", "mpeg4", "-c:a", "aac", "-f", "nut", live.getPath()).start();
        try {
            File song = TestMedia.makeTone(dir, "song.mp3", 1, 1000);
            ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class,
                    audioJob(IntentExtraKeys.REPLACE_AUDIO, live, song, true, "live")).setup().get();
            File output = new File(MediaFileUtils.replaceAudioDir, "live.nut");
            // Polls up to 100 times at 50 ms, about 5 s in all, until the job has started writing
            // its output, which keeps the input's .nut extension.
            for (int i = 0; i < 100 && !output.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(output.exists());

            activity.findViewById(R.id.back_arrow).performClick();
            // Back asks for confirmation; pressing ok must end the job and close the screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
            TestMedia.waitForFfmpeg();

            assertTrue(activity.isFinishing());
            // The partial output is deleted and no preview is started.
            assertFalse(output.exists());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Kills the writer so it does not outlive the test, whatever the assertions did.
            source.destroyForcibly();
        }
    }

    /**
     * Extras for an add-music or replace-audio job; video_duration is fixed at 2000 for every
     * call, whatever the clip really lasts.
     */
    private Intent audioJob(String operation, File video, File song, boolean loop, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class)
                .putExtra(IntentExtraKeys.OPERATION_TYPE, operation)
                .putExtra("video_path", video.getPath())
                .putExtra("song_path", song.getPath())
                .putExtra("is_loop", loop)
                .putExtra("file_name", name)
                .putExtra("video_duration", 2000);
    }

    /**
     * Starts the screen with the caller's intent, waits for the job and returns the preview
     * intent that it opens.
     */
    private Intent runJob(Intent intent) throws InterruptedException {
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        TestMedia.waitForFfmpeg();
        // The preview intent is taken from the activities the screen started; the test fails if it
        // is not PlayPreviewActivity or if the screen is still open.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return preview;
    }
}
