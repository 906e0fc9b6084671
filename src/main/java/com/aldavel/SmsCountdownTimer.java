/*
 * Counts down the SMS code's validity on ActivityLoginSms, showing the remaining time as minutes
 * and seconds. When time runs out, it closes that screen with a cancelled result.
 */
package com.aldavel;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

class SmsCountdownTimer extends CountDownTimer {
    final ActivityLoginSms activity;

    SmsCountdownTimer(ActivityLoginSms activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.timerText.setText("0 : 00");
        activity.setResult(BaseFragmentActivity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Seconds part, zero-padded to two digits
        String seconds = "0" + String.valueOf((TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        // Keeping the last two characters pads the seconds, e.g. 65000 ms gives 65 - 60 = 5, which
        // becomes "05" and is shown as "1 : 05".
        seconds = seconds.substring(seconds.length() - 2, seconds.length());

        String timeString = "" + TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) +
                " : " + seconds;
        activity.timerText.setText(timeString);
    }
}
