/*
 * Stand-in for the Google Mobile Ads service, which is not served here: a request that no ad
 * ever fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
