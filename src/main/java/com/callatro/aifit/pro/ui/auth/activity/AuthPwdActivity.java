/*
 * Drives four phone-account screens from one layout, chosen by the "from" extra: setting a
 * password after registration ("set"), requesting an SMS code to recover a password ("retrieve"),
 * entering the new password ("reset"), and binding a phone number to a third-party openId
 * ("bind"). onCreate checks the extras the chosen mode needs and reconfigures the two input rows,
 * icons and buttons, and onClick then routes send and confirm taps to that mode's method. Send
 * methods broadcast countdown start and stop events and store the returned SMS uuid in SP, and the
 * later verify and reset calls read it back. Outcomes reach the caller through setResult, with 1
 * meaning done; the retrieve screen starts a second copy of itself in reset mode and forwards that
 * copy's result. In bind mode the send callbacks set mIsThirdLogin2 and mIsNewPhone, which decide
 * whether confirm binds directly, logs in, or registers first.
 */
package com.callatro.aifit.pro.ui.auth.activity;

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
 * Handles its own clicks, so one onClick serves every mode and branches on mFrom.
 */
public class AuthPwdActivity extends BaseActivity implements View.OnClickListener{

    //发送验证码后的倒计时秒数，为0时才能再次发送
    private int mRefreshVerifySeconds;
    /**
     * Read once in onCreate, where a null value finishes the activity at once, so later uses such
     * as equals in onBackPressed and the switches in onClick work on a non-null mode.
     */
    private String mFrom;//set:注册后设置密码,retrieve:找回密码,reset:找回密码后第二步,bind:第三方绑定手机号
    /**
     * True in retrieve and bind, where the end icons clear their field and input() shows them only
     * over non-empty text; false in set and reset, where the same icons toggle password visibility
     * through change().
     */
    private boolean mIsVerify;
    private ImageView iv_back,iv_input_1,iv_input_1_end,iv_input_2,iv_input_2_end,iv_confirm;
    private TextView tv_title,tv_sub_title,tv_confirm,tv_send,tv_skip;
    private EditText et_input_1,et_input_2;
    /**
     * Visibility state of each password field, flipped by that field's end icon and applied by
     * change(); both start false to match the hidden-password input types set in onCreate.
     */
    private boolean mIsShowPwd1 = false,mIsShowPwd2 = false;
    /**
     * Both are -1 when the caller supplied no extra; set mode refuses to run with a registerId of
     * -1 because its request sends mRegisterId, and threeBindVerify passes mRegisterId to the bind
     * call as it is.
     */
    private long mRegisterId = -1,mAccountNo = -1;
    /**
     * Phone captured by createThirdAccount when a bind code is requested; registration, login and
     * account creation use this copy rather than the field, so editing the field after sending
     * does not change which number those calls use.
     */
    private String mPhone;
    /**
     * Required in bind mode; it is the identity attached to the account by postThirdBind or
     * postAddThirdBind, and in the login path it is compared with the openId already bound to the
     * account.
     */
    private String mOpenId;
    /**
     * Chosen by the caller and false when absent; it picks which request sequence
     * sendThreeBindVerify starts with.
     */
    private boolean mIsThirdLogin;
    /**
     * Read only to build the needPwd extra after a direct bind succeeds, where needPwd is its
     * negation.
     */
    private boolean mHasAccount;
    /**
     * Set to true only when the server reported the phone as unregistered and the follow-up code
     * request succeeded; login() then calls postRegister instead of postLogin.
     */
    private boolean mIsNewPhone;//若为新用户，在进行登录时需要先进行注册
    /**
     * Written by the send callbacks: false after the first request of the non-third-login sequence
     * succeeds, true after any request that leads to the login or register path.
     */
    private boolean mIsThirdLogin2;//为true时确认按钮走登录流程，否则直接绑定

    /**
     * Wires views and listeners before reading extras, then finishes early on a missing "from", a
     * set launch without registerId, or a bind launch without openId. Each return after finish()
     * keeps the mode switch and text watcher setup from running on a closing screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_pwd);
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

        //返回按钮下移状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_input_1_end.setOnClickListener(this);
        iv_input_2_end.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");
        // A missing mode has no layout or click routing to use, so the screen closes without
        // setting any result.
        if (mFrom == null) {
            finish();
            return;
        }
        // Defaults to -1 when absent, which is the value the next check treats as missing.
        mRegisterId = getIntent().getLongExtra("registerId",-1);
        if (mFrom.equals("set") && mRegisterId == -1) {//注册，但是没有ID
            MyLog.i("注册，但没有ID，直接退出：" + mRegisterId);
            finish();
            return;
        }

        mAccountNo = getIntent().getLongExtra("accountNo",-1);
        mOpenId = getIntent().getStringExtra("openId");
        if (mFrom.equals("bind") && mOpenId == null) {//第三方注册，但是没有OpenId
            MyLog.i("第三方注册，但没有OpenId，直接退出");
            finish();
            return;
        }

        mIsThirdLogin = getIntent().getBooleanExtra("isThirdLogin",false);

        // The title's end constraint is set per mode: -1 (ConstraintLayout's unset) in set and
        // bind together with a 20dp start margin, or 0 (the parent id) in retrieve and reset with
        // no margin; the change only takes effect when the params are reapplied after the switch.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) tv_title.getLayoutParams();
        switch (mFrom) {
            // Set mode shows two hidden password fields, no send button, a subtitle and a skip
            // button; the back icon is hidden so that leaving goes through skip.
            case "set":
                layoutParams1.endToEnd = -1;
                layoutParams1.setMarginStart(dp2px(20));
                tv_sub_title.setVisibility(View.VISIBLE);
                tv_sub_title.setText(mContext.getResources().getString(R.string.set_phone_next_login));
                tv_title.setText(mContext.getResources().getString(R.string.set_pwd));
                tv_confirm.setText(getResources().getString(R.string.confirm));
                iv_input_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_password_ic));
                iv_input_2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_password_ic));
                tv_send.setVisibility(View.GONE);
                et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_pwd));
                et_input_2.setHint(mContext.getResources().getString(R.string.pls_confirm_pwd));
                et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIsVerify = false;
                iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
                iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
                iv_input_1_end.setVisibility(View.VISIBLE);
                iv_input_2_end.setVisibility(View.VISIBLE);
                et_input_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_back.setVisibility(View.INVISIBLE);
                tv_skip.setVisibility(View.VISIBLE);
                iv_confirm.setVisibility(View.GONE);
                break;
            // Retrieve mode asks for a phone number and a numeric SMS code, shows the send button,
            // and makes the end icons act as clear buttons.
            case "retrieve":
                layoutParams1.endToEnd = 0;
                layoutParams1.setMarginStart(0);
                tv_sub_title.setVisibility(View.GONE);
                tv_title.setText(mContext.getResources().getString(R.string.retrieve_pwd));
                tv_confirm.setText(getResources().getString(R.string.next_step));
                iv_input_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_mb));
                iv_input_2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_code));
                tv_send.setVisibility(View.VISIBLE);
                et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_phone_number));
                et_input_2.setHint(mContext.getResources().getString(R.string.pls_input_verify_code));
                et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                mIsVerify = true;
                iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_input_delete_ic));
                iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_input_delete_ic));
                et_input_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The length filters cap the phone at 11 characters and the code at 4; setFilters
                // replaces whatever filters the field already had.
                et_input_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                et_input_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                iv_back.setVisibility(View.VISIBLE);
                tv_skip.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.GONE);
                // Sets result 1 with no data as this screen's starting result; the system back key
                // replaces it with 2 and onActivityResult replaces it with the reset data, while
                // the back icon finishes without changing it.
                setResult(1);
                break;
            // Reset mode repeats set mode's password fields but keeps the back icon and hides
            // skip; it runs as the second copy launched by forgetPwdVerify, carrying phone and
            // verifyCode extras.
            case "reset":
                layoutParams1.endToEnd = 0;
                layoutParams1.setMarginStart(0);
                tv_sub_title.setVisibility(View.GONE);
                tv_title.setText(mContext.getResources().getString(R.string.reset_pwd));
                tv_confirm.setText(getResources().getString(R.string.confirm));
                iv_input_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_password_ic));
                iv_input_2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_password_ic));
                tv_send.setVisibility(View.GONE);
                et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_pwd));
                et_input_2.setHint(mContext.getResources().getString(R.string.pls_confirm_pwd));
                et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIsVerify = false;
                iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
                iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
                iv_input_1_end.setVisibility(View.VISIBLE);
                iv_input_2_end.setVisibility(View.VISIBLE);
                et_input_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_back.setVisibility(View.VISIBLE);
                tv_skip.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.GONE);
                break;
            // Bind mode uses a phone and numeric code like retrieve, but only the phone is
            // length-limited, the back icon is hidden, and the image confirm button replaces the
            // text one; both buttons lead to the same case in onClick.
            case "bind":
                layoutParams1.endToEnd = -1;
                layoutParams1.setMarginStart(dp2px(20));
                tv_sub_title.setVisibility(View.VISIBLE);
                tv_sub_title.setText(mContext.getResources().getString(R.string.set_phone_next_login));
                tv_title.setText(mContext.getResources().getString(R.string.bind_phone));
                iv_input_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_mb));
                iv_input_2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_code));
                tv_send.setVisibility(View.VISIBLE);
                et_input_1.setHint(mContext.getResources().getString(R.string.pls_input_phone_number));
                et_input_2.setHint(mContext.getResources().getString(R.string.pls_input_verify_code));
                et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                mIsVerify = true;
                iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_input_delete_ic));
                iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.registered_input_delete_ic));
                et_input_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_input_2.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_input_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                iv_back.setVisibility(View.INVISIBLE);
                tv_skip.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.GONE);
                break;
        }
        tv_title.setLayoutParams(layoutParams1);

        // One watcher is shared by both fields; a change in either runs input(), which re-checks
        // both rows.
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

        // Outside reset mode any SMS uuid left from earlier is cleared, so the non-null uuid
        // checks in forgetPwdVerify and threeBindVerify pass only after a code is sent from this
        // screen. Reset keeps it because postChangePwdSecond must send the uuid stored by the
        // retrieve screen that launched it.
        if (!mFrom.equals("reset")) {
            SP.setSmsUuid(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The send button only reaches a case in retrieve and bind, the modes that show it. Text
        // and image confirm share one branch. For an unrecognised mFrom the inner switches match
        // nothing and the tap has no effect.
        switch (v.getId()) {
            case R.id.tv_send:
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
                    // The flag left by the last successful send decides the path: true goes to
                    // login(), which logs in or registers, and false binds with the stored SMS
                    // uuid through threeBindVerify().
                    case "bind":
                        if (mIsThirdLogin2) {
                            login();
                        } else {
                            threeBindVerify();
                        }
                        break;
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Same icon, two roles: with mIsVerify it empties the field, which fires the watcher
            // and hides the icon; otherwise it flips that field's visibility flag and change()
            // reapplies both fields.
            case R.id.iv_input_1_end:
                if (mIsVerify) {
                    et_input_1.setText("");
                } else {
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
                skip();
                break;
        }
    }

    /**
     * In set mode the back key counts as skipping, so the caller still gets result 1 with skip
     * true; other modes report 2 before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mFrom.equals("set")) {
            skip();
        } else {
            setResult(2);
            super.onBackPressed();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        switch (type) {
            case BroadcastConfig.VERIFY_REFRESH_ING:
                mRefreshVerifySeconds = intent.getIntExtra("second",0);
                if (mRefreshVerifySeconds > 0) {
                    tv_send.setText(mRefreshVerifySeconds + "S");
                } else {
                    tv_send.setText(getResources().getString(R.string.send));
                }
                break;
        }
    }

    /**
     * Only the reset copy started by forgetPwdVerify returns here. Result 1 means the reset
     * succeeded, so this retrieve screen passes the same data (from "reset", phone, plain
     * password) to its own caller and closes. Any other code, such as 2 from the back key or the
     * default result after a failed reset, leaves the retrieve screen open for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_AUTH_PWD_CODE) {//重置密码
            if (resultCode != 1) return;
            setResult(1, data);
            finish();
        }
    }

    /**
     * Reports result 1 with skip true and the current mode, then closes; both the skip button and
     * the back key in set mode end up here.
     */
    private void skip() {
        Intent intent = new Intent();
        intent.putExtra("from", mFrom);
        intent.putExtra("skip", true);
        setResult(1, intent);
        finish();
    }

    /**
     * Reapplies both fields from the two flags, not only the field whose icon was tapped. Changing
     * the input type can move the cursor, so each field's selection is put back at the end of its
     * text.
     */
    private void change() {
        if (mIsShowPwd1) {
            iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_on));
            et_input_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_input_1_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
            et_input_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_input_1.setSelection(et_input_1.getText().toString().length());

        if (mIsShowPwd2) {
            iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_on));
            et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            iv_input_2_end.setImageDrawable(mContext.getResources().getDrawable(R.drawable.password_off));
            et_input_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        et_input_2.setSelection(et_input_2.getText().toString().length());
    }

    /**
     * Acts only in verify modes; in set and reset the end icons stay visible as visibility toggles
     * whatever the text. Example: typing "1" into an empty phone field shows its clear icon, and
     * deleting it hides the icon again.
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
     * Checks run in order and stop at the first failure: empty password, empty confirmation,
     * mismatch, then length. Length must be 6 to 16 inclusive, so "abc12" (5) is rejected, a
     * 16-character password passes and 17 characters fail. Only the MD5 of the password is sent,
     * with mRegisterId; on success the plain password goes back to the caller with skip false.
     */
    private void registerVerify() {
        String pwd = et_input_1.getText().toString();
        String confirmPwd = et_input_2.getText().toString();
        if (pwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
            return;
        }
        if (confirmPwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            MyToast.s(getResources().getString(R.string.pwd_limit));
            return;
        }

        new HttpAuthUtil().postChangePwdFirst(mRegisterId, MD5Util.getMd5(pwd), new HttpOnResponseListener(){
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                MyToast.s(getResources().getString(R.string.set_pwd_success));
                Intent intent = new Intent();
                intent.putExtra("skip", false);
                intent.putExtra("from", mFrom);
                intent.putExtra("pwd", "" + pwd);
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * Acts only when the countdown is at 0 and the phone passes the empty and mobile-format
     * checks; the number is kept in mPhone before the request chain starts.
     */
    private void createThirdAccount() {
        if (mRefreshVerifySeconds == 0) {
            String phone = et_input_1.getText().toString();
            if (phone.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                return;
            } else if (!TextUtil.isMobilePhone(phone)) {
                MyToast.s(getResources().getString(R.string.phone_number_format_error));
                return;
            }

            MyLog.e("微信：创建第三方账号");
            mPhone = phone;
            sendThreeBindVerify(phone);
        }
    }

    /**
     * Announces the countdown start and shows the loading dialog before any request. Two sequences
     * follow, picked by mIsThirdLogin; each ends either with mIsThirdLogin2, and possibly
     * mIsNewPhone, set for the confirm step, or with a stop broadcast that resets the countdown.
     */
    private void sendThreeBindVerify(String phone) {
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

        DialogUtil.showLoadingDialog(mActivity);
        if (!mIsThirdLogin) {
            // First sequence: a code request with third argument 8. On success the returned data
            // is stored as the SMS uuid and mIsThirdLogin2 is cleared, so confirm binds through
            // threeBindVerify, which needs that uuid.
            new HttpAuthUtil().postSendVerify(phone, 2, 8, new HttpOnResponseListener(){
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    DialogUtil.dismissAllDialog();
                    mIsThirdLogin2 = false;
                    HttpVerifyBean httpBaseBean = (HttpVerifyBean)result;
                    SP.setSmsUuid(httpBaseBean.getData());
                    MyToast.s(getResources().getString(R.string.mms_send_success));
                    MyLog.i("smsUUID：" + httpBaseBean.getData());
                    MyLog.i("id：" + mRegisterId);
                    MyLog.i("openId：" + mOpenId);
                }
                @Override
                public <T> void onFail(T result) {
                    if (result != null) {
                        // A PHONE_ALREADY_REGISTER failure is not shown as an error: the code is
                        // requested again with third argument 3, and on success mIsThirdLogin2
                        // makes confirm log in. This branch sends no stop broadcast, so the
                        // countdown keeps running, and no uuid is stored, which login() does not
                        // read.
                        if (((HttpBaseBean) result).getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)) {
                            new HttpAuthUtil().postSendVerify(phone, 2, 3, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T result) {
                                    super.onSuccess(result);
                                    DialogUtil.dismissAllDialog();
                                    mIsThirdLogin2 = true;
                                }

                                @Override
                                public <T> void onFail(T result) {
                                    super.onFail(result);
                                    DialogUtil.dismissAllDialog();
                                }
                            });
                        } else {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                        }
                    } else {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                    }
                }
            });
        } else {//此时要先判断登陆再说
            MyLog.e("微信：先发送登录验证码");
            // Second sequence starts with the request using third argument 3; success sends
            // confirm to login() with mIsNewPhone still false, so postLogin is used.
            new HttpAuthUtil().postSendVerify(phone, 2, 3, new HttpOnResponseListener(){
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    MyLog.e("微信：发送成功，说明现在绑定的手机号已经注册过");
                    DialogUtil.dismissAllDialog();
                    mIsThirdLogin2 = true;
                }
                @Override
                public <T> void onFail(T result) {
                    HttpBaseBean httpBaseBean = ((HttpBaseBean) result);
                    if (httpBaseBean == null){
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    // PHONE_NOT_REGISTER leads to a second request with third argument 1; only its
                    // success sets mIsNewPhone, which switches login() to postRegister. If that
                    // request fails, the countdown is reset and a log is uploaded.
                    if (httpBaseBean.getStatus().equals(HttpConfig.PHONE_NOT_REGISTER)) {
                        MyLog.e("微信：发送失败，说明输入的手机号没有注册过，发送注册验证码");
                        new HttpAuthUtil().postSendVerify(phone, 2, 1, new HttpOnResponseListener(){
                            @Override
                            public <T> void onSuccess(T result) {
                                MyLog.e("微信：发送注册验证码成功");
                                super.onSuccess(result);
                                DialogUtil.dismissAllDialog();
                                mIsThirdLogin2 = true;
                                mIsNewPhone = true;
                            }
                            @Override
                            public <T> void onFail(T result) {
                                super.onFail(result);
                                MyLog.e("微信：发送注册验证码失败");
                                OssUtil.uploadLog(-1, "新用户");
                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    } else if (httpBaseBean.getStatus().equals(HttpConfig.VERIFY_SEND_TOO_MUCH)) {
                        // VERIFY_SEND_TOO_MUCH shows its own toast in place of the generic failure
                        // handling and sends no stop broadcast, so the countdown continues.
                        MyLog.e("微信：发送验证码过于频繁");
                        MyToast.s(mContext.getResources().getString(R.string.verify_code_send_too_much));
                        OssUtil.uploadLog(-1, "新用户");
                        DialogUtil.dismissAllDialog();
                    } else {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                    }

                }
            });
        }
    }

    /**
     * Retrieve-mode send with the same countdown and phone checks as createThirdAccount, but with
     * no loading dialog and a single request using third argument 2. The uuid stored on success is
     * what forgetPwdVerify requires and what the reset step later sends.
     */
    private void sendForgetPwdVerify() {
        if (mRefreshVerifySeconds == 0) {
            String phone = et_input_1.getText().toString();
            if (phone.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                return;
            } else if (!TextUtil.isMobilePhone(phone)) {
                MyToast.s(getResources().getString(R.string.phone_number_format_error));
                return;
            }

            // Start is broadcast before the request and stop only on failure, so after a
            // successful send the countdown is left to run.
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
            new HttpAuthUtil().postSendVerify(phone, 2, 2, new HttpOnResponseListener(){
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    HttpVerifyBean httpBaseBean = (HttpVerifyBean)result;
                    SP.setSmsUuid(httpBaseBean.getData());
                    MyToast.s(getResources().getString(R.string.mms_send_success));
                }
                @Override
                public <T> void onFail(T result) {
                    super.onFail(result);
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                }
            });
        }
    }

    /**
     * Validates phone, code and stored uuid locally, then launches reset mode with the phone and
     * typed code rather than checking the code here; the server sees the code only in
     * resetPwdVerify through postChangePwdSecond. The reset result comes back through
     * onActivityResult.
     */
    private void forgetPwdVerify() {
        String phone = et_input_1.getText().toString();
        String verifyCode = et_input_2.getText().toString();
        if (phone.isEmpty()) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            return;
        } else if (!TextUtil.isMobilePhone(phone)) {
            MyToast.s(getResources().getString(R.string.phone_number_format_error));
            return;
        }
        if (verifyCode.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }
        // The uuid is null unless a code was sent since this screen opened, because onCreate
        // cleared it.
        if (SP.getSmsUuid() == null) {
            MyToast.s(getResources().getString(R.string.verify_code_not_exist));
            return;
        }
        Intent intent = new Intent(mContext, AuthPwdActivity.class);
        intent.putExtra("from", "reset");
        intent.putExtra("phone", phone);
        intent.putExtra("verifyCode", verifyCode);
        startActivityForResult(intent, CodeConfig.REQUEST_AUTH_PWD_CODE);
    }

    /**
     * Direct bind for the non-login path, sending mRegisterId, mOpenId, the stored uuid and the
     * typed code. The loading dialog is shown only if none is visible, since this method also runs
     * again after account creation while a dialog is still up.
     */
    private void threeBindVerify() {
        MyLog.e("微信：之前已经注册过，直接绑定");
        String verifyCode = et_input_2.getText().toString();
        if (verifyCode.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }
        // In bind mode the uuid exists only after the request with third argument 8 succeeded.
        if (SP.getSmsUuid() == null) {
            MyToast.s(getResources().getString(R.string.verify_code_not_exist));
            return;
        }

        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }

        new HttpAuthUtil().postThirdBind(mRegisterId, mOpenId, SP.getSmsUuid(), verifyCode, new HttpOnResponseListener(){
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                DialogUtil.dismissAllDialog();
                Intent intent = new Intent();
                intent.putExtra("from", "bind");
                intent.putExtra("needPwd", !mHasAccount);
                intent.putExtra("openId", mOpenId);
                // On success the caller gets result 1 with from "bind", the openId and needPwd.
                setResult(1, intent);
                finish();
            }
            @Override
            public <T> void onFail(T result) {
                HttpBaseBean httpBaseBean = (HttpBaseBean) result;
                if (httpBaseBean == null) {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                } else if (httpBaseBean.getStatus().equals(HttpConfig.UNKNOWN_ERROR)){
                    onSuccess(result);
                } else if (httpBaseBean.getStatus().equals(HttpConfig.PHONE_NOT_REGISTER)){
                    new HttpAuthUtil().postThirdCreate(mPhone, new HttpOnResponseListener(){
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            threeBindVerify();
                        }
                        @Override
                        public <T> void onFail(T result) {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                            if (result != null) {
                                HttpBaseBean httpBaseBean = (HttpBaseBean)result;
                                if(httpBaseBean.getStatus().equals(HttpConfig.PHONE_ALREADY_REGISTER)){
                                }
                            }
                        }
                    });
                } else {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                }
            }
        });
    }

    /**
     * Confirm path once mIsThirdLogin2 is true; it needs only the typed code, not the uuid.
     * mIsNewPhone chooses between registration plus a new binding and login plus a check of
     * existing bindings, both using mPhone from the send step.
     */
    private void login() {
        MyLog.e("微信：验证验证码");
        String verifyCode = et_input_2.getText().toString();
        if (verifyCode.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }

        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }

        if (mIsNewPhone) {//此时还没有注册，先注册再绑定
            MyLog.e("微信：之前手机号没有注册，尝试注册");
            // On registration success the new user is stored with login status 0 and IP "0", the
            // token is saved, and MainActivity opens in a new task that clears the back stack
            // before the openId binding is added. Because navigation comes first, the bind toasts
            // appear over the main screen.
            new HttpAuthUtil().postRegister(mPhone, 2, verifyCode, new HttpOnResponseListener(){
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    MyLog.e("微信：之前手机号没有注册，注册成功，进入主页");
                    DialogUtil.dismissAllDialog();
                    HttpRegisterBean httpBaseBean = (HttpRegisterBean)result;
                    DBHelper.getUserHelper().setCurUser(httpBaseBean.getData().getId(),
                            httpBaseBean.getData().getAccountNo(), httpBaseBean.getData().getUserAccount(),
                            httpBaseBean.getData().getToken(), httpBaseBean.getData().getStatusX(), 0,"0");
                    SP.setToken(httpBaseBean.getData().getToken());
                    MyLog.e("-->绑定成功<--");
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    //添加第三方绑定
                    new HttpAuthUtil().postAddThirdBind(mOpenId, new HttpOnResponseListener(){
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.bind_success));
                            // The score for SCORE_SOURCE_WECHAT is requested only when a current
                            // user exists and no score from that source is recorded for its
                            // account, so a repeat bind does not add it twice; the returned score
                            // is saved locally and a refresh broadcast is sent. The same block
                            // follows each successful bind below.
                            if(DBHelper.getUserHelper().getCurUser() != null
                                    && !DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT, new HttpOnResponseListener(){
                                    @Override
                                    public <T> void onSuccess(T result) {
                                        super.onSuccess(result);
                                        HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) result;
                                        DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                    }
                                });
                            }
                        }
                        @Override
                        public <T> void onFail(T result) {
                            DialogUtil.dismissAllDialog();
                            if(result == null) {
                                super.onFail(result);
                            } else {
                                HttpBaseBean httpBaseBean = (HttpBaseBean)result;
                                if(httpBaseBean.getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)){//手机号已经绑定微信
                                    MyToast.s(mContext.getResources().getString(R.string.this_phone_already_bind_wechat));
                                }
                            }
                        }
                    });
                }
                @Override
                public <T> void onFail(T result) {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                    MyLog.e("微信：之前手机号没有注册，登录失败");
                    OssUtil.uploadLog(-1, "新用户");
                }
            });

        } else {
            MyLog.e("微信：之前手机号已经注册，尝试登录");

            // postLogin runs with mPhone and the code, and null as the fourth argument. On success
            // the user and token are stored before the binding list is read, and the failures of
            // the list read, of login and of the add-bind steps remove them again.
            new HttpAuthUtil().postLogin(mPhone, 2, verifyCode, null, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            MyLog.e("微信：之前手机号已经注册，登录成功，进入主页");
                            HttpLoginBean httpLoginBean = (HttpLoginBean)result;
                            DBHelper.getUserHelper().setCurUser(httpLoginBean.getData().getId(),
                                    httpLoginBean.getData().getAccountNo(), httpLoginBean.getData().getUserAccount(),
                                    httpLoginBean.getData().getToken(), httpLoginBean.getData().getStatusX(), httpLoginBean.getData().getLoginStatus(),
                                    httpLoginBean.getData().getLoginIp());
                            SP.setToken(httpLoginBean.getData().getToken());

                            //查询第三方列表信息
                            new HttpAuthUtil().postGetThirdBindList(new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T result) {
                                    super.onSuccess(result);
                                    HttpGetThirdBindListBean httpGetThirdBindListBean = (HttpGetThirdBindListBean)result;
                                    // Only the first entry of the existing binding list is
                                    // examined. A different openId there is unbound before mOpenId
                                    // is added; the same openId means nothing needs changing; an
                                    // empty list adds mOpenId directly.
                                    if (httpGetThirdBindListBean.getData().getList().size() > 0) {
                                        if(!httpGetThirdBindListBean.getData().getList().get(0).getThirdOpenId().equals(mOpenId)) {//openId不一样就删除openID
                                            new HttpAuthUtil().postUnbindThirdBind(httpGetThirdBindListBean.getData().getList().get(0).getId(), new HttpOnResponseListener(){
                                                @Override
                                                public <T> void onSuccess(T result) {
                                                    super.onSuccess(result);
                                                    //添加新的openId
                                                    new HttpAuthUtil().postAddThirdBind(mOpenId, new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T result) {
                                                            super.onSuccess(result);
                                                            DialogUtil.dismissAllDialog();
                                                            MyToast.s(getResources().getString(R.string.bind_success));
                                                            if(DBHelper.getUserHelper().getCurUser() != null
                                                                    && !DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                                                                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT, new HttpOnResponseListener(){
                                                                    @Override
                                                                    public <T> void onSuccess(T result) {
                                                                        super.onSuccess(result);
                                                                        HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) result;
                                                                        DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                                                    }
                                                                });
                                                            }
                                                            MyLog.e("-->绑定成功<--");
                                                            Intent intent = new Intent(mContext,  MainActivity.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                        }

                                                        // Adding the new openId failed, so the stored user
                                                        // and token are removed and no logged-in user is
                                                        // left behind.
                                                        @Override
                                                        public <T> void onFail(T result) {
                                                            DialogUtil.dismissAllDialog();
                                                            DBHelper.getUserHelper().deleteAll();
                                                            SP.setToken(null);
                                                            if(result == null) {
                                                                super.onFail(result);
                                                            } else {
                                                                HttpBaseBean httpBaseBean = (HttpBaseBean)result;
                                                                if(httpBaseBean.getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)){//手机号已经绑定微信
                                                                    MyToast.s(mContext.getResources().getString(R.string.this_phone_already_bind_wechat));
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                                @Override
                                                public <T> void onFail(T result) {
                                                    super.onFail(result);
                                                    DialogUtil.dismissAllDialog();
                                                    MyToast.s(mContext.getResources().getString(R.string.this_phone_already_bind_wechat));
                                                }
                                            });
                                        }else {
                                            // The openId already matches, so no request is made:
                                            // the same score award and navigation follow as after
                                            // a new bind.
                                            DialogUtil.dismissAllDialog();
                                            MyToast.s(getResources().getString(R.string.bind_success));
                                            if(DBHelper.getUserHelper().getCurUser() != null
                                                    && !DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                                                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT, new HttpOnResponseListener(){
                                                    @Override
                                                    public <T> void onSuccess(T result) {
                                                        super.onSuccess(result);
                                                        HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) result;
                                                        DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                                    }
                                                });
                                            }
                                            MyLog.e("-->绑定成功<--");
                                            Intent intent = new Intent(mContext,  MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    }else{
                                        // The account has no binding yet, so mOpenId is added
                                        // directly, with the same success and failure handling as
                                        // the add that follows an unbind.
                                        new HttpAuthUtil().postAddThirdBind(mOpenId, new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T result) {
                                                super.onSuccess(result);
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(getResources().getString(R.string.bind_success));
                                                if(DBHelper.getUserHelper().getCurUser() != null
                                                        && !DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                                                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT, new HttpOnResponseListener(){
                                                        @Override
                                                        public <T> void onSuccess(T result) {
                                                            super.onSuccess(result);
                                                            HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) result;
                                                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                                        }
                                                    });
                                                }
                                                MyLog.e("-->绑定成功<--");
                                                Intent intent = new Intent(mContext,  MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public <T> void onFail(T result) {
                                                DialogUtil.dismissAllDialog();
                                                DBHelper.getUserHelper().deleteAll();
                                                SP.setToken(null);
                                                if(result == null) {
                                                    super.onFail(result);
                                                } else {
                                                    HttpBaseBean httpBaseBean = (HttpBaseBean)result;
                                                    if(httpBaseBean.getStatus().equals(HttpConfig.WECHAT_UNBIND_ERROR)){//手机号已经绑定微信
                                                        MyToast.s(mContext.getResources().getString(R.string.this_phone_already_bind_wechat));
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                                @Override
                                    public <T> void onFail(T result) {
                                        super.onFail(result);
                                        DialogUtil.dismissAllDialog();
                                        DBHelper.getUserHelper().deleteAll();
                                        SP.setToken(null);
                                    }
                                });
                        }
                        @Override
                        public <T> void onFail(T result) {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                            DBHelper.getUserHelper().deleteAll();
                            SP.setToken(null);
                            MyLog.e("微信：之前手机号已经注册，登录失败");
                            OssUtil.uploadLog(-1, "新用户");
                        }
            });
        }


    }

    /**
     * Second step of recovery, running in the copy launched by forgetPwdVerify, with the same
     * password checks as registerVerify (6 to 16 characters). Phone and code come from the launch
     * extras, not the fields, which here hold passwords; a missing extra shows a toast and closes
     * the screen.
     */
    private void resetPwdVerify() {
        String pwd = et_input_1.getText().toString();
        String confirmPwd = et_input_2.getText().toString();
        if (pwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
            return;
        }
        if (confirmPwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            MyToast.s(getResources().getString(R.string.pwd_limit));
            return;
        }
        String verifyCode = getIntent().getStringExtra("verifyCode");
        if (verifyCode == null) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            finish();
            return;
        }
        String phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            finish();
            return;
        }

        String md5Pwd = MD5Util.getMd5(pwd);
        // Sends the typed code, the uuid stored during the retrieve step and the MD5 password. On
        // success the stored user's password becomes the MD5 value and the result carries from
        // "reset", the phone and the plain password for the retrieve screen to forward. On failure
        // the screen closes without setting a result, so the retrieve screen ignores it and stays
        // open.
        new HttpAuthUtil().postChangePwdSecond(verifyCode, SP.getSmsUuid(), md5Pwd, new HttpOnResponseListener(){
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                MyToast.s(getResources().getString(R.string.set_pwd_success));
                DBHelper.getUserHelper().setCurUserPwd(md5Pwd);
                Intent intent = new Intent();
                intent.putExtra("from", mFrom);
                intent.putExtra("phone", phone);
                intent.putExtra("pwd", "" + pwd);
                setResult(1, intent);
                finish();
            }
            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                finish();
            }
        });
    }
}
