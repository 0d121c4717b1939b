/*
 * Shows a resize screen for one video: it reads the video's frame size, seeds two seek bars with
 * half that size, plays the video with ExoPlayer and lets the user pick a smaller width and
 * height. The two bars stay locked to the original aspect ratio, and every pixel value is the bar
 * progress times two. A save dialog is built once in onCreate; the save button checks the chosen
 * size and then shows it. Confirming the dialog starts ProgressActivity with the source path, the
 * new and original sizes and the operation type. Audio focus is requested when playback starts and
 * given back when the player is released.
 */
package com.app.videoeditor.videoallinone.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdView;

public class ResizeVideoPreviewActivity extends AppCompatActivity {

    private SimpleExoPlayerView playerView;

    private DataSource.Factory mediaSourceFactory;
    /**
     * Both bars store half of the pixel size; getWidth/getHeight and getMaxWidth/getMaxHeight
     * double them back.
     */
    SeekBar widthSeekBar, heightSeekBar;
    String resolution;
    String[] resolutionParts;
    RelativeLayout saveButton;
    /**
     * Created once by showSaveDialog in onCreate and only shown later by the save button, so its
     * prefilled file name is set just once per activity.
     */
    Dialog saveDialog;
    VideoAllInOneTextView toolbarTitle;
    ImageView backArrow;
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    /**
     * Seeded true so playback starts on load; releasePlayer overwrites it with the player's last
     * state.
     */
    private boolean playWhenReady;
    String operationType;
    VideoItem videoItem;
    private AudioManager audioManager;
    VideoAllInOneTextView widthText, heightText;
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    AdView adView;
    FrameLayout adLayout;

    /**
     * Kept at 400 when the frame cannot be read; these are sent to ProgressActivity as the
     * original size extras.
     */
    int originalHeight = 400, originalWidth = 400;

    /**
     * Must run after videoItem is read from the intent, because it takes the frame size from the
     * video path before it sets up the seek bars.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {

        playWhenReady = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"),
                (TransferListener) bandwidthMeter);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        saveButton = (RelativeLayout) findViewById(R.id.split_now_btn);
        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_2);
        widthText = (VideoAllInOneTextView) findViewById(R.id.widthtext);
        heightText = (VideoAllInOneTextView) findViewById(R.id.heighttext);
        toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.resize));
        // The size comes from a decoded frame bitmap. If the path is unreadable or getFrameAtTime
        // returns null, the exception is swallowed, resolution stays null and the zero fallback
        // below is used.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoItem.getVideopath());
            Bitmap thumbnail = mmr.getFrameAtTime();

            originalHeight = thumbnail.getHeight();
            originalWidth = thumbnail.getWidth();
            resolution = originalWidth + "x" + originalHeight;
        } catch (Exception e) {
        } finally {
            try {
                // Released in finally so the retriever is freed on both success and failure;
                // errors on release are ignored.
                mmr.release();
            } catch (Exception e) {
            }
        }


        // resolution is only non-null when the frame was read, so its parts always hold the width
        // and the height as digit strings.
        if (resolution != null) {
            resolutionParts = resolution.split("x");

            if (resolutionParts != null) {
                widthText.setText("" + Integer.parseInt(resolutionParts[0]));
                heightText.setText("" + Integer.parseInt(resolutionParts[1]));

                // Max and progress both start at half the size, so the bars open at full size. For
                // example, 1280x720 gives 640 and 360, which the getters turn back into 1280 and
                // 720; an odd 1281 becomes 640, which reads back as 1280.
                widthSeekBar.setMax(Integer.parseInt(resolutionParts[0]) / 2);
                heightSeekBar.setMax(Integer.parseInt(resolutionParts[1]) / 2);

                widthSeekBar.setProgress(Integer.parseInt(resolutionParts[0]) / 2);
                heightSeekBar.setProgress(Integer.parseInt(resolutionParts[1]) / 2);
            } else {
                widthText.setText(0 + "");
                heightText.setText(0 + "");

                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);

                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }

        } else {
            widthText.setText(0 + "");
            heightText.setText(0 + "");

            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);

            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }

        initAds();
    }

    /**
     * Builds the player only when none exists, so a second call does nothing until releasePlayer
     * has set player back to null.
     */
    private void initPlayer() {
        if (player == null) {
            // Transient focus is requested before playback; it is given back in releasePlayer.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            new DefaultTrackSelector(videoTrackSelectionFactory);

            // This player uses its own default track selector; the adaptive factory built just
            // above is not passed in.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());

            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Applies the stored flag before prepare, so playback starts as soon as the source is
            // ready when the flag is true.
            player.setPlayWhenReady(playWhenReady);


            // Any failure while building or preparing the source is only printed; the screen stays
            // usable without playback.
            try {
                Uri uri = Uri.parse(videoItem.getVideopath());
                ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri,
                        mediaSourceFactory, new DefaultExtractorsFactory(), null, null);
                player.prepare(mediaSource);
                // The extractor only opens and releases the path; an unreadable file throws into
                // the catch below.
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(videoItem.getVideopath());
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the add_linear container when there is no network or no banner could be created;
     * otherwise it replaces the contents of addlayout with the new banner.
     */
    private void initAds() {
        adLayout = (FrameLayout) findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                adLayout.removeAllViews();
                adLayout.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: both zero, width zero, height zero, then unchanged
                // size. Only when all pass is playback paused and the dialog shown.
                if (getWidth() == 0 && getHeight() == 0) {
                    MediaFileUtils.showToast(ResizeVideoPreviewActivity.this, ResizeVideoPreviewActivity.this.getResources().getString(R.string.width_height_error));
                } else if (getWidth() == 0) {
                    MediaFileUtils.showToast(ResizeVideoPreviewActivity.this, ResizeVideoPreviewActivity.this.getResources().getString(R.string.width_error));
                } else if (getHeight() == 0) {
                    MediaFileUtils.showToast(ResizeVideoPreviewActivity.this, ResizeVideoPreviewActivity.this.getResources().getString(R.string.height_error));
                } else if (getHeight() == getMaxHeight() && getWidth() == getMaxWidth()) {
                    MediaFileUtils.showToast(ResizeVideoPreviewActivity.this, ResizeVideoPreviewActivity.this.getResources().getString(R.string.same_width_height_error));
                } else {
                    // Playback is paused so the video does not keep playing behind the dialog.
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    saveDialog.show();
                }
            }
        });
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Scales the other bar to keep the aspect ratio. The multiply happens before
                    // the divide, so 320*720/1280 gives 180, a height of 360. The setProgress call
                    // reaches the height listener with fromUser false, so the two listeners do not
                    // call each other back and forth.
                    heightSeekBar.setProgress((widthSeekBar.getProgress() * (getMaxHeight()) / getMaxWidth()));
                    widthText.setText("" + getWidth());
                    heightText.setText("" + getHeight());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Mirror of the width rule: at height progress 180 with maxima 720 and 1280,
                    // the width bar becomes 180*1280/720 = 320.
                    widthSeekBar.setProgress(heightSeekBar.getProgress() * (getMaxWidth()) / getMaxHeight());
                    widthText.setText("" + getWidth());
                    heightText.setText("" + getHeight());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Safe to call more than once, because player is set to null after release; onBackPressed and
     * onDestroy both call it.
     */
    private void releasePlayer() {
        if (player != null) {
            // Saves the current play state before release, since the player cannot be read
            // afterwards.
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            // Gives the transient focus back so other apps' audio resumes.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Only builds the dialog and wires its buttons; it is shown by the save button once the size
     * checks pass.
     */
    public void showSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);

        // The window is resized after setContentView so the dialog spans the full screen width.
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneEditText fileNameEdit = (VideoAllInOneEditText) saveDialog.findViewById(R.id.file_name);

        TextView okBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        TextView cancelBtn = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        VideoAllInOneTextView errorTv = (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);

        // The file name is prefilled from the video title with a timestamp added.
        fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));
        ImageView convertImage = (ImageView) saveDialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_resize);

        ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();

            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open and shows the error text, which
                // clearTextOnInput is given together with the field.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent progressIntent = new Intent(ResizeVideoPreviewActivity.this, ProgressActivity.class);
                    progressIntent.putExtra("file_name", fileNameEdit.getText().toString());
                    progressIntent.putExtra("file_path", videoItem.getVideopath());
                    progressIntent.putExtra("video_duration", videoItem.getDuration());
                    // The requested size is read from the seek bars at the moment OK is tapped, so
                    // it is always even; the original size comes from the decoded frame or the 400
                    // defaults.
                    progressIntent.putExtra("height",getHeight());
                    progressIntent.putExtra("width",getWidth());
                    progressIntent.putExtra("origional_height",originalHeight);
                    progressIntent.putExtra("origional_width",originalWidth);
                    progressIntent.putExtra(IntentExtraKeys.fromWhereKey, operationType);
                    startActivity(progressIntent);
                } else {
                    errorTv.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit, errorTv);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });
    }

    /**
     * The pixel value is twice the progress: progress 180 means 360.
     */
    public int getHeight() {
        return (heightSeekBar.getProgress()) * 2;
    }

    public int getWidth() {
        return (widthSeekBar.getProgress()) * 2;
    }

    /**
     * This is the largest size the bar can reach, which is the source size rounded down to an even
     * number.
     */
    public int getMaxHeight() {
        return heightSeekBar.getMax() * 2;
    }

    public int getMaxWidth() {
        return widthSeekBar.getMax() * 2;
    }


    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes, which also gives back audio focus.
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * The call order matters: extras first, because initViews, initPlayer and showSaveDialog all
     * read videoItem; initViews also sets up the views that setListeners and the player use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_resize_preview);
        if (VideoAllInOneApplication.isNetworkAvailable(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }

        // With no extras, videoItem and operationType stay null.
        if (getIntent().getExtras() != null) {
            operationType = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            videoItem = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setListeners();
        showSaveDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
    }

    /**
     * The player is only paused here, not released; it is released in onDestroy or on back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Pausing through the player does not change the playWhenReady field, which is only
        // updated by releasePlayer and the focus listener.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Only playback-state changes are handled; the other callbacks are empty or pass through to
     * the interface defaults.
     */
    class PlayerEventListener implements Player.EventListener {
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                      TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again on every state change while play is requested, for example
            // after the user resumes from the player controls.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: rewind and pause
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0L);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }
    }

    /**
     * Losing audio focus, whether briefly or for good, pauses playback and clears the stored flag.
     * Regaining focus does not resume playback on its own.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Audio focus lost: pause playback
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }
}
