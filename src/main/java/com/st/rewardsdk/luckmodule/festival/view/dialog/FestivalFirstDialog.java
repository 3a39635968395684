/*
 * Shows a one-time, non-cancelable dialog announcing a fixed-amount initial red envelope, then
 * hands control to the next step of a dialog chain. checkShow asks the festival manager whether
 * the initial envelope is already recorded. If it is not, checkShow builds the dialog with amount
 * 56 and runs the next step on dismiss; otherwise it runs the next step at once. show() sets the
 * recorded flag after the window appears, so later checkShow calls go straight to the next step.
 */
package com.st.rewardsdk.luckmodule.festival.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;

public class FestivalFirstDialog extends Dialog implements View.OnClickListener {

    /**
     * 领取邀请后了官方的第一个红包，弹出该弹窗
     */
    private TextView mTvMoney;
    private ImageView mBtnSubmit;
    /**
     * Amount shown in mTvMoney and sent with the statistics event. It must be set before show().
     */
    private int mMoney;

    /**
     * 判断是否显示该弹窗
     * @param context
     * @param nextRunable 用来关闭弹窗之后开启下一轮窗口弹窗
     */
    public static void checkShow(Context context, final Runnable nextRunable){
        if (!JiController.getsInstance().getFestivalManager().hsaInitialRedPaper()){
            FestivalFirstDialog dialog = new FestivalFirstDialog(context);
            dialog.setMoney(56);
            // The next step is chained to dismissal. Because the dialog is non-cancelable, only
            // the submit button dismisses it.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    nextRunable.run();
                }
            });
            dialog.show();
        }else{
            nextRunable.run();
        }
    }

    private FestivalFirstDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    private FestivalFirstDialog(Context context, int themeResId){
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_invite);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init(){
        mTvMoney = findViewById(R.id.invite_money);
        mBtnSubmit = findViewById(R.id.invite_btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void show() {
        try {
            // The cast throws if the context is not a ContextWrapper. The Throwable is printed and
            // the dialog still tries to show.
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity){
                Activity activity = (Activity) baseContext;
                // If the Activity is finishing, show() returns without displaying anything.
                if (activity.isFinishing()){
                    LogUtil.d("LuckyController_FestivalManager", "activity被销毁，拦截弹窗的弹起");
                    return;
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try {
            super.show();
            // A width and height of -1 mean MATCH_PARENT. With zero decor padding, the layout
            // fills the whole window and its content is centered.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = -1;
            attributes.height = -1;
            Window window = getWindow();
            View view = window.getDecorView();
            view.setPadding(0,0,0,0);
            window.setAttributes(attributes);
            // The views are bound in onCreate, which runs during the first super.show(), so the
            // text can only be set after that call.
            mTvMoney.setText(String.valueOf(mMoney));
            IFestivalManager iFestivalManager = JiController.getsInstance().getFestivalManager();
            if (iFestivalManager != null){
                // The envelope is marked as received here rather than in checkShow, so the flag
                // depends on the dialog actually being shown.
                iFestivalManager.setInitialRedPaper(true);
            }
            StaticsHelper.SHOW_RED_ENVELOPE_ARRIVE(1, String.valueOf(mMoney));
        }catch (Throwable e){

        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSubmit){
            dismiss();
        }
    }

    public void setMoney(int money) {
        mMoney = money;
    }
}
