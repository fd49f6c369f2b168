/*
 * Formats a millisecond duration as zero-padded minutes and seconds, dropping leftover
 * milliseconds.
 */
package com.meldebex.utils;

public class Utildate {

    /**
     * Milliseconds as "mm:ss", e.g. 89000 gives "01:29".
     */
    public static String getfm(long millis) {
        long s = millis / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}
