/*
 * Shows the coin balance, one button per fixed amount, and the past withdrawals, all rebuilt from
 * JiController by refresh(). A tap first checks the balance, then sends users who still need
 * sign-in to the auth dialog. Otherwise it deducts the coins, records the withdrawal with the
 * network time, and rebuilds the page. Amounts convert at 10000 coins per unit.
 */
package com.st.rewardsdk.taskmodule.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.WithdrawBean;
import com.st.rewardsdk.weixin.WXAuthDialog;

import java.text.DecimalFormat;

/**
 * Cash-out: the balance (10000 coins = 1.00), a few amounts to take out and the requests made.
 * Taking out needs WeChat sign-in; a request takes the coins and is recorded here (paying it out
 * is the server's part, not made).
 */
public class CashOutActivity extends Activity {

    /**
     * These are the amounts offered. Each costs amount × 10000 coins, so 0.3 costs 3000.
     */
    private static final double[] AMOUNTS = {0.3, 1, 5, 10};
    private static final DecimalFormat MONEY = new DecimalFormat("0.00");

    private TextView mTvBalance;
    private ViewGroup mContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, CashOutActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ji_activity_list);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.ji_cash_out_title);
        mContainer = findViewById(R.id.ji_container);
        StaticsHelper.GOLD_EXTRACT_SHOW();
        refresh();
    }

    private void refresh() {
        // Clears the previous rows first so each refresh does not stack a second copy.
        mContainer.removeAllViews();
        long coins = JiController.getsInstance().getGainCoin();
        mTvBalance = new TextView(this);
        // The balance is shown both as coins and as money, so 12345 coins formats as 1.23.
        mTvBalance.setText(getString(R.string.ji_cash_out_balance, (int) coins, MONEY.format(coins / 10000.0)));
        mContainer.addView(mTvBalance);
        for (final double amount : AMOUNTS) {
            Button button = new Button(this);
            button.setText(getString(R.string.ji_cash_out_amount, MONEY.format(amount)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    withdraw(amount);
                }
            });
            mContainer.addView(button);
        }
        // Adds one line per recorded withdrawal, with its time, amount and coins.
        for (WithdrawBean bean : JiController.getsInstance().getWithdrawHistory()) {
            TextView record = new TextView(this);
            record.setText(getString(R.string.ji_cash_out_record,
                    DateFormat.format("yyyy-MM-dd HH:mm", bean.getTime()), MONEY.format(bean.getMoney()), (int) bean.getCoins()));
            mContainer.addView(record);
        }
    }

    private void withdraw(double amount) {
        // The result is rounded because amount × 10000 in floating point can land just off the
        // whole number; rounding gives 3000 for 0.3.
        long needCoins = Math.round(amount * 10000);
        StaticsHelper.GOLD_EXTRACT_CLICK(amount, "cash_out");
        // With too few coins, only a toast shows and nothing is deducted.
        if (JiController.getsInstance().getGainCoin() < needCoins) {
            Toast.makeText(this, R.string.ji_cash_out_not_enough, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without sign-in, the auth dialog takes over and no coins are taken here.
        if (JiController.getsInstance().getWXManager().needAuth()) {
            WXAuthDialog authDialog = new WXAuthDialog(this);
            authDialog.setContent(needCoins, R.string.ji_cash_out_title, true, 1, amount);
            authDialog.show();
            return;
        }
        // Coins are deducted by adding a negative count, before recording and refreshing, so the
        // new balance shows.
        JiController.getsInstance().addCoin(-needCoins);
        JiController.getsInstance().recordWithdraw(new WithdrawBean(Utils.getNtpCurrentTime(), needCoins, amount));
        Toast.makeText(this, R.string.ji_cash_out_done, Toast.LENGTH_SHORT).show();
        refresh();
    }
}
