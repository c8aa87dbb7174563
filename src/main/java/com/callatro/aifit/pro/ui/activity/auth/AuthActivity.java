/*
 * Runs the sign-in screen: a two-tab pager holds register and login fragments, and this activity
 * carries out the flows those fragments start when they broadcast BroadcastConfig actions back to
 * it. The one-key phone login, run through the PhoneNumberAuthHelper SDK, and the WeChat
 * third-party login both store the current user and token, then broadcast LOGIN_SUCCESS. Whatever
 * its source, LOGIN_SUCCESS leads to startMainActivity. That method makes sure a user detail
 * record exists, fetching it from the server if needed, and then opens either MainActivity or the
 * profile-setup screen. The activity also runs the verification-code resend countdown, ticking
 * once per second through its handler from a send time kept in SP.
 */
package com.callatro.aifit.pro.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.VerifyConfig;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpOneKeyLoginBean;
import com.callatro.aifit.pro.http.bean.auth.HttpThirdLoginBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.auth.AuthRegisterFragment;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;
import com.normevik.modulethird.utils.WxInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AuthActivity extends BaseActivity {

    /**
     * Handler what-code for the once-per-second countdown tick; whether one is queued
     * (hasMessages) is also how the code tells that a countdown is running.
     */
    private static final int MSG_VERIFY_REFRESH = 12345;

    private ImageView iv_logo;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private AuthRegisterFragment mAuthRegisterFragment;
    private AuthLoginFragment mAuthLoginFragment;

    /**
     * SDK instance, fetched again with a fresh listener on each one-key attempt.
     */
    private PhoneNumberAuthHelper mAliHelper;
    private TokenResultListener mAliListener;
    /**
     * True while a one-key attempt waits on the SDK; it blocks a second one-key attempt and the
     * WeChat login, and the token callbacks clear it.
     */
    private boolean mIsOneKeyIng = false;
    /**
     * Counts server login requests made with one SDK token; it is set to 1 before the first
     * request and raised on each LOGIN_TAG_NULL reply.
     */
    private int mRetryTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        iv_logo = findViewById(R.id.iv_logo);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        // The double-brace initializer runs inside an anonymous ArrayList subclass but assigns the
        // activity's fragment fields, so pager index 0 is the register fragment and index 1 the
        // login fragment; later code relies on index 1 being login.
        mFragments = new ArrayList<Fragment>() {{
            mAuthRegisterFragment = new AuthRegisterFragment();
            mAuthLoginFragment = new AuthLoginFragment();

            add(mAuthRegisterFragment);
            add(mAuthLoginFragment);
        }};
        // Titles must follow the order of mFragments, because the adapter pairs the two lists by
        // index.
        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.register));
            add(mContext.getResources().getString(R.string.login));
        }};
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);

        // setupWithViewPager builds the tabs from the adapter titles; the listener added next then
        // fires on those tabs.
        tab_layout.setupWithViewPager(view_pager);

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Puts the cursor at the end of the chosen tab's phone field; the null checks
                // cover a fragment whose view is not created yet.
                if (tab.getPosition() == 0) {
                    if (mAuthRegisterFragment.et_phone != null) {
                        mAuthRegisterFragment.et_phone.setSelection(mAuthRegisterFragment.et_phone.getText().length());
                    }
                } else {
                    if (mAuthLoginFragment.et_phone != null) {
                        mAuthLoginFragment.et_phone.setSelection(mAuthLoginFragment.et_phone.getText().length());
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Mirrors typing between the two phone fields: the field being edited pushes its text into
        // the other one.
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the register field has focus it is the source, so the login field gets the
                // copy; otherwise the login field is the source.
                if (mAuthRegisterFragment.et_phone.hasFocus()) {
                    mAuthLoginFragment.et_phone.setText(s);
                } else {
                    mAuthRegisterFragment.et_phone.setText(s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
        // The watcher is attached only to the focused field, so the setText on the other field
        // triggers no watcher there and the two fields never echo each other in a loop.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).addTextChangedListener(phoneWatcher);
                } else {
                    ((EditText) v).removeTextChangedListener(phoneWatcher);
                }
            }
        };
        // Posted so it runs after the pager has attached its fragments and their views exist; if a
        // phone field is still missing, the activity finishes.
        view_pager.post(() -> {
            if (null != mAuthRegisterFragment && null != mAuthRegisterFragment.et_phone) {
                mAuthRegisterFragment.et_phone.setOnFocusChangeListener(listener);
            } else {
                finish();
            }
            if (null != mAuthLoginFragment && null != mAuthLoginFragment.et_phone) {
                mAuthLoginFragment.et_phone.setOnFocusChangeListener(listener);
                // A "phone" extra opens the login tab directly, without the scroll animation, with
                // the number filled in.
                String phone = getIntent().getStringExtra("phone");
                if (null != phone) {
                    view_pager.setCurrentItem(1, false);
                    mAuthLoginFragment.et_phone.setText(phone);
                }
            } else {
                finish();
            }
        });

        // Clears any stored resend timestamp, so a countdown from an earlier visit does not resume
        // here.
        SP.setLastVerifySendStamp(0);
        SP.setFirstLogin(true);

        iv_logo.post(() -> {
            // Posted so the logo already has layout params; screens shorter than 1850 as reported
            // by ScreenUtil get a 60 dp top margin.
            int screenHeight = ScreenUtil.getScreenHeight(mContext);
            if (screenHeight < 1850) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_logo.getLayoutParams();
                layoutParams.topMargin = dp2px(60);
                iv_logo.setLayoutParams(layoutParams);
            }
        });

        // The flag is cleared before the call, so each time it is set produces one automatic
        // attempt; auto mode shows no dialog and no toasts.
        if (SP.isAutoOneKeyLogin()) {
            SP.setAutoOneKeyLogin(false);
            oneKeyLogin(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AuthPwdActivity and AuthRetrieveActivity are both started with this request code; any
        // result other than 1 closes this screen, and the "from" extra picks the follow-up.
        if (requestCode == CodeConfig.REQUEST_AUTH_PWD_CODE) {
            if (resultCode != 1) {
                finish();
                return;
            }
            if (null == data) {
                return;
            }
            String from = data.getStringExtra("from");
            if (null == from) {
                return;
            }
            switch (from) {
                // Binding is done: log in again with the WeChat openId, store the returned user
                // and token, then continue through startMainActivity.
                case "bind":
                    String openId = data.getStringExtra("openId");
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpAuthUtil().postThirdLogin(openId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            HttpThirdLoginBean result = (HttpThirdLoginBean) response;
                            UserBean userBean = new UserBean();
                            userBean.setAccountId(result.getData().getId());
                            userBean.setAccountNo(result.getData().getAccountNo());
                            userBean.setToken(result.getData().getToken());
                            userBean.setUserAccount(result.getData().getUserAccount());
                            // The user must be stored before startMainActivity, which does nothing
                            // when no current user exists.
                            DBHelper.getUserHelper().setCurUser(userBean);
                            SP.setToken(result.getData().getToken());
                            if (data.getBooleanExtra("needPwd", false)) {
                                startMainActivity();
                            } else {
                                startMainActivity();
                            }
                        }

                        @Override
                        public <T> void onFail(T result) {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                    break;
                // Password reset is done: switch to the login tab, set mIsVerify to false before
                // change() and input(), then fill the phone and the returned password into the
                // login fields.
                case "reset":
                    String phone = data.getStringExtra("phone");
                    String pwd = data.getStringExtra("pwd");
                    view_pager.setCurrentItem(1, false);
                    mAuthLoginFragment.mIsVerify = false;
                    mAuthLoginFragment.change();
                    mAuthLoginFragment.input();
                    mAuthLoginFragment.et_phone.setText(phone);
                    mAuthLoginFragment.et_verify.setText(pwd);
                    break;
                // A password was set, so go straight to the detail check and the main screen.
                case "set":
                    startMainActivity();
                    break;
            }
        } else if (requestCode == CodeConfig.REQUEST_AUTH_INIT_CODE) {
            finish();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // Handles the actions broadcast by the fragments and by this activity; each case drives
        // the countdown, opens a screen or starts a login route.
        switch (action) {
            // Stopping resets the stamp. A queued tick is cancelled only if one exists, and then a
            // final value of 0 seconds is broadcast so listeners see the countdown end.
            case BroadcastConfig.VERIFY_REFRESH_STOP:
                SP.setLastVerifySendStamp(0);
                if (mHandler.hasMessages(MSG_VERIFY_REFRESH)) {
                    mHandler.removeMessages(MSG_VERIFY_REFRESH);
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_ING, new ArrayList<Pair<String, Object>>() {{
                        add(new Pair<>("second", 0));
                    }}));
                }
                break;
            case BroadcastConfig.VERIFY_REFRESH_START:
                // A queued tick means a countdown is already running, so nothing restarts. A
                // non-zero stamp is kept, so the countdown resumes from the original send time
                // instead of starting over.
                if (!mHandler.hasMessages(MSG_VERIFY_REFRESH)) {
                    if (SP.getLastVerifySendStamp() == 0) {
                        SP.setLastVerifySendStamp(System.currentTimeMillis());
                    }
                    mHandler.sendEmptyMessage(MSG_VERIFY_REFRESH);
                }
                break;
            case BroadcastConfig.LOGIN_SUCCESS:
                startMainActivity();
                break;
            // Builds the AuthPwdActivity intent from the broadcast extras. A registerId of -1
            // counts as absent and is left out, and the bind-only extras are copied only when from
            // is "bind".
            case BroadcastConfig.START_AUTH_PWD_ACTIVITY:
                String from = intent.getStringExtra("from");
                long registerId = intent.getLongExtra("registerId", -1);
                if (null != from) {
                    Intent gotoPwd = new Intent(mContext, AuthPwdActivity.class);
                    gotoPwd.putExtra("from", from);
                    if (registerId != -1) {
                        gotoPwd.putExtra("registerId", registerId);
                    }
                    if (from.equals("bind")) {
                        gotoPwd.putExtra("openId", intent.getStringExtra("openId"));
                        gotoPwd.putExtra("accountNo", intent.getLongExtra("accountNo", -1));
                        gotoPwd.putExtra("isThirdLogin", intent.getBooleanExtra("isThirdLogin", false));
                    }
                    startActivityForResult(gotoPwd, CodeConfig.REQUEST_AUTH_PWD_CODE);
                }
                break;
            // Reuses REQUEST_AUTH_PWD_CODE, so this screen's result goes through the same "from"
            // switch, including the "reset" case.
            case BroadcastConfig.START_AUTH_RETRIEVE_ACTIVITY:
                startActivityForResult(new Intent(mContext, AuthRetrieveActivity.class), CodeConfig.REQUEST_AUTH_PWD_CODE);
                break;
            case BroadcastConfig.START_THREE_PARTY:
                threeParty();
                break;
            case BroadcastConfig.ONE_KEY_LOGIN:
                oneKeyLogin(false);
                break;
            // Fetches the user-agreement article and opens the first entry's app content as the
            // URL in WebActivity; an empty list shows a toast instead.
            case BroadcastConfig.START_USER_AGREEMENT_ACTIVITY:
                DialogUtil.showLoadingDialog(mActivity);
                new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_YHXY, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpGetArticleBean result = (HttpGetArticleBean) response;
                        if (result.getData().getList().size() > 0) {
                            Intent gotoWeb = new Intent(mContext, WebActivity.class);
                            gotoWeb.putExtra("url", result.getData().getList().get(0).getAppContext());
                            startActivity(gotoWeb);
                        } else {
                            MyToast.s(getResources().getString(R.string.now_no_user_agreement));
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            // Same flow as the user agreement, for the privacy-policy article type.
            case BroadcastConfig.START_PRIVACY_POLICY_ACTIVITY:
                DialogUtil.showLoadingDialog(mActivity);
                new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_YSZC, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpGetArticleBean result = (HttpGetArticleBean) response;
                        if (result.getData().getList().size() > 0) {
                            Intent gotoWeb = new Intent(mContext, WebActivity.class);
                            gotoWeb.putExtra("url", result.getData().getList().get(0).getAppContext());
                            startActivity(gotoWeb);
                        } else {
                            MyToast.s(getResources().getString(R.string.now_no_privacy_policy));
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_VERIFY_REFRESH:
                // Seconds left equal RESEND_DELAY minus the whole seconds since the stamp. For
                // example, with a delay of 60 and 15400 ms elapsed, 15400 / 1000 is 15, so count
                // is 45. A zero stamp gives a large negative count.
                int count = (int) (VerifyConfig.RESEND_DELAY - (System.currentTimeMillis() - SP.getLastVerifySendStamp()) / 1000L);
                // Negative counts are not broadcast; 0 is, so listeners get the final tick.
                if (count >= 0) {
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_ING, new ArrayList<Pair<String, Object>>(){{
                        add(new Pair<>("second", count));
                    }}));
                }
                // Stops at zero or below, and also when count exceeds the delay, which happens
                // when the stamp lies in the future; otherwise the next tick is queued one second
                // later. Continuing the example, ticks send 45, 44 and so on down to 0, and the 0
                // tick resets the stamp and queues nothing.
                if (count > VerifyConfig.RESEND_DELAY || count <= 0) {
                    SP.setLastVerifySendStamp(0);
                    mHandler.removeMessages(MSG_VERIFY_REFRESH);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_VERIFY_REFRESH, 1000);
                }
                break;
        }
    }

    /**
     * Without a stored current user nothing happens, so every caller must store the user first.
     */
    private void startMainActivity() {
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        // With no local detail record the server list is fetched; its last entry decides whether
        // the profile is complete, judged only by a non-null birthday.
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            // Avoids a second loading dialog when a login flow already shows one.
            if (!DialogUtil.isDialogShow()) {
                DialogUtil.showLoadingDialog(mActivity);
            }
            new HttpUserUtil().postGetUserDetailList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    HttpGetUserDetailListBean result = (HttpGetUserDetailListBean) response;
                    boolean needSet = true;
                    if (null != result && null != result.getData() && null != result.getData().getList()) {
                        // Local details are replaced, not merged; an empty list still clears them
                        // and leaves needSet true.
                        DBHelper.getUserDetailHelper().deleteAll();
                        int length = result.getData().getList().size();
                        if (length > 0) {
                            MyLog.e("登录：获取用户详情成功");
                            HttpGetUserDetailListBean.DataBean.ListBean bean = result.getData().getList().get(length - 1);
                            if ((null != bean.getBirthday())) {
                                needSet = false;
                            }
                            UserDetailBean userDetailBean = new UserDetailBean();
                            userDetailBean.setDetailId(bean.getId());
                            userDetailBean.setAccountId(bean.getAccountId());
                            userDetailBean.setHeadPicUrl(bean.getAvatarUrl());
                            userDetailBean.setNick(bean.getNickName());
                            userDetailBean.setBirthday(bean.getBirthday());
                            userDetailBean.setSex(bean.getSex());
                            userDetailBean.setHeight(bean.getHeight());
                            userDetailBean.setTargetWeight(bean.getPonitWeight());
                            userDetailBean.setEmail(bean.getEmailAddress());
                            userDetailBean.setIntegralTotal(bean.getIntegralTotal());
                            userDetailBean.setIntegralUsed(bean.getIntegralUsed());
                            userDetailBean.setLikeNum(bean.getLikedNum());
                            userDetailBean.setFansNum(bean.getFansUserNum());
                            userDetailBean.setAttentionNum(bean.getAdoreUserNum());
                            userDetailBean.setTargetType(bean.getPointType());
                            if (bean.getAvatarUrl() != null && !bean.getAvatarUrl().isEmpty()) {
                                // Preloads the avatar into Glide's cache before the detail record
                                // is saved.
                                Glide.with(mContext).load(bean.getAvatarUrl()).preload();
                            }
                            DBHelper.getUserDetailHelper().addUserDetailBean(userDetailBean);
                        }
                    }
                    DialogUtil.dismissAllDialog();
                    // A missing or incomplete profile goes to AuthInitActivity, whose result
                    // finishes this activity; a complete one opens MainActivity.
                    if (needSet) {
                        MyLog.e("登录：获取用户详情失败，强制要求设置");
                        Intent init = new Intent(mContext, AuthInitActivity.class);
                        startActivityForResult(init, CodeConfig.REQUEST_AUTH_INIT_CODE);
                    } else {
                        Intent noDetail = new Intent(mContext, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK makes MainActivity the only activity
                        // in a fresh task, so pressing back does not return to sign-in.
                        noDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(noDetail);
                        finish();
                    }
                }

                @Override
                public <T> void onFail(T result) {
                    super.onFail(result);
                    MyLog.e("登录：获取用户详情失败，强制要求设置");
                    Intent noDetail = new Intent(mContext, AuthInitActivity.class);
                    startActivityForResult(noDetail, CodeConfig.REQUEST_AUTH_INIT_CODE);
                }
            });
        } else {
            DialogUtil.dismissAllDialog();
            Intent noDetail = new Intent(mContext, MainActivity.class);
            noDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(noDetail);
            finish();
        }
    }

    /**
     * Refused while a one-key attempt is pending, so the two login routes never overlap.
     */
    private void threeParty() {
        if (mIsOneKeyIng) {
            return;
        }

        MyLog.e("微信：点击图标");
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            MyLog.e("微信：已安装");
            // The listener has to be set before wxLogin, since the login result arrives only
            // through it.
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                @Override
                public void onComplete(Object object) {
                    ThirdBean thirdBean = (ThirdBean) object;
                    String openId = thirdBean.getOpenId();
                    WxInfoBean wxInfoBean = thirdBean.getWxInfoBean();
                    // The WeChat profile is kept in SP as Gson JSON; a later one-key login clears
                    // it.
                    if (null != wxInfoBean) {
                        Gson gson = new Gson();
                        SP.setWxInfo(gson.toJson(wxInfoBean));
                    }
                    MyLog.e("微信登录回调：OpenId：" + openId);
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpAuthUtil().postThirdLogin(openId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            HttpThirdLoginBean result = (HttpThirdLoginBean) response;
                            String account = result.getData().getUserAccount();
                            SP.setToken(result.getData().getToken());
                            // A null or empty account sends the returned bind id and account
                            // number to the bind flow, with isThirdLogin set to false.
                            if (null != account && !account.isEmpty()) { //已绑定账号
                                MyLog.e("微信：已经绑定账号，第三方登录成功");
                                MyToast.s(getResources().getString(R.string.three_login_success));
                                UserBean userBean = new UserBean();
                                userBean.setUserAccount(account);
                                userBean.setToken(result.getData().getToken());
                                userBean.setAccountId(result.getData().getId());
                                userBean.setAccountNo(result.getData().getAccountNo());
                                DBHelper.getUserHelper().setCurUser(userBean);
                                SP.setToken(result.getData().getToken());
                                // LOGIN_SUCCESS comes back to this activity's receiver, which
                                // calls startMainActivity.
                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGIN_SUCCESS, new ArrayList<>()));
                            } else {
                                MyLog.i("第三方注册成功：" + result.getData().getId());
                                threePartyRegisterSuccess(result.getData().getAccountThirdBindId(), result.getData().getAccountNo(), openId, false);
                            }
                        }

                        @Override
                        public <T> void onFail(T result) {
                            DialogUtil.dismissAllDialog();
                            if (null == result) {
                                super.onFail(result);
                                return;
                            }
                            HttpBaseBean response = (HttpBaseBean) result;
                            // The UUID_NOT_USED status also leads to binding, with -1 for both
                            // ids, so the receiver leaves registerId out. Any other failure status
                            // only closes the dialog.
                            if (response.getStatus().equals(HttpConfig.UUID_NOT_USED)) { //未绑定账号
                                MyLog.e("微信：没有绑定账号，前往绑定手机号");
                                threePartyRegisterSuccess(-1, -1, openId, true);
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    MyLog.e("微信：第三方登录失败");
                    MyLog.i("第三方登录失败");
                    MyToast.s("微信登录失败");
                    OssUtil.uploadLog(-1, "新用户");
                }

                @Override
                public void onCancel(int code) {
                    MyLog.e("微信：第三方登录取消");
                    MyLog.i("第三方登录取消");
                    MyToast.s("微信登录取消：" + code);
                    OssUtil.uploadLog(-1, "新用户");
                }
            });
            ThirdLoginShare.getInstance().wxLogin();
        } else {
            MyLog.e("微信：未安装");
            MyToast.s(getResources().getString(R.string.not_install_wechat));
            OssUtil.uploadLog(-1, "新用户");
        }
    }

    /**
     * Goes through a broadcast instead of starting the activity here, so the
     * START_AUTH_PWD_ACTIVITY case builds the intent for every caller in one place.
     */
    private void threePartyRegisterSuccess(long id, long accountNo, String openId, boolean isThirdLogin) {
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_AUTH_PWD_ACTIVITY, new ArrayList<Pair<String, Object>>() {{
            add(new Pair<>("from", "bind"));
            add(new Pair<>("registerId", id));
            add(new Pair<>("accountNo", accountNo));
            add(new Pair<>("openId", openId));
            add(new Pair<>("isThirdLogin", isThirdLogin));
        }}));
    }

    /**
     * Starts an SDK one-key login, with isAuto suppressing the loading dialog and all toasts. A
     * call made while an attempt is pending returns at once and shows a toast only when started by
     * hand.
     */
    private void oneKeyLogin(boolean isAuto) {
        if (mIsOneKeyIng) {
            if (!isAuto) {
                MyToast.s("正在尝试一键登录");
            }
            return;
        }

        mIsOneKeyIng = true;
        if (!isAuto) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        // A 600024 result asks the SDK for a login token with a 5000 ms timeout and marks the
        // attempt as pending again. A 600000 result carries the token and request id for the
        // server login. Any other success code only closes the dialog.
        mAliListener = new TokenResultListener() { //初始化监听回调
            @Override
            public void onTokenSuccess(String s) {
                MyLog.i("onSuccess");
                TokenRet tokenRet;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    MyLog.e("一键登录：" + e.toString());
                    return;
                }
                mIsOneKeyIng = false;
                if (tokenRet.getCode().equals("600000")) { //获取 token 成功
                    mAliHelper.quitLoginPage();
                    // Starts the server retry count at 1 for this token.
                    mRetryTime = 1;
                    oneKeyLogin(isAuto, tokenRet.getToken(), tokenRet.getRequestId());
                } else if (tokenRet.getCode().equals("600024")) { //获取登录 token
                    mIsOneKeyIng = true;
                    mAliHelper.getLoginToken(mContext, 5000);
                } else {
                    DialogUtil.dismissAllDialog();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                MyLog.i("onFailed：" + s);
                // The flag is cleared before parsing, so a failed attempt does not block the next
                // one.
                mIsOneKeyIng = false;
                TokenRet tokenRet;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    MyLog.e("一键登录：" + e.toString());
                    return;
                }
                // Every parsed failure closes the dialog and the SDK login page; the codes below
                // pick the toast, which appears only for manual attempts, and 700001 shows none.
                DialogUtil.dismissAllDialog();
                mAliHelper.quitLoginPage();
                if (tokenRet.getCode().equals("600008")) { //未打开数据网络
                    if (!isAuto) {
                        MyToast.s("请开启移动网络后重试");
                    }
                } else if (tokenRet.getCode().equals("600004")) { //时间未同步
                    if (!isAuto) {
                        MyToast.s("请检查系统时间");
                    }
                } else if (tokenRet.getCode().equals("600007")) { //未检测到 SIM 卡
                    if (!isAuto) {
                        MyToast.s("未检测到SIM卡");
                    }
                } else if (tokenRet.getCode().equals("700000")) {
                    if (!isAuto) {
                        MyToast.s("用户取消一键登录");
                    }
                } else if (!tokenRet.getCode().equals("700001") && !isAuto) {
                    MyToast.s("一键登录失败：" + tokenRet.getCode());
                }
            }
        };

        // The SDK instance is fetched with this attempt's listener, then configured and started
        // below.
        mAliHelper = PhoneNumberAuthHelper.getInstance(mContext, mAliListener); //初始化SDK

        // Configures the SDK login page: privacy links, colours, button text and background, and
        // logo and navigation images given by resource name.
        mAliHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("用户协议", "https://static.app.example/agreement.html") //隐私条款名称和跳转url
                .setAppPrivacyTwo("隐私政策", "https://static.app.example/privacy.html") //隐私条款名称和跳转url
                .setAppPrivacyColor(mContext.getResources().getColor(R.color.colorTransFont),mContext.getResources().getColor(R.color.colorPurpleFont)) //隐私条款颜色
                .setCheckboxHidden(true)
                .setLightColor(true) //浅色
                .setWebNavColor(0xffffffff)
                .setWebNavTextColor(0xff000000)
                .setWebNavReturnImgPath("back")
                .setLogBtnText("本机号码⼀键登录") //登录按钮文字
                .setLogBtnBackgroundPath("bg_circle_main") //登录按钮背景
                .setLogBtnTextColor(0xff000000)
                .setLogoHidden(false) //是否隐藏LOGO
                .setLogoImgPath("registered_logo") //LOGO图片路径
                .setNavColor(0xffffffff) //标题栏背景色
                .setNavText("") //标题栏文字
                .setNavReturnImgPath("back") //标题栏图标
                .setNavTextColor(0xffffffff)
                .setSloganText(" ")
                .setSwitchAccText("其他登录方式>")
                .setNumberColor(0xffffffff) //手机号颜色
                .setNumberSize(28) //手机号大小 sp
                .setNumberColor(0xff000000)
                .create());

        // Starts the SDK flow; every result comes back through mAliListener.
        mAliHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * Trades the SDK token and request id for an app session. On LOGIN_TAG_NULL it retries with
     * the same token while mRetryTime is 3 or less, so at most three requests go out: counts 1, 2
     * and 3 send, and the third failure raises the count to 4 and ends with a toast.
     */
    private void oneKeyLogin(boolean isAuto, String token, String id) { //接口登录
        MyLog.i("一键登录尝试次数：" + mRetryTime);
        // Retries reuse the dialog that is already showing.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpAuthUtil().postOneKeyLogin(token, id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpOneKeyLoginBean result = (HttpOneKeyLoginBean) response;
                // The user is stored before LOGIN_SUCCESS is broadcast, so startMainActivity finds
                // a current user.
                DBHelper.getUserHelper().setCurUser(result.getData().getId(), result.getData().getAccountNo(), result.getData().getUserAccount(), result.getData().getToken(),
                        result.getData().getStatusX(), result.getData().getLoginStatus(), result.getData().getLoginIp());
                SP.setToken(result.getData().getToken());
                // Clears the stored WeChat profile, because this session did not come from WeChat.
                SP.setWxInfo(null);
                MyLog.e("-->一键登录成功<--");
                if (!isAuto) {
                    MyToast.s(getResources().getString(R.string.login_success));
                }
                sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGIN_SUCCESS));
            }

            @Override
            public <T> void onFail(T result) {
                HttpBaseBean response = (HttpBaseBean) result;
                // A null result leaves no status to inspect, so the default failure handling runs
                // and the dialog closes.
                if (null == response) {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                } else {
                    if (response.getStatus().equals(HttpConfig.LOGIN_TAG_NULL)) {
                        mRetryTime++;
                        if (mRetryTime <= 3) {
                            oneKeyLogin(isAuto, token, id);
                        } else {
                            DialogUtil.dismissAllDialog();
                            MyToast.s(mContext.getResources().getString(R.string.one_key_login_fail));
                        }
                    } else {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                }
            }
        });
    }

}
