/*
 * Stand-in for ExoPlayer, which no registry serves in the version the screens were written for: a
 * media renderer is not rebuilt here. It keeps the player's state and plays nothing.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;

public class Util {

    /**
     * The application's name and version, as a player's user agent.
     */
    public static String getUserAgent(Context context, String applicationName) {
        // No app or library version, unlike ExoPlayer's.
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
