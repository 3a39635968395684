/*
 * Shows a row of daily sign-in items together with the consecutive-day count and the next day's
 * reward, and routes taps and reward-video results. SignManager pushes data through bindData,
 * which rebuilds one SignItemView per SignBean, and through update, which refreshes the existing
 * items; both then redraw the two text lines from stored preferences. A tap is refused while
 * JiController reports a wrong time; otherwise it opens the sign dialog or hands the day to
 * OpSignViewListener. Reward callbacks tagged TAG dismiss the dialog when a video opens and credit
 * the coins when it ends.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.taskmodule.bean.SignBean;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.SignManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.common.controller.impl.ISignView;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.SignDialog;
import com.st.rewardsdk.taskmodule.view.widget.SignItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpUtils;

/**
 * 签到
 */
public class JiSignModule extends ConstraintLayout implements IRewardObserver, ISignView, SignItemView.OnClickSignItem {

    private Context mContext;
    private TextView mTvSignNum;
    private TextView mTvMoneyNum;
    private LinearLayout mLayoutSign;
    private OpSignViewListener mOpListener;
    private static final String TAG = "JiSignModule";
    /**
     * Created once and reused; its tag TAG ties reward callbacks back to this module.
     */
    private SignDialog mSignDialog;
    /**
     * The last list pushed by SignManager; child i of mLayoutSign shows entry i.
     */
    List<SignBean> datas;
    public JiSignModule(Context context) {
        this(context,null);
    }

    public JiSignModule(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JiSignModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.ji_sign,this,true);
        mTvSignNum=findViewById(R.id.tv_sign_day);
        mTvMoneyNum=findViewById(R.id.tv_sign_money);
        mLayoutSign=findViewById(R.id.layout_bottom_sign);
        mSignDialog=new SignDialog(mContext);
        mSignDialog.setTag(TAG);
        mSignDialog.setTaskPage(true);
        // Bound at construction and again on each attach; SignManager then pushes data through
        // bindData and update until the view is detached.
        SignManager.getInstance().bindSignView(this);
    }

    @Override
    public void update(List<SignBean> datas, int tomorrowMoney) {
        // Existing items are reused by index, so datas needs at least as many entries as there are
        // SignItemView children.
        this.datas=datas;
        for (int i=0;i<mLayoutSign.getChildCount();i++){
            if(mLayoutSign.getChildAt(i) instanceof SignItemView){
                ((SignItemView)mLayoutSign.getChildAt(i)).refresh(this.datas.get(i));
            }
        }
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RewardManager.getInstance().registerRewardObservers(this);
        SignManager.getInstance().bindSignView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RewardManager.getInstance().unRegisterRewardObservers(this);
        SignManager.getInstance(). unBindSignView(this);
    }

    @Override
    public void bindData(List<SignBean> datas) {
        this.datas=datas;
        mLayoutSign.removeAllViews();
        // A zero width with weight 1 splits the row evenly among the items.
        LinearLayout.LayoutParams layoutParams=new LinearLayout. LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
        for (int i=0;i<this.datas.size();i++){
            SignItemView item=new SignItemView(mContext);
            item.setSignClickListener(this);
            item.refresh(this.datas.get(i));
            mLayoutSign.addView(item,layoutParams);
        }
        refresh();
    }

    private void refresh() {
        // The consecutive-day count comes from preferences and defaults to 0.
        int signSum=(int)SpUtils.get("sign_num", 0);
        mTvSignNum.setText(new SpanUtils()
                .append(mContext.getString(R.string.sign_day_num))
                .append(String.valueOf((int)signSum))
                .setForegroundColor(getResources().getColor(R.color.reward_color_continuity_count))
                .append(mContext.getString(R.string.sign_day_num_count))
                .create());
        List<Integer> dailyCoins = JiController.getsInstance().getSignRewards();
        // Without configured rewards, a seven-day cycle of zeros is used, so the line shows 0.
        if (dailyCoins == null) {
            dailyCoins = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                dailyCoins.add(0);
            }
        }
        // Example: with seven rewards and sign_current 6, the index is (6 + 1) % 7 = 0, the first
        // day's reward; with sign_current 2 it is index 3.
        int currentDay = SpUtils.getInt("sign_current", 0);
        // Shows the reward of the next day of the cycle, which starts again after its last day.
        int currentContinity = dailyCoins.get((currentDay + 1) % dailyCoins.size());
        mTvMoneyNum.setText(new SpanUtils()
                .append(mContext.getString(R.string.sign_money_num))
                .append(String.valueOf(currentContinity))
                .setForegroundColor(getResources().getColor(R.color.reward_color_tomorrow_count))
                .append(mContext.getString(R.string.sign_money))
                .create());
    }

    @Override
    public void bindOpSignViewListener(OpSignViewListener opListener) {
        this.mOpListener=opListener;
    }

    @Override
    public void clickSignItemView(SignBean bean) {
        if (!JiController.getsInstance().isTimeCorrect()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // If today is not yet signed, only an unsigned today item opens the sign dialog. If it is
        // signed, the tapped day goes to the listener, and the cast to Activity requires an
        // Activity context.
        if (!SignManager.getInstance().isSignToday()) {//今天未签到
            if (SignManager.getInstance().getTodayBean().getState() == SignBean.STATE_UNSIGNED) {
                mSignDialog.show();
            }
        } else {
            if (SignManager.getInstance().getTodayBean().getState() == SignBean.STATE_SIGNED) {
                if (mOpListener != null) {
                    mOpListener.onSignViewDayClick((Activity)mContext, bean,TAG);
                }
            }
        }
    }

    public interface OpSignViewListener{
        /**
         * param receives the module's TAG.
         */
        public void onSignViewDayClick(Activity activity,SignBean signBean,String param);
    }

    @Override
    public void loadRewardVideo(String tag, boolean isOpen, String task) {
        if(TextUtils.equals(tag,TAG)){
            if(isOpen){
                // Closes the sign dialog when a video started for this tag opens.
                if(mSignDialog!=null&&mSignDialog.isShowing()){
                    mSignDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void watchRewardVideoOver(String tag, boolean isRewardSuccess, long coin, long rectifyCoin, String task, String title) {
        if(TextUtils.equals(tag,TAG)){
            if(isRewardSuccess){
                // force_ad_reward credits the coins with only a toast; any other task credits them
                // and shows CoinDoubleDialog, with rectifyCoin as the fixed amount and coin as the
                // video amount.
                if(TextUtils.equals(task, "force_ad_reward")){
                    Toast.makeText(getContext(), getContext().getString(R.string.reward_close_tip), Toast.LENGTH_SHORT).show();
                    JiController.getsInstance().addCoin(coin);
                }else {
                    JiController.getsInstance().addCoin(coin);
                    CoinDoubleDialog coinObtainCompareDialog=new CoinDoubleDialog(mContext);
                    coinObtainCompareDialog.setTask("double_task", "\u4efb\u52a1\u6fc0\u52b1\u7ffb\u500d");
                    //领取固定图标奖励
                    coinObtainCompareDialog.setCoinCount(rectifyCoin);
                    //领取视频文案奖励
                    coinObtainCompareDialog.setRewardCoinCount(coin);
                    coinObtainCompareDialog.setIsReward(true);
                    coinObtainCompareDialog.setStasticCount(coin);
                    coinObtainCompareDialog.show();
                }
            }
        }
    }
}
