/*
 * Adds nothing to android.os.CountDownTimer: subclasses still implement onTick and onFinish, and
 * start must be called to begin.
 */
package com.meldebex.utils;

/**
 * Calls onTick every countDownInterval ms until millisInFuture has passed, then onFinish.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
