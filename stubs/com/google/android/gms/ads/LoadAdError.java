/*
 * Stand-in for the Google Mobile Ads service, which is not served here: no ad ever fills, so each
 * screen takes its path for "no ad".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
