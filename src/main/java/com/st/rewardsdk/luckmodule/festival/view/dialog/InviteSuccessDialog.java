/*
 * Announces, once per invitee code, that an invited friend has joined, showing the friend's
 * nickname, avatar and amount. checkShow asks the festival manager whether the invitee's wx_code
 * is already recorded. If it is not, checkShow records it, shows the dialog with the detail and
 * runs the caller's runnable on dismiss. The boolean result tells the caller whether that runnable
 * was handed to the dialog. show() fills the views from the detail and reports the amount to
 * statistics, and the submit button reports a close event and dismisses.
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

import com.bumptech.glide.Glide;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.manager.IFestivalManager;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteUserDetail;
import com.st.rewardsdk.taskmodule.common.widget.CircleImageView;

public class InviteSuccessDialog extends Dialog implements View.OnClickListener {

    /**
     * 一个新的好因为接受了用户邀请，并成功填写了邀请码，进行弹窗提示
     */
    private TextView mTvMoney;
    private TextView mTvName;
    private ImageView mBtnSubmit;
    private CircleImageView mImgUser;
    /**
     * Detail set by setData before show(). show() reads the nickname, amount and head image URL
     * from it.
     */
    private InviteUserDetail userDetail;

    /**
     * 该邀请人未提示过时显示弹窗，返回是否显示
     * @param context
     * @param dissmiss 关闭弹窗之后执行
     */
    public static boolean checkShow(Context context, InviteUserDetail userDetail, final Runnable dissmiss){
        IFestivalManager festivalManager = JiController.getsInstance().getFestivalManager();
        // The code is recorded before the dialog is shown, so the record does not depend on the
        // dialog actually appearing.
        if (!festivalManager.hasInviterName(userDetail.getWx_code())){
            festivalManager.addInviterName(userDetail.getWx_code());
            InviteSuccessDialog dialog = new InviteSuccessDialog(context);
            dialog.setData(userDetail);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dissmiss.run();
                }
            });
            dialog.show();
            return true;
        }
        // On false, the runnable is not run here, so the caller must continue its own flow.
        return false;
    }

    private InviteSuccessDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    private InviteSuccessDialog(Context context, int themeResId){
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelability is left at the Dialog default, so a back press also dismisses the dialog
        // and runs the runnable, but without the close statistics event.
        setContentView(R.layout.dialog_success_invite);
        init();
    }

    private void init(){
        mTvMoney = findViewById(R.id.invite_money);
        mImgUser = findViewById(R.id.user_pic);
        mTvName = findViewById(R.id.user_name);
        mBtnSubmit = findViewById(R.id.invite_btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }


    @Override
    public void show() {
        try {
            // If the context is not a ContextWrapper, the cast failure is printed and showing
            // continues. A finishing Activity stops the dialog from showing.
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity){
                Activity activity = (Activity) baseContext;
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
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            // -1 means MATCH_PARENT, so the zero-padded layout fills the window.
            attributes.width = -1;
            attributes.height = -1;
            Window window = getWindow();
            View view = window.getDecorView();
            view.setPadding(0,0,0,0);
            window.setAttributes(attributes);
            // The views are bound in onCreate during the first super.show(), so they are filled
            // only after it. Any exception here is swallowed.
            mTvName.setText(userDetail.getWxNickName());
            mTvMoney.setText(String.valueOf(userDetail.getMoney()));
            Glide.with(getContext()).load(userDetail.getHead()).into(mImgUser);
            // Type 2 separates this event from the initial-envelope dialog, which reports type 1.
            StaticsHelper.SHOW_RED_ENVELOPE_ARRIVE(2, String.valueOf(userDetail.getMoney()));
        }catch (Throwable throwable){

        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSubmit){
            // The close event is reported only for the button, not for other ways of dismissing.
            StaticsHelper.CLOSE_RED_ENVELOPE_ARRIVE();
            dismiss();
        }
    }

    public void setData(InviteUserDetail userDetail) {
        this.userDetail = userDetail;
    }
}
