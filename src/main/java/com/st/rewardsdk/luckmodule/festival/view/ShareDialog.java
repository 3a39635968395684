/*
 * Builds a full-screen share dialog for the festival invite. It renders an off-screen ShareLayout
 * card showing the user's amount and a QR code for a short invite link. The dialog displays that
 * card and shares it to four WeChat and QQ channels. The constructor parses money and, through
 * assignViews, runs initShareLayout. initShareLayout collects the WeChat user data and requests
 * the short URL. On success it builds shareUrl and the QR image, then re-renders the card into
 * mShareBitmap. onClick does nothing until both shareUrl and mShareBitmap are set.
 */
package com.st.rewardsdk.luckmodule.festival.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.snail.utilsdk.JoinCallback;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.festival.view.net.ShareActivityApiMgr;
import com.st.rewardsdk.luckmodule.festival.view.net.callback.ShortUrlCallback;
import com.st.rewardsdk.luckmodule.festival.view.util.EncryptionUtil;
import com.st.rewardsdk.luckmodule.festival.view.util.FileUtil;
import com.st.rewardsdk.luckmodule.festival.view.util.QRCodeUtil;
import com.st.rewardsdk.luckmodule.festival.view.util.ShareUtils;
import unnamed.ThreadUtil;
import com.st.rewardsdk.luckmodule.festival.view.view.ShareLayout;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {
  private View guideLine1;
  private View guideLine2;
  /**
   * The parsed amount kept as text. A value that fails to parse becomes "0.0", so the later
   * Double.valueOf calls on it always succeed.
   */
  private String money;
  private Bitmap mShareBitmap;
  private ShareLayout shareLayout;
  private AppCompatImageView shareIv;
  private AppCompatImageView wxIcon;
  private AppCompatImageView wxcIcon;
  private AppCompatImageView qqIcon;
  private AppCompatImageView qqzoneIcon;
  private AppCompatTextView shareTitle;
  private AppCompatTextView tip;
  private String shareUrl;
  private Activity mAty;

  /**
   * All setup runs here, including the short-URL request. A response that arrives before show() is
   * dropped, so shareUrl stays null and the share icons do nothing.
   */
  public ShareDialog(String money, Activity aty) {
    super(aty, R.style.TransparentDialog);
    double explainMoney = 0;
    try {
      explainMoney = Double.valueOf(money);
    } catch (Exception e) {
    }
    this.money = String.valueOf(explainMoney);
    this.mAty = aty;
    setContentView(R.layout.dialog_share);
    Window window = getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT);
    }
    assignViews();
  }

  private void assignViews() {
    shareIv = (AppCompatImageView) findViewById(R.id.share_iv);
    wxIcon = (AppCompatImageView) findViewById(R.id.wx_icon);
    wxcIcon = (AppCompatImageView) findViewById(R.id.wxc_icon);
    qqIcon = (AppCompatImageView) findViewById(R.id.qq_icon);
    qqzoneIcon = (AppCompatImageView) findViewById(R.id.qqzone_icon);
    shareTitle = (AppCompatTextView) findViewById(R.id.share_title);
    tip = (AppCompatTextView) findViewById(R.id.tip);
    guideLine1 = findViewById(R.id.guide_line1);
    guideLine2 = findViewById(R.id.guide_line2);
    wxIcon.setOnClickListener(this);
    wxcIcon.setOnClickListener(this);
    qqIcon.setOnClickListener(this);
    qqzoneIcon.setOnClickListener(this);
    initShareLayout();
  }

  private void initShareLayout() {
    // Inflated with no parent. The card reaches the screen only as a bitmap, through viewToBitmap.
    shareLayout = (ShareLayout) View.inflate(getContext(), R.layout.share_layout, null);
    String key = JiController.getsInstance().getFestivalManager()
        .getKeyForShareInstall(shareLayout.getContext());
    String openId = null;
    String nickName = "";
    String headImgUrl = "";
    try {
      openId =
          JiController.getsInstance().getWXManager().getWxDataManager().getOpenId();
      nickName =
          JiController.getsInstance().getWXManager().getWxDataManager().getUserName();
      headImgUrl =
          JiController.getsInstance().getWXManager().getWxDataManager().getImg();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Without an open id no request is made, so shareUrl is never set and every click returns
    // early.
    if (TextUtils.isEmpty(openId)) {
      return;
    }
    if (TextUtils.isEmpty(key)) {
      throw new NullPointerException("ShareInstall SDK APPKEY can not null!");
    }
    Map<String, String> map = new HashMap<String, String>();
    map.put("apk_key", key);
    map.put("nickname", nickName);
    // The open id is encrypted and then URL-encoded, so it can be sent as a request parameter.
    map.put("code", URLEncoder.encode(EncryptionUtil.encrypt(openId)));
    map.put("head", headImgUrl);

    // Redraws the card into mShareBitmap, but only while the dialog is showing. The old bitmap is
    // left to the collector, since a background save may still read it, and the intermediate
    // bitmap is recycled once transformBitmap has returned.
    final Runnable shareBitmap = new Runnable() {
      @Override public void run() {
        if (ShareDialog.this.isShowing()) {
          Bitmap bitmap = JoinCallback.viewToBitmap(shareLayout);

          mShareBitmap = JoinCallback.transformBitmap(bitmap, 50);

          recycleBitmap(bitmap);
          shareIv.setImageBitmap(mShareBitmap);
        }
      }
    };
    shareLayout.setShowImgListener(shareBitmap);
    // The card first shows the amount plus 56. For money "12.5" this is "68.50". The QR code is
    // set later, through the other setData overload.
    shareLayout.setData(String.format("%.2f",
        Double.valueOf(money) + 56));
    ShareActivityApiMgr.createShortUrl(getContext(), map, new ShortUrlCallback() {
      @Override public void onSuccess(String url) {
        if (!ShareDialog.this.isShowing()) {
          return;
        }
        // Remaining amount up to 100, floored at 0. For money 12.5 the URL gets yl=68.50, hc=31.50
        // and cs=56.00. For money 50, yl is 106.00 and hc is 0.00.
        double h = 100 - Double.valueOf(money) - 56;
        h = h < 0 ? 0 : h;
        shareUrl = url
            + "?yl="
            + String.format("%.2f",
            Double.valueOf(money) + 56)
            + "&hc="
            + String.format("%.2f", h)
            + "&cs="
            + String.format("%.2f", 56.0);
        Log.i("short", "url-->" + url);
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.hb_icon);
        Bitmap qrBitmap =
            QRCodeUtil.createQRCodeBitmap(shareUrl, 500, 500, "UTF-8", "H", "1", Color.BLACK,
                Color.WHITE, bitmap, 0.2F);
        // The icon bitmap is recycled as soon as the QR bitmap has been built from it.
        recycleBitmap(bitmap);
        shareLayout.setData(qrBitmap);

        // Re-renders the card, now with the QR code, into mShareBitmap. This is what lets clicks
        // go through.
        shareBitmap.run();
      }

      // Errors are ignored. shareUrl stays null and clicks keep returning early.
      @Override public void onError() {
      }
    });
  }

  @Override public void onClick(View v) {
    // The flag is read on every click. Until the link and the card image exist, clicks do nothing.
    if (TextUtils.isEmpty(shareUrl) || mShareBitmap == null) {
      return;
    }
    // The A/B flag is read on every click, so a change in it applies to the next share.
    final boolean finalIsShareByImage =
        JiController.getsInstance().getFestivalManager().getABBean().isShareByImage();
    // The share text contains the amount plus 56 and the short link.
    final String shareText = mAty.getResources()
        .getString(R.string.share_url_text, String.format("%.2f",
            Double.valueOf(money) + 56), shareUrl);
    if (v.getId() == R.id.wx_icon) {
      StaticsHelper.CLICK_SHARE_CHANNEL(1);
      if (finalIsShareByImage) {
        // Writing the image file is done off the UI thread, and the share intent is then started
        // back on the UI thread.
        ThreadUtil.runInBackground(new Runnable() {
          @Override public void run() {
            final File shareFile =
                FileUtil.saveImageToAppDataDir(mAty, mShareBitmap, "share_aty.jpg");
            ThreadUtil.runOnUiThread(new Runnable() {
              @Override public void run() {
                ShareUtils.shareWechatFriend(mAty, shareFile);
              }
            });
          }
        });
      } else {
        ShareUtils.shareTextToWechatFriend(mAty, shareText);
      }
    } else if (v.getId() == R.id.wxc_icon) {
      StaticsHelper.CLICK_SHARE_CHANNEL(2);
      ThreadUtil.runInBackground(new Runnable() {
        @Override public void run() {
          // Moments always gets the saved image. The text is added only when not sharing by image.
          final File shareFile = FileUtil.saveImageToAppDataDir(mAty, mShareBitmap, "share_aty.jpg");
          ThreadUtil.runOnUiThread(new Runnable() {
            @Override public void run() {
              if (finalIsShareByImage) {
                ShareUtils.shareWechatMoment(mAty, "", shareFile);
              } else {
                ShareUtils.shareWechatMoment(mAty, shareText, shareFile);
              }
            }
          });
        }
      });
    } else if (v.getId() == R.id.qq_icon) {
      StaticsHelper.CLICK_SHARE_CHANNEL(3);
      if (finalIsShareByImage) {
        // In image mode QQ receives the bitmap itself with no file. The background hop only
        // schedules the UI-thread call.
        ThreadUtil.runInBackground(new Runnable() {
          @Override public void run() {
            ThreadUtil.runOnUiThread(new Runnable() {
              @Override public void run() {
                ShareUtils.shareImageToQQ(mAty, mShareBitmap);
              }
            });
          }
        });
      } else {
        ShareUtils.shareTextToQQFriend(mAty, shareText);
      }
    } else if (v.getId() == R.id.qqzone_icon) {
      StaticsHelper.CLICK_SHARE_CHANNEL(4);
      // QZone always saves the image and sends it together with the text, whatever the flag says.
      ThreadUtil.runInBackground(new Runnable() {
        @Override public void run() {
          final File shareFile = FileUtil.saveImageToAppDataDir(mAty, mShareBitmap, "share_aty.jpg");
          ThreadUtil.runOnUiThread(new Runnable() {
            @Override public void run() {
              ShareUtils.shareImageToQQZone(mAty, shareText, shareFile);
            }
          });
        }
      });
    }
  }

  @Override public void dismiss() {
    super.dismiss();
    // The bitmap is kept, since a background save may still read it and the dialog may be shown again.
  }

  /**
   * Skips null. A failure to recycle is printed and not rethrown, so callers continue.
   */
  private void recycleBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      try {
        bitmap.recycle();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
