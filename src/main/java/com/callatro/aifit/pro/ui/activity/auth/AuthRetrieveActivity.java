/*
 * Runs the forgotten-password reset in two steps: request an SMS code for a phone number, then
 * submit that code with a new password. Typing in the phone and code fields toggles their clear
 * icons, and the eye icons switch both password fields between hidden and plain text. Sending a
 * code starts a countdown by broadcast, and the countdown values arrive back through
 * myBroadcastReceiver, which blocks resending while they stay above zero. A successful send stores
 * the response data through SP.setSmsUuid, and resetPwdVerify reads it back for the reset request.
 * A successful reset saves the MD5 hash as the current user's password and returns the phone and
 * password to the caller before closing.
 */
package com.callatro.aifit.pro.ui.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

/**
 * Description:身份验证重置密码界面
 */
public class AuthRetrieveActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd1;
    private EditText et_pwd2;
    private ImageView iv_phone_end;
    private ImageView iv_code_end;
    private TextView tv_send;
    private ImageView iv_pwd1_end;
    private ImageView iv_pwd2_end;
    private TextView tv_confirm;

    // 是否显示密码明文
    private boolean mIsShowPwd1 = false;
    private boolean mIsShowPwd2 = false;
    /**
     * Last countdown value received by broadcast, in seconds. Zero means no countdown is running,
     * so the first send is allowed because the field starts at 0.
     */
    private int mRefreshVerifySeconds;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_retrieve);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        iv_phone_end = (ImageView) findViewById(R.id.iv_phone_end);
        iv_code_end = (ImageView) findViewById(R.id.iv_code_end);
        tv_send = (TextView) findViewById(R.id.tv_send);
        iv_pwd1_end = (ImageView) findViewById(R.id.iv_pwd1_end);
        iv_pwd2_end = (ImageView) findViewById(R.id.iv_pwd2_end);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_code_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_pwd1_end.setOnClickListener(this);
        iv_pwd2_end.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // One watcher serves only the phone and code fields, since only they have clear icons; it
        // re-runs input() on every change.
        TextWatcher watcher = new TextWatcher() {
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
        et_phone.addTextChangedListener(watcher);
        et_code.addTextChangedListener(watcher);

        // Sets result code 1 with no data up front, so leaving by back or iv_back still reports 1.
        // A successful reset replaces it with a result that carries data.
        setResult(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_phone_end) {
            et_phone.setText("");

        } else if (id == R.id.iv_code_end) {
            et_code.setText("");

        } else if (id == R.id.tv_send) {
            //发送忘记密码验证码
            sendForgetPwdVerify();

        } else if (id == R.id.iv_pwd1_end) {
            // Flips only this field's flag, but change() re-applies the state of both password
            // fields.
            mIsShowPwd1 = !mIsShowPwd1;
            change();

        } else if (id == R.id.iv_pwd2_end) {
            mIsShowPwd2 = !mIsShowPwd2;
            change();

        } else if (id == R.id.tv_confirm) {
            //重置密码
            resetPwdVerify();

        }
    }

    @Override
    protected void myBroadcastReceiver(final Context context, final Intent intent, final int action) {
        switch (action) {
            // 验证码倒计时变化
            case BroadcastConfig.VERIFY_REFRESH_ING:
                // A missing "second" extra reads as 0. For example, 45 shows "45S"; 0 restores the
                // send label and lets sendForgetPwdVerify send again.
                mRefreshVerifySeconds = intent.getIntExtra("second", 0);
                if (mRefreshVerifySeconds > 0) {
                    tv_send.setText(mRefreshVerifySeconds + "S");
                } else {
                    tv_send.setText(getResources().getString(R.string.send));
                }
                break;
        }
    }

    /**
     * Shows each clear icon only while its field has text. Clearing a field through its icon fires
     * the watcher, and this call then hides the icon.
     */
    private void input() {
        if (et_phone.getText().toString().length() > 0) {
            iv_phone_end.setVisibility(View.VISIBLE);
        } else {
            iv_phone_end.setVisibility(View.GONE);
        }

        if (et_code.getText().toString().length() > 0) {
            iv_code_end.setVisibility(View.VISIBLE);
        } else {
            iv_code_end.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies icon and input type for both password fields on every call, whichever flag
     * changed.
     */
    private void change() {
        if (mIsShowPwd1) {
            iv_pwd1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_on));
            et_pwd1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            iv_pwd1_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
            et_pwd1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Puts the cursor after the last character once the input type has changed, so the user
        // can go on typing at the end.
        et_pwd1.setSelection(et_pwd1.getText().toString().length());

        if (mIsShowPwd2) {
            iv_pwd2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_on));
            et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            iv_pwd2_end.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.password_off));
            et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        et_pwd2.setSelection(et_pwd2.getText().toString().length());
    }

    //发送忘记密码验证码
    private void sendForgetPwdVerify() {
        // While a countdown is running, taps on the send button do nothing and show no toast.
        if (mRefreshVerifySeconds == 0) {

            //检查手机号码
            String phoneNumber = et_phone.getText().toString();
            if (phoneNumber.isEmpty()) {
                MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                return;
            }
            if (!TextUtil.isMobilePhone(phoneNumber)) {
                MyToast.s(getResources().getString(R.string.phone_number_format_error));
                return;
            }

            // 开始验证码倒计时
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));
            // The start broadcast goes out before the request, so the button locks at once. A
            // failed request sends the stop broadcast so the user can retry.
            new HttpAuthUtil().postSendVerify(phoneNumber, 2, 2, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(final T result) {
                    super.onSuccess(result);
                    HttpVerifyBean httpVerifyBean = (HttpVerifyBean) result;
                    // This value is what resetPwdVerify later sends with the code, so a reset only
                    // pairs with the most recent successful send.
                    SP.setSmsUuid(httpVerifyBean.getData());

                    MyToast.s(getResources().getString(R.string.mms_send_success));
                }

                @Override
                public <T> void onFail(final T result) {
                    super.onFail(result);
                    // 结束验证码倒计时
                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));
                }
            });
        }
    }

    //重置密码 第二步
    private void resetPwdVerify() {
        //检查密码一
        final String password = et_pwd1.getText().toString();
        String confirmPwd = et_pwd2.getText().toString();
        // Checks run in a fixed order and stop at the first failure, which shows a toast and skips
        // the request. The order is: empty password, empty confirmation, mismatch, then length.
        // Lengths from 6 to 16 are accepted, so "abc12" (5) fails and a 16-character password
        // passes.
        if (password.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
            return;
        }
        if (confirmPwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
            return;
        }
        if (!password.equals(confirmPwd)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            MyToast.s(getResources().getString(R.string.pwd_limit));
            return;
        }

        //检查验证码
        final String code = et_code.getText().toString();
        if (code.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }

        //检查手机号
        final String phone = et_phone.getText().toString();
        // The phone number is only checked for being non-empty here. It is not sent in the reset
        // request and is used only in the returned result.
        if (phone.isEmpty()) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            return;
        }

        // The password is sent and stored only as this hash; the same value is saved locally on
        // success.
        final String md5Pwd = MD5Util.getMd5(password);
        DialogUtil.showLoadingDialog(mActivity);
        // Sends the code, the stored SMS value from SP and the hashed password, with a loading
        // dialog shown until a reply arrives.
        new HttpAuthUtil().postChangePwdSecond(code,
                SP.getSmsUuid(),
                md5Pwd,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(final T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(getResources().getString(R.string.set_pwd_success));

                        // Keeps the local user record in step with the new server password.
                        DBHelper.getUserHelper().setCurUserPwd(md5Pwd);

                        // Returns result code 1 with "from" set to "reset", plus the phone and the
                        // plaintext password, so the caller can fill in its own fields.
                        Intent intent = new Intent();
                        intent.putExtra("from", "reset");
                        intent.putExtra("phone", phone);
                        intent.putExtra("pwd", password + "");
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public <T> void onFail(final T result) {
                        super.onFail(result);
                        // On failure only the dialog is closed, and the entered values stay so the
                        // user can retry.
                        DialogUtil.dismissAllDialog();
                    }
                });

    }
}
