/*
 * First step of changing the phone number: proves the user still has the current number by
 * checking an SMS code sent to it. The masked account is shown. Send posts a code request to the
 * account read from the local database and saves the returned uuid in SP for the next screen.
 * Countdown ticks arriving through myBroadcastReceiver gate further sends. Next step checks the
 * code with the server and, on success, resets the send stamp, stops the countdown and opens
 * MeAccountSafeVerifyNewPhoneActivity; users without the number can confirm a dialog that opens
 * MeAccountSafeVerifyOldPhoneByPwdActivity instead.
 */
package com.callatro.aifit.pro.ui.me.activity.account_safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

/**
 * 验证现手机号码是不是真实的（用短信验证码验证）界面
 */
public class MeAccountSafeVerifyOldPhoneByCodeActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView iv_back, iv_verify_end;
    private TextView tv_phone_val, tv_send, tv_next_step, tv_phone_number_lose;
    private EditText et_verify;
    /**
     * Last countdown value received; sending is allowed only at 0.
     */
    private int mRefreshVerifySeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_verify_old_phone_by_code);
        iv_back = findViewById(R.id.iv_back);
        // 接收号码的手机号
        tv_phone_val = findViewById(R.id.tv_phone_val);
        // 验证码
        et_verify = findViewById(R.id.et_verify);
        // 验证码清除
        iv_verify_end = findViewById(R.id.iv_verify_end);
        // 发送验证码
        tv_send = findViewById(R.id.tv_send);
        // 下一步
        tv_next_step = findViewById(R.id.tv_next_step);
        // 手机号码丢失?
        tv_phone_number_lose = findViewById(R.id.tv_phone_number_lose);
        // 适配异性全面屏状态栏
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back
                .getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_phone_number_lose.setOnClickListener(this);

        // The watcher is attached only to the code field and toggles its clear icon.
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

        et_verify.addTextChangedListener(watcher);

        // Shown masked through TextUtil.getMobilePhonePwd; the raw account is still what the
        // requests below use.
        tv_phone_val.setText(
                TextUtil.getMobilePhonePwd(DBHelper.getUserHelper().getCurUser().getUserAccount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 清除验证码
            case R.id.iv_verify_end:
                et_verify.setText("");
                break;
            // 发送验证码
            case R.id.tv_send:
                // A tap during a countdown does nothing.
                if (mRefreshVerifySeconds == 0) {
                    // The countdown starts before the response, so a second tap is blocked; onFail
                    // stops it.
                    sendBroadcast(
                            new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<String>()));
                    new HttpAuthUtil()
                            .postSendVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(), 2, 5,
                                    new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T body) {
                                            super.onSuccess(body);
                                            HttpVerifyBean httpBean = (HttpVerifyBean) body;
                                            String uuid = httpBean.getData();
                                            // Saved only in SP;
                                            // MeAccountSafeVerifyNewPhoneActivity reads it back as
                                            // the uuid for its own send.
                                            SP.setSmsUuid(uuid);
                                            MyToast.s(getResources().getString(R.string.mms_send_success));
                                        }

                                        @Override
                                        public <T> void onFail(T body) {
                                            super.onFail(body);
                                            sendBroadcast(new BroadcastIntent(
                                                    BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<String>()));
                                        }
                                    });
                }
                break;
            // 下一步
            case R.id.tv_next_step:
                verify();
                break;
            // 丢失手机号
            case R.id.tv_phone_number_lose:
                showByPwdDialog();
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
        if (flag == BroadcastConfig.VERIFY_REFRESH_ING) {
            // A missing "second" extra reads as 0, which re-enables sending and restores the
            // label; for example, 15 shows "15S".
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }


    /**
     * The clear icon is hidden while the code field is empty and shown once it has text.
     */
    private void input() {
        String verify = et_verify.getText().toString();

        if (verify.isEmpty()) {
            iv_verify_end.setVisibility(View.GONE);
        } else {
            iv_verify_end.setVisibility(View.VISIBLE);
        }

    }

    //提示框选择无验证码怎么办
    private void showByPwdDialog() {
        // Only onConfirm is overridden, so dismissing the dialog leaves this screen as it is.
        DialogUtil.showTipsDialog(this, mContext.getResources().getString(R.string.tips),
                mContext.getResources().getString(R.string.phone_number_lose_tips), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // This screen stays on the back stack, so returning from the password
                        // screen lands back here.
                        Intent intent = new Intent(mContext, MeAccountSafeVerifyOldPhoneByPwdActivity.class);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Only checks that a code was typed; whether it is correct is decided by the server.
     */
    private void verify() {
        String verifyStr = et_verify.getText().toString();

        if (verifyStr.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }

        new HttpAuthUtil()
                .postCheckVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(), 2, verifyStr,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T body) {
                                super.onSuccess(body);
                                // The saved send stamp is zeroed and the countdown stopped before
                                // the next screen opens, so the old countdown does not run on into
                                // the new-phone screen.
                                SP.setLastVerifySendStamp(0L);
                                sendBroadcast(
                                        new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<String>()));
                                // This screen is not finished, so going back from the new-phone
                                // screen returns here.
                                Intent intent = new Intent(mContext,MeAccountSafeVerifyNewPhoneActivity.class);
                                startActivity(intent);
                            }
                        });
    }
}
