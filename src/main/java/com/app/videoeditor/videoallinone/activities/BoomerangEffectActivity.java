package com.app.videoeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.a.a.b1;
import c.d.a.a.c0;
import c.d.a.a.c1;
import c.d.a.a.m1.d0;
import c.d.a.a.o1.h;
import c.d.a.a.p0;
import c.d.a.a.p1.h0;
import c.d.a.a.r0;
import c.d.a.a.s0;
import c.d.a.a.y;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Previews the chosen video in a looping-off player and hands the source to
 * BoomerangProgressActivity for rendering.
 */
public class BoomerangEffectActivity extends AppCompatActivity {
    private AdView adView;
    private FrameLayout addLayout;
    private ImageView backArrow;
    private SimpleExoPlayerView playerView;
    private RelativeLayout boomerangButton;
    private VideoAllInOneTextView titleText;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private b1 player;
    private boolean playWhenReady;
    private String videoPath;
    private int videoDuration;
    private AudioManager audioManager;
    /**
     * The listener pauses playback when focus is lost. Focus is requested again whenever playback
     * is set to play.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang);
        if (getIntent().getExtras() != null) {
            // The result is discarded, so the title extra has no effect here.
            getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            // Without extras, videoPath stays null, and the parse in initPlayer throws inside its
            // try block. The player then exists but has no source.
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }
        initViews();
        setClickListeners();

        if (VideoAllInOneApplication.isNetworkAvailable(BoomerangEffectActivity.this))
            VideoAllInOneApplication.loadClickInterstitial(this);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        boomerangButton = findViewById(R.id.boomrang_fl_btn);
        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.boomerang));
        backArrow = findViewById(R.id.back_arrow);

        dataSourceFactory = new DefaultDataSourceFactory(this,
                h0.N(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        initPlayer();
        setupAdBanner();
    }

    private void setupAdBanner() {
        addLayout = findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.isNetworkAvailable(BoomerangEffectActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(BoomerangEffectActivity.this);
            if (adView != null) {
                addLayout.removeAllViews();
                addLayout.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }

    }

    private void setClickListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        boomerangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused so the preview does not keep playing behind the save dialog.
                if (player != null)
                    player.d(false);

                showSaveDialog();
            }
        });
    }

    private void showSaveDialog() {
        final Dialog dialog = new Dialog(BoomerangEffectActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);

        final TextView okButton = dialog.findViewById(R.id.ok_btn);
        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneEditText fileNameInput = dialog.findViewById(R.id.file_name);
        final VideoAllInOneTextView errorText = dialog.findViewById(R.id.error_message_text);

        fileNameInput.setText(MediaFileUtils.appendTimestamp(getResources().getString(R.string.app_name)));

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_boomerang);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameInput.getText().toString();
                if (!fileName.isEmpty()) {
                    dialog.dismiss();

                    Intent intent = new Intent(BoomerangEffectActivity.this, BoomerangProgressActivity.class);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, "boomerang_video");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("file_path", videoPath);
                    intent.putExtra("video_duration", videoDuration);
                    startActivity(intent);
                    // The activity finishes after handing off, so going back from the progress
                    // screen does not return here. This path also skips onBackPressed, so the
                    // source file is kept for the renderer.
                    finish();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameInput, errorText);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void initPlayer() {
        if (player == null) {

            // Transient focus is requested, so other apps pause rather than stop. The listener
            // reacts to both transient and permanent loss.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            // The adaptive selector is built but the player gets a default one
            c.d.a.a.o1.c_2 trackSelector = new c.d.a.a.o1.c_2(
                    new c.d.a.a.o1.a_2.d_2(bandwidthMeter));

            // The player gets a fresh default selector. The adaptive trackSelector built above is
            // not used.
            player = c0.e(this, new c.d.a.a.o1.c_2(), new y());
            player.y(new PlayerEventListener());
            playerView.setPlayer(player);

            player.d(playWhenReady);

            try {
                // The two null arguments are passed as they stand to this media source
                // constructor.
                c.d.a.a.m1.p videoSource = new c.d.a.a.m1.p(Uri.parse(videoPath), dataSourceFactory, new c.d.a.a.j1.f_2(), null, null);
                player.A0(videoSource);
                // The extractor is opened and never read or released. A bad path still throws here
                // and is only logged.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.d(false);
                    playWhenReady = false;
                }
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The current play flag is stored before release so that a later initPlayer would
            // resume in the same state.
            playWhenReady = player.l();
            player.C0();
            player = null;
        }
    }

    class PlayerEventListener implements s0.a_2 {

        @Override
        public void I(boolean isLooping) {
            r0.i(this, isLooping);
        }

        @Override
        public void u(c1 timeline, int reason) {
            r0.j(this, timeline, reason);
        }

        @Override
        public void F(d0 trackGroups, h trackSelections) {

        }

        @Override
        public void Q(boolean isLoading) {
            r0.a(this, isLoading);
        }

        @Override
        public void g(boolean playWhenReady, int playbackState) {
            if (playWhenReady)
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            switch (playbackState) {
                // State 4 is handled as the end of the clip. Playback rewinds to 0 and pauses, so
                // the preview stops on the first frame instead of looping.
                case 4:
                    player.Y(0);
                    player.d(false);
                    break;
            }
        }

        @Override
        public void h(boolean b) {

        }

        @Override
        public void c(p0 p0) {

        }

        @Override
        public void r0(int repeatedMode) {

        }

        @Override
        public void t() {
            r0.h(this);
        }

        @Override
        public void s(c.d.a.a.b0 error) {

        }


        @Override
        public void q(int repeatedMode) {
            r0.f(this, repeatedMode);
        }

        @Override
        public void r(c1 timeline, Object manifest, int reason) {
            r0.k(this, timeline, manifest, reason);
        }

        @Override
        public void d(int i) {
            r0.d(this, i);
        }

    }

    @Override
    public void onBackPressed() {
        // Going back deletes the file at videoPath, so the input is treated as a temporary file
        // owned by this screen. The path must not point at a user's original video.
        if (videoPath != null) {
            File fdelete = new File(videoPath);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }

        // The player is released only on back. Leaving through the save dialog or by other means
        // does not reach this, so the player is not released there.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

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
