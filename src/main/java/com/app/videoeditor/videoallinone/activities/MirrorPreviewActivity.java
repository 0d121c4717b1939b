package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import app.ui.adapter.MirrorEffectAdapter;
import app.ui.listener.BackgroundSelectListener;
import app.ui.listener.ImageSelectListener;

/**
 * Shows the chosen video with the six mirror layouts: two copies stacked or side by side, or four
 * in a grid, some of them flipped. ProgressActivity renders the chosen layout once the user names
 * the file.
 */
public class MirrorPreviewActivity extends AppCompatActivity implements BackgroundSelectListener, ImageSelectListener {

    /**
     * One picture per layout, in layout order. The list position is the layout number less one.
     */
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
        // The title and the button both come from getTitleId, so a subclass that overrides it
        // changes both.
        toolbarTitle.setText(getResources().getString(getTitleId()));
        buttonText = findViewById(R.id.button_text);
        buttonText.setText(getResources().getString(getTitleId()));
        previewImage = findViewById(R.id.preview_image);
        MediaFileUtils.showVideoThumbnail(previewImage, videoItem.getVideopath());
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
                // The default name is the video title with a timestamp. The chosen layout's
                // picture goes to the dialog, and the name comes back through onItemSelected.
                MediaFileUtils.showSaveDialog(MirrorPreviewActivity.this, MediaFileUtils.appendTimestamp(videoItem.getVideotitle()),
                        getLayoutImages()[layoutAdapter.getSelectedPosition()], MirrorPreviewActivity.this);
            }
        });
    }

    /**
     * The adapter keeps the choice, and the save reads it from there.
     */
    @Override
    public void onPositionSelected(int position) {
    }

    /**
     * Starts the render of the chosen layout into the named file.
     */
    @Override
    public void onItemSelected(String fileName) {
        startProgressActivity(fileName);
    }

    /**
     * Example: the first layout, position 0, is sent as selected_position 1, and the sixth as 6.
     */
    void startProgressActivity(String fileName) {
        Intent intent = new Intent(this, ProgressActivity.class);
        // MIRROR_VIDEO holds the mirrorEffect value, which tells ProgressActivity which operation
        // to run.
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.MIRROR_VIDEO);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        // The stack-layout builder numbers its layouts from 1; the list counts from 0.
        intent.putExtra("selected_position", layoutAdapter.getSelectedPosition() + 1);
        startActivity(intent);
    }
}
