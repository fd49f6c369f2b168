package com.audiorecoder;

/**
 * Stand-in for the voice-recorder library's time label: milliseconds as mm:ss.
 */
public class ProgressTextUtils {

    public static String getProgressText(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
