package com.app.videoeditor.videoallinone.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.app.videoeditor.videoallinone.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.Locale;

/**
 * The application: shared preferences, folders and the ad requests of every screen.
 */
public class VideoAllInOneApplication extends Application {

    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";
    /**
     * The preference that holds the language code chosen in LanguageSettingActivity; none
     * chosen leaves the device's language.
     */
    public static final String LANGUAGE = "language";

    /**
     * Set in onCreate. getInstance, isAdFree and the ad loaders all read it, so they work only
     * once the application has been created.
     */
    private static VideoAllInOneApplication instance;
    /**
     * One interstitial shared by every screen. It is null while none is loaded, while a load runs,
     * and after one has been shown.
     */
    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any screen can start, because applyLanguage and isAdFree reach the
        // preferences through it.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every activity, so no screen has to apply the stored language itself.
                applyLanguage(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Gives a screen the stored language as it is created, before it inflates its layout, so that
     * its texts come from that language's strings.
     */
    private static void applyLanguage(Activity activity) {
        // The empty default means no language was stored, and the configuration is left as the
        // device has it.
        String language = getPreferencesFor(activity).getString(LANGUAGE, "");
        if (!language.isEmpty()) {
            Resources resources = activity.getResources();
            // A copy, so the resources' own configuration is not changed before
            // updateConfiguration takes the new one.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(new Locale(language));
            // Changes only this activity's resources; each new screen gets its own call through
            // the lifecycle callback.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static VideoAllInOneApplication getInstance() {
        return instance;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static SharedPreferences getPreferencesFor(Context context) {
        // One private preferences file by name, so any context gives the same values.
        return context.getSharedPreferences("video_all_in_one", Context.MODE_PRIVATE);
    }

    /**
     * The ad-free flag is stored by a purchase; until one is made, ads are shown.
     */
    public static boolean isAdFree() {
        // Goes through instance, so it needs onCreate to have run.
        return getPreferencesFor(instance).getBoolean("is_ad_free", false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, or no active network, counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // Parent folders are made too. An existing path, even a file, is left as it is.
            dir.mkdirs();
        }
    }

    public static boolean shouldShowAds(Context context) {
        // Ad-free users and offline devices get no ads: no loading and no showing.
        return !isAdFree() && isNetworkAvailable(context);
    }

    /**
     * A banner for the screen's ad frame, already asked to load.
     */
    public static AdView createBannerAd(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.loadAd(getInstance().getAdRequest());
        return adView;
    }

    /**
     * Called as a screen opens: loads the interstitial that showInterstitialAd shows, unless one
     * is waiting already.
     */
    public static void setupActivity(Activity activity) {
        // A loaded ad is kept for a later screen rather than replaced. The field stays null while
        // a load runs, so a screen opened then starts another load.
        if (interstitialAd != null || !shouldShowAds(activity)) {
            return;
        }
        InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, getInstance().getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failure none is kept; the next setupActivity tries again.
                interstitialAd = null;
            }
        });
    }

    /**
     * The loaded interstitial, or null while none is loaded.
     */
    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Shows the loaded interstitial once; the screen hears of it through the content callback it
     * set on the ad.
     */
    public static void showInterstitialAd(Activity activity) {
        // Checked again at show time: a purchase or a lost network since loading keeps the ad
        // unshown, and it stays stored.
        if (interstitialAd != null && shouldShowAds(activity)) {
            InterstitialAd ad = interstitialAd;
            // Cleared before showing, so an ad is shown at most once. The next setupActivity loads
            // a fresh one.
            interstitialAd = null;
            ad.show(activity);
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void rateApp(Activity activity) {
        // The market: scheme needs an app that handles it. startActivity throws
        // ActivityNotFoundException when there is none.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
