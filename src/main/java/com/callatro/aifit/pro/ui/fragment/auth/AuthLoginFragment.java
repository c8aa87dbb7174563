/*
 * A login screen where the user enters a phone number plus either an SMS code or a password, with
 * mIsVerify choosing the mode and the single et_verify field holding whichever credential applies.
 * Most actions are gated by the agreement toggle and shake the agreement text instead of
 * proceeding while it is off. Navigation and the resend countdown go through app broadcasts:
 * tapping send starts a countdown elsewhere, and its ticks come back through myBroadcastReceiver
 * into mRefreshVerifySeconds, which blocks resending. A successful login stores the user in the
 * database and the token in SP, then broadcasts LOGIN_SUCCESS.
 */
package com.callatro.aifit.pro.ui.fragment.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpLoginBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class AuthLoginFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_send;
    /**
     * Both fields are public; et_verify carries the SMS code in code mode and the password in
     * password mode.
     */
    public EditText et_phone, et_verify;
    private TextView tv_change, tv_confirm;
    //微信登陆
    private ImageView iv_wechat_login;
    //忘记密码
    private TextView tv_forget_pwd;

    private ImageView iv_phone_end, iv_verify_end;
    /**
     * True means SMS-code login, false means password login; change() and input() read it to
     * decide what et_verify and its end icon do.
     */
    public boolean mIsVerify = false;
    /**
     * Only matters in password mode, where change() uses it to pick between the visible and masked
     * password input types and the matching eye icon.
     */
    private boolean mIsShowPwd = false;
    private ImageView iv_verify;
    private TextView tv_agree;
    private ConstraintLayout cons_three_party_login;
    private ImageView iv_one_key_login, iv_agree;

    /**
     * Starts false, so send, login, forgot password and WeChat login all shake until iv_agree has
     * been tapped once.
     */
    private boolean mIsAgree = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_login;
    }

    /**
     * Remaining countdown seconds reported by the VERIFY_REFRESH_ING broadcast; the default of
     * zero is the only value that lets a new code be requested.
     */
    private int mRefreshVerifySeconds;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void initView(View view) {

        et_phone = view.findViewById(R.id.et_phone);
        et_verify = view.findViewById(R.id.et_verify);
        tv_send = view.findViewById(R.id.tv_send);
        tv_change = view.findViewById(R.id.tv_change);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        iv_wechat_login = view.findViewById(R.id.iv_wechat_login);
        tv_forget_pwd = view.findViewById(R.id.tv_forget_pwd);
        iv_verify = view.findViewById(R.id.iv_verify);
        iv_phone_end = view.findViewById(R.id.iv_phone_end);
        iv_verify_end = view.findViewById(R.id.iv_verify_end);
        tv_agree = view.findViewById(R.id.tv_agree);
        cons_three_party_login = view.findViewById(R.id.cons_three_party_login);
        iv_one_key_login = view.findViewById(R.id.iv_one_key_login);
        iv_agree = view.findViewById(R.id.iv_agree);

        tv_send.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        iv_one_key_login.setOnClickListener(this);
        iv_agree.setOnClickListener(this);

        // One watcher serves both fields and calls input() on every change, so the clear and eye
        // icons follow the current text and mode.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };

        et_phone.addTextChangedListener(textWatcher);
        et_verify.addTextChangedListener(textWatcher);

        // 协议内容
        String appName = getResources().getString(R.string.app_name);
        String userAgreement = getResources().getString(R.string.user_agreement);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        String format = String.format(getResources().getString(R.string.is_agree_s_s_and_s), appName, userAgreement, privacyPolicy);

        // Both names must appear verbatim in the formatted sentence, since indexOf returns -1
        // otherwise; for example a name found at index 10 with length 4 gives a span from 10 to
        // 14.
        int indexA = format.indexOf(userAgreement);
        int indexALength = indexA + userAgreement.length();
        int indexB = format.indexOf(privacyPolicy);
        int indexBLength = indexB + privacyPolicy.length();

        SpannableString string = new SpannableString(format);
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_USER_AGREEMENT_ACTIVITY, new ArrayList<>()));
            }
        };
        // Each span opens its document only by broadcasting a request; this fragment starts no
        // activity itself.
        string.setSpan(userClickableSpan, indexA, indexALength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View view) {
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_PRIVACY_POLICY_ACTIVITY, new ArrayList<>()));
            }
        };
        string.setSpan(privacyClickableSpan, indexB, indexBLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would draw the spans but never pass taps to
        // their onClick.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setText(string);


        //如果屏幕高度不够，就隐藏三方登陆
        cons_three_party_login.post(() -> {
            int measuredHeight = cons_three_party_login.getMeasuredHeight();
            int measuredHeightWX = iv_wechat_login.getMeasuredHeight();
            if (measuredHeight < measuredHeightWX * 2) {
                cons_three_party_login.setVisibility(View.GONE);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_send) {
            if (!mIsAgree) {
                shake();
                return;
            }
            // While a countdown is running the tap is ignored with no message.
            if (mRefreshVerifySeconds == 0) {
                String phoneNumber = et_phone.getText().toString();
                if (phoneNumber.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                } else if (!TextUtil.isMobilePhone(phoneNumber)) {
                    MyToast.s(getResources().getString(R.string.phone_number_format_error));
                } else {
                    // The countdown broadcast goes out before the request so the button locks at
                    // once; onFail sends VERIFY_REFRESH_STOP to end it again.
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpAuthUtil().postSendVerify(phoneNumber, 2, 3, new HttpOnResponseListener() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.mms_send_success));
                        }

                        @Override
                        public <T> void onFail(T data) {
                            super.onFail(data);
                            DialogUtil.dismissAllDialog();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                        }
                    });
                }
            }
        } else if (id == R.id.tv_change) {
            // The field is cleared on every mode switch because a code typed in one mode is
            // meaningless as a password in the other, and the reverse.
            mIsVerify = !mIsVerify;
            et_verify.setText("");
            change();
        } else if (id == R.id.tv_confirm) {
            //登录
            if (!mIsAgree) {
                shake();
                return;
            }
            String phoneNumber = et_phone.getText().toString();
            String verify = et_verify.getText().toString();
            // verify and psw read the same field; the branch below sets one of them to null so
            // only the credential of the current mode is sent.
            String psw = et_verify.getText().toString();
            if (phoneNumber.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                return;
            } else if (mIsVerify) {
                if (verify.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.verify_code_cant_null));
                    return;
                }
                psw = null;
            } else {
                if (psw.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.pwd_cant_null));
                    return;
                }
                verify = null;
            }
            // The hash of psw is sent as the password argument and later stored as the user's
            // password.
            String md5 = MD5Util.getMd5(psw);
            if (verify != null) {
                MyLog.e("登录：尝试进行验证码登录：手机：" + phoneNumber);
            } else {
                MyLog.e("登录：尝试进行密码登录：手机：" + phoneNumber);
            }
            DialogUtil.showLoadingDialog(mActivity);
            // Shows the loading dialog first; onFail dismisses it, while onSuccess hands off to
            // loginSuccess.
            new HttpAuthUtil().postLogin(phoneNumber, 2, verify, md5, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    MyLog.e("登录：成功");
                    // The cast expects the success path to deliver an HttpLoginBean whose
                    // getData() is filled in.
                    HttpLoginBean httpLoginBean = (HttpLoginBean) data;
                    //保存用户信息
                    DBHelper.getUserHelper().setCurUser(httpLoginBean.getData().getId(), httpLoginBean.getData().getAccountNo(), httpLoginBean.getData().getUserAccount()
                            , httpLoginBean.getData().getToken(), httpLoginBean.getData().getStatusX()
                            , httpLoginBean.getData().getLoginStatus(), httpLoginBean.getData().getLoginIp());
                    // The stored password is the MD5 value sent to the server, not the typed text.
                    DBHelper.getUserHelper().setCurUserPwd(md5);
                    //保存登录信息
                    SP.setToken(httpLoginBean.getData().getToken());
                    //退出微信信息
                    SP.setWxInfo(null);

                    MyLog.e("-->登录成功<--");
                    //登录成功
                    MyToast.s(getResources().getString(R.string.login_success));
                    loginSuccess();
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    // The failure payload may be null, so logging and the log upload run only when
                    // a body arrived.
                    HttpBaseBean httpLoginBean = (HttpBaseBean) data;
                    if (httpLoginBean != null) {
                        MyLog.e("登录：失败：" + httpLoginBean.getMsg() + " " + httpLoginBean.getStatus());
                        OssUtil.uploadLog(-1L, "新用户");
                    }
                    DialogUtil.dismissAllDialog();
                }
            });
        } else if (id == R.id.tv_forget_pwd) {
            if (!mIsAgree) {
                shake();
                return;
            }
            //忘记密码
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_AUTH_RETRIEVE_ACTIVITY, new ArrayList<>()));
        } else if (id == R.id.iv_phone_end) {
            //清空手机号
            et_phone.setText("");
        } else if (id == R.id.iv_verify_end) {
            // The end icon has two roles: in code mode it clears the field, in password mode it
            // toggles password visibility and change() redraws the field.
            if (mIsVerify) {
                //清空验证码
                et_verify.setText("");
            } else {
                //显示或隐藏密码
                mIsShowPwd = !mIsShowPwd;
                change();
            }
        } else if (id == R.id.iv_wechat_login) {
            if (!mIsAgree) {
                shake();
                return;
            }
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.START_THREE_PARTY, new ArrayList<>()));
        } else if (id == R.id.iv_one_key_login) {
            // One-key login is the only login entry here not gated by the agreement toggle.
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.ONE_KEY_LOGIN, new ArrayList<>()));
        } else if (id == R.id.iv_agree) {
            // The icon is swapped on every tap so the on/off image always matches mIsAgree.
            mIsAgree = !mIsAgree;
            if (mIsAgree) {
                iv_agree.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_on));
            } else {
                iv_agree.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_info_test_status_off));
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // Each tick carries the seconds left in the "second" extra; a missing extra reads as 0,
        // which both restores the send label and re-enables sending.
        if (action == BroadcastConfig.VERIFY_REFRESH_ING) {
            //刷新验证码
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            if (mRefreshVerifySeconds > 0) {
                // For example a tick with second = 42 shows "42S".
                tv_send.setText(mRefreshVerifySeconds + "S");
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void change() {
        if (mIsVerify) {
            tv_send.setVisibility(View.VISIBLE);
            et_verify.setHint(getContext().getResources().getString(R.string.pls_input_verify_code));
            tv_change.setText(getContext().getResources().getString(R.string.pwd_login));
            tv_forget_pwd.setVisibility(View.GONE);

            iv_verify_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_input_delete_ic));
            iv_verify.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_code));
            // Code mode accepts digits only and at most 4 characters, so a longer pasted code is
            // truncated.
            et_verify.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_verify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        } else {
            tv_send.setVisibility(View.GONE);
            et_verify.setHint(getContext().getResources().getString(R.string.pls_input_pwd));
            tv_change.setText(getContext().getResources().getString(R.string.verify_login));
            tv_forget_pwd.setVisibility(View.VISIBLE);

            iv_verify.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_password_ic));
            if (mIsShowPwd) {
                et_verify.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                iv_verify_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_on));
            } else {
                et_verify.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_verify_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // existing text.
            et_verify.setSelection(et_verify.getText().toString().length());
            // Replacing the filters lifts the 4-character limit of code mode; password mode allows
            // up to 999 characters.
            et_verify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(999)});
        }
    }

    /**
     * Called from the text watcher on every edit; it decides only which end icons are visible.
     */
    public void input() {
        // The phone clear icon appears only while the phone field has text.
        if (et_phone.getText().toString().length() > 0) {
            iv_phone_end.setVisibility(View.VISIBLE);
        } else {
            iv_phone_end.setVisibility(View.GONE);
        }
        if (mIsVerify) {
            if (et_verify.getText().toString().length() > 0) {
                iv_verify_end.setVisibility(View.VISIBLE);
            } else {
                iv_verify_end.setVisibility(View.GONE);
            }
        } else {
            // In password mode the eye icon stays visible even on an empty field so visibility can
            // be toggled before typing.
            iv_verify_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Other screens react to LOGIN_SUCCESS; this fragment does no navigation itself.
     */
    private void loginSuccess() {
        //发送信息给其他界面
        getContext().sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGIN_SUCCESS));
    }


    /**
     * The keyboard is closed first so the shaking agreement text is not hidden behind it.
     */
    private void shake() {
        closeKeyboard();
        //抖动一下，提示要同意用户协议
        tv_agree.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_shake));
    }

}
