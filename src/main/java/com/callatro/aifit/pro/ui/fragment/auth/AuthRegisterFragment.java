/*
 * Registration screen that signs up a new user with a phone number and an SMS code. initView wires
 * the click handlers, adds one text watcher to both fields, and builds the agreement sentence with
 * two tappable links. The send, confirm and WeChat actions only shake the agreement text until the
 * agree toggle is on. Sending a code broadcasts VERIFY_REFRESH_START, and VERIFY_REFRESH_ING
 * broadcasts handled in myBroadcastReceiver keep mRefreshVerifySeconds current, which decides
 * whether another send is allowed. A successful registration stores the returned user and token,
 * then broadcasts LOGIN_SUCCESS.
 */
package com.callatro.aifit.pro.ui.fragment.auth;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
    private ImageView iv_one_key_login;
    private ImageView iv_agree;

    /**
     * Remaining seconds of the resend countdown, as last reported by a VERIFY_REFRESH_ING
     * broadcast. A send request is made only while this is 0, and it starts at 0 so the first tap
     * can send.
     */
    private int mRefreshVerifySeconds;
    /**
     * Agreement toggle state. It starts false, so every gated action shakes the agreement text
     * until iv_agree is tapped once.
     */
    private boolean mIsAgree = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_register;
    }

    @Override
    protected void initView(View view) {
        et_phone = view.findViewById(R.id.et_phone);
        et_verify = view.findViewById(R.id.et_verify);
        tv_send = view.findViewById(R.id.tv_send);
        iv_confirm = view.findViewById(R.id.iv_confirm);
        iv_wechat_login = view.findViewById(R.id.iv_wechat_login);
        iv_phone_end = view.findViewById(R.id.iv_phone_end);
        iv_verify_end = view.findViewById(R.id.iv_verify_end);
        tv_agree = view.findViewById(R.id.tv_agree);
        iv_one_key_login = view.findViewById(R.id.iv_one_key_login);
        iv_agree = view.findViewById(R.id.iv_agree);

        tv_send.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        iv_one_key_login.setOnClickListener(this);
        iv_agree.setOnClickListener(this);

        // One watcher serves both fields, and each change calls input(), which re-checks both
        // fields. Editing either field therefore refreshes both clear buttons.
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                input();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        et_phone.addTextChangedListener(mTextWatcher);
        et_verify.addTextChangedListener(mTextWatcher);

        String appName = getResources().getString(R.string.app_name);
        String userAgreement = getResources().getString(R.string.user_agreement);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        // The links are found by searching the formatted sentence, so the span offsets follow
        // whatever text the string resources produce. For example, a 14-character title found at
        // index 20 gives a span from 20 to 34. indexOf returns the first occurrence of each title.
        String leftTest = String.format(getResources().getString(R.string.is_agree_s_s_and_s), appName, userAgreement, privacyPolicy);
        int mUserStartIndex = leftTest.indexOf(userAgreement);
        int mUserEndIndex = mUserStartIndex + userAgreement.length();
        int mPrivacyStartIndex = leftTest.indexOf(privacyPolicy);
        int mPrivacyEndIndex = mPrivacyStartIndex + privacyPolicy.length();

        SpannableString sx = new SpannableString(leftTest);
        // Draws the user agreement title in purple with an underline. A tap asks for the agreement
        // screen through a START_USER_AGREEMENT_ACTIVITY broadcast.
        sx.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_USER_AGREEMENT_ACTIVITY, new ArrayList<>()));
            }
        }, mUserStartIndex, mUserEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Same styling for the privacy policy title. Its tap sends START_PRIVACY_POLICY_ACTIVITY
        // instead.
        sx.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_PRIVACY_POLICY_ACTIVITY, new ArrayList<>()));
            }
        }, mPrivacyStartIndex, mPrivacyEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans are still drawn but never receive taps.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setText(sx);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            if (!mIsAgree) {
                shake();
            } else {
                // While the countdown is above 0, a tap on send does nothing and shows no message.
                if (mRefreshVerifySeconds == 0) {
                    String phone = et_phone.getText().toString();
                    if (phone.isEmpty()) {
                        MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                        return;
                    }
                    if (!TextUtil.isMobilePhone(phone)) {
                        MyToast.s(getResources().getString(R.string.phone_number_format_error));
                        return;
                    }
                    // The countdown start is broadcast before the request goes out, so it is
                    // already running while the server answers. The failure callback stops it
                    // again with VERIFY_REFRESH_STOP.
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
                    MyLog.e("注册：请求发送验证码：手机：" + phone);
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpAuthUtil().postSendVerify(phone, 2, 1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            super.onSuccess(bean);

                            MyLog.e("注册：请求发送验证码成功：手机：" + phone);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.mms_send_success));
                        }

                        @Override
                        public <T> void onFail(T bean) {
                            super.onFail(bean);
                            // The cast result is null-checked before logging and before the status
                            // comparison, so a failure without a body only closes the dialog and
                            // stops the countdown.
                            HttpBaseBean httpBaseBean = (HttpBaseBean) bean;
                            if (httpBaseBean != null) {
                                MyLog.e("注册：请求发送验证码失败：" + httpBaseBean.getMsg() + " " + httpBaseBean.getStatus());
                                OssUtil.uploadLog(-1L, "新用户");
                            }

                            // Only the already-registered status gets its own toast here. Other
                            // failure statuses add no message in this block.
                            if (httpBaseBean != null && httpBaseBean.getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                                MyToast.s(getResources().getString(R.string.phone_already_register));
                            }

                            // The dialog is dismissed and the countdown stopped on every failure,
                            // whether or not a body arrived.
                            DialogUtil.dismissAllDialog();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                        }
                    });
                }
            }
        } else if (id == R.id.iv_confirm) {
            if (!mIsAgree) {
                shake();
            } else {
                // Unlike send, confirm checks only that both fields are non-empty. It does not
                // check the phone format or the countdown.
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
                    public <T> void onSuccess(T bean) {
                        super.onSuccess(bean);
                        MyLog.e("注册：点击注册按钮：验证码验证成功，注册成功");
                        HttpRegisterBean httpRegisterBean = (HttpRegisterBean) bean;
                        // Saves the returned account as the current user in the database and
                        // stores the same token through SP. SP.setWxInfo(null) then clears any
                        // saved WeChat info before success is announced.
                        DBHelper.getUserHelper().setCurUser(httpRegisterBean.getData().getId(), httpRegisterBean.getData().getAccountNo(), httpRegisterBean.getData().getUserAccount(), httpRegisterBean.getData().getToken(), httpRegisterBean.getData().getStatusX(), 0, "0.0.0.0");
                        SP.setToken(httpRegisterBean.getData().getToken());
                        SP.setWxInfo(null);
                        MyToast.s(getResources().getString(R.string.register_success));
                        registerSuccess(httpRegisterBean.getData().getId());
                    }

                    @Override
                    public <T> void onFail(T bean) {
                        super.onFail(bean);
                        HttpBaseBean httpBaseBean = (HttpBaseBean) bean;
                        if (httpBaseBean != null) {
                            MyLog.e("注册：点击注册按钮：验证码验证失败：" + httpBaseBean.getMsg() + " " + httpBaseBean.getStatus());
                            OssUtil.uploadLog(-1L, "新用户");
                        }

                        // Same handling as a send failure, except that the countdown is left
                        // running.
                        if (httpBaseBean != null && httpBaseBean.getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                            MyToast.s(getResources().getString(R.string.phone_already_register));
                        }

                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        } else if (id == R.id.iv_wechat_login) {
            if (!mIsAgree) {
                shake();
            } else {
                // WeChat sign-in is handed off through a START_THREE_PARTY broadcast once the
                // agreement is accepted.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_THREE_PARTY, new ArrayList<>()));
            }
        } else if (id == R.id.iv_phone_end) {
            et_phone.setText("");
        } else if (id == R.id.iv_verify_end) {
            et_verify.setText("");
        } else if (id == R.id.iv_one_key_login) {
            // One-key login is not gated by the agreement toggle, unlike send, confirm and WeChat.
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.ONE_KEY_LOGIN, new ArrayList<>()));
        } else if (id == R.id.iv_agree) {
            // Each tap flips the state and swaps the checkbox image to match, so the image always
            // reflects mIsAgree.
            mIsAgree = !mIsAgree;
            if (mIsAgree) {
                iv_agree.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_on));
            } else {
                iv_agree.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_off));
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int operation) {
        // Only VERIFY_REFRESH_ING is handled here. A missing "second" extra reads as 0. For
        // example, second=45 shows "45S", while 0 restores the send label and lets the next tap
        // request a code.
        if (operation == BroadcastConfig.VERIFY_REFRESH_ING) {
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    /**
     * Hides the keyboard, then plays anim_shake on the agreement sentence.
     */
    private void shake() {
        closeKeyboard();
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.anim_shake);
        tv_agree.startAnimation(shake);
    }

    /**
     * Each clear button is shown only while its field has text. GONE also removes the button's
     * layout space.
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
     * Announces a finished login with LOGIN_SUCCESS so other components can move on.
     */
    private void registerSuccess(long id) {
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGIN_SUCCESS));
    }
}
