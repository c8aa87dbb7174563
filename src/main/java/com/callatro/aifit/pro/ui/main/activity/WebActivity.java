/*
 * Shows the page given by the "url" extra in a WebView with JavaScript and DOM storage enabled,
 * with an optional black theme. On API 21 and later a WebViewClient turns links containing
 * "backToFeedback" into a jump to the local feedback screen. After a page loads it shows the back
 * button and the page title only for the help address, and on an exact match passes the saved
 * token to the page's initData function. Back navigation goes through the web history first, from
 * both the hardware key and the back button, before the screen closes.
 */
package com.callatro.aifit.pro.ui.main.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.ui.me.activity.MeFeedbackActivity;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.LollipopFixedWebView;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_close;
    private LollipopFixedWebView web_view;
    private ConstraintLayout cons_content;
    private ConstraintLayout cons_top;
    private TextView tv_title;
    private String mUrl;
    private boolean mIsBlack;
    private boolean mIsLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);


        cons_content = findViewById(R.id.cons_content);
        cons_top = findViewById(R.id.cons_top);
        tv_title = findViewById(R.id.tv_title);
        iv_close = findViewById(R.id.iv_close);
        iv_back = findViewById(R.id.iv_back);
        web_view = findViewById(R.id.web_view);


        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        layoutParams = (ConstraintLayout.LayoutParams) iv_close.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_close.setLayoutParams(layoutParams);

        iv_close.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // A missing or empty address closes the screen before any WebView setup.
        mUrl = getIntent().getStringExtra("url");

        if (mUrl == null || mUrl.isEmpty()) {
            finish();
            return;
        }

        mIsBlack = getIntent().getBooleanExtra("isBlack", false);
        if (mIsBlack) {
            cons_content.setBackground(mContext.getResources().getDrawable(R.color.colorBlack));
            cons_top.setBackground(mContext.getResources().getDrawable(R.color.colorBlack));
            iv_close.setColorFilter(mContext.getResources().getColor(R.color.colorWhite));
            setWhiteStateBar();
        }

        web_view.getSettings().setBlockNetworkImage(false);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Lets an HTTPS page load HTTP resources, on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The client is attached only on API 21 and later, so on older devices the feedback link
        // and the after-load logic below never run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.setWebViewClient(new WebViewClient() {
                // Request-based overload, called on API 24 and later; returning true stops the
                // WebView from loading the feedback link itself.
                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request.getUrl().toString().contains("backToFeedback")) {
                        MyLog.i("点击意见反馈，拦截，跳转本地");
                        Intent intent = new Intent(mContext, MeFeedbackActivity.class);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // String-based overload used by older WebViews, with the same interception rule.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("backToFeedback")) {
                        MyLog.i("点击意见反馈，拦截，跳转本地");
                        Intent intent = new Intent(mContext, MeFeedbackActivity.class);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Visibility depends on the address the screen was opened with, not on the
                    // page just loaded, so every page shown from the help address keeps the back
                    // button.
                    if (mUrl.contains(HttpConfig.HTTP_USE_HELP_API)) {
                        iv_back.setVisibility(View.VISIBLE);
                    } else {
                        iv_back.setVisibility(View.GONE);
                    }

                    String title = view.getTitle();
                    // A page title equal to the URL is treated as having no real title, and the
                    // title view is hidden.
                    if (mUrl.contains(HttpConfig.HTTP_USE_HELP_API) && title != null && !title.equals(url)) {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(title);
                        tv_title.setSelected(true);
                    } else {
                        tv_title.setVisibility(View.GONE);
                    }

                    // The token is injected only when the loaded URL is exactly the help address,
                    // not any of its sub-pages.
                    if (url.equals(HttpConfig.HTTP_USE_HELP_API)) {
                        String token = SP.getToken();
                        web_view.evaluateJavascript("javascript:initData('" + token + "','1','2')", value -> {
                            MyLog.i("value：" + value);
                        });
                    }
                }
            });
        }
        // Consumes the hardware back key only while the WebView has history; otherwise it returns
        // false so the normal back handling closes the activity.
        web_view.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                //按下的如果是BACK
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (web_view.canGoBack()) {
                            web_view.goBack();
                            return true;
                        }
                        break;
                }
            }
            return false;
        });
        web_view.loadUrl(mUrl);
    }

    /**
     * The back button with no history left falls through into the close case and finishes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                    return;
                }
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
