/*
 * Replacement for mobile-ffmpeg, which no registry serves: runs the project's argument arrays with
 * Debian's /usr/bin/ffmpeg in a child process.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final List<FFmpegExecution> executions = new CopyOnWriteArrayList<>();

    /**
     * Starts the run on its own thread and returns its id. The callback gets the exit code on the
     * main thread; the run leaves listExecutions only once the callback is posted.
     */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final FFmpegExecution execution = new FFmpegExecution(nextExecutionId.getAndIncrement(), arguments);
        executions.add(execution);
        new Thread(() -> {
            final int returnCode = execution.run();
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(execution.getExecutionId(), returnCode));
            executions.remove(execution);
        }, "ffmpeg-" + execution.getExecutionId()).start();
        return execution.getExecutionId();
    }

    /**
     * Runs on the calling thread and returns the exit code.
     */
    public static int execute(String[] arguments) {
        FFmpegExecution execution = new FFmpegExecution(nextExecutionId.getAndIncrement(), arguments);
        executions.add(execution);
        try {
            return execution.run();
        } finally {
            executions.remove(execution);
        }
    }

    /**
     * Ends every running process; each run reports 255.
     */
    public static void cancel() {
        for (FFmpegExecution execution : executions) {
            execution.cancel();
        }
    }

    public static List<FFmpegExecution> listExecutions() {
        return new ArrayList<>(executions);
    }
}
