/*
 * Plays a chosen video in an ExoPlayer preview, lets the user pick an output format, and then asks
 * for a file name before starting ProgressActivity with those choices. onCreate reads a mode
 * string and a VideoItem from the launching intent, then runs initViews, initPlayer and
 * setupListeners in that order, because each step uses fields the one before it set. The mode
 * decides whether the grid offers video or audio containers and whether the trim-range row is
 * shown. In audio mode the range selected on the seekbar is passed on as well. The adapter
 * callback, the seekbar listeners and the audio-focus listener all share the activity's fields:
 * outputFormat, the committed range, and the player with its playWhenReady flag.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import app.ui.adapter.FormatAdapter;
import app.ui.listener.ImageSelectListener;
import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
import com.app.videoeditor.videoallinone.model.VideoItem;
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

import java.util.ArrayList;

/**
 * FormatAdapter reports the chosen format back to this activity through the ImageSelectListener
 * callback onItemSelected.
 */
public class ConvertPreviewActivity extends AppCompatActivity implements ImageSelectListener {

    private ImageView backArrow;

    private RecyclerView outputFormatList;
    private FormatAdapter formatAdapter;

    private VideoAllInOneTextView buttonText, maxValueText, minValueText, formatTypeText, toolbarTitle;
    private RelativeLayout cutNowLayout;

    /**
     * Starts as an empty string rather than null, because the save button calls isEmpty on it to
     * decide whether a format has been picked.
     */
    private String outputFormat = "";

    //ExoPlayer
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayerView playerView;
    /**
     * initViews sets this to true. releasePlayer copies the player's current flag into it, and the
     * focus listener clears it on focus loss, so any player built later by initPlayer starts in
     * that saved state.
     */
    private boolean playWhenReady;
    private VideoAllInOneRangeSeekbar rangeSeekbar;
    private LinearLayout rangeSelectLayout;
    private AudioManager audioManager;
    /**
     * The same instance goes to every requestAudioFocus call and to abandonAudioFocus in
     * onDestroy. AudioManager matches focus by listener, so this field must not be swapped for a
     * new object.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    /**
     * These hold the last range the seekbar committed, in milliseconds, as set by onFinalValue.
     * onRangePointChanged compares them with the live thumbs to tell which thumb moved. An
     * endPosition of 0 means no range has been committed yet.
     */
    private long startPosition = 0;
    private long endPosition = 0;
    /**
     * A value equal to IntentExtraKeys.fromConvert selects video-to-video conversion; any other
     * value selects video-to-audio.
     */
    private String conversionMode;

    private FrameLayout adContainer;
    private AdView adView;
    private VideoItem videoItem;

    /**
     * setContentView must have run and conversionMode and videoItem must be set before this
     * method, since it reads both. It also creates the audio manager and the data source factory
     * that initPlayer relies on.
     */
    private void initViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // bandwidthMeter is passed in as the TransferListener, so it observes every transfer from
        // sources built by this factory.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        buttonText = (VideoAllInOneTextView) findViewById(R.id.button_text);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        outputFormatList = (RecyclerView) findViewById(R.id.output_format_recycle);

        formatTypeText = (VideoAllInOneTextView) findViewById(R.id.formate_type);
        rangeSeekbar = (VideoAllInOneRangeSeekbar) findViewById(R.id.ranageseekbar);

        maxValueText = (VideoAllInOneTextView) findViewById(R.id.max_value);
        minValueText = (VideoAllInOneTextView) findViewById(R.id.min_value);

        toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
        rangeSelectLayout = (LinearLayout) findViewById(R.id.range_select_linear);

        // The label shows the source file's own extension as its current format.
        if (videoItem != null)
            formatTypeText.setText(MediaFileUtils.getFileExtension(videoItem.getVideopath()));

        // This call must come after outputFormatList is looked up. setupFormatList swallows its
        // exceptions, so a missing view would only leave the grid empty.
        setupFormatList();

        // Convert mode hides the range row because the whole video is converted. The audio mode
        // shows the row so a segment can be chosen.
        if (conversionMode.matches(IntentExtraKeys.fromConvert)) {
            buttonText.setText(getResources().getString(R.string.convert));
            rangeSelectLayout.setVisibility(View.GONE);
            toolbarTitle.setText(getResources().getString(R.string.convert));
        } else {
            toolbarTitle.setText(getResources().getString(R.string.video_to_audio));
            buttonText.setText(getResources().getString(R.string.video_to_audio));
            rangeSelectLayout.setVisibility(View.VISIBLE);
        }

        // The seekbar spans 0 to the video duration in ms. For example, a duration of 95000 gives
        // a max label of formatDuration(95), the same division by 1000 that the thumb listener
        // uses.
        rangeSeekbar.setMinValue(0f);
        try{
            rangeSeekbar.setMaxValue(videoItem.duration);
        }catch (Exception e){}
        maxValueText.setText(MediaFileUtils.formatDuration(this, videoItem.duration / 1000));

        //initAds
        initAds();
    }

    /**
     * The player == null guard keeps repeated calls from building a second instance. Any exception
     * during setup is swallowed and can leave player null, which is why every other use of player
     * checks for null first.
     */
    private void initPlayer() {

        if (player == null) {


            try {

                // Transient focus is requested before playback begins, so other apps pause their
                // audio during the preview. onPlayerStateChanged repeats this request whenever
                // play is set.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
                playerView.requestFocus();
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                new DefaultTrackSelector(trackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(this,
                        new DefaultTrackSelector(),
                        new DefaultLoadControl());
                player.addListener(new PlayerEventListener());
                playerView.setPlayer(player);
                // The flag is set before prepare, so playback starts as soon as the source becomes
                // ready.
                player.setPlayWhenReady(playWhenReady);

                ExtractorMediaSource mediaSource = new ExtractorMediaSource(
                        Uri.parse(videoItem.getVideopath()),
                        dataSourceFactory,
                        new DefaultExtractorsFactory(),
                        null,
                        null);

                player.prepare(mediaSource);

                // A failure in setDataSource is only logged, and release still runs on the
                // extractor in both cases.
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(videoItem.getVideopath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                extractor.release();

            } catch (Exception e) {
            }
        }
    }

    /**
     * A banner goes into addlayout only when ads are enabled and createBannerAd returns a view. In
     * every other case the whole add_linear row is hidden so it takes no space.
     */
    private void initAds() {
        adContainer = (FrameLayout) findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.shouldShowAds(this)) {

            adView = VideoAllInOneApplication.createBannerAd(this);
            if (adView != null) {
                // Clearing the container first ensures it holds exactly one banner.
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
     * This uses views found in initViews, so it must run after initViews.
     */
    private void setupListeners() {

        rangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            @Override
            public void onRangePointChanged(Number minPoint, Number maxPoint) {
                try {
                    // The casts need the seekbar to pass Long values. Any exception here,
                    // including a failed cast, is swallowed and leaves the labels as they were.
                    long minPos = (long) minPoint;
                    long maxPos = (long) maxPoint;

                    minValueText.setText(MediaFileUtils.formatDuration(ConvertPreviewActivity.this, minPos / 1000));
                    maxValueText.setText(MediaFileUtils.formatDuration(ConvertPreviewActivity.this, maxPos / 1000));

                    // A min thumb that differs from startPosition means the start is being
                    // dragged, so the preview seeks there; dragging to 12000 seeks to 12 s. The
                    // end-thumb check is skipped until a first committed range makes endPosition
                    // nonzero.
                    if (startPosition != minPos) {
                        if (player != null)
                            player.seekTo(minPos);
                    }
                    if (endPosition != 0) {
                        if (endPosition != maxPos) {
                            if (player != null)
                                player.seekTo(maxPos);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number minPoint, Number maxPoint) {
                // These values only feed the comparisons in onRangePointChanged. The save dialog
                // reads the range straight from the seekbar instead.
                startPosition = (long) minPoint;
                endPosition = (long) maxPoint;
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // outputFormat stays empty until the adapter reports a selection through
                // onItemSelected. Until then the save dialog cannot open.
                if (!outputFormat.isEmpty()) {
                    if (player != null)
                        player.setPlayWhenReady(false);
                    showSaveDialog();
                } else {
                    MediaFileUtils.showToast(ConvertPreviewActivity.this, getResources().getString(R.string.output_format_error));

                }


            }
        });


    }

    /**
     * The play flag is saved before release, and player is then set to null. That lets every null
     * check skip the released instance and allows initPlayer to build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * The name field is prefilled with the video title plus a timestamp. Playback has already been
     * paused by the caller, and nothing resumes it when the dialog closes.
     */
    public void showSaveDialog() {

        final Dialog dialog = new Dialog(ConvertPreviewActivity.this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameEdit = dialog.findViewById(R.id.file_name);
        final TextView okButton = (VideoAllInOneTextView) dialog.findViewById(R.id.ok_btn);
        final TextView cancelButton = (VideoAllInOneTextView) dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView error = (VideoAllInOneTextView) dialog.findViewById(R.id.error_message_text);
        fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoItem.getVideotitle()));
        ImageView imageView = (ImageView) dialog.findViewById(R.id.convert_image);

        if (conversionMode.equals(IntentExtraKeys.fromConvert)) {
            imageView.setImageResource(R.drawable.ic_convert);
        } else {
            imageView.setImageResource(R.drawable.ic_videotoaudio);
        }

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

                // An empty name keeps the dialog open and shows the error text. clearTextOnInput
                // receives both the field and the error view.
                if (!fileNameEdit.getText().toString().isEmpty()) {
                    dialog.dismiss();

                    if (conversionMode.equals(IntentExtraKeys.fromConvert)) {
                        Intent intent = new Intent(ConvertPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameEdit.getText().toString());
                        intent.putExtra("file_path", videoItem.getVideopath());
                        intent.putExtra("output_format", outputFormat);
                        // Convert mode sends the full length of the video as its duration.
                        intent.putExtra("video_duration", videoItem.getDuration());
                        intent.putExtra(IntentExtraKeys.fromWhereKey, conversionMode);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(ConvertPreviewActivity.this, ProgressActivity.class);
                        intent.putExtra("file_name", fileNameEdit.getText().toString());
                        intent.putExtra("file_path", videoItem.getVideopath());
                        intent.putExtra("output_format", outputFormat);
                        // The duration sent is the width of the selected range after int
                        // truncation. For example, min 5000 and max 20000 give video_duration
                        // 15000, min_value 5000 and max_value 20000.
                        intent.putExtra("video_duration", rangeSeekbar.getSelectedMaxValue().intValue() -  rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                        intent.putExtra(IntentExtraKeys.fromWhereKey, conversionMode);
                        startActivity(intent);

                    }

                } else {
                    error.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameEdit, error);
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

    /**
     * Only onPlayerStateChanged acts on events. Every other callback is either empty or defers to
     * the interface default.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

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
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Focus is requested again each time play is set, for example when the user restarts
            // playback from the player view after focus was lost.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // playback reached the end
            if (playbackState == Player.STATE_ENDED) {
                // Seeking to 0 and then pausing leaves the preview parked at its first frame,
                // ready to replay, instead of sitting in the ended state.
                player.seekTo(0);
                player.setPlayWhenReady(false);

            }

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
     * Each mode offers five choices laid out in a 3-column grid, so they fill two rows of 3 and 2.
     * Any exception here is ignored, and the grid then stays empty, which keeps the save button
     * blocked.
     */
    public void setupFormatList() {
        try {
            ArrayList<String> formatList = new ArrayList<>();
            if (conversionMode.matches(IntentExtraKeys.fromConvert)) {
                formatList.add("mp4");
                formatList.add("avi");
                formatList.add("flv");
                formatList.add("mkv");
                formatList.add("mov");
            } else {
                formatList.add("mp3");
                formatList.add("wav");
                formatList.add("flac");
                formatList.add("m4a");
                formatList.add("aac");
            }
            int numberOfColumns = 3;
            GridLayoutManager mgr = new GridLayoutManager(this, numberOfColumns);
            outputFormatList.setLayoutManager(mgr);
            outputFormatList.setHasFixedSize(true);
            // The adapter receives the source file's extension along with the list. Whatever is
            // selected reaches onItemSelected through setListener.
            formatAdapter = new FormatAdapter(formatList, ConvertPreviewActivity.this, MediaFileUtils.getFileExtension(videoItem.getVideopath()));
            formatAdapter.setListener(this);
            outputFormatList.setAdapter(formatAdapter);
        } catch (Exception ignored) {
        }
    }

    /**
     * The player is released before the activity finishes, so playback stops at once instead of
     * waiting for onDestroy.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();

    }

    /**
     * Without extras the mode becomes an empty string and videoItem stays unset. The three init
     * calls depend on one another in the order they appear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_convert_preview);
        if (getIntent().getExtras() != null) {
            conversionMode = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
            videoItem = getIntent().getParcelableExtra("video");
        } else {
            conversionMode = "";
        }

        initViews();
        initPlayer();
        setupListeners();

        // The interstitial is shown only after the screen and player are set up, and only when ads
        // are enabled.
        if (VideoAllInOneApplication.shouldShowAds(this))
            VideoAllInOneApplication.showInterstitialAd(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView exists only when initAds created a banner.
        if (adView != null)
            adView.destroy();
        // However the screen goes, the player is freed and other apps get their audio back.
        releasePlayer();
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Pausing keeps the player and its buffered source. The player is released only on back or in
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();

        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * Only the banner is resumed here. Video playback stays paused until the user starts it again,
     * and any exception from the super call or the ad is ignored.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            if (adView != null)
                adView.resume();
        } catch (Exception ignored) {

        }
    }

    /**
     * On permanent or transient loss it pauses the player and clears the saved flag, so focus
     * returning does not restart playback. A gain does nothing, and other focus changes reach no
     * case, so nothing happens for them.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        playWhenReady = false;
                    }
                    break;
            }
        }
    }

    /**
     * FormatAdapter calls this when a format is picked, and the last selection wins. Until the
     * first call, the save button only shows an error toast.
     */
    @Override
    public void onItemSelected(String outputFormat) {
        this.outputFormat = outputFormat;
    }


}
