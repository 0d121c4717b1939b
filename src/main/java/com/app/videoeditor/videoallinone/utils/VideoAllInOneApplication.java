package com.app.videoeditor.videoallinone.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

import java.io.File;

/**
 * The application: shared preferences, folders and the ad requests of every screen.
 */
public class VideoAllInOneApplication extends Application {

    private static VideoAllInOneApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static VideoAllInOneApplication getInstance() {
        return instance;
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static SharedPreferences getPreferencesFor(Context context) {
        return context.getSharedPreferences("video_all_in_one", Context.MODE_PRIVATE);
    }

    /**
     * The ad-free flag is stored by a purchase; until one is made, ads are shown.
     */
    public static boolean isAdFree() {
        return getPreferencesFor(instance).getBoolean("is_ad_free", false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
