/*
 * Lets the clickable flag gate both the touch handling and the programmatic clicks of a Switch.
 */
package com.meldebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * A two-state switch. setClickable(false) makes it ignore taps and thumb drags.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while not clickable declines the gesture, so the thumb neither moves nor
        // toggles.
        return isClickable() && super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return isClickable() && super.performClick();
    }
}
