/*
 * Stand-in for the Google Mobile Ads service, which is not served here: no ad ever fills, so each
 * screen takes its path for "no ad".
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * There is nothing to start, so the listener hears at once that the start is done.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called before initialize returns here; the real SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
