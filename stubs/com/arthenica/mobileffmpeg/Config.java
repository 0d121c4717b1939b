/*
 * Replacement for mobile-ffmpeg, which no registry serves: the callbacks that every run reports
 * to, and the return codes.
 */
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastReceivedStatistics;

    /**
     * Replaces the callback that gets each line ffmpeg writes.
     */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /**
     * Replaces the callback that gets the time each run has reached.
     */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /**
     * Forgets the statistics of the runs before.
     */
    public static void resetStatistics() {
        lastReceivedStatistics = null;
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(line));
        }
    }

    static void statistics(int time) {
        lastReceivedStatistics = new Statistics(time);
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(lastReceivedStatistics);
        }
    }
}
