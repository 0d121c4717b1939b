/*
 * Stand-in for ExoPlayer, which no registry serves in the version the screens were written for: a
 * media renderer is not rebuilt here. It keeps the player's state and plays nothing.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        // Keeps only the uri and ignores the other arguments.
        this.uri = uri;
    }

    public interface EventListener {
    }
}
