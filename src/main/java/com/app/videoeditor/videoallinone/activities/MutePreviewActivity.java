/*
 * Previews one video for a chosen edit operation, shapes the screen for that operation, and passes
 * the user's settings on to ProgressActivity. onCreate reads the edit mode and video from the
 * intent, then calls setupViews, setupPlayer, setupListeners and showSaveDialog in that order.
 * setupViews creates the audio manager, bandwidth meter and data source factory that setupPlayer
 * uses, and the mute button shows the dialog that showSaveDialog built. The player, playWhenReady,
 * the committed seekbar range and the selected option indices are fields shared by the lifecycle
 * methods, the listeners and the dialog's OK handler, which copies them into intent extras.
 */
package com.app.videoeditor.videoallinone.activities;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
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
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import app.ui.adapter.FrameAdapter;
import app.ui.adapter.OutputFormatAdapter;
import app.ui.listener.BackgroundSelectListener;
import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;

/**
 * Implements BackgroundSelectListener so that both the reverse-option adapter and the split-frame
 * adapter report taps to onPositionSelected on this activity.
 */
public class MutePreviewActivity extends AppCompatActivity implements BackgroundSelectListener {

    private RelativeLayout muteButton;
    private SimpleExoPlayer player;
    private VideoItem videoItem;
    private String editMode;
    /**
     * Whether playback should run. It starts true in setupViews, is cleared when audio focus is
     * lost, and is copied from the player in releasePlayer so the state survives a release.
     */
    private boolean playWhenReady;
    private AudioManager audioManager;
    private SimpleExoPlayerView playerView;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
    private AdView adView;
    private FrameLayout adContainer;
    private VideoAllInOneRangeSeekbar rangeSeekbar;
    private VideoAllInOneTextView minValueText, maxValueText, titleText;
    private LinearLayout rangeSelectLayout;
    private Dialog saveDialog;
    private ImageView backArrow;
    /**
     * Last range committed by the seekbar's final-value listener, in milliseconds. A rangeEndMs of
     * 0 means no range has been committed yet, and the change listener checks for that before
     * seeking to the end point.
     */
    long rangeStartMs = 0, rangeEndMs = 0;
    private VideoAllInOneTextView buttonText;
    private String videoType = "";
    LinearLayout reverseSettingLayout;
    RecyclerView reverseOptionRecycler;
    /**
     * Index into the three reverse options built in setupReverseOptions. It stays 0, the first
     * option, unless the user taps another.
     */
    int selectedReverseOption = 0;
    private OutputFormatAdapter reverseOptionAdapter;
    LinearLayout splitSettingLayout;
    RecyclerView frameRecycler;
    private FrameAdapter frameAdapter;
    /**
     * Index into splitFrameIcons, set from adapter positions and sent as split_selected_frame. It
     * defaults to 0, the first frame.
     */
    int selectedSplitFrame = 0;
    /**
     * Eight frame icons. FrameAdapter shows them in this order, so an adapter position is also an
     * index into this array.
     */
    int[] splitFrameIcons = {R.drawable.ic_horizontal_split, R.drawable.ic_verical_split, R.drawable.ic_three_horizontal, R.drawable.ic_three_vertical,
            R.drawable.ic_zigzag_4, R.drawable.ic_zigzag_3, R.drawable.ic_zigzag_1, R.drawable.ic_zigzag_2};

    /**
     * Must run before setupPlayer, because it creates audioManager, bandwidthMeter and
     * mediaDataSourceFactory, which setupPlayer reads. It also finds every view and sets up the
     * panel for the current mode.
     */
    @SuppressLint("WrongConstant")
    private void setupViews() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playWhenReady = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed as the transfer listener so reads through this factory
        // feed its estimate. The cast works because DefaultBandwidthMeter implements
        // TransferListener.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        buttonText = (VideoAllInOneTextView) findViewById(R.id.button_text);
        splitSettingLayout = findViewById(R.id.split_screen_setting_linear);
        frameRecycler = findViewById(R.id.frame_recyceler);
        muteButton = findViewById(R.id.mute_btn);
        backArrow = findViewById(R.id.back_arrow);
        rangeSelectLayout = findViewById(R.id.range_select_linear);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        titleText = findViewById(R.id.toolbar_title);
        reverseSettingLayout = findViewById(R.id.reverse_setting_linear);
        reverseOptionRecycler = findViewById(R.id.reverse_option_recycle);


        // The seekbar spans the video duration in milliseconds, the same unit the listeners seek
        // with and divide by 1000 for display. For example, a 65000 ms clip gives a range of 0 to
        // 65000. Without a video item it falls back to 0 to 100.
        rangeSeekbar.setMinValue(0);
        if (videoItem != null) {
            rangeSeekbar.setMaxValue(videoItem.getDuration());
        } else {
            rangeSeekbar.setMaxValue(100);
        }

        // matches compares the whole mode string with the constant read as a regular expression.
        // Only the first matching branch applies, and a mode that matches none keeps the layout's
        // default titles.
        if (editMode.matches(IntentExtraKeys.MUTE_MODE)) {
            titleText.setText(getResources().getString(R.string.mute));
            buttonText.setText(getResources().getString(R.string.mute));
            // Range selection is hidden for mkv files. If the extension lookup throws, for example
            // when there is no video item, the exception is swallowed and the layout keeps its
            // default visibility.
            try {
                if (MediaFileUtils.getFileExtension(videoItem.getVideopath()).equals("mkv")) {
                    rangeSelectLayout.setVisibility(View.GONE);
                } else {
                    rangeSelectLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }

        } else if (editMode.matches(IntentExtraKeys.THUMBNAIL_MODE)) {
            titleText.setText(getResources().getString(R.string.video_thumbnail));
            buttonText.setText(getResources().getString(R.string.video_thumbnail));
        } else if (editMode.matches(IntentExtraKeys.JOIN_VIDEO_MODE)) {
            titleText.setText(getResources().getString(R.string.combine_video));
            buttonText.setText(getResources().getString(R.string.combine_video));
        } else if (editMode.matches(IntentExtraKeys.MIRROR_MODE)) {
            titleText.setText(getResources().getString(R.string.mirror_effect));
            buttonText.setText(getResources().getString(R.string.mirror_effect));
        } else if (editMode.matches(IntentExtraKeys.REVERSE_MODE)) {
            titleText.setText(getResources().getString(R.string.reverse_video));
            buttonText.setText(getResources().getString(R.string.reverse_video));
            // Only reverse mode shows this settings panel and fills its option list. In every
            // other mode the panel keeps its layout visibility.
            reverseSettingLayout.setVisibility(View.VISIBLE);
            setupReverseOptions();
        } else if (editMode.matches(IntentExtraKeys.BLACK_WHITE_MODE)) {
            titleText.setText(getResources().getString(R.string.black_white));
            buttonText.setText(getResources().getString(R.string.black_white));
        } else if (editMode.matches(IntentExtraKeys.COMPRESS_VIDEO_MODE)) {
            titleText.setText(getResources().getString(R.string.compress_video));
            buttonText.setText(getResources().getString(R.string.compress_video));
        } else if (editMode.matches(IntentExtraKeys.SPLIT_SCREEN_MODE)) {
            titleText.setText(getResources().getString(R.string.split_screen_video));
            buttonText.setText(getResources().getString(R.string.split_screen_video));
            // Only split-screen mode shows the frame panel and builds the frame list.
            splitSettingLayout.setVisibility(View.VISIBLE);
            setupFrameList();
        }
        // Runs in every mode, after the mode-specific setup.
        setupAdView();
    }

    /**
     * Reacts only to state changes. The other callbacks are empty.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Asks again for transient focus whenever playback is set to start, for example when
            // the user presses play after focus was lost.
            if (playWhenReady) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When playback ends, the player rewinds to 0 and pauses, so the next press of play
            // replays from the start.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }

    /**
     * The null check keeps a second call from building another player. If any step of building the
     * player throws, the method returns at once and skips the extractor step below.
     */
    private void setupPlayer() {
        if (player == null) {
            try {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                playerView = findViewById(R.id.player_view);
                playerView.requestFocus();
                AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                // built but not handed to the player, which gets a default selector below
                new DefaultTrackSelector(adaptiveTrackSelection);
                player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
                player.addListener(new PlayerEventListener());
                playerView.setPlayer(player);
                player.setPlayWhenReady(playWhenReady);
                // The path is parsed as a Uri and read through the shared data source factory. The
                // handler and event listener are null, so no load events are reported here.
                player.prepare(new ExtractorMediaSource(Uri.parse(videoItem.getVideopath()), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null));
            } catch (Exception e) {
                return;
            }

            // The extractor opens the path and is released right away. A failure in setDataSource
            // is only printed, and release still runs.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoItem.getVideopath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    /**
     * Saves playWhenReady before releasing, so a later setupPlayer starts in the same play or
     * pause state. Setting player to null makes a second call, such as onDestroy after
     * onBackPressed, do nothing.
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

    @Override
    public void onBackPressed() {
        // Frees the player before the activity finishes. When onDestroy later calls releasePlayer,
        // it finds the player already null.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mute_preview);
        // The extras are read only when the intent carries any. video_type is read only in join
        // mode, and the OK handler forwards it only in that mode.
        if (getIntent().getExtras() != null) {
            editMode = getIntent().getStringExtra(IntentExtraKeys.KEY_EDIT_MODE);
            videoItem = getIntent().getParcelableExtra("video");
            if (editMode.equals(IntentExtraKeys.JOIN_VIDEO_MODE)) {
                videoType = getIntent().getStringExtra("video_type");
            }
        }
        // This order matters. Views and player dependencies come first, then the player, then the
        // listeners that use both, then the dialog the mute button shows.
        setupViews();
        setupPlayer();
        setupListeners();
        // Builds the save dialog without showing it. The mute button's click shows it later.
        showSaveDialog();
        // An interstitial is shown only when the application says ads are enabled.
        if (VideoAllInOneApplication.shouldShowAds(this))
            VideoAllInOneApplication.showInterstitialAd(this);
    }

    private void setupListeners() {
        // The values are cast to Long, so the seekbar must report Long values. The text shows
        // seconds (ms / 1000). A seek to the start happens when the start differs from the
        // committed start, and a seek to the end happens only once a range has been committed and
        // the end differs. For example, after committing 2000 to 8000, dragging the end to 9000
        // seeks to 9000 and leaves the start alone.
        rangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            @Override
            public void onRangePointChanged(Number min, Number max) {
                long startMs, endMs;
                startMs = (Long) min;
                endMs = (Long) max;
                minValueText.setText(MediaFileUtils.formatDuration(MutePreviewActivity.this, startMs / 1000));
                maxValueText.setText(MediaFileUtils.formatDuration(MutePreviewActivity.this, endMs / 1000));
                if (rangeStartMs != startMs) {
                    player.seekTo(startMs);
                }
                if (rangeEndMs != 0 && rangeEndMs != endMs) {
                    player.seekTo(endMs);
                }
            }
        });

        // Stores the range when the drag finishes. These values are the reference that the change
        // listener above compares against.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                rangeStartMs = (Long) minValue;
                rangeEndMs = (Long) maxValue;
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pauses playback before showing the dialog, so the video does not keep playing behind it.
        // saveDialog is already built in onCreate.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.setPlayWhenReady(false);
                saveDialog.show();
            }
        });

    }

    /**
     * The whole ad section is hidden when ads are off or no banner is created. removeAllViews
     * clears the container first, so it holds only one banner.
     */
    private void setupAdView() {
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is destroyed before the player is released. The null checks cover the case where
        // no banner was created.
        if (adView != null) adView.destroy();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner together with playback. onResume resumes the banner but does not
        // restart playback.
        if (adView != null) adView.pause();
        // onPause only pauses. The player is released on back navigation or when the activity is
        // destroyed.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * On a transient or permanent loss of focus, playback pauses and playWhenReady is cleared, so
     * releasePlayer keeps the paused state. Focus gains are ignored, so playback never resumes on
     * its own.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    playWhenReady = false;
                }
            }
        }
    }

    /**
     * Horizontal list of the split frames. The adapter reports taps to this activity, which stores
     * them in selectedSplitFrame.
     */
    private void setupFrameList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(linearLayoutManager);
        frameRecycler.setHasFixedSize(true);
        frameAdapter = new FrameAdapter(this, splitFrameIcons);
        frameAdapter.setListener(this);
        frameRecycler.setAdapter(frameAdapter);
    }

    /**
     * Builds the three reverse options. Their positions 0 to 2 become selectedReverseOption. Any
     * exception is swallowed, and the list is then left without an adapter.
     */
    private void setupReverseOptions() {
        try {
            ArrayList<String> optionsList = new ArrayList<>();
            optionsList.add(getResources().getString(R.string.reverse_option_1));
            optionsList.add(getResources().getString(R.string.reverse_option_2));
            optionsList.add(getResources().getString(R.string.reverse_option_3));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            reverseOptionRecycler.setLayoutManager(linearLayoutManager);
            reverseOptionRecycler.setHasFixedSize(true);
            reverseOptionAdapter = new OutputFormatAdapter(optionsList, this);
            reverseOptionAdapter.setListener(this);
            reverseOptionRecycler.setAdapter(reverseOptionAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * Built once from onCreate and reused each time it is shown. The file name is prefilled with
     * the video title minus its extension. If that fails, the field is left as the layout sets it.
     */
    public void showSaveDialog() {
        saveDialog = new Dialog(this, R.style.Dialog);
        saveDialog.setContentView(R.layout.save_file_new_dialog);
        saveDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final VideoAllInOneEditText fileNameInput = (VideoAllInOneEditText) saveDialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okButton = (VideoAllInOneTextView) saveDialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = (VideoAllInOneTextView) saveDialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorText = (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);

        try {
            fileNameInput.setText(MediaFileUtils.getNameWithoutExtension(videoItem.getVideotitle()));

        } catch (Exception e) {

        }

        ImageView convertImage = saveDialog.findViewById(R.id.convert_image);
        // Chooses the dialog icon for the same modes that setupViews handles. An unmatched mode
        // leaves the layout's image.
        if (editMode.matches(IntentExtraKeys.MUTE_MODE)) {
            convertImage.setImageResource(R.drawable.ic_mute);

        } else if (editMode.matches(IntentExtraKeys.THUMBNAIL_MODE)) {
            convertImage.setImageResource(R.drawable.ic_videothumb);
        } else if (editMode.matches(IntentExtraKeys.JOIN_VIDEO_MODE)) {
            convertImage.setImageResource(R.drawable.ic_joinvideo);
        } else if (editMode.matches(IntentExtraKeys.MIRROR_MODE)) {
            convertImage.setImageResource(R.drawable.ic_mirroreffect);
        } else if (editMode.matches(IntentExtraKeys.REVERSE_MODE)) {
            convertImage.setImageResource(R.drawable.ic_reverse);
        } else if (editMode.matches(IntentExtraKeys.BLACK_WHITE_MODE)) {
            convertImage.setImageResource(R.drawable.ic_blackwhite);
        } else if (editMode.matches(IntentExtraKeys.COMPRESS_VIDEO_MODE)) {
            convertImage.setImageResource(R.drawable.ic_compress_video);
        } else if (editMode.matches(IntentExtraKeys.SPLIT_SCREEN_MODE)) {
            convertImage.setImageResource(R.drawable.ic_split_screen_video);
        }

        ImageView cancelImage = (ImageView) saveDialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
            }
        });

        // An empty name shows the error text, and clearTextOnInput wires the field to it. Any
        // other name closes the dialog and starts ProgressActivity with the path, name and
        // duration. This activity stays open, so pressing back returns to the preview.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fileNameInput.getText().toString().isEmpty()) {
                    saveDialog.dismiss();
                    Intent intent = new Intent(MutePreviewActivity.this, ProgressActivity.class);
                    intent.putExtra("file_path", videoItem.getVideopath());
                    intent.putExtra("file_name", fileNameInput.getText().toString());
                    intent.putExtra("video_duration", videoItem.getDuration());
                    // Only the extras for the current mode are added. Mute mode sends the selected
                    // seekbar values in milliseconds as ints, for example 2000 and 8000.
                    if (editMode.matches(IntentExtraKeys.JOIN_VIDEO_MODE)) {
                        intent.putExtra("video_type", videoType);
                    } else if (editMode.equals(IntentExtraKeys.MUTE_MODE)) {
                        intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                        intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                    } else if (editMode.equals(IntentExtraKeys.REVERSE_MODE)) {
                        intent.putExtra("reverse_selected_option", selectedReverseOption);
                    } else if (editMode.equals(IntentExtraKeys.SPLIT_SCREEN_MODE)) {
                        intent.putExtra("split_selected_frame", selectedSplitFrame);
                    }

                    // The edit mode is always sent, so ProgressActivity knows which operation to
                    // run and which of the mode extras to read.
                    intent.putExtra(IntentExtraKeys.KEY_EDIT_MODE, editMode);
                    startActivity(intent);
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameInput, errorText);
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

    /**
     * Stores the tapped position only in reverse or split-screen mode. In any other mode the
     * position is ignored.
     */
    @Override
    public void onPositionSelected(int position) {
        if (editMode.matches(IntentExtraKeys.REVERSE_MODE)) {
            selectedReverseOption = position;
        } else if (editMode.matches(IntentExtraKeys.SPLIT_SCREEN_MODE)) {
            selectedSplitFrame = position;
        }
    }
}
