package com.app.videoeditor.videoallinone;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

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
     * A test pattern with a 440 Hz tone, in the container that the name's extension gives.
     */
    public static File makeClip(File dir, String name, int seconds, int width, int height) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "" + seconds,
                "-pix_fmt", "yuv420p", clip.getPath());
        register(clip);
        return clip;
    }

    /**
     * A clip of four solid quarters, red and lime above blue and yellow, with a 440 Hz tone: where
     * each quarter lands shows how a job moved, flipped or coloured the picture.
     */
    public static File makeQuarters(File dir, String name, int seconds, int width, int height) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        String quarter = ":s=" + width / 2 + "x" + height / 2 + ":r=25";
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red" + quarter + "[a];color=lime" + quarter
                        + "[b];color=blue" + quarter + "[c];color=yellow" + quarter
                        + "[d];[a][b]hstack[top];[c][d]hstack[bottom];[top][bottom]vstack[out0]",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "" + seconds,
                "-pix_fmt", "yuv420p", clip.getPath());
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
     * How alike two videos of one size look: ffmpeg's mean PSNR over their frames in dB, about 40
     * or more for a copy and the lower the more the second changes the picture.
     */
    public static double psnr(File original, File changed) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-i", original.getPath(),
                "-i", changed.getPath(), "-lavfi", "psnr", "-f", "null", "-").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        Matcher matcher = Pattern.compile("average:([0-9.]+|inf)").matcher(out.toString());
        if (!matcher.find()) {
            throw new AssertionError("no PSNR: " + out);
        }
        return matcher.group(1).equals("inf") ? Double.POSITIVE_INFINITY : Double.parseDouble(matcher.group(1));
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

    /**
     * The frame that ffmpeg shows at the given second: the colour (0xRRGGBB) of each pixel, by row
     * and column.
     */
    public static int[][] frame(File file, double second) throws Exception {
        String[] size = probe(file, "stream=width,height").split("\n");
        int width = Integer.parseInt(size[0]);
        File rgb = File.createTempFile("frame", ".rgb");
        run("ffmpeg", "-y", "-v", "error", "-ss", "" + second, "-i", file.getPath(), "-frames:v", "1",
                "-pix_fmt", "rgb24", "-f", "rawvideo", rgb.getPath());
        byte[] bytes = Files.readAllBytes(rgb.toPath());
        rgb.delete();
        int[][] frame = new int[Integer.parseInt(size[1])][width];
        for (int i = 0; i < bytes.length / 3; i++) {
            frame[i / width][i % width] = (bytes[3 * i] & 0xFF) << 16 | (bytes[3 * i + 1] & 0xFF) << 8 | (bytes[3 * i + 2] & 0xFF);
        }
        return frame;
    }
}
