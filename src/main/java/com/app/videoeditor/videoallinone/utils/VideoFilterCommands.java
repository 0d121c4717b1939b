/*
 * Builds FFmpeg argument arrays for filters, colour grades, audio changes and multi-video layouts,
 * and runs nothing itself. Each method is static and returns a new array assembled from its
 * parameters, fixed filter strings and the private filter-graph constants at the end. A few
 * builders first read a file's dimensions with MediaMetadataRetriever and choose a canvas layout
 * from them. Several builders choose audio or video codec options from a file extension reported
 * by MediaFileUtils. Filter graphs refer to inputs by position (0, 1, 2, ...), so reordering the
 * -i pairs in any array changes which file each index means.
 */
package com.app.videoeditor.videoallinone.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stateless factory for building the FFmpeg "-i ..." argument arrays used to
 * apply video / audio filters and compositions. Each builder takes the inputs
 * plus an output path and returns the option string array for FFmpeg.
 */
public class VideoFilterCommands {

    /**
     * Puts two videos side by side, with the right one starting late. Input 1 is padded at its
     * start by repeating its first frame for delayMillis/1000 seconds, then joined to input 0 with
     * hstack, which requires both inputs to have the same height. Audio comes only from the third
     * input, and the trailing '?' lets the command run when that file has no audio. Float division
     * keeps fractions, so 1500 ms becomes 1.5 seconds.
     */
    public static String[] buildTpadHstackCommand(String audioPath, String leftVideoPath, String rightVideoPath,
                                                  float delayMillis, String outputPath) {
        return new String[]{
                "-i", leftVideoPath
                , "-i", rightVideoPath
                , "-i", audioPath
                , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[v3];[0][v3]hstack[v]"
                , "-vsync", "2"
                , "-map", "[v]"
                , "-map", "2:a?"
                , "-pix_fmt", "yuv420p"
                , "-c:v", "libx264"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };

    }

    /**
     * Builds a two-row layout. The left and right videos are each drawn on their own black lavfi
     * canvas, and the two canvases are stacked vertically; the right video starts delayMillis
     * later through tpad. The canvas size comes from the width and height reported for the file at
     * audioPath, which also supplies the only mapped audio. Input indexes are 0 left, 1 right, 2
     * audioPath, 3 canvas, so the filter string breaks if the -i pairs are reordered.
     */
    public static String[] buildAdaptiveStackCommand(String audioPath, String leftVideoPath, String rightVideoPath,
                                                     float delayMillis, String outputPath) {
        // Read the reference video's dimensions to size the black canvas; 0 means unknown.
        Integer width = 0, height = 0;
        // The release sits in its own try block after the probe. A failed probe therefore still
        // releases the retriever, and any failure during release is ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // extractMetadata returns null for a missing key, and Integer.valueOf then throws, so
            // the catch leaves the value at 0. If the width parses but the height does not, width
            // is nonzero and height is 0, which still selects the fallback layout below.
            retriever.setDataSource(audioPath);
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception e) {

        }
        // Comparing an Integer with an int literal unboxes it, so this is a numeric test. A
        // missing dimension selects a fixed 1280x396 canvas, the same canvas the landscape branch
        // computes for a 1280x720 source (720*55/100 = 396).
        if (width == 0 || height == 0) {
            // -f lavfi must come directly before its -i, so that the colour string is read as a
            // filter source and not as a file name. The colour source has no end, so -shortest
            // ends the output when the shortest mapped stream ends.
            return new String[]{"-i", leftVideoPath
                    , "-i", rightVideoPath
                    , "-i", audioPath
                    , "-f", "lavfi"
                    , "-i", "color=black:" + (1280) + "x" + (396)
                    , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[part_2];[0]scale=iw/2:h=(ih*55)/100[scale_1];[3][scale_1]overlay=x=main_w/2:y=0[v1];[part_2]scale=iw/2:h=(ih*55)/100[scale_2];[3][scale_2]overlay=x=0:y=0[v2];[v1][v2]vstack=2[v]"
                    , "-vsync", "2"
                    , "-map", "[v]"
                    , "-map", "2:a?"
                    , "-shortest"
                    , "-preset", "ultrafast"
                    , "-pix_fmt", "yuv420p"
                    , "-c:v", "mpeg4"
                    , outputPath
                    , "-hide_banner"
            };
        } else {
            // Portrait source. Example with 720x1280: the canvas is 1440x1024. Each video keeps
            // its width and is scaled to 80% height, which gives 720x1024 for a same-size input.
            // The left video is placed at x=720 on one canvas and the delayed right video at x=0
            // on another, and vstack joins them into 1440x2048.
            if (width < height) {
                return new String[]{"-i", leftVideoPath
                        , "-i", rightVideoPath
                        , "-i", audioPath
                        , "-f", "lavfi"
                        , "-i", "color=black:" + (width * 2) + "x" + ((height * 80) / 100)
                        , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[part_2];[0]scale=w=iw:h=(ih*80)/100[scale_1];[3][scale_1]overlay=x=main_w/2:y=0[v1];[part_2]scale=w=iw:h=(ih*80)/100[scale_2];[3][scale_2]overlay=x=0:y=0[v2];[v1][v2]vstack=2[v]"
                        , "-vsync", "2"
                        , "-map", "[v]"
                        , "-map", "2:a?"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , "-pix_fmt", "yuv420p"
                        , "-c:v", "libx264"
                        , outputPath
                        , "-hide_banner"
                };
            } else {
                // Landscape source; a square source also lands here, because equal width and
                // height fail the test above. Example with 1280x720: the canvas is 1280x396. Each
                // video is halved in width and scaled to 55% height (640x396 for a same-size
                // input), with input 0 at x=640 and the delayed input at x=0, stacked into
                // 1280x792. This branch and the fallback encode with mpeg4; the portrait branch
                // uses libx264.
                return new String[]{"-i", leftVideoPath
                        , "-i", rightVideoPath
                        , "-i", audioPath
                        , "-f", "lavfi"
                        , "-i", "color=black:" + (width) + "x" + ((height * 55) / 100)
                        , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[part_2];[0]scale=iw/2:h=(ih*55)/100[scale_1];[3][scale_1]overlay=x=main_w/2:y=0[v1];[part_2]scale=iw/2:h=(ih*55)/100[scale_2];[3][scale_2]overlay=x=0:y=0[v2];[v1][v2]vstack=2[v]"
                        , "-vsync", "2"
                        , "-map", "[v]"
                        , "-map", "2:a?"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , "-pix_fmt", "yuv420p"
                        , "-c:v", "mpeg4"
                        , outputPath
                        , "-hide_banner"
                };
            }

        }

    }

    /**
     * Applies a caller-supplied -vf chain and re-encodes with fixed settings: 30 fps, audio at
     * 48000 bit/s in two channels at 22050 Hz, and a 2097k video bitrate with the mpeg4 encoder.
     * The same block of rate and codec options recurs in most single-input builders below. A
     * change meant for all of them must be made in each one.
     */
    public static String[] buildTranscodeCommand(String inputPath, String filterVf, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-vf", filterVf
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }

    /**
     * Scales audio loudness with the volume filter. The float is appended by string concatenation,
     * so 1.5f becomes "volume=1.5" and 0.5f becomes "volume=0.5". The audio encoder is forced to
     * aac only when the output extension equals "mkv" exactly, a case-sensitive match. Any other
     * output uses FFmpeg's default audio encoder for its container.
     */
    public static String[] buildVolumeCommand(String inputPath, float volume, String outputPath) {
        if (MediaFileUtils.getFileExtension(outputPath).equals("mkv")) {
            return new String[]{
                    "-i", inputPath
                    , "-af", "volume=" + volume
                    , "-c:a", "aac"
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        } else {
            return new String[]{
                    "-i", inputPath
                    , "-af", "volume=" + volume
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        }
    }


    /**
     * One input, one -vf chain and an output path, with codecs, frame rate and bitrates left to
     * FFmpeg's defaults for the output container. Because the string is passed as a simple -vf
     * chain, it works on one input and produces one output; it cannot refer to other inputs or
     * labelled pads.
     */
    public static String[] buildVideoFilterCommand(String inputPath, String filterComplex, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-vf", filterComplex
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }


    /**
     * Applies FFmpeg's built-in vintage preset of the curves filter and re-encodes with the fixed
     * transcode settings. -y overwrites an existing output file without prompting, and "-strict
     * experimental" lets FFmpeg use encoders marked experimental.
     */
    public static String[] buildVintageCommand(String inputPath, String outputPath) {
        return new String[]{
                "-y", "-i", inputPath,
                "-strict", "experimental", "-vf", "curves=vintage",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath,
                "-hide_banner"
        };

    }

    /**
     * Uses the same vintage preset, passed through -filter_complex with its single input, and
     * leaves codecs and rates at their defaults. -y again overwrites any existing output.
     */
    public static String[] buildVintageFilterCommand(String inputPath, String outputPath) {
        return new String[]{
                "-y", "-i", inputPath,
                "-filter_complex", "curves=vintage",
                "-preset", "ultrafast",
                outputPath,
                "-hide_banner"
        };

    }

    /**
     * Applies the shared CURVES_VF curves and converts the video to yuvj422p, a full-range 4:2:2
     * pixel format, before the fixed mpeg4 transcode settings.
     */
    public static String[] buildCurvesCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath,
                "-vf", CURVES_VF,
                "-pix_fmt", "yuvj422p",
                "-r", "30",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-preset", "ultrafast",
                outputPath,
                "-hide_banner"
        };
    }

    /**
     * Like the curves builder above but without the forced frame rate, bitrates or encoder. It
     * keeps the yuvj422p conversion, so whichever encoder FFmpeg picks for the output must accept
     * that pixel format.
     */
    public static String[] buildCurvesFilterCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-filter_complex", CURVES_VF
                , "-pix_fmt", "yuvj422p"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }


    public static String[] buildDrawBoxCommand(String inputPath, String outputPath, String rgb, double opacity) {
        return new String[]{
                "-i", inputPath
                , "-filter_complex", "drawbox=color=" + rgb + "@" + opacity + ":t=fill"
                , "-vcodec", "mpeg4"
                , "-c:a", "copy"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }

    /**
     * Lays four videos into a 640x660 grid from FOUR_VIDEO_GRID_START and keeps the audio of the
     * longest one. Durations are checked in list order, so on a tie the lowest index wins.
     * Example: durations 10, 20, 20, 5 give a max of 20; item 0 fails, item 1 matches, and "-map
     * 1:a" is used. The list must hold at least four items, or get() throws.
     */
    public static String[] buildFourVideoGridCommand(ArrayList<VideoItem> videoItems, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());
        durations.add(videoItems.get(3).getDuration());

        // Collections.max returns one of the four values read above. One branch below therefore
        // matches, as long as getDuration reports the same value on each call.
        int max = Collections.max(durations);
        // For mkv output the chosen audio stream is copied without re-encoding; for any other
        // extension FFmpeg chooses its default audio encoder. The filter graph has no output
        // label, so FFmpeg sends its video to the output automatically.
        if (MediaFileUtils.getFileExtension(outputPath).equals("mkv")) {
            if (max == videoItems.get(0).getDuration()) {
                // This map has no '?', so the run fails if the chosen input has no audio stream.
                // -shortest is needed because the nullsrc base in the graph has no end of its own.
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "0:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };

            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "1:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "2:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(3).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "3:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }

        } else {
            if (max == videoItems.get(0).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "0:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };

            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "1:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "2:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(3).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_GRID_START
                        , "-map", "3:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }
        }
        // Reached only if no item's duration equals the maximum computed above; callers then
        // receive null instead of an array.
        return null;
    }


    /**
     * Uses the same audio selection and container handling as the grid builder, with the
     * FOUR_VIDEO_SIDE_START layout. Input 0 runs across the top, input 1 stands tall on the left,
     * and inputs 2 and 3 are stacked on the right. Tie example: durations 8, 8, 3, 3 select input
     * 0, giving "-map 0:a".
     */
    public static String[] buildFourVideoSideCommand(ArrayList<VideoItem> videoItems, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());
        durations.add(videoItems.get(3).getDuration());


        // Four durations are compared; each branch below differs only in the audio input index and
        // in whether audio is copied.
        int max = Collections.max(durations);
        if (MediaFileUtils.getFileExtension(outputPath).equals("mkv")) {
            if (max == videoItems.get(0).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "0:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "1:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {

                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "2:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(3).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "3:a"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }

        } else {
            if (max == videoItems.get(0).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "0:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "1:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {

                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "2:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(3).getDuration()) {

                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-i", videoItems.get(3).getVideopath()
                        , "-filter_complex", FOUR_VIDEO_SIDE_START
                        , "-map", "3:a"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }
        }
        // As in the grid builder, reached only when no duration equals the maximum, and the caller
        // receives null.
        return null;
    }

    /**
     * Three-video layout: inputs 0 and 1 share the top row and input 2 fills the bottom row of
     * THREE_VIDEO_GRID_START. Unlike the four-video builders, each audio map here ends in '?'. A
     * chosen input without audio therefore yields a silent output instead of an error. Example:
     * durations 4, 9, 9 select input 1 as the first match, giving "-map 1:a?".
     */
    public static String[] buildThreeVideoGridCommand(ArrayList<VideoItem> videoItems, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(videoItems.get(0).getDuration());
        durations.add(videoItems.get(1).getDuration());
        durations.add(videoItems.get(2).getDuration());

        int max = Collections.max(durations);
        if (MediaFileUtils.getFileExtension(outputPath).equals("mkv")) {
            if (max == videoItems.get(0).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "0:a?"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };

            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "1:a?"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "2:a?"
                        , "-c:a", "copy"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }

        } else {
            if (max == videoItems.get(0).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "0:a?"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(1).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "1:a?"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else if (max == videoItems.get(2).getDuration()) {
                return new String[]{"-i", videoItems.get(0).getVideopath()
                        , "-i", videoItems.get(1).getVideopath()
                        , "-i", videoItems.get(2).getVideopath()
                        , "-filter_complex", THREE_VIDEO_GRID_START
                        , "-map", "2:a?"
                        , "-shortest"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }
        }
        // Reached only when none of the three durations equals the maximum.
        return null;
    }

    /**
     * Shows the image over the video only between the start and end times, using overlay's enable
     * expression. The end time comes before the start time in the parameter list. Both become
     * whole seconds through long division, so 2500 and 7900 ms give between(t,2,7). "-map 0:a" has
     * no '?', so the video must contain audio, which is re-encoded to aac; -crf 25 sets the video
     * encoder's constant-quality level.
     */
    public static String[] buildTimedOverlayCommand(String videoPath, String imagePath, String outputPath,
                                                    long endTimeMillis, long startTimeMillis) {
        return new String[]{
                "-i", videoPath,
                "-i", imagePath,
                "-filter_complex", "[0][1]overlay=enable='between(t," +
                startTimeMillis / 1000 + "," + endTimeMillis / 1000 + ")'[v]"
                , "-map", "[v]",
                "-map", "0:a"
                , "-pix_fmt", "yuv420p",
                "-acodec", "aac",
                "-crf", "25",
                "-preset", "ultrafast"
                , outputPath
        };
    }

    /**
     * Applies a fixed set of per-channel curves and re-encodes with the shared transcode settings.
     * In each channel, an x/y pair maps input level x to output level y on a 0..1 scale, and
     * levels between points are interpolated. For red here, .643137 becomes .588235.
     */
    public static String[] buildColorGradeCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-vf", "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':b='0/0 .027451/.109804 .929412/.956863 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };
    }

    /**
     * Follows the same pattern with its own curve points. In the red channel, input .117647 maps
     * to output 0, and green input .345098 is raised to .368627.
     */
    public static String[] buildWarmGradeCommand(String inputPath, String outputPath) {

        return new String[]{
                "-i", inputPath
                , "-vf", "curves=r='0/0 .117647/0 1/1':g='0/0 .125490/.101961 .345098/.368627 1/1':b='0/0 .305882/.419608 .878431/.929412 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };
    }

    /**
     * Builds a square frame with a blurred copy of the video behind a smaller sharp copy. The same
     * file is read as two inputs: input 0 is stretched to 1000x1000 and box-blurred, and input 1
     * is stretched to 700x700 and centred at ((1000-700)/2, (1000-700)/2) = (150, 150). The luma
     * blur radius is min(h,w)/20 = 50 at that size. Java's "\\," yields "\,", which keeps the
     * commas inside min() from being read as filter separators.
     */
    public static String[] buildBlurBackgroundCommand(String inputPath, String outputPath) {
        // The branch depends on the input file's extension, not the output's, with an exact match
        // against "mkv" and then "flv".
        if (MediaFileUtils.getFileExtension(inputPath).equals("mkv")) {
            // mkv input: audio is copied unchanged and the video is encoded with mpeg4.
            return new String[]{
                    "-i", inputPath
                    , "-i", inputPath
                    , "-filter_complex", "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1"
                    , "-c:a", "copy"
                    , "-pix_fmt", "yuv420p"
                    , "-vcodec", "mpeg4"
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        } else if (MediaFileUtils.getFileExtension(inputPath).equals("flv")) {
            // flv input: there is no audio copy and no forced video encoder, so FFmpeg's defaults
            // for the output container apply.
            return new String[]{
                    "-i", inputPath
                    , "-i", inputPath
                    , "-filter_complex", "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1"
                    , "-pix_fmt", "yuv420p"
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        } else {
            // Any other extension: the video is encoded with mpeg4, and audio uses FFmpeg's
            // default handling for the output.
            return new String[]{
                    "-i", inputPath
                    , "-i", inputPath
                    , "-filter_complex", "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1"
                    , "-pix_fmt", "yuv420p"
                    , "-vcodec", "mpeg4"
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        }

    }

    /**
     * Uses the same option set as buildTranscodeCommand, with the -vf grading chain supplied by
     * the caller.
     */
    public static String[] buildFilterTranscodeCommand(String inputPath, String gradeFilter, String outputPath) {


        return new String[]{
                "-i", inputPath
                , "-vf", gradeFilter
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"

        };
    }

    /**
     * Applies curves through -filter_complex and leaves codecs and rates at FFmpeg's defaults. The
     * blue channel uses seven control points here; for example, input .807843 is lifted to .972549
     * before the curve returns to 1/1.
     */
    public static String[] buildCurvesPresetCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-filter_complex", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"
        };
    }

    /**
     * Uses the shared transcode settings with its own curves. Red input .082353 is raised to
     * .250980, so the darkest red levels are lifted the most.
     */
    public static String[] buildFadeGradeCommand(String inputPath, String outputPath) {

        return new String[]{
                "-i", inputPath
                , "-vf", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };
    }




    /**
     * Uses the same curve points as buildSoftGradePresetCommand. This variant re-encodes with the
     * shared transcode settings, while the other leaves them at defaults, so an edit to the points
     * must be made in both.
     */
    public static String[] buildSoftGradeCommand(String inputPath, String outputPath) {

        return new String[]{
                "-i", inputPath
                , "-vf", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':b='0/0 .337255/.392157 .474510/.462745 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };
    }
    /**
     * Uses the same curves as the method above, through -filter_complex and with FFmpeg's default
     * codecs and rates.
     */
    public static String[] buildSoftGradePresetCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-filter_complex", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':b='0/0 .337255/.392157 .474510/.462745 1/1'"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"

        };
    }

    /**
     * Builds a contact sheet. fps=1 keeps one frame per second, each frame is scaled to 160x120,
     * and tile=5x5 packs 25 of them into one 800x600 image. -frames:v 1 stops after that single
     * output frame, so the sheet covers at most the first 25 seconds.
     */
    public static String[] buildThumbnailSheetCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-vf", "fps=1,scale=160:120,tile=5x5"
                , "-frames:v", "1"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"
        };
    }
    /**
     * lutyuv sets both chroma planes to 128, the neutral value for 8-bit chroma, leaving only
     * luma. The picture therefore comes out in grayscale.
     */
    public static String[] buildGrayscaleCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath
                , "-filter_complex", "lutyuv=u=128:v=128"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"
        };
    }

    /**
     * Places the first two videos side by side with hstack, which requires equal heights. A frame
     * of the first video is decoded to read its size, and -s then scales the output to that size.
     * Example: two 640x360 inputs stack to 1280x360 and are scaled back to 640x360. Audio comes
     * from the longer video, or from the first when the durations are equal. If no frame can be
     * read, a bare hstack at 1280x720 is returned instead.
     */
    public static String[] buildHorizontalStackCommand(ArrayList<VideoItem> videoItems, String outputPath) {
        String endedVideo = "", videoSize = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoItems.get(0).getVideopath());
            // getFrameAtTime with no argument returns a frame of the retriever's choosing. A null
            // result throws on getWidth, which leaves videoSize null and sends the method to the
            // fallback.
            Bitmap bmp = retriever.getFrameAtTime();
            videoSize = bmp.getWidth() + "x" + bmp.getHeight();
        } catch (Exception e) {

        }
        try {
            retriever.release();
        } catch (Exception e) {

        }

        if (videoSize != null) {
            // mkv output copies the chosen audio stream; any other extension lets FFmpeg pick its
            // default audio encoder.
            if(MediaFileUtils.getFileExtension(outputPath).equals("mkv")){
                // Only a strictly longer second video supplies the audio. The '?' in the map lets
                // the run continue without audio when that input has none.
                if (videoItems.get(0).getDuration() < videoItems.get(1).getDuration()) {
                    endedVideo = "1";
                    return new String[]{
                            "-i", videoItems.get(0).videopath
                            , "-i", videoItems.get(1).getVideopath()
                            , "-pix_fmt","yuv420p"
                            , "-s", videoSize
                            ,"-filter_complex", "[0:v][1:v]" + "hstack" + "[v]"
                            , "-map", "[v]"
                            , "-map", endedVideo + ":a?"
                            ,"-c:a","copy"
                            , "-preset", "ultrafast"
                            , outputPath
                            , "-hide_banner"
                    };
                } else {
                    endedVideo = "0";
                    return new String[]{
                            "-i", videoItems.get(0).videopath
                            , "-i", videoItems.get(1).getVideopath()
                            , "-pix_fmt","yuv420p"
                            , "-s", videoSize
                            ,"-filter_complex", "[0:v][1:v]" + "hstack" + "[v]"
                            , "-map", "[v]"
                            , "-map", endedVideo + ":a?"
                            ,"-c:a","copy"
                            , "-preset", "ultrafast"
                            , outputPath
                            , "-hide_banner"
                    };

                }

            }else{
                if (videoItems.get(0).getDuration() < videoItems.get(1).getDuration()) {
                    endedVideo = "1";
                    return new String[]{
                            "-i", videoItems.get(0).videopath
                            , "-i", videoItems.get(1).getVideopath()
                            , "-pix_fmt","yuv420p"
                            , "-s", videoSize
                            ,"-filter_complex", "[0:v][1:v]" + "hstack" + "[v]"
                            , "-map", "[v]"
                            , "-map", endedVideo + ":a?"
                            , "-preset", "ultrafast"
                            , outputPath
                            , "-hide_banner"
                    };
                } else {
                    endedVideo = "0";
                    return new String[]{
                            "-i", videoItems.get(0).videopath
                            , "-i", videoItems.get(1).getVideopath()
                            , "-pix_fmt","yuv420p"
                            , "-s", videoSize
                            ,"-filter_complex", "[0:v][1:v]" + "hstack" + "[v]"
                            , "-map", "[v]"
                            , "-map", endedVideo + ":a?"
                            , "-preset", "ultrafast"
                            , outputPath
                            , "-hide_banner"
                    };

                }
            }



        }else {
            // Fallback size used when no frame could be decoded; only the final return below uses
            // it.
            videoSize="1280x720";
        }
        // This return has no labelled output and no -map options, so FFmpeg's automatic stream
        // selection decides which streams go to the output.
        return new String[]{
                "-i", videoItems.get(0).videopath
                , "-i", videoItems.get(1).getVideopath()
                , "-pix_fmt", "yuv420p"
               , "-s",videoSize
                , "-filter_complex", "hstack"
                , "-preset", "ultrafast", outputPath
                , "-hide_banner"
        };
    }

    /**
     * Joins clips end to end with the concat filter, after scaling each clip to videoSize and
     * setting a 1:1 sample aspect ratio, so that concat receives matching frames. The [i:a:0]
     * labels require an audio stream in every clip. Example for two clips with videoSize S:
     * "[0:v]scale=S,setsar=1:1[v0];[1:v]scale=S,setsar=1:1[v1];[v0][0:a:0][v1][1:a:0]concat=n=2:v=1:a=1".
     */
    public static String[] buildConcatCommand(ArrayList<VideoItem> videoItems, String outputPath, String videoSize) {
        ArrayList<String> argList = new ArrayList<>();
        String complex = "", concate = "";
        for (int i = 0; i < videoItems.size(); i++) {
            argList.add("-i");
            argList.add(videoItems.get(i).getVideopath());
            complex = complex + "[" + i + ":v]scale=" + videoSize
                    + ",setsar=1:1"
                    + "[v" + i + "];";
            // concat reads its inputs segment by segment, video then audio for each clip. The pad
            // order built here must therefore match v=1:a=1.
            concate = concate + "[v" + i + "]" + "[" + i + ":a:0]";

        }
        // The remaining options fix the encode: experimental encoders allowed, audio at 48000
        // bit/s in two channels at 22050 Hz, 30 fps, mpeg4 video at 2097k, and aac audio.
        argList.add("-strict");
        argList.add("experimental");
        argList.add("-filter_complex");
        argList.add(complex
                + concate
                + "concat=n=" + videoItems.size() + ":v=1:a=1");
        argList.add("-ab");
        argList.add("48000");

        argList.add("-ac");
        argList.add("2");

        argList.add("-ar");
        argList.add("22050");

        argList.add("-r");
        argList.add("30");

        argList.add("-vcodec");
        argList.add("mpeg4");
        argList.add("-c:a");
        argList.add("aac");
        argList.add("-b");
        argList.add("2097k");
        argList.add("-preset");
        argList.add("ultrafast");
        argList.add(outputPath);
        argList.add("-hide_banner");
        // toArray fills the presized array and returns it, keeping the order in which the
        // arguments were added.
        return argList.toArray(new String[argList.size()]);

    }

    /**
     * negate inverts the pixel values of each frame; codecs and rates stay at FFmpeg's defaults,
     * as in the other single-filter builders.
     */
    public static String[] buildNegateCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath, "-filter_complex", "negate", "-preset",
                "ultrafast", outputPath
                , "-hide_banner"
        };
    }
    /**
     * Runs edgedetect in colormix mode with its high threshold at 0, and leaves codecs and rates
     * at their defaults.
     */
    public static String[] buildEdgeDetectCommand(String inputPath, String outputPath) {
        return new String[]{
                "-i", inputPath, "-filter_complex", "edgedetect=mode=colormix:high=0", "-preset",
                "ultrafast", outputPath
                , "-hide_banner"
        };
    }

    /**
     * Applies its own curves with the shared transcode settings. The blue curve ends at 1/.768627,
     * so a full blue input is capped at .768627 in the output.
     */
    public static String[] buildFilmGradeCommand(String inputPath, String outputPath) {

        return new String[]{"-i", inputPath
                , "-vf", "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }

    /**
     * Uses the same curve points as the method above, through -filter_complex and with FFmpeg's
     * default codecs and rates.
     */
    public static String[] buildFilmGradePresetCommand(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath
                , "-filter_complex", "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }

    /**
     * Uses the shared transcode settings. Red input .494118 is raised to .600000, and blue input
     * .356863 to .482353.
     */
    public static String[] buildFadedGradeCommand(String inputPath, String outputPath) {

        return new String[]{"-i", inputPath
                , "-vf", "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':g='0/0 .239216/.270588 1/1':b='0/0 .160784/.262745 .356863/.482353 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }

    /**
     * Replaces the audio. The input at audioPath loops without end ("-stream_loop -1"), and
     * -shortest then cuts the output at the end of the video. The video is copied without
     * re-encoding.
     */
    public static String[] buildAudioMixCommand(String videoPath, String audioPath, String outputPath) {
        // -stream_loop applies only to the next -i, so it must stay directly before audioPath;
        // anywhere else it would loop a different input or none. "-map 0:v:0" keeps only the first
        // video stream of the video file. "-map 1:a?" lets the run continue if the audio file has
        // no audio stream.
        return new String[]{
                "-i", videoPath
                , "-stream_loop", "-1"
                , "-i", audioPath
                , "-c:v", "copy"
                , "-c:a", "aac"
                , "-map", "0:v:0"
                , "-map", "1:a?"
                , "-shortest"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"
        };
    }

    /**
     * The caller's graph must end in an output labelled [video], because that label is mapped.
     * "-metadata:s:v rotate=0" writes a zero rotation tag on the output video, so players do not
     * turn the already transformed frames a second time. Audio is copied when present, and -y
     * overwrites any existing output.
     */
    public static String[] buildRotateCommand(String inputPath, String filterComplex, String outputPath) {
        return new String[]{
                "-y", "-i", inputPath,
                "-metadata:s:v", "rotate=0",
                "-filter_complex", filterComplex,

                "-map", "[video]",
                "-map", "0:a?",
                "-c:a", "copy",
                "-preset", "ultrafast",
                outputPath
                , "-hide_banner"
        };
    }

    /**
     * unsharp works on a 7x7 luma matrix with amount 2.5; positive amounts sharpen, and chroma
     * keeps the filter's defaults.
     */
    public static String[] buildSharpenCommand(String inputPath, String outputPath) {
        return new String[]{"-i", inputPath, "-filter_complex", "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }

    /**
     * Uses the shared transcode settings. Green input .368627 becomes .407843, and red input
     * .403922 becomes .517647.
     */
    public static String[] buildWarmFilmGradeCommand(String videoPath, String outputPath) {
        return new String[]{
                "-i", videoPath
                , "-vf", "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }



    /**
     * Uses the shared transcode settings. The blue curve ends at 1/.905882, so a full blue input
     * is capped at .905882.
     */
    public static String[] buildCoolGradeCommand(String videoPath, String outputPath) {
        return new String[]{
                "-i", videoPath
                , "-vf", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }

    /**
     * swapuv exchanges the U and V chroma planes, so colours shift while brightness stays the
     * same.
     */
    public static String[] buildSwapUvCommand(String videoPath, String outputPath) {
        return new String[]{
                "-i", videoPath
                , "-filter_complex", "swapuv"
                , "-preset", "ultrafast",
                outputPath
                , "-hide_banner"

        };

    }

    /**
     * Uses the shared transcode settings. The blue curve starts at 0/.160784, so black in the blue
     * channel is lifted to .160784.
     */
    public static String[] buildTealGradeCommand(String videoPath, String outputPath) {
        return new String[]{
                "-i", videoPath
                , "-vf", "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':b='0/.160784 .301961/.392157 .839216/.839216 1/1'"
                , "-r", "30"
                , "-ab", "48000"
                , "-ac", "2"
                , "-ar", "22050"
                , "-b", "2097k"
                , "-vcodec", "mpeg4"
                , "-preset", "ultrafast"
                , outputPath
                , "-hide_banner"

        };

    }

    /**
     * Builds a three-row layout, each row a black canvas with one video on it, stacked with
     * vstack. Input indexes are 0 videoPath2, 1 videoPath3, 2 videoPath4, 3 videoPath1, 4 canvas.
     * videoPath1 supplies the dimensions and the mapped audio, and the graph does not use its
     * video. Input 1 is delayed by delayMillis and input 2 by twice that, so 1500 ms gives 1.5 and
     * 3.0 seconds.
     */
    public static String[] buildVerticalStackCommand(String videoPath1, String videoPath2, String videoPath3, String videoPath4, float delayMillis, String outputPath) {
        // Read the reference video's dimensions to size the black canvas; 0 means unknown.
        Integer width = 0, height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath1);
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception e) {

        }
        // A missing dimension falls back to a 1280x396 canvas; three stacked canvases give
        // 1280x1188.
        if (width == 0 || height == 0) {
            return new String[]{"-i", videoPath2
                    , "-i", videoPath3
                    , "-i", videoPath4
                    , "-i", videoPath1
                    , "-f", "lavfi"
                    , "-i", "color=black:" + (1280) + "x" + (396)
                    , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[split_1];[2]tpad=start_mode=clone:start_duration=" + (2 * delayMillis / 1000) + "[split_2];[0]scale=w=iw/2:h=(ih*55)/100[scale_1];[4][scale_1]overlay=x=0:y=0[v1];[split_1]scale=w=iw/2:h=(ih*55)/100[scale_2];[4][scale_2]overlay=x=main_w/2:y=0[v2];[split_2]scale=w=iw/2:h=(ih*55)/100[scale_3];[4][scale_3]overlay=x=0:y=0[v3];[v1][v2][v3]vstack=3[v]"
                    , "-map", "[v]"
                    , "-map", "3:a?"
                    , "-shortest"
                    , "-pix_fmt", "yuv420p"
                    , "-vcodec", "libx264"
                    , "-strict", "experimental"
                    , "-preset", "ultrafast"
                    , outputPath
                    , "-hide_banner"
            };
        } else {
            // Portrait example with 720x1280: the canvas is 1440x1024, and each same-size video is
            // scaled to 720x1024. The rows place their videos at x=0, x=720 and x=0, and the stack
            // is 1440x3072.
            if (width < height) {
                return new String[]{"-i", videoPath2
                        , "-i", videoPath3
                        , "-i", videoPath4
                        , "-i", videoPath1
                        , "-f", "lavfi"
                        , "-i", "color=black:" + (width * 2) + "x" + ((height * 80) / 100)
                        , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[split_1];[2]tpad=start_mode=clone:start_duration=" + (2 * delayMillis / 1000) + "[split_2];[0]scale=w=iw:h=(ih*80)/100[scale_1];[4][scale_1]overlay=x=0:y=0[v1];[split_1]scale=w=iw:h=(ih*80)/100[scale_2];[4][scale_2]overlay=x=main_w/2:y=0[v2];[split_2]scale=w=iw:h=(ih*80)/100[scale_3];[4][scale_3]overlay=x=0:y=0[v3];[v1][v2][v3]vstack=3[v]"
                        , "-map", "[v]"
                        , "-map", "3:a?"
                        , "-shortest"
                        , "-pix_fmt", "yuv420p"
                        , "-vcodec", "mpeg4"
                        , "-strict", "experimental"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            } else {
                // Landscape example with 1280x720: the canvas is 1280x396, and each same-size
                // video is scaled to 640x396. The rows place their videos at x=0, x=640 and x=0,
                // and the stack is 1280x1188.
                return new String[]{"-i", videoPath2
                        , "-i", videoPath3
                        , "-i", videoPath4
                        , "-i", videoPath1
                        , "-f", "lavfi"
                        , "-i", "color=black:" + (width) + "x" + ((height * 55) / 100)
                        , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[split_1];[2]tpad=start_mode=clone:start_duration=" + (2 * delayMillis / 1000) + "[split_2];[0]scale=w=iw/2:h=(ih*55)/100[scale_1];[4][scale_1]overlay=x=0:y=0[v1];[split_1]scale=w=iw/2:h=(ih*55)/100[scale_2];[4][scale_2]overlay=x=main_w/2:y=0[v2];[split_2]scale=w=iw/2:h=(ih*55)/100[scale_3];[4][scale_3]overlay=x=0:y=0[v3];[v1][v2][v3]vstack=3[v]"
                        , "-map", "[v]"
                        , "-map", "3:a?"
                        , "-shortest"
                        , "-pix_fmt", "yuv420p"
                        , "-vcodec", "libx264"
                        , "-strict", "experimental"
                        , "-preset", "ultrafast"
                        , outputPath
                        , "-hide_banner"
                };
            }

        }
    }

    /**
     * Puts three videos side by side with hstack=3, which requires equal heights. It uses the same
     * input order as the vertical builder: videoPath1 is input 3 and supplies only audio. Input 1
     * starts delayMillis late and input 2 twice that, each padded by cloning its first frame.
     */
    public static String[] buildHorizontalTripleCommand(String videoPath1, String videoPath2, String videoPath3, String videoPath4, float delayMillis, String outputPath) {
        return new String[]{
                "-i", videoPath2
                , "-i", videoPath3
                , "-i", videoPath4
                , "-i", videoPath1
                , "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000) + "[v4];[2]tpad=start_mode=clone:start_duration=" + (2 * delayMillis / 1000) + "[v5];[0][v4][v5]hstack=3[v]"
                , "-vsync", "2"
                , "-map", "[v]"
                , "-map", "3:a?"
                , "-preset", "ultrafast"
                , "-pix_fmt", "yuv420p"
                , "-c:v", "libx264"
                , outputPath
                , "-hide_banner"
        };
    }

    /**
     * Three-video layout on a 640x560 base: inputs 0 and 1 are 320x280 at x=0 and x=320 on the top
     * row, and input 2 is 640x280 at y=280. setpts=PTS-STARTPTS makes each input's timestamps
     * start at zero, so the overlays line up from the first frame.
     */
    private static final String THREE_VIDEO_GRID_START =
            "nullsrc=size=640x560 [base];"
                    + "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];"
                    + "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];"
                    + "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];"
                    + "[base][lowerleft] overlay=y=280 [tmp1];"
                    + "[tmp1][upperleft] overlay [tmp2];"
                    + "[tmp2][upperright] overlay=x=320";

    /**
     * Four-video grid on a 640x660 base: inputs 0 and 1 are 320x220 on the top row, input 2 spans
     * the middle at y=220, and input 3 spans the bottom at y=440. Overlays are applied in sequence
     * through the tmp labels, so later ones are drawn above earlier ones.
     */
    private static final String FOUR_VIDEO_GRID_START =
            "nullsrc=size=640x660 [base];"
                    + "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];"
                    + "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];"
                    + "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];"
                    + "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];"
                    + "[base][middle] overlay=y=220 [tmp1];"
                    + "[tmp1][bottom] overlay=y=440 [tmp2];"
                    + "[tmp2][topleft] overlay [tmp3];"
                    + "[tmp3][topright] overlay=x=320";

    /**
     * Side layout on a 640x660 base: input 0 is 640x220 across the top, input 1 is 320x440 on the
     * left from y=220, and inputs 2 and 3 are 320x220 on the right at y=220 and y=440.
     */
    private static final String FOUR_VIDEO_SIDE_START =
            "nullsrc=size=640x660 [base];"
                    + "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];"
                    + "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];"
                    + "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];"
                    + "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];"
                    + "[base][top] overlay [tmp1];"
                    + "[tmp1][left] overlay=y=220 [tmp2];"
                    + "[tmp2][topright] overlay=x=320:y=220 [tmp3];"
                    + "[tmp3][bottomright] overlay=x=320:y=440";

    /**
     * Shared by the two curves builders. In the red channel, input .34 maps to .81; in blue, .60
     * maps to .56, so mid blues darken slightly.
     */
    private static final String CURVES_VF = "curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'";
}
