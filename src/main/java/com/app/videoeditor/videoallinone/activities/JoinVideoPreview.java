/*
 * Gathers the clips for one combined video, checks them against the layout chosen by the caller,
 * and hands them to ProgressActivity. The "video_type" extra decides how many clips the layout
 * takes: four for "4" and the fourCombine keys, three for "3" and the three-way splits, and two
 * for "2horizontal" and "2vertical". Each clip comes back from JoinVideoActivity and is accepted
 * only if it matches the first clip's file extension and frame size. onItemCancel edits the same
 * list when a row is removed. The combine button opens a naming dialog, and that dialog starts
 * processing.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SelectedVideoAdapter2;
import app.ui.listener.ColorSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class JoinVideoPreview extends AppCompatActivity
    implements ColorSelectListener {
  private Bundle extras;
  private RecyclerView recyclerView;
  private LinearLayout addVideoLayout;
  private VideoAllInOneTextView toolbarTitle, addedText;
  private RelativeLayout combineVideoButton, cancelLayout;
  /**
   * Request code passed to startActivityForResult by every add branch and matched in
   * onActivityResult.
   */
  private final int videoPickRequest = 741;
  /**
   * Clips in the order they were accepted; index 0 is the reference for every format and
   * resolution check, and the whole list is sent to ProgressActivity.
   */
  private ArrayList<VideoItem> selectedVideos = new ArrayList<>();
  private SelectedVideoAdapter2 adapter;
  private ImageView backArrow;
  /**
   * Read once in onCreate; a value outside the listed layouts makes both the add and the combine
   * buttons do nothing.
   */
  private String videoType;
  private AdView adView;
  FrameLayout adContainer;

  /**
   * Compares the extensions returned by MediaFileUtils.getFileExtension for the new path and for
   * the first clip, so a first clip ending in mp4 rejects a new one ending in mov. An empty list
   * returns true, so the first clip always passes.
   */
  private boolean isSameFormatAsFirst(String videoPath) {
    if (selectedVideos.size() != 0) {
      String firstExtension = MediaFileUtils.getFileExtension(selectedVideos.get(0).videopath);
      String extension = MediaFileUtils.getFileExtension(videoPath);
      if (firstExtension.equals(extension)) {
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Shows a banner only when the network is available and createBannerAd returns one; in every
   * other case the add_linear area is hidden and adView stays null, which the lifecycle methods
   * check for.
   */
  private void initAdView() {
    adContainer = findViewById(R.id.addlayout);
    if (VideoAllInOneApplication.isNetworkAvailable(JoinVideoPreview.this)) {
      adView = VideoAllInOneApplication.createBannerAd(this);
      if (adView != null) {
        // Clears the container first so it holds only this banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
      } else
        findViewById(R.id.add_linear).setVisibility(View.GONE);
    } else
      findViewById(R.id.add_linear).setVisibility(View.GONE);
  }

  /**
   * Builds the naming dialog with the app name plus a timestamp prefilled. The cancel image and
   * the cancel button both just dismiss it, while OK either starts processing or shows the error
   * text.
   */
  private void showSaveDialog() {
    final Dialog dialog = new Dialog(this, R.style.Dialog);
    dialog.setContentView(R.layout.save_file_new_dialog);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
    VideoAllInOneTextView ok = dialog.findViewById(R.id.ok_btn);
    VideoAllInOneTextView cancel = dialog.findViewById(R.id.cancel_btn);
    final VideoAllInOneTextView errorMessage = dialog.findViewById(R.id.error_message_text);
    fileName.setText(MediaFileUtils
        .appendTimestamp(getResources().getString(R.string.app_name)));
    ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(R.drawable.ic_joinvideo);
    ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
    cancelImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String file = fileName.getText().toString();
        // Only an empty name is rejected; a name made only of spaces is passed on unchanged.
        if (!file.isEmpty()) {
          dialog.dismiss();
          startProcessing(file);
        } else {
          errorMessage.setVisibility(View.VISIBLE);
          MediaFileUtils.clearTextOnInput(fileName, errorMessage);
        }
      }
    });
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Decodes a frame with MediaMetadataRetriever and formats its bitmap size as width x height, so
   * a 1280 by 720 frame gives "1280x720". Any failure, including getFrameAtTime returning null and
   * the size read then throwing, leaves the result null.
   */
  private String getVideoResolution(VideoItem videoItem) {
    String resolution = null;
    Bitmap thumb = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(videoItem.getVideopath());
      thumb = retriever.getFrameAtTime();
      int height = thumb.getHeight();
      int width = thumb.getWidth();
      resolution = width + "x" + height;
    } catch (Exception e) {
      // resolution stays null when no frame can be read
    } finally {
      // Release has its own catch so that an error while releasing cannot replace the value
      // already computed.
      try {
        retriever.release();
      } catch (Exception e) {
      }
    }
    return resolution;
  }

  /**
   * This activity is not finished here, so going back from ProgressActivity returns to the current
   * list.
   */
  private void startProcessing(String fileName) {
    Intent progressIntent = new Intent(this, ProgressActivity.class);
    progressIntent.putExtra("selected_video_list", selectedVideos);
    progressIntent.putExtra("file_name", fileName);
    progressIntent.putExtra("video_type", videoType);
    progressIntent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.fromJoinVideo);
    startActivity(progressIntent);
  }

  /**
   * Must run before setupRecycler and setClickListeners, which use the views assigned here.
   */
  private void initViews() {
    recyclerView = findViewById(R.id.video_recycler);
    toolbarTitle = findViewById(R.id.toolbar_title);
    addedText = findViewById(R.id.added_text);
    backArrow = findViewById(R.id.back_arrow);
    addVideoLayout = findViewById(R.id.add_video);
    cancelLayout = findViewById(R.id.cancel_layout);
    combineVideoButton = findViewById(R.id.combine_video);
    toolbarTitle.setText(getResources().getString(R.string.combine_video));
    initAdView();
  }

  private void setClickListeners() {
    combineVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each layout group needs at least its clip count before the dialog opens; for example,
        // videoType "3" with two clips shows required_alert_3 instead.
        if (videoType.equals("4") || videoType.equals(IntentExtraKeys.fourCombine1)
            || videoType.equals(IntentExtraKeys.fourCombine2)
            || videoType.equals(IntentExtraKeys.fourCombine3)
            || videoType.equals(IntentExtraKeys.fourCombine4)
            || videoType.equals(IntentExtraKeys.fourCombine5)) {
          if (selectedVideos.size() < 4) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.required_alert_4));
          } else {
            showSaveDialog();
          }
        } else if (videoType.equals("3") || videoType.equals("2_top_1_bottom")
            || videoType.equals("1_left_2_right") || videoType.equals("2_left_1_right")) {
          if (selectedVideos.size() < 3) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.required_alert_3));
          } else {
            showSaveDialog();
          }
        } else if (videoType.equals("2horizontal")) {
          if (selectedVideos.size() < 2) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.min_video_error_join));
          } else {
            showSaveDialog();
          }
        } else if (videoType.equals("2vertical")) {
          if (selectedVideos.size() < 2) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.min_video_error_join));
          } else {
            showSaveDialog();
          }
        }
      }
    });

    cancelLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    backArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    addVideoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Caps the list at the layout's clip count: with four clips in a four-clip layout the
        // toast shows and the picker is not opened. The result handler adds without checking the
        // count, so this button is the only guard on it.
        if (videoType.equals("4") || videoType.equals(IntentExtraKeys.fourCombine1)
            || videoType.equals(IntentExtraKeys.fourCombine2)
            || videoType.equals(IntentExtraKeys.fourCombine3)
            || videoType.equals(IntentExtraKeys.fourCombine4)
            || videoType.equals(IntentExtraKeys.fourCombine5)) {
          if (selectedVideos.size() >= 4) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.video_alert_4));
          } else {
            Intent in = new Intent(JoinVideoPreview.this,
                JoinVideoActivity.class);
            startActivityForResult(in, videoPickRequest);
          }
        } else if (videoType.equals("3") || videoType.equals("2_top_1_bottom")
            || videoType.equals("1_left_2_right") || videoType.equals("2_left_1_right")) {
          if (selectedVideos.size() >= 3) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.video_alert_3));
          } else {
            Intent in = new Intent(JoinVideoPreview.this,
                JoinVideoActivity.class);
            startActivityForResult(in, videoPickRequest);
          }
        } else if (videoType.equals("2horizontal")) {
          if (selectedVideos.size() >= 2) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.video_alert_2));
          } else {
            Intent in = new Intent(JoinVideoPreview.this,
                JoinVideoActivity.class);
            startActivityForResult(in, videoPickRequest);
          }
        } else if (videoType.equals("2vertical")) {
          if (selectedVideos.size() >= 2) {
            MediaFileUtils.showToast(JoinVideoPreview.this,
                getResources().getString(R.string.video_alert_2));
          } else {
            Intent in = new Intent(JoinVideoPreview.this,
                JoinVideoActivity.class);
            startActivityForResult(in, videoPickRequest);
          }
        }
      }
    });
  }

  /**
   * The adapter is built on the same list object this activity modifies, and it reports removals
   * back through onItemCancel.
   */
  public void setupRecycler() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);
    // Tells RecyclerView its own size does not change with the adapter's contents.
    recyclerView.setHasFixedSize(true);
    adapter = new SelectedVideoAdapter2(selectedVideos, JoinVideoPreview.this,
        IntentExtraKeys.fromJoinVideo);
    // Routes the adapter's row removals to onItemCancel.
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // Only results from the picker started with this activity's own request code are handled;
      // videoPickRequest holds that code.
      if (requestCode == videoPickRequest) {
        // The picked clip is read as a Parcelable under the "video" key.
        VideoItem videoItem = data.getParcelableExtra("video");
        if (videoItem != null) {
          // The first clip is taken without checks because it becomes the reference for later
          // ones.
          if (selectedVideos.size() == 0) {
            selectedVideos.add(videoItem);
          } else {
            if (isSameFormatAsFirst(videoItem.videopath)) {
              // Both frames are decoded again on each add, so the first clip is read once for
              // every later pick.
              String firstResolution = getVideoResolution(selectedVideos.get(0));
              String newResolution = getVideoResolution(videoItem);
              // If either frame cannot be read, the clip is rejected with resolution_error rather
              // than treated as a match.
              if (firstResolution != null && newResolution != null) {
                // Exact string match: a 1920x1080 clip after a 1280x720 first clip shows
                // resolution_alert and is not added.
                if (!firstResolution.equals(newResolution)) {
                  MediaFileUtils.showToast(JoinVideoPreview.this,
                      getResources().getString(R.string.resolution_alert));
                } else {
                  selectedVideos.add(videoItem);
                }
              } else {
                MediaFileUtils.showToast(JoinVideoPreview.this,
                    getResources().getString(R.string.resolution_error));
              }
            } else {
              MediaFileUtils.showToast(JoinVideoPreview.this,
                  getResources().getString(R.string.formate_not_match));
            }
          }
          // The list and the label are refreshed after every returned clip, whether it was
          // accepted or rejected.
          if (selectedVideos.size() > 0) {
            adapter.updateVideos(selectedVideos, JoinVideoPreview.this);
            addedText.setVisibility(View.VISIBLE);
          } else {
            addedText.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VideoAllInOneApplication.setupActivity(this);
    setContentView(R.layout.activity_combine_video_preview);
    // Without extras, videoType stays null.
    extras = getIntent().getExtras();
    if (extras != null) {
      videoType = extras.getString("video_type");
    }
    initViews();
    setupRecycler();
    setClickListeners();
    // The interstitial is requested only when the network is available, in the same way as the
    // banner.
    if (VideoAllInOneApplication.isNetworkAvailable(this)) {
      VideoAllInOneApplication.showInterstitialAd(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // adView is null when no banner was created, so each lifecycle call first checks it.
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

  /**
   * Removes the clip at the adapter's position, so later clips shift down by one and the next clip
   * becomes index 0, the reference for later checks when the first is removed. An empty list hides
   * the label.
   */
  @Override
  public void onItemCancel(int position) {
    try {
      selectedVideos.remove(position);
      if (selectedVideos.size() > 0) {
        adapter.updateVideos(selectedVideos, JoinVideoPreview.this);
        addedText.setVisibility(View.VISIBLE);
      } else {
        addedText.setVisibility(View.GONE);
      }
    } catch (Exception ignored) {
      // an invalid position leaves the list unchanged
    }
  }
}
