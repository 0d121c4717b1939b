/*
 * Shows a rotate screen for one video: the first frame is shown as a still image, and two buttons
 * turn that image left or right in 90-degree steps. The image's rotation itself is the chosen
 * setting; the save button rejects full turns and otherwise opens a file-name dialog. Confirming
 * the dialog starts ProgressActivity with the path, the name, the duration, the rotation as the
 * rotate_format extra and the operation type. Unlike the resize screen there is no player; only
 * the banner ad follows the activity lifecycle.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.google.android.gms.ads.AdView;

public class RotateVideoPreviewActivity extends AppCompatActivity {
    /**
     * Its rotation holds the chosen angle; the save flow reads the value straight from it.
     */
    private ImageView previewImage;
    ImageView rotateLeftButton, rotateRightButton;
    RelativeLayout saveButton;
    VideoAllInOneTextView toolbarTitle;
    ImageView backArrow;
    VideoItem videoItem;
    String operationType;
    AdView adView;
    FrameLayout adLayout;

    /**
     * Must run after videoItem is read from the intent. If no frame can be decoded, a default
     * image is shown instead.
     */
    private void initViews() {
        toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.rotate_video));

        previewImage = (ImageView) findViewById(R.id.preview_image);
        rotateLeftButton = (ImageView) findViewById(R.id.rotate_left);
        rotateRightButton = (ImageView) findViewById(R.id.rotate_right);
        saveButton = (RelativeLayout) findViewById(R.id.mute_btn);

        backArrow = (ImageView) findViewById(R.id.back_arrow);

        // Any exception while loading the preview, for example a null videoItem, is swallowed and
        // the image is left as laid out.
        try{
            Bitmap bitmap = getFrameBitmap(videoItem.getVideopath());
            if(bitmap != null)
                previewImage.setImageBitmap(bitmap);
            else
                previewImage.setImageResource(R.drawable.ic_default_image);
        }catch (Exception e){

        }

        initAds();
    }

    /**
     * Same banner logic as the resize screen: add_linear is hidden when there is no network or no
     * banner could be created.
     */
    private void initAds() {
        adLayout = (FrameLayout) findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                adLayout.removeAllViews();
                adLayout.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets at -360 before turning, so the angle stays between -360 and 360. Pressing
                // left from 0 gives -90, -180, -270, -360, then -90 again.
                if (previewImage.getRotation() == -360) {
                    previewImage.setRotation(0);
                }
                previewImage.setRotation(previewImage.getRotation() - 90);
            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror rule for turning right: 90, 180, 270, 360, then back to 90. Mixed
                // presses move by 90 steps inside the same range, for example -90 and then right
                // gives 0.
                if (previewImage.getRotation() == 360) {
                    previewImage.setRotation(0);
                }
                previewImage.setRotation(previewImage.getRotation() + 90);
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0, 360 and -360 all leave the frame upright, so they are rejected. Every
                // reachable angle is a whole multiple of 90, so the exact float checks match.
                // Other angles are passed on unchanged, so -270 and 90 reach ProgressActivity as
                // different values.
                if (previewImage.getRotation() == 0 ||
                        previewImage.getRotation() == 360 ||
                        previewImage.getRotation() == -360) {
                    MediaFileUtils.showToast(RotateVideoPreviewActivity.this, getResources().getString(R.string.select_formate_error));
                } else {
                    showSaveDialog();
                }

            }
        });
    }

    /**
     * Returns the decoded frame, or null when the path cannot be read or no frame is returned. The
     * finally block releases the retriever even after the return inside try.
     */
    public static Bitmap getFrameBitmap(String videoPath) {
        MediaMetadataRetriever retriever =
                new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Builds a new dialog on each save tap, so the file name is filled in again from the title
     * with a new timestamp every time.
     */
    public void showSaveDialog() {
        final Dialog saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameEdit = (VideoAllInOneEditText) saveDialog.findViewById(R.id.file_name);

        TextView okBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        TextView cancelBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorTv = (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);

        fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_rotate);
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
                // An empty name keeps the dialog open and shows the error text instead of starting
                // the job.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent progressIntent = new Intent(RotateVideoPreviewActivity.this, ProgressActivity.class);
                    progressIntent.putExtra("file_path", videoItem.getVideopath());
                    progressIntent.putExtra("file_name", fileNameEdit.getText().toString());
                    progressIntent.putExtra("video_duration", videoItem.getDuration());
                    // The float rotation of the preview image is passed as is, within -360 to 360
                    // in 90-degree steps.
                    progressIntent.putExtra("rotate_format", previewImage.getRotation());
                    progressIntent.putExtra(IntentExtraKeys.fromWhereKey, operationType);
                    startActivity(progressIntent);
                } else {
                    errorTv.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit, errorTv);

                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initViews, because the preview frame and the save dialog both
        // need videoItem.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_rotate_preview);

        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }

        if (getIntent().getExtras() != null) {
            operationType = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            videoItem = getIntent().getParcelableExtra("video");
        }
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Only the banner needs pausing, since this screen plays no video.
     */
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
