/*
 * Counts down on one card view, writing the remaining time formatted by Utildate.getfm each tick
 * and "00:00" at the end.
 */
package com.meldebex.view.fragment;

import com.meldebex.model.Task;
import com.meldebex.utils.CountDownTimer;
import com.meldebex.utils.Utildate;

class MyCountTimer extends CountDownTimer {
    final FindFragment.InnerAdapter innerAdapter;
    final FindFragment.ViewHolder holder;
    final Task task;

    public MyCountTimer(FindFragment.InnerAdapter innerAdapter, long millisInFuture, long countDownInterval, FindFragment.ViewHolder holder, Task task) {
        super(millisInFuture, countDownInterval);
        this.innerAdapter = innerAdapter;
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A recycled holder may now show another task, so text is written only while its tag still
        // equals this task's first page URL.
        if (holder.collectView.getTag().equals(task.getPagepiclist().get(0).getPageurl())) {
            holder.collectView.setText(Utildate.getfm(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (holder.collectView.getTag().equals(task.getPagepiclist().get(0).getPageurl())) {
            holder.collectView.setText("00:00");
        }
    }
}
