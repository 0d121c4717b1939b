/*
 * Shows a blurred-background preview of one video and passes the real render to ProgressActivity.
 * onCreate reads a VideoItem from the "video" extra. initViews grabs a frame with ThumbnailUtils,
 * saves it as a JPEG in the blur temp directory, and runs an asynchronous FFmpeg command that
 * writes a second JPEG, which the callback decodes into previewImage. When no thumbnail can be
 * made, a no-preview layout is shown instead. The blur button opens a naming dialog whose OK
 * action sends the video path, duration and chosen name to ProgressActivity, and the banner ad
 * follows the activity's pause, resume and destroy.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommands;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class BlurBackPreviewActivity extends AppCompatActivity {
    /**
     * Set only from the "video" parcelable extra; initViews and the save dialog both dereference
     * it, so the activity needs that extra to start.
     */
    VideoItem videoItem;
    AdView adView;
    ImageView previewImage;
    Bundle intentExtras;
    ImageView backArrow;
    RelativeLayout blurButton, noPreviewLayout;
    FrameLayout addLayout;
    /**
     * Absolute path of the saved raw thumbnail, used as the FFmpeg input; it stays null when the
     * thumbnail or its file could not be made.
     */
    String thumbnailPath;
    VideoAllInOneTextView noDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_back_preview);

        // The interstitial is tried only when a network is reported, and before any view setup.
        if (VideoAllInOneApplication.isNetworkAvailable(BlurBackPreviewActivity.this))
            VideoAllInOneApplication.showInterstitialAd(this);

        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            videoItem = intentExtras.getParcelable("video");
        }

        // initViews must run first, because it looks up the back arrow and blur button that
        // setClickListeners attaches to.
        initViews();
        setClickListeners();

    }

    private void initViews() {
        previewImage = findViewById(R.id.preview_image);
        backArrow = findViewById(R.id.back_arrow);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        blurButton = findViewById(R.id.blur_btn);

        noDataText.setText(getResources().getString(R.string.video_preview_alert));

        // MINI_KIND asks for a reduced-size frame. A null result, as for a missing or unreadable
        // video, skips the FFmpeg step and shows the no-preview layout.
        Bitmap thumbnail = createVideoThumbnail(videoItem.getVideopath());
        if (thumbnail != null) {
            // The same name is reused on every launch, so each preview overwrites the last temp
            // thumbnail instead of adding files.
            File thumbnailFile = saveBitmapToJpeg(thumbnail, "thumb_temp");
            if (thumbnailFile != null) {
                thumbnailPath = thumbnailFile.getAbsolutePath();
                if (thumbnailPath != null) {
                    applyBlurToThumbnail(thumbnailPath);
                }
            }
        } else {
            // Only the null-thumbnail case shows this layout; if saving the JPEG or the FFmpeg run
            // fails, the image view is simply left empty.
            noPreviewLayout.setVisibility(View.VISIBLE);
        }

        setupAdBanner();

    }

    /**
     * When there is no network or no banner can be created, the whole ad container is hidden
     * rather than left as an empty gap.
     */
    private void setupAdBanner() {
        addLayout = findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.isNetworkAvailable(BlurBackPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(BlurBackPreviewActivity.this);
            if (adView != null) {
                // Clears any earlier child so the container holds just this banner.
                addLayout.removeAllViews();
                addLayout.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }

    }

    /**
     * Writes the bitmap at JPEG quality 90 and returns the file, or null when opening or writing
     * the stream throws. An older file of the same name is deleted first, and try-with-resources
     * closes the stream on both paths.
     */
    private File saveBitmapToJpeg(Bitmap bitmap, String name) {
        File rootDir = new File(MediaFileUtils.blurBackgroundTempDir);

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        String jpegName = name + ".jpg";
        File jpegFile = new File(rootDir, jpegName);

        if (jpegFile.exists()) {
            jpegFile.delete();
        }

        try (FileOutputStream fileOutputStream = new FileOutputStream(jpegFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            return jpegFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The output has a fixed name beside the input; deleting an old copy first means a stale image
     * from an earlier run is never decoded as this run's result.
     */
    private void applyBlurToThumbnail(String thumbnailPath) {
        File rootDir = new File(MediaFileUtils.blurBackgroundTempDir);

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        String jpegName = "thumb_temp_applied" + ".jpg";
        File outputFile = new File(rootDir, jpegName);

        if (outputFile.exists()) {
            outputFile.delete();
        }

        final String outputPath = outputFile.getAbsolutePath();

        String[] commands = FfmpegCommands.buildBlurredFrameOverlay(thumbnailPath, outputPath);
        runFfmpegAndShow(commands, outputPath);
    }

    /**
     * The run is asynchronous, so this returns at once and the preview appears only when the
     * callback reports success; on any other return code the image view keeps what it had.
     */
    private void runFfmpegAndShow(String[] command, final String imagePath) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        Bitmap bitmap = null;

                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // Default options decode the result at full size.
                        bitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions);
                        previewImage.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Static, so the thumbnail step needs no activity state; it returns null when no frame can be
     * extracted.
     */
    public static Bitmap createVideoThumbnail(final String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
    }

    private void setClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog();
            }
        });
    }

    /**
     * Builds a full-width, wrap-height dialog that ignores outside touches, so only the cancel
     * controls or a valid OK close it.
     */
    private void showSaveDialog() {
        final Dialog dialog = new Dialog(BlurBackPreviewActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        final TextView okButton = dialog.findViewById(R.id.ok_btn);
        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView errorText = dialog.findViewById(R.id.error_message_text);

        // Prefills the video title plus a timestamp so repeated saves of one video get distinct
        // default names.
        fileNameInput.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_blur_mirror);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fileName = fileNameInput.getText().toString();
                // An empty name keeps the dialog open and shows the error text, so a render never
                // starts without a name.
                if (fileName.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameInput, errorText);
                } else {
                    dialog.dismiss();
                    startProgressActivity(fileName);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * This activity is not finished here, so going back from the progress screen returns to the
     * preview. The fromBlurBackground value tags the request's source under fromWhereKey.
     */
    private void startProgressActivity(String fileName) {
        Intent intent = new Intent(BlurBackPreviewActivity.this, ProgressActivity.class);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.fromBlurBackground);
        intent.putExtra("video_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        intent.putExtra("file_name", fileName);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // adView is non-null only when setupAdBanner created a banner, so each lifecycle hook
        // checks before forwarding to it.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
