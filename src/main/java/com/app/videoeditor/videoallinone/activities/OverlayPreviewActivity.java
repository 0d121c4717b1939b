/*
 * Previews a chosen color and opacity over a video's thumbnail, then passes those settings to
 * VideoEffectProgressActivity, which renders the full video. onCreate reads the video, builds the
 * views and color list, and wires the listeners. Picking a color, or letting go of the opacity bar
 * once a color is set, runs refreshPreview. That saves a fresh thumbnail as a JPEG, runs an ffmpeg
 * command over it, and decodes the result into the preview when the command succeeds. The Done
 * menu item checks selectedColor and the opacity bar, asks for a file name, and starts the render
 * with them.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorAdapter2;
import app.ui.listener.ColorSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommands;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Registered with ColorAdapter2 as its listener, so color taps come back through onColorSelected.
 */
public class OverlayPreviewActivity extends AppCompatActivity implements ColorSelectListener {
    private AdView adView;
    private VideoItem video;
    private RecyclerView effectRecycler;
    private SelectableRoundedImageView previewImage;
    private RelativeLayout noPreviewLayout;
    private VideoAllInOneTextView noDataText;
    private Toolbar toolbar;
    private ImageView backArrow;
    private VideoAllInOneTextView toolbarTitle;
    private Bundle extras;
    private ColorAdapter2 colorAdapter;
    private int[] rainbowColors;
    /**
     * Zero means no color chosen yet. Saving and the opacity-release refresh both test for it.
     */
    private int selectedColor = 0;
    private SeekBar opacitySeekBar;
    FrameLayout addLayout;

    
    /**
     * imagePath is the clean thumbnail JPEG written by saveBitmapAsJpeg. The overlay is drawn into
     * a separate file, so the source is never changed.
     */
    private void applyColorOverlay(String imagePath, int color) {
        File file = new File(MediaFileUtils.colorOverlayTempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The output file has a fixed name, so each preview run replaces the previous result in
        // the same temp directory.
        File outputFile = new File(file, "applied_color_overlay" + ".jpg");
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // Falls back to the primary color when no color is given
        String colorHex;
        if (color!=0) {
            // Masking drops the alpha byte, so 0xFFFF0000 becomes 0xFF0000 and formats as
            // "#FF0000". The overlay's strength comes only from the opacity bar.
            colorHex = String.format("#%06X", (0xFFFFFF & color));
        }
        else{
            colorHex = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
        }
        double progress = opacitySeekBar.getProgress();
        Double.isNaN(progress);
        
        // Opacity is passed as a fraction. The seek bar max is 100, so a progress of 40 gives 0.4.
        // The rendered JPEG at outputFile is decoded into the preview once ffmpeg finishes.
        executeFfmpeg(FfmpegCommands.buildDrawBox(imagePath,outputFile.getAbsolutePath(), colorHex, progress / 100.0d),outputFile.getAbsolutePath());
    }

    /**
     * Hides the whole ad row when ads are off or no banner could be created. The container is
     * cleared first so only one banner is ever inside it.
     */
    private void setupAdView() {
        this.addLayout = (FrameLayout) findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.shouldShowAds(this)) {
            this.adView = VideoAllInOneApplication.createBannerAd(this);
            
            if (this.adView != null) {
                this.addLayout.removeAllViews();
                this.addLayout.addView(this.adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 under colorOverlayTempDir, replacing any file with
     * the same name. Returns null if writing fails, and callers skip the preview in that case.
     */
    private File saveBitmapAsJpeg(Bitmap bm, String name) {
        File file = new File(MediaFileUtils.colorOverlayTempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        name += ".jpg";
        File imageFile = new File(file, name);

        if (imageFile.exists())
            imageFile.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);

            bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Save dialog
    private void showSaveFileDialog() {
        // The dialog cannot be closed by touching outside it. It closes only through the cancel
        // image, the cancel button or a valid OK.
        final Dialog saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView okBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        TextView cancelBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessage = saveDialog.findViewById(R.id.error_message_text);
        final VideoAllInOneEditText fileName = saveDialog.findViewById(R.id.file_name);
        // The suggested name is the video title passed through appendTimestamp.
        fileName.setText(MediaFileUtils.appendTimestamp(video.getVideotitle()));
        ((ImageView) saveDialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_effectcolor);
        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String name = fileName.getText().toString();
                // An empty name keeps the dialog open with the error shown, so no render starts
                // without a file name.
                if (name.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileName, errorMessage);
                    return;
                }

                saveDialog.dismiss();
                         //save file intent here
                double progress = opacitySeekBar.getProgress();
                Double.isNaN(progress);
                // selectedColor is non-zero here because validateAndShowSaveDialog blocks the
                // dialog until a color is picked.
                String hexClr = String.format("#%06X", (0xFFFFFF & selectedColor));

                // These extras are what the progress activity receives. Opacity is sent as the
                // same fraction the preview uses, so a progress of 75 is sent as 0.75.
                Intent intent = new Intent(OverlayPreviewActivity.this, VideoEffectProgressActivity.class);
                intent.putExtra("from_where", "video_effect");
                intent.putExtra("effect_name", "overlay");
                intent.putExtra("video_path", video.videopath);
                intent.putExtra("video_duration", video.duration);
                intent.putExtra("file_name", name);
                 intent.putExtra("opacity", progress / 100.0d);
                intent.putExtra("color",hexClr);
                startActivity(intent);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }

    /**
     * The color is checked before the opacity, so with neither set only the color message shows.
     * The dialog opens only when both are set.
     */
    private void validateAndShowSaveDialog() {
        if(selectedColor==0){
            MediaFileUtils.showToast(this, getResources().getString(R.string.select_any_color));
            return;
        }
        else if(opacitySeekBar.getProgress()==0){
            MediaFileUtils.showToast(this, getResources().getString(R.string.opacity_alert));
        }
        else{
            showSaveFileDialog();
        }
    }

    /**
     * outputPath is the output image path. The preview is updated only when ffmpeg returns code 0, so a
     * failed run leaves the previous image in place.
     */
    private void executeFfmpeg(String[] command,String outputPath) {
        try {
            // The command runs in the background. The callback decodes outputPath only on return
            // code 0.
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                public void apply(long executionId, int rc) {
                    if (rc == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bm = BitmapFactory.decodeFile(outputPath, options);
                        previewImage.setImageBitmap(bm);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    /**
     * Returns a small MINI_KIND frame, or null when none can be made. Both callers check for null.
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    
    /**
     * Expects video to be set already, since it builds the thumbnail from video.getVideopath().
     */
    private void initViews() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.backArrow = findViewById(R.id.back_arrow);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        this.toolbarTitle.setText(getResources().getString(R.string.color_overlay));
        this.effectRecycler = findViewById(R.id.effect_recycler);
        this.previewImage = findViewById(R.id.preview_image);
        this.noPreviewLayout = findViewById(R.id.no_preview_relative);
        this.noDataText = findViewById(R.id.no_data_text);
        this.noDataText.setText(getResources().getString(R.string.video_preview_alert));
        Bitmap bmThumbnail = createVideoThumbnail(this.video.getVideopath());
        // Without a thumbnail the no-preview layout is shown instead. Later refreshes also do
        // nothing in that case, because refreshPreview needs the same thumbnail.
        if (bmThumbnail != null) {
            this.previewImage.setImageBitmap(bmThumbnail);
            
        } else {
            this.noPreviewLayout.setVisibility(View.VISIBLE);      }
            opacitySeekBar = findViewById(R.id.opacityseekbar);
			// A maximum of 100 matches the division by 100.0 used elsewhere, which maps progress
			// onto 0.0 to 1.0.
			opacitySeekBar.setMax(100);
        setupAdView();
    }

    
    private void setupListeners() {
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OverlayPreviewActivity.this.onBackPressed();
            }
        });
         // The preview is rebuilt only when the user lets go of the bar, not on every progress
         // change, so dragging starts one ffmpeg run instead of many.
         opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before any color is picked, moving the bar only stores the value for later.
                if (OverlayPreviewActivity.this.selectedColor != 0) {
                    OverlayPreviewActivity.this.refreshPreview();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    /**
     * The same array passed to the adapter is kept in rainbowColors, so the positions the adapter
     * reports can index it directly.
     */
    private void setupColorRecycler() {
        this.rainbowColors = getResources().getIntArray(R.array.rainbow);
        this.effectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.effectRecycler.setHasFixedSize(true);
        this.colorAdapter = new ColorAdapter2(this, this.rainbowColors);
        this.colorAdapter.setListener(this);
        this.effectRecycler.setAdapter(this.colorAdapter);
    }

    private void refreshPreview() {
        // A new thumbnail is taken each time instead of reusing the last preview, so overlays
        // never stack. Each run starts from the plain frame with the current color and opacity.
        Bitmap bmThumbnail = createVideoThumbnail(this.video.getVideopath());
        if (bmThumbnail != null) {
            File imageFile = saveBitmapAsJpeg(bmThumbnail, "color_overlay");

            if (imageFile != null) {
                applyColorOverlay(imageFile.getAbsolutePath(), this.selectedColor);
            }
        }
    }

    
    /**
     * Order matters here. The video must be read before initViews, and initViews must find
     * effectRecycler and opacitySeekBar before the recycler and listeners are set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_preview);
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.video = this.extras.getParcelable("video");
        }

        initViews();
        setupColorRecycler();
        setupListeners();

        // The interstitial is shown only when ads are enabled.
        if (!VideoAllInOneApplication.shouldShowAds(this)) return;
        VideoAllInOneApplication.showInterstitialAd(this);
    }

    
    public boolean onCreateOptionsMenu(Menu menu) {
        // If inflating the menu fails, the error is dropped and the Done action simply does not
        // appear.
        try {
            getMenuInflater().inflate(R.menu.video_effect_menu, menu);
        } catch (Exception unused) {
        }
        return true;
    }

    
    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_done:
                validateAndShowSaveDialog();
                handled = true;
                break;
            // The home action is consumed without doing anything. Going back is handled by the
            // toolbar's back arrow instead.
            case android.R.id.home:
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    
    /**
     * The banner is paused and resumed with the activity and destroyed in onDestroy, but only if
     * one was created.
     */
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
    }


	@Override
	public void onColorSelected(int position) {
		// position comes from ColorAdapter2 over rainbowColors. The new color is shown at once
		// using the current opacity.
		this.selectedColor = this.rainbowColors[position];
        refreshPreview();
	}
}
