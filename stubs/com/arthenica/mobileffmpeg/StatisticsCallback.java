/*
 * Replacement for mobile-ffmpeg, which no registry serves: the callback that follows a run's
 * progress.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
