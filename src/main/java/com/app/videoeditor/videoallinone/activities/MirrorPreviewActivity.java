package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import app.ui.adapter.MirrorEffectAdapter;
import app.ui.listener.BackgroundSelectListener;

/**
 * Shows the chosen video with the six mirror layouts: two copies stacked or side by side, or four
 * in a grid, some of them flipped. ProgressActivity renders the chosen layout once the user names
 * the file.
 */
public class MirrorPreviewActivity extends AppCompatActivity implements BackgroundSelectListener {

    private static final int[] mirrorImages = {R.drawable.ic_mirror_1, R.drawable.ic_mirror_2, R.drawable.ic_mirror_3,
            R.drawable.ic_mirror_4, R.drawable.ic_mirror_5, R.drawable.ic_mirror_6};

    VideoItem videoItem;
    ImageView backArrow, previewImage;
    VideoAllInOneTextView toolbarTitle, buttonText;
    RecyclerView effectRecycler;
    RelativeLayout saveButton;
    MirrorEffectAdapter layoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_preview);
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
        toolbarTitle.setText(getResources().getString(getTitleId()));
        buttonText = findViewById(R.id.button_text);
        buttonText.setText(getResources().getString(getTitleId()));
        previewImage = findViewById(R.id.preview_image);
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoItem.getVideopath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            previewImage.setImageBitmap(thumbnail);
        } else {
            previewImage.setImageResource(R.drawable.ic_default_image);
        }
        saveButton = findViewById(R.id.save_btn);
        effectRecycler = findViewById(R.id.effect_recycler);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutAdapter = new MirrorEffectAdapter(this, getLayoutImages());
        layoutAdapter.setListener(this);
        effectRecycler.setAdapter(layoutAdapter);
    }

    /**
     * The name of the tool, shown as the title and on the save button.
     */
    int getTitleId() {
        return R.string.mirror_effect;
    }

    /**
     * The pictures of the layouts to choose from.
     */
    int[] getLayoutImages() {
        return mirrorImages;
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
                showSaveDialog();
            }
        });
    }

    /**
     * The adapter keeps the choice, and the save reads it from there.
     */
    @Override
    public void onPositionSelected(int position) {
    }

    private void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView errorText = dialog.findViewById(R.id.error_message_text);
        fileNameInput.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(getLayoutImages()[layoutAdapter.getSelectedPosition()]);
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
                    startProgressActivity(fileName);
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts the render of the chosen layout into the named file.
     */
    void startProgressActivity(String fileName) {
        Intent intent = new Intent(this, ProgressActivity.class);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.MIRROR_VIDEO);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        // The stack-layout builder numbers its layouts from 1; the list counts from 0.
        intent.putExtra("selected_position", layoutAdapter.getSelectedPosition() + 1);
        startActivity(intent);
    }
}
