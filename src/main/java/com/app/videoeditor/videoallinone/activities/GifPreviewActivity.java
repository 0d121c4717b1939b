/*
 * Shows the GIF named by the "file_path" extra in an image view through Glide, with a toolbar menu
 * and an optional banner. onCreate reads the extra before initViews because initViews starts the
 * Glide load with filePath.
 */
package com.app.videoeditor.videoallinone.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

public class GifPreviewActivity extends AppCompatActivity {

    private ImageView gifView;
    private ImageView backArrow;
    private String filePath;

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Glide loads filePath asynchronously into gifView through an ImageView target, so the image
     * appears after onCreate has returned.
     */
    private void initViews() {
        gifView = (ImageView) findViewById(R.id.gifview);
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Glide.with(this).load(filePath).into(new GlideDrawableImageViewTarget(gifView));
        initAds();

    }

    /**
     * Shows a banner only when ads are allowed and one was created; otherwise the add_linear area
     * is hidden. Clearing the container first leaves a single banner in it.
     */
    private void initAds() {
        adContainer = (FrameLayout) findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.shouldShowAds(GifPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(GifPreviewActivity.this);
            if (adView != null) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoAllInOneApplication.setupActivity(this);

        setContentView(R.layout.activity_play_gif);

        if (getIntent().getExtras() != null) {
            // Without extras, filePath stays null when initViews passes it to Glide.
            filePath = getIntent().getStringExtra("file_path");
            getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
        }
        initViews();

        setupListeners();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.other_menu, menu);
        return true;
    }

    /**
     * Each lifecycle handler forwards to the banner only when initAds created one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null)
            adView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }


    /**
     * Share returns true at once, and rate reaches the shared return true below. Ids not listed go
     * to the superclass, which decides the result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // consumed without further action
        } else if (id == R.id.action_share) {
            VideoAllInOneApplication.shareApp(this);
            return true;
        } else if (id == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
