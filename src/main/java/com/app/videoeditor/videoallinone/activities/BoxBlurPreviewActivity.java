package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * Shows a frame of the chosen video, on which the user draws a region, and the type of blur: the
 * region, or all but the region. ProgressActivity blurs the video once the user names the file.
 */
public class BoxBlurPreviewActivity extends AppCompatActivity {

    VideoItem videoItem;
    ImageView backArrow;
    VideoAllInOneTextView toolbarTitle;
    CropImageView albumImage;
    RadioButton blurOutsideRadio;
    RelativeLayout saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_blur_preview);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoItem = extras.getParcelable("video");
        }
        initViews();
        setClickListeners();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.box_blur));
        albumImage = findViewById(R.id.album_image);
        blurOutsideRadio = findViewById(R.id.blur_outside_radio);
        saveButton = findViewById(R.id.save_btn);
        extractFrame();
    }

    /**
     * Shows the video's first frame at the video's size, so that the region drawn on it is in the
     * video's pixels.
     */
    private void extractFrame() {
        File imageDirectory = new File(MediaFileUtils.boxBlurTempDir);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        final String framePath = new File(imageDirectory, "video_image.jpg").getAbsolutePath();
        String[] cmd = new String[]{"-y", "-i", videoItem.videopath, "-vframes", "1", framePath};
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    albumImage.setImageBitmap(BitmapFactory.decodeFile(framePath));
                }
            }
        });
    }

    private void setClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the frame is shown there is no region to blur, and the tap is ignored.
                Rect region = albumImage.getCropRect();
                if (!region.isEmpty()) {
                    showSaveDialog(region);
                }
            }
        });
    }

    private void showSaveDialog(final Rect region) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView errorText = dialog.findViewById(R.id.error_message_text);
        fileNameInput.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismissListener);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(dismissListener);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = fileNameInput.getText().toString();
                if (fileName.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameInput, errorText);
                } else {
                    dialog.dismiss();
                    startProgressActivity(fileName, region);
                }
            }
        });
        dialog.show();
    }

    private void startProgressActivity(String fileName, Rect region) {
        Intent intent = new Intent(this, ProgressActivity.class);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.BLUR_VIDEO);
        intent.putExtra("file_name", fileName);
        intent.putExtra("video_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        intent.putExtra("output_height", region.height());
        intent.putExtra("output_width", region.width());
        intent.putExtra("left_point", region.left);
        // As for the crop, the region's top edge travels under "right_point".
        intent.putExtra("right_point", region.top);
        // 1 blurs the region, 2 all but the region.
        intent.putExtra("selected_type_blur", blurOutsideRadio.isChecked() ? 2 : 1);
        startActivity(intent);
    }
}
