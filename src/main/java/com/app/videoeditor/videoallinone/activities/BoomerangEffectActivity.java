/*
 * Plays a chosen video in an ExoPlayer preview and, on request, hands it to
 * BoomerangProgressActivity for the boomerang render. onCreate reads the path and duration extras,
 * and initViews builds the data source factory, then calls initPlayer, which takes transient audio
 * focus and prepares the player to start at once. The intended play state is kept in playWhenReady
 * across onPause, onResume, focus loss and release. When the clip ends the player rewinds and
 * stops instead of looping. Leaving with back deletes the source file, and onDestroy always
 * releases the player and gives up audio focus.
 */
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

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;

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

public class BoomerangEffectActivity extends AppCompatActivity {
    private AdView adView;
    private FrameLayout addLayout;
    private ImageView backArrow;
    private SimpleExoPlayerView playerView;
    private RelativeLayout boomerangButton;
    private VideoAllInOneTextView titleText;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Intended play state, kept apart from the player so it outlives pause, focus loss and
     * release; it starts true so the preview plays as soon as it is ready.
     */
    private boolean playWhenReady;
    /**
     * Source video path from the "video_path" extra; it is used for playback, passed on to the
     * renderer, and deleted on back navigation.
     */
    private String videoPath;
    /**
     * Duration from the "video_duration" extra, forwarded unchanged; it stays 0 when the intent
     * has no extras.
     */
    private int videoDuration;
    private AudioManager audioManager;
    /**
     * Created once with the activity, so the same listener instance goes to every
     * requestAudioFocus call and to abandonAudioFocus in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang);
        if (getIntent().getExtras() != null) {
            getIntent().getStringExtra("video_title");
            videoPath = getIntent().getStringExtra("video_path");
            videoDuration = getIntent().getExtras().getInt("video_duration");
        }
        initViews();
        setClickListeners();

        if (VideoAllInOneApplication.isNetworkAvailable(BoomerangEffectActivity.this))
            VideoAllInOneApplication.showInterstitialAd(this);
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

        // The bandwidth meter is cast to TransferListener so it receives transfer events from each
        // data source this factory opens.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        // initPlayer needs audioManager, playWhenReady, bandwidthMeter and dataSourceFactory, all
        // set above, so it must stay after them.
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
                // Pausing first keeps the preview silent behind the dialog; cancelling the dialog
                // leaves it paused, since nothing here restarts it.
                if (player != null)
                    player.setPlayWhenReady(false);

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

        // Prefills the app name plus a timestamp; an empty name keeps the dialog open and shows
        // the error text instead.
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
                    // The source goes out under "file_path", unlike the "video_path" key this
                    // activity was itself started with.
                    intent.putExtra("file_path", videoPath);
                    intent.putExtra("video_duration", videoDuration);
                    startActivity(intent);
                    // The activity finishes after handing off, so going back from the progress
                    // screen does not return here. This path also skips onBackPressed, so the
                    // source file is kept for the renderer; onDestroy releases the player.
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
        // The null check makes initPlayer do nothing while a player exists, so a second call never
        // builds a second instance.
        if (player == null) {

            // Transient gain asks other apps to pause only for a while; losing focus is handled by
            // AudioFocusListener.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView = findViewById(R.id.player_view);
            // Gives the player view input focus so its controls react to key events.
            playerView.requestFocus();

            // The adaptive selector is built but the player gets a default one
            new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory(bandwidthMeter));

            // The player gets a fresh default selector. The adaptive selector built above is
            // not used.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);

            // Set before prepare, so when it is true playback begins as soon as the source is
            // ready.
            player.setPlayWhenReady(playWhenReady);

            try {
                // Builds a source for the local path; the two null arguments give it no event
                // handler or listener, so load events reach only the player's own listener.
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, new DefaultExtractorsFactory(), null, null);
                player.prepare(videoSource);
                // The extractor is opened and released without being read. A bad path still throws
                // here and is only logged.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoPath);
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both transient and permanent loss pause playback and clear playWhenReady, so onResume does
     * not restart it. Regaining focus is ignored, and play resumes only when asked for again.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }

    /**
     * Copies the player's play state into playWhenReady before release so the stored intent
     * matches what the player was doing. Afterwards player is null, and every hook that checks it
     * skips the player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * Only onPlayerStateChanged does real work; the other overrides forward to the interface
     * defaults or are empty.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again whenever play is wanted, since it may have been lost or
            // given up while paused.
            if (playWhenReady)
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            switch (playbackState) {
                // At the end the clip is rewound to 0 and paused, so the preview waits at its
                // first frame ready to replay instead of looping.
                case Player.STATE_ENDED:
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
                    break;
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }


        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is treated as discarding the job, so the source file is removed from storage before
        // the player is released.
        if (videoPath != null) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }

        // Released here so audio stops right away; leaving through the save dialog or by other
        // means releases it in onDestroy.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // After the super call the banner is destroyed, then the player is released, then focus is
        // abandoned with the same listener instance used to request it.
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
        // However the screen goes, the player is freed and other apps get their audio back.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
        // The preview stops while the screen is hidden; onResume plays it on if it was playing.
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        // Restores the state saved in onPause, or the false set by a focus loss; if the player was
        // released it stays null and nothing resumes.
        if (player != null)
            player.setPlayWhenReady(playWhenReady);
    }
}
