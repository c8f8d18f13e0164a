package com.valrador.his.Utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a get-code button: while it runs the button is disabled and shows the seconds left
 * ("59 s"), and at the end it is enabled again with the text it had when the timer was made.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        mTextView.setText(millisUntilFinished / 1000 + " s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(text);
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
