/*
 * Stand-in for the Google Mobile Ads service, which is not served here: no ad ever fills, so each
 * screen takes its path for "no ad".
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads; none ever arrives.
 */
public class AdLoader {

    /**
     * Does nothing here, so no listener is ever called.
     */
    public void loadAd(AdRequest request) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
