/*
 * Stand-in for ExoPlayer, which no registry serves in the version the screens were written for: a
 * media renderer is not rebuilt here. It keeps the player's state and plays nothing.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
