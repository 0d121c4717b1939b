package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import app.ui.listener.ImageSelectListener;

/**
 * Shows a frame of the chosen video, on which the user draws a region, and the type of blur: the
 * region, or all but the region. ProgressActivity blurs the video once the user names the file.
 */
public class BoxBlurPreviewActivity extends AppCompatActivity implements ImageSelectListener {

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
        // ffmpeg writes the frame into this folder but does not create it.
        File imageDirectory = new File(MediaFileUtils.boxBlurTempDir);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }
        final String framePath = new File(imageDirectory, "video_image.jpg").getAbsolutePath();
        // -y overwrites a frame left by an earlier run; without it an existing file stops the run.
        String[] cmd = new String[]{"-y", "-i", videoItem.videopath, "-vframes", "1", framePath};
        FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // On failure no image is shown and nothing else happens.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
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
                if (!albumImage.getCropRect().isEmpty()) {
                    MediaFileUtils.showSaveDialog(BoxBlurPreviewActivity.this,
                            MediaFileUtils.appendTimestamp(videoItem.getVideotitle()), 0, BoxBlurPreviewActivity.this);
                }
            }
        });
    }

    @Override
    public void onItemSelected(String fileName) {
        // The region is read now, after naming, so it is the one on screen. CropImageView gives it
        // in the bitmap's pixels, which are the video's.
        Rect region = albumImage.getCropRect();
        Intent intent = new Intent(this, ProgressActivity.class);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.BLUR_VIDEO);
        intent.putExtra("file_name", fileName);
        intent.putExtra("video_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        // A box from (100,50) to (400,250) sends a height of 200, a width of 300, a left of 100
        // and a top of 50.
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
