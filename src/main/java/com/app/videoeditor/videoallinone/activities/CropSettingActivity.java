/*
 * Shows a frame of the video passed in the "video" parcelable extra inside a crop view, lets the
 * user drag a crop rectangle, then sends that rectangle's pixel size and top-left corner, with the
 * video path and duration, to ProgressActivity in the cropVideo mode. onCreate must read the extra
 * before initViews, because initViews loads the frame from that path. It first tries
 * MediaMetadataRetriever, and if no bitmap comes back it runs FFmpeg asynchronously to write a
 * JPEG and decodes it in the callback. The banner ad, when one exists, follows the activity's
 * pause, resume and destroy calls.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class CropSettingActivity extends AppCompatActivity {

    private RelativeLayout cutNowLayout;
    /**
     * Visible only while the FFmpeg frame extraction runs; every exit path of runFfmpeg hides it
     * again.
     */
    private RelativeLayout progressLayout;
    private ImageView backArrow;
    private CropImageView albumImage;
    private VideoAllInOneTextView toolbarTitle;
    private Bundle extras;
    private VideoItem videoInfo;
    private FrameLayout addLayout;
    /**
     * Stays null when offline or when no banner could be created, so each lifecycle method checks
     * it first.
     */
    private AdView adView;

    /**
     * The crop geometry arrives as final parameters so the OK listener can forward it unchanged
     * after the user confirms a file name.
     */
    private void showSaveDialog(final int outputHeight, final int outputWidth, final int leftPoint, final int topPoint) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // With outside taps disabled, the dialog closes only through the cancel image, the cancel
        // button or a confirmed name.
        dialog.setCanceledOnTouchOutside(false);
        //noinspection ConstantConditions
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final VideoAllInOneEditText inputFileName = dialog.findViewById(R.id.file_name);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_videocrop);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The name field is prefilled from the video title, so the user can confirm without
        // typing.
        String baseName = MediaFileUtils.appendTimestamp(videoInfo.videotitle);
        inputFileName.setText(baseName);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = inputFileName.getText().toString();
                // Only a zero-length name is rejected; the dialog stays open and shows the error.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(inputFileName, errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(CropSettingActivity.this, ProgressActivity.class);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.cropVideo);
                    // These plain string keys must match the ones the receiving activity reads;
                    // note that topPoint travels under "right_point".
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("video_path", videoInfo.videopath);
                    intent.putExtra("video_duration", videoInfo.duration);
                    intent.putExtra("output_height", outputHeight);
                    intent.putExtra("output_width", outputWidth);
                    intent.putExtra("left_point", leftPoint);
                    intent.putExtra("right_point", topPoint);
                    startActivity(intent);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        cutNowLayout = findViewById(R.id.cut_now_layout);
        progressLayout = findViewById(R.id.progresslayout);
        backArrow = findViewById(R.id.back_arrow);
        albumImage = findViewById(R.id.album_image);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.crop_video));
        // getVideoFrame returns null on any retriever failure, which is what triggers the FFmpeg
        // fallback.
        Bitmap bitmap = getVideoFrame(videoInfo.getVideopath());
        if (bitmap != null) {
            albumImage.setImageBitmap(bitmap);
        } else {
            // Fall back to extracting a frame with FFmpeg
            extractThumbnail();
        }
        loadAds();
    }

    private void loadAds() {
        addLayout = findViewById(R.id.addlayout);
        // When offline, the whole ad container is hidden rather than left as an empty frame.
        if (!VideoAllInOneApplication.isNetworkAvailable(this)) {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        } else {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                // Clearing first keeps at most one banner inside the container.
                addLayout.removeAllViews();
                addLayout.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        }
    }

    private void setClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped bitmap is used only for its size. For example, a 640x360 crop whose
                // rectangle starts at (100, 50) sends output_width 640, output_height 360,
                // left_point 100 and right_point 50. A null result means there is nothing to crop,
                // so the tap does nothing.
                Bitmap finalCroppedImage = albumImage.getCroppedImage();
                if (finalCroppedImage != null) {
                    showSaveDialog(finalCroppedImage.getHeight(), finalCroppedImage.getWidth(),
                            albumImage.getCropRect().left,
                            albumImage.getCropRect().top);
                }
            }
        });
    }

    private void extractThumbnail() {
        progressLayout.setVisibility(View.VISIBLE);
        File imageDirectory = new File(MediaFileUtils.cropTempDir);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        // The fixed file name, together with the -y flag in the command, means each extraction
        // overwrites the previous frame instead of piling up files.
        File frameFile = new File(imageDirectory, "video_image" + ".jpg");
        final String outputPath = frameFile.getAbsolutePath();
        // FFmpeg seeks to the three-second mark and writes exactly one frame as a JPEG.
        String[] cmd = new String[]{"-y", "-i", videoInfo.videopath, "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast", outputPath};
        runFfmpeg(cmd, outputPath);
    }

    private void runFfmpeg(String[] cmd, final String outputPath) {
        try {
            // executeAsync returns at once, and the frame appears only when the callback runs.
            // Each return code hides the progress overlay.
            FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        if (outputPath != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // decodeFile gives null if the file cannot be decoded, which leaves
                            // the crop view without an image.
                            Bitmap bm = BitmapFactory.decodeFile(outputPath, options);
                            albumImage.setImageBitmap(bm);
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                        }

                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures while starting the task; the overlay is hidden so the screen does
            // not stay blocked.
            e.printStackTrace();
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * getFrameAtTime with no argument lets the retriever pick the frame. Any exception from
     * setting the source or extracting the frame becomes a null result.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception ex) {

        } finally {
            try {
                // Release runs on both the success and failure paths, and its own exception is
                // swallowed so it cannot replace the return value.
                retriever.release();
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);
        // The interstitial is requested only when a network is available, using the same check
        // loadAds uses for the banner.
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, videoInfo stays null, and initViews then depends on it.
            videoInfo = extras.getParcelable("video");
        }
        initViews();
        // Listeners are attached after initViews because they reference the views it looks up.
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
