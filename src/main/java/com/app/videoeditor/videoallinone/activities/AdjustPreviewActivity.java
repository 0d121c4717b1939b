/*
 * Lets the user tune the contrast, saturation, brightness and gamma of a video on one still frame,
 * then passes the chosen values to ProgressActivity to render the full video. A frame is read with
 * MediaMetadataRetriever, or with FFmpeg if that returns nothing, and kept as a JPEG in the adjust
 * temp directory. Each of the four option rows opens a shared sliding panel that shows only its
 * own slider. Confirm runs FFmpeg's color-adjust command from that JPEG into a second JPEG and
 * shows the result; cancel restores the last shown values. The adjust button opens a file-name
 * dialog whose OK button starts the render with the current values.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.utils.FfmpegCommands;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class AdjustPreviewActivity extends AppCompatActivity {

    RelativeLayout adjustButton;
    ImageView previewImage;
    private VideoItem videoInfo;
    /**
     * The source frame for every preview. It stays null when saveThumbnail fails, and then
     * applyAdjustments does nothing. On the FFmpeg path it is set before the file is written.
     */
    File thumbnailFile;
    LinearLayout contrastLinear, saturationLinear, brightnessLinear, gammaLinear;
    SeekBar contrastSeekbar, saturationSeekbar, brightnessSeekbar, gammaSeekbar;
    /**
     * Built once in onCreate and reused, so each tap of the adjust button shows the same dialog
     * and the same file-name field.
     */
    Dialog saveDialog;
    ImageView cancelSetting, confirmSetting;
    /**
     * contrastSettingRelative is the one panel that all four sliders share. bottomRelative's width
     * is how far the panel slides in and out.
     */
    RelativeLayout contrastSettingRelative, bottomRelative;

    private AdView mAdView;
    private ImageView back_arrow;

    /**
     * These four fields are used twice. They build the preview command in applyAdjustments and are
     * passed as extras to ProgressActivity, so the preview and the final output use the same
     * numbers. They start at the eq filter's neutral values, which leave the picture as it is.
     */
    float contrast = 1, saturation = 1, brightness = 0, gamma = 1;
    /**
     * The values that the preview last showed. Cancel puts the sliders and the four fields above
     * back to them, so a dragged value that was not confirmed is not saved.
     */
    float shownContrast = 1, shownSaturation = 1, shownBrightness = 0, shownGamma = 1;
    /**
     * Holds the banner ad when one is created. Without a network or a banner, the enclosing
     * add_linear view is hidden instead.
     */
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_preview);
        // initViews reads videoInfo's path right away, so the parcel is read before any view
        // setup.
        if (getIntent().getExtras() != null) {
            videoInfo = getIntent().getParcelableExtra("video");

        }
        // Views must be found before setupListeners attaches to them. The dialog is built before
        // the adjust button can show it.
        initViews();
        setupListeners();
        showSaveDialog();
        // The interstitial is requested only when a network is available, the same check setupAds
        // uses for the banner.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }
    }

    private void showSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameEdit = (VideoAllInOneEditText) saveDialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorText = (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);
        try {
            // If building the suggested name throws, the field stays empty, and OK then shows the
            // error text instead of starting the render.
            fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoInfo.getVideotitle()));
        } catch (Exception e) {

        }
        ImageView suggestionImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        suggestionImage.setImageResource(R.drawable.ic_adjust_video);
        ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name never starts the render. The dialog stays open, the error line is
                // shown, and MediaFileUtils.clearTextOnInput gets the field and the error view.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(AdjustPreviewActivity.this, ProgressActivity.class);
                    intent.putExtra("file_path", videoInfo.getVideopath());
                    intent.putExtra("file_name", fileNameEdit.getText().toString());
                    intent.putExtra("video_duration", videoInfo.getDuration());
                    // The four values are read when OK is tapped, not when the dialog was built,
                    // so they are whatever the fields hold at that moment.
                    intent.putExtra("video_contrast", contrast);
                    intent.putExtra("video_brightness", brightness);
                    intent.putExtra("video_saturation", saturation);
                    intent.putExtra("video_gamma", gamma);
                    // fromWhereKey tells ProgressActivity that the request comes from the adjust
                    // feature, alongside the path, name, duration and the four values.
                    intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.adjustFeature);
                    startActivity(intent);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit, errorText);
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

    }

    private void initViews() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        contrastSeekbar = findViewById(R.id.contrast_seekbar);
        brightnessSeekbar = findViewById(R.id.brightness_seekbar);
        saturationSeekbar = findViewById(R.id.saturation_seekbar);
        gammaSeekbar = findViewById(R.id.gamma_seekbar);
        adjustButton = findViewById(R.id.adjust_btn);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        gammaLinear = findViewById(R.id.gamma_linear);
        saturationLinear = findViewById(R.id.saturation_linear);
        brightnessLinear = findViewById(R.id.brightness_linear);
        contrastLinear = findViewById(R.id.contrast_linear);
        contrastSettingRelative = findViewById(R.id.contrast_setting_relative);
        bottomRelative = findViewById(R.id.bottom_relative);
        confirmSetting = findViewById(R.id.confirm_setting);
        cancelSetting = findViewById(R.id.cancel_setting);

        // The quick MediaMetadataRetriever frame is tried first. Only when it returns null does
        // FFmpeg extract one asynchronously, and its callback fills the preview later.
        Bitmap thumbnailBitmap = getVideoFrame(videoInfo.getVideopath());
        if (thumbnailBitmap != null) {
            previewImage.setImageBitmap(thumbnailBitmap);
            // The frame is also written to disk because the FFmpeg preview command takes a file
            // path, not a Bitmap.
            thumbnailFile = saveThumbnail(thumbnailBitmap);
        } else {
            extractThumbnail();
        }
        setupAds();
    }

    private void setupAds() {
        frameLayout = (FrameLayout) findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            mAdView = VideoAllInOneApplication.createBannerAd(this);
            if (mAdView != null) {
                frameLayout.removeAllViews();
                frameLayout.addView(mAdView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only shows the dialog. Nothing is rendered until its OK button is tapped
                // with a non-empty name.
                saveDialog.show();
            }
        });

        contrastSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is read only when the drag ends, not on every progress change. A
                // slider the user never touches keeps the field's neutral value, and that is what
                // gets sent.
                contrast = seekBar.getProgress();
            }
        });

        gammaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Gamma takes the raw integer progress, so progress 2 gives 2.0, with no scaling.
                gamma = seekBar.getProgress();
            }
        });

        brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is the one value scaled: progress 25 gives 0.25. The cancel handler
                // multiplies by 100 to turn it back into progress.
                brightness = (float) seekBar.getProgress() / 100f;
            }
        });

        saturationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saturation also takes the raw integer progress, like contrast and gamma.
                saturation = seekBar.getProgress();
            }
        });

        confirmSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview command starts before the panel's slide-out ends, and the image is
                // replaced when FFmpeg's callback decodes the output.
                hideSettingPanel(contrastSettingRelative);
                applyAdjustments();
                // The shown copies are updated as soon as the command is started, not when it
                // finishes, so a later cancel returns to these values.
                shownContrast = contrast;
                shownSaturation = saturation;
                shownBrightness = brightness;
                shownGamma = gamma;
            }
        });

        cancelSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSettingPanel(contrastSettingRelative);
                contrast = shownContrast;
                saturation = shownSaturation;
                brightness = shownBrightness;
                gamma = shownGamma;
                // Contrast, saturation and gamma hold whole numbers from getProgress, so the int
                // casts lose nothing. Brightness uses Math.round because a float product can land
                // just below a whole number, where a cast would drop one step.
                contrastSeekbar.setProgress((int) contrast);
                saturationSeekbar.setProgress((int) saturation);
                brightnessSeekbar.setProgress(Math.round(brightness * 100));
                gammaSeekbar.setProgress((int) gamma);
            }
        });

        gammaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row hides the other three sliders before sliding the shared panel in, so
                // only one slider is visible and dragging it changes only its own field.
                contrastSeekbar.setVisibility(View.GONE);
                brightnessSeekbar.setVisibility(View.GONE);
                saturationSeekbar.setVisibility(View.GONE);
                gammaSeekbar.setVisibility(View.VISIBLE);
                showSettingPanel(contrastSettingRelative);
            }
        });

        saturationLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastSeekbar.setVisibility(View.GONE);
                brightnessSeekbar.setVisibility(View.GONE);
                saturationSeekbar.setVisibility(View.VISIBLE);
                gammaSeekbar.setVisibility(View.GONE);
                showSettingPanel(contrastSettingRelative);
            }
        });

        brightnessLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastSeekbar.setVisibility(View.GONE);
                brightnessSeekbar.setVisibility(View.VISIBLE);
                saturationSeekbar.setVisibility(View.GONE);
                gammaSeekbar.setVisibility(View.GONE);
                showSettingPanel(contrastSettingRelative);
            }
        });

        contrastLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastSeekbar.setVisibility(View.VISIBLE);
                brightnessSeekbar.setVisibility(View.GONE);
                saturationSeekbar.setVisibility(View.GONE);
                gammaSeekbar.setVisibility(View.GONE);
                showSettingPanel(contrastSettingRelative);
            }
        });

    }

    /**
     * Writes the retrieved frame to a fixed file name in the adjust temp directory. It returns
     * that file, or null if writing fails.
     */
    private File saveThumbnail(Bitmap thumbnailBitmap) {
        File dir = new File(MediaFileUtils.adjustTempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File thumbnailFile = new File(dir, "adjust_thumbnail.jpg");
        // The old thumbnail is deleted first, so a stale file from an earlier video cannot remain
        // if the new write is partial.
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }

        try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
            // JPEG at quality 90. This is the frame every later preview is built from, so the
            // quality set here also limits how sharp the previews look.
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return thumbnailFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The null result disables applyAdjustments.
        return null;
    }

    private void hideSettingPanel(final RelativeLayout layout) {

        // Slides the panel from its place to one bottomRelative width to the right.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                bottomRelative.getWidth(),
                0,
                0);
        animate.setDuration(700);
        layout.startAnimation(animate);
        // The panel is set to GONE only when the animation ends, so it stays visible while it
        // slides out.
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showSettingPanel(RelativeLayout layout) {
        // The mirror of hideSettingPanel: the panel starts one width to the right and slides back
        // to 0.
        TranslateAnimation animate = new TranslateAnimation(
                bottomRelative.getWidth(),
                0,
                0,
                0);
        animate.setDuration(700);
        layout.startAnimation(animate);
        // Visibility is set right after the animation starts, so the panel is drawn at the
        // animation's start offset and not at its final place.
        layout.setVisibility(View.VISIBLE);
    }

    private void extractThumbnail() {
        File thumbnailDir = new File(MediaFileUtils.adjustTempDir);
        if (!thumbnailDir.exists()) {
            thumbnailDir.mkdirs();
        }
        File thumbnailFile = new File(thumbnailDir, "adjust_thumbnail" + ".jpg");
        String thumbnailPath = thumbnailFile.getAbsolutePath();
        this.thumbnailFile = thumbnailFile;
        // "-y" lets FFmpeg overwrite the fixed-name thumbnail from an earlier run. The single
        // frame is taken 3 seconds into the video, or at its start when it is shorter.
        String[] commands = new String[]{
                "-y",
                "-i",
                videoInfo.videopath,
                "-ss",
                videoInfo.duration < 3000 ? "0" : "00:00:03",
                "-vframes",
                "1",
                "-preset",
                "ultrafast",
                thumbnailPath
        };
        runFFmpeg(commands, thumbnailPath);
    }

    /**
     * The same runner handles both the initial thumbnail extraction and every adjusted preview.
     * Only imagePath decides which file gets decoded afterwards.
     */
    private void runFFmpeg(String[] commands, final String imagePath) {
        try {
            // executeAsync returns at once, so thumbnail extraction and previews finish later on
            // FFmpeg's callback, not in the order their callers return.
            FFmpeg.executeAsync(commands, new
                    ExecuteCallback() {
                        @Override
                        public void apply(final long executionId, final int returnCode) {
                            //Success
                            if (returnCode == Config.RETURN_CODE_SUCCESS && imagePath != null) {
                                // Decodes whichever file the command wrote, the plain thumbnail or
                                // the adjusted one, and replaces the preview. A failed return code
                                // leaves the previous image in place.
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
                                previewImage.setImageBitmap(bitmap);

                            }
                        }
                    });

            // A log callback is registered again on every run. It prints each FFmpeg log line to
            // standard output.
            Config.enableLogCallback(new LogCallback() {

                @Override
                public void apply(LogMessage message) {

                    System.out.println("======progress in adjust preview is===========" + message.getText());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A static helper that returns the frame chosen by getFrameAtTime with no time argument, or
     * null if the path cannot be opened or read.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception ex) {

        } finally {
            try {
                // Release runs on both the success and the failure path. Its own exception is
                // swallowed so that it cannot replace the return value.
                retriever.release();
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner exists only if setupAds created one, so each lifecycle call is passed on only
        // when it is non-null.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    private void applyAdjustments() {
        // Without a source frame there is nothing to adjust, so confirming does not change the
        // preview.
        if (thumbnailFile != null) {

            File dir = new File(MediaFileUtils.adjustTempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The output uses its own fixed name, so the source thumbnail is never overwritten and
            // every confirm starts again from the unadjusted frame.
            File file = new File(dir, "adjust_thumbnail_processed" + ".jpg");
            String outputPath = file.getAbsolutePath();

            // The four fields are passed as they are, so the preview uses the same values that the
            // OK button later sends to ProgressActivity.
            String[] cmd = FfmpegCommands.buildColorAdjust(thumbnailFile.getAbsolutePath(), outputPath, contrast, brightness, saturation, gamma);
            runFFmpeg(cmd, outputPath);

        }
    }
}
