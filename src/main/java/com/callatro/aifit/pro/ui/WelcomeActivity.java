/*
 * Splash screen that shows a background and start image picked by screen height, and quietly
 * refreshes the stored start image URL from the server for the next launch. After a 3-second
 * delay, or at once when skip is tapped, MSG_JUMP is sent and myHandleMessage acts on it. If the
 * privacy agreement was accepted before, it goes straight to checkLogin. Otherwise it shows an
 * agreement dialog whose links fetch an article into WebActivity, whose confirm stores consent and
 * routes on, and whose cancel closes the screen. checkLogin routes to AuthActivity or MainActivity
 * from the stored token and the local user records, then finishes this activity.
 */
package com.callatro.aifit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetStartImgBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds before MSG_JUMP fires on its own; tapping tv_skip cuts this short.
     */
    private int mDelayStamp = 3000;
    private int mDelayShowDefaultStamp = 500;

    private TextView tv_skip;

    private ImageView iv_background, iv_st;

    /**
     * Drawable resource IDs set in onCreate by screen height: mDrawable1 is the background and
     * mDrawable2 the bundled fallback start image.
     */
    private int mDrawable1;
    private int mDrawable2;

    private static final int MSG_JUMP = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate, so the status is already 1 while the base class sets
            // itself up.
            BaseApplication.APP_STATUS = 1;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_welcome);
            iv_background = (ImageView) findViewById(R.id.iv_background);
            iv_st = (ImageView) findViewById(R.id.iv_st);
            tv_skip = (TextView) findViewById(R.id.tv_skip);
            tv_skip.setOnClickListener(this);

            float w = ScreenUtil.getScreenWidth(mContext);
            float h = ScreenUtil.getScreenHeight(mContext);

            MyLog.i("w：" + w + "，h：" + h);

            // Example: a height of 1920 is below 2100 and picks the 1080x1920 pair, while a height
            // of 2340 picks the 1080x2340 pair.
            if (h < 2100) {
                mDrawable1 = R.drawable.st_1080_1920;
                mDrawable2 = R.drawable.st_1080_1920_2;
            } else {
                mDrawable1 = R.drawable.st_1080_2340;
                mDrawable2 = R.drawable.st_1080_2340_2;
            }

            Glide.with(mContext).load(mDrawable1).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_background);
            // Shows the URL saved by an earlier launch's request, so an image fetched during this
            // launch first appears on the next one.
            if (SP.getStartImg() != null) {
                Glide.with(mContext).load(SP.getStartImg()).into(iv_st);
            } else {
                Glide.with(mContext).load(mDrawable2).into(iv_st);
            }

            HttpGeneralUtil httpGeneralUtil = new HttpGeneralUtil();
            // Runs alongside the jump delay; its result is only stored and preloaded, never shown
            // on this screen.
            httpGeneralUtil.postGetStartImg(new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpGetStartImgBean httpGetStartImgBean = (HttpGetStartImgBean) t;
                    List<HttpGetStartImgBean.DataBean> dataBeanList = httpGetStartImgBean.getData();
                    // newest start image first
                    Collections.sort(dataBeanList, new Comparator<HttpGetStartImgBean.DataBean>() {
                        @Override
                        public int compare(HttpGetStartImgBean.DataBean o1, HttpGetStartImgBean.DataBean o2) {
                            if (o1.getCreateTime() < o2.getCreateTime()) {
                                return 1;
                            } else if (o1.getCreateTime() > o2.getCreateTime()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // An empty list clears the stored URL, so the next launch falls back to
                    // mDrawable2.
                    if (dataBeanList.size() > 0) {
                        String startImg = dataBeanList.get(0).getLoadImgUrl();
                        SP.setStartImg(startImg);
                        // Uses the application context for the preload because this activity may
                        // already be finished when the response arrives.
                        Glide.with(BaseApplication.getContext()).load(startImg).preload();
                    } else {
                        SP.setStartImg(null);
                    }
                }

                @Override
                public <T> void onFail(T t) {
                }
            });

            mHandler.sendEmptyMessageDelayed(MSG_JUMP, mDelayStamp);
        } catch (Exception e) {
            // Exceptions during setup are logged through MyLog.crash rather than thrown out of
            // onCreate.
            String crashInfo = Log.getStackTraceString(e);
            MyLog.crash(crashInfo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_skip) {
            // Drops the pending delayed jump first, so checkLogin cannot run a second time when
            // the timer would later have fired.
            mHandler.removeMessages(MSG_JUMP);
            mHandler.sendEmptyMessage(MSG_JUMP);
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        if (msg.what == MSG_JUMP) {
            if (SP.isAgree()) {
                checkLogin();
            } else {
                DialogUtil.showAgreePrivacyDialog(mActivity, new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int i) {
                        if (i == 1) {
                            HttpGeneralUtil httpGeneralUtil = new HttpGeneralUtil();
                            httpGeneralUtil.postGetArticle(EnumConfig.ARTICLE_TYPE_YSZC, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    super.onSuccess(t);
                                    HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) t;
                                    // Only the first article is used, and its app content is
                                    // passed to WebActivity as the "url" extra; an empty list
                                    // shows a toast instead.
                                    if (httpGetArticleBean.getData().getList().size() > 0) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
                                        startActivity(intent);
                                    } else {
                                        MyToast.s(getResources().getString(R.string.now_no_privacy_policy));
                                    }
                                }

                                @Override
                                public <T> void onFail(T t) {
                                    super.onFail(t);
                                }
                            });
                        } else {
                            HttpGeneralUtil httpGeneralUtil = new HttpGeneralUtil();
                            httpGeneralUtil.postGetArticle(EnumConfig.ARTICLE_TYPE_YHXY, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    super.onSuccess(t);
                                    HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) t;
                                    // Same flow as the privacy policy branch, but for the user
                                    // agreement article and its own empty-list message.
                                    if (httpGetArticleBean.getData().getList().size() > 0) {
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
                                        startActivity(intent);
                                    } else {
                                        MyToast.s(getResources().getString(R.string.now_no_user_agreement));
                                    }
                                }

                                @Override
                                public <T> void onFail(T t) {
                                    super.onFail(t);
                                }
                            });
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // Stored consent makes myHandleMessage skip the dialog on later launches.
                        SP.setIsAgree(true);
                        checkLogin();
                    }

                    @Override
                    public void onCancel() {
                        // Declining closes the splash screen without opening any other screen.
                        finish();
                    }
                });
            }
        }
    }

    private void checkLogin() {
        // Third-party SDKs are set up here, which is reached only after consent was given on this
        // launch or stored earlier.
        BaseApplication.getContext().initThirdSdk();

        // No token means a fresh login: auto one-key login is turned on and the auth screen opens.
        if (SP.getToken() == null) {
            SP.setToken(null);
            SP.setAutoOneKeyLogin(true);
            startActivity(new Intent(mContext, AuthActivity.class));
        } else {
            // A token with no local user detail record is discarded and the user is sent to log in
            // again; the auto one-key flag is left unchanged.
            if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
                SP.setToken(null);
                startActivity(new Intent(mContext, AuthActivity.class));
            } else {
                // Overwrites the stored token with the one held in the current user's database
                // record before opening the main screen.
                String passport = DBHelper.getUserHelper().getCurUser().getToken();
                SP.setToken(passport);
                MyLog.i("ID：" + DBHelper.getUserHelper().getCurUser().getAccountId());
                SP.setAutoOneKeyLogin(false);
                startActivity(new Intent(mContext, MainActivity.class));
            }
        }
        // Runs on every path, so pressing back from the next screen does not return to the splash.
        finish();
    }

}
