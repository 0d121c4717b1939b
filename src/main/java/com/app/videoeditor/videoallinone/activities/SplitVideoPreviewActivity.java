/*
 * Previews a video received by intent and lets the user set the values for one of three tasks,
 * picked by a mode string: a split point, a speed and pitch, or a volume factor. onCreate reads
 * the mode and video item, then initViews sets up the widgets for that mode, setupPlayer builds an
 * ExoPlayer on the video path, and setListeners connects the seek bars to both the live preview
 * and the shared fields splitPosition, speed, pitch, rangeStart and rangeEnd. The action button
 * checks those fields, pauses playback and opens a save dialog, which collects file names and
 * starts ProgressActivity with the chosen values as extras. Transient audio focus is requested
 * when the player is built and whenever it is set to play, and given back when the player is
 * released on back press or destroy.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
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

import java.io.IOException;

public class SplitVideoPreviewActivity extends AppCompatActivity {
    /**
     * Range seek bar running from 0 to the video duration in milliseconds; in speed mode its
     * selected min and max are sent as "min_value" and "max_value".
     */
    VideoAllInOneRangeSeekbar speedRangeSeekbar;
    private SimpleExoPlayerView playerView;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Starts true so the preview plays as soon as it is ready; releasePlayer saves the player's
     * current flag here, and losing audio focus clears it.
     */
    private boolean playWhenReady;
    private BandwidthMeter bandwidthMeter;
    VideoItem videoData;
    SeekBar rangeSeekBar;
    SeekBar speedSeekBar;
    SeekBar pitchSeekBar;
    /**
     * Task selector read from the intent; it is compared with the split, speed and volume keys,
     * and it stays null when the intent has no extras, in which case initViews skips all per-mode
     * setup.
     */
    String mode;
    VideoAllInOneTextView buttonText;
    LinearLayout rangeSelectLayout;
    VideoAllInOneTextView selectRangeText;
    VideoAllInOneTextView minValueText;
    VideoAllInOneTextView maxValueText;
    VideoAllInOneTextView speedText;
    ImageView backArrow;
    VideoAllInOneTextView maxSpeedText;
    VideoAllInOneTextView minSpeedText;
    RelativeLayout splitNowButton;
    Dialog saveDialog;
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    /**
     * Split point in milliseconds, taken from rangeSeekBar progress; 0 means the bar has not been
     * moved off the start, and the button rejects that value.
     */
    int splitPosition = 0;
    VideoAllInOneTextView toolbarTitle;
    VideoAllInOneTextView pitchText;
    LinearLayout pitchLayout;
    /**
     * Pitch and speed both start at 1, normal playback; in volume mode the speed field holds the
     * volume factor instead and is sent as "volume".
     */
    private float pitch = 1f;
    private float speed = 1f;

    // ads
    FrameLayout adContainer;
    AdView adView;

    /**
     * Must run after mode and videoData are set and before setupPlayer, because it creates the
     * audio manager, bandwidth meter and data source factory that setupPlayer uses.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is cast to TransferListener so the data source factory reports its
        // transfers to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(SplitVideoPreviewActivity.this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        maxValueText = findViewById(R.id.max_value);
        pitchSeekBar = findViewById(R.id.pitchseekbar);
        pitchLayout = findViewById(R.id.pitch_linear);
        pitchText = findViewById(R.id.pitch_text);
        minValueText = findViewById(R.id.min_value);
        maxSpeedText = findViewById(R.id.max_value_speed);
        minSpeedText = findViewById(R.id.min_value_speed);
        buttonText = findViewById(R.id.button_text);
        rangeSeekBar = findViewById(R.id.ranageseekbar);
        speedSeekBar = findViewById(R.id.speedseekbar);
        speedRangeSeekbar = findViewById(R.id.speed_rangeseekbar);
        backArrow = findViewById(R.id.back_arrow);
        selectRangeText = findViewById(R.id.select_range);
        speedText = findViewById(R.id.speed_text);
        rangeSelectLayout = findViewById(R.id.range_select_linear);
        splitNowButton = findViewById(R.id.split_now_btn);
        toolbarTitle = findViewById(R.id.toolbar_title);

        // Any exception in the try block, such as one from a null videoData, is swallowed, which
        // leaves the range bar's max and the total-duration label unset.
        speedRangeSeekbar.setMinValue(0.0f);
        try {
            speedRangeSeekbar.setMaxValue(videoData.duration);
            // Duration is kept in milliseconds and divided by 1000 before formatting; for example
            // 125000 ms becomes 125 seconds.
            maxValueText.setText(MediaFileUtils.formatDuration(SplitVideoPreviewActivity.this, (videoData.getDuration() / 1000)));
        } catch (Exception ignored) {
        }


        // Split mode uses the single-thumb range bar and hides the speed bar. Speed mode shows the
        // speed bar with a "1x" label and hides the pitch controls. Volume mode reuses the speed
        // bar as a volume control labelled "1.0". Any other mode leaves the layout as inflated.
        if (mode != null) {
            if (mode.equals(IntentExtraKeys.splitTask)) {
                toolbarTitle.setText(getResources().getString(R.string.split));
                buttonText.setText(getResources().getString(R.string.split));
                speedText.setVisibility(View.GONE);
                selectRangeText.setText(getResources().getString(R.string.select_range));
                maxValueText.setVisibility(View.VISIBLE);
                minValueText.setVisibility(View.VISIBLE);
                // With the max equal to the duration, the bar's progress is a playback position in
                // milliseconds, so it can go straight to player.seekTo.
                rangeSeekBar.setMax(videoData.duration);
                speedSeekBar.setVisibility(View.GONE);
            } else if (mode.equals(IntentExtraKeys.speedTask)) {
                toolbarTitle.setText(getResources().getString(R.string.speed));
                rangeSelectLayout.setVisibility(View.VISIBLE);
                buttonText.setText(getResources().getString(R.string.speed));
                selectRangeText.setText(getResources().getString(R.string.only_spped));
                rangeSeekBar.setVisibility(View.GONE);
                speedSeekBar.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
                speedText.setText("1x");
                maxValueText.setVisibility(View.GONE);
                minValueText.setVisibility(View.GONE);
                pitchLayout.setVisibility(View.GONE);
            } else if (mode.equals(IntentExtraKeys.volumeTask)) {
                toolbarTitle.setText(getResources().getString(R.string.volume));
                buttonText.setText(getResources().getString(R.string.volume));
                selectRangeText.setText(getResources().getString(R.string.volume));
                rangeSeekBar.setVisibility(View.GONE);
                speedSeekBar.setVisibility(View.VISIBLE);
                speedText.setVisibility(View.VISIBLE);
                speedText.setText("1.0");
                maxValueText.setVisibility(View.GONE);
                minValueText.setVisibility(View.GONE);
            }
        }

        // The banner ad is set up last, after all mode-specific views are configured.
        setupBannerAd();
    }

    /**
     * Builds the player only while none exists, so it does nothing once a player is set. The whole
     * body is in one try block, so a failure partway can leave player null; every listener checks
     * for null before using it.
     */
    private void setupPlayer() {
        try {
            if (player == null) {
                // This transient focus request is paired with abandonAudioFocus in releasePlayer.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                playerView = findViewById(R.id.player_view);
                playerView.requestFocus();
                // This instance is created and dropped; the player below uses a separately created
                // DefaultTrackSelector.
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
                player = ExoPlayerFactory.newSimpleInstance(SplitVideoPreviewActivity.this, new DefaultTrackSelector(), new DefaultLoadControl());
                player.addListener(new PlayerListener());
                playerView.setPlayer(player);
                // The play flag is set before prepare, so playback begins as soon as the source is
                // ready whenever playWhenReady is still true.
                player.setPlayWhenReady(playWhenReady);
                // The video path is parsed as a Uri; with null handler and listener arguments, no
                // load events are reported back to the activity.
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoData.getVideopath()), mediaDataSourceFactory
                        , new DefaultExtractorsFactory(), null, null);
                player.prepare(mediaSource);
                // The extractor only checks that the path can be opened; a failure is ignored and
                // it is released unread.
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(videoData.getVideopath());
                } catch (IOException e) {
                }
                extractor.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Leads to one of three outcomes: a created banner replaces whatever was in the container, or
     * the whole ad area is hidden when no ad view is returned or when there is no network.
     */
    private void setupBannerAd() {
        adContainer = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(SplitVideoPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(SplitVideoPreviewActivity.this);
            if (adView != null) {
                // Remove the ad view (if any) and add the new one to the container.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else {
                // No ad available: hide the ad area
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            // Handle error: No internet connection
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initViews, because every listener here is attached to a view found there.
     */
    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stores the thumbs' final values once a drag ends; the point-change listener compares
        // against them to decide which thumb moved.
        speedRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                rangeStart = (Long) minValue;
                rangeEnd = (Long) maxValue;
            }
        });

        // Runs while a thumb is dragged. Both labels are updated in seconds, and the player seeks
        // to whichever thumb differs from its last final value. For example, with rangeStart 0 and
        // the min thumb at 4000, the player seeks to 4000 ms. Because rangeEnd starts at 0,
        // dragging the max thumb only seeks after a final value has been reported.
        speedRangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            @Override
            public void onRangePointChanged(Number min, Number max) {
                long minValue = (Long) min;
                long maxValue = (Long) max;
                minSpeedText.setText(MediaFileUtils.formatDuration(SplitVideoPreviewActivity.this, (minValue / 1000)));
                maxSpeedText.setText(MediaFileUtils.formatDuration(SplitVideoPreviewActivity.this, (maxValue / 1000)));
                if (rangeStart != minValue && player != null) {
                    player.seekTo(minValue);
                }

                if (rangeEnd != 0 && rangeEnd != maxValue && player != null) {
                    player.seekTo(maxValue);
                }
            }
        });

        // Scaled pitch is shown, stored and applied to the player at once; for example progress 30
        // gives 0.8.
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float scaledProgress = getScaledProgress(pitchSeekBar);
                pitchText.setText(""+ scaledProgress);
                pitch = scaledProgress;
                // Pitch changes keep the current speed.
                applyPlaybackParams(speed, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // In speed mode the factor is shown with an "x", stored and applied live, so progress 100
        // shows "1.5x". In volume mode it is only shown and stored here. The try block swallows
        // any exception, including a null mode.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    float scaledProgress = getScaledProgress(speedSeekBar);
                    if (mode.matches(IntentExtraKeys.speedTask)) {
                        speedText.setText(scaledProgress + "x");
                        speed = scaledProgress;
                        applyPlaybackParams(speed, pitch);
                    } else if (mode.matches(IntentExtraKeys.volumeTask)) {
                        speedText.setText("" + scaledProgress);
                        speed = scaledProgress;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is applied to the player only when the drag ends, as the same scaled
                // factor that is shown and sent as "volume".
                if (mode.matches(IntentExtraKeys.volumeTask) && player != null) {
                    player.setVolume(getScaledProgress(seekBar));

                }
            }

        });

        // Each change stores the split point, seeks the preview to that frame, and shows the
        // position in whole seconds; for example progress 61500 formats 61.
        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                splitPosition = progress;
                if (player != null) {
                    player.seekTo(progress);
                }
                minValueText.setText(MediaFileUtils.formatDuration(SplitVideoPreviewActivity.this, (progress / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Split mode rejects a point at the very start or exactly at the full duration. Speed mode
        // rejects a zero speed. Volume mode has no check. In every accepted case playback is
        // paused before the save dialog opens.
        splitNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.matches(IntentExtraKeys.splitTask)) {
                    if (splitPosition == 0) {
                        MediaFileUtils.showToast(SplitVideoPreviewActivity.this, getResources().getString(R.string.output_split_value_error));
                    } else if (splitPosition == videoData.getDuration()) {
                        MediaFileUtils.showToast(SplitVideoPreviewActivity.this, getResources().getString(R.string.error_omit_end));
                    } else {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        showSaveDialog();
                    }
                } else if (mode.matches(IntentExtraKeys.speedTask)) {
                    if (speed == .0f) {
                        MediaFileUtils.showToast(SplitVideoPreviewActivity.this, getResources().getString(R.string.output_speed_value_error));
                    } else {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        showSaveDialog();
                    }
                } else if (mode.matches(IntentExtraKeys.volumeTask)) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    showSaveDialog();
                }
            }
        });
    }

    /**
     * Speed and pitch are always sent together, so changing one keeps the other's current value;
     * it does nothing while there is no player.
     */
    private void applyPlaybackParams(float speed, float pitch) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /**
     * After the first call player is null, so a second call does nothing, for example from
     * onDestroy after onBackPressed. The saved flag decides whether a player built later starts
     * playing.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            // Gives the transient focus back so other apps' audio resumes.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * The player is released before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * Asks for audio focus again each time playback is set to play, for instance after the user
     * presses play following a focus loss. At the end of playback it rewinds and pauses. Other
     * callbacks are empty or pass through to the interface defaults.
     */
    class PlayerListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            switch (playbackState) {
                // playback reached the end: rewind and pause
                case Player.STATE_ENDED:
                    // This uses the activity's player field rather than a parameter; rewinding to
                    // 0 lets the next play start from the beginning.
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
                    break;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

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
        public void onPlaybackSuppressionReasonChanged(int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

    }

    /**
     * A new dialog is built on every call and stored in saveDialog. Only split mode shows the
     * second file-name field. Names are prefilled from the video title via appendTimestamp, and
     * the second name gets a "_2" suffix first.
     */
    public void showSaveDialog() {
        saveDialog = new Dialog(SplitVideoPreviewActivity.this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        VideoAllInOneEditText fileNameEdit = saveDialog.findViewById(R.id.file_name);
        VideoAllInOneEditText fileName2Edit = saveDialog.findViewById(R.id.file_name_2);
        final TextView okButton = saveDialog.findViewById(R.id.ok_btn);
        final TextView cancelButton = saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorText = saveDialog.findViewById(R.id.error_message_text);
        final VideoAllInOneTextView errorText2 = saveDialog.findViewById(R.id.error_message_text2);
        LinearLayout secondFileNameLayout = saveDialog.findViewById(R.id.second_filename_layout);
        ImageView convertImage = saveDialog.findViewById(R.id.convert_image);
        ImageView cancelImage = saveDialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });
        if (mode.matches(IntentExtraKeys.splitTask)) {
            convertImage.setImageResource(R.drawable.ic_split);
            secondFileNameLayout.setVisibility(View.VISIBLE);
        } else if (mode.matches(IntentExtraKeys.speedTask)) {
            convertImage.setImageResource(R.drawable.ic_speed);
            secondFileNameLayout.setVisibility(View.GONE);
        } else if (mode.matches(IntentExtraKeys.volumeTask)) {
            convertImage.setImageResource(R.drawable.ic_volume);
            secondFileNameLayout.setVisibility(View.GONE);
        }

        fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoData.getVideotitle()));
        fileName2Edit.setText(MediaFileUtils.appendTimestamp(videoData.getVideotitle() + "_2"));
        // An empty name shows its error text and hands the field and error view to
        // clearTextOnInput. In split mode the first field is checked before the second. Otherwise
        // the dialog closes and ProgressActivity starts with the path, the duration, the mode
        // under fromWhereKey, and the task's own values.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.matches(IntentExtraKeys.splitTask)) {
                    if (fileNameEdit.getText().toString().isEmpty()) {
                        errorText.setVisibility(View.VISIBLE);
                        MediaFileUtils.clearTextOnInput(fileNameEdit, errorText);
                    } else if (fileName2Edit.getText().toString().isEmpty()) {
                        errorText2.setVisibility(View.VISIBLE);
                        MediaFileUtils.clearTextOnInput(fileName2Edit, errorText2);
                    } else {
                        saveDialog.dismiss();
                        Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_path", videoData.getVideopath());
                        intent.putExtra("video_duration", videoData.getDuration());
                        // The split point goes out in milliseconds, the same unit as
                        // "video_duration".
                        intent.putExtra("split_duration", splitPosition);
                        intent.putExtra("file_name_1", fileNameEdit.getText().toString());
                        intent.putExtra("file_name_2", fileName2Edit.getText().toString());
                        intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
                        startActivity(intent);
                    }
                } else if (mode.matches(IntentExtraKeys.speedTask)) {
                    if (!fileNameEdit.getText().toString().isEmpty()) {
                        saveDialog.dismiss();
                        Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameEdit.getText().toString());
                        intent.putExtra("file_path", videoData.getVideopath());
                        intent.putExtra("video_duration", videoData.getDuration());
                        // The range bar's selected values are converted to int milliseconds before
                        // being sent.
                        intent.putExtra("min_value", speedRangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", speedRangeSeekbar.getSelectedMaxValue().intValue());
                        intent.putExtra("speed", speed);
                        intent.putExtra("pitch", pitch);
                        intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
                        startActivity(intent);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        MediaFileUtils.clearTextOnInput(fileNameEdit, errorText);
                    }

                } else if (mode.matches(IntentExtraKeys.volumeTask)) {
                    if (!fileNameEdit.getText().toString().isEmpty()) {
                        saveDialog.dismiss();
                        Intent intent = new Intent(SplitVideoPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameEdit.getText().toString());
                        intent.putExtra("file_path", videoData.getVideopath());
                        intent.putExtra("video_duration", videoData.getDuration());
                        // The volume extra carries the speed field, which in volume mode holds the
                        // scaled factor set by the speed bar.
                        intent.putExtra("volume", speed);
                        intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
                        startActivity(intent);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        MediaFileUtils.clearTextOnInput(fileNameEdit, errorText);
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }

    /**
     * Shifts progress by 50 and divides by 100, so each step is 0.01. For example, progress 0
     * gives 0.5, 50 gives 1.0, and 150 gives 2.0.
     */
    public float getScaledProgress(SeekBar seekBar) {
        int progress = seekBar.getProgress() + 50;
        return progress / 100f;
    }

    /**
     * The interstitial is only requested when the network is available. Setup order matters: mode
     * and videoData, then views, then player, then listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_split_preview);
        if (VideoAllInOneApplication.isNetworkAvailable(SplitVideoPreviewActivity.this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }
        // Without extras, mode and videoData stay null.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            videoData = getIntent().getParcelableExtra("video");
        }
        initViews();
        setupPlayer();
        setListeners();
    }

    /**
     * The range bar's last final min and max in milliseconds; rangeEnd stays 0 until the first
     * drag ends.
     */
    long rangeStart = 0, rangeEnd = 0;

    /**
     * Transient or permanent focus loss pauses the player and clears the saved play flag. All
     * other changes, including regaining focus, are ignored, so playback does not resume on its
     * own.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        playWhenReady = false;
                    }
                    break;
            }
        }
    }

    /**
     * The ad is destroyed and the player released; when onBackPressed already released the player,
     * that second release does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
    }

    /**
     * adView is null when no banner was created, so the ad calls here and in onResume are skipped.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
        // Playback pauses with the activity but the player is kept; it is released on back press
        // or when the activity is destroyed.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Only the ad is resumed; the player stays paused until the user starts playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
