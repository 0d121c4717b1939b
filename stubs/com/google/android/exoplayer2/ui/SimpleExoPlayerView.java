/*
 * Stand-in for ExoPlayer, which no registry serves in the version the screens were written for: a
 * media renderer is not rebuilt here. It keeps the player's state and plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class SimpleExoPlayerView extends FrameLayout {

    private Player player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the player; nothing renders.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }
}
