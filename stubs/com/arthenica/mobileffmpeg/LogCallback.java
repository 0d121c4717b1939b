/*
 * Replacement for mobile-ffmpeg, which no registry serves: the callback that gets ffmpeg's log.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {

    void apply(LogMessage message);
}
