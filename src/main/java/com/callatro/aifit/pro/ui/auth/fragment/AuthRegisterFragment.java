/*
 * Runs the phone-number registration screen: the user requests an SMS code for a phone number,
 * then submits the number and code to register. Edits in either field re-run input(), which shows
 * or hides that field's clear button, and every tap goes through the single onClick switch.
 * Requesting a code broadcasts VERIFY_REFRESH_START and posts the request. VERIFY_REFRESH_ING
 * broadcasts received in myBroadcastReceiver then set mRefreshVerifySeconds and the send label,
 * and a new request starts only while that count is zero. A successful registration stores the
 * returned user and token locally and broadcasts LOGIN_SUCCESS, while WeChat login, one-key login
 * and the agreement links are handed off by broadcast.
 */
package com.callatro.aifit.pro.ui.auth.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpRegisterBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

public class AuthRegisterFragment extends BaseFragment implements View.OnClickListener {

    public EditText et_phone;
    private EditText et_verify;
    private TextView tv_send;
    private ImageView iv_confirm;
    private ImageView iv_wechat_login;
    private ImageView iv_phone_end;
    private ImageView iv_verify_end;
    private TextView tv_agree;
    /**
     * Seconds left before another code may be requested, as last reported by VERIFY_REFRESH_ING.
     * It starts at 0, so the first tap on send goes through.
     */
    private int mRefreshVerifySeconds;
    private ImageView iv_one_key_login;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_register;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        et_phone = view.findViewById(R.id.et_phone);
        et_verify = view.findViewById(R.id.et_verify);
        tv_send = view.findViewById(R.id.tv_send);
        iv_confirm = view.findViewById(R.id.iv_confirm);
        iv_wechat_login = view.findViewById(R.id.iv_wechat_login);
        iv_phone_end = view.findViewById(R.id.iv_phone_end);
        iv_verify_end = view.findViewById(R.id.iv_verify_end);
        tv_agree = view.findViewById(R.id.tv_agree);
        iv_one_key_login = view.findViewById(R.id.iv_one_key_login);

        tv_send.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        iv_one_key_login.setOnClickListener(this);

        // One watcher is shared by both fields, so an edit in either re-runs input() and both
        // clear buttons always match their field's current content.
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input();
            }
        };
        et_phone.addTextChangedListener(watcher);
        et_verify.addTextChangedListener(watcher);

        String appName = getResources().getString(R.string.app_name);
        String register = getResources().getString(R.string.register);
        String strA = getResources().getString(R.string.user_agreement);
        String strB = getResources().getString(R.string.privacy_policy);
        String strC = getResources().getString(R.string.s_is_agree_s_s_and_s);
        // The format string takes its four placeholders in this order: register, app name, user
        // agreement label, privacy policy label, giving the whole consent sentence.
        String format = String.format(strC, register, appName, strA, strB);
        // Link ranges are found by searching the finished sentence for each label, and indexOf
        // returns the first match. For example, a 4-character label found at index 10 is spanned
        // from 10 to 14.
        int strAIndex = format.indexOf(strA);
        int strAIndexEnd = strAIndex + strA.length();
        int strBIndex = format.indexOf(strB);
        int strBIndexEnd = strBIndex + strB.length();
        SpannableString spannableString = new SpannableString(format);
        // Tapping the agreement link asks for the user agreement screen by broadcast instead of
        // starting an activity from this fragment.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_USER_AGREEMENT_ACTIVITY, new ArrayList<>()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }
        }, strAIndex, strAIndexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_PRIVACY_POLICY_ACTIVITY, new ArrayList<>()));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }
        }, strBIndex, strBIndexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // links would show but never reach onClick.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send:
                // A nonzero count means the cooldown is still running, so taps on send do nothing
                // and show no message.
                if (mRefreshVerifySeconds == 0) {
                    String phone = et_phone.getText().toString();
                    if (phone.isEmpty()) {
                        MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                        return;
                    }
                    // The format check runs only after the empty check, so an empty field gets the
                    // "can't be empty" toast rather than the format error.
                    if (!TextUtil.isMobilePhone(phone)) {
                        MyToast.s(getResources().getString(R.string.phone_number_format_error));
                        return;
                    }

                    // The cooldown start is broadcast before the request goes out, so the send
                    // button is locked while the request is in flight. onFail broadcasts
                    // VERIFY_REFRESH_STOP to release it.
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
                    MyLog.e("注册：请求发送验证码：手机：" + phone);
                    // The loading dialog shown here is dismissed in both callbacks, so every
                    // outcome of the request closes it.
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpAuthUtil().postSendVerify(phone, 2, 1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            MyLog.e("注册：请求发送验证码成功：手机：" + phone);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.mms_send_success));
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            // The failure payload is cast to HttpBaseBean and may be null. A null
                            // payload skips the log upload and the toast, but still dismisses the
                            // dialog and stops the cooldown.
                            HttpBaseBean httpBaseBean = (HttpBaseBean) t;
                            if (httpBaseBean != null) {
                                MyLog.e("注册：请求发送验证码失败：" + httpBaseBean.getMsg() + " " + httpBaseBean.getStatus());
                                OssUtil.uploadLog(-1L, "新用户");
                            }
                            if (httpBaseBean != null) {
                                // Only the already-registered status gets a specific toast from
                                // this callback; any other failure status shows nothing here.
                                if (httpBaseBean.getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                                    MyToast.s(getResources().getString(R.string.phone_already_register));
                                }
                            }
                            DialogUtil.dismissAllDialog();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                        }
                    });
                }
                break;
            // Registration checks only that both fields are non-empty. Unlike send, it does not
            // check the phone format or the cooldown, so the server decides whether the code is
            // valid.
            case R.id.iv_confirm:
                String phone = et_phone.getText().toString();
                String verify = et_verify.getText().toString();
                if (phone.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                    return;
                }
                if (verify.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.verify_code_cant_null));
                    return;
                }
                MyLog.e("注册：点击注册按钮：手机号：" + phone);
                DialogUtil.showLoadingDialog(mActivity);
                new HttpAuthUtil().postRegister(phone, 2, verify, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        MyLog.e("注册：点击注册按钮：验证码验证成功，注册成功");
                        // The success payload is cast to HttpRegisterBean, and its getData()
                        // supplies the id, account fields, token and status stored below.
                        HttpRegisterBean httpRegisterBean = (HttpRegisterBean) t;
                        // The local current user and the saved token are written before
                        // LOGIN_SUCCESS is broadcast, so both are already set when that broadcast
                        // goes out.
                        DBHelper.getUserHelper().setCurUser(httpRegisterBean.getData().getId(),
                                httpRegisterBean.getData().getAccountNo(),
                                httpRegisterBean.getData().getUserAccount(),
                                httpRegisterBean.getData().getToken(), httpRegisterBean.getData().getStatusX(), 0, "0.0.0.0");
                        SP.setToken(httpRegisterBean.getData().getToken());
                        // Stored WeChat info is cleared, so none of it is carried into the account
                        // just registered by phone.
                        SP.setWxInfo(null);
                        MyToast.s(getResources().getString(R.string.register_success));
                        registerSuccess(httpRegisterBean.getData().getId());
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        // Failure handling mirrors the send-code case, except that no cooldown
                        // stop is broadcast, because registering never started one.
                        HttpBaseBean httpBaseBean = (HttpBaseBean) t;
                        if (httpBaseBean != null) {
                            MyLog.e("注册：点击注册按钮：验证码验证失败：" + httpBaseBean.getMsg() + " " + httpBaseBean.getStatus());
                            OssUtil.uploadLog(-1L, "新用户");
                        }
                        if (httpBaseBean != null) {
                            if (httpBaseBean.getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                                MyToast.s(getResources().getString(R.string.phone_already_register));
                            }
                        }
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            // WeChat login and one-key login are not handled in this fragment; each tap only
            // broadcasts a request for that flow.
            case R.id.iv_wechat_login:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_THREE_PARTY, new ArrayList<>()));
                break;
            case R.id.iv_phone_end:
                // Setting empty text fires the shared watcher, which hides this clear button again
                // through input().
                et_phone.setText("");
                break;
            case R.id.iv_verify_end:
                et_verify.setText("");
                break;
            case R.id.iv_one_key_login:
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.ONE_KEY_LOGIN, new ArrayList<>()));
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        if (action == BroadcastConfig.VERIFY_REFRESH_ING) {
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    /**
     * Each clear button is visible exactly while its own field has at least one character; both
     * are rechecked on every edit to either field.
     */
    private void input() {
        if (et_phone.getText().toString().length() > 0) {
            iv_phone_end.setVisibility(View.VISIBLE);
        } else {
            iv_phone_end.setVisibility(View.GONE);
        }
        if (et_verify.getText().toString().length() > 0) {
            iv_verify_end.setVisibility(View.VISIBLE);
        } else {
            iv_verify_end.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes registration by broadcasting LOGIN_SUCCESS with no extras added.
     */
    private void registerSuccess(long userId) {
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGIN_SUCCESS));
    }
}
