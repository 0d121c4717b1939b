/*
 * Shows a preview of one or two video files: the file name, size, duration and format, plus a
 * frame thumbnail, with an ExoPlayer that plays either file in the same view. onCreate reads the
 * paths and a mode string from the launching Intent, and these must be set before initViews runs,
 * because initViews fills the cards from them and then calls initPlayer. The player is prepared
 * with the first path but held paused; loadInterstitialAd sets adCompleted and passes it to
 * setPlayWhenReady, so playback starts only once no interstitial is pending. Audio focus is
 * requested when the player is created and whenever play is requested, and it is abandoned when
 * the player is released.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;

public class PlayPreviewActivity extends AppCompatActivity {

    /**
     * Fields ending in 2 belong to the second preview card, which is filled and shown only when
     * the mode string is splitVideo.
     */
    private LinearLayout previewLayout, previewLayout2;
    private SelectableRoundedImageView albumImage, albumImage2;
    private ImageView backArrow;
    private VideoAllInOneTextView videoNameText, videoSizeText, durationText, formatText, videoNameText2, videoSizeText2, durationText2, formatText2;
    private FloatingActionButton playButton, playButton2, shareButton, shareButton2;
    /**
     * The paths come from the "play_path" and "play_path_1" extras. The duration strings come from
     * the Intent first and are replaced in initViews when the file metadata gives a non-zero
     * length.
     */
    private String playPath, mediaType, duration, duration2, playPath2;
    /**
     * Created once by initPlayer and set back to null by releasePlayer. The null checks elsewhere
     * guard calls made after release or before creation.
     */
    private SimpleExoPlayer player;
    private InterstitialAd interstitialAd;
    private DataSource.Factory dataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private MediaExtractor mediaExtractor;
    private SimpleExoPlayerView playerView;
    /**
     * Passed straight to setPlayWhenReady. It is true when no interstitial is pending or the ad
     * has closed or failed, and false while an ad is on screen.
     */
    private boolean adCompleted;
    private FrameLayout adContainer;
    private AdView adView;
    private AudioManager audioManager;

    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, so the abandon call
     * matches the earlier requests.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only transient and permanent loss pause playback. Ducking losses and regained focus
            // are ignored, so playback does not restart by itself when focus comes back.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange
                    == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        }
    }

    /**
     * Divides by binary units after widening to float. For example, 1048575 bytes is below the MB
     * bound, and 1048575 / 1024 = 1023.999 rounds to "1024 KB".
     */
    private String formatFileSize(long file_bytes) {
        float byte_value = file_bytes;

        // Sizes of 1024 bytes or less are shown in bytes. For example, 5242880 bytes gives "5 MB"
        // and 1536 bytes gives "2 KB" after rounding.
        if (byte_value > 1024 && byte_value < 1048576) {
            return Math.round(byte_value / 1024) + " KB";
        } else if (byte_value >= 1048576) {
            return Math.round(byte_value / 1048576) + " MB";
        } else {
            return file_bytes + " B";
        }
    }

    /**
     * The banner is added only when ads are enabled and createBannerAd returns a view. In every
     * other case the whole add_linear wrapper is hidden, so no empty space is left. removeAllViews
     * keeps at most one banner in the container.
     */
    private void setupAdContainer() {
        adContainer = findViewById(R.id.addlayout);
        if (VideoAllInOneApplication.shouldShowAds(this)) {
            adView = VideoAllInOneApplication.createBannerAd(this);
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
     * Glide decodes a still frame from the video file through a file-descriptor decoder into
     * ARGB_8888 bitmaps, reusing Glide's shared bitmap pool. Placeholder and error use the same
     * default drawable, so a file that cannot be decoded looks the same as one still loading.
     */
    private void loadImage(SelectableRoundedImageView imageView, String playPath) {

        BitmapPool bitmapPool = Glide.get(this)
                .getBitmapPool();
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(6000000);
        FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        BitmapTypeRequest<String> request = Glide.with(this).load(playPath)
                .asBitmap();
        request.videoDecoder(videoDecoder);
        request.placeholder(R.drawable.ic_default_image);
        request.error(R.drawable.ic_default_image);
        request.into(imageView);

    }

    /**
     * The null check lets this run from both onBackPressed and onDestroy, and only the first call
     * has any effect.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // Gives the transient focus back so other apps' audio resumes.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Decides when playback may start. If ads are enabled and an interstitial object exists, a
     * callback is attached and playback waits for the ad to be dismissed or to fail. Otherwise
     * playback is allowed at once. This must run after initViews, since setPlayWhenReady only
     * reaches a player that already exists, and before showInterstitialAd so the callback is in
     * place.
     */
    private void loadInterstitialAd() {
        if (VideoAllInOneApplication.shouldShowAds(this)) {

            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The reference is cleared so this activity does not reuse an ad that has
                        // already been shown.
                        interstitialAd = null;
                        adCompleted = true;
                        if (player != null) {
                            player.setPlayWhenReady(adCompleted);
                        }
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show is treated like a dismissal, so the preview still plays.
                        adCompleted = true;
                        if (player != null) {
                            player.setPlayWhenReady(adCompleted);
                        }
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Keeps the player paused while the ad covers the screen; the dismiss
                        // callback resumes it.
                        adCompleted = false;
                        interstitialAd = null;
                        if (player != null) {
                            player.setPlayWhenReady(adCompleted);
                        }
                        super.onAdShowedFullScreenContent();
                    }
                });
            } else {
                adCompleted = true;
                if (player != null) {
                    player.setPlayWhenReady(adCompleted);
                }
            }
        } else {
            adCompleted = true;
            if (player != null) {
                player.setPlayWhenReady(adCompleted);
            }
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. Any failure returns 0, such
     * as an unreadable file or a missing duration key, where parseLong receives null. Callers
     * treat 0 as "keep the duration from the Intent". The finally block releases the retriever on
     * both paths and ignores errors from the release.
     */
    public long getVideoDuration(String playPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Below API 24 a plain file Uri is used; from API 24 on, a FileProvider content Uri is
            // built with MediaFileUtils.authority. The same choice is made for the ACTION_VIEW
            // intents below.
            retriever.setDataSource(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(playPath)) : FileProvider.getUriForFile(this, MediaFileUtils.authority, new File(playPath)));
            long timeInMilliseconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return timeInMilliseconds;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Must run after onCreate has read the extras, because every preview field is derived from
     * playPath, playPath2 and mediaType. It ends by creating the player and the banner.
     */
    public void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // Shared by initPlayer and both play buttons. The bandwidth meter is attached as the
        // transfer listener for every source built from this factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        playButton = findViewById(R.id.play_video);
        playButton2 = findViewById(R.id.play_video2);
        shareButton = findViewById(R.id.share_video);
        shareButton2 = findViewById(R.id.share_video_2);
        videoNameText = findViewById(R.id.video_name);
        videoNameText2 = findViewById(R.id.video_name_2);
        videoSizeText2 = findViewById(R.id.video_size2);
        videoSizeText = findViewById(R.id.video_size);
        durationText = findViewById(R.id.duration_text_preview);
        durationText2 = findViewById(R.id.duration_text_preview_2);
        formatText = findViewById(R.id.format_text_preview);
        formatText2 = findViewById(R.id.format_text_preview2);
        albumImage = findViewById(R.id.album_image);
        albumImage2 = findViewById(R.id.album_image2);
        LinearLayout playerLayout = findViewById(R.id.player_layout);
        previewLayout = findViewById(R.id.preview_layout);
        previewLayout2 = findViewById(R.id.preview_layout_2);
        String videoName, videoSize;

        // One try covers both cards. A null path or mode, or a name that makes substring throw,
        // skips the remaining setText calls, but initPlayer and setupAdContainer below still run.
        try {
            long durationMs = getVideoDuration(playPath);
            if (durationMs != 0) {
                // Milliseconds become whole seconds before formatting. For example, 125400 ms
                // gives 125 seconds.
                duration = MediaFileUtils.formatDuration(this, durationMs / 1000);
            }

            // Takes the text between the last "/" and the last ".", so "/storage/Movies/clip.mp4"
            // gives "clip". A path with no dot gives an end index of -1 and throws, which the
            // catch below absorbs.
            videoName = playPath.substring(playPath.lastIndexOf("/") + 1, playPath.lastIndexOf("."));
            videoNameText.setText(videoName);
            videoSize = formatFileSize(new File(playPath).length());
            videoSizeText.setText(videoSize);
            durationText.setText(duration);
            formatText.setText(MediaFileUtils.getFileExtension(playPath));
            loadImage(albumImage, playPath);

            // String.matches treats the constant as a regular expression and must match the whole
            // mode string. In playVideo mode the first card is hidden and only the player is
            // shown.
            if (mediaType.matches(IntentExtraKeys.playVideo)) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
            }

            // Split mode shows the second card and both play buttons so the user can switch the
            // player between the two files.
            if (mediaType.matches(IntentExtraKeys.splitVideo)) {
                // second video
                long secondDurationMs = getVideoDuration(playPath2);
                if (secondDurationMs != 0) {
                    duration2 = MediaFileUtils.formatDuration(this, secondDurationMs / 1000);
                }

                videoName = playPath2.substring(playPath2.lastIndexOf("/") + 1, playPath2.lastIndexOf("."));
                videoNameText2.setText(videoName);
                videoSize = formatFileSize(new File(playPath2).length());
                videoSizeText2.setText(videoSize);
                durationText2.setText(duration2);
                formatText2.setText(MediaFileUtils.getFileExtension(playPath2));

                playButton.setVisibility(View.VISIBLE);
                playButton2.setVisibility(View.VISIBLE);
                previewLayout2.setVisibility(View.VISIBLE);

                // show second image
                loadImage(albumImage2, playPath2);
            }

        } catch (Exception e) {

        }

        // The player is always prepared with the first path, even in split mode; playButton2 swaps
        // in the second file on demand.
        initPlayer();

        setupAdContainer();

    }

    /**
     * Does nothing if a player already exists. It requests transient music focus, builds the
     * player, attaches the looping listener and the view, and prepares the first file without
     * starting it. The start comes later from loadInterstitialAd or a play button.
     */
    public void initPlayer() {
        if (player == null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager
                    .AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
            // Errors while building or preparing the source are printed and swallowed, which
            // leaves the player created but without media.
            try {
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(playPath),
                        dataSourceFactory, new DefaultExtractorsFactory(), null, null);
                player.prepare(videoSource);
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(playPath);
                mediaExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after initViews, since every listener uses views found there, and the play buttons
     * also use player and dataSourceFactory.
     */
    public void setClickListeners() {

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPath != null) {
                    try {
                        String type = MediaFileUtils.getFileExtension(playPath);
                        if (type.equals("avi") || type.equals("flv")) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(playPath))
                                    : FileProvider.getUriForFile(PlayPreviewActivity.this, MediaFileUtils.authority,
                                    new File(playPath)), "video/*");
                            startActivity(intent);
                            finish();
                        } else {
                            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(playPath),
                                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
                            // Preparing with a new source replaces whatever was loaded, so each
                            // press restarts the chosen file from the beginning. In split mode the
                            // two buttons alternate the one player between the files.
                            player.prepare(videoSource);
                            mediaExtractor = new MediaExtractor();
                            mediaExtractor.setDataSource(playPath);
                            mediaExtractor.release();
                            if (player != null) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPath2 != null) {
                    try {
                        String type = MediaFileUtils.getFileExtension(playPath2);
                        // Same routing as the first button, applied to the second path.
                        if (type.equals("avi") || type.equals("flv")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(playPath2))
                                    : FileProvider.getUriForFile(PlayPreviewActivity.this, MediaFileUtils.authority,
                                    new File(playPath2)), "video/*");
                            startActivity(intent);
                            finish();
                        } else {
                            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(playPath2),
                                    dataSourceFactory, new DefaultExtractorsFactory(), null, null);
                            player.prepare(videoSource);
                            mediaExtractor = new MediaExtractor();
                            mediaExtractor.setDataSource(playPath2);
                            mediaExtractor.release();
                            if (player != null) {
                                player.setPlayWhenReady(true);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Routed through onBackPressed so the player is released as well.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share failures are swallowed, and nothing happens when the path was never set.
                try {
                    if (playPath != null) {
                        MediaFileUtils.shareVideo(PlayPreviewActivity.this, playPath);
                    }
                } catch (Exception e) {

                }

            }
        });

        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (playPath2 != null) {
                        MediaFileUtils.shareVideo(PlayPreviewActivity.this, playPath2);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first. Releasing here drops the player and audio focus
        // before onDestroy, whose own releasePlayer then finds player null.
        super.onBackPressed();
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before setContentView so loadInterstitialAd can attach its callback to this
        // object.
        interstitialAd = VideoAllInOneApplication.getInterstitialAd();

        setContentView(R.layout.activity_play_now);
        if (getIntent().getExtras() != null) {
            // With splitVideo, two paths and durations are read; any other value reads one. Without
            // extras, both paths stay null and the play and share buttons do nothing.
            mediaType = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            try {
                // A null mode throws here and is caught, leaving both paths null.
                if (mediaType.equals(IntentExtraKeys.splitVideo)) {
                    // two videos to preview
                    playPath = getIntent().getStringExtra("play_path");
                    playPath2 = getIntent().getStringExtra("play_path_1");
                    duration = getIntent().getStringExtra("video_duration");
                    duration2 = getIntent().getStringExtra("video_duration_2");

                } else {
                    //else usual case
                    playPath = getIntent().getStringExtra("play_path");
                    duration = getIntent().getStringExtra("video_duration");
                }
            } catch (Exception e) {

            }
        }

        // Must follow the extras read above.
        initViews();

        // Runs after initViews so the player exists, and before showInterstitialAd so the
        // callbacks are registered when the ad appears.
        loadInterstitialAd();

        VideoAllInOneApplication.showInterstitialAd(this);

        setClickListeners();

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed, then the player and audio focus are released if onBackPressed
        // has not already done so.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Only onPlayerStateChanged does any work; the other callbacks are empty overrides.
     */
    class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback ended: restart from the beginning
            if (playbackState == Player.STATE_ENDED) {
                // Seeking to 0 with playWhenReady true starts the file again. Each time it
                // finishes, STATE_ENDED comes back here, so it loops until paused or released.
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }
    }
}
