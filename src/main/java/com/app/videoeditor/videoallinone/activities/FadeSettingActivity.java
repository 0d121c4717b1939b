/*
 * Lets the user pick a start and end point on a video with a range seekbar while an ExoPlayer
 * preview jumps to each point, then hands the video path, chosen file name, duration and both
 * points to ProgressActivity for the fade effect. onCreate reads the "video" extra and runs
 * initViews, initPlayer, setupListeners and showSaveDialog in that order. initViews creates the
 * audio manager, bandwidth meter and data source factory that initPlayer uses, and showSaveDialog
 * builds the dialog that the adjust button later shows. The fade points are shared state, written
 * when a seekbar drag ends and read when the dialog's OK is pressed. Audio focus is requested
 * while playing and given up in onDestroy.
 */
package com.app.videoeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.model.VideoItem;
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
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdView;

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;

public class FadeSettingActivity extends AppCompatActivity {

    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private boolean playWhenReady;
    private VideoAllInOneRangeSeekbar rangeSeekbar;
    private VideoAllInOneTextView minValueText, maxValueText;
    Dialog saveDialog;
    /**
     * Fade points in milliseconds, the unit seekTo takes and the labels divide by 1000. A value of
     * 0 means not yet set, so the adjust button will not continue while either point is still 0.
     */
    long fadeStartPoint=0, fadeEndPoint=0;
    private VideoItem video;
    private RelativeLayout adjustButton;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private AudioManager audioManager;
    private ImageView backArrow;

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Builds the save dialog once without showing it; the adjust button shows it later, so this
     * must run before that button can be tapped. The name field starts as the video title with a
     * timestamp appended, and if that throws, for example with no video, the exception is ignored
     * and the field keeps its layout text.
     */
    private void showSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameEdit = (VideoAllInOneEditText) saveDialog.findViewById(R.id.file_name);
        final TextView okButton = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        final TextView cancelButton = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorText = (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);
        try {
            fileNameEdit.setText(MediaFileUtils.appendTimestamp(video.getVideotitle()));
        } catch (Exception e) {
        }
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_fade_effect);
        final ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name keeps the dialog open and shows the error text instead of starting
                // the job.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    // The fade points are read at tap time, so they hold whatever the last
                    // finished seekbar drag stored, not the values from when the dialog was built.
                    Intent progressIntent = new Intent(FadeSettingActivity.this, ProgressActivity.class);
                    progressIntent.putExtra("file_path", video.getVideopath());
                    progressIntent.putExtra("file_name", fileNameEdit.getText().toString());
                    progressIntent.putExtra("video_duration", video.getDuration());
                    progressIntent.putExtra("fade_start_point", fadeStartPoint);
                    progressIntent.putExtra("fade_end_point", fadeEndPoint);
                    // Tags the request with the fade value under the shared fromWhere key.
                    progressIntent.putExtra(IntentExtraKeys.fromWhereKey,IntentExtraKeys.fadeVideo);
                    startActivity(progressIntent);
                }
                else {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit,errorText);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        // The AudioManager is fetched here because initPlayer, onDestroy and the player listener
        // all use it.
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
        // Playback starts as soon as the player is prepared; releasePlayer later overwrites this
        // with the player's last state.
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is also passed as the transfer listener, so the same meter observes
        // reads made through this factory.
        dataSourceFactory =
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        adjustButton = (RelativeLayout) findViewById(R.id.adjust_btn);
        VideoAllInOneTextView toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
        minValueText = (VideoAllInOneTextView) findViewById(R.id.min_value);
        maxValueText = (VideoAllInOneTextView) findViewById(R.id.max_value);
        rangeSeekbar = (VideoAllInOneRangeSeekbar) findViewById(R.id.ranageseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        // The seekbar spans 0 to the video duration, so its values map straight to player
        // positions; without a video it falls back to 0 to 100.
        rangeSeekbar.setMinValue(0f);
        if (video != null) {
            rangeSeekbar.setMaxValue(video.getDuration());
        }
        else {
            rangeSeekbar.setMaxValue((float)100);
        }
        initAds();
    }

    private void initPlayer() {
        // The null check makes a repeat call do nothing while a player already exists.
        if (player == null) {
            // Any exception during setup is caught and ignored, so onCreate still goes on to
            // setupListeners.
            try {
                // The same listener object is later passed to abandonAudioFocus in onDestroy.
                audioManager.requestAudioFocus(
                        audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
                playerView.requestFocus();
                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                new DefaultTrackSelector(adaptiveTrackSelectionFactory);
                // the player itself is built with a default track selector
                player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
                player.addListener(new PlayerEventListener());
                playerView.setPlayer(player);
                player.setPlayWhenReady(playWhenReady);
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(video.getVideopath()), dataSourceFactory,
                        new DefaultExtractorsFactory(), null, null);
                // With playWhenReady set, preparing starts playback once enough media is buffered.
                player.prepare(mediaSource);
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(video.getVideopath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                extractor.release();

            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Shows a banner only when ads are allowed and one was created; otherwise the whole add_linear
     * area is hidden so no empty space is left. Clearing the container first keeps just this
     * banner in it.
     */
    private void initAds() {
        adContainer = (FrameLayout) findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.shouldShowAds(FadeSettingActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(FadeSettingActivity.this);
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
        rangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            @Override
            public void onRangePointChanged(Number minValue, Number maxValue) {
                // Example: thumbs at 5000 and 20000 make the labels show formatDuration of 5 and
                // 20 seconds.
                long min= (long)minValue;
                long max=(long)maxValue;
                minValueText.setText(MediaFileUtils.formatDuration(FadeSettingActivity.this, min/1000));
                maxValueText.setText(MediaFileUtils.formatDuration(FadeSettingActivity.this, max/1000));
                // While dragging, the player follows whichever thumb moved. Before any drag has
                // ended, both stored points are 0, so any non-zero start seeks and the end thumb
                // never seeks. After a drag stored 5000 and 20000, moving only the end thumb to
                // 25000 leaves min at 5000, which skips the first seek, and then seeks to 25000.
                if(fadeStartPoint!=min)
                {
                    player.seekTo(min);
                }
                if(fadeEndPoint!=0&&fadeEndPoint!=max)
                {
                    player.seekTo(max);
                }
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                // The stored points change only when a drag finishes; these are the values the
                // seek checks above compare against.
                fadeStartPoint=(long)minValue;
                fadeEndPoint=(long)maxValue;
            }
        });
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either point still at 0 gets a warning toast instead of the dialog, which also
                // means a fade that starts at exactly 0 cannot be chosen.
                if (fadeStartPoint==0)
                    MediaFileUtils.showToast(FadeSettingActivity.this,getResources().getString(R.string.min_fade_point_warning));
                else if (fadeEndPoint==0)
                    MediaFileUtils.showToast(FadeSettingActivity.this,getResources().getString(R.string.max_fade_point_warning));
                else {
                    if (player != null) {
                        // Pauses the preview so it does not keep playing behind the dialog.
                        player.setPlayWhenReady(false);
                    }
                    saveDialog.show();
                }

            }
        });
    }

    /**
     * Saves the player's play flag before release so a later initPlayer resumes in the same state.
     * Setting the field to null makes the other callers' null checks skip the player, and makes a
     * second call harmless, as when onBackPressed and then onDestroy both call it.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player is freed before leaving, so audio stops right away.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade_setting);
        if (getIntent().getExtras() != null) {

            video = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setupListeners();
        showSaveDialog();
        if (VideoAllInOneApplication.shouldShowAds(FadeSettingActivity.this))
            VideoAllInOneApplication.showInterstitialAd(FadeSettingActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // However the screen goes, the player is freed and other apps get their audio back.
        releasePlayer();
        // Passes the same listener object that was given to requestAudioFocus, which is how
        // AudioManager matches this call to that request.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Only pauses the player; onResume restarts the banner but not the player, so playback
        // stays paused on return.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Receives player callbacks; only onPlayerStateChanged acts, and the others are empty.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again each time playback is switched on, because a focus loss
            // only pauses the player.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // 4: playback has ended
            if (playbackState == Player.STATE_ENDED) {
                // Rewinding and pausing at the end leaves the preview ready to play from the start
                // instead of stopping on the last frame.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    /**
     * Created when the field is initialised, so it already exists when initPlayer first requests
     * focus from onCreate.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Both kinds of loss share one branch: playback pauses and playWhenReady is
                // cleared, so releasePlayer records false. No case handles regaining focus, so
                // playback does not resume by itself.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        playWhenReady = false;
                    }
            }
        }

    }
}
