package com.zd.myd.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "send code" button after an SMS code was requested: the button is
 * disabled and shows the seconds left ("60s", "59s", ...), and at the end it is enabled again
 * with "重新发送". Calling {@link #onFinish()} directly stops a running countdown the same way.
 */
public class SmsCountDownTimer extends CountDownTimer {

    private static final String RESEND_TEXT = "重新发送";

    private final TextView sendView;
    private boolean counting;

    /**
     * @param context the screen showing the button (not needed for drawing; kept for callers)
     */
    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Context context, TextView sendView) {
        super(millisInFuture, countDownInterval);
        this.sendView = sendView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        counting = true;
        if (sendView != null) {
            sendView.setEnabled(false);
            sendView.setText((millisUntilFinished + 999) / 1000 + "s");
        }
    }

    /**
     * Stops the countdown and enables the button. The text becomes "重新发送" only when a
     * countdown was shown; a button that never counted keeps its own text.
     */
    @Override
    public void onFinish() {
        cancel();
        if (sendView != null) {
            sendView.setEnabled(true);
            if (counting) {
                sendView.setText(RESEND_TEXT);
            }
        }
        counting = false;
    }
}
