/*
 * Replacement for mobile-ffmpeg, which no registry serves: the callback that gets the exit code
 * of an asynchronous run.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    /**
     * Called on the main thread when the run ends: 0 is success, 255 a cancel.
     */
    void apply(long executionId, int returnCode);
}
