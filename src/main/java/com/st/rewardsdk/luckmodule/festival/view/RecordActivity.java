/*
 * Shows the invite record for the current WeChat user: a balance, the invite count, the invite
 * reward total and a list of invited users. onCreate makes the status bar transparent, moves the
 * top bar below it, then calls initData. initData wires the click handlers, binds an empty list to
 * the RecyclerView and requests the invite list for the user's open id. The success callback fills
 * the three totals and gives the list to the adapter. It also keeps the balance in money, which
 * the withdraw button reads later. The refresh view reruns initData at most once every five
 * seconds.
 */
package com.st.rewardsdk.luckmodule.festival.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.st.rewardsdk.DisplayCutoutUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.FestivalManager;
import com.st.rewardsdk.luckmodule.festival.view.adapter.InviteRecordAdapter;
import com.st.rewardsdk.luckmodule.festival.view.net.ShareActivityApiMgr;
import com.st.rewardsdk.luckmodule.festival.view.net.callback.InviteListCallback;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteData;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteUserDetail;
import com.st.rewardsdk.luckmodule.festival.view.view.FontTextView;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener {
  private List<InviteUserDetail> mData;
  private ImageView mImgBack;
  private View mRefresh;
  private InviteRecordAdapter mRecordAdapter;
  private RecyclerView mRvUser;
  private RelativeLayout mRlTopLayout;
  /**
   * Wall-clock time of the last refresh that went through. It starts at 0, so the first refresh
   * click always reloads.
   */
  private long mLastRereshTime;

  private FontTextView currentMoney;
  private Button withdrawBtn;
  private FontTextView userCount;//累计邀请
  private FontTextView inviteMoney;//邀请奖励

  /**
   * Balance from the last successful load. It stays 0.0 until then, so withdraw clicks made before
   * any data arrives take the below-100 branch.
   */
  private double money;

  public static void start(Context context) {
    Intent starter = new Intent(context, RecordActivity.class);
    context.startActivity(starter);
  }

  private void assignViews() {
    mImgBack = (ImageView) findViewById(R.id.record_redpaper_img_back);
    mRefresh = findViewById(R.id.refresh);
    mRlTopLayout = (RelativeLayout) findViewById(R.id.record_redpaper_layout_top);
    currentMoney = (FontTextView) findViewById(R.id.record_redpaper_current_money);
    withdrawBtn = (Button) findViewById(R.id.record_redpaper_btn_cashout);
    userCount = (FontTextView) findViewById(R.id.record_redpaper_invite_count);
    inviteMoney = (FontTextView) findViewById(R.id.record_redpaper_reward);
    mRvUser = (RecyclerView) findViewById(R.id.record_redpaper_rv_list);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStatusBarTransparent checks the version again and also handles the KitKat-only path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      setStatusBarTransparent();
    }
    setContentView(R.layout.activity_record);
    assignViews();
    ConstraintLayout.LayoutParams lp =
        (ConstraintLayout.LayoutParams) mRlTopLayout.getLayoutParams();
    // The status bar is transparent and the layout is drawn under it, so the top bar is pushed
    // down by the status bar height to stay visible.
    lp.setMargins(0, DisplayCutoutUtil.getStatusBarHeight(this), 0, 0);
    initData();
  }

  /**
   * Also used for refresh, so every call rebinds the listeners, replaces mData with a new empty
   * list and sets a new adapter before the request is sent.
   */
  private void initData() {
    mImgBack.setOnClickListener(this);
    withdrawBtn.setOnClickListener(this);
    mRefresh.setOnClickListener(this);
    mData = new ArrayList<>();

    mRecordAdapter = new InviteRecordAdapter(mData);
    mRvUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mRvUser.setAdapter(mRecordAdapter);
    // If any step of the controller chain throws, openId stays null and the request is still sent
    // with null.
    String openId = null;
    try {
      openId =
          JiController.getsInstance().getWXManager().getWxDataManager().getOpenId();
    } catch (Exception e) {
      e.printStackTrace();
    }
    ShareActivityApiMgr.getInviteList(this, openId, new InviteListCallback() {
      @Override
      public void onSuccess(InviteData data) {
        // The response can arrive after the user has left the screen, so the views are not touched
        // once the activity is finishing.
        if (isFinishing()) {
          return;
        }
        mData = data.getUserList();
        if (mData == null) {
          mData = new ArrayList<>();
        }
        // A fixed 56 is added to the sum of the invitee amounts. For two invitees of 1.5 and 2.0,
        // money is 59.5 and is shown as "59.50".
        money = 56;
        if (mData != null && mData.size() > 0) {
          for (InviteUserDetail detail : mData) {
            money += detail.getMoney();
          }
        }
        StaticsHelper.SHOW_RED_ENVELOPE_RECORD(money, data.getUserNum());
        // 12sp is converted to pixels and used as the font size of the unit text after each bold
        // number.
        int unitSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        currentMoney.setText(new SpanUtils()
            .append(String.format("%.2f", money)).setBold()
            .append(getResources().getString(R.string.money_text)).setFontSize(unitSize)
            .create());

        int inviteCount = data.getUserNum();
        userCount.setText(new SpanUtils()
            .append(String.valueOf(inviteCount)).setBold()
            .append(getResources().getString(R.string.position_text)).setFontSize(unitSize)
            .create());

        // The same per-invitee sum without the 56. In the example above this is 3.50.
        double invitePrice = 0;
        for (InviteUserDetail detail : mData) {
          invitePrice += detail.getMoney();
        }
        inviteMoney.setText(new SpanUtils()
            .append(String.format("%.2f", invitePrice)).setBold()
            .append(getResources().getString(R.string.money_text)).setFontSize(unitSize)
            .create());
        // A blank entry is appended after both totals are summed, so it does not change them. The
        // adapter therefore receives one item more than the invitee count.
        mData.add(new InviteUserDetail());
        mRecordAdapter.setNewData(mData);
      }

      @Override
      public void onError() {
        // On failure the list stays the empty one that initData just bound, and the totals keep
        // their old text.
        Toast.makeText(RecordActivity.this, R.string.record_ger_data_fail,
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * android 4.4及以上版本，设置沉浸式状态栏
   */
  private void setStatusBarTransparent() {
    //透明状态栏
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.record_redpaper_img_back) {
      finish();
    } else if (v.getId() == R.id.record_redpaper_btn_cashout) {
      if (FestivalManager.getInstance().shouldShowFestival()) {
        // The message changes at a balance of 100. The statistic below is sent whichever toast is
        // shown.
        if (money >= 100) {
          Toast.makeText(this, R.string.withdraw_limit_text2, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(this, R.string.withdraw_limit_text, Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(this, R.string.show_activity_over, Toast.LENGTH_SHORT).show();
      }
      StaticsHelper.CLICK_RED_ENVELOPE_RECORD_WITHDRAW();
    } else if (v == mRefresh) {
      RotateAnimation animation = new RotateAnimation(0, 360,
          mRefresh.getWidth() / 2, mRefresh.getHeight() / 2);
      animation.setDuration(500);
      int placeNum = 0;
      // After a successful load this is the invitee count, because of the trailing blank entry.
      // When the list is empty it is 0.
      if (mData.size() > 0) {
        placeNum = mData.size() - 1;
      }
      StaticsHelper.CLICK_NEW_YEAR_ICON(11, placeNum);
      mRefresh.startAnimation(animation);
      // The spin and the statistic run on every click, but a reload only happens if more than 5000
      // ms have passed since the last one that went through.
      if (Math.abs(System.currentTimeMillis() - mLastRereshTime) > 5000) {
        initData();
        mLastRereshTime = Math.abs(System.currentTimeMillis());
      }
    }
  }
}
