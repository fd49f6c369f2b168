package com.audiorecoder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the voice-recorder library's level popup: the input level as a bar (0..90 dB)
 * and the elapsed time as mm:ss.
 */
public class AudioRecoderDialog extends PopupWindow {

    private final ProgressBar level;
    private final TextView time;

    public AudioRecoderDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("正在录音");
        title.setTextColor(0xffffffff);
        level = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        level.setMax(90);
        time = new TextView(context);
        time.setTextColor(0xffffffff);
        time.setText(ProgressTextUtils.getProgressText(0));
        box.addView(title);
        box.addView(level, new LinearLayout.LayoutParams(pad * 10, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(time);
        setContentView(box);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
    }

    public void setShowAlpha(float alpha) {
        getContentView().setAlpha(alpha);
    }

    public void setLevel(int db) {
        level.setProgress(db);
    }

    public void setTime(long millis) {
        time.setText(ProgressTextUtils.getProgressText(millis));
    }
}
