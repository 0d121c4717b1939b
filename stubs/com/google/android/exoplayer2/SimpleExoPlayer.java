/*
 * Stand-in for ExoPlayer, which no registry serves in the version the screens were written for: a
 * media renderer is not rebuilt here. It keeps the player's state and plays nothing.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Takes the source and is ready at its start at once.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
        // Ready at once here; ExoPlayer buffers first and becomes ready later.
        setPlaybackState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // No listener hears of the seek, unlike in ExoPlayer.
        position = positionMs;
    }

    /**
     * Volume runs from 0 to 1.
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    public void release() {
        mediaSource = null;
        setPlaybackState(STATE_IDLE);
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
