package com.app.videoeditor.videoallinone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.arthenica.mobileffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import app.video.editor.core.loader.VideoScanner;

/**
 * Media for the tests: clips made by Debian's ffmpeg, and what ffprobe reads of a file.
 */
public class TestMedia {

    /**
     * Static: made once per run and reused by every test.
     */
    private static File storage;

    /**
     * Robolectric makes new storage folders for each test and keeps the public media folders
     * apart from the external storage root. The app reads its folders once (MediaFileUtils) and
     * FileProvider shares what lies under the root, so a test calls this first: one storage folder
     * for the whole run, emptied, with the media folders inside it as on a device, and an empty
     * media store that keeps the rows the app writes, as a device's does.
     */
    public static void useDeviceStorage() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        // Empties the folder but keeps the folder itself, so paths read once by the app stay
        // valid. Needs find on the PATH.
        run("find", storage.getPath(), "-mindepth", "1", "-delete");
        // Both point to one folder, so Movies and the other media folders lie under the root as on
        // a device.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ProviderInfo mediaStore = new ProviderInfo();
        mediaStore.authority = MediaStore.AUTHORITY;
        // A fresh provider, with a new empty database, is registered under MediaStore.AUTHORITY
        // and takes the place of the previous test's.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(mediaStore);
    }

    public static String run(String... command) throws IOException, InterruptedException {
        // Standard error goes to the test's own. Standard output is read to the end before
        // waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // A non-zero exit throws, with the command in the message.
        if (process.waitFor() != 0) {
            throw new IOException("failed: " + String.join(" ", command));
        }
        // Trimmed, so ffprobe's trailing newline does not reach parseInt or parseDouble.
        return out.toString().trim();
    }

    /**
     * A test pattern with a 440 Hz tone, in the container that the name's extension gives, with a
     * keyframe each second as a camera writes it.
     */
    public static File makeClip(File dir, String name, int seconds, int width, int height) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        // -y overwrites an earlier clip. -g 25 at rate 25 gives a keyframe every second. -t cuts
        // both inputs to the given seconds.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "" + seconds,
                "-g", "25", "-pix_fmt", "yuv420p", clip.getPath());
        // Registered so the shadows know it, as the app reads it.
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
        // 640x360 gives ":s=320x180:r=25". Integer halves of an odd size lose a pixel: 641 gives
        // 320 + 320 = 640.
        String quarter = ":s=" + width / 2 + "x" + height / 2 + ":r=25";
        // The whole graph is the lavfi input; its out0 label is that input's video.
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
        // nw=1:nk=1 prints the bare value. A file with no video stream gives "" for stream
        // entries.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath());
    }

    /**
     * Robolectric's MediaMetadataRetriever and MediaExtractor know a file only from what a test
     * tells them: this tells them the duration, and whether it has a video and of what size and
     * frame rate, as ffprobe reads them.
     */
    public static void register(File file) throws Exception {
        String path = file.getPath();
        // Seconds to milliseconds, rounded: "5.000000" gives 5000.
        long duration = Math.round(Double.parseDouble(probe(file, "format=duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        String width = probe(file, "stream=width");
        // No video stream means HAS_VIDEO is null, and width and height are empty.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, width.isEmpty() ? null : "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe(file, "stream=height"));
        if (width.isEmpty()) {
            return;
        }
        // r_frame_rate is a fraction such as "25/1". Integer division turns "30000/1001" into 29.
        String[] rate = probe(file, "stream=r_frame_rate").split("/");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", Integer.parseInt(width),
                Integer.parseInt(probe(file, "stream=height")));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, Integer.parseInt(rate[0]) / Integer.parseInt(rate[1]));
        // Empty sample data: the track only gives the format.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }

    /**
     * A sine tone alone, such as a song to put under a clip.
     */
    public static File makeTone(File dir, String name, int seconds, int frequency) throws Exception {
        dir.mkdirs();
        File tone = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":sample_rate=44100",
                "-t", "" + seconds, tone.getPath());
        // Not registered: only ffmpeg runs read it.
        return tone;
    }

    /**
     * The mean level in dB of one frequency in the half second of the file's audio from the given
     * second; minus infinity where there is no audio.
     */
    public static double level(File file, double from, int frequency) throws Exception {
        // The -ss before -i seeks the input. The 40 Hz band around the frequency keeps mostly that
        // tone. volumedetect reports on standard error, hence redirectErrorStream.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-ss", "" + from, "-t", "0.5",
                "-i", file.getPath(), "-vn", "-af", "bandpass=f=" + frequency + ":width_type=h:width=40,volumedetect",
                "-f", "null", "-").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // The exit code is not checked: a file with no audio prints no mean_volume, which gives
        // minus infinity.
        process.waitFor();
        Matcher matcher = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(out.toString());
        return matcher.find() ? Double.parseDouble(matcher.group(1)) : Double.NEGATIVE_INFINITY;
    }

    /**
     * How alike two videos of one size look: ffmpeg's mean PSNR over their frames in dB, about 40
     * or more for a copy and the lower the more the second changes the picture.
     */
    public static double psnr(File original, File changed) throws Exception {
        // Frames are paired in order. Identical pictures report "inf".
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-i", original.getPath(),
                "-i", changed.getPath(), "-lavfi", "psnr", "-f", "null", "-").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        // The first "average:" after the run is the summary line.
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
        // One minute for all rounds together, not per round.
        long end = System.currentTimeMillis() + 60000;
        do {
            // Polls every 20 ms until no run is listed.
            while (!FFmpeg.listExecutions().isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("ffmpeg still runs after a minute");
                }
                Thread.sleep(20);
            }
            // Runs the posted callbacks. They may start new runs, which the outer loop then waits
            // for.
            shadowOf(Looper.getMainLooper()).idle();
        } while (!FFmpeg.listExecutions().isEmpty());
    }

    /**
     * A clip of one solid colour (such as "0xFF0000") with a tone of the given frequency. Its
     * frame is registered too, as the one that MediaMetadataRetriever.getFrameAtTime() gives.
     */
    public static File makeColourClip(File dir, String name, int seconds, int width, int height, String colour,
                                      int frequency) throws Exception {
        dir.mkdirs();
        File clip = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colour + ":size=" + width + "x" + height
                + ":rate=25", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":sample_rate=44100", "-t", "" + seconds,
                "-pix_fmt", "yuv420p", clip.getPath());
        register(clip);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Integer.decode reads "0x00FF00" as 0x00FF00; with alpha forced opaque it becomes
        // 0xFF00FF00.
        frame.eraseColor(0xFF000000 | Integer.decode(colour));
        // Registered at time 1 µs.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);
        return clip;
    }

    /**
     * The frame that ffmpeg decodes at the given second of a video.
     */
    public static BufferedImage frame(File video, double second) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // -ss before -i seeks the input; only one frame is written.
        run("ffmpeg", "-y", "-v", "error", "-ss", "" + second, "-i", video.getPath(), "-frames:v", "1", png.getPath());
        // The PNG is only a carrier; it is deleted once read.
        BufferedImage image = ImageIO.read(png);
        png.delete();
        return image;
    }

    /**
     * The mean difference of two pictures of one size, per colour value (0 to 255); against a
     * black picture it is the other one's mean level.
     */
    public static double difference(BufferedImage a, BufferedImage b) {
        // A long, because an int overflows on large frames: 3840 × 2160 × 765 is about 6.3e9.
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y);
                int q = b.getRGB(x, y);
                // The sum of red, green and blue differences. Pure red against black adds 255 per
                // pixel.
                sum += Math.abs((p >> 16 & 0xff) - (q >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (q >> 8 & 0xff))
                        + Math.abs((p & 0xff) - (q & 0xff));
            }
        }
        // Three values per pixel: pure red against black gives 255 / 3 = 85.
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    /**
     * A finger put down and lifted on a seek bar at a fraction of its track, as a user sets it.
     */
    public static void touch(SeekBar bar, float fraction) {
        // Over the track between the paddings: 0.5 on a 300 px bar with 20 px of padding on each
        // side gives 20 + 0.5 × 260 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and place: a tap, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * The intent with which the video list opens a tool screen on a clip of the Movies folder:
     * the video as the scanner reads it.
     */
    public static Intent toolIntent(Class<? extends Activity> screen, File clip) {
        Context context = RuntimeEnvironment.getApplication();
        // Takes the first video that the scanner finds in the clip's folder, so the folder should
        // hold only that clip. An empty result throws.
        return new Intent(context, screen).putExtra("video", VideoScanner.scanVideos(context, clip.getParent()).get(0));
    }

    /**
     * The same, for a screen that the video list also tells the tool's action.
     */
    public static Intent toolIntent(Class<? extends Activity> screen, File clip, String action) {
        return toolIntent(screen, clip).putExtra(IntentExtraKeys.fromWhereKey, action);
    }

    /**
     * Types the name into the save dialog that a tool screen shows and presses its OK button.
     */
    public static void saveAs(String name) {
        // The most recent dialog, which is the save dialog the tool screen has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Builds the render screen that the tool screen started, waits for its ffmpeg runs and
     * returns the intent of the screen that it opens next.
     */
    @SuppressWarnings("unchecked")
    public static Intent render(Activity tool) throws Exception {
        Intent intent = shadowOf(tool).getNextStartedActivity();
        // The screen class is taken from the started intent, so whichever render screen the tool
        // chose is built.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity render = Robolectric.buildActivity(screen, intent).setup().get();
        waitForFfmpeg();
        return shadowOf(render).getNextStartedActivity();
    }

    /**
     * The colour (0xRRGGBB) of one pixel of the frame that ffmpeg shows at the given second.
     */
    public static int pixel(File file, double second, int x, int y) throws Exception {
        // The mask drops alpha, so the result compares with 0xRRGGBB constants.
        return frame(file, second).getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Robolectric's MediaMetadataRetriever has no frames of its own: this hands it the frame that
     * ffmpeg decodes at the time (microseconds) that the app asks for. Its pixels are real under
     * GraphicsMode NATIVE.
     */
    public static void addFrame(File file, long timeUs) throws Exception {
        File png = File.createTempFile("frame", ".png");
        // Microseconds to seconds: 1500000 gives "1.500000".
        run("ffmpeg", "-y", "-v", "error", "-ss", String.format("%.6f", timeUs / 1e6), "-i", file.getPath(),
                "-frames:v", "1", png.getPath());
        // Keyed by the exact time the app asks for, so the shadow hands it back for that time.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), timeUs, BitmapFactory.decodeFile(png.getPath()));
        png.delete();
    }

    /**
     * Whether two colours (0xRRGGBB) differ by at most 40 in each channel, as a frame and its
     * re-encoded copy do.
     */
    public static boolean near(int a, int b) {
        // Shifts 0, 8 and 16 give blue, green and red.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }
}
