/*
 * A full-screen activity that shows an HTML page bundled in the app's assets. The WebView is built
 * in code and added to the layout's frame. Tapping the back image finishes the activity, and
 * onDestroy detaches and destroys the WebView.
 */
package com.zentafen.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.walk.steps.mm.R;

public class StepMatchRuleActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private FrameLayout explainLayout;
    private WebView webView;


    public static void start(Activity context){
        Intent intent = new Intent(context, StepMatchRuleActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must stay before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_explain);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        initViews();
        setupWebView();
           }


    private void initViews(){
        backButton = (ImageView) findViewById(R.id.img_back);
        explainLayout = (FrameLayout) findViewById(R.id.layout_explain);
        // The WebView is created here rather than inflated, so initViews must run before
        // setupWebView, which adds it to explainLayout.
        webView = new WebView(this);

    }

    private void setupWebView(){
        backButton.setOnClickListener(this);
        // JavaScript is enabled before loadUrl so the bundled page's scripts run on the first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        explainLayout.addView(webView);


        webView.loadUrl("file:///android_asset/www/step_match_rule.html");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent first, because destroy() is meant to be
            // called only after the WebView has left the view system.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            //停止加载
            webView.stopLoading();
            //关闭JavaScript
            webView.getSettings().setJavaScriptEnabled(false);
            //清除历史
            webView.clearHistory();
            //移除所有视图
            webView.removeAllViews();
            //销毁内部状态，释放所有 资源
            webView.destroy();
        }
        // super.onDestroy runs last, after the WebView's resources are released.
        super.onDestroy();
    }
}
