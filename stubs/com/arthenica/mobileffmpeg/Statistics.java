/*
 * Replacement for mobile-ffmpeg, which no registry serves: how far a run has come.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /**
     * The output time reached, in milliseconds.
     */
    public int getTime() {
        return time;
    }
}
