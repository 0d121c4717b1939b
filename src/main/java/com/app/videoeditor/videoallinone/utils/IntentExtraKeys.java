package com.app.videoeditor.videoallinone.utils;

/**
 * Keys and values shared by the screens. The feature keys item1 to item33 name the saved-output
 * folders (see MediaFileUtils.getPublicOutputPath); every action, mode and operation that leads to
 * one feature carries that feature's value, so a sender and its receiver meet whatever name each
 * uses. Values are compared with String.matches, so none holds a regular-expression character.
 */
public class IntentExtraKeys {

    /**
     * The one extra key under which a screen tells the next what to do.
     */
    public static final String fromWhereKey = "from_where";
    public static final String OPERATION_TYPE = fromWhereKey;
    public static final String KEY_EDIT_MODE = fromWhereKey;

    public static final String item1 = "join_video";
    public static final String item2 = "cut_video";
    public static final String item3 = "convert_video";
    public static final String item4 = "omit_video";
    public static final String item5 = "split_video";
    public static final String item6 = "speed_video";
    public static final String item7 = "video_to_audio";
    public static final String item8 = "mute_video";
    public static final String item9 = "extract_frame";
    public static final String item10 = "resize_video";
    public static final String item11 = "create_gif";
    public static final String item12 = "boomerang_video";
    public static final String item13 = "video_thumbnail";
    public static final String item14 = "combine_video";
    public static final String item15 = "rotate_video";
    public static final String item16 = "mirror_effect";
    public static final String item17 = "reverse_video";
    public static final String item18 = "play_video";
    public static final String item19 = "video_effect";
    public static final String item20 = "black_and_white";
    public static final String item21 = "video_volume";
    public static final String item22 = "crop_video";
    public static final String item23 = "add_music";
    public static final String item24 = "replace_audio";
    public static final String item25 = "color_overlay";
    public static final String item26 = "watermark";
    public static final String item27 = "blur_background";
    public static final String item28 = "box_blur";
    public static final String item29 = "background";
    public static final String item30 = "compress_video";
    public static final String item31 = "split_screen";
    public static final String item32 = "adjust";
    public static final String item33 = "fade_video";

    /**
     * Operations that ProgressActivity runs.
     */
    public static final String MERGE_VIDEO = item1;
    public static final String CUT_VIDEO = item2;
    public static final String CONVERT_VIDEO = item3;
    public static final String OMIT_VIDEO = item4;
    public static final String SPLIT_VIDEO = item5;
    public static final String SPEED_VIDEO = item6;
    public static final String VIDEO_TO_AUDIO = item7;
    public static final String REVERSE_VIDEO = item8;
    public static final String RESIZE_VIDEO = item10;
    public static final String CREATE_GIF = item11;
    public static final String VIDEO_THUMBNAIL = item13;
    public static final String LAYOUT_VIDEO = item14;
    public static final String ROTATE_VIDEO = item15;
    public static final String MIRROR_VIDEO = item16;
    public static final String CUSTOM_REVERSE_VIDEO = item17;
    public static final String VIDEO_EFFECT = item20;
    public static final String VIDEO_VOLUME = item21;
    public static final String CROP_VIDEO = item22;
    public static final String ADD_MUSIC = item23;
    public static final String REPLACE_AUDIO = item24;
    public static final String IMAGE_OVERLAY = item26;
    public static final String EXTRACT_FRAMES = item27;
    public static final String BLUR_VIDEO = item28;
    public static final String VIDEO_BACKGROUND = item29;
    public static final String COMPRESS_VIDEO = item30;
    public static final String SPLIT_SCREEN = item31;
    public static final String ADJUST_VIDEO = item32;
    public static final String FADE_VIDEO = item33;

    /**
     * Modes of MutePreviewActivity.
     */
    public static final String MUTE_MODE = item8;
    public static final String THUMBNAIL_MODE = item13;
    public static final String JOIN_VIDEO_MODE = item14;
    public static final String MIRROR_MODE = item16;
    public static final String REVERSE_MODE = item17;
    public static final String BLACK_WHITE_MODE = item20;
    public static final String COMPRESS_VIDEO_MODE = item30;
    public static final String SPLIT_SCREEN_MODE = item31;

    /**
     * Modes of SplitVideoPreviewActivity, ConvertPreviewActivity and the other senders.
     */
    public static final String splitTask = item5;
    public static final String speedTask = item6;
    public static final String volumeTask = item21;
    public static final String fromConvert = item3;
    public static final String fromJoinVideo = item14;
    public static final String fromBoomerang = item12;
    public static final String fromWatermark = item26;
    public static final String fromBlurBackground = item27;
    public static final String adjustFeature = item32;
    public static final String fromAudioList = "audio_list";

    /**
     * Types of the saved-files lists.
     */
    public static final String frameExtractType = item9;
    public static final String gifType = item11;

    /**
     * Actions of VideoListAdapter: the tool that a tapped video goes to.
     */
    public static final String selectAction = "select_video";
    public static final String secondSelectAction = "second_select_video";
    public static final String thirdSelectAction = "third_select_video";
    public static final String cutAction = item2;
    public static final String convertAction = item3;
    public static final String secondCutAction = item4;
    public static final String splitAction = item5;
    public static final String secondSplitAction = item6;
    public static final String secondConvertAction = item7;
    public static final String muteAction = item8;
    public static final String thirdCutAction = item9;
    public static final String resizeAction = item10;
    public static final String createGifAction = item11;
    public static final String secondMuteAction = item13;
    public static final String typedMuteAction = item14;
    public static final String rotateAction = item15;
    public static final String mirrorAction = item16;
    public static final String effectMuteAction = item17;
    public static final String playAction = item18;
    public static final String videoEffectAction = item19;
    public static final String blackAndWhiteAction = item20;
    public static final String thirdSplitAction = item21;
    public static final String cropAction = item22;
    public static final String overlayAction = item25;
    public static final String watermarkAction = item26;
    public static final String blurBackAction = item27;
    public static final String boxBlurAction = item28;
    public static final String backgroundAction = item29;
    public static final String secondEffectMuteAction = item30;
    public static final String thirdMuteAction = item31;
    public static final String adjustAction = item32;
    public static final String fadeAction = item33;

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
