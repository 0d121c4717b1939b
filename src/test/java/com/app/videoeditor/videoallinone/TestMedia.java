package com.app.videoeditor.videoallinone;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Media for the tests: clips made by Debian's ffmpeg, and what ffprobe reads of a file.
 */
public class TestMedia {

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
}
