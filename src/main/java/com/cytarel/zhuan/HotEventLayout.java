/*
 * A composite view holding two promo banners, a turntable item and a scratch-card item, inflated
 * together from one layout. The constructor sets up each banner with its own Lottie asset folder,
 * animation file, texts, images and button style. Callers then drive both banners' animations
 * together through startAnimation and stopAnimation.
 */
package com.cytarel.zhuan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.st.rewardsdk.luckmodule.turntable.view.widget.HotActivityModule;
import com.walk.steps.mm.R;

public class HotEventLayout extends HotActivityModule {

    private Context context ;
    private TurntableItemLayout turntableItem;
    private ScratchItemLayout scratchItem;
    public HotEventLayout(Context context) {
        this(context,null,0);
    }

    public HotEventLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HotEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context ;
        initItems();
    }

    /**
     * Runs inside the constructor after super, so the context field must already be set.
     * applyConfig works only because each item looked up its child views in its own
     * onFinishInflate while this layout was being inflated.
     */
    private void initItems() {
        LayoutInflater.from(context).inflate(R.layout.hot_event_layout, this, true);
        //初始化转盘item
        turntableItem = findViewById(R.id.hot_item1_layout);
        scratchItem = findViewById(R.id.hot_item2_layout);
        turntableItem.applyConfig("images/banner_turn_table", "banner_turn_table.json",R.string.hot_item1_title,R.string.hot_item1_desc,R.drawable.banner_img_phone,R.drawable.hot_banner_bg1,R.drawable.go_turn_table_btn_bg,R.string.go_turn_table);
        scratchItem.applyConfig("images/banner_scratch_card", "banner_scratch_card.json",R.string.hot_item2_title,R.string.hot_item2_desc,R.drawable.banner_img_money,R.drawable.hot_banner_bg2,R.drawable.go_cratch_card_btn_bg,R.string.go_cratch_card);
    }

    /**
     * Plays both banners' Lottie animations. applyConfig made them repeat without end, so they
     * keep looping until stopAnimation cancels them.
     */
    public void startAnimation(){
        turntableItem.startAnimation();
        scratchItem.startAnimation();
    }
    public void stopAnimation(){
        turntableItem.stopAnimation();
        scratchItem.stopAnimation();
    }
}
