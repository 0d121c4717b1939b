/*
 * Lets the user preview a video, pick a time range, an output width and height and a frame rate,
 * then passes those choices to ProgressActivity to make a GIF. onCreate reads the video and mode
 * from the intent, then runs initViews, initPlayer and setListeners in that order, because the
 * player needs the audio manager, bandwidth meter and data source factory that initViews creates.
 * The range seek bar moves the player and records the released range, the two size seek bars keep
 * each other at the source aspect ratio, and the create button checks the inputs before opening a
 * save dialog. Audio focus is requested when playback starts and abandoned in onDestroy.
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

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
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

public class CreateGifPreviewActivity extends AppCompatActivity {
    private AdView adView;
    private FrameLayout adLayout;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private SimpleExoPlayerView playerView;
    /**
     * Whether playback should run once prepared; releasePlayer copies the player's flag back here,
     * and focus loss sets it false.
     */
    private boolean playWhenReady;
    private SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    private AudioManager audioManager;
    /**
     * Shared by initPlayer, the player listener and onDestroy, so the same listener object is
     * registered and later abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    /**
     * Start of the range as of the last time the user let go of the range seek bar, in the bar's
     * units, which are also passed to player.seekTo as milliseconds; it stays 0 until the first
     * release.
     */
    private int rangeStart;
    /**
     * End of the last released range; 0 until the first release, which the range-change listener
     * and the create button both treat as "no range chosen yet".
     */
    private int rangeEnd;
    /**
     * Caller's origin value from the intent, forwarded unchanged to ProgressActivity.
     */
    private String mode;
    private String resolution;
    /**
     * Width and height text taken from resolution, used to fill the size seek bars.
     */
    private String[] resolutionParts;
    /**
     * Fallback size, overwritten by the first frame's real size when that frame can be read.
     */
    private int videoHeight = 400;
    private int videoWidth = 400;
    private VideoItem videoItem;
    private VideoAllInOneTextView maxValueText, minValueText, widthText, heightText;
    private ImageView backArrow;
    private VideoAllInOneTextView toolbarTitle;
    private RelativeLayout createGifButton;
    private VideoAllInOneRangeSeekbar rangeSeekBar;
    private VideoAllInOneEditText frameRateEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_create_gif_preview);

        // Without extras, videoItem stays null; initViews then leaves the range maximum unset and
        // falls back to zero sizes.
        if (getIntent().getExtras() != null) {
            mode = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            videoItem = getIntent().getParcelableExtra("video");
        }
        initViews();
        initPlayer();
        setListeners();
        // The interstitial is requested after the screen is built, so it shows over an
        // already-working preview.
        if (VideoAllInOneApplication.shouldShowAds(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // However the screen goes, the player is freed and other apps get their audio back.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }


    @Override
    public void onBackPressed() {
        // Released here as well as in onDestroy; the null check in releasePlayer makes the second
        // call do nothing.
        releasePlayer();
        super.onBackPressed();
    }

    private void initViews() {
        // Playback starts on its own once the media is prepared.
        playWhenReady = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is also the transfer listener, so reads from the data source are
        // reported to it.
        dataSourceFactory =
                new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        maxValueText = (VideoAllInOneTextView) findViewById(R.id.max_value);
        minValueText = (VideoAllInOneTextView) findViewById(R.id.min_value);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        createGifButton = (RelativeLayout) findViewById(R.id.create_gif);
        widthSeekBar = (SeekBar) findViewById(R.id.seekbar_1);
        heightSeekBar = (SeekBar) findViewById(R.id.seekbar_2);
        widthText = (VideoAllInOneTextView) findViewById(R.id.widthtext);
        heightText = (VideoAllInOneTextView) findViewById(R.id.heighttext);
        rangeSeekBar = (VideoAllInOneRangeSeekbar) findViewById(R.id.ranageseekbar);
        frameRateEdit = (VideoAllInOneEditText) findViewById(R.id.frame_edittext);
        toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.create_gif));
        // Pre-fills the frame rate box with the source's rate; any failure, including a null
        // videoItem, is swallowed and the box is left as the layout set it.
        try {
            frameRateEdit.setText(MediaFileUtils.getVideoFrameRate(videoItem.videopath) + "");
        } catch (Exception e) {

        }
        // The range runs from 0 to the video's duration, so the range values line up with player
        // positions.
        rangeSeekBar.setMinValue(0);
        if (videoItem != null) {
            rangeSeekBar.setMaxValue(videoItem.duration);
        }
        // The first frame's bitmap gives the display size, for example 1280x720, which becomes
        // resolution "1280x720".
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoItem.getVideopath());
            Bitmap frame = mediaMetadataRetriever.getFrameAtTime();
            videoHeight = frame.getHeight();
            videoWidth = frame.getWidth();
            resolution = videoWidth + "x" + videoHeight;
        } catch (Exception e) {

        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        // When a size was read, both bars get the source size as their maximum and start there, so
        // the default output is full size; otherwise both show 0 on a 0 to 100 scale.
        if (resolution != null) {
            resolutionParts = resolution.split("x");
            if (resolutionParts != null) {
                widthText.setText(resolutionParts[0]);
                heightText.setText(resolutionParts[1]);
                widthSeekBar.setMax(Integer.parseInt(resolutionParts[0]));
                heightSeekBar.setMax(Integer.parseInt(resolutionParts[1]));
                widthSeekBar.setProgress(Integer.parseInt(resolutionParts[0]));
                heightSeekBar.setProgress(Integer.parseInt(resolutionParts[1]));
            } else {
                widthText.setText("0");
                heightText.setText("0");
                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);
                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }
        } else {
            widthText.setText("0");
            heightText.setText("0");
            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);
            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }
        // Ads are set up last, once the rest of the layout is bound.
        initAds();
    }

    private void initPlayer() {
        // The null check keeps a second call from making a second player while one exists.
        if (player == null) {
            // Transient focus is asked for so other audio pauses during the preview.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (SimpleExoPlayerView)
                    this.findViewById(R.id.player_view);
            playerView.requestFocus();
            new DefaultTrackSelector(
                    new AdaptiveTrackSelection.Factory(bandwidthMeter));

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(),
                    new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Set before prepare, so playback follows playWhenReady as soon as the media is ready.
            player.setPlayWhenReady(playWhenReady);
            // The video path is parsed as a Uri and read through the factory from initViews, with
            // the default container extractors.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse
                    (videoItem.getVideopath()), dataSourceFactory,
                    new DefaultExtractorsFactory
                            (),
                    null, null);

            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoItem.getVideopath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();
        }
    }

    /**
     * Shows a banner in the ad frame when ads are enabled and one could be created; in every other
     * case the whole ad row is hidden so it takes no space.
     */
    private void initAds() {
        adLayout = (FrameLayout) findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.shouldShowAds(this)) {

            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                // Clears the frame before adding, so only this banner is shown in it.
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
        // Fires while the thumbs are dragged; the times shown are the values divided by 1000 and
        // passed to formatDuration.
        rangeSeekBar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onRangePointChanged(Number minValue, Number maxValue) {
               // Getting the change position from the seek bar. 
                long minimumValue = (long) minValue;
                long maximumValue = (long) maxValue;
                minValueText.setText(MediaFileUtils.formatDuration(CreateGifPreviewActivity.this, minimumValue / 1000));
                maxValueText.setText(MediaFileUtils.formatDuration(CreateGifPreviewActivity.this, maximumValue / 1000));
                // Compared against the last released start, so the player jumps to the start thumb
                // only when that thumb has moved from where it was last let go.
                if (rangeStart != minimumValue) {
                    if (player != null) {
                        player.seekTo(minimumValue);
                    }
                }
                // The end thumb is followed only after one range has been released; while rangeEnd
                // is 0 the player stays at the start thumb.
                if (rangeEnd != 0 && rangeEnd != maximumValue) {
                    if (player != null) {
                        player.seekTo(maximumValue);
                    }
                }
            }
        });

        // The stored range changes only here, on release, not during the drag.
        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                rangeStart = minValue.intValue();
                rangeEnd = maxValue.intValue();
            }
        });

        createGifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String frameRateValue = frameRateEdit.getText().toString();
                // A range of 0 to 0 means nothing has been released yet, so the user is asked to
                // pick one.
                if (rangeStart == 0 && rangeEnd == 0) {
                    MediaFileUtils.showToast(CreateGifPreviewActivity.this, getResources().getString(R.string.select_range_error));
                } else if (frameRateValue.isEmpty()) {
                    MediaFileUtils.showToast(CreateGifPreviewActivity.this, getResources().getString(R.string.frame_per_second_error));
                } else if (Integer.parseInt(frameRateValue) == 0) {
                    MediaFileUtils.showToast(CreateGifPreviewActivity.this, getResources().getString(R.string.frame_per_second_error));
                } else if (MediaFileUtils.getVideoFrameRate(videoItem.videopath) == 0) {
                    if (Integer.parseInt(frameRateValue) <= 25) {
                        pauseAndShowSaveDialog(frameRateValue);
                    } else {
                        MediaFileUtils.showToast(CreateGifPreviewActivity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " " + 25);
                    }

                } else if (Integer.parseInt(frameRateValue) > MediaFileUtils.getVideoFrameRate(videoItem.videopath)) {
                    MediaFileUtils.showToast(CreateGifPreviewActivity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " " + MediaFileUtils.getVideoFrameRate(videoItem.videopath));
                } else {
                    pauseAndShowSaveDialog(frameRateValue);
                }
            }
        });

        // Dragging width sets height to width times heightMax over widthMax; for a 1280x720
        // source, width 640 gives 640 * 1440 / 2560 = 360.
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; the setProgress calls made here report fromUser as
                // false, so the two bars do not loop.
                if (fromUser) {
                    heightSeekBar.setProgress((widthSeekBar.getProgress() * getHeightScale() / getWidthScale()));
                    widthText.setText("" + widthSeekBar.getProgress());
                    heightText.setText("" + heightSeekBar.getProgress());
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
                    // The mirror of the width rule: for a 1280x720 source, height 360 gives 360 *
                    // 2560 / 1440 = 640.
                    widthSeekBar.setProgress((heightSeekBar.getProgress() * getWidthScale() / getHeightScale()));
                    widthText.setText("" + widthSeekBar.getProgress());
                    heightText.setText("" + heightSeekBar.getProgress());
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
     * Twice the bar's maximum; only the ratio of the two scales matters, so the doubling cancels
     * in the aspect calculation.
     */
    public int getHeightScale() {
        return heightSeekBar.getMax() * 2;
    }

    public int getWidthScale() {
        return widthSeekBar.getMax() * 2;
    }

    /**
     * Keeps audio focus in step with playback and resets the player when the video ends.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is asked for again each time the state changes with playback wanted, such as
            // after a resume or a seek.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // 4 is the ended state: rewind and pause.
            if (playbackState == Player.STATE_ENDED) {
                // Rewinds and pauses at the end, so pressing play restarts from the beginning.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

    }

    /**
     * Saves the player's play flag before releasing it; the player is then set to null, which the
     * other player calls check before use.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Pauses but keeps the player, so the preview keeps its position across pause and resume.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }


    /**
     * Stops playback first so the video does not keep playing behind the dialog.
     */
    private void pauseAndShowSaveDialog(String frameRate) {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        showSaveDialog(frameRate);
    }

    /**
     * Builds a full-width dialog whose name box starts with the video title plus a timestamp, from
     * appendTimestamp.
     */
    public void showSaveDialog(String frameRate) {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText fileNameEdit =
                (VideoAllInOneEditText) dialog.findViewById(R.id.file_name);
        final TextView okBtn =
                (VideoAllInOneTextView) dialog.findViewById(R.id.ok_btn);
        final TextView cancelText =
                (VideoAllInOneTextView) dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessage =
                (VideoAllInOneTextView) dialog.findViewById(R.id.error_message_text);
        fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoItem
                .getVideotitle()));
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_gif);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        // The cancel image and the cancel text both only close the dialog; nothing is saved.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty name keeps the dialog open and shows the error, which clearTextOnInput
                // is given together with the name box.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    Intent intent = new Intent(CreateGifPreviewActivity.this, ProgressActivity.class);
                    intent.putExtra("file_name", fileNameEdit.getText().toString());
                    intent.putExtra("file_path", videoItem.getVideopath());
                    intent.putExtra("video_duration", videoItem.getDuration());
                    // The size is read from the bar positions, not from the size labels, at the
                    // moment OK is pressed.
                    intent.putExtra("height", heightSeekBar.getProgress());
                    intent.putExtra("width", widthSeekBar.getProgress());
                    // The last released range is passed, not the thumb positions shown during a
                    // drag.
                    intent.putExtra("max_value", rangeEnd);
                    intent.putExtra("min_value", rangeStart);
                    // The frame rate goes on as the text typed, already checked by the create
                    // button.
                    intent.putExtra("frame_per_rate", frameRate);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
                    startActivity(intent);
                } else {
                    errorMessage.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit, errorMessage);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Pauses playback on temporary or permanent loss of focus; a short "duck" loss is not handled
     * here, so playback keeps going then.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    // Kept in step with the player, so the field does not still say "play" after a
                    // focus loss.
                    playWhenReady = false;
                }
            }
        }
    }
}
