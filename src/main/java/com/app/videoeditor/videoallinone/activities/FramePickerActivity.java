/*
 * Offers a grid of layouts for combining several videos into one frame. Each tile starts
 * JoinVideoPreview with the fromWhere key set to the combine value and a "video_type" string
 * naming the layout. onCreate runs initViews before setupListeners, because the listeners attach
 * to the views that initViews looks up. initViews also installs the toolbar as the action bar and
 * loads the banner. The toolbar menu offers share and rate through the application class, and the
 * banner is paused, resumed and destroyed along with the activity.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.google.android.gms.ads.AdView;

public class FramePickerActivity extends AppCompatActivity {

    private ImageView backArrow;
    /**
     * Tiles for the two-video layouts; their clicks send "2vertical" and "2horizontal".
     */
    private LinearLayout verticalPairButton;
    private LinearLayout horizontalPairButton;
    /**
     * Tiles for the plain four- and three-video layouts, which send "4" and "3".
     */
    private LinearLayout fourFrameButton;
    private LinearLayout threeFrameButton;
    /**
     * Tiles for the three-video arrangements, which send "2_top_1_bottom", "1_left_2_right" and
     * "2_left_1_right".
     */
    private LinearLayout topTwoBottomOneButton;
    private LinearLayout leftOneRightTwoButton;
    private LinearLayout leftTwoRightOneButton;
    /**
     * Five more four-video tiles; each sends the matching IntentExtraKeys.fourCombine constant, 1
     * through 5, instead of a literal string.
     */
    private LinearLayout layoutButton1;
    private LinearLayout layoutButton2;
    private LinearLayout layoutButton3;
    private LinearLayout layoutButton4;
    private LinearLayout layoutButton5;

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Shows a banner only when ads are allowed and one was created; otherwise the add_linear area
     * is hidden entirely. Clearing the container first keeps a single banner in it.
     */
    private void initAds() {
        adContainer = (FrameLayout) findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.shouldShowAds(FramePickerActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(FramePickerActivity.this);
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

    /**
     * Looks up every tile by id. The fields stay null until this runs, so it must come before
     * setupListeners. Making the toolbar the action bar is what gives onCreateOptionsMenu a place
     * to show its items.
     */
    public void initViews() {

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        verticalPairButton = (LinearLayout) findViewById(R.id.vertical_linear);
        horizontalPairButton = (LinearLayout) findViewById(R.id.horizontal_linear);
        fourFrameButton = (LinearLayout) findViewById(R.id.four_linear);
        threeFrameButton = (LinearLayout) findViewById(R.id.three_linear);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        topTwoBottomOneButton = (LinearLayout) findViewById(R.id.three_linear_1);
        leftOneRightTwoButton = (LinearLayout) findViewById(R.id.fifth_linear);
        leftTwoRightOneButton = (LinearLayout) findViewById(R.id.sixth_linear);
        layoutButton1 = (LinearLayout) findViewById(R.id.four_linear1);
        layoutButton2 = (LinearLayout) findViewById(R.id.four_linear2);
        layoutButton3 = (LinearLayout) findViewById(R.id.four_linear3);
        layoutButton4 = (LinearLayout) findViewById(R.id.four_linear4);
        layoutButton5 = (LinearLayout) findViewById(R.id.four_linear5);
        setSupportActionBar(toolbar);
        initAds();

    }

    /**
     * Every tile opens JoinVideoPreview the same way and differs only in its "video_type" value.
     * That string is the only layout information this screen passes on, so each tile's value has
     * to be distinct.
     */
    public void setupListeners() {
        layoutButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", IntentExtraKeys.fourCombine1);
                startActivity(joinIntent);
            }
        });
        layoutButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", IntentExtraKeys.fourCombine2);
                startActivity(joinIntent);
            }
        });
        layoutButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", IntentExtraKeys.fourCombine3);
                startActivity(joinIntent);
            }
        });
        layoutButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", IntentExtraKeys.fourCombine4);
                startActivity(joinIntent);
            }
        });
        layoutButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", IntentExtraKeys.fourCombine5);
                startActivity(joinIntent);
            }
        });
        // The three-video arrangements use literal strings rather than IntentExtraKeys constants;
        // the next screen sees only the string value either way.
        topTwoBottomOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "2_top_1_bottom");
                startActivity(joinIntent);
            }
        });
        leftOneRightTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "1_left_2_right");
                startActivity(joinIntent);
            }
        });
        leftTwoRightOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "2_left_1_right");
                startActivity(joinIntent);
            }
        });

        // Back goes through onBackPressed, the same path the system back button takes.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Four-video grid, sent as the literal "4".
        fourFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "4");
                startActivity(joinIntent);
            }
        });
        // Three-video layout, sent as the literal "3".
        threeFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "3");
                startActivity(joinIntent);
            }
        });
        horizontalPairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "2horizontal");
                startActivity(joinIntent);
            }
        });
        verticalPairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent joinIntent = new Intent(FramePickerActivity.this, JoinVideoPreview.class);
                joinIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.combineVideo);
                joinIntent.putExtra("video_type", "2vertical");
                startActivity(joinIntent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoAllInOneApplication.setupActivity(this);

        setContentView(R.layout.new_frame_selection_activity);

        if (getIntent().getExtras() != null) {
            getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);

        }
        initViews();
        setupListeners();

        // The interstitial is requested after the views are set up, and only when the same
        // shouldShowAds check that gates the banner passes.
        if (VideoAllInOneApplication.shouldShowAds(FramePickerActivity.this))
            VideoAllInOneApplication.showInterstitialAd(FramePickerActivity.this);
    }


    /**
     * Inflates other_menu into the action bar; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.other_menu, menu);
        return true;
    }

    /**
     * The pause, destroy and resume handlers forward to the banner only if initAds created one;
     * the null check covers the cases where ads were off or creation failed.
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
     * Share returns true straight after the application class handles it, and rate reaches the
     * shared return true below. Any id not listed falls to the superclass, which decides the
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // consumed without further action
        } else if (itemId == R.id.action_share) {
            VideoAllInOneApplication.shareApp(this);
            return true;
        } else if (itemId == R.id.action_rate) {
            VideoAllInOneApplication.rateApp(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
