/*
 * Inflates a header that shows the WeChat user's name and avatar, the coin balance with its cash
 * value, and a cash-out button. All values come from the JiController singleton. refreshCoin reads
 * the gained coins, and refreshData reads user data through the WX manager, which may be null when
 * WeChat is not in use. The view listens for task data through ITaskData, redrawing the balance on
 * onCoinChange and the user data on onDataSyn, and takes WX manager callbacks while attached to a
 * window. Tapping the name or avatar offers WeChat authorization, and tapping the cash-out area
 * opens CashOutActivity after a debounce and a time check.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.ITaskData;
import com.st.rewardsdk.R;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.view.activity.CashOutActivity;
import com.st.rewardsdk.weixin.WXAuthDialog;
import com.st.rewardsdk.weixin.WXManager;

import java.text.DecimalFormat;

/**
 * Header showing the WeChat user, the coin balance and the cash-out entry.
 */
public class JiHeaderModule extends ConstraintLayout implements View.OnClickListener, ITaskData, WXManager.ICallBack {
    private TextView mTvUserName;
    private ImageView mImgUser;
    private TextView mTvCoinCount;
    private RelativeLayout mLayoutCashOut;
    private TextView mTvMoneyCount;
    private Context mContext;
    /**
     * Local time of the last accepted cash-out tap, used by the one-second debounce in onClick.
     */
    private long mLastClickTime;

    public JiHeaderModule(Context context) {
        this(context, null);
    }

    public JiHeaderModule(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two shorter constructors chain here with a default style of -1; the context is kept for
     * toasts and for starting the cash-out activity.
     */
    public JiHeaderModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // The listener is registered here, before the views exist, and again in
        // onAttachedToWindow; it is removed only in onDetachedFromWindow.
        JiController.getsInstance().registerTaskDataChangeListener(this);
        LayoutInflater.from(context).inflate(R.layout.ji_header, this, true);
        mLayoutCashOut = findViewById(R.id.rl_really_money);
        mTvCoinCount = findViewById(R.id.tv_game_money);
        mTvMoneyCount = findViewById(R.id.tv_really_money);
        mTvUserName = findViewById(R.id.tv_user_name);
        mImgUser = findViewById(R.id.img_user_picture);
        mTvUserName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthIfNeed();
            }
        });
        mImgUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAuthIfNeed();
            }
        });

        mLayoutCashOut.setOnClickListener(this);
        // Both fills run once here, so the header shows values before any callback arrives.
        refreshCoin();
        refreshData();
    }

    /**
     * With no WX manager, the name is the format string filled with an empty value. With a blank
     * user name, it falls back to the format string filled with the user id. The avatar is loaded
     * with Glide only when an image is set; otherwise the view keeps its current image.
     */
    public void refreshData() {
        //避免外部显示，未使用微信的情况下，这里会空
        if (JiController.getsInstance().getWXManager() == null) {
            mTvUserName.setText(String.format(getResources().getString(R.string.wx_user_name), ""));
            return;
        }
        if (!TextUtils.isEmpty(JiController.getsInstance().getWXManager().getWxDataManager().getUserName())) {
            mTvUserName.setText(JiController.getsInstance().getWXManager().getWxDataManager().getUserName());
        } else {
            mTvUserName.setText(String.format(getResources()
                    .getString(R.string.wx_user_name), JiController.getsInstance()
                    .getWXManager().getWxDataManager().getUserId()));
        }
        if (!TextUtils.isEmpty(JiController.getsInstance().getWXManager().getWxDataManager().getImg())) {
            Glide.with(getContext()).load(JiController.getsInstance().getWXManager().getWxDataManager().getImg()).into(mImgUser);
        }
    }

    /**
     * The dialog opens only when a WX manager exists and reports that authorization is needed;
     * otherwise taps on the name or avatar do nothing.
     */
    private void showAuthIfNeed() {
        if (JiController.getsInstance().getWXManager() != null
                && JiController.getsInstance().getWXManager().needAuth()) {
            WXAuthDialog dialog = new WXAuthDialog(getContext());
            dialog.setContent(8888, 0, false, 3, 0);
            dialog.show();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JiController.getsInstance().registerTaskDataChangeListener(this);
        // An exception from a null WX manager is swallowed here, and the same is done for
        // removeCallBack on detach, so the header still attaches and detaches without WeChat.
        try {//避免微信未使用的情况下，有微信的tab，这里会空
            JiController.getsInstance().getWXManager().addCallBack(this);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JiController.getsInstance().unRegisterTaskDataChangeListener(this);
        try {//避免微信未使用的情况下，有微信的tab，这里会空
            JiController.getsInstance().getWXManager().removeCallBack(this);
        } catch (Exception e) {

        }
    }

    //刷新金币
    private void refreshCoin() {
        // Shows the raw coin count and its cash value at 10000 coins per unit with two decimals;
        // for example, 25000 coins gives 2.5, shown as 2.50.
        long coin = JiController.getsInstance().getGainCoin();
        mTvCoinCount.setText(String.valueOf(coin));
        DecimalFormat formater = new DecimalFormat("0.00");
        float money = (1.0f) * coin / 10000;
        String txtMoney = formater.format(money);
        mTvMoneyCount.setText(txtMoney);
    }

    @Override
    public void onClick(View v) {
        if (mContext == null) {
            return;
        }
        long currentTime = Utils.getLocalTime();
        // Taps within one second of the last accepted one are ignored; because of Math.abs, a tap
        // also passes if the local clock moved back by more than a second.
        if (Math.abs(currentTime - mLastClickTime) > 1000) {
            mLastClickTime = currentTime;
            if (v.getId() == R.id.rl_really_money) {
                // Cash-out is blocked while the controller reports the time as not correct: the
                // toast shows the network error when offline and the time error otherwise.
                if (!JiController.getsInstance().isTimeCorrect()) {
                    if (!NetworkUtils.isNetworkConnected(mContext)) {
                        Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                CashOutActivity.start(mContext);
            }
        }
    }


    /**
     * Only coin changes and data syncs update this header; the other task callbacks are left
     * empty.
     */
    @Override
    public void onRefreshCoin() {
    }

    @Override
    public void onTaskNewReward() {

    }


    @Override
    public void onTaskProgressRewardRefresh() {

    }

    @Override
    public void onAllRewardCollected() {

    }

    @Override
    public void onCoinChange(long coin) {
        refreshCoin();
    }

    @Override
    public void onDataSyn() {
        refreshData();
    }
}
