/*
 * Adds a countdown to the checkout counter: after the parent has built the screen, a one-second
 * timer relabels the pay button with the minutes and seconds left, then disables it when time runs
 * out.
 */
package org.galdarix.housekeeper.com.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;

import org.galdarix.housekeeper.com.R;

/**
 * 收银台 for an order of a pay channel: the checkout counter, with the time left until the order
 * lapses (order_lose_time) shown on the pay button.
 */
public class CashierActivity extends CheckoutCounterActivity {

    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button payButton = findViewById(R.id.bt_ok);
        // The extra is an absolute deadline in milliseconds; a missing one gives 0, so left is
        // negative, is clamped to 0 and the timer finishes at once.
        long left = getIntent().getLongExtra("order_lose_time", 0) - System.currentTimeMillis();
        mTimer = new CountDownTimer(Math.max(left, 0), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                // E.g. 125000 ms left gives 125 s, shown as 02:05.
                payButton.setText(String.format("确认支付（剩余%02d:%02d）", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                payButton.setEnabled(false);
                payButton.setText("订单已超时");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from touching the button once the screen is gone.
        mTimer.cancel();
    }
}
