/*
 * Runs one video or audio edit through mobile-ffmpeg and shows its progress; the edit is chosen by
 * the operation key in the starting intent. onCreate copies that operation's extras into fields
 * and creates its output directories. After an optional interstitial and a storage permission
 * check, startOperation dispatches to a method that picks a free output name and builds the
 * command. Most operations end in executeFfmpeg, whose callback registers the result in the
 * MediaStore and opens a preview screen; the reverse and split-screen operations first run helper
 * commands that write into scratch directories. The fields are shared state across these steps:
 * outputPath, fileName and duration are set early and read again by the progress, failure, cancel
 * and preview code.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.videoeditor.videoallinone.model.VideoItem;
import core.app.common.base.permission.PermissionCallback;
import core.app.common.base.permission.PermissionUtils;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommandBuilder;
import com.app.videoeditor.videoallinone.utils.FfmpegCommands;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.VideoFilterCommands;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.apache.commons.io.comparator.NameFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProgressActivity extends AppCompatActivity {
    private VideoAllInOneTextView progressText, durationText, warningText;
    private ImageView seekBar, backArrow;
    TextView processText;
    /**
     * inputPath is the source file and outputPath is the file the current command writes.
     * outputPath2 is only used by the split operation, for its second part. fileName starts as the
     * requested base name, is replaced by the suffixed name actually used, and later becomes the
     * MediaStore title.
     */
    private String extension, outputPath, outputPath2, fileName1, fileName2, videoType, fileName, inputPath, framePerRate, songPath;
    private String operation = "", outputFormat = "", imagePath = "";
    String resolution = "";
    float rotation = 0;
    float contrast = 0, brightness = 0, saturation = 0, gamma = 0;
    private ImageView progressBar, appIcon;
    private LinearLayout progressLayout, progressBarLayout;
    /**
     * These sizes, ranges and frame bounds come straight from the intent extras of the operation
     * that uses them. Each operation reads only its own subset, so the rest keep their default of
     * zero.
     */
    private int minSpeedRange, maxSpeedRange, splitDuration, outputHeight, outputWidth, maxFrame, minFrame, frameWidth, frameHeight;
    private int outputHeightOption, outputWidthOption, leftPoint, rightPoint;
    /**
     * appliedEffect, selectedPosition and the min and max values are indexes or bounds handed
     * unchanged to the command builders of single operations.
     */
    private int appliedEffect = 0, selectedPosition = 0, maxValue = 0, minValue = 0, maxValueOption = 0, minValueOption = 0;
    int blurType = 0, reverseOption = 0, splitFrame = 0;
    private float speed, volume, pitch;
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * duration is in milliseconds and drives the progress percentage, the displayed total and the
     * MediaStore entry. Several operations overwrite it with the length of their result before or
     * while their command runs.
     */
    private long minRange, maxRange, duration = 0;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * isLoop chooses which of two command builders the music operations use.
     */
    private boolean isLoop = false;
    /**
     * Absolute paths of the reversed parts, filled by loadOutputFiles in the order in which
     * concatVideos joins them.
     */
    ArrayList<String> outputList = new ArrayList<>();
    /**
     * Receives the answer to the storage permission request made in checkStoragePermission. A
     * refusal closes the screen, and an approval starts the operation.
     */
    private final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onDenied() {
            finish();
        }

        @Override
        public void onGranted() {
            startOperation();
        }
    };

    /**
     * Reads the operation key and that operation's extras, creates the directories it writes into,
     * binds the views, and then starts the ad and permission chain that ends in startOperation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on during long encodes. onBackPressed and the confirmed cancel dialog
        // clear this flag again before leaving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Fetched before anything else so that showInterstitialThenStart can attach its
        // full-screen callback to this instance.
        interstitialAd = VideoAllInOneApplication.getInterstitialAd();
        setContentView(R.layout.activity_show_progress);
        // Without extras, operation stays the empty string and nothing is read. startOperation
        // then matches no branch and no command runs.
        if (getIntent().getExtras() != null) {
            operation = getIntent().getStringExtra(IntentExtraKeys.OPERATION_TYPE);
            if(operation!=null&& !operation.isEmpty()) {
                // matches treats the key as a regular expression that must cover the whole string,
                // so operation has to match the key's pattern completely. The same test picks
                // every branch here, in startOperation and in the result handling.
                if (operation.matches(IntentExtraKeys.MERGE_VIDEO)) {
                    // A missing or empty list makes videoList.get(0) throw. The catch swallows
                    // that and leaves any field not yet set at its default.
                    try {
                        VideoAllInOneApplication.createDirectory(MediaFileUtils.joinVideoDir);
                        videoList = getIntent().getParcelableArrayListExtra("video_list");
                        fileName=getIntent().getStringExtra("file_name");
                        resolution = getIntent().getExtras().getString("resolution");
                        // The extension is taken from the first clip only, while mergeVideos
                        // always writes an .mp4 file.
                        extension=MediaFileUtils.getFileExtension(videoList.get(0).getVideopath());

                    } catch (Exception e) {

                    }

                }
                else if (operation.matches(IntentExtraKeys.CUT_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.cutVideoDir);
                    fileName=getIntent().getStringExtra("file_name");
                    // min_range and max_range bound the kept segment in milliseconds.
                    // processCutVideo turns them into a start and a length.
                    minRange=getIntent().getExtras().getLong("min_range");
                    maxRange=getIntent().getExtras().getLong("max_range");
                    inputPath=getIntent().getStringExtra("file_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                } else if (operation.matches(IntentExtraKeys.CONVERT_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.convertVideoDir);
                    fileName=getIntent().getStringExtra("file_name");
                    inputPath=getIntent().getStringExtra("file_path");
                    outputFormat=getIntent().getStringExtra("output_format");
                    // Read as an int and widened to the long field; every other video_duration
                    // extra is read the same way.
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                } else if (operation.matches(IntentExtraKeys.OMIT_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.omitVideoDir);
                    fileName=getIntent().getStringExtra("file_name");
                    minRange=getIntent().getExtras().getLong("min_range");
                    maxRange=getIntent().getExtras().getLong("max_range");
                    inputPath=getIntent().getStringExtra("file_path");
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                } else if (operation.matches(IntentExtraKeys.SPLIT_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.splitVideoDir);
                    inputPath=getIntent().getStringExtra("file_path");
                    fileName1=getIntent().getStringExtra("file_name_1");
                    fileName2=getIntent().getStringExtra("file_name_2");
                    // splitDuration is the length of the first part. The second part's length is
                    // later derived as duration minus splitDuration.
                    splitDuration=getIntent().getExtras().getInt("split_duration");
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                }
                else if (operation.matches(IntentExtraKeys.SPEED_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.speedVideoDir);
                    inputPath=getIntent().getStringExtra("file_path");
                    fileName=getIntent().getStringExtra("file_name");
                    speed=getIntent().getExtras().getFloat("speed");
                    pitch=getIntent().getExtras().getFloat("pitch");
                    // min_value and max_value mark the span whose speed changes;
                    // processSpeedChange leaves the rest of the clip at its normal pace.
                    minSpeedRange=getIntent().getExtras().getInt("min_value");
                    maxSpeedRange=getIntent().getExtras().getInt("max_value");
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                }
                else if (operation.matches(IntentExtraKeys.VIDEO_TO_AUDIO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.videoToAudioDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    outputFormat = getIntent().getStringExtra("output_format");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // These bounds choose the span of the soundtrack that processVideoToAudio
                    // keeps.
                    minValueOption = getIntent().getExtras().getInt("min_value");
                    maxValueOption = getIntent().getExtras().getInt("max_value");

                }

                else if (operation.matches(IntentExtraKeys.REVERSE_VIDEO)) {
                    // This key writes into muteVideoDir and is handled by processMute, which reads
                    // the minValue and maxValue set below.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.muteVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // processMute compares these bounds with duration to tell whether the whole
                    // clip was selected.
                    minValue = getIntent().getExtras().getInt("min_value");
                    maxValue = getIntent().getExtras().getInt("max_value");
                }
                else if (operation.matches(IntentExtraKeys.RESIZE_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.resizeVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    // The target size goes to processResize and, on success, is also stored in the
                    // MediaStore row.
                    outputHeight = getIntent().getExtras().getInt("height");
                    outputWidth = getIntent().getExtras().getInt("width");
                    getIntent().getExtras().getInt("origional_height");
                    getIntent().getExtras().getInt("origional_width");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                }
                else if (operation.matches(IntentExtraKeys.CREATE_GIF)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.createGifDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    frameHeight=getIntent().getExtras().getInt("height");
                    frameWidth=getIntent().getExtras().getInt("width");
                    minFrame=getIntent().getExtras().getInt("min_value");
                    maxFrame=getIntent().getExtras().getInt("max_value");
                    framePerRate=getIntent().getStringExtra("frame_per_rate");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // The GIF covers only the span from minFrame to maxFrame, so duration is
                    // replaced by that span and the progress percentage is measured against it.
                    // For example, 4000 to 9000 gives 5000.
                    duration=maxFrame-minFrame;
                }
                else if (operation.matches(IntentExtraKeys.VIDEO_THUMBNAIL)) {

                    VideoAllInOneApplication.createDirectory(MediaFileUtils.videoThumbnailDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                }

                else if (operation.matches(IntentExtraKeys.LAYOUT_VIDEO)) {

                    VideoAllInOneApplication.createDirectory(MediaFileUtils.combineVideoDir);
                    fileName=getIntent().getStringExtra("file_name");
                    videoType = getIntent().getStringExtra("video_type");
                    videoList = getIntent().getParcelableArrayListExtra("selected_video_list");
                    extension = MediaFileUtils.getFileExtension(videoList.get(0).getVideopath());
                    // duration becomes the length of the longest selected clip, so progress is
                    // measured against it. For lengths 5000, 8000 and 3000 it is 8000.
                    ArrayList<Integer>durationArray=new ArrayList<>();
                    for(int i=0;i<videoList.size();i++){
                        durationArray.add(videoList.get(i).getDuration());
                    }
                    duration = Collections.max(durationArray);

                }
                else if (operation.matches(IntentExtraKeys.ROTATE_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.rotateVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    // rotate_format carries the angle in degrees as a float. It defaults to 0, and
                    // processRotate maps it to a transpose chain.
                    rotation=getIntent().getFloatExtra("rotate_format",0);
                    extension = MediaFileUtils.getFileExtension(inputPath);
                }
                else if (operation.matches(IntentExtraKeys.MIRROR_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.mirrorEffectDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    // Index of the chosen mirror layout, passed unchanged to
                    // FfmpegCommands.buildStackLayout.
                    selectedPosition=getIntent().getIntExtra("selected_position",0);
                    extension = MediaFileUtils.getFileExtension(inputPath);
                }
                else if (operation.matches(IntentExtraKeys.CUSTOM_REVERSE_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.reverseVideoDir);//output directory of the reversed video
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.reverseVideoSplitDir);//directory for the split parts
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.reverseVideoPartsReverseDir);//directory for the reversed parts

                    // reverseVideoPartsJoinDir is created only here and is cleared again by
                    // deleteTempDirectories. The split and reversed-part directories are also
                    // wiped and recreated later by the chain itself.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.reverseVideoPartsJoinDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // reverseOption decides how audio is treated. Option 0 and any unknown value
                    // reverse picture and audio. Option 1 joins the reversed picture with the
                    // source's own audio track. Option 2 joins the picture alone. See
                    // reverseVideos and concatVideos.
                    reverseOption=getIntent().getIntExtra("reverse_selected_option",0);
                }
                else if (operation.matches(IntentExtraKeys.VIDEO_EFFECT)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.blackAndWhiteVideoDir);
                    // Index of the chosen effect, passed unchanged to buildCropSplitLutArgs.
                    appliedEffect=getIntent().getIntExtra("applied_effect_position",0);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);

                }
                else if (operation.matches(IntentExtraKeys.VIDEO_VOLUME)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.videoVolumeDir);
                    inputPath = getIntent().getStringExtra("file_path");
                    fileName = getIntent().getStringExtra("file_name");
                    volume=getIntent().getExtras().getFloat("volume");
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);
                }
                else if (operation.matches(IntentExtraKeys.ADD_MUSIC)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.addMusicDir);
                    // Both music operations read the clip from video_path, not file_path, and take
                    // the song from song_path.
                    inputPath = getIntent().getStringExtra("video_path");
                    songPath=getIntent().getStringExtra("song_path");
                    // is_loop defaults to false when absent and selects between the two mixing
                    // builders in processAddMusic and processReplaceAudio.
                    isLoop=getIntent().getBooleanExtra("is_loop",false);
                    fileName=getIntent().getStringExtra("file_name");
                    duration=getIntent().getExtras().getInt("video_duration");
                    extension=MediaFileUtils.getFileExtension(inputPath);


                }

                else if (operation.matches(IntentExtraKeys.REPLACE_AUDIO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.replaceAudioDir);
                    inputPath = getIntent().getStringExtra("video_path");
                    songPath=getIntent().getStringExtra("song_path");
                    isLoop=getIntent().getBooleanExtra("is_loop",false);
                    fileName=getIntent().getStringExtra("file_name");
                    duration=getIntent().getExtras().getInt("video_duration");


                    extension=MediaFileUtils.getFileExtension(inputPath);
                }

                else if (operation.matches(IntentExtraKeys.CROP_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.cropVideoDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);

                    duration=getIntent().getExtras().getInt("video_duration");
                    // The crop box size and the two point values from the caller are passed
                    // unchanged to FfmpegCommands.buildCrop.
                    outputHeightOption=getIntent().getExtras().getInt("output_height");
                    outputWidthOption=getIntent().getExtras().getInt("output_width");
                    leftPoint=getIntent().getExtras().getInt("left_point");
                    rightPoint=getIntent().getExtras().getInt("right_point");

                }

                else if (operation.matches(IntentExtraKeys.IMAGE_OVERLAY)) {
                    // This operation writes its output into watermarkDir.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.watermarkDir);
                    // A second scratch directory is created alongside the watermark output
                    // directory.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.watermarkTempDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);
                    imagePath=getIntent().getExtras().getString("image_path");
                    duration=getIntent().getExtras().getInt("video_duration");
                    // minRange and maxRange form the time window for the overlay. The builder
                    // receives maxRange before minRange.
                    minRange=getIntent().getExtras().getLong("min_range");
                    maxRange=getIntent().getExtras().getLong("max_range");

                }
                else if (operation.matches(IntentExtraKeys.EXTRACT_FRAMES)) {
                    // This key writes into blurBackgroundDir and is handled by
                    // processBlurBackground, which always writes an .mp4 file.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.blurBackgroundDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);
                    duration=getIntent().getExtras().getInt("video_duration");

                }
                else if (operation.matches(IntentExtraKeys.BLUR_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.boxBlurDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);
                    duration=getIntent().getExtras().getInt("video_duration");
                    outputHeightOption=getIntent().getExtras().getInt("output_height");
                    outputWidthOption=getIntent().getExtras().getInt("output_width");
                    leftPoint=getIntent().getExtras().getInt("left_point");
                    rightPoint=getIntent().getExtras().getInt("right_point");
                    // blurType selects one of the two blur commands in applyBlur. Both use the box
                    // values read just above.
                    blurType=getIntent().getIntExtra("selected_type_blur",0);
                }

                else if (operation.matches(IntentExtraKeys.VIDEO_BACKGROUND)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.backgroundDir);
                    fileName = getIntent().getExtras().getString("file_name");
                    inputPath = getIntent().getExtras().getString("video_path");
                    extension=MediaFileUtils.getFileExtension(inputPath);
                    imagePath=getIntent().getExtras().getString("image_path");
                    duration=getIntent().getExtras().getInt("video_duration");
                }
                else if (operation.matches(IntentExtraKeys.COMPRESS_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.compressVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                }
                else if (operation.matches(IntentExtraKeys.SPLIT_SCREEN)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.splitScreenVideoDir);
                    // The temp directory receives the intermediate clips of both split-screen
                    // chains before they are stacked into the final file.
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.splitScreenTempDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // splitFrame picks the layout. Values 0, 1, 4 and 5 use two halves, and 2, 3,
                    // 6 and 7 use three segments; processSplitScreenFrames does this routing.
                    splitFrame=getIntent().getIntExtra("split_selected_frame",0);
                }

                else if (operation.matches(IntentExtraKeys.ADJUST_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.adjustDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // Each adjustment defaults to 0 when its extra is absent and is passed
                    // unchanged to buildColorAdjustMapped.
                    contrast=getIntent().getFloatExtra("video_contrast",0);
                    brightness=getIntent().getFloatExtra("video_brightness",0);
                    saturation=getIntent().getFloatExtra("video_saturation",0);
                    gamma=getIntent().getFloatExtra("video_gamma",0);

                }

                else if (operation.matches(IntentExtraKeys.FADE_VIDEO)) {
                    VideoAllInOneApplication.createDirectory(MediaFileUtils.fadeVideoDir);
                    fileName = getIntent().getStringExtra("file_name");
                    inputPath = getIntent().getStringExtra("file_path");
                    duration = getIntent().getExtras().getInt("video_duration");
                    extension = MediaFileUtils.getFileExtension(inputPath);
                    // The fade marks are millisecond positions, which processFadeEffect reduces to
                    // whole seconds.
                    minRange=getIntent().getExtras().getLong("fade_start_point");
                    maxRange=getIntent().getExtras().getLong("fade_end_point");
                }
            }
        }
        // The views must be bound before the chain on the next line runs, because startOperation's
        // failure path in executeFfmpeg changes them.
        initViews();
        // Either waits for the interstitial to close or continues at once. This call is what
        // eventually leads to startOperation.
        showInterstitialThenStart();
        VideoAllInOneApplication.setupActivity(this);
        if (VideoAllInOneApplication.isNetworkAvailable(this))
            VideoAllInOneApplication.showInterstitialAd(this);
        setupListeners();

    }

    /**
     * Releases the native ad and detaches the process-wide FFmpeg callbacks before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The global statistics and log callbacks hold this screen, so they go with it.
        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
        super.onDestroy();
    }

    /**
     * Forwards the system's answer to PermissionUtils, the helper that issued the request in
     * checkStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }


    /**
     * Binds the progress views and sets their starting text. Which of the two progress layouts is
     * visible depends on the operation.
     */
    public void initViews() {
        progressText = (VideoAllInOneTextView) findViewById(R.id.progress_text);
        seekBar = (ImageView) findViewById(R.id.seekbar);
        // A GlideDrawableImageViewTarget also animates GIF resources, so the timer drawable can
        // play as an animation.
        Glide.with(this).load(R.drawable.ic_timer).into(new GlideDrawableImageViewTarget(seekBar));
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        durationText = (VideoAllInOneTextView) findViewById(R.id.duration_text);
        processText = (TextView) findViewById(R.id.process_text);
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);
        progressBarLayout=(LinearLayout)findViewById(R.id.progressbar_layout);
        warningText=(VideoAllInOneTextView)findViewById(R.id.warning_msg);
        progressBar=(ImageView)findViewById(R.id.progressbar);
        Glide.with(this).load(R.drawable.ic_timer).into(new GlideDrawableImageViewTarget(progressBar));

        appIcon=(ImageView)findViewById(R.id.app_icon);
        // Starting values shown until the first statistics callback replaces them.
        progressText.setText(0 + " %");
        durationText.setText("00:00:00" + "/" + "00.00.00");

        // these operations show an indeterminate progress view instead of the percentage
        if(operation.matches(IntentExtraKeys.SPLIT_VIDEO))
        {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        else if(operation.matches(IntentExtraKeys.CUSTOM_REVERSE_VIDEO))
        {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
        else if(operation.matches(IntentExtraKeys.VIDEO_THUMBNAIL))
        {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        else
        {
                // Every other operation shows a percentage and the elapsed time, which
                // registerProgressCallback keeps updating.
                progressLayout.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The on-screen arrow goes through the same onBackPressed path as the system back key, so it
     * also asks before cancelling a running command.
     */
    public void setupListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Guards leaving while an FFmpeg command is still running. In that case the cancel dialog
     * decides, and otherwise the activity closes normally.
     */
    @Override
    public void onBackPressed() {
        try {
            // A non-empty execution list means a command is still in progress, so the user is
            // asked to confirm cancelling it instead of simply leaving.
            List<FFmpegExecution> executions = FFmpeg.listExecutions();
            if (executions != null && executions.size() != 0)
            {
                // new File throws when outputPath is still null. The catch below then leaves the
                // same way as a normal back press.
                showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(this.outputPath));
            }

            else
            {
                // Nothing is running, so the keep-screen-on flag is dropped before leaving.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            }
        } catch (Exception e) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Attaches a full-screen callback to the preloaded interstitial so that the operation
     * continues only once the ad is gone, whether it was dismissed or failed to show. Without
     * network or without a preloaded ad, it continues at once.
     */
    private void showInterstitialThenStart() {
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            InterstitialAd ad = interstitialAd;
            if (ad != null) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The used ad is dropped before moving on, so this screen keeps no
                        // reference to it.
                        interstitialAd = null;
                        continueAfterAd();
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        // A failed show must also continue the chain; otherwise startOperation
                        // would never be reached.
                        continueAfterAd();
                        super.onAdFailedToShowFullScreenContent(error);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                    }
                });
            } else {
                continueAfterAd();
            }
        } else {
            continueAfterAd();
        }
    }

    /**
     * Loads the native ad unless the app is ad-free or offline, then starts the operation. On
     * devices with runtime permissions it first goes through the storage permission check.
     */
    private void continueAfterAd() {
        if (!VideoAllInOneApplication.isAdFree() && VideoAllInOneApplication.isNetworkAvailable(this)) {
            initAds();
        }
        if (MediaFileUtils.supportsRuntimePermissions()) {
            checkStoragePermission();
        } else {
            startOperation();
        }
    }

    /**
     * Initializes the mobile ads SDK with an empty completion listener and requests the native ad
     * right away, without waiting for initialization to finish.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        loadNativeAd();
    }

    /**
     * Requests a native ad and, when it arrives, shows it in the placeholder frame of this layout.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // A newly loaded ad replaces the old one, so the previous ad is destroyed first to
                // release it.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                // A fresh ad view is inflated and swapped into the placeholder, so only the latest
                // ad is shown.
                FrameLayout placeholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_add_view, null);
                populateNativeAdView(ad, adView);
                placeholder.removeAllViews();
                placeholder.addView(adView);
            }
        });
        builder.build().loadAd(VideoAllInOneApplication.getInstance().getAdRequest());
    }

    /**
     * Registers each asset view with the NativeAdView and then fills it from the ad, hiding assets
     * the ad does not provide. setNativeAd is called last, after every asset view has been
     * registered and filled.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        // The headline and media are always filled. The remaining assets are optional and are each
        // checked for null.
        adView.getMediaView().setMediaContent(ad.getMediaContent());
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        // A missing icon uses GONE, so its space collapses. The other missing assets use INVISIBLE
        // and keep their space in the layout.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    /**
     * Resets the statistics left by earlier runs so progress starts from zero, then dispatches on
     * the operation key to the method that builds and runs its command. An empty or unknown key
     * runs nothing.
     */
    private void startOperation() {
        Config.resetStatistics();
        if (operation.matches(IntentExtraKeys.MERGE_VIDEO)) {
            mergeVideos();
        } else if (operation.matches(IntentExtraKeys.CUT_VIDEO)) {
            processCutVideo();
        } else if (operation.matches(IntentExtraKeys.CONVERT_VIDEO)) {
            processFormatConvert();
        } else if (operation.matches(IntentExtraKeys.OMIT_VIDEO)) {
            processTrim();
        } else if (operation.matches(IntentExtraKeys.SPLIT_VIDEO)) {
            processSplit();
        } else if (operation.matches(IntentExtraKeys.SPEED_VIDEO)) {
            processSpeedChange();
        } else if (operation.matches(IntentExtraKeys.VIDEO_TO_AUDIO)) {
            processVideoToAudio();
        } else if (operation.matches(IntentExtraKeys.REVERSE_VIDEO)) {
            processMute();
        } else if (operation.matches(IntentExtraKeys.RESIZE_VIDEO)) {
            processResize();
        } else if (operation.matches(IntentExtraKeys.CREATE_GIF)) {
            extractGif();
        } else if (operation.matches(IntentExtraKeys.VIDEO_THUMBNAIL)) {
            extractImage();
        }
        else if (operation.matches(IntentExtraKeys.LAYOUT_VIDEO)) {
            // videoType names the grid layout; applyLayoutMode maps it to a builder.
            applyLayoutMode(videoType);
        }
        else if (operation.matches(IntentExtraKeys.ROTATE_VIDEO)) {
            processRotate();
        }
        else if (operation.matches(IntentExtraKeys.MIRROR_VIDEO)) {
            processMirror();
        }
        else if (operation.matches(IntentExtraKeys.CUSTOM_REVERSE_VIDEO)) {
            // Starts the three-stage reverse chain: split the clip into parts, reverse each part,
            // then join the parts in reverse order.
            splitVideoForReverse();
        }
        else if (operation.matches(IntentExtraKeys.VIDEO_EFFECT)) {
            processEffect();
        }
        else if (operation.matches(IntentExtraKeys.VIDEO_VOLUME)) {
            processVideoVolume();
        }
        else if (operation.matches(IntentExtraKeys.ADD_MUSIC)) {
            processAddMusic();
        }
        else if (operation.matches(IntentExtraKeys.REPLACE_AUDIO)) {
            processReplaceAudio();
        }
        else if (operation.matches(IntentExtraKeys.CROP_VIDEO)) {
            processCrop();
        }
        else if (operation.matches(IntentExtraKeys.IMAGE_OVERLAY)) {
            processImageOverlay();
        }
        else if (operation.matches(IntentExtraKeys.EXTRACT_FRAMES)) {
            processBlurBackground();
        }
        else if (operation.matches(IntentExtraKeys.BLUR_VIDEO)) {
            applyBlur();
        }
        else if (operation.matches(IntentExtraKeys.VIDEO_BACKGROUND)) {
            processVideoBackground();
        }
        else if (operation.matches(IntentExtraKeys.COMPRESS_VIDEO)) {
            processCompress();
        }
        else if (operation.matches(IntentExtraKeys.SPLIT_SCREEN)) {
            processSplitScreenFrames();
        }
        else if (operation.matches(IntentExtraKeys.ADJUST_VIDEO)) {
            processContrastAdjust();
        }
        else if (operation.matches(IntentExtraKeys.FADE_VIDEO)) {
            processFadeEffect();
        }
    }

    /**
     * Deletes a file or a directory tree, depth first. It returns false as soon as one child
     * cannot be deleted and leaves the rest in place. Otherwise it returns the result of deleting
     * dir itself, which is false for a path that does not exist.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns null on an I/O error. The children are then skipped, and the final
            // delete of a non-empty directory returns false.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Collects the reversed parts from their directory and hands their paths to concatVideos in
     * reverse name order.
     */
    private void loadOutputFiles() {

        File files[] = new File(MediaFileUtils.reverseVideoPartsReverseDir).listFiles();

        // The case-insensitive reverse name sort puts the last part of the clip first, which makes
        // the joined result play backwards as a whole. For reverse_video000, 001 and 002 the order
        // becomes 002, 001, 000.
        if (files != null && files.length > 1)
        Arrays.sort(files, NameFileComparator.NAME_INSENSITIVE_REVERSE);
        // A missing directory gives null, and then nothing is joined.
        if (files != null) {
            outputList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                outputList.add(files[i].getAbsolutePath());
            }
            concatVideos(outputList);
        }
    }

    /**
     * Starts at once when write access is already granted. Otherwise the result of the request
     * arrives in permissionCallback.
     */
    private void checkStoragePermission() {
        if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            startOperation();
        } else {
            PermissionUtils.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", this.permissionCallback);
        }
    }


    /**
     * Writes the joined clip as an .mp4 file in joinVideoDir, adding a counter to the name until
     * it is free. With clip.mp4 and clip1.mp4 present, the output is clip2.mp4 and fileName
     * becomes clip2.
     */
    private void mergeVideos()
    {
        File outputFile = new File(MediaFileUtils.joinVideoDir);
        if (!outputFile.exists())
            outputFile.mkdirs();
        File outputDirectory = new File(outputFile, fileName + ".mp4");
        int temp = 0;
        String base = fileName;
        while (outputDirectory.exists()) {
            temp++;
            outputDirectory = new File(outputFile, base + temp + ".mp4");
            fileName = base + temp;
        }
        if (videoList != null) {
            for (int i = 0; i < videoList.size(); i++) {
                // duration starts at 0 for this operation, because onCreate reads no duration for
                // it. It therefore ends as the sum of the clip lengths, for example 4000 + 6000 =
                // 10000, and progress is measured against the whole joined length.
                duration += videoList.get(i).getDuration();
            }

            outputPath = outputDirectory.getAbsolutePath();
            // The resolution string from the intent is passed unchanged to the concat builder.
            executeFfmpeg(VideoFilterCommands.buildConcatCommand(videoList, outputPath,resolution));

        }

    }


    /**
     * Uses the same free-name search as the other operations, keeping the source extension, then
     * runs the volume command with the factor from the intent.
     */
    private void processVideoVolume() {
        File outputDirectory = new File(MediaFileUtils.videoVolumeDir);
        String output_format = extension;
        StringBuilder result = new StringBuilder();
        result.append("."+output_format);
        File newFile = new File(outputDirectory, this.fileName + result.toString());
        String temp = this.fileName;
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "."+output_format);
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(VideoFilterCommands.buildVolumeCommand(this.inputPath,
                this.volume, this.outputPath));

    }

    /**
     * Overlays the image only within the time window from the intent and writes the result next to
     * any earlier outputs under a free name.
     */
    private void processImageOverlay() {
        File outputFile = new File(MediaFileUtils.watermarkDir);
        if(!outputFile.exists())
            outputFile.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(VideoFilterCommands.buildTimedOverlayCommand(inputPath, imagePath, outputPath, maxRange, minRange));
    }

    /**
     * The target extension is the chosen output format, not the source's. For mkv the streams are
     * copied into the new container; every other format goes through the transcode builder.
     */
    public void processFormatConvert() {
        File outputDirectory = new File(MediaFileUtils.convertVideoDir);
        String temp = this.fileName;
        StringBuilder result2 = new StringBuilder();
        result2.append("."+this.outputFormat);
        File newFile = new File(outputDirectory, this.fileName + result2.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp+i+"."+this.outputFormat);
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        if (this.outputFormat.equals("mkv"))
        {
            executeFfmpeg(FfmpegCommandBuilder.buildCopyRemuxArgs(this.inputPath,
                    this.outputPath));

        } else {

            executeFfmpeg(FfmpegCommandBuilder.buildTranscodeArgs(this.inputPath,
                    this.outputPath));

        }
    }

    /**
     * Copies the selected span into cutVideoDir under a free name, keeping the source extension.
     */
    public void processCutVideo() {
        File outputDirectory = new File(MediaFileUtils.cutVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." + this.extension);
        File newFile = new File(outputDirectory, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "." + this.extension);
            fileName = temp + i;
        }
        outputPath = newFile.getAbsolutePath();

        // The result holds only the kept span, so duration becomes its length. For example, 2000
        // to 7000 gives 5000, which is both the progress total and the length passed to the
        // builder.
        duration = maxRange - minRange;
        executeFfmpeg(FfmpegCommandBuilder.buildSegmentCopyArgs(minRange, inputPath, maxRange - minRange, outputPath));
    }

    /**
     * First step of the two-part split-screen layouts. It cuts the source into two halves in
     * splitScreenTempDir, then runSplitScreenCommand passes their paths to processSplitScreenTwo.
     */
    private void processSplitScreenOne() {

        File segment1_temp = new File(MediaFileUtils.splitScreenTempDir);

        StringBuilder firstHalfName =
                new StringBuilder().append("split_screen_1"+ "." + extension);
        // Both halves have fixed names, so these two paths are the same on every run.
        File inputFile = new File(segment1_temp,firstHalfName.toString());


        File segment2_temp = new File(MediaFileUtils.splitScreenTempDir);

        StringBuilder secondHalfName =
                new StringBuilder().append("split_screen_2"+ "." + extension);
        File inputFile2 = new File(segment2_temp,secondHalfName.toString());


        // duration / 2 is a long division done before the float conversion. For example, 9001
        // gives 4500.0, and the cast below passes 4500.
        float duration_half = duration / 2;

        runSplitScreenCommand(FfmpegCommandBuilder.buildCutClipArgs(inputPath,(int)duration_half,
                inputFile.getAbsolutePath(),inputFile2.getAbsolutePath()),inputFile.getAbsolutePath(),inputFile2.getAbsolutePath());

    }

    /**
     * Adds a fade-in and a fade-out, writing into fadeVideoDir under a free name with the source
     * extension.
     */
    private void processFadeEffect() {

        File outputDirectory = new File(MediaFileUtils.fadeVideoDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdir();
        }

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." + this.extension);
        File newFile = new File(outputDirectory, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "." + this.extension);
            fileName = temp + i;
        }
        outputPath = newFile.getAbsolutePath();

        System.out.println("===========max range is===========" + maxRange);

        System.out.println((duration - maxRange) / 1000%60 + "=========end and start time is==========" + minRange / 1000%60);
        System.out.println("=========total_duration_in_seconds==========" + maxRange / 1000);


        // The builder receives three values: the start in seconds from minRange, the seconds from
        // maxRange to the end, and maxRange in seconds. With duration 30000, minRange 3000 and
        // maxRange 25000 they are 3, 5 and 25. The first two are taken modulo 60, so 75000 ms
        // becomes 15.
        executeFfmpeg(FfmpegCommands.buildFadeInOut(inputPath,
              outputPath,
                (int) (minRange / 1000%60)
                ,
                (int) ((duration - maxRange) / 1000%60)
                ,
                (int) (maxRange / 1000)));

    }


    /**
     * Joins the reversed parts with the concat filter into reverseVideoDir under a free name.
     * Inputs follow the order of the given list, which loadOutputFiles has already reversed.
     */
    private void concatVideos(ArrayList<String> inputVideoFilePath)
    {
        File outputFile = new File(MediaFileUtils.reverseVideoDir);
        String output_format = extension;
        StringBuilder result = new StringBuilder();
        result.append("."+output_format);
        File newFile = new File(outputFile, this.fileName + result.toString());
        String temp = this.fileName;
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputFile, temp + i + "."+output_format);
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();



        ArrayList<String> complexFilter = new ArrayList<>();
        String videoOrder = "";
        // Each part adds an -i pair and its stream labels. With three parts and option 0 the
        // labels are [0:v][0:a][1:v][1:a][2:v][2:a].
        for (int part = 0; part < inputVideoFilePath.size(); part++) {
            complexFilter.add("-i");
            complexFilter.add(String.valueOf(inputVideoFilePath.get(part)));
            if(reverseOption==0)
            {
                videoOrder = videoOrder + "[" + part + ":v][" + part + ":a]";
            }
            else if(reverseOption==1||reverseOption==2)
            {
                // Options 1 and 2 reversed the picture only, so only the video labels are joined.
                videoOrder = videoOrder + "[" + part + ":v]";
            }
            else
            {
                videoOrder = videoOrder + "[" + part + ":v][" + part + ":a]";
            }

        }

        // option 1 takes its audio track from the original input
        if(reverseOption==1)
        {
            // The source is added as one extra input after the parts, so its audio can be mapped
            // below.
            complexFilter.add("-i");
            complexFilter.add(String.valueOf(inputPath));
        }


        complexFilter.add("-filter_complex");



        if(reverseOption==0)
        {
            // n must equal the number of parts, and a=1 expects every part to supply an audio
            // stream.
            complexFilter.add(videoOrder + "concat=n=" + inputVideoFilePath.size() + ":v=1:a=1");

        }
        else if(reverseOption==1||reverseOption==2)
        {
            // Video-only join; the audio, if any, comes from the -map below.
            complexFilter.add(videoOrder + "concat=n=" + inputVideoFilePath.size() + ":v=1:a=0");
        }
        else
        {
            complexFilter.add(videoOrder + "concat=n=" + inputVideoFilePath.size() + ":v=1:a=1");

        }

        // The source was appended after the parts, so its input index equals the part count. With
        // three parts the audio is mapped from input 3.
        if(reverseOption==1)
        {
            complexFilter.add("-map");
            complexFilter.add(inputVideoFilePath.size()+":a");
        }

        // The ultrafast preset favours encoding speed over file size.
        complexFilter.add("-preset");
        complexFilter.add("ultrafast");



        // The output path follows all inputs and the filter options.
        complexFilter.add(outputPath);

        complexFilter.add("-hide_banner");

        String[] params = complexFilter.toArray(new String[complexFilter.size()]);

        executeFfmpeg(params);

    }


    /**
     * Writes into replaceAudioDir with the video's extension. When isLoop is set, the audio-mix
     * builder is used; otherwise the video-plus-song mux builder is used.
     */
    private void processReplaceAudio() {

        File outputDirectory = new File(MediaFileUtils.replaceAudioDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdir();
        }
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." + this.extension);
        File newFile = new File(outputDirectory, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "." + this.extension);
            fileName = temp + i;
        }
        outputPath = newFile.getAbsolutePath();

        if(isLoop)
        executeFfmpeg(VideoFilterCommands.buildAudioMixCommand(inputPath,songPath,outputPath));
        else
        executeFfmpeg(FfmpegCommandBuilder.buildMuxVideoAudioArgs(inputPath,songPath,outputPath));


    }

    /**
     * Asks whether to stop the running command. Only the yes button acts: it cancels FFmpeg,
     * clears the scratch directories, deletes the given partial output and closes the screen. The
     * no button and the close icon only dismiss the dialog.
     */
    public void showCancelDialog(String message, final File file) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//Controlling width and height.


        final TextView messageText = (VideoAllInOneTextView) dialog.findViewById(R.id.message_text);
        final TextView okText = (VideoAllInOneTextView) dialog.findViewById(R.id.ok_text);
        final TextView cancelText = (VideoAllInOneTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancel_img = (ImageView) dialog.findViewById(R.id.cancel_image);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);


        messageText.setText(message);
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The command is cancelled before its files are removed, so it is no longer asked
                // to write to them.
                FFmpeg.cancel();
                deleteTempDirectories();
                if(file!=null)
                {
                    if(file.exists())
                    file.delete();
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();


            }
        });
        dialog.show();
    }

    /**
     * Changes playback speed for one span of the clip and writes the result into speedVideoDir
     * under a free name with the source extension.
     */
    public void processSpeedChange() {

        File outputDirectory = new File(MediaFileUtils.speedVideoDir);

        StringBuilder result = new StringBuilder();
        result.append(fileName);
        String temp = fileName;

        result.append("." + extension);
        File newFile = new File(outputDirectory, result.toString());

        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "." + extension);
            fileName = temp + i;
        }
        outputPath = newFile.getAbsolutePath();

        // the range between min and max plays at the new speed, the rest keeps its length
        duration = (int) (minSpeedRange + (maxSpeedRange - minSpeedRange) / speed + (duration - maxSpeedRange));

        // duration was recomputed just above as the new total length. With duration 10000, a range
        // of 2000 to 6000 and speed 2, it is 2000 + 4000 / 2 + 4000 = 8000. The pitch factor is
        // multiplied by 44100 before it reaches the builder.
        executeFfmpeg(FfmpegCommandBuilder.buildSlowMotionSegmentArgs(this.inputPath,
                speed,
                this.outputPath,
                this.minSpeedRange,
                this.maxSpeedRange,
                pitch*44100));

    }

    /**
     * Chooses two free names in splitVideoDir, one for each part, and cuts the source at
     * splitDuration into both files with a single stream-copy command.
     */
    public void processSplit() {
        File newFile;
        File outputFile = new File(MediaFileUtils.splitVideoDir);
        String format =extension;
        StringBuilder result = new StringBuilder();
        result.append(this.fileName1);
        result.append("."+format);
        File outputDirectory = new File(outputFile, result.toString());
        String temp = this.fileName1;
        int i = 0;
        while (outputDirectory.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+format);
            outputDirectory = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = outputDirectory.getAbsolutePath();
        File outputDirectory1 = new File(MediaFileUtils.splitVideoDir);
        StringBuilder result1 = new StringBuilder();
        result1.append(this.fileName2);
        result1.append("."+format);
        newFile = new File(outputDirectory1, result1.toString());
        String secondName = this.fileName2;
        int j = 0;

        while (newFile.exists()) {
            j++;
            StringBuilder result2 = new StringBuilder();
            result2.append(secondName);
            result2.append(j);
            result2.append("."+format);
            newFile = new File(outputDirectory1, result2.toString());
        }
        this.outputPath2 = newFile.getAbsolutePath();


        // On success, executeFfmpeg registers the first part with splitDuration as its length and
        // the second part with duration minus splitDuration.
        executeFfmpeg(FfmpegCommandBuilder.buildCutClipCopyArgs(this.inputPath,
                splitDuration,
                this.outputPath,
                this.outputPath2));
    }
    /**
     * Writes a single .png into videoThumbnailDir using the thumbnail sheet builder. On success it
     * is not added to the MediaStore, and GifPreviewActivity shows it.
     */
    public void extractImage() {
        File outputFile = new File(MediaFileUtils.videoThumbnailDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append(".png");
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append(".png");
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(VideoFilterCommands.buildThumbnailSheetCommand(this.inputPath, this.outputPath));
    }

    /**
     * The file extension is the chosen audio format. minValueOption and maxValueOption bound the
     * span that is kept.
     */
    public void processVideoToAudio() {

        File outputFile = new File(MediaFileUtils.videoToAudioDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." + this.outputFormat);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("." + this.outputFormat);

            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;

        }
        this.outputPath = newFile.getAbsolutePath();


        executeFfmpeg(FfmpegCommandBuilder.buildAudioTrimArgs(this.inputPath, this.outputPath, minValueOption, maxValueOption));

    }

    public void processTrim() {

        // The output keeps the source extension and goes into omitVideoDir.
        File outputDirectory = new File(MediaFileUtils.omitVideoDir);
        String output_format = extension;
        StringBuilder result = new StringBuilder();
        result.append("."+output_format);
        File newFile = new File(outputDirectory, this.fileName + result.toString());
        String temp = this.fileName;
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, temp + i + "."+output_format);
            this.fileName =  temp+ i;
        }
        this.outputPath = newFile.getAbsolutePath();

        // The selected span is removed, so the result keeps everything before minRange plus
        // everything after maxRange. For example, duration 10000, min 3000 and max 7000 give 3000
        // + 3000 = 6000. The command is built first, so it ends the second part at the source
        // length.
        String[] command = FfmpegCommandBuilder.buildTrimConcatArgs(this.inputPath,
                this.minRange,
                this.maxRange,
                this.duration,
                this.outputPath);
        duration = (this.minRange + (this.duration - this.maxRange));
        executeFfmpeg(command);

    }


    /**
     * Runs the three-way split into splitScreenTempDir. On success the segments found there go to
     * mergeThreeSegments; a return code of 255 is treated as a cancel, and any other code as a
     * failure.
     */
    public void runSegmentCommand(String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == 0) {
                        File outputFile = new File(MediaFileUtils.splitScreenTempDir);
                        File[] files = outputFile.listFiles();
                        // The parts go in by name, first to last. Exactly three files must be present in the temp directory. Any other
                        // count, including an empty or unreadable directory, is treated as a
                        // failure.
                        if (files != null && files.length != 0 && files.length==3) {
                            // The segment names are zero-padded (segment_file000, 001, 002), so
                            // sorting by path puts them in time order.
                            Arrays.sort(files);
                            mergeThreeSegments(files);

                        } else {
                            onProcessFailed();
                        }
                    } else if (returnCode == 255) {
                        onCancelled();
                    } else {
                        onProcessFailed();

                    }
                }
            });

            // Replaces the process-wide log callback so this command's output is printed to
            // standard out.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {
                    System.out.println("======progress in segment is===========" + message.getText());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the three-part layouts. It picks a free name in splitScreenVideoDir and
     * stacks the source with the three segments in the layout chosen by splitFrame.
     */
    private void mergeThreeSegments(File[] files)
    {

        File outputDirectory = new File(MediaFileUtils.splitScreenVideoDir);
        if(!outputDirectory.exists())
        outputDirectory.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String format = extension;
        result.append("."+format);
        File newFile = new File(outputDirectory, result.toString());
        String temp = this.fileName;
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("." + format);
            newFile = new File(outputDirectory, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        String[] command=null;

        // A long division done before the float conversion. For example, 10000 gives 3333.0, the
        // length each builder receives for one third.
        float duration_one=duration/3;

        // files comes sorted by name, so files[0..2] are the first, middle and last thirds.
        if(splitFrame==2)
        {
            command= FfmpegCommands.buildTripleVstackPadded(inputPath,files[0].getAbsolutePath(),files[1].getAbsolutePath(),
                    files[2].getAbsolutePath(),duration_one,outputPath);
        }
        else if(splitFrame==3)
        {
            command= VideoFilterCommands.buildHorizontalTripleCommand(inputPath,files[0].getAbsolutePath(),files[1].getAbsolutePath(),
                    files[2].getAbsolutePath(),duration_one,outputPath);
        }
        else if(splitFrame==6)
        {
            command= VideoFilterCommands.buildVerticalStackCommand(inputPath,files[0].getAbsolutePath(),files[1].getAbsolutePath(),
                    files[2].getAbsolutePath(),duration_one,outputPath);
        }
        else if(splitFrame==7)
        {
            command= FfmpegCommandBuilder.buildThreeVideoStackArgs(inputPath,files[0].getAbsolutePath(),files[1].getAbsolutePath(),
                    files[2].getAbsolutePath(),duration_one,outputPath);
        }

        // Only splitFrame values 2, 3, 6 and 7 reach this chain, because processSplitScreenFrames
        // routes no other values to splitIntoSegments.
        executeFfmpeg(command);
    }

    /**
     * Writes the mirrored layout into mirrorEffectDir under a free name; the layout index comes
     * from the intent.
     */
    public void processMirror() {
        File outputFile = new File(MediaFileUtils.mirrorEffectDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommands.buildStackLayout(inputPath,
                outputPath,
                selectedPosition));
    }



    /**
     * Turns the rotation angle into an ffmpeg transpose chain and writes the rotated clip into
     * rotateVideoDir under a free name.
     */
    public void processRotate() {
        File outputFile = new File(MediaFileUtils.rotateVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();

        String rotateFormat="";

        // 90 and -270 map to transpose=1, a quarter turn clockwise. -90 and 270 map to
        // transpose=2, a quarter turn counterclockwise. 180 and -180 map to two transpose=2 steps.
        // Any other angle, 0 included, leaves the filter string empty.
        if(rotation==90||rotation==-270)
        {
            rotateFormat="transpose=1[video]";
        }
        else if(rotation==-90||rotation==270)
        {
            rotateFormat="transpose=2[video]";
        }

        else if(rotation==180||rotation==-180)
        {
            rotateFormat="transpose=2,transpose=2[video]";
        }

        executeFfmpeg(VideoFilterCommands.buildRotateCommand(inputPath,
                rotateFormat,
                outputPath));

    }

    /**
     * Scales the clip to the width and height from the intent. The same values go into the
     * MediaStore row on success.
     */
    public void processResize() {
        File outputFile = new File(MediaFileUtils.resizeVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommandBuilder.buildScaleArgs(inputPath, outputWidth, outputHeight, outputPath));
    }

    /**
     * Crops to the box from the intent and writes into cropVideoDir, creating the directory if
     * needed.
     */
    private void processCrop() {

        File outputDirectory = new File(MediaFileUtils.cropVideoDir);
        if(!outputDirectory.exists())
            outputDirectory.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(fileName);
        String tempName= fileName;
        result.append("."+extension);
        File newFile = new File(outputDirectory, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, tempName+i+"."+extension);
            fileName=tempName+i;
        }
        outputPath = newFile.getAbsolutePath();

        executeFfmpeg(FfmpegCommands.buildCrop(inputPath,outputWidthOption,outputHeightOption,
                leftPoint,rightPoint,outputPath));
    }

    /**
     * Runs the mute-volume builder on the span from minValue to maxValue and writes the result
     * into muteVideoDir.
     */
    public void  processMute()
    {

        File outputFile = new File(MediaFileUtils.muteVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        int i = 0;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());

        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();


        boolean selected_full_duration;

        // The flag is true only when the span starts at 0 and ends exactly at duration, for
        // example 0 to 12000 in a 12000 ms clip. It lets the builder handle the whole clip
        // differently from a partial span.
        if(this.minValue==0&&this.maxValue==this.duration)
            selected_full_duration=true;
        else
            selected_full_duration=false;

        executeFfmpeg(FfmpegCommandBuilder.buildMuteVolumeArgs(this.inputPath,
                this.outputPath,
                this.minValue,
                this.maxValue,selected_full_duration));

    }

    /**
     * Mixes the song into the video and writes the result into addMusicDir. isLoop selects
     * FfmpegCommands.buildAudioMix; otherwise the amix builder is used.
     */
    private void processAddMusic() {
        File outputFile = new File(MediaFileUtils.addMusicDir);
        if (!outputFile.exists())
        {
            outputFile.mkdir();
        }
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." +extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("." +extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();

        if(isLoop)
        executeFfmpeg(FfmpegCommands.buildAudioMix(inputPath,songPath,outputPath));
        else
        executeFfmpeg(FfmpegCommandBuilder.buildAmixAudioArgs(inputPath, songPath, outputPath));


    }

    /**
     * Applies the effect chosen by appliedEffect and writes into blackAndWhiteVideoDir under a
     * free name.
     */
    private void processEffect() {
        File outputFile = new File(MediaFileUtils.blackAndWhiteVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommandBuilder.buildCropSplitLutArgs(this.inputPath,
                this.outputPath,
                appliedEffect));

    }

    /**
     * Keeps the source extension in the output name, while FfmpegCommands.buildMp4Transcode builds
     * the command.
     */
    private void processCompress() {
        File outputFile = new File(MediaFileUtils.compressVideoDir);
        if(!outputFile.exists())
            outputFile.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommands.buildMp4Transcode(this.inputPath, this.outputPath));

    }

    /**
     * The output name always ends in .mp4, whatever the source extension.
     */
    private void processBlurBackground() {
        File outputFile = new File(MediaFileUtils.blurBackgroundDir);
        if(!outputFile.exists())
            outputFile.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append(".mp4");
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append(".mp4");
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();

        executeFfmpeg(VideoFilterCommands.buildBlurBackgroundCommand(inputPath, outputPath));

    }

    /**
     * Applies contrast, brightness, saturation and gamma in one command and writes into adjustDir.
     */
    private void processContrastAdjust() {
        File outputFile = new File(MediaFileUtils.adjustDir);
        if(!outputFile.exists())
            outputFile.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();

        executeFfmpeg(FfmpegCommands.buildColorAdjustMapped(inputPath,
                outputPath,
                contrast,brightness,saturation,gamma));

    }


    /**
     * Second step of the two-part layouts, called from runSplitScreenCommand with the two half
     * paths. It picks a free output name and builds the stack command for splitFrame 0, 1, 4 or 5.
     */
    public void processSplitScreenTwo(String segment1_path,String segment2_path) {

        File outputDirectory = new File(MediaFileUtils.splitScreenVideoDir);
        if(!outputDirectory.exists())
            outputDirectory.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(fileName);
        String tempName=fileName;
        result.append("."+extension);
        File newFile = new File(outputDirectory, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            newFile = new File(outputDirectory, tempName+i+"."+extension);
            fileName=tempName+i;
        }
        outputPath = newFile.getAbsolutePath();



        String[] command=null;

        // The same long division as in processSplitScreenOne, so both steps use the same half
        // length.
        float duration_half=duration/2;
        if(splitFrame==0)
        {
            command=FfmpegCommands.buildPaddedVstack(inputPath,segment1_path,segment2_path,duration_half,outputPath);
        }
        else if(splitFrame==1)
        {
            command=VideoFilterCommands.buildTpadHstackCommand(inputPath,segment1_path,segment2_path,duration_half,outputPath);
        }
        else if(splitFrame==4)
        {
            command= FfmpegCommandBuilder.buildTwoVideoVstackArgs(inputPath,segment1_path,segment2_path,duration_half,outputPath);
        }
        else if(splitFrame==5)
        {
            command=VideoFilterCommands.buildAdaptiveStackCommand(inputPath,segment1_path,segment2_path,duration_half,outputPath);
        }


        // splitFrame is always 0, 1, 4 or 5 here, because processSplitScreenFrames sends only
        // those values into this chain.
        executeFfmpeg(command);

    }

    /**
     * Runs the split step of the reverse chain. Success moves on to reverseVideos; 255 is treated
     * as a cancel, and any other code as a failure.
     */
    private void executeReverseCommand(String[] command)
    {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == 0) {
                        reverseVideos();

                    } else if (returnCode == 255) {
                        onCancelled();
                    } else {
                        onProcessFailed();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Runs the halving command and, on success, continues with the two half paths it was given.
     */
    public void runSplitScreenCommand(String[] command,final String segment1_path,final String segment2_path)
    {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == 0) {
                        processSplitScreenTwo(segment1_path,segment2_path);

                    } else if (returnCode == 255) {
                        onCancelled();
                    } else {

                        onProcessFailed();
                    }
                }

            });

            // Installs an empty log callback, replacing any earlier one, so this step prints
            // nothing.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(final LogMessage message) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * First step of the three-part layouts. It empties splitScreenTempDir so only this run's
     * segments are there, then asks the segment muxer for parts one third of the clip long.
     */
    private void splitIntoSegments()
    {
        File outputFile = new File(MediaFileUtils.splitScreenTempDir);
        if(outputFile.exists())
            deleteRecursively(outputFile);

        outputFile.mkdir();


        StringBuilder segment_filepath =
                new StringBuilder().append("segment_file"+"%03d" + "." + extension);


        // %03d makes ffmpeg number the files segment_file000, segment_file001 and so on.
        File inputFile = new File(outputFile,segment_filepath.toString());


        // One third of duration in milliseconds, by long division. For example, 9000 gives 3000,
        // which is passed as 3.0 seconds to -segment_time.
        double duration_one = duration/3;

        // With -c copy the segment muxer can cut only at keyframes, so the number of files can
        // differ from three. runSegmentCommand checks the count before merging.
        runSegmentCommand(new String[]{"-i", this.inputPath, "-c", "copy", "-f", "segment", "-segment_time", "" + duration_one/1000.0,
                "-preset", "ultrafast", inputFile.getAbsolutePath(), "-hide_banner"});



    }


    /**
     * Routes the two-part layouts to processSplitScreenOne and the three-part layouts to
     * splitIntoSegments. Any other value starts nothing.
     */
    private void processSplitScreenFrames()
    {
        if(splitFrame==0||splitFrame==1||splitFrame==4||splitFrame==5)
        {
           processSplitScreenOne();
        }
        else if(splitFrame==2||splitFrame==3||splitFrame==6||splitFrame==7)
        {
            splitIntoSegments();
        }
    }

    /**
     * Places the video over the image from the intent and writes into backgroundDir under a free
     * name.
     */
    private void processVideoBackground() {
        File outputFile = new File(MediaFileUtils.backgroundDir);
        if(!outputFile.exists())
            outputFile.mkdir();


        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommands.buildImageOverlayForVideo(inputPath,outputPath,imagePath));
    }

    /**
     * First step of the reverse chain. It empties reverseVideoSplitDir and splits the source there
     * into split_video000, split_video001 and so on. During this step outputPath holds the
     * numbered pattern, which names no real file.
     */
    public void splitVideoForReverse() {
        String format = "." + extension;
        File outputFile = new File(MediaFileUtils.reverseVideoSplitDir);
        if (outputFile.exists())
            deleteRecursively(outputFile);
        outputFile.mkdir();
        File partsFile = new File(outputFile, "split_video%03d" + format);
        this.outputPath = partsFile.getAbsolutePath();
        executeReverseCommand(FfmpegCommandBuilder.buildSegmentArgs(inputPath, partsFile.getAbsolutePath()));
    }

    /**
     * Second step of the reverse chain. It reverses every split part into
     * reverseVideoPartsReverseDir, one part at a time, and after the last part calls
     * loadOutputFiles to join them.
     */
    private void reverseVideos()
    {
        File videoParts[] = new File(MediaFileUtils.reverseVideoSplitDir).listFiles();
        // Sorting by path puts split_video000 first, so loop index i is the i-th part of the clip.
        Arrays.sort(videoParts);

        StringBuilder partExtension =
                new StringBuilder().append("."+extension);

        File videoPartReverse = new File(MediaFileUtils.reverseVideoPartsReverseDir);

        if(videoPartReverse.exists())
        deleteRecursively(videoPartReverse);

        // The reversed-part directory is emptied first, so no part from an earlier run is joined
        // into this one.
        videoPartReverse.mkdir();




        // Each part is written as reverse_video<i> (i in three digits) with the source extension.
        // The parts are processed one after another in the order of the clip.
        for (int i = 0; i < videoParts.length; i++) {//creating command for reverse video parts
            // Part i is written as reverse_video followed by i in three digits, so the later
            // reverse name sort matches clip order.
            StringBuilder partName = new StringBuilder().append("reverse_video" + String.format(Locale.US, "%03d", i) + partExtension);
            File outputFile = new File(videoPartReverse, partName.toString());
            String command[];
            // Option 0 and any unknown value reverse picture and audio, option 1 reverses the
            // picture only, and option 2 uses the silent builder.
            if(reverseOption==0)
            {
                command= FfmpegCommandBuilder.buildReverseVideoAudioArgs(videoParts[i].getAbsolutePath(),outputFile.getAbsolutePath());
            }
            else if(reverseOption==1)
            {
                command=FfmpegCommandBuilder.buildReverseVideoNoAudioArgs(videoParts[i].getAbsolutePath(),outputFile.getAbsolutePath());
            }
            else if(reverseOption==2)
            {
                command=FfmpegCommandBuilder.buildReverseSilentArgs(videoParts[i].getAbsolutePath(),outputFile.getAbsolutePath());
            }
            else
            {
                command= FfmpegCommandBuilder.buildReverseVideoAudioArgs(videoParts[i].getAbsolutePath(),outputFile.getAbsolutePath());
            }



            // Only the last part carries the flag that starts the join.
            if (i == videoParts.length-1)
            {
                runFfmpegSync(command, i, true);

            }
            else
            {
                runFfmpegSync(command, i, false);
            }

        }


    }

    /**
     * Runs one part with FFmpeg.execute, which blocks until the part is done. The loop in
     * reverseVideos therefore handles the parts strictly in order, and the join starts only after
     * the last part returns 0.
     */
    private void runFfmpegSync(String[] command, final int i, boolean lastVideo)
    {
        try {
            final int rc = FFmpeg.execute(command);
            if (rc == 0) {
                if (lastVideo){
                    loadOutputFiles();
                }


            } else if (rc == 255) {
                onCancelled();
            } else {
                onProcessFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only blurType values 1 and 2 build a command. Both pass the same box values from the intent,
     * with height before width.
     */
    private void applyBlur() {
        File outputFile = new File(MediaFileUtils.boxBlurDir);
        if(!outputFile.exists())
            outputFile.mkdir();

        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("."+extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("."+extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        if(blurType==1)
        {
            executeFfmpeg(FfmpegCommands.buildCropBlurOverlay(inputPath,outputPath,outputHeightOption,outputWidthOption,
                    leftPoint,rightPoint));
        }
        else if(blurType==2)
        {
            executeFfmpeg(FfmpegCommands.buildBlurBackgroundOverlay(inputPath,outputPath,outputHeightOption,outputWidthOption,
                    leftPoint,rightPoint));
        }


    }



    /**
     * Writes a .gif file. The builder gets the frame rate, the start, the span length and the
     * frame size. On success no MediaStore entry is made, and GifPreviewActivity shows the file.
     */
    public void extractGif() {
        File outputFile = new File(MediaFileUtils.createGifDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append(".gif");
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append(".gif");
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();
        executeFfmpeg(FfmpegCommandBuilder.buildTrimRateArgs(this.inputPath,
                this.framePerRate,
                this.minFrame,
                this.maxFrame - this.minFrame,//new duration
                this.frameWidth,
                this.frameHeight,
                outputPath));


    }


    /**
     * Final step of every operation. It runs the command in the background; on return code 0 it
     * clears the scratch directories, registers the result in the MediaStore for most operations
     * and opens the preview. 255 is handled as a cancel, and any other code shows the failure
     * view.
     */
    private void executeFfmpeg(String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == 0) {
                        deleteTempDirectories();

                    // Split registers two files, each with its own length. With duration 10000 and
                    // splitDuration 4000, they get 4000 and 6000. Thumbnails and GIFs skip
                    // registration, and audio goes to the audio table.
                    if(operation.matches(IntentExtraKeys.SPLIT_VIDEO)) {
                        long durationRight = duration - splitDuration;
                        addVideoToMediaStore(outputPath, splitDuration);
                        addVideoToMediaStore(outputPath2,durationRight );

                    }
                    else if (!operation.matches(IntentExtraKeys.VIDEO_THUMBNAIL)
                            && !operation.matches(IntentExtraKeys.CREATE_GIF))
                        {
                        if(operation.matches(IntentExtraKeys.VIDEO_TO_AUDIO)){
                            addAudioToMediaStore(outputPath,duration);
                        }
                            else if(operation.matches(IntentExtraKeys.SPLIT_SCREEN))
                                {


                                // The split-screen temp directory is removed before the result is
                                // registered.
                                File file = new File(MediaFileUtils.splitScreenTempDir);

                                if (file.exists()) {
                                    deleteRecursively(file);

                                }

                                addVideoToMediaStore(outputPath, duration);

                                 }

                                 else
                                {
                            addVideoToMediaStore(outputPath, duration);
                                }

                    }

                        // Any error while opening the preview is swallowed, which leaves the user
                        // on this screen.
                        try {

                            openResultPreview();
                        }
                        catch (Exception e)
                        {

                        }

                    }
                    // 255 is returned for a cancelled execution
                    else if (returnCode == 255) {
                        onCancelled();


                    }
                    else {
                        onProcessFailed();
                        Log.i("mobile-ffmpeg", String.format(operation+"=======Async command execution failed with rc=%d.", returnCode));
                    }
                }
            });
            // Replaces any earlier log callback, including the ones set by the split-screen steps.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(final LogMessage message) {
                    System.out.println("======progress is===========" + message.getText());
                }
            });

             // The progress callback is installed after the command is submitted and reads
             // duration on every update.
             registerProgressCallback();
        } catch (Exception e) {
            // executeAsync itself threw, so no callback will follow; the failure view is shown
            // here directly.
            progressBar.setVisibility(View.GONE);
            processText.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
               warningText.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns FFmpeg statistics into a percentage and an elapsed time. time is the output position
     * in milliseconds, so progress is time * 100 / duration; for example, 4500 of 9000 gives 50.
     * Values above 100 are skipped. A zero duration throws ArithmeticException, which the catch
     * absorbs, so the display stays as it was.
     */
    private void registerProgressCallback()
    {
        Config.enableStatisticsCallback(new StatisticsCallback() {
             @Override
             public void apply(final Statistics statistics) {

                 int time = statistics.getTime();

                 if (time > 0) {

                     int scaledTime = time * 100;

                    try {
                          final int progress_value = scaledTime / (int) duration;

                     if (progress_value <= 100) {

                          // Splits the elapsed time into parts. For example, 3725000 ms is 3725
                          // seconds, which gives 1 hour, 2 minutes and 5 seconds.
                          final int seconds = time / 1000;

                          final long hours = seconds / 3600;

                          final long minutes = (seconds % 3600) / 60;

                          final int remainingSeconds = seconds % 60;

                          final String formattedTime = String.format(getResources().getString(R.string.durationformatprogress), hours, minutes,remainingSeconds);

                          // The views are changed on the UI thread, and the total on the right is
                          // duration formatted in seconds.
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {

                                  progressText.setText(progress_value + "%");
                                  durationText.setText(formattedTime +
                                          "/" + MediaFileUtils.formatProgress(ProgressActivity.this,duration / 1000));

                                  }
                              });
                          }

                      } catch (Exception e) {
                             e.printStackTrace();
                         }

                 }
                }
            });
    }

    /**
     * Removes the scratch directories and any partial output, switches to the failure view with
     * the app icon and the fail message, and cancels any FFmpeg work still running. Exceptions are
     * printed and otherwise ignored.
     */
    private void onProcessFailed() {
        try {
            deleteTempDirectories();
            if(outputPath!=null)
            {
                File file=new File(outputPath);
                if(file.exists())
                file.delete();
            }
            progressBar.setVisibility(View.GONE);
            processText.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            FFmpeg.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cleans up after a cancel without touching the views. Closing the screen is left to the
     * cancel dialog that started it.
     */
    public void onCancelled() {
        deleteTempDirectories();
        FFmpeg.cancel();
        if(outputPath!=null)
        {
            File file=new File(outputPath);
            if(file.exists())
                file.delete();
        }
    }

    /**
     * Removes the four scratch directories of the reverse and split-screen chains if they exist,
     * and leaves the output directories alone. It runs on success, failure, cancel and a confirmed
     * back press.
     */
    public void deleteTempDirectories() {
        File splitDir = new File(MediaFileUtils.reverseVideoSplitDir);
        if (splitDir.exists()) {
            deleteRecursively(splitDir);
        }
        File reverseDir = new File(MediaFileUtils.reverseVideoPartsReverseDir);
        if (reverseDir.exists()) {
            deleteRecursively(reverseDir);
        }
        File joinDir = new File(MediaFileUtils.reverseVideoPartsJoinDir);
        if (joinDir.exists()) {
            deleteRecursively(joinDir);
        }
        File splitScreenDir = new File(MediaFileUtils.splitScreenTempDir);
        if (splitScreenDir.exists()) {
            deleteRecursively(splitScreenDir);
        }
    }

    /**
     * Chooses the next screen from the operation and the output type, then finishes this activity,
     * so back does not return here.
     */
    private void openResultPreview() {
        if (operation.matches(IntentExtraKeys.VIDEO_THUMBNAIL))
                {
                    try {
                        if (outputPath != null) {
                            Intent intent = new Intent(ProgressActivity.this, GifPreviewActivity.class);
                            intent.putExtra(IntentExtraKeys.OPERATION_TYPE, operation);
                            intent.putExtra("file_path", outputPath);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
        else if (operation.matches(IntentExtraKeys.CREATE_GIF)) {
            Intent intent = new Intent(ProgressActivity.this, GifPreviewActivity.class);
            intent.putExtra(IntentExtraKeys.OPERATION_TYPE, IntentExtraKeys.CREATE_GIF);
            intent.putExtra("file_path", this.outputPath);
            startActivity(intent);
            finish();
        }

        else
        {
            // flac output opens in an external player through ACTION_VIEW; other audio formats go
            // to PlayPreviewActivity.
            if (operation.matches(IntentExtraKeys.VIDEO_TO_AUDIO))
            {
                if (this.outputFormat.equals("flac")) {

                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri video;
                    if (Build.VERSION.SDK_INT < 24)
                        video = Uri.fromFile(new File(this.outputPath));
                    else
                        video = FileProvider.getUriForFile(ProgressActivity.this, MediaFileUtils.authority, new File(this.outputPath));

                    intent.setDataAndType(video, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    finish();
                }
                else {
                    String videoDuration = MediaFileUtils.formatDuration(this, this.duration / 1000);
                    Intent intent = new Intent(this, PlayPreviewActivity.class);
                    intent.putExtra("play_path", this.outputPath);
                    intent.putExtra("video_duration", videoDuration);
                    intent.putExtra(IntentExtraKeys.OPERATION_TYPE, this.operation);
                    startActivity(intent);
                    finish();
                }
            }
            else


            {
                // ext is taken from the output path, so for a format conversion it is the chosen
                // format.
                String ext = MediaFileUtils.getFileExtension(this.outputPath);


                if (operation.matches(IntentExtraKeys.SPLIT_VIDEO)) {
                    // Each part gets its own formatted length: the first is splitDuration and the
                    // second is duration minus splitDuration, both converted to seconds.
                    String videoDuration = MediaFileUtils.formatDuration(this, this.splitDuration / 1000);

                    long durationRight = duration - splitDuration;

                    String videoDuration2 = MediaFileUtils.formatDuration(this, durationRight / 1000);

                    Intent intent = new Intent(ProgressActivity.this, PlayPreviewActivity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("play_path_1", outputPath2);
                    intent.putExtra("video_duration", videoDuration);
                    intent.putExtra("video_duration_2", videoDuration2);
                    intent.putExtra(IntentExtraKeys.OPERATION_TYPE, operation);
                    startActivity(intent);
                    finish();
                }

                else if (ext.equals("avi") || ext.equals("flv"))
                            {

                                // avi and flv outputs are handed to an external viewer. Every
                                // other video goes to PlayPreviewActivity together with its
                                // formatted duration.
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                Uri video;
                                if (Build.VERSION.SDK_INT < 24)
                                    video = Uri.fromFile(new File(this.outputPath));
                                else
                                    video = FileProvider.getUriForFile(ProgressActivity.this, MediaFileUtils.authority, new File(this.outputPath));

                                intent.setDataAndType(video, "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                                finish();

                            } else {
                                String videoDuration = MediaFileUtils.formatDuration(this, this.duration / 1000);
                                Intent intent = new Intent(this, PlayPreviewActivity.class);
                                intent.putExtra("play_path", this.outputPath);
                                intent.putExtra("video_duration", videoDuration);
                                intent.putExtra(IntentExtraKeys.OPERATION_TYPE, this.operation);
                                startActivity(intent);
                                finish();
                            }

            }
        }
    }

    /**
     * Inserts a MediaStore video row that points at the file through _data, with fileName as the
     * title, the current time in seconds and the given duration. A resize also stores its target
     * size. The mime type is always video/mp4. A scan broadcast and MediaFileUtils.scanVideoFolder
     * follow, and any exception is printed and ignored.
     */
    private void addVideoToMediaStore(String outFile, float duration) {
        try {
            long date = System.currentTimeMillis();
            // 3 is only the initial capacity; the map grows to hold the extra keys.
            ContentValues values = new ContentValues(3);
            values.put("title", fileName);
            values.put("date_added", (int) (date / 1000));
            values.put("mime_type", "video/mp4");
            values.put("_data", outFile);
            values.put("duration", duration);
            if(operation.matches(IntentExtraKeys.RESIZE_VIDEO)) {
                values.put("height",this.outputHeight);
                values.put("width",this.outputWidth);
            }
            ContentResolver c = getContentResolver();
            Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri newUri = c.insert(video, values);
            System.out.println(video + "======= newUri========" + newUri);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri));

            MediaFileUtils.scanVideoFolder(this, outFile);
        } catch (Exception e) {
            System.out.println("=====media library add excepion=============" + e.getMessage());
        }
    }
    /**
     * Works like the video variant but writes to the audio table. The row is marked as music, with
     * the app name as artist and album and audio/mpeg as the mime type.
     */
    protected void addAudioToMediaStore(String outFile,float duration) {
        try {
            long date = System.currentTimeMillis();
            ContentValues values = new ContentValues(3);
            String title=fileName;
            values.put("title", title);
            values.put("date_added", (int) (date / 1000));
            values.put("mime_type", "audio/mpeg");
            values.put("_data", outFile);
            values.put("is_music", true);
            values.put("artist", getResources().getString(R.string.app_name));
            values.put("album", getResources().getString(R.string.app_name));
            values.put("duration", duration);

            ContentResolver c = getContentResolver();
            Uri music = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri newUri = c.insert(music, values);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri));

            MediaFileUtils.scanVideoFolder(this, outFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a free name in combineVideoDir using the first clip's extension and runs the builder
     * for the layout named by type. For the plain digits "4" and "3", matches behaves like equals,
     * and only those two builders are checked for a null command. An unknown type runs nothing.
     */
    public void applyLayoutMode(String type) {
        File outputFile = new File(MediaFileUtils.combineVideoDir);
        StringBuilder result = new StringBuilder();
        result.append(this.fileName);
        String temp = this.fileName;
        result.append("." + extension);
        File newFile = new File(outputFile, result.toString());
        int i = 0;
        while (newFile.exists()) {
            i++;
            StringBuilder result2 = new StringBuilder();
            result2.append(temp);
            result2.append(i);
            result2.append("." + extension);
            newFile = new File(outputFile, result2.toString());
            this.fileName = temp + i;
        }
        this.outputPath = newFile.getAbsolutePath();

        if(type.matches("4")) {
            String[] command = FfmpegCommandBuilder.buildFourVideoQuadGridArgs(videoList, this.outputPath);
            if(command!=null)
            executeFfmpeg(command);
        }else if(type.matches("3")) {
            String[] command = FfmpegCommands.buildThreeClipLeft(videoList, this.outputPath);
            if(command!=null)
                executeFfmpeg(command);
        }
        else if(type.matches("2horizontal"))
        {
            executeFfmpeg(VideoFilterCommands.buildHorizontalStackCommand(videoList,this.outputPath));
        }
        else if(type.matches("2vertical"))
        {
            executeFfmpeg(FfmpegCommandBuilder.buildStackVerticalArgs(videoList,this.outputPath));
        }
        else if (type.equals("2_top_1_bottom")) {
            executeFfmpeg(VideoFilterCommands.buildThreeVideoGridCommand(videoList, this.outputPath));

        }
        else if (type.equals("1_left_2_right")) {
            executeFfmpeg(FfmpegCommands.buildThreeClipRight(videoList, this.outputPath));

        }
        else if (type.equals("2_left_1_right")) {
            executeFfmpeg(FfmpegCommandBuilder.buildThreeVideoGridArgs(videoList, this.outputPath));
        }
        else if (type.equals(IntentExtraKeys.CUSTOM_LAYOUT_1)) {
            executeFfmpeg(VideoFilterCommands.buildFourVideoGridCommand(videoList, this.outputPath));
        }
        else if (type.equals(IntentExtraKeys.CUSTOM_LAYOUT_2)) {
            executeFfmpeg(FfmpegCommands.buildFourClipMosaic(videoList, this.outputPath));
        }
        else if (type.equals(IntentExtraKeys.CUSTOM_LAYOUT_3)) {
            executeFfmpeg(FfmpegCommandBuilder.buildFourVideoGridArgs(videoList, this.outputPath));
        }
        else if (type.equals(IntentExtraKeys.CUSTOM_LAYOUT_4)) {
            executeFfmpeg(VideoFilterCommands.buildFourVideoSideCommand(videoList, this.outputPath));
        }
        else if (type.equals(IntentExtraKeys.CUSTOM_LAYOUT_5)) {
            executeFfmpeg(FfmpegCommands.buildFourClipLeftRight(videoList, this.outputPath));
        }


    }

}
