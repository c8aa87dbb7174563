/*
 * Lets the user enter a new phone number, request an SMS code for it and submit that code to
 * change the account. Send checks the number, starts the countdown by broadcast and posts the
 * request with the previously stored SMS uuid; the uuid returned replaces it in SP. Countdown
 * ticks arrive through myBroadcastReceiver and set mRefreshVerifySeconds, which gates further
 * sends. A shared text watcher shows each clear icon only while its field has text. Confirm sends
 * the code with the uuid read from SP at that moment and, on success, broadcasts LOGOUT.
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
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

/**
 * 验证新手机界面
 */
public class MeAccountSafeVerifyNewPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_verify;
    private ImageView iv_back, iv_phone_end, iv_verify_end;
    private TextView tv_confirm, tv_send;
    /**
     * Remaining countdown seconds from the last tick; 0 lets a new code be sent.
     */
    private int mRefreshVerifySeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_verify_new_phone);
        iv_back = findViewById(R.id.iv_back);
        // 手机号码
        et_phone = findViewById(R.id.et_phone);
        // 手机号码清除
        iv_phone_end = findViewById(R.id.iv_phone_end);
        // 验证码
        et_verify = findViewById(R.id.et_verify);
        // 验证码清除
        iv_verify_end = findViewById(R.id.iv_verify_end);
        // 发送验证码
        tv_send = findViewById(R.id.tv_send);
        // 确认按钮
        tv_confirm = findViewById(R.id.tv_confirm);
        // 适配异性全面屏状态栏
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back
                .getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // One watcher is shared by both fields; onTextChanged recomputes both clear icons
        // whichever field changed.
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
        et_verify.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 清除号码
            case R.id.iv_phone_end:
                // Clearing the text fires the watcher, which then hides this clear icon.
                et_phone.setText("");
                break;
            // 清除验证码
            case R.id.iv_verify_end:
                et_verify.setText("");
                break;
            // 发送验证码
            case R.id.tv_send:
                // While a countdown runs, the tap is ignored, including the phone checks below.
                if (mRefreshVerifySeconds == 0) {
                    String str = et_phone.getText().toString();
                    // Empty and malformed numbers are rejected before the countdown starts, so a
                    // bad number never locks the send button.
                    if (str.isEmpty()) {
                        MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                        return;
                    } else {
                        if (!TextUtil.isMobilePhone(str)) {
                            MyToast.s(getResources().getString(R.string.phone_number_format_error));
                            return;
                        }
                    }
                    sendBroadcast(
                            new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<String>()));
                    new HttpAuthUtil()
                            .postSendVerify(str, 2, 6, SP.getSmsUuid(), new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T body) {
                                    super.onSuccess(body);
                                    HttpVerifyBean httpBean = (HttpVerifyBean) body;
                                    SP.setSmsUuid(httpBean.getData());
                                    MyToast.s(getResources().getString(R.string.mms_send_success));
                                }

                                @Override
                                public <T> void onFail(T body) {
                                    // Stopping the countdown on failure lets the user retry at
                                    // once.
                                    super.onFail(body);
                                    sendBroadcast(new BroadcastIntent(
                                            BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<String>()));
                                }
                            });
                }
                break;
            // 确认验证码
            case R.id.tv_confirm:
                verify();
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
            // A missing "second" extra reads as 0 and resets the label to the send text.
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);
            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    /**
     * Clear icons are GONE for empty fields and VISIBLE otherwise, checked for both fields on
     * every text change.
     */
    private void input() {
        String phone = et_phone.getText().toString();
        String verify = et_verify.getText().toString();

        if (phone.isEmpty()) {
            iv_phone_end.setVisibility(View.GONE);
        } else {
            iv_phone_end.setVisibility(View.VISIBLE);
        }

        if (verify.isEmpty()) {
            iv_verify_end.setVisibility(View.GONE);
        } else {
            iv_verify_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order: number present, number format, code present; the first failure shows
     * its toast and returns.
     */
    private void verify() {
        String phone = et_phone.getText().toString();
        String verifyStr = et_verify.getText().toString();
        // Read from SP at tap time, so it is the uuid of the most recent successful send.
        String uuid = SP.getSmsUuid();

        if (phone.isEmpty()) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            return;
        }
        if (!TextUtil.isMobilePhone(phone)) {
            MyToast.s(getResources().getString(R.string.phone_number_format_error));
            return;
        }
        if (verifyStr.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }
        new HttpAuthUtil()
                .postChangeAccount(verifyStr, uuid, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T body) {
                        super.onSuccess(body);
                        MyToast.s(getResources().getString(R.string.change_account_success));
                        // Success shows a toast and broadcasts LOGOUT, leaving what follows to
                        // whatever receives that broadcast.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, new ArrayList<String>()));
                    }
                });
    }
}
