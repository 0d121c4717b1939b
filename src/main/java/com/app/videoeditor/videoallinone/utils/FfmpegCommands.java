/*
 * Assembles argument arrays for an FFmpeg command-line runner, one static method per editing
 * effect or layout. Each method joins its input paths, numbers and a fixed filter graph into a
 * String[] that the caller hands to FFmpeg as-is, and every array ends with the output path
 * followed by -hide_banner. The methods share no state and can be called in any order. Two helpers
 * feed the choices: MediaFileUtils.getFileExtension decides whether audio is stream-copied for
 * .mkv outputs, and MediaMetadataRetriever reads a first frame to pick an orientation. Some
 * methods return null for layout codes or durations they don't handle, so callers must check
 * before running the result.
 */
package com.app.videoeditor.videoallinone.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds FFmpeg argument arrays for the editor's effects and layouts.
 */
public class FfmpegCommands {

    public static String[] buildColorAdjust(String src, String destination, float contrast, float brightness, float saturation, float gamma) {
        // Floats are appended with Float.toString, so contrast 1.2f and brightness 0.1f give
        // "eq=contrast=1.2:brightness=0.1:..."; gamma_weight=1 applies the gamma at full strength,
        // and the leading -y lets FFmpeg overwrite an existing destination without prompting.
        String str = "eq=contrast=" + contrast + ":brightness=" + brightness + ":saturation=" + saturation + ":gamma=" + gamma + ":gamma_weight=1";
        return new String[]{"-y", "-i", src, "-vf", str, "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildMp4Transcode(String src, String destination) {
        // Re-encodes to a fixed 25 fps MPEG-4 video with AAC audio at 48000 bit/s, two channels
        // and 22050 Hz; with no -y, an existing destination makes FFmpeg stop and ask before
        // overwriting.
        return new String[]{"-i", src, "-r", "25", "-vcodec", "mpeg4",
                "-acodec", "aac",
                "-b:a", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    /**
     * Arguments are placed by position into crop=w:h:x:y. For example (320, 240, 10, 20) keeps a
     * 320x240 area whose top-left corner is at (10, 20). Audio is copied unchanged.
     */
    public static String[] buildCrop(String src, int width, int height, int x, int y, String destination) {
        // The crop filter needs x + width and y + height to fit inside the source frame; a 640x480
        // source can take (320, 240, 10, 20) because 330 <= 640 and 260 <= 480.
        String str = "crop=" + width + ":" + height + ":" + x + ":" + y;
        return new String[]{"-i", src, "-vf", str, "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildFadeInOut(String src, String destination, int fadeInDuration, int fadeOutDuration, int fadeOutStartTime) {
        // Times are whole seconds, and the same timings drive both video and audio. For a 10 s
        // clip with (2, 2, 8), picture and sound rise from silence over 0-2 s and fade out over
        // 8-10 s; fadeOutStartTime is an absolute time, not an offset from the end.
        String str = "[0:v]fade=type=in:duration=" + fadeInDuration + ",fade=type=out:duration=" + fadeOutDuration + ":start_time=" + fadeOutStartTime + "[v];[0:a]afade=type=in:duration=" + fadeInDuration + ",afade=type=out:duration=" + fadeOutDuration + ":start_time=" + fadeOutStartTime + "[a]";
        // The graph reads [0:a] without a "?", so a source with no audio stream makes the whole
        // command fail instead of producing silent video.
        return new String[]{"-i", src, "-filter_complex", str, "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    /**
     * Mirrors one source into a stacked layout chosen by code 1-6; each copy is a separate "-i
     * src" because a filter-graph input pad can be read only once without a split, so two or four
     * views of the same file need two or four inputs.
     */
    public static String[] buildStackLayout(String src, String destination, int layout) {
        if (layout == 1) {
            // setpts=PTS-STARTPTS rewinds each copy's timestamps to zero so the stacked frames
            // line up. Layout 1 puts the upside-down copy on top of the original, giving a 540x720
            // frame; layout 2 puts the original on top.
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];[second][first]vstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 2) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];[first][second]vstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 3) {
            // Layouts 3 and 4 use square 540x540 tiles side by side for a 1080x540 frame: 3 puts
            // the mirrored copy on the left, 4 puts the original on the left.
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];[second][first]hstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 4) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];[first][second]hstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 5) {
            // Layout 5 builds a 1080x720 two-by-two grid. The top row holds an upside-down tile
            // and an upside-down mirrored tile, and the bottom row holds the original and its
            // mirror; "0:a?" copies the first input's audio when present and is skipped otherwise.
            return new String[]{"-i", src, "-i", src, "-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540x360,vflip[first];[1:v]setpts=PTS-STARTPTS,scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2:v]setpts=PTS-STARTPTS,scale=540x360[third];[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout != 6) {
            // Any code outside 1-6 returns null, so the caller must handle a missing command.
            return null;
        } else {
            // Layout 6 is the same 2x2 grid turned over: the original and its mirror on top, the
            // flipped copy and the flipped-and-mirrored copy below.
            return new String[]{"-i", src, "-i", src, "-i", src, "-i", src, "-filter_complex", "[0:v]setpts=PTS-STARTPTS,scale=540x360[first];[1:v]setpts=PTS-STARTPTS,scale=540x360,hflip[second];[2:v]setpts=PTS-STARTPTS,scale=540x360,vflip[third];[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
        }
    }

    public static String[] buildSepiaTone(String src, String destination) {
        // colorchannelmixer rebuilds each output channel from weighted r, g and b, so a white
        // pixel gets red .393+.769+.189 = 1.351, which is clipped to full. The eq stage then takes
        // its values in order contrast 1.0, brightness 0, saturation 1.3, gamma 2.4 and the
        // per-channel gammas and weight of 1.0. Output is MPEG-4 at 15496k with stereo 22050 Hz
        // audio.
        return new String[]{"-y", "-i", src, "-strict", "experimental", "-filter_complex", "[0:v]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131[colorchannelmixed];[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]", "-map", "[color_effect]", "-map", "0:a?", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    // The audio comes from src; the three stacked videos start with increasing delays.
    public static String[] buildTripleVstackPadded(String src, String src2, String src3, String src4, float delayMillis, String destination) {
        // Inputs are indexed by position, so [0] is src2, [1] src3, [2] src4 and [3] src, which
        // supplies the optional audio. With delayMillis 1500, src3 is padded by 1.5 s and src4 by
        // 3.0 s, each holding a copy of its first frame (start_mode=clone) until it starts. vstack
        // needs all three widths to match, and the padded streams are encoded as x264 yuv420p with
        // -vsync 2 (variable frame rate).
        return new String[]{"-i", src2, "-i", src3, "-i", src4, "-i", src, "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[v4];[2]tpad=start_mode=clone:start_duration=" + ((delayMillis / 1000.0f) * 2.0f) + "[v5];[0][v4][v5]vstack=3[v]", "-vsync", "2", "-map", "[v]", "-map", "3:a?", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:v", "libx264", destination, "-hide_banner"};
    }

    public static String[] buildPaddedVstack(String audioSrc, String src, String src2, float delayMillis, String destination) {
        // Same scheme with two tiles. src is on top and starts at once, src2 below is held on its
        // first frame for delayMillis / 1000 seconds (500 gives 0.5 s), and the audio, if any,
        // comes only from audioSrc as input 2.
        return new String[]{"-i", src, "-i", src2, "-i", audioSrc, "-filter_complex", "[1]tpad=start_mode=clone:start_duration=" + (delayMillis / 1000.0f) + "[v3];[0][v3]vstack[v]", "-vsync", "2", "-map", "[v]", "-map", "2:a?", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:v", "libx264", destination, "-hide_banner"};
    }

    /**
     * Desaturates whole or striped parts of the frame: lutyuv=u=128:v=128 sets both chroma planes
     * to their midpoint, which leaves only brightness. Code 0 and any code above 12 or below 0
     * gray the whole frame.
     */
    public static String[] buildPartialGrayscale(String src, String destination, int layout) {
        String str;
        if (layout == 0) {
            str = "lutyuv=u=128:v=128";
        } else if (layout == 1) {
            // Codes 1 and 2 split the frame into top and bottom halves and gray the top (1) or the
            // bottom (2) before stacking them back. A 1920x1080 frame becomes two 1920x540 strips
            // cut at y=0 and y=540.
            str = "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[top][bottomcut]vstack";
        } else if (layout == 2) {
            str = "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack";
        } else if (layout == 3) {
            // Codes 3 and 4 cut left and right halves and gray the left (3) or the right (4).
            str = "[0]crop=in_w/2:in_h:0:0[leftcut];[0]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]lutyuv=u=128:v=128[left];[left][right]hstack";
        } else if (layout == 4) {
            str = "[0]crop=in_w/2:in_h:0:0[left];[0]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]lutyuv=u=128:v=128[right];[left][right]hstack";
        } else if (layout == 5) {
            // Code 5 cuts three horizontal bands and grays the outer two, leaving the middle band
            // in colour. For 1080 rows each band is 360 tall, cut at y=0, 360 and 720. Code 6 does
            // the same with three vertical bands.
            str = "[0]crop=in_w:in_h/3:0:0[topcut];[0]crop=in_w:in_h/3:0:in_h/3[middlecut];[0]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3";
        } else if (layout == 6) {
            str = "[0]crop=in_w/3:in_h:0:0[topcut];[0]crop=in_w/3:in_h:in_w/3:0[middlecut];[0]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]hstack=inputs=3";
        } else if (layout == 7) {
            // Codes 7 to 12 extend the pattern to 5, 7 and 9 bands, odd codes stacking rows and
            // even codes columns. The odd-numbered bands (first, third, fifth, ...) are grayed and
            // the rest keep colour, and the inputs= count on vstack/hstack must equal the number
            // of labelled bands.
            str = "[0]crop=in_w:in_h/5:0:0[firstcut];[0]crop=in_w:in_h/5:0:in_h/5[secondcut];[0]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];[0]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]vstack=inputs=5";
        } else if (layout == 8) {
            str = "[0]crop=in_w/5:in_h:0:0[firstcut];[0]crop=in_w/5:in_h:in_w/5:0[secondcut];[0]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];[0]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];[0]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]hstack=inputs=5";
        } else if (layout == 9) {
            str = "[0]crop=in_w:in_h/7:0:0[firstcut];[0]crop=in_w:in_h/7:0:in_h/7[secondcut];[0]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];[0]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7";
        } else if (layout == 10) {
            str = "[0]crop=in_w/7:in_h:0:0[firstcut];[0]crop=in_w/7:in_h:in_w/7:in_h[secondcut];[0]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];[0]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];[0]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];[0]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7";
        } else if (layout == 11) {
            str = "[0]crop=in_w:in_h/9:0:0[firstcut];[0]crop=in_w:in_h/9:0:in_h/9[secondcut];[0]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9";
        } else if (layout == 12) {
            str = "[0]crop=in_w/9:in_h:0:0[firstcut];[0]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];[0]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];[0]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];[0]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];[0]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9";
        } else {
            str = "lutyuv=u=128:v=128";
        }
        // -filter_complex is used even for the single-filter cases; with no -map, FFmpeg picks the
        // graph output as the video stream.
        return new String[]{"-y", "-i", src, "-filter_complex", str, "-preset", "ultrafast", destination, "-hide_banner"};
    }

    /**
     * Values are placed by position: the crop height comes before the crop width, and the last two
     * are the x and y of the region. The same x and y are used for the overlay, so the blurred
     * patch lands exactly where it was cut. Audio is copied only for mkv and otherwise left to the
     * default encoder.
     */
    public static String[] buildCropBlurOverlay(String src, String destination, int height, int width, int x, int y) {
        // Passing (height 100, width 200, x 50, y 40) gives crop=200:100:50:40. boxblur=15:15 sets
        // luma radius 15 and applies it 15 times, and only the cut patch is blurred before overlay
        // pastes it back over the untouched frame at the same x and y.
        String str = "[0:v]crop=" + width + ":" + height + ":" + x + ":" + y + ",boxblur=15:15[fg];[0:v][fg]overlay=" + x + ":" + y + "[v]";
        // Both branches keep video at -crf 18 and map audio with "0:a?" so sources without sound
        // still work; only the .mkv branch adds -c:a copy.
        return MediaFileUtils.getFileExtension(destination).equals("mkv") ? new String[]{"-i", src, "-filter_complex", str, "-map", "[v]", "-map", "0:a?", "-c:a", "copy", "-crf", "18", "-preset", "ultrafast", destination, "-hide_banner"} : new String[]{"-i", src, "-filter_complex", str, "-map", "[v]", "-map", "0:a?", "-crf", "18", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildBlurBackgroundOverlay(String src, String destination, int height, int width, int x, int y) {
        // The reverse of buildCropBlurOverlay, with the same parameter order. The whole frame is
        // blurred as the background, and the sharp crop of the chosen region is laid back at (x,
        // y), so only that rectangle stays clear.
        String str = "[0:v]boxblur=15:15[bg];[0:v]crop=" + width + ":" + height + ":" + x + ":" + y + "[fg];[bg][fg]overlay=" + x + ":" + y + "[v]";
        // Audio handling matches buildCropBlurOverlay: copied for .mkv, otherwise re-encoded by
        // the default encoder, and optional in both.
        return MediaFileUtils.getFileExtension(destination).equals("mkv") ? new String[]{"-i", src, "-filter_complex", str, "-map", "[v]", "-map", "0:a?", "-c:a", "copy", "-crf", "18", "-preset", "ultrafast", destination, "-hide_banner"} : new String[]{"-i", src, "-filter_complex", str, "-map", "[v]", "-map", "0:a?", "-crf", "18", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildDrawBox(String src, String destination, String color, double opacity) {
        String filter = "drawbox=color=" + color + "@" + opacity + ":t=fill";
        return new String[]{"-i", src, "-filter_complex", filter, "-preset", "ultrafast", destination, "-hide_banner"};
    }

    // The audio track is taken from the longest clip.
    public static String[] buildFourClipMosaic(ArrayList<VideoItem> videos, String destination) {
        String filter;
        String[] command;
        ArrayList<Integer> durations = new ArrayList<>();
        // getDuration results are boxed into a list only so Collections.max can find the longest
        // clip, whose audio the output then keeps. The list must hold at least four items, or get
        // throws.
        durations.add(Integer.valueOf(videos.get(0).getDuration()));
        durations.add(Integer.valueOf(videos.get(1).getDuration()));
        durations.add(Integer.valueOf(videos.get(2).getDuration()));
        durations.add(Integer.valueOf(videos.get(3).getDuration()));
        // The base is a 640x660 canvas in three 220-pixel rows: input 0 fills the top row at full
        // width, inputs 1 and 2 share the middle row at x=0 and x=320, and input 3 fills the
        // bottom row at y=440. -shortest then ends the output with the shortest stream.
        filter = "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220";
        // The checks run in index order, so on a tie the lowest index wins: durations 5000, 8000,
        // 8000, 3000 map "1:a?". The first four branches add -c:a copy only for .mkv, and the last
        // four leave audio to the container's default encoder.
        if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(3).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "3:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() != videos.get(3).getDuration()) {
            // null is returned only if input 3's duration also differs from the maximum, the last
            // of the eight cases.
            return null;
        } else {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "3:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        }
        return command;
    }

    // The audio track is taken from the longest clip.
    public static String[] buildFourClipLeftRight(ArrayList<VideoItem> videos, String destination) {
        String filter;
        String[] command;
        ArrayList<Integer> durations = new ArrayList<>();
        // Same duration-based audio choice as buildFourClipMosaic: the first clip with the maximum
        // duration supplies the audio.
        durations.add(Integer.valueOf(videos.get(0).getDuration()));
        durations.add(Integer.valueOf(videos.get(1).getDuration()));
        durations.add(Integer.valueOf(videos.get(2).getDuration()));
        durations.add(Integer.valueOf(videos.get(3).getDuration()));
        // The canvas is again 640x660. Input 0 fills the top 640x220 row, inputs 1 and 2 stack in
        // the left column at y=220 and y=440, and input 3 is stretched to 320x440 to fill the
        // right column beside them.
        filter = "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220";
        // Branch order and tie-breaking match buildFourClipMosaic, with -c:a copy only for .mkv
        // outputs.
        if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(3).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "3:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() != videos.get(3).getDuration()) {
            return null;
        } else {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-i", videos.get(3).getVideopath(), "-filter_complex", filter, "-map", "3:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        }
        return command;
    }

    // The audio track is taken from the longest clip.
    public static String[] buildThreeClipRight(ArrayList<VideoItem> videos, String destination) {
        String filter;
        String[] command;
        ArrayList<Integer> durations = new ArrayList<>();
        // Three-clip variant of the same audio rule; the list needs at least three items.
        durations.add(Integer.valueOf(videos.get(0).getDuration()));
        durations.add(Integer.valueOf(videos.get(1).getDuration()));
        durations.add(Integer.valueOf(videos.get(2).getDuration()));
        // The canvas is 640x560. Input 2 fills the left 320x560 column, and inputs 0 and 1 are
        // stacked in the right column at y=0 and y=280.
        filter = "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280";
        // On a tie the lower index supplies the audio; for example durations 4000, 4000, 2000 map
        // "0:a?".
        if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() != videos.get(2).getDuration()) {
            return null;
        } else {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        }
        return command;
    }

    /**
     * "-stream_loop -1" repeats audioPath without end, and asetpts rebuilds its timestamps from
     * the sample count so the loops play back to back. -shortest then cuts the output when the
     * video ends. [0:a] must exist, or amix has no first input.
     */
    public static String[] buildAudioMix(String src, String audioPath, String destination) {
        // -c:v copy passes the video through without re-encoding, so only the mixed audio is
        // encoded, as AAC at 256k.
        return new String[]{"-i", src, "-stream_loop", "-1", "-i", audioPath, "-filter_complex", "[1:a]asetpts=N/SR/TB[aud];[0:a][aud]amix[a]", "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", "-b:a", "256k", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildImageOverlayForVideo(String src, String destination, String imagePath) {
        // Reads one frame only to compare its width and height, which picks one of three scale
        // rules below.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int width = 0;
        int height;
        try {
            mediaMetadataRetriever.setDataSource(src);
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            height = frameAtTime.getHeight();
            width = frameAtTime.getWidth();
        } catch (Exception e) {
            height = 0;
        }
        try {
            // release is wrapped on its own so a failure there can't stop the command being built.
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }

        // Landscape, portrait and square videos are scaled differently onto the image.
        String filter = height < width ? "[0]scale=500:500[image];[1]scale=500:-1[video];[image][video]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1" : width < height ? "[0]scale=500:500[image];[1]scale=-1:500[video];[image][video]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1" : "[0]scale=500:500[image];[1]scale=350:350[video];[image][video]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1";

        // "-loop 1" repeats the still image as an endless stream; any audio stream FFmpeg selects
        // is copied unchanged, and yuv420p keeps the result playable by common players.
        return new String[]{"-loop", "1", "-i", imagePath, "-i", src, "-filter_complex", filter, "-c:a", "copy", "-pix_fmt", "yuv420p", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesLookOne(String src, String destination) {
        // Each curves point is an input/output pair in 0-1 for one channel; green's first point
        // .000000/.105882 lifts pure black in green to about .106 of full scale.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':b='0/0 .027451/.109804 .929412/.956863 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesLookTwo(String src, String destination) {
        // Red's points 0/0 .117647/0 1/1 push every red input up to about .118 down to zero, then
        // rise to full at 1.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .117647/0 1/1':g='0/0 .125490/.101961 .345098/.368627 1/1':b='0/0 .305882/.419608 .878431/.929412 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildBlurredVideo(String src, int blurRadius, String destination) {
        // The radius is used for both luma radius and power, so 5 gives boxblur=5:5. Output is
        // re-encoded at 30 fps as MPEG-4 at 2097k with stereo 22050 Hz audio at 48000 bit/s.
        return new String[]{"-i", src, "-vf", "boxblur=" + blurRadius + ":" + blurRadius, "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildBlurredFrameOverlay(String src, String dest) {
        // Java's "\\," reaches FFmpeg as "\,", so the comma inside min() isn't read as a filter
        // separator. The 1000x1000 background gets a blur radius of min(1000,1000)/20 = 50, the
        // 700x700 copy is centred at ((1000-700)/2, (1000-700)/2) = (150, 150), and setsar=1 marks
        // the pixels as square.
        return new String[]{"-i", src, "-i", src, "-lavfi", "[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1", "-preset", "ultrafast", dest, "-hide_banner"};
    }

    public static String[] buildCustomFilter(String src, String customFilter, String destination) {
        // customFilter is passed to -vf exactly as given, so it must already be a complete, valid
        // single-chain filter string.
        return new String[]{"-i", src, "-vf", customFilter, "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesEncodedOne(String src, String destination) {
        // Curve points are input/output pairs per channel, here followed by the same 30 fps MPEG-4
        // 2097k re-encode as buildBlurredVideo. Green 0/0 1/1 leaves that channel unchanged.
        return new String[]{"-i", src, "-vf", "curves=r='0/0 .250980/.247059 .462745/.525490':g='0/0 1/1':b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesOnlyOne(String src, String dest) {
        // Same curves as buildCurvesEncodedOne, but with no frame-rate, bitrate or codec options,
        // so FFmpeg's defaults for the output container apply.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .250980/.247059 .462745/.525490':g='0/0 1/1':b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'", "-preset", "ultrafast", dest, "-hide_banner"};
    }

    public static String[] buildCustomFilterEncoded(String src, String customFilter, String destination) {
        // customFilter goes to -vf unchanged, followed by the fixed 30 fps MPEG-4 2097k re-encode
        // with stereo 22050 Hz audio.
        return new String[]{"-i", src, "-vf", customFilter, "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCustomFilterCopy(String src, String customFilter, String destination) {
        // Builds the same arguments as buildCustomFilter.
        return new String[]{"-i", src, "-vf", customFilter, "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesEncodedTwo(String src, String destination) {
        // Curves look with the fixed 30 fps MPEG-4 2097k re-encode; green's .070588/.000000 point
        // pulls dark greens down to zero.
        return new String[]{"-i", src, "-vf", "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':b='0/0 .180392/.066667 .450980/.321569 1/1'", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesOnlyTwo(String src, String destination) {
        // Red's point .909804/1.000000 clips red inputs at about .91 and above to full.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .909804/1.000000 1/1':g='0/0 .101961/.188235 1/1':b='0/0 .227451/.070588 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildBrightenLuma(String src, String destination) {
        // lutyuv doubles each luma value, and results over the maximum are clipped, so on 8-bit
        // video 100 becomes 200 and 200 saturates at 255. Chroma stays as it is.
        return new String[]{"-i", src, "-vf", "lutyuv=y=2*val", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesEncodedThree(String src, String destination) {
        // Blue's first point .000000/.105882 lifts black in blue; output uses the same fixed 30
        // fps MPEG-4 settings as the other encoded looks.
        return new String[]{"-i", src, "-vf", "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':g='0/0 .105882/.019608 .850980/.945098 1/1':b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildScaledStackLayout(String src, String destination, int layout) {
        // Same six layouts as buildStackLayout, minus the timestamp reset and the explicit audio
        // map. Codes outside 1-6 return null here too.
        if (layout == 1) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[second][first]vstack", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 2) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[first][second]vstack", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 3) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[second][first]hstack", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 4) {
            return new String[]{"-i", src, "-i", src, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[first][second]hstack", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout == 5) {
            return new String[]{"-i", src, "-i", src, "-i", src, "-i", src, "-filter_complex", "[0]scale=540x360,vflip[first];[1]scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2]scale=540x360[third];[3]scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (layout != 6) {
            return null;
        } else {
            return new String[]{"-i", src, "-i", src, "-i", src, "-i", src, "-filter_complex", "[0]scale=540x360[first];[1]scale=540x360,hflip[second];[2]scale=540x360,vflip[third];[3]scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", destination, "-hide_banner"};
        }
    }

    public static String[] buildCurvesLookThree(String src, String destination) {
        // Curves look with default encoder settings; red's .117647/.203922 point brightens the
        // shadows in red.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':g='0/0 .270588/.196078 .596078/.498039 1/1':b='0/0 .298039/.392157 .886275/.882353 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesLookFour(String src, String destination) {
        // Each channel keeps 0/0 and 1/1, so only the midtones between those end points move.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':g='0/0 .239216/.270588 1/1':b='0/0 .160784/.262745 .356863/.482353 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildColorChannelMix(String src, String destination) {
        // Uses the same channel weights as the first stage of buildSepiaTone but without the eq
        // stage or the fixed encode settings; -y allows overwriting the destination.
        return new String[]{"-y", "-i", src, "-filter_complex", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildUnsharpEncoded(String src, String destination) {
        // unsharp with a 7x7 luma matrix and amount 2.5 sharpens luma only, and output uses the 30
        // fps MPEG-4 2097k settings.
        return new String[]{"-i", src, "-vf", "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesEncodedFour(String src, String destination) {
        // The curve string keeps a space before ":g", as written.
        return new String[]{"-i", src, "-vf", "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' :g='0/0 .274510/.278431 .870588/.866667 1/1':b='0/0 .192157/.258824 .772549/.847059 1/1'", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesOnlyThree(String src, String destination) {
        // Same curves as buildCurvesEncodedFour, with FFmpeg's default encoder settings.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' :g='0/0 .274510/.278431 .870588/.866667 1/1':b='0/0 .192157/.258824 .772549/.847059 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildCurvesEncodedFive(String src, String destination) {
        // Red's 0.4/0 0.6/1 turns red into a steep step: inputs up to .4 go to zero and inputs
        // from .6 upward go to full. The green and blue points swing down and back up across the
        // range.
        return new String[]{"-i", src, "-vf", "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    // The audio track is taken from the longest clip.
    public static String[] buildThreeClipLeft(ArrayList<VideoItem> videos, String destination) {
        String filter;
        String[] command;
        ArrayList<Integer> durations = new ArrayList<>();
        // Same longest-clip audio rule as buildThreeClipRight; the list needs at least three
        // items.
        durations.add(Integer.valueOf(videos.get(0).getDuration()));
        durations.add(Integer.valueOf(videos.get(1).getDuration()));
        durations.add(Integer.valueOf(videos.get(2).getDuration()));
        // The canvas is 640x560. Input 0 spans the full width of the top 280-pixel row, and inputs
        // 1 and 2 split the bottom row at x=0 and x=320.
        filter = "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280";
        // On equal durations the earlier input wins, and -c:a copy is added only when the
        // destination ends in mkv.
        if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (MediaFileUtils.getFileExtension(destination).equals("mkv") && Collections.max(durations).intValue() == videos.get(2).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-c:a", "copy", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(0).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "0:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() == videos.get(1).getDuration()) {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "1:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        } else if (Collections.max(durations).intValue() != videos.get(2).getDuration()) {
            return null;
        } else {
            command = new String[]{"-i", videos.get(0).getVideopath(), "-i", videos.get(1).getVideopath(), "-i", videos.get(2).getVideopath(), "-filter_complex", filter, "-map", "2:a?", "-shortest", "-preset", "ultrafast", destination, "-hide_banner"};
        }
        return command;
    }

    public static String[] buildCurvesOnlyFour(String src, String destination) {
        // Blue's first point 0/.160784 lifts black in blue to about .16, which tints the shadows.
        return new String[]{"-i", src, "-filter_complex", "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':b='0/.160784 .301961/.392157 .839216/.839216 1/1'", "-preset", "ultrafast", destination, "-hide_banner"};
    }

    public static String[] buildColorAdjustMapped(String src, String destination, float contrast, float brightness, float saturation, float gamma) {
        // Same eq values as buildColorAdjust, with the output labelled and mapped, audio copied
        // when present, and no -y.
        String str = "eq=contrast=" + contrast + ":brightness=" + brightness + ":saturation=" + saturation + ":gamma=" + gamma + ":gamma_weight=1[v]";
        return new String[]{"-i", src, "-vf", str, "-map", "v", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", destination, "-hide_banner"};
    }
}
