/*
 * Lets the signed-in user set a new password after confirming an SMS code sent to their own
 * account number. Tapping send starts the countdown by broadcast and posts a code request for the
 * stored account. Countdown ticks come back through myBroadcastReceiver, which updates the send
 * label and mRefreshVerifySeconds, and that field blocks new sends until it reaches zero. Confirm
 * runs local checks, hashes the password with MD5 and submits it with the code and the SMS uuid;
 * on success the same hash is written to the local user record. The two eye icons toggle
 * plain-text display independently through change().
 */
package com.callatro.aifit.pro.ui.me.activity.account_safe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

/**
 * 更改密码界面
 */
public class MeAccountSafePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_confirm_pwd, et_new_pwd, et_verify;
    private ImageView iv_back, iv_confirm_pwd_end, iv_new_pwd_end;
    private TextView tv_confirm, tv_already_send, tv_send;

    /**
     * mPhone is the current account, read once in onCreate and used both as the code's destination
     * and for the masked hint; mUUID is the SMS session id from the send call and is required by
     * the change request.
     */
    private String mPhone, mUUID;
    /**
     * Remaining countdown seconds from the last broadcast tick; zero means a new code may be
     * requested.
     */
    private int mRefreshVerifySeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_pwd);
        iv_back = findViewById(R.id.iv_back);
        // 提交
        tv_confirm = findViewById(R.id.tv_confirm);
        // 发送验证码
        tv_send = findViewById(R.id.tv_send);
        // 验证码
        et_verify = findViewById(R.id.et_verify);
        // 已发送验证码提示
        tv_already_send = findViewById(R.id.tv_already_send);
        // 新密码
        et_new_pwd = findViewById(R.id.et_new_pwd);
        // 确认密码
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);
        // 设置密码是否可见
        iv_new_pwd_end = findViewById(R.id.iv_new_pwd_end);
        iv_confirm_pwd_end = findViewById(R.id.iv_confirm_pwd_end);
        // 适配异性全面屏状态栏
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back
                .getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_new_pwd_end.setOnClickListener(this);
        iv_confirm_pwd_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        // The account number read here is the one codes are sent to for this screen.
        mPhone = DBHelper.getUserHelper().getCurUser().getUserAccount();
        // Restores the uuid saved by an earlier send, so a code requested before this screen
        // opened or was recreated can still be submitted.
        if (mUUID == null) {
            mUUID = SP.getSmsUuid();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 验证
            case R.id.tv_confirm:
                verify();
                break;
            // 设置新密码是否可见
            case R.id.iv_new_pwd_end:
                // Each eye icon flips only its own flag, but change() reapplies both fields from
                // their flags.
                mIsShowPwd1 = !mIsShowPwd1;
                change();
                break;
            // 设置确认密码是否可见
            case R.id.iv_confirm_pwd_end:
                mIsShowPwd2 = !mIsShowPwd2;
                change();
                break;
            // 发送验证码
            case R.id.tv_send:
                // Sends only when no countdown is running; while mRefreshVerifySeconds is, for
                // example, 42, the tap does nothing.
                if (mRefreshVerifySeconds == 0) {
                    // The countdown starts before the request returns, so repeated taps are
                    // blocked at once; onFail stops it again.
                    mContext.sendBroadcast(
                            new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<String>()));
                    new HttpAuthUtil()
                            .postSendVerify(mPhone, 2, 2, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T body) {
                                    super.onSuccess(body);
                                    HttpVerifyBean httpBean = (HttpVerifyBean) body;
                                    // The uuid is kept both in the field, for verify(), and in SP,
                                    // so later launches and other screens see the latest one.
                                    mUUID = httpBean.getData();
                                    SP.setSmsUuid(mUUID);
                                    MyToast.s(getResources().getString(R.string.mms_send_success));
                                }

                                @Override
                                public <T> void onFail(T body) {
                                    super.onFail(body);
                                    mContext.sendBroadcast(new BroadcastIntent(
                                            BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<String>()));
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收广播
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int flag) {
        // Only countdown ticks are handled; a missing "second" extra reads as 0, which re-enables
        // sending.
        if (flag == BroadcastConfig.VERIFY_REFRESH_ING) {
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            // Example: second = 30 shows "30S" and fills the hint with the masked number; second =
            // 0 restores the send text and leaves the hint as last set.
            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
                tv_already_send.setText(String.format(getResources().getString(R.string.verify_code_already_send_to_s),
                        TextUtil.getMobilePhonePwd(mPhone)));
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with one toast: new password,
     * confirm password, equality, length, then the code. Example: "abc12" in both fields passes
     * equality but fails the 6 to 16 length check, so the code field is never looked at.
     */
    private void verify() {
        String verifyStr = et_verify.getText().toString();
        String newPwdStr = et_new_pwd.getText().toString();
        String confirmPwdStr = et_confirm_pwd.getText().toString();

        if (newPwdStr.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
            return;
        }
        if (confirmPwdStr.isEmpty()) {
            MyToast.s(getResources().getString(R.string.confirm_pwd_cant_null));
            return;
        }
        if (!newPwdStr.equals(confirmPwdStr)) {
            MyToast.s(getResources().getString(R.string.two_pwd_not_equals));
            return;
        }
        // Only the new password's length is checked, which is enough because both strings are
        // equal by this point.
        if (newPwdStr.length() < 6 || newPwdStr.length() > 16) {
            MyToast.s(getResources().getString(R.string.pwd_limit));
            return;
        }
        if (verifyStr.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }
        // Only the MD5 hash is sent, and the same hash string is reused for the local database
        // update on success.
        String md5Pwd = MD5Util.getMd5(newPwdStr);
        new HttpAuthUtil()
                .postChangePwdSecond(verifyStr, mUUID, md5Pwd, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T body) {
                        super.onSuccess(body);
                        MyToast.s(getResources().getString(R.string.change_pwd_success));
                        // 修改成功，跟新本地密码
                        DBHelper.getUserHelper().setCurUserPwd(md5Pwd);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T body) {
                        super.onFail(body);
                        HttpBaseBean httpBaseBean = (HttpBaseBean) body;
                        // Only a PARAMS_NULL status gets a specific message, shown as the code
                        // having expired; other failures show no toast here.
                        if (httpBaseBean != null && httpBaseBean.getStatus().equals(HttpConfig.PARAMS_NULL)) {
                            MyToast.s(mContext.getResources().getString(R.string.verify_code_timeout));
                        }
                    }
                });
    }


    /*是否显示密码*/
    private boolean mIsShowPwd1, mIsShowPwd2;

    /**
     * Re-applies input type and icon for both fields from their flags, so calling it after either
     * toggle keeps both consistent.
     */
    private void change() {
        Drawable drawable_on = mContext.getResources().getDrawable(R.drawable.password_on);
        Drawable drawable_off = mContext.getResources().getDrawable(R.drawable.password_off);
        if (mIsShowPwd1) {
            //选择状态 显示明文--设置为可见的密码
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_new_pwd_end.setImageDrawable(drawable_on);
        } else {
            //默认状态显示密码--设置文本 要一起写才能起作用 InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_new_pwd_end.setImageDrawable(drawable_off);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().length());
        if (mIsShowPwd2) {
            //选择状态 显示明文--设置为可见的密码
            et_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_confirm_pwd_end.setImageDrawable(drawable_on);
        } else {
            //默认状态显示密码--设置文本 要一起写才能起作用 InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
            et_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_confirm_pwd_end.setImageDrawable(drawable_off);
        }
        et_confirm_pwd.setSelection(et_confirm_pwd.getText().toString().length());
    }
}
