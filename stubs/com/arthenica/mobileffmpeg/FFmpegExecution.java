/*
 * Replacement for mobile-ffmpeg, which no registry serves: one run of Debian's ffmpeg in a child
 * process.
 */
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegExecution {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long executionId;
    private final List<String> command = new ArrayList<>();
    private Process process;
    private boolean cancelled;

    FFmpegExecution(long executionId, String[] arguments) {
        this.executionId = executionId;
        command.add("/usr/bin/ffmpeg");
        // ffmpeg never reads the keyboard: an output that exists fails the run instead of asking.
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
    }

    /**
     * Package-private here; the library makes it public.
     */
    long getExecutionId() {
        return executionId;
    }

    /**
     * Runs ffmpeg with the arguments and waits for it. Its output lines go to the log callback and
     * the time it reports to the statistics callback. Returns ffmpeg's exit code, 255 once
     * cancelled.
     */
    int run() {
        try {
            synchronized (this) {
                if (cancelled) {
                    return Config.RETURN_CODE_CANCEL;
                }
                process = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
            }
            readOutput(process.getErrorStream());
            int returnCode = process.waitFor();
            synchronized (this) {
                return cancelled ? Config.RETURN_CODE_CANCEL : returnCode;
            }
        } catch (IOException | InterruptedException e) {
            Config.log(e.toString());
            return 1;
        }
    }

    /**
     * ffmpeg ends its progress lines with a carriage return and the others with a new line.
     */
    private void readOutput(InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
            } else if (line.length() > 0) {
                report(line.toString());
                line.setLength(0);
            }
        }
        if (line.length() > 0) {
            report(line.toString());
        }
    }

    private void report(String line) {
        Config.log(line);
        Matcher matcher = TIME.matcher(line);
        if (matcher.find()) {
            double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                    + Double.parseDouble(matcher.group(3));
            Config.statistics((int) Math.round(seconds * 1000));
        }
    }

    /**
     * Ends the process; the run then reports 255.
     */
    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroyForcibly();
        }
    }
}
