/*
 * Runs one FFmpeg filter over a video chosen on an earlier screen, shows its progress, then saves
 * and opens the result. onCreate reads the effect name, source path, duration, base file name and
 * any effect parameters from the intent extras, then sets up views and ads. It hands off to
 * showInterstitialThenProcess, which starts applySelectedEffect either at once or after the
 * interstitial closes. Each apply method picks a free output file name, stores it in outputPath
 * and outputName, and passes an argument array to runFfmpegCommand. That method starts FFmpeg
 * asynchronously and registers a global statistics callback that turns elapsed time into a
 * percentage. outputPath is shared by the completion callback, the failure and cancel paths and
 * the back button, so it is set before any command starts.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.FfmpegCommandBuilder;
import com.app.videoeditor.videoallinone.utils.FfmpegCommands;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.utils.VideoFilterCommands;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state for one effect run: the values read from the intent in onCreate, the output
 * location chosen by the apply method, and the ad objects. The activity keeps the screen on from
 * onCreate until the user leaves or cancels.
 */
public class VideoEffectProgressActivity extends AppCompatActivity {
    LinearLayout progressLayout,progressBarLayout;
    ImageView appIcon;
    ImageView seekBar,progressImage;
     VideoAllInOneTextView progressText,warningText;
    TextView processText;
    VideoAllInOneTextView durationText;
    boolean isFlickering;
    /**
     * Source duration read from an int extra. The progress math divides by it as milliseconds, and
     * the display divides it by 1000 to get seconds. A value of 0 makes the progress division
     * throw, and that exception is caught inside the statistics callback.
     */
    float videoDuration;
    String color;
     /**
      * outputName is the chosen base name without an extension, such as "clip1", and becomes the
      * MediaStore title. outputPath is the absolute path of the file FFmpeg writes. Both are
      * assigned only by the apply methods, so they stay null until an effect has been dispatched.
      */
     String fileName,videoPath,outputName,outputPath,source,effectName;
    /**
     * Effect parameters from the extras. Each is read only for the effect that uses it and
     * otherwise keeps its default of 0.
     */
    int vignetteAmount,cannyProgress1,cannyProgress2,blurAmount,frameWidth,frameColor;
    int noiseAmount;
    double opacity;
    private NativeAd nativeAd;
    /**
     * Kept from onCreate. The effect dispatch itself reads only the fields copied out of it.
     */
    Bundle extras;
    /**
     * Taken from the application in onCreate, and set to null here once the ad has been dismissed.
     */
    private InterstitialAd interstitialAd;


    /**
     * Starts the command without blocking and returns at once. The outcome arrives later through
     * the callback, which reads the outputPath field that the calling apply method set just before
     * this call.
     */
    void runFfmpegCommand(String[] command)
    {

        try {
            FFmpeg.executeAsync(command,new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    // Return code 0 means success. The file is added to MediaStore before
                    // openResult, because openResult finishes this activity.
                    if(returnCode== 0) {
                        // A null outputPath would mean no apply method chose a file, so there is
                        // nothing to save or open.
                        if (outputPath != null) {

                            saveToMediaStore(outputPath,videoDuration);
                            openResult();
                        }
                    } else if (returnCode==255)
                        // execution was cancelled
                        deleteOutputFile();
                    else {

                        showFailure();
                    }
                }
            });
            // The statistics listener is registered right after the execution is queued. It is a
            // single global callback in Config, so it replaces any listener registered earlier and
            // stays until onDestroy clears it.
            setupProgressListener();
        } catch (Exception e) {
            e.printStackTrace();
            // A synchronous failure to start the execution gets the same cleanup and failure view
            // as a non-zero return code.
            showFailure();
        }
    }
    private void setupProgressListener() {
        StatisticsCallback statisticsCallback = new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // Elapsed encoded time in milliseconds. Reports of 0 or less are ignored, so the
                // display keeps its last value.
                int time = statistics.getTime();
                if (time > 0) {
                    // Percent of the source duration. For example, 30000 ms of 120000 gives
                    // 3000000 / 120000 = 25. Integer division truncates, so 29999 ms gives 24.
                    int progress = time * 100;
                    try {
                        progress = progress / ((int) videoDuration);
                        // Updates that work out above 100 are dropped, so the label never shows
                        // more than 100%.
                        if (progress <= 100) {
                            // Splits the elapsed milliseconds into hours, minutes and seconds. For
                            // example, 3725000 ms gives 3725 s, which becomes hour 1, remainder
                            // 125, then minute 2 and second 5.
                            int seconds = time / 1000;
                            long hour = seconds / 3600;
                            seconds = seconds % 3600;
                            long minute = seconds / 60;
                            seconds = seconds % 60;
                            String formattedTime = String.format(getResources().getString(R.string.durationformatprogress), hour, minute, seconds);

                            // Copied to an effectively final local so the Runnable below can
                            // capture it.
                            int finalProgress = progress;
                            // The statistics callback is not on the main thread, so the view
                            // updates are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    progressText.setText(finalProgress + "%");
                                     // Shows elapsed time over total time. The total is derived
                                     // from videoDuration in seconds through
                                     // MediaFileUtils.formatProgress.
                                     durationText.setText(formattedTime + "/" + MediaFileUtils.formatProgress(VideoEffectProgressActivity.this, (long) (videoDuration / 1000)));

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Config.enableStatisticsCallback(statisticsCallback);
    }

    /**
     * Maps the effect name from the extras to its apply method. Names must match exactly as
     * spelled here, including "cofee_effect" and "grenery_effect". A name that matches no branch
     * starts nothing, so the screen stays on its progress view. The parameterised effects take the
     * fields that onCreate filled for that name.
     */
    private void applySelectedEffect() {
        if(effectName.equals("sepia_effect")) {
                applySepiaEffect();
        }
        else if(effectName.equals("vignette_effect")) {
             applyVignetteEffect(vignetteAmount,isFlickering);

        }
        else if(effectName.equals("luma_effect")) {
             applyLumaEffect();

        }else if(effectName.equals("negate_effect")) {
             applyNegateEffect();

        }else if(effectName.equals("vintage_effect")) {
             applyVintageEffect();

        }
        else if(effectName.equals("sharpen_effect"))
        {
             applySharpenEffect();

        }
        else if(effectName.equals("canny_effect"))
        {
             applyCannyEffect(cannyProgress1,cannyProgress2);

        }
        else if(effectName.equals("pinky_effect"))
        {
             applyPinkyEffect();

        }
        else if(effectName.equals("gold_effect"))
        {
             applyGoldEffect();

        }
        else if(effectName.equals("blur_effect"))
        {
             applyBlurEffect(blurAmount);
            }
        else if(effectName.equals("swapuv_effect")) {
              applySwapUvEffect();

        }
        else if(effectName.equals("thermo_effect"))
        {
             applyThermoEffect();

        }
        else if(effectName.equals("sky_effect"))
        {
             applySkyEffect();

        }

        else if(effectName.equals("frame_effect"))
        {
             applyFrameEffect(frameWidth,frameColor);

        }
        else if(effectName.equals("rainy_effect"))
        {
             applyRainyEffect();

        }
        else if(effectName.equals("foggy_effect"))
        {
             applyFoggyEffect();

        }
        else if(effectName.equals("raging_mist_effect"))
        {
             applyRagingMistEffect();

        }
        else if(effectName.equals("paint_effect"))
        {
             applyPaintEffect();

        }
        else if(effectName.equals("blue_nature_effect"))
        {
             applyBlueNatureEffect();

        }
        else if(effectName.equals("noise_effect"))
        {
             applyNoiseEffect(noiseAmount);

        }
        else if(effectName.equals("warm_effect"))
        {
             applyWarmEffect();

        }
        else if(effectName.equals("blueish_effect"))
        {
             applyBlueishEffect();

        }
        else if(effectName.equals("purple_haze_effect"))
        {
             applyPurpleHazeEffect();

        }
        else if(effectName.equals("shiny_effect"))
        {
             applyShinyEffect();

        }else if(effectName.equals("cofee_effect"))
        {
             applyCoffeeEffect();

        }else if(effectName.equals("fall_effect"))
        {
             applyFallEffect();

        }else if(effectName.equals("cold_effect"))
        {
             applyColdEffect();

        }else if(effectName.equals("diamond_effect"))
        {
             applyDiamondEffect();

        }else if(effectName.equals("grenery_effect"))
        {
             applyGreneryEffect();

        } else if(effectName.equals("soft_effect"))
        {
             applySoftEffect();

        }else if(effectName.equals("underwater_effect"))
        {
             applyUnderwaterEffect();

        }else if(effectName.equals("overlay"))
         {
          // The overlay passes the opacity and color string from the extras straight through to
          // the command builder.
          applyOverlayEffect(opacity ,color );
        }
    }
    /**
     * Binds each asset view in the inflated layout to the ad, then copies the ad's text, media and
     * images into them. The headline is set unconditionally. Every other asset is shown or hidden
     * depending on whether the ad supplies it.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // INVISIBLE keeps the view's space in the layout, so a missing body does not shift the
        // other assets.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon uses GONE instead, so a missing icon gives up its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attaching the ad last means every asset view is already registered and filled when the
        // view is tied to the ad.
        adView.setNativeAd(nativeAd);

    }
    /**
     * Requests one native ad and shows it in the fl_adplaceholder frame when it arrives. The
     * request object comes from the application singleton, and the ad unit id is a fixed string.
     */
    private void loadNativeAd() {

        Context context=VideoEffectProgressActivity.this;
        AdLoader.Builder builder = new AdLoader.Builder(context,"ca-app-pub-0000000000000000/0000000000");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                      @Override
                      public void onNativeAdLoaded(NativeAd ad) {
                          // A second load replaces the first. The earlier ad object goes through
                          // destroy() before the field is overwritten, the same call onDestroy makes.
                          if (nativeAd != null) {
                              nativeAd.destroy();
                          }
                          nativeAd = ad;
                          // The view is inflated without a parent. It is attached to the frame
                          // below only after it has been filled.
                          FrameLayout frameLayout =
                                  findViewById(R.id.fl_adplaceholder);
                          NativeAdView adView =
                                  (NativeAdView) getLayoutInflater()
                                          .inflate(R.layout.native_add_view, null);
                          populateNativeAdView(ad, adView);
                          // Clears whatever the placeholder held, so at most one ad view is shown
                          // there.
                          frameLayout.removeAllViews();
                          frameLayout.addView(adView);

                      }

                  });

        AdLoader adLoader= builder.build();
        adLoader.loadAd(VideoAllInOneApplication.getInstance().getAdRequest());

    }

    /**
     * Decides when the effect starts. With no network, or with no interstitial held, it starts
     * now. Otherwise it starts only from the ad's full-screen callback, once the ad is dismissed
     * or fails to show. This callback is attached before onCreate calls
     * VideoAllInOneApplication.showInterstitialAd.
     */
    private void showInterstitialThenProcess(){
        if(VideoAllInOneApplication.isNetworkAvailable(this)) {

            if (interstitialAd != null) {

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Drops the reference to the used ad before processing begins.
                        interstitialAd = null;
                        applySelectedEffect();
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        applySelectedEffect();
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                         super.onAdShowedFullScreenContent();

                    }
                });
            } else {
                applySelectedEffect();
            }
        }
        else {
            applySelectedEffect();
        }
    }
    /**
     * Registers the finished file with the media store so gallery apps can list it. It also
     * broadcasts a scan request and asks MediaFileUtils to scan the containing folder.
     */
    private void saveToMediaStore(String filePath,float duration) {

        ContentValues values = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis() ;
        values.put(MediaStore.Video.Media.TITLE, outputName);
        // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000. For example,
        // 1234567890 ms gives 1234567.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (currentTimeMillis / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        // Stores the duration in the same units as videoDuration.
        values.put(MediaStore.Video.Media.DURATION,duration);

        ContentResolver contentResolver = getContentResolver();
        // insert may return null, or refuse a row that sets the data path (Android 10 on). In that
        // case the scan intent below carries no data, and the folder scan is what picks up the file.
        Uri uri = null;
        try {
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // A null uri from the insert leaves this intent without data. The folder scan in the next
        // call still covers the file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
        MediaFileUtils.scanVideoFolder(this,filePath);
    }
    /**
     * Starts the ads SDK and then requests the native ad. The completion listener is empty, so the
     * native load does not wait for initialization to finish.
     */
    private void initAds() {

// Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        loadNativeAd();
    }

    /**
     * Looks up every view the progress and failure states use. It must run before any effect
     * starts, because showFailure and the progress callback use these fields.
     */
    private void initViews(){

        ImageView backArrow=findViewById(R.id.back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through the same running-execution check as the system back
                // button.
                onBackPressed();
            }
        });
        progressLayout=findViewById(R.id.progress_layout);
        seekBar=findViewById(R.id.seekbar);
        // Loads the ic_timer resource through Glide into an ImageView target, here and again for
        // progressImage below.
        Glide.with(VideoEffectProgressActivity.this)
                .load(R.drawable.ic_timer)
                .into(new GlideDrawableImageViewTarget(seekBar));
        durationText=findViewById(R.id.duration_text);
        progressText=findViewById(R.id.progress_text);
        progressImage=findViewById(R.id.progressbar);
        Glide.with(VideoEffectProgressActivity.this)
                .load(R.drawable.ic_timer)
                .into(new GlideDrawableImageViewTarget(progressImage));
        warningText=findViewById(R.id.warning_msg);
        appIcon=findViewById(R.id.app_icon);
        progressBarLayout=findViewById(R.id.progressbar_layout);
        processText=findViewById(R.id.process_text);}

    /**
     * Removes the partial output left by a cancelled run. It does nothing when no apply method has
     * set outputPath or when the file was never created.
     */
    private void deleteOutputFile()
    {
        if(outputPath!=null) {
            File fdelete = new File(outputPath);
            if (fdelete.exists()) {

                fdelete.delete();
            }
        }
    }
    /**
     * Opens the finished video and closes this screen in every branch. Files with the avi or flv
     * extension go to an outside viewer. Every other extension goes to PlayPreviewActivity.
     */
    private void openResult()
    {

        String ext = MediaFileUtils.getFileExtension(outputPath);

        if (ext.equals("avi") || ext.equals("flv")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri dataUri;
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below Android N a plain file Uri is passed. From N on, the file is shared through
            // the FileProvider authority in MediaFileUtils, because exposing file Uris to other
            // apps is rejected there.
            if (sdkVersion < Build.VERSION_CODES.N) {
                dataUri = Uri.fromFile(new File(outputPath));
            } else {
                dataUri = FileProvider.getUriForFile(this, MediaFileUtils.authority, new File(outputPath));
            }
            intent.setDataAndType(dataUri, "video/*");
            // Lets the receiving app read the content Uri without holding storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
            return;
        }

        // The duration is converted to seconds and formatted for the preview screen. The source
        // key is passed on so that screen can tell where the flow began.
        String duration=MediaFileUtils.formatDuration(this, (long) (videoDuration/1000));

        Intent intent=new Intent(this, PlayPreviewActivity.class);
        intent.putExtra("play_path",outputPath);
        intent.putExtra("video_duration",duration);
        intent.putExtra(IntentExtraKeys.fromWhereKey,source);
        startActivity(intent);
        finish();
    }
    /**
     * Deletes any partial output, then switches the screen from the progress layout to the warning
     * layout with the failure message.
     */
    private void showFailure()
    {

        if(outputPath!=null) {
            File fdelete = new File(outputPath);
            if (fdelete.exists()) {

                fdelete.delete();
            }
        }

        progressImage.setVisibility(View.GONE);
        processText.setVisibility(View.GONE);
        appIcon.setVisibility(View.VISIBLE);
        warningText.setVisibility(View.VISIBLE);
        warningText.setText(getResources().getString(R.string.fail_message));
        progressBarLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

    }



    /**
     * Each apply method follows the same pattern. It makes sure the effects folder exists, picks
     * an output name that does not collide, then builds and runs its command. Inside these methods
     * the local outputName shadows the field, so the field is written through this.outputName.
     * outputPath has no local, so it always refers to the field.
     */
    private void applyBlueNatureEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        // The output keeps the source file's extension, so the container type follows the input.
        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        // The field gets the base name without an extension. It later becomes the MediaStore
        // title.
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        // Appends an increasing counter until the name is free. For example, base "clip" with
        // extension "mp4" tries clip.mp4, then clip1.mp4, then clip2.mp4. The field tracks the
        // counter-suffixed base each time.
        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }

         // Set before the command runs, because the completion callback, showFailure and the
         // back-button cancel all read outputPath.
         this.outputPath = outputFile.getAbsolutePath();


        String[] complexCommand = VideoFilterCommands.buildColorGradeCommand(videoPath,outputPath);
        runFfmpegCommand(complexCommand);
    }

/**
 * Picks its output name the same way as applyBlueNatureEffect, then runs the command built by
 * VideoFilterCommands.buildWarmGradeCommand.
 */
private void applyBlueishEffect() {

    File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

    if (!videoEffectsFolder.exists()) {
        videoEffectsFolder.mkdirs();
    }

    String outputName =fileName;

    String extension = MediaFileUtils.getFileExtension(videoPath);
    String finalName = outputName;
    this.outputName = finalName;

    outputName += ".";
    outputName += extension;
    File outputFile = new File(videoEffectsFolder, outputName);


    int counter = 0;

    while (outputFile.exists()) {

        counter++;

        outputName = finalName + counter;
        this.outputName = outputName;

        outputName += ".";

        outputName += extension;

        outputFile = new File(videoEffectsFolder, outputName);
    }

    this.outputPath = outputFile.getAbsolutePath();


      // Passes this.outputPath explicitly. It is the same field that the other apply methods reach
      // through the unqualified name.
      String[] command = VideoFilterCommands.buildWarmGradeCommand(videoPath,this.outputPath);
    runFfmpegCommand(command);
}

/**
 * Picks the output name as above. The blur amount from the extras goes unchanged to the
 * FfmpegCommands builder.
 */
private void applyBlurEffect(int amount) {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] complexCommand = FfmpegCommands.buildBlurredVideo(videoPath, amount, outputPath);
        runFfmpegCommand(complexCommand);

    }

    /**
     * Turns the two threshold sliders into the edgedetect filter's fractional low and high
     * thresholds, then runs it through the generic filter-transcode builder.
     */
    private void applyCannyEffect(int lowThreshold, int highThreshold) {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        // low is lowThreshold / 255, and high is highThreshold / 255 divided by 0.5, which doubles
        // it. For example, inputs 51 and 102 give low 0.20 and high 0.80. Locale.US keeps a dot as
        // the decimal separator in the filter text on every device locale.
        String filter =String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f",(lowThreshold/255f),(highThreshold/255f)/0.50f);

        String[] filterCommand = VideoFilterCommands.buildFilterTranscodeCommand(videoPath,filter,outputPath);
        runFfmpegCommand(filterCommand);
    }


    /**
     * Selected by the "cofee_effect" name and run through FfmpegCommandBuilder's curves-tint
     * builder.
     */
    private void applyCoffeeEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=FfmpegCommandBuilder.buildCurvesTintTranscodeArgs(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }


    /**
     * Same naming steps, then FfmpegCommandBuilder's curves-fade builder.
     */
    private void applyColdEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]= FfmpegCommandBuilder.buildCurvesFadeTranscodeArgs(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Same naming steps, then VideoFilterCommands' fade-grade builder.
     */
    private void applyDiamondEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=VideoFilterCommands.buildFadeGradeCommand(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Same naming steps, then the first of the numbered curves builders in FfmpegCommands.
     */
    private void applyFallEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=FfmpegCommands.buildCurvesEncodedOne(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Same naming steps, then VideoFilterCommands' soft-grade builder.
     */
    private void applyFoggyEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String softCommand[] = VideoFilterCommands.buildSoftGradeCommand(videoPath,outputPath);
        runFfmpegCommand(softCommand);
    }
/**
 * Draws a solid border around the whole frame with drawbox. Its width comes from the slider value
 * and its color from the picked color or a fallback.
 */
private void applyFrameEffect(int amount,int color) {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        double lineThickness=0;
        // Thickness is half the slider value, truncated. For example, 25 gives 12.5 and then t=12,
        // and 1 gives 0.
        lineThickness = amount*0.5;
        // Calculate thickness
        int thickness = (int) lineThickness;

        // A color of 0 falls back to the app's primary color
        String drawboxFilter = "";
        if(color==0)
        {
            // %06X writes the masked color as six uppercase hex digits with leading zeros. For
            // example, 0xFFFF0000 masked to 0xFF0000 becomes "#FF0000". Locale.US keeps the digits
            // ASCII on every device locale.
            drawboxFilter = String.format(Locale.US,
                    "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d",
                    (getResources().getColor(R.color.colorPrimary) & 0xFFFFFF),  // AND to remove alpha channel
                    thickness
            );
        }
        else
        {
            drawboxFilter = String.format(Locale.US,
                    "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d",
                    (color & 0xFFFFFF),  // AND to remove alpha channel
                    thickness
            );
        }

        // The finished drawbox text is handed to FfmpegCommands as a custom filter string.
        String[] complexCommand = FfmpegCommands.buildCustomFilterEncoded(videoPath, drawboxFilter, outputPath);
        runFfmpegCommand(complexCommand);

}


    /**
     * Same naming steps, then the second numbered curves builder in FfmpegCommands.
     */
    private void applyGoldEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=FfmpegCommands.buildCurvesEncodedTwo(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Selected by the "grenery_effect" name and run through FfmpegCommandBuilder's bright-curves
     * builder.
     */
    private void applyGreneryEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=FfmpegCommandBuilder.buildCurvesBrightTranscodeArgs(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

/**
 * Same naming steps, then FfmpegCommands' luma brightening builder.
 */
private void applyLumaEffect() {

    File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

    if (!videoEffectsFolder.exists()) {
        videoEffectsFolder.mkdirs();
    }

    String outputName =fileName;

    String extension = MediaFileUtils.getFileExtension(videoPath);
    String finalName = outputName;
    this.outputName = finalName;

    outputName += ".";
    outputName += extension;
    File outputFile = new File(videoEffectsFolder, outputName);


    int counter = 0;

    while (outputFile.exists()) {

        counter++;

        outputName = finalName + counter;
        this.outputName = outputName;

        outputName += ".";

        outputName += extension;

        outputFile = new File(videoEffectsFolder, outputName);
    }
    this.outputPath = outputFile.getAbsolutePath();


    String[] command=FfmpegCommands.buildBrightenLuma(videoPath,outputPath);

    runFfmpegCommand(command);
}

/**
 * Same naming steps, then FfmpegCommandBuilder's negate builder.
 */
private void applyNegateEffect() {

    File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

    if (!videoEffectsFolder.exists()) {
        videoEffectsFolder.mkdirs();
    }

    String outputName =fileName;

    String extension = MediaFileUtils.getFileExtension(videoPath);
    String finalName = outputName;
    this.outputName = finalName;

    outputName += ".";
    outputName += extension;
    File outputFile = new File(videoEffectsFolder, outputName);


    int counter = 0;

    while (outputFile.exists()) {

        counter++;

        outputName = finalName + counter;
        this.outputName = outputName;

        outputName += ".";

        outputName += extension;

        outputFile = new File(videoEffectsFolder, outputName);
    }
    this.outputPath = outputFile.getAbsolutePath();


    String command[]=FfmpegCommandBuilder.buildNegateTranscodeArgs(videoPath,outputPath);

    runFfmpegCommand(command);
}


/**
 * Same naming steps. The noise amount from the extras is passed unchanged to FfmpegCommandBuilder.
 */
private void applyNoiseEffect(int amount) {

    File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

    if (!videoEffectsFolder.exists()) {
        videoEffectsFolder.mkdirs();
    }

    String outputName =fileName;

    String extension = MediaFileUtils.getFileExtension(videoPath);
    String finalName = outputName;
    this.outputName = finalName;

    outputName += ".";
    outputName += extension;
    File outputFile = new File(videoEffectsFolder, outputName);


    int counter = 0;

    while (outputFile.exists()) {

        counter++;

        outputName = finalName + counter;
        this.outputName = outputName;

        outputName += ".";

        outputName += extension;

        outputFile = new File(videoEffectsFolder, outputName);
    }
    this.outputPath = outputFile.getAbsolutePath();


    String command[]=FfmpegCommandBuilder.buildNoiseTranscodeArgs(videoPath,amount,outputPath);
    runFfmpegCommand(command);

}


/**
 * Writes into MediaFileUtils.colorOverlayDir rather than the effects folder, so the free-name
 * search runs against that folder. The color string and alpha go unchanged to
 * VideoFilterCommands.buildDrawBoxCommand.
 */
private void applyOverlayEffect(double alpha,String color) {

    File videoEffectsFolder = new File(MediaFileUtils.colorOverlayDir);

    if (!videoEffectsFolder.exists()) {
        videoEffectsFolder.mkdirs();
    }

    String outputName =fileName;

    String extension = MediaFileUtils.getFileExtension(videoPath);
    String finalName = outputName;
    this.outputName = finalName;

    outputName += ".";
    outputName += extension;
    File outputFile = new File(videoEffectsFolder, outputName);


    int counter = 0;

    while (outputFile.exists()) {

        counter++;

        outputName = finalName + counter;
        this.outputName = outputName;

        outputName += ".";

        outputName += extension;

        outputFile = new File(videoEffectsFolder, outputName);
    }
    this.outputPath = outputFile.getAbsolutePath();

    String command[]=VideoFilterCommands.buildDrawBoxCommand(videoPath,outputPath,color,alpha);

    runFfmpegCommand(command);

}


    /**
     * Same naming steps, then FfmpegCommandBuilder's edge-detect builder, which takes no
     * thresholds, unlike applyCannyEffect.
     */
    private void applyPaintEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String command[]=FfmpegCommandBuilder.buildEdgeDetectTranscodeArgs(videoPath,outputPath);

        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then the third numbered curves builder in FfmpegCommands.
     */
    private void applyPinkyEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();
        String coolCommand[]=FfmpegCommands.buildCurvesEncodedThree(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Same naming steps, then FfmpegCommandBuilder's plain curves builder.
     */
    private void applyPurpleHazeEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();

        String coolCommand[]=FfmpegCommandBuilder.buildCurvesTranscodeArgs(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }




    /**
     * Same naming steps, then VideoFilterCommands' film-grade builder.
     */
    private void applyRagingMistEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();

        String command[]=VideoFilterCommands.buildFilmGradeCommand(videoPath,outputPath);

        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' faded-grade builder.
     */
    private void applyRainyEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] fadedFilterCommand = VideoFilterCommands.buildFadedGradeCommand(
               videoPath,outputPath);
        runFfmpegCommand(fadedFilterCommand);
    }


    /**
     * Same naming steps, then FfmpegCommands' sepia builder.
     */
    private void applySepiaEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


    String[] command=FfmpegCommands.buildSepiaTone(videoPath,outputPath);
        runFfmpegCommand(command);

    }

    /**
     * Same naming steps, then FfmpegCommands' unsharp builder.
     */
    private void applySharpenEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = FfmpegCommands.buildUnsharpEncoded(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' warm film-grade builder.
     */
    private void applyShinyEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String coolCommand[]=VideoFilterCommands.buildWarmFilmGradeCommand(videoPath,outputPath);

        runFfmpegCommand(coolCommand);
    }

    /**
     * Same naming steps, then the fourth numbered curves builder in FfmpegCommands.
     */
    private void applySkyEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = FfmpegCommands.buildCurvesEncodedFour(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' cool-grade builder.
     */
    private void applySoftEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = VideoFilterCommands.buildCoolGradeCommand(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then FfmpegCommandBuilder's swap-UV builder.
     */
    private void applySwapUvEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = FfmpegCommandBuilder.buildSwapUvTranscodeArgs(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then the fifth numbered curves builder in FfmpegCommands.
     */
    private void applyThermoEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = FfmpegCommands.buildCurvesEncodedFive(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' teal-grade builder.
     */
    private void applyUnderwaterEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = VideoFilterCommands.buildTealGradeCommand(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Builds a vignette filter whose angle scales with the slider. Flickering mode makes the angle
     * vary from frame to frame.
     */
    private void applyVignetteEffect(int amount, boolean flickering) {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        // Maps the amount to a vignette angle in radians
        double angle = amount * 0.01570796326794897 * 2.0;
        // For example, amount 50 gives an angle of about 1.5708, written as "vignette=angle=1.57".
        String filter = String.format(Locale.US, "vignette=angle=%.2f", angle, angle / 8.0);
        if (flickering) {
            // random(1) gives a value in [0,1) each frame, and eval=frame makes the expression
            // recompute per frame. With angle 1.57 the filter is
            // "vignette=1.57+random(1)*0.20:eval=frame", so the angle moves between 1.57 and about
            // 1.77.
            filter = String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", angle, angle / 8.0);
        }

        String[] command = VideoFilterCommands.buildTranscodeCommand(videoPath,filter,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' vintage builder.
     */
    private void applyVintageEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = VideoFilterCommands.buildVintageCommand(videoPath,outputPath);
        runFfmpegCommand(command);
    }

    /**
     * Same naming steps, then VideoFilterCommands' curves builder.
     */
    private void applyWarmEffect() {

        File videoEffectsFolder = new File(MediaFileUtils.videoEffectDir);

        if (!videoEffectsFolder.exists()) {
            videoEffectsFolder.mkdirs();
        }

        String outputName =fileName;

        String extension = MediaFileUtils.getFileExtension(videoPath);
        String finalName = outputName;
        this.outputName = finalName;

        outputName += ".";
        outputName += extension;
        File outputFile = new File(videoEffectsFolder, outputName);


        int counter = 0;

        while (outputFile.exists()) {

            counter++;

            outputName = finalName + counter;
            this.outputName = outputName;

            outputName += ".";

            outputName += extension;

            outputFile = new File(videoEffectsFolder, outputName);
        }
        this.outputPath = outputFile.getAbsolutePath();


        String[] command = VideoFilterCommands.buildCurvesCommand(videoPath,outputPath);
        runFfmpegCommand(command);
    }



    /**
     * Asks whether to abandon the running job. Only the yes button cancels it. The close image and
     * the no button just dismiss the dialog, and touches outside are ignored.
     */
    public void showCancelDialog(String message, File file){
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        // Stretches the dialog to the screen width, with height fitted to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView text= dialog.findViewById(R.id.message_text);
        VideoAllInOneTextView ok= dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancel= dialog.findViewById(R.id.cancel_text);
        ok.setText(getResources().getString(R.string.yes));
        cancel.setText(getResources().getString(R.string.no));

        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel.setVisibility(View.VISIBLE);
        text.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //dismiss the dialog
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancels the running FFmpeg execution and deletes the given file. The completion
                // callback may also run deleteOutputFile for the cancelled job, and the exists()
                // check here tolerates either order.
                FFmpeg.cancel();
                if(file!=null&&file.exists()) {

                    file.delete();
                }
                // Drops the keep-screen-on flag added in onCreate before leaving.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            }
        });

        dialog.show();


    }

    @Override
    public void onBackPressed()
    {

        // Any listed execution is treated as a job still running.
        List<FFmpegExecution> executions = FFmpeg.listExecutions();

        if((executions==null||executions.size()==0))
        {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
        else
        {
            // While a job runs, leaving requires confirmation. The file passed in is the current
            // output, so a confirmed cancel removes the partial result.
            showCancelDialog(getResources().getString(R.string.cancel_process_alert),new File(outputPath));
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole encode. The flag is cleared only on the paths that
        // leave through back or cancel.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The interstitial is fetched before showInterstitialThenProcess runs, since that method
        // decides on it.
        interstitialAd= VideoAllInOneApplication.getInterstitialAd();
        setContentView(R.layout.activity_show_progress);
        // Ads load only when the app is not ad-free and a network is available.
        if(VideoAllInOneApplication.isAdFree()==false&&VideoAllInOneApplication.isNetworkAvailable(this)) {
            initAds();
        }
        extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("from_where");
            effectName=extras.getString("effect_name");
            // Fields are filled only when the source key is "video_effect" and the effect name
            // matches a branch below. Otherwise they keep their defaults.
            if(source.equals("video_effect"))
            {
                if(effectName.equals("sepia_effect")) {

                    videoPath=extras.getString("video_path");
                    // The duration extra is an int and is widened to the float field.
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("vignette_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    // The key is read exactly as spelled, "vignetee_amount", so the sender must
                    // use that spelling.
                    vignetteAmount=extras.getInt("vignetee_amount");
                    isFlickering=extras.getBoolean("is_flickering");
                }
                else if(effectName.equals("luma_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("negate_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("vintage_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("sharpen_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("canny_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    cannyProgress1=extras.getInt("canny_progress1");
                    cannyProgress2=extras.getInt("canny_progress2");
                }
                else if(effectName.equals("pinky_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("gold_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("blur_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    blurAmount=extras.getInt("blur_amount");
                }

                else if(effectName.equals("swapuv_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("thermo_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("sky_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("frame_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    frameWidth=extras.getInt("frame_width");
                    frameColor=extras.getInt("frame_color");
                }
                else if(effectName.equals("rainy_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("foggy_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("raging_mist_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("paint_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("blue_nature_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("noise_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    noiseAmount=extras.getInt("noise_amount");
                }
                else if(effectName.equals("warm_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("blueish_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("purple_haze_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("shiny_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("cofee_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("fall_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("cold_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("diamond_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("grenery_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }
                else if(effectName.equals("soft_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                }

                else if(effectName.equals("underwater_effect")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");

                }
                else if(effectName.equals("overlay")) {

                    videoPath=extras.getString("video_path");
                    videoDuration=extras.getInt("video_duration");
                    fileName=extras.getString("file_name");
                    opacity=extras.getDouble("opacity");
                    // The overlay color arrives as a string. frame_effect's color arrives as an
                    // int.
                    color=extras.getString("color");

                }

            }
        }
        // Views must exist before processing starts, because the progress and failure paths write
        // to them.
        initViews();
        showInterstitialThenProcess();
        VideoAllInOneApplication.setupActivity(this);
// The application is asked to show its interstitial only after the dismissal callback has been
// attached in showInterstitialThenProcess.
if(VideoAllInOneApplication.isNetworkAvailable(this))
        VideoAllInOneApplication.showInterstitialAd(this);
    }

    @Override
    protected void onDestroy() {
        // Calls destroy() on the held native ad before the activity goes away, the same call used when a
        // newer ad replaces it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The global statistics callback holds this screen and its views, so it goes with it.
        Config.enableStatisticsCallback(null);
        super.onDestroy();
    }
}
