/*
 * Shows the bundled coin rules HTML in a WebView added at runtime, with a back button that closes
 * the page. The WebView is detached and destroyed together with the activity.
 */
package com.st.rewardsdk.taskmodule.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.st.rewardsdk.R;

/**
 * The coin rules page of the Walk tab's help button: the rules page in assets/www, under a back button.
 */
public class ExplainActivity extends AppCompatActivity {

    private WebView webView;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ExplainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.layout_explain)).addView(webView);
        webView.loadUrl("file:///android_asset/www/coin_rule.html");
    }

    @Override
    protected void onDestroy() {
        ((FrameLayout) findViewById(R.id.layout_explain)).removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}
