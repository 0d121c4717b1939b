/*
 * Gathers the string constants that screens put into and read from Intent extras. One key,
 * "from_where", carries the task; the values are feature keys and aliases of them grouped by the
 * screen that uses them, plus a few values of their own such as the select actions, "audio_list"
 * and the four-clip layouts. An alias is the same String as its feature key, so a receiver that
 * compares values cannot tell apart two constants that share one. The class holds no state and has
 * no methods.
 */
package com.app.videoeditor.videoallinone.utils;

/**
 * Keys and values shared by the screens. The feature keys joinVideo to fadeVideo name the
 * saved-output folders (see MediaFileUtils.getPublicOutputPath); every action, mode and operation
 * that leads to one feature carries that feature's value, so a sender and its receiver meet
 * whatever name each uses. Values are compared with String.matches, so none holds a
 * regular-expression character.
 */
public class IntentExtraKeys {

    /**
     * The one extra key under which a screen tells the next what to do.
     */
    public static final String fromWhereKey = "from_where";
    /**
     * OPERATION_TYPE and KEY_EDIT_MODE are the same "from_where" key, so a screen that puts one
     * and a screen that reads the other meet.
     */
    public static final String OPERATION_TYPE = fromWhereKey;
    public static final String KEY_EDIT_MODE = fromWhereKey;

    /**
     * Each feature key is lower-case letters and underscores, distinct from the others, so matches
     * on one acts as whole-string equality: "join_video".matches(MERGE_VIDEO) is true,
     * "join_video".matches(cutVideo) is false.
     */
    public static final String joinVideo = "join_video";
    public static final String cutVideo = "cut_video";
    public static final String convertVideo = "convert_video";
    public static final String omitVideo = "omit_video";
    public static final String splitVideo = "split_video";
    public static final String speedVideo = "speed_video";
    public static final String videoToAudio = "video_to_audio";
    public static final String muteVideo = "mute_video";
    public static final String extractFrame = "extract_frame";
    public static final String resizeVideo = "resize_video";
    public static final String createGif = "create_gif";
    public static final String boomerangVideo = "boomerang_video";
    public static final String videoThumbnail = "video_thumbnail";
    public static final String combineVideo = "combine_video";
    public static final String rotateVideo = "rotate_video";
    public static final String mirrorEffect = "mirror_effect";
    public static final String reverseVideo = "reverse_video";
    /**
     * No constant but playAction reuses "play_video".
     */
    public static final String playVideo = "play_video";
    public static final String videoEffect = "video_effect";
    public static final String blackAndWhite = "black_and_white";
    public static final String videoVolume = "video_volume";
    public static final String cropVideo = "crop_video";
    public static final String addMusic = "add_music";
    public static final String replaceAudio = "replace_audio";
    public static final String colorOverlay = "color_overlay";
    public static final String watermark = "watermark";
    public static final String blurBackground = "blur_background";
    public static final String boxBlur = "box_blur";
    public static final String background = "background";
    public static final String compressVideo = "compress_video";
    public static final String splitScreen = "split_screen";
    public static final String adjust = "adjust";
    public static final String fadeVideo = "fade_video";

    /**
     * Operations that ProgressActivity runs.
     */
    public static final String MERGE_VIDEO = joinVideo;
    public static final String CUT_VIDEO = cutVideo;
    public static final String CONVERT_VIDEO = convertVideo;
    public static final String OMIT_VIDEO = omitVideo;
    public static final String SPLIT_VIDEO = splitVideo;
    public static final String SPEED_VIDEO = speedVideo;
    public static final String VIDEO_TO_AUDIO = videoToAudio;
    /**
     * Holds "mute_video", the same value as MUTE_MODE and muteAction, while CUSTOM_REVERSE_VIDEO
     * holds "reverse_video".
     */
    public static final String REVERSE_VIDEO = muteVideo;
    public static final String RESIZE_VIDEO = resizeVideo;
    public static final String CREATE_GIF = createGif;
    public static final String VIDEO_THUMBNAIL = videoThumbnail;
    public static final String LAYOUT_VIDEO = combineVideo;
    public static final String ROTATE_VIDEO = rotateVideo;
    /**
     * MirrorPreviewActivity sends this value, "mirror_effect", with the 1-based layout number.
     */
    public static final String MIRROR_VIDEO = mirrorEffect;
    public static final String CUSTOM_REVERSE_VIDEO = reverseVideo;
    /**
     * Holds "black_and_white"; VideoEffectActivity's "video_effect" literal is the value of
     * videoEffect, not of this constant.
     */
    public static final String VIDEO_EFFECT = blackAndWhite;
    public static final String VIDEO_VOLUME = videoVolume;
    public static final String CROP_VIDEO = cropVideo;
    public static final String ADD_MUSIC = addMusic;
    public static final String REPLACE_AUDIO = replaceAudio;
    /**
     * Holds "watermark", the same value as fromWatermark and watermarkAction.
     */
    public static final String IMAGE_OVERLAY = watermark;
    /**
     * Holds "blur_background", the same value as fromBlurBackground and blurBackAction, not
     * extractFrame.
     */
    public static final String EXTRACT_FRAMES = blurBackground;
    public static final String BLUR_VIDEO = boxBlur;
    public static final String VIDEO_BACKGROUND = background;
    public static final String COMPRESS_VIDEO = compressVideo;
    public static final String SPLIT_SCREEN = splitScreen;
    public static final String ADJUST_VIDEO = adjust;
    public static final String FADE_VIDEO = fadeVideo;

    /**
     * Modes of MutePreviewActivity.
     */
    public static final String MUTE_MODE = muteVideo;
    public static final String THUMBNAIL_MODE = videoThumbnail;
    /**
     * Holds "combine_video", shared with LAYOUT_VIDEO, fromJoinVideo and typedMuteAction.
     */
    public static final String JOIN_VIDEO_MODE = combineVideo;
    public static final String MIRROR_MODE = mirrorEffect;
    public static final String REVERSE_MODE = reverseVideo;
    public static final String BLACK_WHITE_MODE = blackAndWhite;
    public static final String COMPRESS_VIDEO_MODE = compressVideo;
    public static final String SPLIT_SCREEN_MODE = splitScreen;

    /**
     * Modes of SplitVideoPreviewActivity, ConvertPreviewActivity and the other senders.
     */
    public static final String splitTask = splitVideo;
    public static final String speedTask = speedVideo;
    public static final String volumeTask = videoVolume;
    public static final String fromConvert = convertVideo;
    /**
     * JoinVideoActivity hands this value to VideoAdapter as its mode.
     */
    public static final String fromJoinVideo = combineVideo;
    public static final String fromBoomerang = boomerangVideo;
    public static final String fromWatermark = watermark;
    public static final String fromBlurBackground = blurBackground;
    public static final String adjustFeature = adjust;
    /**
     * The only sender value here outside the feature keys, so it names no saved-output folder.
     */
    public static final String fromAudioList = "audio_list";

    /**
     * Types of the saved-files lists.
     */
    public static final String frameExtractType = extractFrame;
    public static final String gifType = createGif;

    /**
     * Actions of VideoListAdapter: the tool that a tapped video goes to.
     */
    public static final String selectAction = "select_video";
    public static final String secondSelectAction = "second_select_video";
    public static final String thirdSelectAction = "third_select_video";
    public static final String cutAction = cutVideo;
    public static final String convertAction = convertVideo;
    /**
     * Numbered actions map to other features: secondCutAction is "omit_video", thirdCutAction
     * "extract_frame", secondConvertAction "video_to_audio".
     */
    public static final String secondCutAction = omitVideo;
    public static final String splitAction = splitVideo;
    public static final String secondSplitAction = speedVideo;
    public static final String secondConvertAction = videoToAudio;
    public static final String muteAction = muteVideo;
    public static final String thirdCutAction = extractFrame;
    public static final String resizeAction = resizeVideo;
    public static final String createGifAction = createGif;
    public static final String secondMuteAction = videoThumbnail;
    public static final String typedMuteAction = combineVideo;
    public static final String rotateAction = rotateVideo;
    public static final String mirrorAction = mirrorEffect;
    public static final String effectMuteAction = reverseVideo;
    /**
     * MainActivity starts with this action, so before any tool is picked a tapped video is routed
     * to the play tool.
     */
    public static final String playAction = playVideo;
    public static final String videoEffectAction = videoEffect;
    public static final String blackAndWhiteAction = blackAndWhite;
    public static final String thirdSplitAction = videoVolume;
    public static final String cropAction = cropVideo;
    public static final String overlayAction = colorOverlay;
    public static final String watermarkAction = watermark;
    public static final String blurBackAction = blurBackground;
    public static final String boxBlurAction = boxBlur;
    public static final String backgroundAction = background;
    /**
     * secondEffectMuteAction and thirdMuteAction carry "compress_video" and "split_screen", the
     * values of COMPRESS_VIDEO and SPLIT_SCREEN.
     */
    public static final String secondEffectMuteAction = compressVideo;
    public static final String thirdMuteAction = splitScreen;
    public static final String adjustAction = adjust;
    public static final String fadeAction = fadeVideo;

    /**
     * The custom four-clip layouts of FramePickerActivity, as ProgressActivity reads them.
     */
    public static final String fourCombine1 = "four_combine_1";
    public static final String fourCombine2 = "four_combine_2";
    public static final String fourCombine3 = "four_combine_3";
    public static final String fourCombine4 = "four_combine_4";
    public static final String fourCombine5 = "four_combine_5";
    public static final String CUSTOM_LAYOUT_1 = fourCombine1;
    public static final String CUSTOM_LAYOUT_2 = fourCombine2;
    public static final String CUSTOM_LAYOUT_3 = fourCombine3;
    public static final String CUSTOM_LAYOUT_4 = fourCombine4;
    public static final String CUSTOM_LAYOUT_5 = fourCombine5;
}
