package com.app.videoeditor.videoallinone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.app.videoeditor.videoallinone.activities.ProgressActivity;
import com.arthenica.mobileffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Media for the tests: clips made by Debian's ffmpeg, and what ffprobe reads of a file.
 */
public class TestMedia {

    private static File storage;

    /**
     * Robolectric makes new storage folders for each test and keeps the public media folders
     * apart from the external storage root. The app reads its folders once (MediaFileUtils) and
     * FileProvider shares what lies under the root, so a test calls this first: one storage folder
     * for the whole run, emptied, with the media folders inside it as on a device.
     */
    public static void useDeviceStorage() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        run("find", storage.getPath(), "-mindepth", "1", "-delete");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
    }

    public static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        if (process.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", command));
        }
        return out.toString().trim();
    }

    /**
     * A test pattern with a 440 Hz tone, in the container that the name's extension gives, with a
     * keyframe each second as a camera writes it.
     */
    public static File makeClip(File dir, String name, int seconds, int width, int height) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "" + seconds,
                "-g", "25", "-pix_fmt", "yuv420p", clip.getPath());
        register(clip);
        return clip;
    }

    /**
     * One value of ffprobe, such as "format=duration" or "stream=width" of the first video stream.
     */
    public static String probe(File file, String entry) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath());
    }

    /**
     * Robolectric's MediaMetadataRetriever knows a file only from what a test tells it: this tells
     * it the duration and size that ffprobe reads.
     */
    public static void register(File file) throws Exception {
        String path = file.getPath();
        long duration = Math.round(Double.parseDouble(probe(file, "format=duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe(file, "stream=width"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe(file, "stream=height"));
    }

    /**
     * Tells Robolectric's MediaMetadataRetriever the clip's first frame as well, which
     * getFrameAtTime() answers (the shadow looks it up at the time 1).
     */
    public static void registerFrame(File file) throws Exception {
        File png = File.createTempFile("frame", ".png");
        run("ffmpeg", "-y", "-v", "error", "-i", file.getPath(), "-frames:v", "1", png.getPath());
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, BitmapFactory.decodeFile(png.getPath()));
        png.delete();
    }

    /**
     * The RGB bytes of the video frame at the given second, as ffmpeg decodes it.
     */
    public static byte[] frame(File file, double second) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-ss", "" + second, "-i", file.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] bytes;
        try (InputStream in = process.getInputStream()) {
            bytes = in.readAllBytes();
        }
        process.waitFor();
        return bytes;
    }

    /**
     * The mean difference of two frames of one size, per colour value (0 to 255); against a black
     * frame (new byte[n]) it is the frame's mean level.
     */
    public static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }

    /**
     * A sine tone alone, such as a song to put under a clip.
     */
    public static File makeTone(File dir, String name, int seconds, int frequency) throws Exception {
        dir.mkdirs();
        File tone = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":sample_rate=44100",
                "-t", "" + seconds, tone.getPath());
        return tone;
    }

    /**
     * The mean level in dB of one frequency in the half second of the file's audio from the given
     * second; minus infinity where there is no audio.
     */
    public static double level(File file, double from, int frequency) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-ss", "" + from, "-t", "0.5",
                "-i", file.getPath(), "-vn", "-af", "bandpass=f=" + frequency + ":width_type=h:width=40,volumedetect",
                "-f", "null", "-").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        Matcher matcher = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out.toString());
        return matcher.find() ? Double.parseDouble(matcher.group(1)) : Double.NEGATIVE_INFINITY;
    }

    /**
     * Names the output in the screen's save dialog, presses OK, runs the render screen that this
     * starts and returns the intent of the screen that it opens on the result.
     */
    public static Intent saveAndRender(Activity screen, String name) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        Intent job = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), job.getComponent().getClassName());
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, job).setup().get();
        waitForFfmpeg();
        return shadowOf(progress).getNextStartedActivity();
    }

    /**
     * A finger put down and lifted on a seek bar at a fraction of its track, as a user sets it.
     */
    public static void touch(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Waits for the screens' ffmpeg runs: until FFmpeg.listExecutions() is empty, then runs the
     * main looper, whose messages (the exit-code callbacks, progress updates and any run that a
     * callback starts) are there by then; again until nothing more starts. Call it after building
     * the screen that starts a job, then check the output and the next started activity.
     */
    public static void waitForFfmpeg() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        do {
            while (!FFmpeg.listExecutions().isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("ffmpeg still runs after a minute");
                }
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!FFmpeg.listExecutions().isEmpty());
    }
}
