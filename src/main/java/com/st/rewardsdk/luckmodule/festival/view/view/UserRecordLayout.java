/*
 * Shows up to five invited users' records in a constraint layout, plus a fixed first-reward row
 * and a link to the full record screen. loadRecord fetches the invite list for the current WeChat
 * open id and stores it in realData. It then fills the rows and steps through the invite-success
 * dialogs before running the caller's Runnable. The refresh view reuses the Runnable saved by the
 * last loadRecord call and reloads at most once every five seconds. The money and count getters
 * read realData, so they report zeros until a load has succeeded.
 */
package com.st.rewardsdk.luckmodule.festival.view.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.view.RecordActivity;
import com.st.rewardsdk.luckmodule.festival.view.dialog.InviteSuccessDialog;
import com.st.rewardsdk.luckmodule.festival.view.net.ShareActivityApiMgr;
import com.st.rewardsdk.luckmodule.festival.view.net.callback.InviteListCallback;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteData;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteUserDetail;
import com.st.rewardsdk.taskmodule.common.widget.CircleImageView;

public class UserRecordLayout extends ConstraintLayout implements View.OnClickListener {

    private LinearLayout mLinearLayout;
    /**
     * mRefresh reloads the list; mMore opens RecordActivity and is shown only when the user count
     * is above four.
     */
    private View mRefresh,mMore;
    /**
     * item1 to item5 are fixed row slots filled by index from the user list; itemInit is the
     * first-reward row.
     */
    private ViewGroup item1,item2,item3,item4,item5,itemInit;

    public void setOnStatusListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    private OnStatusListener onStatusListener;
    /**
     * Time of the last refresh-triggered load in milliseconds; because it starts at 0, the first
     * refresh click always loads.
     */
    private long mLastRereshTime;
    /**
     * Runnable from the latest loadRecord call; refresh clicks only return early until it is set.
     */
    private Runnable refreshCallback;
    /**
     * Last successful response, null until onSuccess runs.
     */
    private InviteData realData ;

    public InviteData getData(){
        return realData;
    }

    /**
     * 获取去到的总金额
     */
    public String getAllMoney(){
        if(realData == null){
            return "0.00";
        }
        // Starts from the same 56 shown in the first-reward row, e.g. two users with 1.5 and 2.25
        // give "59.75"; a realData with no list gives "56.00", while a null realData gives "0.00".
        double money = 56;
        if (realData.getUserList() != null) {
            for ( InviteUserDetail item : realData.getUserList() ) {
                money += item.getMoney();
            }
        }
        return String.format("%.2f",money);
    }

    /**
     * 获取邀请到的人数
     */
    public int getInviterNum(){
        if(realData == null){
            return 0;
        }
        // Uses the count sent by the server, not the size of the user list.
        return realData.getUserNum();
    }

    /**
     * 获取邀请到的钱
     */
    public String getInviteMoney(){
        if(realData == null || realData.getUserList() == null){
            return "0.00";
        }
        // Same sum as getAllMoney but without the base 56, so 1.5 and 2.25 give "3.75".
        double money = 0.00;
        for (InviteUserDetail item : realData.getUserList() ) {
            money += item.getMoney();
        }
        return String.format("%.2f",money);
    }

    public UserRecordLayout(Context context) {
        super(context);
    }

    public UserRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every id below must exist in the inflated layout, or the setOnClickListener calls at the
        // end throw a NullPointerException.
        mLinearLayout = findViewById(R.id.linearly);
        mRefresh = findViewById(R.id.refresh);
        item1 =  (ViewGroup) mLinearLayout.findViewById(R.id.item1);
        item2 =  (ViewGroup) mLinearLayout.findViewById(R.id.item2);
        item3 = (ViewGroup) mLinearLayout.findViewById(R.id.item3);
        item4 = (ViewGroup) mLinearLayout.findViewById(R.id.item4);
        item5 = (ViewGroup) mLinearLayout.findViewById(R.id.item5);
        itemInit = (ViewGroup) mLinearLayout.findViewById(R.id.item_init);
        mMore = mLinearLayout.findViewById(R.id.item_more);
        mMore.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mMore==v){
            RecordActivity.start(getContext());
        }else if(mRefresh==v){
            if(refreshCallback==null){
                return;
            }
            // Example: a click at t=0 loads, a click at t=3000 only spins the icon, and a click at
            // t=6000 loads again.
            if((Math.abs(System.currentTimeMillis() - mLastRereshTime)>5000)){
                StaticsHelper.CLICK_NEW_YEAR_ICON(10,getInviterNum());
                loadRecord(refreshCallback);
                mLastRereshTime = (Math.abs(System.currentTimeMillis()));
            }
            // The spin plays on every click, throttled ones included, so the button always gives
            // visible feedback.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, mRefresh.getWidth() / 2, mRefresh.getHeight()/2);
            rotateAnimation.setDuration(500);
            mRefresh.startAnimation(rotateAnimation);
        }
    }

    public void loadRecord(final Runnable r){
        // Saved so that later refresh clicks reload with the same completion callback.
        this.refreshCallback = r;
        setVisibility(VISIBLE);
        // Stays null if the WeChat manager chain throws, and the request is then still sent with a
        // null open id.
        String openId = null;
        try {
            openId = JiController.getsInstance().getWXManager().getWxDataManager().getOpenId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareActivityApiMgr.getInviteList(getContext(), openId, new InviteListCallback() {
            @Override
            public void onSuccess(InviteData t) {
                try {
                    // Skips all UI work when the host activity is finishing, so views of a closing
                    // screen are not touched; neither r nor the listener is called in that case.
                    Context context = UserRecordLayout.this.getContext();
                    if(context instanceof Activity){
                        Activity activity = (Activity)context;
                        if(activity.isFinishing()){
                            LogUtil.log("LuckyController_FestivalManager","activity被销毁，拦截");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserRecordLayout.this.realData = t;
                // Each slot is shown when the count exceeds its index, e.g. a count of 3 fills
                // item1 to item3 and hides item4 and item5.
                if(realData.getUserNum()>0){
                    showItem(item1,realData.getUserList().get(0));
                }else{
                    item1.setVisibility(GONE);
                }
                if(realData.getUserNum()>1){
                    showItem(item2,realData.getUserList().get(1));
                }else{
                    item2.setVisibility(GONE);
                }
                if(realData.getUserNum()>2){
                    showItem(item3,realData.getUserList().get(2));
                }else{
                    item3.setVisibility(GONE);
                }
                if(realData.getUserNum()>3){
                    showItem(item4,realData.getUserList().get(3));
                }else{
                    item4.setVisibility(GONE);
                }
                if(realData.getUserNum()>4){
                    showItem(item5,realData.getUserList().get(4));
                    // Five or more users fill every slot, so the first-reward row is hidden;
                    // otherwise its texts are set.
                    hideInitItem();
                }else{
                    item5.setVisibility(GONE);
                    showInitItem();
                }
                mMore.setVisibility(realData.getUserNum()>4?VISIBLE:GONE);

                // r runs only after any invite-success dialogs, so the caller continues once the
                // user has seen them.
                checkShowInviteSuccessDialog(r);

                if(onStatusListener!=null){
                    onStatusListener.loadFinish(true);
                }
            }

            @Override
            public void onError() {
                try {
                    Context context = UserRecordLayout.this.getContext();
                    if(context instanceof Activity){
                        Activity activity = (Activity)context;
                        if(activity.isFinishing()){
                            LogUtil.log("LuckyController_FestivalManager","activity被销毁，拦截");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure r runs at once, with no dialog check.
                r.run();
                if(onStatusListener!=null){
                    onStatusListener.loadFinish(false);
                }
            }
        });

    }

    /**
     * Shows the first invite-success dialog that InviteSuccessDialog.checkShow accepts and then
     * stops. run2, handed to that call, restarts the scan from the first user when it is run.
     * onFinish runs once a full scan shows nothing, or at once when there is no user data.
     */
    private void checkShowInviteSuccessDialog(final Runnable onFinish){
        if(realData==null||realData.getUserList()==null||realData.getUserList().size()==0){
            onFinish.run();
            return;
        }
        Runnable run2 = new Runnable() {
            @Override
            public void run() {
                checkShowInviteSuccessDialog(onFinish);
            }
        };
        for ( InviteUserDetail item : realData.getUserList() ) {
            boolean show = InviteSuccessDialog.checkShow(getContext(), item, run2);
            if(show){
                return;
            }
        }
        onFinish.run();
    }

    private void showItem(ViewGroup group,InviteUserDetail data){
        group.setVisibility(VISIBLE);
        TextView titleTv = (TextView) group.findViewById(R.id.item_user_title);
        // The title resource is a format string that takes the nickname; the money row reads e.g.
        // "+1.50元" for 1.5.
        titleTv.setText(String.format(getResources().getString(R.string.record_redpaper_assistance),data.getWxNickName()));
        ((TextView)group.findViewById(R.id.item_user_date)).setText(data.getInviteDate());
        ((TextView)group.findViewById(R.id.item_user_money)).setText("+"+String.format("%.2f",data.getMoney())+"元");
        CircleImageView head = (CircleImageView) group.findViewById(R.id.record_user_pic);
        // Glide loads the image from getHead asynchronously into the round avatar view.
        Glide.with(getContext()).load(data.getHead()).into(head);
    }

    private void showInitItem(){
        ((TextView)itemInit.findViewById(R.id.item_user_title)).setText(R.string.festival_first_reward);
        ((TextView)itemInit.findViewById(R.id.item_user_money)).setText("+56元");
    }

    private void hideInitItem(){
        itemInit.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener here means a response that arrives after detach does not report to
        // it.
        onStatusListener = null;
    }


    private OnPageScrollListener mScrollListener;

    public void setOnPageScrollListener(UserRecordLayout.OnPageScrollListener listener) {
        this.mScrollListener = listener;
    }

    public interface OnPageScrollListener {
        void pageScroll(int position, int positionOffset, int positionOffsetPixels);
    }

    public interface OnStatusListener{
        /**
         * isSuccess is true after onSuccess has filled the rows and false after onError.
         */
        void loadFinish(boolean isSuccess);
    }
}
