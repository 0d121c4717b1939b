/*
 * Runs a four-step FFmpeg job on a chosen video behind a waiting screen, then registers the result
 * with the media store and opens a preview. onCreate reads the source path, name and duration from
 * the intent and starts step 1. executeFfmpeg's callback starts each next step only on success, so
 * the steps run in order: 1 reads the source, 2 reads output 1, 3 takes outputs 1 and 2, and 4
 * reads output 3. The path fields are the shared state: each is set when its step starts, and
 * later steps, the cancel dialog and the failure and cancel handlers read them to find inputs and
 * delete leftovers. A native ad is loaded alongside when the app is not ad-free and a network is
 * present.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommandBuilder;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.List;

public class BoomerangProgressActivity extends AppCompatActivity {

    private ImageView backArrow;
    /**
     * An ImageView, not a progress widget: onCreate loads a drawable into it with Glide, and
     * showFailedState hides it.
     */
    private ImageView progressBar;
    TextView processText;
    private VideoAllInOneTextView warningText;
    private LinearLayout failLayout;
    /**
     * The ad being shown; it is destroyed when a newer one replaces it and in onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * The intent's "video_duration" extra, read as an int and widened to float; openPreview
     * divides it by 1000 and saveToGallery stores it unchanged.
     */
    private float videoDuration;
    private String fileExtension;
    /**
     * Input of step 1, from the "file_path" extra; fileExtension is derived from it and reused for
     * every output file.
     */
    private String sourcePath;
    /**
     * Outputs of steps 1 to 3, each null until its step starts; they are deleted once step 4
     * succeeds, on failure up to the failed step, or from the cancel dialog.
     */
    private String muteVideoPath;
    private String reverseVideoPath;
    private String joinedVideoPath;
    private String fileName;

    /**
     * outputPath and exportPath both hold step 4's output; displayName is that file's name without
     * extension, suffix included, and becomes the gallery title.
     */
    private String outputPath;
    private String displayName;
    private String exportPath;

    /**
     * Called when a step reports cancellation and removes only that step's output, for action 1 to
     * 4; any other action does nothing. The cancel dialog deletes outputs 1 to 3 itself, so with
     * action 4 this call covers the final file.
     */
    private void deleteIntermediateFile(int action) {
        if (action == 1) {
            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (action == 2) {
            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (action == 3) {
            if (joinedVideoPath != null) {
                File file = new File(joinedVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (action == 4) {
            if (exportPath != null) {
                File file = new File(exportPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Must run before anything that touches these fields, such as showFailedState or the
     * visibility calls in onCreate.
     */
    private void initViews() {
        backArrow = findViewById(R.id.back_arrow);
        progressBar = findViewById(R.id.progressbar);
        processText = findViewById(R.id.process_text);
        warningText = findViewById(R.id.warningtext);
        failLayout = findViewById(R.id.fail_layout);
    }

    /**
     * Divides videoDuration by 1000 and truncates it to a long, e.g. 8500 gives 8, then hands it
     * with exportPath to the preview screen. finish() keeps back from returning here.
     */
    private void openPreview() {
        String formattedDuration = MediaFileUtils.formatDuration(this, (long) (videoDuration / 1000.0F));
        Intent intent = new Intent(BoomerangProgressActivity.this, PlayPreviewActivity.class);
        intent.putExtra("video_duration", formattedDuration);
        intent.putExtra("play_path", exportPath);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.fromBoomerang);
        startActivity(intent);
        finish();
    }

    /**
     * The on-screen arrow goes through onBackPressed, so it also asks for confirmation while an
     * FFmpeg run is listed.
     */
    private void setupBackButton() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Deletes the failed step's output and that of every step before it, since the chain does not
     * go on, then hides the progress views and shows the failure layout.
     */
    private void showFailedState(int action) {
        // The checks add up: action 3 deletes outputs 1, 2 and 3, and only action 4 also deletes
        // exportPath, which stays null until step 4 starts.
        if (action >= 1) {
            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        if (action >= 2) {
            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        if (action >= 3) {
            if (joinedVideoPath != null) {
                File file = new File(joinedVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        if (action == 4) {
            if (exportPath != null) {
                File file = new File(exportPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // The failure layout replaces every progress view, and nothing restarts the chain from
        // here.
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        processText.setVisibility(View.GONE);
    }

    /**
     * Step 1 writes into MediaFileUtils.boomerangDir, creating it if absent, under the first free
     * name, and reads the source file.
     */
    private void createMuteVideo() {
        String videoPath;
        File outputDirectory = new File(MediaFileUtils.boomerangDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String videoFileName = "boomerang_mute_video";
        String extension = "." + fileExtension;
        File outputFile = new File(outputDirectory, videoFileName + extension);
        // Tries base, base1, base2 and so on until a name is free. With boomerang_mute_video.mp4
        // present, the output becomes boomerang_mute_video1.mp4, so existing files are not
        // overwritten.
        int count = 0;
        while (outputFile.exists()) {
            count++;
            outputFile = new File(outputDirectory, videoFileName + count + extension);
        }
        videoPath = outputFile.getAbsolutePath();
        // Set before the run starts so the callback, step 2 and the cleanup code can find the file
        // even if this run fails.
        muteVideoPath = videoPath;
        String[] command = FfmpegCommandBuilder.buildMuteCopyArgs(sourcePath, videoPath);
        executeFfmpeg(command, 1);
    }

    /**
     * Step 2 reads step 1's output and uses the same naming scheme with its own base name.
     */
    private void createReverseVideo() {
        String videoPath;
        File outputDirectory = new File(MediaFileUtils.boomerangDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String videoFileName = "boomerang_reverse_video";
        String extension = "." + fileExtension;
        File outputFile = new File(outputDirectory, videoFileName + extension);
        int count = 0;
        while (outputFile.exists()) {
            count++;
            outputFile = new File(outputDirectory, videoFileName + count + extension);
        }
        videoPath = outputFile.getAbsolutePath();
        reverseVideoPath = videoPath;
        String[] command = FfmpegCommandBuilder.buildReverseMpeg4Args(muteVideoPath, videoPath);
        executeFfmpeg(command, 2);
    }

    /**
     * Step 4 reads step 3's output. Unlike the other steps, it names the file after the
     * "file_name" extra, and this is the file that is kept.
     */
    private void createFinalVideo() {
        String videoPath;
        File outputDirectory = new File(MediaFileUtils.boomerangDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String videoFileName = fileName;
        String extension = "." + fileExtension;
        displayName = videoFileName;
        File outputFile = new File(outputDirectory, videoFileName + extension);
        int count = 0;
        // displayName follows the suffix: with clip.mp4 and clip1.mp4 present, the output is
        // clip2.mp4 and displayName is clip2.
        while (outputFile.exists()) {
            count++;
            outputFile = new File(outputDirectory, videoFileName + count + extension);
            displayName = videoFileName + count;
        }
        videoPath = outputFile.getAbsolutePath();
        outputPath = videoPath;
        // exportPath is the path the success branch keeps, saves to the gallery and previews.
        exportPath = outputPath;
        String[] command = FfmpegCommandBuilder.buildHalfSpeedArgs(joinedVideoPath, videoPath);
        executeFfmpeg(command, 4);
    }

    /**
     * Step 3 takes step 1's output as its first input and step 2's as its second. Both exist by
     * now, because this step is started only from step 2's success callback.
     */
    private void createJoinedVideo() {
        String videoPath;
        File outputDirectory = new File(MediaFileUtils.boomerangDir);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String videoFileName = "boomerang_join_video";
        String extension = "." + fileExtension;
        File outputFile = new File(outputDirectory, videoFileName + extension);
        int count = 0;
        while (outputFile.exists()) {
            count++;
            outputFile = new File(outputDirectory, videoFileName + count + extension);
        }
        videoPath = outputFile.getAbsolutePath();
        joinedVideoPath = videoPath;
        String[] command = FfmpegCommandBuilder.buildConcatTwoVideosArgs(muteVideoPath, reverseVideoPath, videoPath);
        executeFfmpeg(command, 3);
    }

    /**
     * Registers the finished file with the media store so gallery apps can list it.
     */
    private void saveToGallery(String path, float duration) {
        ContentValues values = new ContentValues();
        long dateTaken = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, displayName);
        // DATE_ADDED takes seconds, so the milliseconds are divided by 1000 and cast to int.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (dateTaken / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);

        // The insert is refused for a row that sets the data path (Android 10 on); the scan intent
        // is then built from a null Uri, and the folder scan is what picks up the file.
        Uri uri = null;
        try {
            uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        MediaFileUtils.scanVideoFolder(BoomerangProgressActivity.this, path);
    }

    // Runs one step of the boomerang chain; each successful step starts the next one.
    private void executeFfmpeg(String[] command, int action) {
        try {
            // executeAsync returns at once, and apply runs later with the step's return code.
            // action names the step that just ended, so one callback routes success to the next
            // step, 1 to 2 to 3 to 4.
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        if (action == 1) {
                            createReverseVideo();
                        } else if (action == 2) {
                            createJoinedVideo();
                        } else if (action == 3) {
                            createFinalVideo();
                        } else if (action == 4) {
                            // Step 4 succeeded: the three intermediate files are removed, and only
                            // exportPath is kept, saved and previewed.
                            if (muteVideoPath != null) {
                                File file = new File(muteVideoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            if (reverseVideoPath != null) {
                                File file = new File(reverseVideoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            if (joinedVideoPath != null) {
                                File file = new File(joinedVideoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            saveToGallery(exportPath, videoDuration);
                            openPreview();
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // Execution was cancelled by the user
                        deleteIntermediateFile(action);
                    } else {
                        // Any other return code is a failure: the chain stops, and the outputs up
                        // to and including this step are deleted.
                        showFailedState(action);
                    }
                }
            });
        } catch (Exception e) {
            // A throw while starting the run is only logged. The callback never runs, so no later
            // step follows and the views stay as they are.
            e.printStackTrace();
        }
    }

    /**
     * Binds each asset view by id and then fills it. A null optional asset is hidden: INVISIBLE
     * keeps its space, except the icon, which is GONE.
     */
    private void populateNativeAd(NativeAd ad, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // Headline and media content are set without a null check.
        adView.getMediaView().setMediaContent(ad.getMediaContent());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView()
                    .setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(ad);
    }

    /**
     * Each loaded ad replaces the one in nativeAd, destroying the old one first, and its view
     * replaces whatever the placeholder frame holds.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(BoomerangProgressActivity.this, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // An ad that arrives after the screen is gone is released at once.
                if (isDestroyed()) {
                    ad.destroy();
                    return;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent; removeAllViews below keeps a single ad view in the
                // frame.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_add_view, null);
                populateNativeAd(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // The request object comes from the application singleton.
        builder.build()
                .loadAd(VideoAllInOneApplication.getInstance().getAdRequest());

    }

    /**
     * The ad load starts right after initialize is called, without waiting for the empty
     * completion listener.
     */
    private void initAds() {
        MobileAds.initialize(BoomerangProgressActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadNativeAd();
    }

    /**
     * Confirmation shown from onBackPressed while a run is listed; "no" and the close image only
     * dismiss it.
     */
    public void showCancelDialog(String message) {
        final Dialog cancelDialog = new Dialog(BoomerangProgressActivity.this, R.style.Dialog);
        cancelDialog.setContentView(R.layout.permission_alert);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView messageText = cancelDialog.findViewById(R.id.message_text);
        VideoAllInOneTextView okText = cancelDialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancelText = cancelDialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = cancelDialog.findViewById(R.id.cancel_image);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);

        messageText.setText(message);

        cancelImage.setOnClickListener(view -> cancelDialog.dismiss());

        cancelText.setOnClickListener(view -> cancelDialog.dismiss());

        okText.setOnClickListener(view -> {
            cancelDialog.dismiss();
            // Cancels FFmpeg execution and then deletes outputs 1 to 3. The running step's
            // callback then reports cancellation, and deleteIntermediateFile removes that step's
            // output, which covers step 4's file.
            FFmpeg.cancel();
            if (muteVideoPath != null) {
                File file = new File(muteVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (reverseVideoPath != null) {
                File file = new File(reverseVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (joinedVideoPath != null) {
                File file = new File(joinedVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            // Clears the keep-screen-on flag set in onCreate before leaving, as onBackPressed also
            // does on its direct exit.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            finish();
        });

        cancelDialog.show();
    }

    @Override
    public void onBackPressed() {
        // A null or empty list of executions means nothing is running, so back leaves at once;
        // otherwise the user must confirm the cancel.
        List<FFmpegExecution> executions = FFmpeg.listExecutions();
        if (executions == null || executions.size() == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        } else {
            showCancelDialog(getResources().getString(R.string.cancel_process_alert));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An interstitial is requested first, and the screen is kept on for the whole run.
        VideoAllInOneApplication.showInterstitialAd(BoomerangProgressActivity.this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_boomerang_progress);

        // The output folder is created here and again by each step if absent.
        VideoAllInOneApplication.createDirectory(MediaFileUtils.boomerangDir);

        // Ads load only when the app is not ad-free and a network is available.
        if (!VideoAllInOneApplication.isAdFree() && VideoAllInOneApplication.isNetworkAvailable(this)) {
            initAds();
        }

        // Without extras, no step starts. createMuteVideo runs before initViews, and the failure
        // path uses those views, so it relies on the callback arriving after onCreate has
        // returned.
        if (getIntent().getExtras() != null) {
            sourcePath = getIntent().getStringExtra("file_path");
            fileName = getIntent().getStringExtra("file_name");
            fileExtension = MediaFileUtils.getFileExtension(sourcePath);
            // Bundle.getInt gives 0 when the key is missing.
            videoDuration = getIntent().getExtras().getInt("video_duration");
            createMuteVideo();
        }

        initViews();
        setupBackButton();
        progressBar.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);
        processText.setVisibility(View.VISIBLE);

        // Loads ic_timer into progressBar through a GlideDrawableImageViewTarget, which also plays
        // it if it is an animated GIF.
        Glide.with(BoomerangProgressActivity.this)
                .load(R.drawable.ic_timer)
                .into(new GlideDrawableImageViewTarget(progressBar));

    }

    @Override
    protected void onDestroy() {
        // Releases the held ad. An ad that arrives after this is destroyed by the isDestroyed
        // check in onNativeAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
