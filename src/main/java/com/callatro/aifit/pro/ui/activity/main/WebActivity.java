/*
 * Loads the url extra in a web view, closing at once when it is missing or empty, with an optional
 * black theme from the isBlack extra. On API 21 and up a client sends links containing
 * backToFeedback to the native feedback screen, sets the back button and title after each page
 * load, and passes the saved token into the help page through initData. Back navigation, from the
 * key or the back button, steps through web history before closing.
 */
package com.callatro.aifit.pro.ui.activity.main;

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
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.ui.activity.me.feedback.MeFeedbackActivity;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.LollipopFixedWebView;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_content;
    private ConstraintLayout cons_top;
    private TextView tv_title;
    private ImageView iv_close;
    private ImageView iv_back;

    private LollipopFixedWebView web_view;

    private String mUrl;

    /**
     * From the isBlack extra; selects the black background, white close icon and white status bar
     * styling.
     */
    private boolean mIsBlack;

    private boolean mIsLoad = false;
    private boolean mNotDismissDialog = false;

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

        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_close);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Kept as the launch URL; the page-finished handler compares every later load against it,
        // not against the page just loaded.
        mUrl = getIntent().getStringExtra("url");

        if (mUrl == null || mUrl.isEmpty()) {
            finish();
            return;
        }
        mIsBlack = getIntent().getBooleanExtra("isBlack", false);

        if (mIsBlack) {
            cons_content.setBackground(ContextCompat.getDrawable(mContext, R.color.colorBlack));
            cons_top.setBackground(ContextCompat.getDrawable(mContext, R.color.colorBlack));
            iv_close.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            setWhiteStateBar();
        }

        // JavaScript must stay enabled for the initData call made in onPageFinished to run.
        web_view.getSettings().setBlockNetworkImage(false);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            //解决5.0+版本https中的http影响
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            web_view.setWebViewClient(new WebViewClient() {
                // Newer overload taking a request; both overloads apply the same backToFeedback
                // check, so the redirect works whichever one the WebView calls, and returning true
                // stops the WebView from loading that URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request.getUrl().toString().contains("backToFeedback")) {
                        //点击意见反馈，朝本地发送跳转
                        MyLog.i("点击意见反馈，拦截，跳转本地");
                        Intent intent = new Intent(mContext, MeFeedbackActivity.class);
                        startActivity(intent);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("backToFeedback")) {
                        //点击意见反馈，朝本地发送跳转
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


                    // Uses contains on the launch URL, so every page reached within a help session
                    // keeps the back button and title; other launches hide both.
                    if (mUrl.contains(HttpConfig.HTTP_USE_HELP_API)) {
                        iv_back.setVisibility(View.VISIBLE);
                    } else {
                        iv_back.setVisibility(View.GONE);
                    }

                    String title = view.getTitle();
                    // A title equal to the loaded URL is treated as no title and hidden.
                    if (mUrl.contains(HttpConfig.HTTP_USE_HELP_API)
                            && title != null && !title.equals(url)) {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(title);
                        tv_title.setSelected(true);
                    } else {
                        tv_title.setVisibility(View.GONE);
                    }

                    // Exact match on the loaded URL, unlike the contains checks above, so the
                    // token is pushed only on the help page itself, again on each reload of it.
                    if (url.equals(HttpConfig.HTTP_USE_HELP_API)) {
                        String token = SP.getToken();
                        web_view.evaluateJavascript("javascript:initData('" + token + "','1','2')",
                                value -> MyLog.i("value：" + value));
                    }
                }
            });
        }
        // The back key goes to the previous web page while history exists; otherwise returning
        // false leaves the key to the activity, which closes.
        web_view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
                    web_view.goBack();
                    return true;
                }
            }
            return false;
        });

        web_view.loadUrl(mUrl);

        mNotDismissDialog = true;
    }

    @Override
    public void onClick(View v) {
        // Close always finishes, while the back button first walks web history like the back key.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_back:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

}
