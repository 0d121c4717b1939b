/*
 * Replacement for mobile-ffmpeg, which no registry serves: one line that ffmpeg wrote.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    public LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
