/*
 * Handles the step where the user proves they own the current account number by entering an SMS
 * code sent to it. The screen shows the stored number masked. Send texts a code to that number and
 * saves the returned id in SP, where the new-phone screen picks it up for its own request. Next
 * step checks the code, resets the send stamp and countdown, and opens the new-phone screen. A
 * link for a lost phone opens a tips dialog, and confirming it leads to the password-based check.
 * VERIFY_REFRESH broadcasts gate resending, as on the other screens.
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
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;

public class MeAccountSafeVerifyOldPhoneByCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_verify_end;

    private TextView tv_next_step, tv_phone_number_lose, tv_phone_val, tv_send;

    private EditText et_verify;

    //刷新验证码
    private int mRefreshVerifySeconds = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_verify_old_phone_by_code);

        iv_back = findViewById(R.id.iv_back);

        tv_phone_val = findViewById(R.id.tv_phone_val);

        et_verify = findViewById(R.id.et_verify);
        iv_verify_end = findViewById(R.id.iv_verify_end);
        tv_send = findViewById(R.id.tv_send);

        tv_next_step = findViewById(R.id.tv_next_step);
        tv_phone_number_lose = findViewById(R.id.tv_phone_number_lose);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_verify_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_phone_number_lose.setOnClickListener(this);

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

        // Only the code field is watched, so it drives the single clear icon.
        et_verify.addTextChangedListener(mTextWatcher);

        // The number is masked before it is shown; the full account is used only in requests.
        tv_phone_val.setText(TextUtil.getMobilePhonePwd(DBHelper.getUserHelper().getCurUser().getUserAccount()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_verify_end) {
            et_verify.setText("");
        } else if (id == R.id.tv_send) {
            // Taps during the countdown are ignored; the countdown starts before the request and
            // onFail stops it.
            if (mRefreshVerifySeconds == 0) {

                sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

                HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
                // The code goes to the stored account number, not to anything the user types.
                mHttpAuthUtil.postSendVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(), 2, 5, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);

                        HttpVerifyBean mHttpVerifyBean = (HttpVerifyBean) response;
                        // The id is kept only in SP. The new-phone screen reads it there and
                        // passes it to its own send request.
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

        } else if (id == R.id.tv_next_step) {
            verify();
        } else if (id == R.id.tv_phone_number_lose) {
            showByPwdDialog();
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

    private void input() {
        if (et_verify.getText().toString().isEmpty()) {
            iv_verify_end.setVisibility(View.GONE);
        } else {
            iv_verify_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onConfirm is handled. The password screen opens on top, and this one stays below it.
     */
    private void showByPwdDialog() {
        DialogUtil.showTipsDialog(this, mContext.getResources().getString(R.string.tips)
                , mContext.getResources().getString(R.string.phone_number_lose_tips),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(mContext, MeAccountSafeVerifyOldPhoneByPwdActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Only checks that the code is not empty before sending it for checking.
     */
    private void verify() {
        String verify = et_verify.getText().toString();

        if (verify.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }

        HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
        // The check sends the account and the code; no SMS id is passed here.
        mHttpAuthUtil.postCheckVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(), 2, verify, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);

                // Clearing the last-send stamp and broadcasting STOP reset the countdown before
                // the new-phone screen opens.
                SP.setLastVerifySendStamp(0L);
                sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));

                Intent intent = new Intent(mContext, MeAccountSafeVerifyNewPhoneActivity.class);
                // This screen is not finished, so pressing back on the new-phone screen returns
                // here.
                startActivity(intent);
            }
        });
    }
}
