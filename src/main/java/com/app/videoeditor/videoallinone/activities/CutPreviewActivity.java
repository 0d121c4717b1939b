/*
 * Previews a video passed in by intent with ExoPlayer, lets the user pick a time range on a range
 * seekbar, then acts by mode. Cut and omit ask for a file name and hand the range to
 * ProgressActivity. Frame extraction runs FFmpeg asynchronously into a new folder and then offers
 * to open ExtractedFrameActivity. onCreate reads the mode and VideoItem, then calls initViews,
 * initPlayer, setListeners and showSaveDialog in that order, each using fields the earlier steps
 * set. Only the seekbar's final-value listener writes the shared range fields minRange and
 * maxRange; they are in the units of videoInfo.duration and go straight to player.seekTo, which
 * takes milliseconds.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommandBuilder;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the player, the committed range, the mode and the dialogs in fields shared by the
 * listeners, the dialogs and the lifecycle callbacks.
 */
public class CutPreviewActivity extends AppCompatActivity {
  private VideoAllInOneTextView buttonText;
  private VideoAllInOneTextView maxValueText, minValueText, toolbarTitle;
  private SimpleExoPlayer player;
  /**
   * Whether playback should run once the player is ready; releasePlayer saves it back from the
   * player, audio focus loss clears it, and initPlayer applies it.
   */
  private boolean playWhenReady;
  private DataSource.Factory dataSourceFactory;
  private SimpleExoPlayerView playerView;
  private BandwidthMeter bandwidthMeter;
  /**
   * Last committed range from the final-value listener; both at 0 means no range has been
   * committed yet, which the cut button rejects outside omit mode.
   */
  private long minRange = 0, maxRange = 0;
  private VideoAllInOneRangeSeekbar rangeSeekbar;
  private RelativeLayout progressLayout;
  /**
   * Absolute path of the frame folder made by extractFrames; the save-frame dialog's OK button
   * acts only once it is non-empty.
   */
  private String savedFilePath = "";
  private FrameLayout addLayout;
  private AdView adView;
  private String mode;
  private Dialog saveDialog;
  private ImageView backArrow;
  private VideoItem videoInfo;
  private AudioManager audioManager;
  /**
   * Built once with the activity so requestAudioFocus and abandonAudioFocus in onDestroy receive
   * the same listener object.
   */
  private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener();
  private RelativeLayout cutNowLayout;

  //== for ffmpeg interface method===//
  private void executeCommand(String[] complexCommand) {
    try {
      FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
        @Override
        public void apply(long executionId, int returnCode) {
          if (returnCode == Config.RETURN_CODE_SUCCESS) {
            progressLayout.setVisibility(View.GONE);
            try {
              // An exception while building or showing the dialog is swallowed; the progress layer
              // is already hidden by then.
              showSaveFrameDialog();
            } catch (Exception e) {
            }
          }
          else if (returnCode == Config.RETURN_CODE_CANCEL) {
            // process is cancelled
            progressLayout.setVisibility(View.GONE);
          }
          else {
            // error occurred.
            showExtractFailure();
          }
        }
      });
    }
    catch (Exception e) {
      // A run that throws while starting is reported the same way as one that ends with an error
      // code.
      showExtractFailure();
    }
  }


  @SuppressLint("WrongConstant")
  private void initViews() {
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    playWhenReady = true;
    bandwidthMeter = new DefaultBandwidthMeter();
    // The bandwidth meter is passed as the transfer listener, so it observes the data this factory
    // reads for the player.
    dataSourceFactory = new DefaultDataSourceFactory(CutPreviewActivity.this,
        Util.getUserAgent(CutPreviewActivity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
    buttonText = (VideoAllInOneTextView) findViewById(R.id.button_text);
    maxValueText = (VideoAllInOneTextView) findViewById(R.id.max_value);
    minValueText = (VideoAllInOneTextView) findViewById(R.id.min_value);
    rangeSeekbar = (VideoAllInOneRangeSeekbar) findViewById(R.id.ranageseekbar);
    backArrow = (ImageView) findViewById(R.id.back_arrow);
    cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
    progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
    toolbarTitle = (VideoAllInOneTextView) findViewById(R.id.toolbar_title);
    //start range from zero
    rangeSeekbar.setMinValue(0);
    //set max value for seekbar
    if (videoInfo != null)
      rangeSeekbar.setMaxValue(videoInfo.duration);
    else
      rangeSeekbar.setMaxValue(100);

    //show video duration as max value
    try {
      // Duration is divided by 1000 before formatting, e.g. 95000 becomes 95; an exception here,
      // such as a null videoInfo, leaves the layout's default text.
      maxValueText.setText(MediaFileUtils.formatDuration(CutPreviewActivity.this,
          videoInfo.duration / 1000));
    }
    catch (Exception e) {
    }
    // A null mode throws on equals and the catch keeps the default title and button text.
    try {
      if (mode.equals(IntentExtraKeys.cutVideo)) {
        toolbarTitle.setText(getResources().getString(R.string.cut));
        buttonText.setText(getResources().getString(R.string.cut));
      }
      else if (mode.equals(IntentExtraKeys.omitVideo)) {
        toolbarTitle.setText(getResources().getString(R.string.omit));
        buttonText.setText(getResources().getString(R.string.omit));
        rangeSeekbar.setBarColor(getResources().getColor(R.color.colorPrimary));
        rangeSeekbar.setBarHighlightColor(getResources().getColor(R.color.seekbar_clr));
      }
      else if (mode.equals(IntentExtraKeys.extractFrame)) {
        toolbarTitle.setText(getResources().getString(R.string.extract_frame));
        // The frame root directory is created here so that extractFrames can make its per-video
        // folder inside it.
        VideoAllInOneApplication.createDirectory(MediaFileUtils.extractFrameDir);
        buttonText.setText(getResources().getString(R.string.extract_frame));
      }
    }
    catch (Exception e) {
    }
    initAd();
  }

  //initialization of exo-player
  private void initPlayer() {
    try {
      if (player == null) {
        // Transient focus is requested before playback starts so other apps pause their audio.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();
        new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        player = ExoPlayerFactory.newSimpleInstance(CutPreviewActivity.this, new DefaultTrackSelector(),
            new DefaultLoadControl());
        player.addListener(new PlayerEventListener());
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        // Without a VideoItem nothing is prepared and the player stays idle.
        if (videoInfo != null) {
          String videoPath = videoInfo.getVideopath();
          Uri videoUri = Uri.parse(videoPath);
          MediaSource mediaSource =
              new ExtractorMediaSource(videoUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
          player.prepare(mediaSource);
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
          extractor.setDataSource(videoInfo.getVideopath());
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        extractor.release();
      }
    }
    catch (Exception e) {
    }
  }

  // Audio player focus listener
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

  //initiating banner ad
  private void initAd() {
    addLayout = findViewById(R.id.addlayout);
    if (VideoAllInOneApplication.isNetworkAvailable(CutPreviewActivity.this)) {
      adView = VideoAllInOneApplication.createBannerAd(CutPreviewActivity.this);
      if (adView != null) {
        // Clears the container first so it holds exactly this banner.
        addLayout.removeAllViews();
        addLayout.addView(adView);
      }
      else {
        findViewById(R.id.add_linear).setVisibility(View.GONE);
      }
    }
    else {
      findViewById(R.id.add_linear).setVisibility(View.GONE);
    }
  }

  //setting listeners
  private void setListeners() {
    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    // Runs on every move of a thumb: it updates both labels and seeks the preview to the thumb
    // that differs from the committed range. For example, with 2000–8000 committed, dragging the
    // right thumb to 9000 leaves min equal, so only seekTo(9000) runs.
    rangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
      @Override
      public void onRangePointChanged(Number minValue, Number maxValue) {
        // The casts assume the seekbar supplies Long values; any other boxed Number type throws
        // ClassCastException here.
        long min = (long) minValue;
        long max = (long) maxValue;
        // while seekbar values are changing,it restrict to call player again and again.
        minValueText.setText(MediaFileUtils.formatDuration(CutPreviewActivity.this, min / 1000));
        maxValueText.setText(MediaFileUtils.formatDuration(CutPreviewActivity.this, max / 1000));
        if (minRange != min) {
          if (player != null)
            player.seekTo(min);
        }
        // Before the first commit maxRange is 0, so moving the right thumb alone does not seek.
        if (maxRange != 0) {
          if (maxRange != max) {
            if (player != null)
              player.seekTo(max);
          }
        }
      }
    });

    // Commits the range when a drag ends; this is the only place minRange and maxRange change.
    rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
      @Override
      public void onFinalValue(Number minValue, Number maxValue) {
        long min = (long) minValue;
        long max = (long) maxValue;
        minRange = min;
        maxRange = max;
      }
    });

    cutNowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // matches treats the mode as a regular expression; the omit keys are compared as patterns,
        // not with equals.
        if (mode.matches(IntentExtraKeys.omitVideo)) {
          // Omit rejects a range that starts at 0 or ends at the full duration. For example, with
          // a 60000 duration, a range of 0–20000 gives error_omit_start.
          if (minRange == 0) {
            MediaFileUtils.showToast(CutPreviewActivity.this, getResources().getString(R.string.error_omit_start));
          }
          else if (maxRange == videoInfo.getDuration()) {
            MediaFileUtils.showToast(CutPreviewActivity.this, getResources().getString(R.string.error_omit_end));
          }
          else {
            if (player != null)
              player.setPlayWhenReady(false);
            saveDialog.show();
          }
        }
        else {
          // Both values at 0 means the thumbs were never released, so no range has been committed.
          if (maxRange == 0 && minRange == 0) {
            MediaFileUtils.showToast(CutPreviewActivity.this, getResources().getString(R.string.select_range_error));
          }
          else {
            // Frame extraction skips the name dialog: it shows the progress layer, pauses playback
            // and starts FFmpeg at once.
            if (mode.matches(IntentExtraKeys.extractFrame)) {
              progressLayout.setVisibility(View.VISIBLE);
              if (player != null)
                player.setPlayWhenReady(false);
              extractFrames();
            }
            else {
              if (player != null)
                player.setPlayWhenReady(false);
              // saveDialog was built in onCreate by showSaveDialog, so it exists before any click.
              saveDialog.show();
            }
          }
        }
      }
    });
  }

  //releasing exo-player
  private void releasePlayer() {
    if (player != null) {
      playWhenReady = player.getPlayWhenReady();
      player.release();
      player = null;
    }
  }

  /**
   * Only state changes are acted on; the other callbacks are empty.
   */
  class PlayerEventListener implements Player.EventListener {

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
        TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Focus is asked for again each time play is requested, since a focus loss may have paused
      // the player earlier.
      if (playWhenReady) {
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
      }
      // At the end of the video it rewinds to 0, not to the range start, and pauses; the
      // playWhenReady parameter here hides the field of the same name.
      if (playbackState == Player.STATE_ENDED) {
        player.seekTo(0);
        player.setPlayWhenReady(false);
      }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
  }

  //frame extraction failed
  private void showExtractFailure() {
    progressLayout.setVisibility(View.GONE);
    MediaFileUtils.showToast(CutPreviewActivity.this,
        getResources().getString(R.string.fail_message_extract_frame));
  }

  //dialog for filename and other details
  public void showSaveDialog() {
    saveDialog = new Dialog(CutPreviewActivity.this, R.style.Dialog);
    saveDialog.setContentView(R.layout.save_file_new_dialog);
    saveDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    final VideoAllInOneEditText fileNameEdit = saveDialog.findViewById(R.id.file_name);
    final VideoAllInOneTextView okBtn = saveDialog.findViewById(R.id.ok_btn);
    final VideoAllInOneTextView cancelBtn = saveDialog.findViewById(R.id.cancel_btn);
    final VideoAllInOneTextView errorMessageText =
        (VideoAllInOneTextView) saveDialog.findViewById(R.id.error_message_text);

    // The default file name is the video title passed through appendTimestamp.
    fileNameEdit.setText(MediaFileUtils.appendTimestamp(videoInfo.getVideotitle()));
    ImageView convertImage=saveDialog.findViewById(R.id.convert_image);
    if(mode.matches(IntentExtraKeys.cutVideo)){
      convertImage.setImageResource(R.drawable.ic_cut);
    }else if(mode.matches(IntentExtraKeys.omitVideo)){
      convertImage.setImageResource(R.drawable.ic_omitvideo);
    }else if(mode.matches(IntentExtraKeys.extractFrame)){
      convertImage.setImageResource(R.drawable.ic_extractframe);
    }
    ImageView crossImg=saveDialog.findViewById(R.id.cancel_image);
    crossImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveDialog.dismiss();
      }
    });

    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An empty name keeps the dialog open, shows the error text and passes both views to
        // clearTextOnInput.
        if (!fileNameEdit.getText().toString().isEmpty()) {
          saveDialog.dismiss();
          // ProgressActivity gets the name, range, source path, duration and mode; this activity
          // is not finished and stays on the back stack.
          Intent i = new Intent(CutPreviewActivity.this, ProgressActivity.class);
          i.putExtra("file_name", fileNameEdit.getText().toString());
          i.putExtra("min_range", minRange);
          i.putExtra("max_range", maxRange);
          i.putExtra("file_path", videoInfo.getVideopath());
          i.putExtra("video_duration", videoInfo.getDuration());
          i.putExtra(IntentExtraKeys.fromWhereKey, mode);
          startActivity(i);
        }
        else {
          errorMessageText.setVisibility(View.VISIBLE);
          MediaFileUtils.clearTextOnInput(fileNameEdit, errorMessageText);
        }
      }
    });
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveDialog.dismiss();
      }
    });
  }

  //dialog when user click back button during processing of frame
  public void showCancelDialog(String message, File outFile) {
    final Dialog permissionAlert = new Dialog(CutPreviewActivity.this,
        R.style.Dialog);
    permissionAlert.setContentView(R.layout.permission_alert);
    permissionAlert.setCanceledOnTouchOutside(false);
    permissionAlert.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    VideoAllInOneTextView messageText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.message_text);
    VideoAllInOneTextView okText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.ok_text);
    VideoAllInOneTextView cancelText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.cancel_text);
    okText.setText(getResources().getString(R.string.yes));
    cancelText.setText(getResources().getString(R.string.no));
    ((ImageView) permissionAlert.findViewById(R.id.cancel_image))
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            permissionAlert.dismiss();
          }
        });
    cancelText.setVisibility(View.VISIBLE);
    messageText.setText(message);
    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        permissionAlert.dismiss();
      }
    });
    okText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        permissionAlert.dismiss();
        FFmpeg.cancel();
        if (outFile != null) {
          if (outFile.exists()) {
            // outFile is the frame folder: its frames go first, since File.delete fails on a
            // non-empty directory.
            File[] frames = outFile.listFiles();
            if (frames != null) {
              for (File frame : frames) {
                frame.delete();
              }
            }
            outFile.delete();
          }
        }
        // The activity finishes directly; the player is then released in onDestroy.
        finish();
      }
    });
    permissionAlert.show();
  }

  //dialog for saving frame
  public void showSaveFrameDialog() {
    final Dialog permissionAlert = new Dialog(CutPreviewActivity.this,
        R.style.Dialog);
    permissionAlert.setContentView(R.layout.permission_alert);
    permissionAlert.setCanceledOnTouchOutside(false);
    permissionAlert.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    VideoAllInOneTextView messageText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.message_text);
    VideoAllInOneTextView okText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.ok_text);
    VideoAllInOneTextView cancelText = (VideoAllInOneTextView) permissionAlert.findViewById(R.id.cancel_text);
    okText.setText(getResources().getString(R.string.ok));
    cancelText.setText(getResources().getString(R.string.cancel));
    cancelText.setVisibility(View.VISIBLE);
    messageText.setText(getResources().getString(R.string.file_save_extract_frame));
    cancelText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        permissionAlert.dismiss();
      }
    });
    okText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!savedFilePath.isEmpty()) {
          permissionAlert.dismiss();
          Intent intent = new Intent(CutPreviewActivity.this, ExtractedFrameActivity.class);
          intent.putExtra("save_file_path", savedFilePath);
          intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
          startActivity(intent);
        }
      }
    });
    permissionAlert.show();
  }

  //for extracting frame from media
  public void extractFrames() {
    File framesDir = new File(MediaFileUtils.extractFrameDir);
    File folder = new File(framesDir, videoInfo.getVideotitle());
    int i = 0;
    while (folder.exists()) {
      i++;
      folder = new File(framesDir, videoInfo.getVideotitle() + "(" + i + ")");
    }
    folder.mkdir();
    // Stored before FFmpeg starts, so that a cancel from onBackPressed can delete this folder.
    savedFilePath = folder.getAbsolutePath();
    // %03d is FFmpeg's image-sequence pattern, so frames are written as extract_frame001.jpg,
    // extract_frame002.jpg and so on.
    File outputFile = new File(folder, "extract_frame" + "%03d" + ".jpg");
    // Passes the start and the length, not the end: a range of 2000–8000 gives start 2000 and
    // length 6000.
    String[] commandArray = FfmpegCommandBuilder.buildExtractFrameArgs(
        videoInfo.videopath,
        minRange,
        maxRange - minRange,
        outputFile.getAbsolutePath());
    executeCommand(commandArray);
  }

  //on back button clicked release player

  @Override
  public void onBackPressed() {
    // While any FFmpeg run is listed, back asks whether to cancel it and names the frame folder
    // for deletion; otherwise it releases the player and goes back. Any exception falls back to
    // the plain back action.
    try {
      List<FFmpegExecution> executions = FFmpeg.listExecutions();
      if (executions != null && executions.size() != 0) {
        showCancelDialog(getResources().getString(R.string.cancel_process_alert), new File(savedFilePath));
      }
      else {
        releasePlayer();
        super.onBackPressed();
      }
    }
    catch (Exception e) {
      releasePlayer();
      super.onBackPressed();
    }
  }

  //for life cycle of activity (onCreate,onDestroy)//
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: the extras must be read before initViews uses mode and duration,
    // initViews must run before initPlayer uses audioManager and the data source factory, and
    // showSaveDialog must build saveDialog before the cut button can show it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_show_cut_preview);
    if (getIntent().getExtras() != null) {
      mode = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
      videoInfo = getIntent().getParcelableExtra("video");
    }
    initViews();
    initPlayer();
    setListeners();
    showSaveDialog();
    // The interstitial is only requested when the network is available.
    if (VideoAllInOneApplication.isNetworkAvailable(CutPreviewActivity.this)) {
      VideoAllInOneApplication.showInterstitialAd(CutPreviewActivity.this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The banner is destroyed with the activity.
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
    if (player != null) {
      // Playback is only paused here, not released. The player is released on back navigation
      // and in onDestroy.
      player.setPlayWhenReady(false);
    }
    // The banner is paused with the activity and resumed in onResume.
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
