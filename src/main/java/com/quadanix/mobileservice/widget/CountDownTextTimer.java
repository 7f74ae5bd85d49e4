/*
 * Drives a 60-second countdown in one-second ticks on a TextView, which stays disabled while it
 * runs; finishing or stopping re-enables it and restores the text read at construction.
 */
package com.quadanix.mobileservice.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTextTimer extends CountDownTimer {

    private TextView textView;
    private CharSequence originalText;

    public CountDownTextTimer(TextView textView) {
        super(60 * 1000, 1000);
        this.textView = textView;
        originalText = textView.getText();
    }

    /**
     * start count down
     */
    public void startCountDown() {
        textView.setEnabled(false);
        start();
    }

    /**
     * stop count down
     */
    public void stopCountDown() {
        textView.setEnabled(true);
        textView.setText(originalText);
        cancel();
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(originalText);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,400 ms left shows as 59 followed by the seconds
        // suffix.
        textView.setText(millisUntilFinished / 1000 + "秒");
    }
}
