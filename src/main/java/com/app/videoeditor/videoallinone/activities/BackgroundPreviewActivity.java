/*
 * Reads the video from the "video" extra, shows its thumbnail over a full-size background, and
 * lists the six backgrounds in a horizontal strip whose taps swap the background shown.
 * selectedPosition is the state that the strip callback, the save dialog and the file copy share,
 * so the image written and sent to ProgressActivity is the one last tapped, or the first if none
 * was. The save button opens the naming dialog, whose answer comes back through onItemSelected;
 * that copies the background to a file and only then starts the render.
 */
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

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.ui.adapter.BackgroundAdapter;
import app.ui.listener.BackgroundSelectListener;
import app.ui.listener.ImageSelectListener;
import app.ui.model.BackgroundItem;

/**
 * Shows the chosen video on the backgrounds to choose from. ProgressActivity renders the video
 * centred on the chosen background once the user names the file.
 */
public class BackgroundPreviewActivity extends AppCompatActivity implements BackgroundSelectListener, ImageSelectListener {

    /**
     * The order matters: a strip position indexes backgrounds, which is filled from this array in
     * the same order.
     */
    private static final int[] backgroundImages = {R.drawable.background_1, R.drawable.background_2,
            R.drawable.background_3, R.drawable.background_4, R.drawable.background_5, R.drawable.background_6};

    VideoItem videoItem;
    ImageView backArrow, previewImage, backgroundImage;
    VideoAllInOneTextView toolbarTitle;
    RecyclerView effectRecycler;
    RelativeLayout saveButton;
    ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    /**
     * Starts at 0, so the first background is shown and used when the user saves without tapping
     * the strip.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_preview);
        Bundle extras = getIntent().getExtras();
        // The screen needs the "video" extra; without it videoItem stays null when initViews reads
        // its path.
        if (extras != null) {
            videoItem = extras.getParcelable("video");
        }
        // initViews comes first because the listeners set next use the views and the list it
        // fills.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.video_background));
        backgroundImage = findViewById(R.id.background_image);
        previewImage = findViewById(R.id.preview_image);
        MediaFileUtils.showVideoThumbnail(previewImage, videoItem.getVideopath());
        saveButton = findViewById(R.id.save_btn);
        effectRecycler = findViewById(R.id.effect_recycler);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        for (int image : backgroundImages) {
            backgrounds.add(new BackgroundItem(image));
        }
        // Shows the background at selectedPosition before any tap, so the preview matches what a
        // save would use.
        backgroundImage.setImageResource(backgrounds.get(selectedPosition).getImageResource());
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(this, backgrounds);
        backgroundAdapter.setListener(this);
        effectRecycler.setAdapter(backgroundAdapter);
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
                // The suggested name is the video title with a timestamp appended; the dialog
                // reports the chosen name back through onItemSelected.
                MediaFileUtils.showSaveDialog(BackgroundPreviewActivity.this, MediaFileUtils.appendTimestamp(videoItem.getVideotitle()),
                        backgrounds.get(selectedPosition).getImageResource(), BackgroundPreviewActivity.this);
            }
        });
    }

    @Override
    public void onPositionSelected(int position) {
        selectedPosition = position;
        backgroundImage.setImageResource(backgrounds.get(position).getImageResource());
    }

    /**
     * Writes the chosen background to an image file that ffmpeg reads; null when that fails.
     */
    private File saveBackgroundImage() {
        // The name is fixed, so each save overwrites the copy that the previous one wrote.
        File imageFile = new File(MediaFileUtils.backgroundTempDir, "background.png");
        try {
            // openRawResource streams the drawable's bytes as they are stored, and the copy writes
            // them unchanged.
            FileUtils.copyInputStreamToFile(getResources().openRawResource(backgrounds.get(selectedPosition).getImageResource()), imageFile);
            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemSelected(String fileName) {
        startProgressActivity(fileName);
    }

    private void startProgressActivity(String fileName) {
        File imageFile = saveBackgroundImage();
        // When the copy fails nothing starts, and the user stays on this screen.
        if (imageFile == null) {
            return;
        }
        Intent intent = new Intent(this, ProgressActivity.class);
        // These extras are what ProgressActivity reads for the background render: the mode, the
        // output name, the video, the background image and the duration.
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.VIDEO_BACKGROUND);
        intent.putExtra("file_name", fileName);
        intent.putExtra("video_path", videoItem.videopath);
        intent.putExtra("image_path", imageFile.getAbsolutePath());
        intent.putExtra("video_duration", videoItem.duration);
        startActivity(intent);
    }
}
