/*
 * Handles the step where the user enters a new phone number and an SMS code sent to it. Send
 * checks the number, starts the countdown, and requests a code, passing the SMS id saved in SP. It
 * then replaces that id in SP with the one the server returns. Confirm checks the inputs and posts
 * the code with the current SP id, then broadcasts LOGOUT on success. A shared text watcher shows
 * each clear icon only while its field has text, and VERIFY_REFRESH broadcasts gate resending.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MeAccountSafeVerifyNewPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_phone_end, iv_verify_end;

    private TextView tv_confirm, tv_send;

    private EditText et_phone, et_verify;

    //刷新验证码
    private int mRefreshVerifySeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_verify_new_phone);

        iv_back = findViewById(R.id.iv_back);

        et_phone = findViewById(R.id.et_phone);
        iv_phone_end = findViewById(R.id.iv_phone_end);
        et_verify = findViewById(R.id.et_verify);
        iv_verify_end = findViewById(R.id.iv_verify_end);
        tv_send = findViewById(R.id.tv_send);

        tv_confirm = findViewById(R.id.tv_confirm);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // One watcher serves both fields; input() re-checks both fields, so it does not matter
        // which one changed.
        TextWatcher mTextWatcher = new TextWatcher() {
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

        et_phone.addTextChangedListener(mTextWatcher);
        et_verify.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_phone_end) {
            // Clearing the text fires the watcher, which then hides the icon.
            et_phone.setText("");
        } else if (id == R.id.iv_verify_end) {
            et_verify.setText("");
        } else if (id == R.id.tv_send) {
            if (mRefreshVerifySeconds == 0) {
                String phone = et_phone.getText().toString();

                // The number is checked before any broadcast, so an empty or badly formatted
                // number does not start the countdown.
                if (phone.isEmpty()) {
                    MyToast.s(getResources().getString(R.string.phone_number_cant_null));
                    return;
                }

                if (!TextUtil.isMobilePhone(phone)) {
                    MyToast.s(getResources().getString(R.string.phone_number_format_error));
                    return;
                }

                // The countdown starts before the request, and onFail stops it again.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

                HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
                // Sends the id saved by the previous step together with the new number.
                mHttpAuthUtil.postSendVerify(phone, 2, 6, SP.getSmsUuid(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);

                        HttpVerifyBean mHttpVerifyBean = (HttpVerifyBean) response;
                        // Overwrites the SP id, so verify() later reads this id rather than the
                        // old one.
                        SP.setSmsUuid(mHttpVerifyBean.getData());

                        MyToast.s(getResources().getString(R.string.mms_send_success));


                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));

                    }
                });
            }
        } else if (id == R.id.tv_confirm) {
            verify();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {

        if (type == BroadcastConfig.VERIFY_REFRESH_ING) {
            // A missing "second" extra reads as 0 and restores the send label.
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);

            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");

            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }
    }

    /**
     * Only controls the visibility of the clear icons; nothing here is validated.
     */
    private void input() {
        if (et_phone.getText().toString().isEmpty()) {
            iv_phone_end.setVisibility(View.GONE);
        } else {
            iv_phone_end.setVisibility(View.VISIBLE);
        }

        if (et_verify.getText().toString().isEmpty()) {
            iv_verify_end.setVisibility(View.GONE);
        } else {
            iv_verify_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The id is read from SP when confirm is tapped, so it is the one saved by the latest
     * successful send.
     */
    private void verify() {
        String phone = et_phone.getText().toString();
        String verify = et_verify.getText().toString();
        String mUUID = SP.getSmsUuid();

        // The checks run in the same order as on send: empty number, bad format, empty code.
        if (phone.isEmpty()) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            return;
        }

        if (!TextUtil.isMobilePhone(phone)) {
            MyToast.s(getResources().getString(R.string.phone_number_format_error));
            return;
        }

        if (verify.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }


        HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
        // Only onSuccess is overridden, so a failure shows nothing beyond what the base listener
        // does.
        mHttpAuthUtil.postChangeAccount(verify, mUUID, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                MyToast.s(getResources().getString(R.string.change_account_success));

                // After success this screen sends LOGOUT but does not finish itself.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, new ArrayList<>()));
            }
        });
    }
}
