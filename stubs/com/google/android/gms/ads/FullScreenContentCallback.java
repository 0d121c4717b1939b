/*
 * Stand-in for the Google Mobile Ads service, which is not served here: no ad ever fills, so each
 * screen takes its path for "no ad".
 */
package com.google.android.gms.ads;

/**
 * What a full-screen ad tells the screen that shows it.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
