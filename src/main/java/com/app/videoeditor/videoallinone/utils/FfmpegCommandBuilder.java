/*
 * Builds FFmpeg argument arrays for video and audio edits: color curves, reversal, speed changes,
 * trims, cuts, muting, scaling, stacking and grid layouts. Each static method returns a fresh
 * String array in the same order: input files, then filters and codec options, then the output
 * path. No state is kept between calls. Several methods read the output path's extension through
 * MediaFileUtils and add audio-codec options only for "mkv" outputs. Two methods probe a source's
 * frame size with MediaMetadataRetriever to size a black canvas, and most time arguments are
 * milliseconds cut to whole seconds by integer division.
 */
package com.app.videoeditor.videoallinone.utils;

import android.media.MediaMetadataRetriever;

import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Has no fields, so every method depends only on its arguments and, for the canvas builders, on
 * the metadata read from one file at call time.
 */
public class FfmpegCommandBuilder {

    /**
     * A single unlabeled filter in -filter_complex takes the first video stream as its input. Each
     * curves channel lists x/y control points between 0 and 1, and values in between follow the
     * interpolated curve.
     */
    public static String[] buildCurvesFilterArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':g='0/0 .105882/.019608 .850980/.945098 1/1':b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Applies a fixed curves grade and re-encodes with fixed settings: 30 fps, 48000 audio
     * bitrate, 2 channels at 22050 Hz, video bitrate 2097k and the mpeg4 encoder. The same block
     * of options recurs in the other "Transcode" builders below, so a change to the shared encode
     * settings has to be made in each of them.
     */
    public static String[] buildCurvesTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':g='0/0 .270588/.196078 .596078/.498039 1/1':b='0/0 .298039/.392157 .886275/.882353 1/1'",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Takes video from input 0 and audio from input 1. "0:v:0" and "1:a:0" pick the first stream
     * of each kind, so any other tracks are dropped. Video is copied without re-encoding while
     * audio is encoded to AAC, and -shortest stops at the end of the shorter of the two.
     */
    public static String[] buildMuxVideoAudioArgs(String videoPath, String audioPath, String outputPath) {
        return new String[]{
                "-i", videoPath,
                "-i", audioPath,
                "-c:v", "copy",
                "-c:a", "aac",
                "-map", "0:v:0",
                "-map", "1:a:0",
                "-shortest",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Plays both video and audio backwards. The reverse and areverse filters must buffer the whole
     * clip before they can emit the first frame, so memory use grows with clip length.
     */
    public static String[] buildReverseVideoAudioArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "reverse",
                "-af", "areverse",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Reverses the video and drops every audio stream with -an, so the input need not contain
     * audio.
     */
    public static String[] buildReverseVideoNoAudioArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-an",
                "-vf", "reverse",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Builds the same arguments as buildReverseVideoNoAudioArgs: audio is dropped and only the
     * video is reversed.
     */
    public static String[] buildReverseSilentArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-an",
                "-vf", "reverse",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Splits the input into pieces of about 6 seconds with the segment muxer, so outputPath must
     * name a sequence the muxer can number. With -c copy, cuts can only fall on keyframes, so
     * pieces may run longer than 6 s.
     */
    public static String[] buildSegmentArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-c", "copy",
                "-f", "segment",
                "-segment_time", "6",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Fixed curves grade that keeps the audio and container of the input and encodes to the
     * output's format.
     */
    public static String[] buildCurvesPresetOneArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Fixed curves grade. Its blue curve ends at 1/.905882 and not 1/1, so the brightest blue
     * values are lowered as well.
     */
    public static String[] buildCurvesPresetTwoArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Slows or speeds up only the range startMs..endMs and leaves the parts before and after at
     * normal speed. Times are cut to whole seconds: startMs = 4000 and endMs = 9000 give pieces
     * 0–4 s, 4–9 s and 9 s to the end. With speedFactor 0.5, setpts=PTS/0.5 doubles the
     * timestamps, so the 5 s middle lasts 10 s, and atempo=0.5 stretches its audio to match. The
     * source must have an audio stream, because [0:a] is required.
     */
    public static String[] buildSlowMotionSegmentArgs(String inputPath, float speedFactor, String outputPath, int startMs, int endMs, float volume) {
        // The extension decides the branch below, so an "mkv" output gets its audio encoder named
        // explicitly while other outputs get the container's default.
        String extension = MediaFileUtils.getFileExtension(outputPath);
        if (extension.equals("mkv")) {
            // Adds -y so an existing output is overwritten and encodes audio with libmp3lame. The
            // concat inputs go video then audio for each piece, [v1][a1], [slowv][slowa],
            // [v3][a3], because concat with v=1:a=1 reads its inputs grouped by segment.
            return new String[]{
                    "-y",
                    "-i", inputPath,
                    "-filter_complex", "[0:v]trim=0:" + (startMs / 1000) + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v2];" +
                            "[0:v]trim=start=" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + (startMs / 1000) + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a2];" +
                            "[0:a]atrim=start=" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speedFactor + "[slowv];[a2]" + "atempo=" + speedFactor + "[slowa];" +
                            "[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-c:a", "libmp3lame",
                    "-preset", "ultrafast",
                    outputPath, "-hide_banner"
            };
        } else {
            // Same graph as the mkv branch but without -y and without an audio codec, so the
            // encoder follows from the output format.
            return new String[]{
                    "-i", inputPath,
                    "-filter_complex", "[0:v]trim=0:" + (startMs / 1000) + ",setpts=PTS-STARTPTS[v1];[0:v]trim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v2];" +
                            "[0:v]trim=start=" + (endMs / 1000) + ",setpts=PTS-STARTPTS[v3];[0:a]atrim=0:" + (startMs / 1000) + ",asetpts=PTS-STARTPTS[a1];[0:a]atrim=" + (startMs / 1000) + ":" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a2];" +
                            "[0:a]atrim=start=" + (endMs / 1000) + ",asetpts=PTS-STARTPTS[a3];[v2]setpts=PTS/" + speedFactor + "[slowv];[a2]" + "atempo=" + speedFactor + "[slowa];" +
                            "[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-preset", "ultrafast",
                    outputPath, "-hide_banner"

            };
        }
    }

    /**
     * Writes two outputs from one input in one run. Options before each output path apply only to
     * that output. The first file gets the first durationMs/1000 seconds, and the second starts at
     * the same second and runs to the end. For example, durationMs = 7800 gives "7": 0–7 s and 7 s
     * onward. Both use stream copy, so the actual cut lands on nearby keyframes.
     */
    public static String[] buildCutClipArgs(String inputPath, int durationMs, String firstPartPath, String secondPartPath) {
        return new String[]{
                "-i", inputPath,
                "-t", "" + (durationMs / 1000),
                "-c", "copy",
                firstPartPath,
                "-ss", "" + (durationMs / 1000),
                "-c", "copy",
                "-pix_fmt", "yuv420p",
                "-preset", "ultrafast",
                secondPartPath, "-hide_banner"
        };
    }

    /**
     * Same two-output split as buildCutClipArgs, without the "-pix_fmt yuv420p" option on the
     * second output.
     */
    public static String[] buildCutClipCopyArgs(String inputPath, int durationMs, String firstPartPath, String secondPartPath) {
        return new String[]{
                "-i", inputPath,
                "-t", "" + (durationMs / 1000),
                "-c", "copy",
                firstPartPath,
                "-ss", "" + (durationMs / 1000),
                "-c", "copy",
                "-preset", "ultrafast",
                secondPartPath, "-hide_banner"
        };
    }

    /**
     * Resizes the video to exactly width x height, stretching if the aspect ratio differs, and
     * copies the audio untouched. Many encoders need even dimensions, so odd width or height
     * values can make the encode fail.
     */
    public static String[] buildScaleArgs(String inputPath, int width, int height, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "scale=" + width + ":" + height,
                "-acodec", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * The swapuv filter exchanges the two chroma planes, which shifts the colors. Encoding then
     * uses the shared fixed transcode settings.
     */
    public static String[] buildSwapUvTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "swapuv",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Curves with steep, non-monotonic points: the green curve falls from 1 at .25 to 0 at .9 and
     * rises back to 1 at 1, giving a strong color remap and not a mild grade.
     */
    public static String[] buildCurvesGradientArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Stacks the first two items top over bottom and keeps the audio of the longer clip. The list
     * must hold at least two items or get() throws, and items past the second are ignored. vstack
     * needs both inputs to have the same width. Its unlabeled output is mapped to the file
     * automatically, next to the explicit audio map.
     */
    public static String[] buildStackVerticalArgs(ArrayList<VideoItem> video, String savePath) {
        // For "mkv" outputs the chosen audio is copied as-is. For other outputs it is re-encoded
        // with the container's default codec.
        String extension = MediaFileUtils.getFileExtension(savePath);
        if (extension.equals("mkv")) {
            // A strict less-than sends equal durations to the else branch, so on a tie the audio
            // comes from the first item. Example: durations 8000 and 12000 map "1:a", while 12000
            // and 12000 map "0:a".
            if (video.get(0).getDuration() < video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-r", "30",
                        "-filter_complex", "vstack",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-r", "30",
                        "-filter_complex", "vstack",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        } else {
            // Same audio choice as the mkv branch but without "-c:a copy".
            if (video.get(0).getDuration() < video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-r", "30",
                        "-filter_complex", "vstack",
                        "-map", "1:a",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-r", "30",
                        "-filter_complex", "vstack",
                        "-map", "0:a",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        }
    }

    /**
     * Puts three clips in three stacked rows, each on its own black canvas sized from path4, with
     * path4 used only for size and audio. Input indices follow the order of -i: path1 is 0, path2
     * is 1, path3 is 2, path4 is 3 and the lavfi color canvas is 4. delayMillis is in milliseconds
     * and becomes seconds with one decimal part, such as 1500 → "1.5".
     */
    public static String[] buildThreeVideoStackArgs(String path4, String path1, String path2, String path3, float delayMillis, String savePath) {
        // Both sizes start at zero so that a failed probe leaves at least one of them zero and
        // selects the fixed-size branch below.
        int width = 0;
        int height = 0;

        // The retriever reads width and height as strings. Integer.valueOf throws
        // NumberFormatException when a key is missing and returns null, and setDataSource throws
        // on an unreadable path; both land in the catch.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path4);
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // width may already have been parsed when height fails, so height is reset to make the
            // zero test below pick the fallback.
            height = 0;
        }
        // Release runs in its own try, after the probe, so the retriever is freed whether or not
        // the probe failed, and a failure to release does not stop the command from being built.
        try {
            retriever.release();
        } catch (Exception e) {
        }

        // A zero size means the source could not be read; a fixed 1280x396 canvas is used then
        if (width != 0 && height != 0) {
            // A portrait source (width < height) gets a canvas twice its width and 80 % of its
            // height. For a 720x1280 source that is 1440x1024, and each panel is scaled to its own
            // width and 80 % of its own height, 720x1024 for a matching input. Stacking three rows
            // gives a 1440x3072 frame.
            if (width < height) {
                // Input 1 is held on its first frame for delayMillis/1000 seconds, and input 2 for
                // twice that, so the panels start staggered. With 1500 ms, the holds are 1.5 s and
                // 3.0 s. Each panel is overlaid on its own copy of the canvas, and the three
                // results are stacked vertically. The "?" in "3:a?" lets the command run when
                // path4 has no audio. "-shortest" ends the output with the shortest stream.
                return new String[]{
                        "-i", path1,
                        "-i", path2,
                        "-i", path3,
                        "-i", path4,
                        "-f", "lavfi",
                        "-i", "color=black:" + (width * 2) + "x" + ((height * 80) / 100),
                        "-filter_complex",
                        "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[split_1];" +
                                "[2]tpad=start_mode=clone:start_duration=" + ((delayMillis * 2.0f) / 1000.0f) + "[split_2];" +
                                "[0]scale=w=iw:h=(ih*80)/100[scale_1];" +
                                "[4][scale_1]overlay=x=main_w/2:y=0[v1];" +
                                "[split_1]scale=w=iw:h=(ih*80)/100[scale_2];" +
                                "[4][scale_2]overlay=x=0/2:y=0[v2];" +
                                "[split_2]scale=w=iw:h=(ih*80)/100[scale_3];" +
                                "[4][scale_3]overlay=x=main_w/2:y=0[v3];" +
                                "[v1][v2][v3]vstack=3[v]",
                        "-map", "[v]",
                        "-map", "3:a?",
                        "-shortest",
                        "-pix_fmt", "yuv420p",
                        "-vcodec", "mpeg4",
                        "-strict", "experimental",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else {
                // Landscape or square source: the canvas keeps the source width and 55 % of its
                // height, and each panel is half its own width by 55 % of its own height. For
                // 1920x1080 the canvas is 1920x594 and a matching panel 960x594. The panel order
                // matches the portrait branch, but video is encoded with libx264, and the second
                // panel sits at x=0.
                return new String[]{
                        "-i", path1,
                        "-i", path2,
                        "-i", path3,
                        "-i", path4,
                        "-f", "lavfi",
                        "-i", "color=black:" + width + "x" + ((height * 55) / 100),
                        "-filter_complex",
                        "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[split_1];" +
                                "[2]tpad=start_mode=clone:start_duration=" + ((delayMillis * 2.0f) / 1000.0f) + "[split_2];" +
                                "[0]scale=w=iw/2:h=(ih*55)/100[scale_1];" +
                                "[4][scale_1]overlay=x=main_w/2:y=0[v1];" +
                                "[split_1]scale=w=iw/2:h=(ih*55)/100[scale_2];" +
                                "[4][scale_2]overlay=x=0:y=0[v2];" +
                                "[split_2]scale=w=iw/2:h=(ih*55)/100[scale_3];" +
                                "[4][scale_3]overlay=x=main_w/2:y=0[v3];" +
                                "[v1][v2][v3]vstack=3[v]",
                        "-map", "[v]",
                        "-map", "3:a?",
                        "-shortest",
                        "-pix_fmt", "yuv420p",
                        "-vcodec", "libx264",
                        "-strict", "experimental",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        } else {
            // Fallback when no size could be read: a 1280x396 canvas with the landscape panel
            // scaling. Panel sizes still come from each input's own dimensions, so panels may not
            // fill their half of the canvas.
            return new String[]{
                    "-i", path1,
                    "-i", path2,
                    "-i", path3,
                    "-i", path4,
                    "-f", "lavfi",
                    "-i", "color=black:" + 1280 + "x" + 396,
                    "-filter_complex",
                    "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[split_1];" +
                            "[2]tpad=start_mode=clone:start_duration=" + ((delayMillis * 2.0f) / 1000.0f) + "[split_2];" +
                            "[0]scale=w=iw/2:h=(ih*55)/100[scale_1];" +
                            "[4][scale_1]overlay=x=main_w/2:y=0[v1];" +
                            "[split_1]scale=w=iw/2:h=(ih*55)/100[scale_2];" +
                            "[4][scale_2]overlay=x=0:y=0[v2];" +
                            "[split_2]scale=w=iw/2:h=(ih*55)/100[scale_3];" +
                            "[4][scale_3]overlay=x=main_w/2:y=0[v3];" +
                            "[v1][v2][v3]vstack=3[v]",
                    "-map", "[v]",
                    "-map", "3:a?",
                    "-shortest",
                    "-pix_fmt", "yuv420p",
                    "-vcodec", "libx264",
                    "-strict", "experimental",
                    "-preset", "ultrafast",
                    savePath, "-hide_banner"
            };
        }
    }

    /**
     * Lays two clips side by side on a black canvas sized from inputPath3. inputPath1 is input 0,
     * inputPath2 is input 1, inputPath3 is input 2 (the audio source) and the canvas is input 3.
     * delayMillis is a delay in milliseconds: input 1 holds its first frame for delayMillis/1000
     * seconds. For example, 2000 gives a 2.0 s hold.
     */
    public static String[] buildTwoVideoVstackArgs(String inputPath3, String inputPath1, String inputPath2, float delayMillis, String outputPath) {

        // Zero sizes mark a failed probe; the branch below then uses the fixed 1280x396 canvas.
        int width = 0;
        int height = 0;
        // Same probe as in buildThreeVideoStackArgs: a missing key or unreadable file raises an
        // exception that is caught, and release follows in a separate try.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath3);
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // Resetting height keeps the fallback reachable when width parsed but height did not.
            height = 0;
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
        // Filled by exactly one of the three branches below, so it is always assigned before it is
        // printed and returned.
        String[] command;
        // A zero size means the source could not be read; a fixed 1280x396 canvas is used then
        if (width == 0 || height == 0) {
            // Fallback canvas: each panel is half its own width and 55 % of its own height. Input
            // 0 goes at the left edge and the delayed input 1 at the right half, then the two
            // canvases are stacked as two rows. "-vsync 2" passes frames through with their
            // timestamps and drops duplicates, so the held frames from tpad keep their timing.
            // Audio comes from inputPath3 if present, because of "2:a?".
            command = new String[]{
                    "-i", inputPath1,
                    "-i", inputPath2,
                    "-i", inputPath3,
                    "-f", "lavfi",
                    "-i", "color=black:" + 1280 + "x" + 396,
                    "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[part_2];[0]scale=iw/2:h=(ih*55)/100[scale_1];[3][scale_1]overlay=x=0:y=0[v1];[part_2]scale=iw/2:h=(ih*55)/100[scale_2];[3][scale_2]overlay=x=main_w/2:y=0[v2];[v1][v2]vstack=2[v]",
                    "-vsync", "2",
                    "-map", "[v]",
                    "-map", "2:a?",
                    "-shortest",
                    "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p",
                    "-c:v", "mpeg4",
                    outputPath, "-hide_banner"
            };
        } else {
            // Portrait: the canvas is twice the width and 80 % of the height, so 1080x1920 gives
            // 2160x1536, and panels keep their full width at 80 % height. This branch alone
            // encodes with libx264; the others use mpeg4.
            if (width < height) {
                command = new String[]{
                        "-i", inputPath1,
                        "-i", inputPath2,
                        "-i", inputPath3,
                        "-f", "lavfi",
                        "-i", "color=black:" + ((width * 2)) + "x" + ((height * 80) / 100),
                        "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[part_2];[0]scale=w=iw:h=(ih*80)/100[scale_1];[3][scale_1]overlay=x=0:y=0[v1];[part_2]scale=w=iw:h=(ih*80)/100[scale_2];[3][scale_2]overlay=x=main_w/2:y=0[v2];[v1][v2]vstack=2[v]",
                        "-vsync", "2",
                        "-map", "[v]",
                        "-map", "2:a?",
                        "-shortest",
                        "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p",
                        "-c:v", "libx264",
                        outputPath, "-hide_banner"
                };
            } else {
                // Landscape or square: the canvas keeps the width at 55 % of the height, so
                // 1920x1080 gives 1920x594, and each panel is half its own width by 55 % of its
                // own height.
                command = new String[]{
                        "-i", inputPath1,
                        "-i", inputPath2,
                        "-i", inputPath3,
                        "-f", "lavfi",
                        "-i", "color=black:" + width + "x" + ((height * 55) / 100),
                        "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[part_2];[0]scale=iw/2:h=(ih*55)/100[scale_1];[3][scale_1]overlay=x=0:y=0[v1];[part_2]scale=iw/2:h=(ih*55)/100[scale_2];[3][scale_2]overlay=x=main_w/2:y=0[v2];[v1][v2]vstack=2[v]",
                        "-vsync", "2",
                        "-map", "[v]",
                        "-map", "2:a?",
                        "-shortest",
                        "-preset", "ultrafast",
                        "-pix_fmt", "yuv420p",
                        "-c:v", "mpeg4",
                        outputPath, "-hide_banner"
                };
            }
        }
        // Prints the whole argument list to standard output on every call, including the file
        // paths.
        System.out.println("======command is========" + Arrays.toString(command));
        return command;
    }

    /**
     * Both times are output options after -i, so decoding starts at the beginning and audio is
     * discarded up to the start point. The duration is the difference of the truncated seconds:
     * startMs = 12500 and endMs = 47900 give "-ss 12" and "-t 35". "-map a" keeps only audio
     * streams, "-q:a 0" asks a VBR-capable encoder for its top quality, and -y overwrites an
     * existing file.
     */
    public static String[] buildAudioTrimArgs(String inputPath, String outputPath, int startMs, int endMs) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-ss", "" + (startMs / 1000),
                "-t", "" + ((endMs / 1000) - (startMs / 1000)),
                "-q:a", "0",
                "-map", "a",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Lays four clips out on a 640x660 canvas: the first two as full-width 640x220 rows at y=0 and
     * y=220, and the last two as 320x220 cells side by side at y=440. Each clip is scaled to its
     * cell without keeping its aspect ratio. setpts=PTS-STARTPTS makes every clip start at time
     * zero so that they play in step. The list must hold at least four items; any further items
     * are ignored.
     */
    public static String[] buildFourVideoGridArgs(ArrayList<VideoItem> video, String savePath) {
        // Durations are boxed into a list only so that Collections.max can find the longest; it
        // throws if the list is empty, which cannot happen here since four values are always
        // added.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(video.get(0).getDuration()));
        list.add(Integer.valueOf(video.get(1).getDuration()));
        list.add(Integer.valueOf(video.get(2).getDuration()));
        list.add(Integer.valueOf(video.get(3).getDuration()));
        // The audio track is taken from the clip whose duration equals this maximum. The branches
        // test the items in order 0 to 3, so a tie goes to the lowest index: durations 9000,
        // 15000, 15000 and 4000 pick "1:a".
        int maxDuration = Collections.max(list);
        // For "mkv" outputs the chosen audio is copied; for other outputs it is re-encoded with
        // the container's default audio codec.
        String extension = MediaFileUtils.getFileExtension(savePath);
        if (extension.equals("mkv")) {
            // The nullsrc base has no set duration, so -shortest is what ends the output.
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(3).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        } else {
            // Same layout and audio choice as the mkv branch, with the audio re-encoded instead of
            // copied.
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",

                        "-map", "0:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",

                        "-map", "1:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",

                        "-map", "2:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(3).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][middle] overlay=y=220 [tmp2];" +
                                "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440",

                        "-map", "3:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        }

        return null;
    }

    /**
     * Lays three clips on a 640x560 canvas: the third fills the right half at 320x560, and the
     * first two stack in the left half at 320x280 each, the second at y=280. The clip whose
     * duration is longest supplies the audio, and the list must hold at least three items.
     */
    public static String[] buildThreeVideoGridArgs(ArrayList<VideoItem> video, String savePath) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(video.get(0).getDuration()));
        list.add(Integer.valueOf(video.get(1).getDuration()));
        list.add(Integer.valueOf(video.get(2).getDuration()));
        // The branches test the items in order 0 to 2, so on equal maximum durations the earliest
        // item's audio is used.
        int maxDuration = Collections.max(list);
        String extension = MediaFileUtils.getFileExtension(savePath);
        // "mkv" outputs copy the chosen audio; other outputs re-encode it with the container's
        // default.
        if (extension.equals("mkv")) {
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"

                };
            }
        } else {
            // Same layout and audio choice as the mkv branch, without "-c:a copy".
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"

                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"

                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                                "[base][right] overlay=x=320 [tmp1];" +
                                "[tmp1][upperleft] overlay [tmp2];" +
                                "[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"

                };
            }
        }

        return null;
    }

    /**
     * Mixes audio with the amix filter. The lavfi anullsrc input adds a silent, endless audio
     * source as input 2, and -shortest ends the file with the shortest output stream.
     */
    public static String[] buildAmixAudioArgs(String path1, String path2, String savePath) {
        return new String[]{
                "-i", path1,
                "-i", path2,
                "-f", "lavfi",
                "-i", "anullsrc",
                "-filter_complex", "amix",
                "-shortest",
                "-preset", "ultrafast",
                savePath,
                "-hide_banner"
        };
    }

    /**
     * Drains the color from chosen bands of the frame and keeps the rest in color. lutyuv with
     * u=128 and v=128 sets both chroma planes to their neutral middle, leaving only brightness.
     * type picks how the frame is cut and which bands lose color; 0 and any value outside 1–12
     * gray the whole frame. Bands are cut with crop=w:h:x:y and joined again with vstack or hstack
     * in their original order.
     */
    public static String[] buildCropSplitLutArgs(String inputPath, String outputPath, int type) {
        // The default filter covers type 0 and every unmatched type, since no branch below
        // replaces it then.
        String filter = "[0:v]lutyuv=u=128:v=128[outv]";
        if (type != 0) {
            if (type == 1) {
                // Type 1: top half gray, bottom half in color. Both crops keep in_w, so vstack
                // gets the equal widths it needs.
                filter = "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[top][bottomcut]vstack[outv]";
            } else if (type == 2) {
                // Type 2: bottom half gray and top half in color.
                filter = "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack[outv]";
            } else if (type == 3) {
                // Type 3: left half gray, right half in color, joined with hstack, which needs
                // equal heights and gets them from the full in_h.
                filter = "[0:v]crop=in_w/2:in_h:0:0[leftcut];[0:v]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]lutyuv=u=128:v=128[left];[left][right]hstack[outv]";
            } else if (type == 4) {
                // Type 4: left half in color, right half gray.
                filter = "[0:v]crop=in_w/2:in_h:0:0[left];[0:v]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]lutyuv=u=128:v=128[right];[left][right]hstack[outv]";
            } else if (type == 5) {
                // Type 5: three horizontal bands with the top and bottom gray and the middle in
                // color. With in_h = 1080 each band is 360 rows, starting at 0, 360 and 720.
                filter = "[0:v]crop=in_w:in_h/3:0:0[topcut];[0:v]crop=in_w:in_h/3:0:in_h/3[middlecut];[0:v]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3[outv]";
            } else if (type == 6) {
                // Type 6: three vertical bands with only the middle one gray.
                filter = "[0:v]crop=in_w/3:in_h:0:0[topcut];[0:v]crop=in_w/3:in_h:in_w/3:0[middlecut];[0:v]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];[middlecut]lutyuv=u=128:v=128[middle];[topcut][middle][bottomcut]hstack=inputs=3[outv]";
            } else if (type == 7) {
                // Type 7: five horizontal bands; the 1st, 3rd and 5th are gray, giving alternating
                // stripes.
                filter = "[0:v]crop=in_w:in_h/5:0:0[firstcut];[0:v]crop=in_w:in_h/5:0:in_h/5[secondcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]vstack=inputs=5[outv]";
            } else if (type == 8) {
                // Type 8: five vertical bands, with the 1st, 3rd and 5th gray.
                filter = "[0:v]crop=in_w/5:in_h:0:0[firstcut];[0:v]crop=in_w/5:in_h:in_w/5:0[secondcut];[0:v]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];[0:v]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];[0:v]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]hstack=inputs=5[outv]";
            } else if (type == 9) {
                // Type 9: seven horizontal bands, with the odd-numbered ones gray. When in_h is
                // not a multiple of seven, band heights are rounded, so the rebuilt frame can be a
                // few rows shorter than the source.
                filter = "[0:v]crop=in_w:in_h/7:0:0[firstcut];[0:v]crop=in_w:in_h/7:0:in_h/7[secondcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7[outv]";
            } else if (type == 10) {
                // Type 10: seven vertical bands with the odd-numbered ones gray, joined with
                // hstack=inputs=7.
                filter = "[0:v]crop=in_w/7:in_h:0:0[firstcut];[0:v]crop=in_w/7:in_h:in_w/7:in_h[secondcut];[0:v]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];[0:v]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7[outv]";
            } else if (type == 11) {
                // Type 11: nine horizontal bands with the 1st, 3rd, 5th, 7th and 9th gray.
                filter = "[0:v]crop=in_w:in_h/9:0:0[firstcut];[0:v]crop=in_w:in_h/9:0:in_h/9[secondcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];[0:v]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9[outv]";
            } else if (type == 12) {
                // Type 12: nine vertical bands with the odd-numbered ones gray, joined with
                // hstack=inputs=9.
                filter = "[0:v]crop=in_w/9:in_h:0:0[firstcut];[0:v]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0:v]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0:v]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];[0:v]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9[outv]";
            }
        }
        // Only the filtered video "[outv]" is mapped, plus audio if the input has any, because
        // "0:a?" allows none. The audio is copied without re-encoding.
        return new String[]{
                "-i", inputPath,
                "-filter_complex", filter,
                "-map", "[outv]",
                "-map", "0:a?",
                "-c:a", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * boxblur takes the luma radius first and the luma power second, so radius sets both how wide
     * the box is and how many times it is applied; chroma follows the luma values. For example,
     * radius 5 gives "boxblur=5:5". A radius too large for the frame size makes the filter fail.
     */
    public static String[] buildBoxBlurArgs(String inputPath, String outputPath, int radius) {
        return new String[]{
                "-i", inputPath,
                "-vf", "boxblur=" + radius + ":" + radius,
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Joins the video of two files end to end. concat with v=1 and no a option takes video only,
     * and only "[v]" is mapped, so the output has no audio. concat needs both inputs at the same
     * resolution. "-qscale 1" asks mpeg4 for its finest quantizer, and -y overwrites an existing
     * file.
     */
    public static String[] buildConcatTwoVideosArgs(String inputPath1, String inputPath2, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath1,
                "-i", inputPath2,
                "-filter_complex", "[0:v] [1:v] concat=n=2:v=1 [v]", "-map", "[v]",
                "-qscale", "1",
                "-c:v", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Reverses the video only. The reverse filter buffers all frames in memory first; any audio is
     * picked by default stream selection and stays in forward order.
     */
    public static String[] buildReverseMpeg4Args(String inputPath, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-vf", "reverse",
                "-qscale", "1",
                "-c:v", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * setpts=0.5*PTS halves every timestamp, so a 10 s video plays back in 5 s. Audio, if selected
     * by default, is not retimed, and video is re-encoded as mpeg4 at quantizer 1.
     */
    public static String[] buildHalfSpeedArgs(String inputPath, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-filter:v", "setpts=0.5*PTS",
                "-qscale", "1",
                "-c:v", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Copies the video stream as-is and drops all audio with -an, so nothing is re-encoded; -y
     * overwrites an existing output.
     */
    public static String[] buildMuteCopyArgs(String inputPath, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-an",
                "-vcodec", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Fixed curves grade with no re-encode settings beyond the output's defaults.
     */
    public static String[] buildCurvesTintArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Applies the same curves as buildCurvesTintArgs, through -vf instead of -filter_complex, and
     * then the shared fixed mpeg4 transcode settings.
     */
    public static String[] buildCurvesTintTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * A curves grade with more control points on blue, which lifts the blue values across the
     * whole tonal range, followed by the shared transcode settings.
     */
    public static String[] buildCurvesFadeTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Copies both video and audio streams into the output's container without re-encoding, so it
     * is fast and lossless but fails if the container cannot hold the source codecs.
     */
    public static String[] buildCopyRemuxArgs(String inputPath, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-vcodec", "copy",
                "-acodec", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Passes no codec or filter options, so FFmpeg picks encoders from the output extension; -y
     * overwrites an existing file.
     */
    public static String[] buildTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * -ss before -i seeks the input, which is fast and, with stream copy, starts at a nearby
     * keyframe. endMs goes to -t, which is a duration, so startMs = 5000 and endMs = 12000 start
     * at 5 s and copy 12 s, not up to the 12 s mark.
     */
    public static String[] buildSegmentCopyArgs(long startMs, String inputPath, long endMs, String outputPath) {
        return new String[]{
                "-ss", "" + (startMs / 1000),
                "-y",
                "-i", inputPath,
                "-t", "" + (endMs / 1000),
                "-vcodec", "copy",
                "-acodec", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Fixed curves grade. Red has five points, including a raised shadow at .082353 → .250980,
     * which lifts dark red values.
     */
    public static String[] buildCurvesContrastArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Writes one image per second ("-r 1") without audio. -ss and -t follow -i, so they act on the
     * output: startMs = 3000 and endMs = 10000 skip 3 s and then take 10 s, giving about ten
     * images. outputPattern needs a numbered name so that each image gets its own file.
     */
    public static String[] buildExtractFrameArgs(String inputPath, long startMs, long endMs, String outputPattern) {
        return new String[]{
                "-y",
                "-i", inputPath,
                "-an",
                "-r", "1",
                "-ss", "" + (startMs / 1000),
                "-t", "" + (endMs / 1000),
                "-preset", "ultrafast",
                outputPattern
        };
    }

    /**
     * Lays four clips in a 2x2 grid on a 640x480 canvas with 320x240 cells: clip 0 top-left, 1
     * top-right, 2 bottom-left and 3 bottom-right. Each clip is scaled to its cell regardless of
     * aspect ratio and starts at time zero. The list must hold at least four items.
     */
    public static String[] buildFourVideoQuadGridArgs(ArrayList<VideoItem> video, String savePath) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(video.get(0).getDuration()));
        list.add(Integer.valueOf(video.get(1).getDuration()));
        list.add(Integer.valueOf(video.get(2).getDuration()));
        list.add(Integer.valueOf(video.get(3).getDuration()));
        // The audio comes from the first clip, in index order, whose duration equals this maximum,
        // so durations 6000, 6000, 2000 and 3000 pick "0:a".
        int maxDuration = Collections.max(list);
        String extension = MediaFileUtils.getFileExtension(savePath);
        // "mkv" outputs copy the chosen audio track; other outputs re-encode it to the container's
        // default codec.
        if (extension.equals("mkv")) {
            // The overlays chain on the base in order, so each later cell is drawn on top of the
            // result of the earlier ones; the cells do not overlap, so the order only matters if
            // the sizes are changed.
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(3).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        } else {
            // Same grid and audio choice as the mkv branch, with the audio re-encoded.
            if (maxDuration == video.get(0).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "0:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(1).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "1:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(2).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "2:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            } else if (maxDuration == video.get(3).getDuration()) {
                return new String[]{
                        "-i", video.get(0).getVideopath(),
                        "-i", video.get(1).getVideopath(),
                        "-i", video.get(2).getVideopath(),
                        "-i", video.get(3).getVideopath(),
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; " +
                                "[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; " +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; " +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; " +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; " +
                                "[base][upperleft] overlay [tmp1]; " +
                                "[tmp1][upperright] overlay=x=320 [tmp2]; " +
                                "[tmp2][lowerleft] overlay=y=240 [tmp3]; " +
                                "[tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "3:a",
                        "-shortest",
                        "-preset", "ultrafast",
                        savePath, "-hide_banner"
                };
            }
        }
        return null;
    }

    /**
     * Re-encodes at the given frame rate string, starting at startMs/1000 seconds with a duration
     * of durationMs/1000 seconds. Both values are truncated to whole seconds.
     */
    public static String[] buildTrimRateArgs(String inputPath, String rate, int startMs, int durationMs, int width, int height, String outputPath) {
        // -r, -ss and -t all come after -i, so they apply to the output: frames are resampled to
        // the rate string, and decoding runs from the start while output begins at the truncated
        // start second.
        return new String[]{
                "-y",
                "-i", inputPath,
                "-r", rate,
                "-ss", "" + (startMs / 1000),
                "-t", "" + (durationMs / 1000),
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Fixed curves grade in which green and blue shadows drop toward zero, so the dark tones lose
     * green and blue.
     */
    public static String[] buildCurvesCoolArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':b='0/0 .180392/.066667 .450980/.321569 1/1'",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Three-point curves per channel, followed by the shared mpeg4 transcode settings. Red reaches
     * full output at .909804, so the top of the red range clips to white.
     */
    public static String[] buildCurvesBrightTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "curves=r='0/0 .909804/1.000000 1/1':g='0/0 .101961/.188235 1/1':b='0/0 .227451/.070588 1/1'",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Doubles every luma value, so 100 becomes 200 and 150 would be 300; lutyuv clips results
     * above the format's maximum, which turns bright areas flat white.
     */
    public static String[] buildLutDoubleLumaArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-filter_complex", "lutyuv=y=2*val",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Silences audio in one of two ways while copying the video stream.
     */
    public static String[] buildMuteVolumeArgs(String inputPath, String outputPath, int startMs, int endMs, boolean fullMute) {
        // With fullMute the audio stream is removed completely, and startMs and endMs are not
        // used.
        if (fullMute) {
            return new String[]{
                    "-y",
                    "-i", inputPath,
                    "-an",
                    "-vcodec", "copy",
                    "-preset", "ultrafast",
                    outputPath, "-hide_banner"
            };
        }
        // The volume filter is switched on only while t is between the two truncated seconds and
        // sets the level to 0 there, so startMs = 3000 and endMs = 7500 mute 3–7 s. Since the
        // filter changes the audio, it is re-encoded, while the video is copied.
        return new String[]{
                "-y",
                "-i", inputPath,
                "-af", "volume=enable='between(t," + (startMs / 1000) + "," + (endMs / 1000) + ")':volume=0",
                "-vcodec", "copy",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * negate inverts every color value, then the shared fixed mpeg4 transcode settings apply.
     */
    public static String[] buildNegateTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "negate",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Adds noise of strength noiseLevel to all planes; "allf=u" makes it uniform noise. The result
     * is re-encoded with the shared fixed transcode settings.
     */
    public static String[] buildNoiseTranscodeArgs(String inputPath, int noiseLevel, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "noise=alls=" + noiseLevel + ":allf=u",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Same noise filter as buildNoiseTranscodeArgs but with the output format's default encoder
     * settings.
     */
    public static String[] buildNoiseArgs(String inputPath, int noiseLevel, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "noise=alls=" + noiseLevel + ":allf=u",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }

    /**
     * Keeps two ranges and drops the rest. The first is 0 to firstEndMs, and the second is
     * secondStartMs to secondEndMs. All times are truncated to whole seconds. For example,
     * firstEndMs = 3000, secondStartMs = 8000 and secondEndMs = 15000 keep 0–3 s and 8–15 s,
     * which is 10 s in total. concat expects inputs grouped per segment, video then audio, which
     * is why the order is [a][c][b][d] and not [a][b][c][d]. The source must contain audio.
     */
    public static String[] buildTrimConcatArgs(String inputPath, long firstEndMs, long secondStartMs, long secondEndMs, String outputPath) {
        // The extension only decides whether audio is encoded as AAC; the filter graph is the same
        // in both branches.
        String extension = MediaFileUtils.getFileExtension(outputPath);
        if (extension.equals("mkv")) {
            // Encodes the concatenated audio with AAC for "mkv" outputs.
            return new String[]{
                    "-i", inputPath,
                    "-filter_complex", "[0:v]trim=start=0:end=" + (firstEndMs / 1000) + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + (secondStartMs / 1000) + ":end=" + (secondEndMs / 1000) + ",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + (firstEndMs / 1000) + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + (secondStartMs / 1000) + ":end=" + (secondEndMs / 1000) + ",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]",
                    "-map",
                    "[e]",
                    "-map",
                    "[f]",
                    "-c:a",
                    "aac",
                    "-strict",
                    " -2 ",
                    "-preset",
                    "ultrafast",
                    outputPath, "-hide_banner"

            };
        } else {
            // Same graph without an audio codec, so the output container's default audio encoder
            // is used.
            return new String[]{
                    "-i", inputPath,
                    "-filter_complex", "[0:v]trim=start=0:end=" + (firstEndMs / 1000) + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + (secondStartMs / 1000) + ":end=" + (secondEndMs / 1000) + ",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + (firstEndMs / 1000) + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + (secondStartMs / 1000) + ":end=" + (secondEndMs / 1000) + ",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]",
                    "-map",
                    "[e]",
                    "-map",
                    "[f]",
                    "-strict",
                    " -2 ",
                    "-preset",
                    "ultrafast",
                    outputPath, "-hide_banner"
            };
        }
    }

    /**
     * edgedetect in colormix mode keeps color along detected edges, and "high=0" sets the upper
     * edge threshold to zero. The shared fixed transcode settings follow.
     */
    public static String[] buildEdgeDetectTranscodeArgs(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", "edgedetect=mode=colormix:high=0",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath, "-hide_banner"
        };
    }
}
