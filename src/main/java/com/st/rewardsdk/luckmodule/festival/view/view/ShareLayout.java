package com.st.rewardsdk.luckmodule.festival.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;

/**
 * The share card (share_layout): the red-packet amount, the signed-in WeChat user's head and name,
 * and the QR code of the invite link. The show-image listener runs whenever the head image arrives,
 * so the card can be snapshotted again.
 */
public class ShareLayout extends LinearLayout {
    private TextView mMoney;
    private TextView mName;
    private WxIconImageView mHead;
    private ImageView mQr;

    public ShareLayout(Context context) {
        super(context);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMoney = findViewById(R.id.share_card_money);
        mName = findViewById(R.id.share_card_name);
        mHead = findViewById(R.id.share_card_head);
        mQr = findViewById(R.id.share_card_qr);
    }

    public void setShowImgListener(Runnable listener) {
        mHead.setShowImgListener(listener);
    }

    /**
     * Shows the amount and the WeChat user (name, head loaded in the background).
     */
    public void setData(String money) {
        mMoney.setText(money);
        String name = "";
        String head = "";
        try {
            name = JiController.getsInstance().getWXManager().getWxDataManager().getUserName();
            head = JiController.getsInstance().getWXManager().getWxDataManager().getImg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mName.setText(name);
        if (!TextUtils.isEmpty(head)) {
            Glide.with(getContext()).load(head).into(mHead);
        }
    }

    public void setData(Bitmap qrCode) {
        mQr.setImageBitmap(qrCode);
    }
}
