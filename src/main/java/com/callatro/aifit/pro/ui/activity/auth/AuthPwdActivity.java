/*
 * Runs one two-field authentication screen in four modes chosen by the "from" extra: "set",
 * "retrieve", "reset" or "bind". initView turns the same two EditTexts into either password and
 * confirm fields or phone and verification-code fields, and records which of the two it chose in
 * mIsVerify. onClick sends the send and confirm taps to per-mode methods, which validate the
 * input, chain HttpAuthUtil requests through nested callbacks, and end either with setResult and
 * finish or by opening MainActivity. A "retrieve" screen starts a second instance of this class in
 * "reset" mode and passes on its result-code-1 reply. The SMS session id kept through
 * SP.setSmsUuid links the two instances, and countdown broadcasts update mRefreshVerifySeconds,
 * which controls when a new code may be requested.
 */
package com.callatro.aifit.pro.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpGetThirdBindListBean;
import com.callatro.aifit.pro.http.bean.auth.HttpLoginBean;
import com.callatro.aifit.pro.http.bean.auth.HttpRegisterBean;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

/**
 * A single onClick implementation handles all seven clickable views and tells them apart by view
 * id.
 */
public class AuthPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The two trailing "_end" icons do two jobs: they clear their field in the phone/code modes
     * and toggle password visibility in the password modes.
     */
    private ImageView iv_back, iv_input_1, iv_input_2, iv_input_1_end, iv_input_2_end, iv_confirm;
    private TextView tv_title, tv_sub_title, tv_send, tv_confirm, tv_skip;
    private EditText et_input_1, et_input_2;

    /**
     * mIsVerify is true when the fields hold a phone number and a code. mIsThirdLogin2 is set by
     * the send callbacks and picks login() or threeBindVerify() on confirm. mIsNewPhone is set
     * only after a registration code was sent, and it makes login() register instead of log in.
     */
    private boolean mIsShowPwd1 = false, mIsShowPwd2 = false, mIsVerify,
            mHasAccount, mIsThirdLogin, mIsThirdLogin2, mIsNewPhone;
    /**
     * mPhone is saved when a bind code is sent. Later steps therefore use the number the code went
     * to, even if the field is edited afterwards.
     */
    private String mFrom, mOpenId, mPhone;
    /**
     * -1 matches the default passed to getLongExtra, so it means the extra was absent.
     */
    private long mRegisterId = -1, mAccountNo = -1;
    /**
     * Remaining countdown seconds from the VERIFY_REFRESH_ING broadcast. Both send handlers
     * request a code only when this is 0.
     */
    private int mRefreshVerifySeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_auth_pwd);
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        iv_input_1 = findViewById(R.id.iv_input_1);
        et_input_1 = findViewById(R.id.et_input_1);
        iv_input_2 = findViewById(R.id.iv_input_2);
        et_input_2 = findViewById(R.id.et_input_2);
        tv_send = findViewById(R.id.tv_send);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_input_1_end = findViewById(R.id.iv_input_1_end);
        iv_input_2_end = findViewById(R.id.iv_input_2_end);
        tv_skip = findViewById(R.id.tv_skip);
        iv_confirm = findViewById(R.id.iv_confirm);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_input_1_end.setOnClickListener(this);
        iv_input_2_end.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);

        // "from" is required. Without it no mode can be configured, so the screen closes at once.
        mFrom = getIntent().getStringExtra("from");
        if (mFrom == null) {
            finish();
            // finish() does not stop execution. Without this return, the switch on mFrom below
            // would throw a NullPointerException on the null string.
            return;
        } else {
            mRegisterId = getIntent().getLongExtra("registerId", -1);
            // "set" mode posts the new password against the register id, so a missing id (-1)
            // makes the screen useless and it closes.
            if (mFrom.equals("set") && mRegisterId == -1) {
                MyLog.i("注册，但没有ID，直接退出：" + mRegisterId);
                finish();
                return;
            }
            mAccountNo = getIntent().getLongExtra("accountNo", -1);
            mOpenId = getIntent().getStringExtra("openId");
            // "bind" mode sends the open id in every bind request, so it cannot run without one.
            if (mFrom.equals("bind") && mOpenId == null) {
                MyLog.i("第三方注册，但没有OpenId，直接退出");
                finish();
                return;
            }
            // Decides whether sendThreeBindVerify first requests a login code or a third-party
            // registration code.
            mIsThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);

            // The title's constraint params are changed per mode and applied once at the end of
            // this block.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_title.getLayoutParams();
            switch (mFrom) {
                case "set":
                    // -1 removes the end-to-end constraint, so the title sits at the start with a
                    // 20dp margin. The "retrieve" and "reset" cases set it to 0, the parent id,
                    // which centres the title between both edges.
                    params.endToEnd = -1;
                    params.setMarginStart(dp2px(20));
                    tv_sub_title.setVisibility(View.VISIBLE);
                    tv_sub_title.setText(mContext.getResources().getString(R.string.set_phone_next_login));
                    tv_title.setText(mContext.getResources().getString(R.string.set_pwd));
                    tv_confirm.setText(getResources().getString(R.string.confirm));
                    iv_input_1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_password_ic));
                    iv_input_2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_password_ic));
                    tv_send.setVisibility(View.GONE);
                    et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_pwd));
                    et_input_2.setHint(mContext.getResources().getString(R.string.pls_confirm_pwd));
                    et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // With mIsVerify false, the end icons toggle visibility instead of clearing
                    // text, and input() leaves their visibility alone.
                    mIsVerify = false;
                    iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
                    iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
                    // The icons are shown from the start because input() only hides and shows them
                    // in the phone/code modes.
                    iv_input_1_end.setVisibility(View.VISIBLE);
                    iv_input_2_end.setVisibility(View.VISIBLE);
                    et_input_1.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Back is hidden here, and onBackPressed in this mode acts like tapping skip.
                    iv_back.setVisibility(View.INVISIBLE);
                    tv_skip.setVisibility(View.VISIBLE);
                    iv_confirm.setVisibility(View.GONE);
                    break;
                case "retrieve":
                    params.endToEnd = 0;
                    params.setMarginStart(0);
                    tv_sub_title.setVisibility(View.GONE);
                    tv_title.setText(mContext.getResources().getString(R.string.retrieve_pwd));
                    tv_confirm.setText(getResources().getString(R.string.next_step));
                    iv_input_1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_mb));
                    iv_input_2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_code));
                    tv_send.setVisibility(View.VISIBLE);
                    et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_phone_number));
                    et_input_2.setHint(mContext.getResources().getString(R.string.pls_input_verify_code));
                    et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Puts the screen in phone/code mode: the end icons clear text and are shown
                    // only while their field is non-empty.
                    mIsVerify = true;
                    iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_input_delete_ic));
                    iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_input_delete_ic));
                    et_input_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // setFilters replaces any filters from the layout. Here it caps the phone at
                    // 11 characters and the code at 4.
                    et_input_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    et_input_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    iv_back.setVisibility(View.VISIBLE);
                    tv_skip.setVisibility(View.GONE);
                    iv_confirm.setVisibility(View.GONE);
                    // Presets result code 1 with no data. A system back press replaces it with 2
                    // in onBackPressed, while the iv_back button's plain finish() keeps it.
                    setResult(1);
                    break;
                case "reset":
                    params.endToEnd = 0;
                    params.setMarginStart(0);
                    tv_sub_title.setVisibility(View.GONE);
                    tv_title.setText(mContext.getResources().getString(R.string.reset_pwd));
                    tv_confirm.setText(getResources().getString(R.string.confirm));
                    iv_input_1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_password_ic));
                    iv_input_2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_password_ic));
                    tv_send.setVisibility(View.GONE);
                    et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_pwd));
                    et_input_2.setHint(mContext.getResources().getString(R.string.pls_confirm_pwd));
                    et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIsVerify = false;
                    iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
                    iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
                    iv_input_1_end.setVisibility(View.VISIBLE);
                    iv_input_2_end.setVisibility(View.VISIBLE);
                    et_input_1.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_back.setVisibility(View.VISIBLE);
                    tv_skip.setVisibility(View.GONE);
                    iv_confirm.setVisibility(View.GONE);
                    break;
                case "bind":
                    // Same left-aligned title as "set" mode, with the subtitle shown.
                    params.endToEnd = -1;
                    params.setMarginStart(dp2px(20));
                    tv_sub_title.setVisibility(View.VISIBLE);
                    tv_sub_title.setText(mContext.getResources().getString(R.string.set_phone_next_login));
                    tv_title.setText(mContext.getResources().getString(R.string.bind_phone));
                    iv_input_1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_mb));
                    iv_input_2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_code));
                    tv_send.setVisibility(View.VISIBLE);
                    et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_phone_number));
                    et_input_2.setHint(mContext.getResources().getString(R.string.pls_input_verify_code));
                    et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mIsVerify = true;
                    iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_input_delete_ic));
                    iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.registered_input_delete_ic));
                    et_input_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Only the phone field is capped in this mode; the code field gets no length
                    // filter.
                    et_input_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    iv_back.setVisibility(View.INVISIBLE);
                    tv_skip.setVisibility(View.GONE);
                    // iv_confirm takes the place of tv_confirm here. Both ids fall into the same
                    // onClick case, so the flow is the same.
                    iv_confirm.setVisibility(View.VISIBLE);
                    tv_confirm.setVisibility(View.GONE);
                    break;
            }
            // Applies the constraint changes made in the switch above.
            tv_title.setLayoutParams(params);
        }

        // One watcher is shared by both fields. Any edit to either field re-runs input(), which
        // recomputes both end icons.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_input_1.addTextChangedListener(textWatcher);
        et_input_2.addTextChangedListener(textWatcher);

        // "reset" keeps the SMS session id stored by the "retrieve" screen, because
        // postChangePwdSecond sends it. Every other mode clears it, so the getSmsUuid() == null
        // checks make the user send a fresh code on this screen first.
        if (!mFrom.equals("reset")) {
            SP.setSmsUuid(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener set in initView routes here, and the action depends on both the view id
        // and mFrom.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                // The send button is shown only in "retrieve" and "bind" mode, so the other modes
                // have no case here.
                switch (mFrom) {
                    case "retrieve":
                        sendForgetPwdVerify();
                        break;
                    case "bind":
                        createThirdAccount();
                        break;
                }
                break;
            case R.id.tv_confirm:
            case R.id.iv_confirm:
                // 点击确定按钮
                switch (mFrom) {
                    case "set":
                        registerVerify();
                        break;
                    case "retrieve":
                        forgetPwdVerify();
                        break;
                    case "reset":
                        resetPwdVerify();
                        break;
                    case "bind":
                        // mIsThirdLogin2 is true when the send step sent a login or registration
                        // code, which leads to login(). It is false when a third-party
                        // registration code was sent, which leads to threeBindVerify().
                        if (mIsThirdLogin2) {
                            login();
                        } else {
                            threeBindVerify();
                        }
                        break;
                }
                break;
            case R.id.iv_input_1_end:
                // Clearing the text fires the watcher, and input() then hides this icon because
                // the field is empty.
                if (mIsVerify) {
                    et_input_1.setText("");
                } else {
                    // Flips only this field's flag, but change() reapplies the state of both
                    // fields.
                    mIsShowPwd1 = !mIsShowPwd1;
                    change();
                }
                break;
            case R.id.iv_input_2_end:
                if (mIsVerify) {
                    et_input_2.setText("");
                } else {
                    mIsShowPwd2 = !mIsShowPwd2;
                    change();
                }
                break;
            case R.id.tv_skip:
                // 跳过本页面
                skip();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In "set" mode back acts like skip and returns result 1 with skip=true. Every other mode
        // returns result code 2 to the caller.
        if (mFrom.equals("set")) {
            skip();
        } else {
            setResult(2);
            super.onBackPressed();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.VERIFY_REFRESH_ING:
                // 刷新发送验证码状态
                mRefreshVerifySeconds = intent.getIntExtra("second", 0);
                if (mRefreshVerifySeconds > 0) {
                    tv_send.setText(mRefreshVerifySeconds + "S");
                } else {
                    tv_send.setText(getResources().getString(R.string.send));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "reset" child started by forgetPwdVerify uses this request code.
        switch (requestCode) {
            case CodeConfig.REQUEST_AUTH_PWD_CODE:
                switch (resultCode) {
                    // On success the child's data (from=reset, phone, pwd) is passed straight to
                    // this screen's caller and this screen closes too. Result 2 or a cancel leaves
                    // the retrieve screen open.
                    case 1:
                        setResult(1, data);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Returns result 1 with skip=true so the caller can tell a skip apart from a saved password,
     * which sends skip=false.
     */
    private void skip() {
        Intent mIntent = new Intent();
        mIntent.putExtra("from", mFrom);
        mIntent.putExtra("skip", true);
        setResult(1, mIntent);
        finish();
    }

    /**
     * Rebuilds both fields from the two flags at once. Changing the input type can move the
     * cursor, so each field's cursor is put back after its last character.
     */
    private void change() {
        if (mIsShowPwd1) {
            iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_on));
            et_input_1.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_input_1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
            et_input_1.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_input_1.setSelection(et_input_1.getText().toString().length());
        if (mIsShowPwd2) {
            iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_on));
            et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_input_2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
            et_input_2.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_input_2.setSelection(et_input_2.getText().toString().length());
    }

    /**
     * Only the phone/code modes hide empty-field icons. In password modes the eye icons stay
     * visible at all times.
     */
    private void input() {
        if (mIsVerify) {
            if (et_input_1.getText().toString().length() > 0) {
                iv_input_1_end.setVisibility(View.VISIBLE);
            } else {
                iv_input_1_end.setVisibility(View.GONE);
            }
            if (et_input_2.getText().toString().length() > 0) {
                iv_input_2_end.setVisibility(View.VISIBLE);
            } else {
                iv_input_2_end.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置密码：点击确定
     */
    private void registerVerify() {
        // pwd1 is final because the success callback puts it into the result.
        final String pwd1 = et_input_1.getText().toString();
        String pwd2 = et_input_2.getText().toString();
        // Checks run in order: empty password, empty confirmation, mismatch, then length. Only the
        // first failing check shows a toast.
        if (pwd1.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
        } else if (pwd2.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
        } else if (!pwd1.equals(pwd2)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
        } else {
            // Length must be 6 to 16 inclusive. For example, "abc12" (5) is rejected, a
            // 16-character password passes, and 17 is rejected.
            if (pwd1.length() < 6 || pwd1.length() > 16) {
                MyToast.s(getResources().getString(R.string.pwd_limit));
            } else {
                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                // The server receives only the MD5 hash, while the caller gets the plain password
                // in the "pwd" extra. No onFail override is given, so failures are handled by
                // HttpOnResponseListener's own onFail.
                httpAuthUtil.postChangePwdFirst(mRegisterId, MD5Util.getMd5(pwd1), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.set_pwd_success));
                        Intent mIntent = new Intent();
                        mIntent.putExtra("skip", false);
                        mIntent.putExtra("from", mFrom);
                        mIntent.putExtra("pwd", "" + pwd1);
                        setResult(1, mIntent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 微信登录。创建第三方账号、发送验证码
     */
    private void createThirdAccount() {
        // While a countdown runs (non-zero seconds) the tap is ignored without any message.
        if (mRefreshVerifySeconds == 0) {
            String phone = et_input_1.getText().toString();
            if (phone.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            } else if (!TextUtil.isMobilePhone(phone)) {
                MyToast.s(getResources().getString(R.string.phone_number_format_error));
            } else {
                MyLog.e("微信：创建第三方账号");
                // Saved before sending so that login() and postThirdCreate later use this exact
                // number.
                mPhone = phone;
                sendThreeBindVerify(phone);
            }
        }
    }

    /**
     * 发送绑定手机号的验证码：非第三方登录时先发送第三方注册验证码，手机号已注册则改发登录验证码；
     * 第三方登录时先发送登录验证码，手机号未注册则改发注册验证码。
     */
    private void sendThreeBindVerify(String phoneStr) {
        final String phone = phoneStr;
        // The countdown is started before the request, and every failure path below that sends
        // VERIFY_REFRESH_STOP resets it.
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
        DialogUtil.showLoadingDialog(mActivity);
        // If the user did not arrive through third-party login, a third-party registration code is
        // tried first.
        if (!mIsThirdLogin) {
            HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
            httpAuthUtil.postSendVerify(phone, 2, 8, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            // False sends the next confirm to threeBindVerify, which needs the SMS
                            // id stored next.
                            mIsThirdLogin2 = false;
                            HttpVerifyBean bean = (HttpVerifyBean) response;
                            // threeBindVerify checks that this id exists and posts it with the
                            // code.
                            SP.setSmsUuid(bean.getData());
                            MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.mms_send_success));
                            MyLog.i("smsUUID：" + bean.getData());
                            MyLog.i("id：" + mRegisterId);
                            MyLog.i("openId：" + mOpenId);
                        }

                        @Override
                        public <T> void onFail(T response) {
                            if (response != null) {
                                // If the phone is already registered, a second code is requested,
                                // and its success sets mIsThirdLogin2 so confirm goes through
                                // login(). login() does not read the SMS id, so none is stored in
                                // that branch.
                                if (((HttpBaseBean) response).getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                                    // 已经注册
                                    HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                    httpAuthUtil.postSendVerify(phone, 2, 3, new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    DialogUtil.dismissAllDialog();
                                                    mIsThirdLogin2 = true;
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    super.onFail(response);
                                                    DialogUtil.dismissAllDialog();
                                                }
                                            });
                                } else {
                                    super.onFail(response);
                                    DialogUtil.dismissAllDialog();
                                    // Any other failure stops the countdown so the user can send
                                    // again at once.
                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                                }
                            } else {
                                // A null response means there is no status to inspect, so the same
                                // generic failure handling applies.
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                            }
                        }
                    });
        } else {
            MyLog.e("微信：先发送登录验证码");
            HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
            // In the third-party-login order a login code is tried first. Its success means the
            // phone already has an account.
            httpAuthUtil.postSendVerify(phone, 2, 3, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            MyLog.e("微信：发送成功，说明现在绑定的手机号已经注册过");
                            DialogUtil.dismissAllDialog();
                            mIsThirdLogin2 = true;
                        }

                        @Override
                        public <T> void onFail(T response) {
                            // A null bean cannot be inspected, so it only closes the dialog and
                            // stops the countdown.
                            HttpBaseBean bean = (HttpBaseBean) response;
                            if (bean == null) {
                                DialogUtil.dismissAllDialog();
                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                            } else {
                                // The phone has no account, so a registration code is sent. Its
                                // success also sets mIsNewPhone, which makes login() call
                                // postRegister instead of postLogin.
                                if (bean.getStatus().equals(HttpConfig.PHONE_NOT_REGISTER)) {
                                    MyLog.e("微信：发送失败，说明输入的手机号没有注册过，发送注册验证码");
                                    HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                    httpAuthUtil.postSendVerify(phone, 2, 1, new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    MyLog.e("微信：发送注册验证码成功");
                                                    super.onSuccess(response);
                                                    DialogUtil.dismissAllDialog();
                                                    mIsThirdLogin2 = true;
                                                    mIsNewPhone = true;
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    super.onFail(response);
                                                    MyLog.e("微信：发送注册验证码失败");
                                                    OssUtil.uploadLog(-1, "新用户");
                                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                                                    DialogUtil.dismissAllDialog();
                                                }
                                            });
                                } else if (bean.getStatus().equals(HttpConfig.VERIFY_SEND_TOO_MUCH)) {
                                    MyLog.e("微信：发送验证码过于频繁");
                                    MyToast.s(mContext.getResources().getString(R.string.verify_code_send_too_much));
                                    OssUtil.uploadLog(-1, "新用户");
                                    DialogUtil.dismissAllDialog();
                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                                } else {
                                    MyLog.e("这个手机号已经绑定了其他微信");
                                    MyToast.s(mContext.getResources().getString(R.string.phone_bind_other_wechat));
                                    DialogUtil.dismissAllDialog();
                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 输入手机号和验证码，点击下一步
     */
    private void forgetPwdVerify() {
        // Validation order: empty phone, phone format, empty code, then whether a code was sent on
        // this screen, since initView cleared any earlier SMS id.
        String phone = et_input_1.getText().toString();
        String verifyCode = et_input_2.getText().toString();
        if (phone.isEmpty())
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
        else if (!TextUtil.isMobilePhone(phone))
            MyToast.s(getResources().getString(R.string.phone_number_format_error));
        else if (verifyCode.isEmpty())
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
        else if (SP.getSmsUuid() == null) {
            MyToast.s(getResources().getString(R.string.verify_code_not_exist));
        } else {
            // The code is not checked at this point. The "reset" instance sends it together with
            // the stored SMS id after the new password is typed.
            Intent intent = new Intent(mContext, AuthPwdActivity.class);
            intent.putExtra("from", "reset");
            intent.putExtra("phone", phone);
            intent.putExtra("verifyCode", verifyCode);
            // The request code must match the one onActivityResult forwards, or the reset result
            // would be dropped.
            startActivityForResult(intent, CodeConfig.REQUEST_AUTH_PWD_CODE);
        }
    }

    /**
     * 点击发送按钮
     */
    private void sendForgetPwdVerify() {
        // As with the bind send, taps during a running countdown are ignored.
        if (mRefreshVerifySeconds == 0) {
            String phone = et_input_1.getText().toString();
            if (phone.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            } else if (!TextUtil.isMobilePhone(phone)) {
                MyToast.s(getResources().getString(R.string.phone_number_format_error));
            } else {
                sendForgetPwdVerify(phone);
            }
        }
    }

    /**
     * Overload that does the request once the wrapper has validated the phone number.
     */
    private void sendForgetPwdVerify(String phoneStr) {
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
        HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
        httpAuthUtil.postSendVerify(phoneStr, 2, 2, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        HttpVerifyBean bean = (HttpVerifyBean) response;
                        // Stored for forgetPwdVerify's check and for the reset screen's
                        // postChangePwdSecond call.
                        SP.setSmsUuid(bean.getData());
                        MyToast.s(getResources().getString(R.string.mms_send_success));

                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        // A failed send stops the countdown so the button can be used again right
                        // away.
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                    }
                });
    }

    /**
     * 第三方登录：点击“确定”之后，如果之前手机号已经注册过，则直接绑定。
     */
    private void threeBindVerify() {
        // Reached on confirm when the send step left mIsThirdLogin2 false, and again after
        // postThirdCreate succeeds.
        MyLog.e("微信：之前已经注册过，直接绑定");
        String verifyCode = et_input_2.getText().toString();
        if (verifyCode.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
        } else if (SP.getSmsUuid() == null) {
            MyToast.s(getResources().getString(R.string.verify_code_not_exist));
        } else {
            // Avoids stacking a second loading dialog when this runs again from the
            // postThirdCreate callback while one is still showing.
            if (!DialogUtil.isDialogShow()) {
                DialogUtil.showLoadingDialog(mActivity);
            }
            HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
            // Binds the open id to the register id, checking the typed code against the stored SMS
            // id.
            httpAuthUtil.postThirdBind(mRegisterId, mOpenId, SP.getSmsUuid(),
                    verifyCode, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            // The caller gets from=bind, the open id and a needPwd flag, all with
                            // result code 1.
                            Intent it = new Intent();
                            it.putExtra("from", "bind");
                            it.putExtra("needPwd", !mHasAccount);
                            it.putExtra("openId", mOpenId);
                            AuthPwdActivity.this.setResult(1, it);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T response) {
                            HttpBaseBean bean = (HttpBaseBean) response;
                            if (bean != null) {
                                // An UNKNOWN_ERROR status is treated as success by passing the
                                // same response to onSuccess.
                                if (bean.getStatus().equals(HttpConfig.UNKNOWN_ERROR)) {
                                    onSuccess(response);
                                } else if (bean.getStatus().equals(HttpConfig.PHONE_NOT_REGISTER)) {
                                    // If the phone has no account, one is created for mPhone and
                                    // the bind is tried again. The retry reads the code field and
                                    // SMS id afresh.
                                    new HttpAuthUtil().postThirdCreate(mPhone, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T response) {
                                            super.onSuccess(response);
                                            threeBindVerify();
                                        }

                                        @Override
                                        public <T> void onFail(T response) {
                                            super.onFail(response);
                                            DialogUtil.dismissAllDialog();
                                            if (response != null) {
                                                if (((HttpBaseBean) response).getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Other statuses get the generic failure handling and the
                                    // dialog is closed.
                                    super.onFail(response);
                                    DialogUtil.dismissAllDialog();
                                }
                            } else {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            }
                        }
                    });
        }
    }

    /**
     * 点击微信登录的“确定”之后，新手机号先注册再绑定，已注册的手机号先登录再绑定
     */
    private void login() {
        // Unlike threeBindVerify, this path checks only that a code was typed, not that an SMS id
        // is stored.
        MyLog.e("微信：验证验证码");
        String verifyCode = et_input_2.getText().toString();
        if (verifyCode.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
        } else {
            if (!DialogUtil.isDialogShow()) {
                DialogUtil.showLoadingDialog(mActivity);
            }
            // mIsNewPhone chooses registration followed by binding; otherwise it is login followed
            // by binding.
            if (mIsNewPhone) {
                MyLog.e("微信：之前手机号没有注册，尝试注册");
                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                httpAuthUtil.postRegister(mPhone, 2, verifyCode,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.e("微信：之前手机号没有注册，注册成功，去设置基础信息");
                                DialogUtil.dismissAllDialog();
                                HttpRegisterBean bean = (HttpRegisterBean) response;
                                // The registration response has no login status or IP, so 0 and
                                // "0" fill the last two slots that the login path fills from its
                                // response.
                                DBHelper.getUserHelper().setCurUser(bean.getData().getId(), bean.getData().getAccountNo(),
                                        bean.getData().getUserAccount(), bean.getData().getToken(),
                                        bean.getData().getStatusX(),
                                        0, "0");
                                // The token is saved before the bind request below is sent.
                                SP.setToken(bean.getData().getToken());
                                MyLog.e("-->绑定成功<--");
                                HttpAuthUtil httpAuthUtil1 = new HttpAuthUtil();
                                // The bind request is sent, but the lines after it set the result
                                // and finish without waiting. The caller gets from=bind before the
                                // bind outcome is known.
                                httpAuthUtil1.postAddThirdBind(mOpenId, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        DialogUtil.dismissAllDialog();
                                        MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.bind_success));
                                        if (DBHelper.getUserHelper().getCurUser() != null) {
                                            // The score is added only if the local score table has
                                            // no record of this source type for the current
                                            // account, so binding again does not add it twice.
                                            if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper()
                                                    .getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                                                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT,
                                                        new HttpOnResponseListener() {
                                                            @Override
                                                            public <T> void onSuccess(T response) {
                                                                super.onSuccess(response);
                                                                HttpTotalScoreBean bean = (HttpTotalScoreBean) response;
                                                                // The server's score record is saved locally, then a
                                                                // broadcast tells other screens to refresh the
                                                                // total.
                                                                DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                                                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                                            }
                                                        });
                                            }
                                        }
                                    }

                                    @Override
                                    public <T> void onFail(T response) {
                                        DialogUtil.dismissAllDialog();
                                        if (response == null) {
                                            super.onFail(response);
                                        } else {
                                            // Only WECHAT_UNBIND_ERROR shows a message. Other
                                            // failure statuses close the dialog without one.
                                            if (((HttpBaseBean) response).getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)) {
                                                MyToast.s(mContext.getResources()
                                                        .getString(R.string.this_phone_already_bind_wechat));
                                            }
                                        }
                                    }
                                });
                                Intent it = new Intent();
                                it.putExtra("from", "bind");
                                setResult(1, it);
                                finish();
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                                MyLog.e("微信：之前手机号没有注册，登录失败");
                                OssUtil.uploadLog(-1, "新用户");
                            }
                        });
            } else {
                MyLog.e("微信：之前手机号已经注册，尝试登录");
                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                // Logs in with the phone and code. The fourth argument is passed as null.
                httpAuthUtil.postLogin(mPhone, 2, verifyCode, null,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.e("微信：之前手机号已经注册，登录成功，进入主页");
                                final HttpLoginBean bean = (HttpLoginBean) response;
                                // The current user and token are stored before the bind list is
                                // fetched, so a later failure must undo them, as the onFail
                                // handlers below do.
                                DBHelper.getUserHelper().setCurUser(bean.getData().getId(), bean.getData().getAccountNo(),
                                        bean.getData().getUserAccount(), bean.getData().getToken(),
                                        bean.getData().getStatusX(),
                                        bean.getData().getLoginStatus(),
                                        bean.getData().getLoginIp());
                                SP.setToken(bean.getData().getToken());
                                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                httpAuthUtil.postGetThirdBindList(new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        HttpGetThirdBindListBean bean1 = (HttpGetThirdBindListBean) response;
                                        // Only the first entry in the bind list is examined.
                                        if (bean1.getData().getList().size() > 0) {
                                            // If the account is already bound to this open id,
                                            // nothing more is needed and the app goes to the main
                                            // screen.
                                            if (bean1.getData().getList().get(0).getThirdOpenId().equals(mOpenId)) {
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.bind_success));
                                                MyLog.e("-->绑定成功<--");
                                                Intent intent = new Intent(mContext, MainActivity.class);
                                                // NEW_TASK with CLEAR_TASK empties the task, so
                                                // MainActivity becomes its root and this screen and
                                                // the screens before it are removed.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                                // A different open id is bound: its first entry is
                                                // unbound by id, then this open id is bound.
                                                httpAuthUtil.postUnbindThirdBind(bean1.getData().getList().get(0).getId(),
                                                        new HttpOnResponseListener() {
                                                            @Override
                                                            public <T> void onSuccess(T response) {
                                                                super.onSuccess(response);
                                                                HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                                                httpAuthUtil.postAddThirdBind(mOpenId, new HttpOnResponseListener() {
                                                                    @Override
                                                                    public <T> void onSuccess(T response) {
                                                                        super.onSuccess(response);
                                                                        DialogUtil.dismissAllDialog();
                                                                        MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.bind_success));
                                                                        MyLog.e("-->绑定成功<--");
                                                                        Intent intent = new Intent(mContext, MainActivity.class);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                        startActivity(intent);
                                                                    }

                                                                    @Override
                                                                    public <T> void onFail(T response) {
                                                                        DialogUtil.dismissAllDialog();
                                                                        // A failed bind undoes the login by deleting the
                                                                        // stored user and clearing the token, so the app is
                                                                        // not left logged in without the bind.
                                                                        DBHelper.getUserHelper().deleteAll();
                                                                        SP.setToken(null);
                                                                        if (response == null) {
                                                                            super.onFail(response);
                                                                        } else {
                                                                            if (((HttpBaseBean) response).getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)) {
                                                                                MyToast.s(mContext.getResources()
                                                                                        .getString(R.string.this_phone_already_bind_wechat));
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public <T> void onFail(T response) {
                                                                super.onFail(response);
                                                                DialogUtil.dismissAllDialog();
                                                                // A failed unbind shows the "already bound" message;
                                                                // the login made above is kept.
                                                                MyToast.s(mContext.getResources()
                                                                        .getString(R.string.this_phone_already_bind_wechat));
                                                            }
                                                        });
                                            }
                                        } else {
                                            // No existing bindings, so the open id is bound
                                            // directly.
                                            HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                                            httpAuthUtil.postAddThirdBind(mOpenId, new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    DialogUtil.dismissAllDialog();
                                                    MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.bind_success));
                                                    MyLog.e("-->绑定成功<--");
                                                    Intent intent = new Intent(mContext, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    DialogUtil.dismissAllDialog();
                                                    // Same rollback as the unbind-then-bind path: local
                                                    // user deleted and token cleared.
                                                    DBHelper.getUserHelper().deleteAll();
                                                    SP.setToken(null);
                                                    if (response == null) {
                                                        super.onFail(response);
                                                    } else {
                                                        if (((HttpBaseBean) response).getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)) {
                                                            MyToast.s(mContext.getResources()
                                                                    .getString(R.string.this_phone_already_bind_wechat));
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public <T> void onFail(T response) {
                                        super.onFail(response);
                                        DialogUtil.dismissAllDialog();
                                        // Failing to fetch the bind list also rolls back the login
                                        // that was just stored.
                                        DBHelper.getUserHelper().deleteAll();
                                        SP.setToken(null);
                                    }
                                });
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                                // A failed login also clears any stored user and token before
                                // logging the failure.
                                DBHelper.getUserHelper().deleteAll();
                                SP.setToken(null);
                                MyLog.e("微信：之前手机号已经注册，登录失败");
                                OssUtil.uploadLog(-1, "新用户");
                            }
                        });
            }
        }
    }

    /**
     * Runs in "reset" mode, started by a "retrieve" screen that supplied the phone and verifyCode
     * extras.
     */
    private void resetPwdVerify() {
        String pwd1 = et_input_1.getText().toString();
        String pwd2 = et_input_2.getText().toString();
        // Same order of checks and 6 to 16 length rule as registerVerify.
        if (pwd1.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
        } else if (pwd2.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
        } else if (!pwd1.equals(pwd2)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
        } else {
            if (pwd1.length() < 6 || pwd1.length() > 16) {
                MyToast.s(getResources().getString(R.string.pwd_limit));
            } else {
                // Both extras come from forgetPwdVerify. If either is missing, the screen closes
                // and the default RESULT_CANCELED leaves the retrieve screen open.
                String verifyCode = getIntent().getStringExtra("verifyCode");
                if (verifyCode == null) {
                    MyToast.s(getResources().getString(R.string.verify_code_cant_null));
                    finish();
                } else {
                    String phone = getIntent().getStringExtra("phone");
                    if (phone == null) {
                        MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                        finish();
                    } else {
                        // Hashed once and reused for both the request and the local update after
                        // success.
                        final String md5Pwd = MD5Util.getMd5(pwd1);
                        HttpAuthUtil httpAuthUtil = new HttpAuthUtil();
                        // The SMS id saved by the retrieve screen is still present because
                        // initView does not clear it in "reset" mode.
                        httpAuthUtil.postChangePwdSecond(verifyCode, SP.getSmsUuid(), md5Pwd, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyToast.s(AuthPwdActivity.this.getResources().getString(R.string.set_pwd_success));
                                // Keeps the locally stored password hash in line with the new one
                                // on the server.
                                DBHelper.getUserHelper().setCurUserPwd(md5Pwd);
                                Intent it = new Intent();
                                it.putExtra("from", mFrom);
                                // The retrieve screen passes these extras unchanged to its own
                                // caller through onActivityResult.
                                it.putExtra("phone", phone);
                                it.putExtra("pwd", "" + pwd1);
                                setResult(1, it);
                                AuthPwdActivity.this.finish();
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                // On failure no result is set, so the retrieve screen gets
                                // RESULT_CANCELED, ignores it and stays open.
                                AuthPwdActivity.this.finish();
                            }
                        });
                    }
                }
            }
        }
    }
}
