/*
 * Collects an effect choice and its settings for one video, then starts
 * VideoEffectProgressActivity with all of them. onCreate reads the VideoItem from the "video"
 * extra, binds the views and adapter, then wires the buttons. Tapping an effect calls
 * onPositionSelected, which shows only that effect's settings row. The save button opens
 * MediaFileUtils' save dialog with this activity as listener, and the chosen file name arrives in
 * onItemSelected. effectNames and the adapter's R.array.effect_names labels share positions, so
 * one index names both the label shown and the effect sent.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import app.ui.adapter.EffectAdapter;
import app.ui.listener.BackgroundSelectListener;
import app.ui.listener.ImageSelectListener;

/**
 * Shows the chosen video with the list of effects and the settings of the effect chosen.
 * VideoEffectProgressActivity renders the effect once the user names the file.
 */
public class VideoEffectActivity extends AppCompatActivity implements BackgroundSelectListener, ImageSelectListener {

    /**
     * The effect names that VideoEffectProgressActivity knows, in the order of R.array.effect_names.
     */
    private static final String[] effectNames = {"sepia_effect", "vignette_effect", "luma_effect", "negate_effect",
            "vintage_effect", "sharpen_effect", "canny_effect", "pinky_effect", "gold_effect", "blur_effect",
            "swapuv_effect", "thermo_effect", "sky_effect", "frame_effect", "rainy_effect", "foggy_effect",
            "raging_mist_effect", "paint_effect", "blue_nature_effect", "noise_effect", "warm_effect",
            "blueish_effect", "purple_haze_effect", "shiny_effect", "cofee_effect", "fall_effect", "cold_effect",
            "diamond_effect", "grenery_effect", "soft_effect", "underwater_effect"};

    /**
     * Must be set from the "video" extra before initViews, which reads its path at once.
     */
    VideoItem videoItem;
    ImageView backArrow, previewImage;
    VideoAllInOneTextView toolbarTitle;
    RecyclerView effectRecycler;
    RelativeLayout saveButton;
    EffectAdapter effectAdapter;
    /**
     * At most one of these rows is visible at a time; see onPositionSelected.
     */
    LinearLayout blurLayout, noiseLayout, vignetteLayout, cannyLayout, frameLayout;
    SeekBar blurSeekBar, noiseSeekBar, vignetteSeekBar, cannyLowSeekBar, cannyHighSeekBar, frameSeekBar;
    CheckBox flickeringCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_effect);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The starter must supply a VideoItem here; with no extras videoItem stays null, and
            // initViews dereferences it.
            videoItem = extras.getParcelable("video");
        }
        // Views are looked up before listeners are attached; reversing the two calls would leave
        // backArrow and saveButton null in setClickListeners.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.video_effects));
        previewImage = findViewById(R.id.preview_image);
        MediaFileUtils.showVideoThumbnail(previewImage, videoItem.getVideopath());
        saveButton = findViewById(R.id.save_btn);
        blurLayout = findViewById(R.id.blur_linear);
        noiseLayout = findViewById(R.id.noise_linear);
        vignetteLayout = findViewById(R.id.vignette_linear);
        cannyLayout = findViewById(R.id.canny_linear);
        frameLayout = findViewById(R.id.frame_linear);
        blurSeekBar = findViewById(R.id.blur_seekbar);
        noiseSeekBar = findViewById(R.id.noise_seekbar);
        vignetteSeekBar = findViewById(R.id.vignette_seekbar);
        flickeringCheck = findViewById(R.id.flickering_check);
        cannyLowSeekBar = findViewById(R.id.canny_low_seekbar);
        cannyHighSeekBar = findViewById(R.id.canny_high_seekbar);
        frameSeekBar = findViewById(R.id.frame_seekbar);
        effectRecycler = findViewById(R.id.effect_recycler);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adapter positions follow R.array.effect_names, the same order as effectNames, which
        // onPositionSelected and onItemSelected index with them.
        effectAdapter = new EffectAdapter(this, getResources().getStringArray(R.array.effect_names));
        effectAdapter.setListener(this);
        effectRecycler.setAdapter(effectAdapter);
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
                // The suggested name is the video title with a timestamp appended; 0 stands in the
                // argument where MirrorPreviewActivity passes the chosen layout's picture.
                MediaFileUtils.showSaveDialog(VideoEffectActivity.this, MediaFileUtils.appendTimestamp(videoItem.getVideotitle()),
                        0, VideoEffectActivity.this);
            }
        });
    }

    /**
     * Shows the settings that the chosen effect reads and hides the others.
     */
    @Override
    public void onPositionSelected(int position) {
        // position indexes effectNames, so it must be below 31. Example: position 9 gives
        // "blur_effect", showing blurLayout and hiding the other four; an effect with no row, such
        // as position 0 "sepia_effect", hides all five.
        String effectName = effectNames[position];
        blurLayout.setVisibility(effectName.equals("blur_effect") ? View.VISIBLE : View.GONE);
        noiseLayout.setVisibility(effectName.equals("noise_effect") ? View.VISIBLE : View.GONE);
        vignetteLayout.setVisibility(effectName.equals("vignette_effect") ? View.VISIBLE : View.GONE);
        cannyLayout.setVisibility(effectName.equals("canny_effect") ? View.VISIBLE : View.GONE);
        frameLayout.setVisibility(effectName.equals("frame_effect") ? View.VISIBLE : View.GONE);
    }

    /**
     * VideoEffectProgressActivity renders the chosen effect into the file named.
     */
    @Override
    public void onItemSelected(String fileName) {
        Intent intent = new Intent(this, VideoEffectProgressActivity.class);
        // "from_where" and "video_effect" are the values of IntentExtraKeys.fromWhereKey and
        // IntentExtraKeys.videoEffect, written out here.
        intent.putExtra("from_where", "video_effect");
        // The effect is read from the adapter's selection at save time, not from the last
        // onPositionSelected call.
        intent.putExtra("effect_name", effectNames[effectAdapter.getSelectedPosition()]);
        intent.putExtra("video_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        intent.putExtra("file_name", fileName);
        // Each effect reads only its own settings.
        intent.putExtra("blur_amount", blurSeekBar.getProgress());
        // Every setting is sent whatever the effect, with the current progress of hidden rows too;
        // the receiver's key spellings must match these exactly.
        intent.putExtra("noise_amount", noiseSeekBar.getProgress());
        intent.putExtra("vignetee_amount", vignetteSeekBar.getProgress());
        intent.putExtra("is_flickering", flickeringCheck.isChecked());
        intent.putExtra("canny_progress1", cannyLowSeekBar.getProgress());
        intent.putExtra("canny_progress2", cannyHighSeekBar.getProgress());
        intent.putExtra("frame_width", frameSeekBar.getProgress());
        startActivity(intent);
    }
}
