/*
 * Lets the signed-in user set a new password after confirming an SMS code. Tapping send asks the
 * server to text a code to the stored account number, and keeps the returned id in mUUID and in
 * SP. Tapping confirm checks the password fields and the code on the device, then submits the MD5
 * hash of the password with that id. On success it writes the hash into the local user record.
 * VERIFY_REFRESH broadcasts feed mRefreshVerifySeconds, which blocks resending while a countdown
 * runs. Two flags decide whether each password field shows its text.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
 * 修改密码页面
 */
public class MeAccountSafePwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_new_pwd_end, iv_confirm_pwd_end;

    private TextView tv_confirm, tv_send, tv_already_send;

    private EditText et_verify, et_new_pwd, et_confirm_pwd;

    /**
     * Account of the signed-in user, read once in onCreate; it is both the number the code is sent
     * to and the number shown masked in the tip.
     */
    private String mPhone;
    //是否显示密码
    private boolean mIsShowPwd1, mIsShowPwd2;

    /**
     * Id returned by the send-code request; postChangePwdSecond needs it to match the typed code
     * to the code that was sent.
     */
    private String mUUID;

    //刷新验证码
    private int mRefreshVerifySeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_pwd);

        iv_back = findViewById(R.id.iv_back);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_send = findViewById(R.id.tv_send);

        et_verify = findViewById(R.id.et_verify);
        tv_already_send = findViewById(R.id.tv_already_send);

        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confirm_pwd = findViewById(R.id.et_confirm_pwd);

        iv_new_pwd_end = findViewById(R.id.iv_new_pwd_end);
        iv_confirm_pwd_end = findViewById(R.id.iv_confirm_pwd_end);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_new_pwd_end.setOnClickListener(this);
        iv_confirm_pwd_end.setOnClickListener(this);
        tv_send.setOnClickListener(this);


        mPhone = DBHelper.getUserHelper().getCurUser().getUserAccount();
        // Falls back to the id saved by an earlier send, so a code requested before this screen
        // opened can still be confirmed.
        if (mUUID == null) {
            mUUID = SP.getSmsUuid();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send) {
            // Taps while the countdown is above zero do nothing.
            if (mRefreshVerifySeconds == 0) {

                // The countdown starts before the request is made, so repeated taps are blocked at
                // once; onFail sends STOP to end it again.
                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

                HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
                mHttpAuthUtil.postSendVerify(mPhone, 2, 2, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        HttpVerifyBean mHttpVerifyBean = (HttpVerifyBean) response;
                        // The id is kept in memory for this screen's confirm and also in SP, so
                        // onCreate can restore it next time.
                        mUUID = mHttpVerifyBean.getData();
                        SP.setSmsUuid(mUUID);

                        MyToast.s(getResources().getString(R.string.mms_send_success));


                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_STOP, new ArrayList<>()));

                    }
                });
            }
        } else if (id == R.id.tv_confirm) {
            verify();
        } else if (id == R.id.iv_new_pwd_end) {
            mIsShowPwd1 = !mIsShowPwd1;
            change();
        } else if (id == R.id.iv_confirm_pwd_end) {
            mIsShowPwd2 = !mIsShowPwd2;
            change();
        }

    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {

        // The remaining seconds arrive in the "second" extra, and a missing extra reads as 0. For
        // example, second=45 shows "45S" with the masked-number tip, and 0 puts the send label
        // back.
        if (type == BroadcastConfig.VERIFY_REFRESH_ING) {
            mRefreshVerifySeconds = intent.getIntExtra("second", 0);

            if (mRefreshVerifySeconds > 0) {
                tv_send.setText(mRefreshVerifySeconds + "S");
                String tips = String.format(getResources().getString(R.string.verify_code_already_send_to_s), TextUtil.getMobilePhonePwd(mPhone));
                tv_already_send.setText(tips);
            } else {
                tv_send.setText(getResources().getString(R.string.send));
            }
        }

    }

    /**
     * Checks run in order: new password empty, confirm empty, the two differ, length outside 6–16,
     * code empty. The first failure shows a toast and stops. For example, "abc12" typed twice
     * passes the equality check but fails on length 5.
     */
    private void verify() {
        String verify = et_verify.getText().toString();
        String pwd = et_new_pwd.getText().toString();
        String confirmPwd = et_confirm_pwd.getText().toString();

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

        // The length is counted in characters, and both ends are allowed: 6 and 16 pass, 5 and 17
        // fail.
        if (pwd.length() < 6 || pwd.length() > 16) {
            MyToast.s(getResources().getString(R.string.pwd_limit));
            return;
        }

        if (verify.isEmpty()) {
            MyToast.s(getResources().getString(R.string.verify_code_cant_null));
            return;
        }

        // Only the hash is sent and stored, never the typed text. It is final so the callback can
        // capture it.
        final String md5Pwd = MD5Util.getMd5(pwd);

        HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
        // The typed code and mUUID pair this request with the earlier send.
        mHttpAuthUtil.postChangePwdSecond(verify, mUUID, md5Pwd, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                MyToast.s(getResources().getString(R.string.change_pwd_success));

                //更新本地数据库密码
                DBHelper.getUserHelper().setCurUserPwd(md5Pwd);

                // The screen closes only after the local record holds the new hash.
                finish();
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                // Only a PARAMS_NULL status gets a toast here, reported as an expired code. Other
                // statuses, or a null response, add nothing in this method.
                HttpBaseBean mHttpBaseBean = (HttpBaseBean) response;

                if (mHttpBaseBean != null) {
                    if (mHttpBaseBean.getStatus().equals(HttpConfig.PARAMS_NULL)) {
                        MyToast.s(mContext.getResources().getString(R.string.verify_code_timeout));
                    }
                }
            }
        });
    }

    /**
     * Re-applies both fields from both flags on every toggle and loads the two eye icons each
     * time.
     */
    private void change() {
        Drawable mDrawableOn = ContextCompat.getDrawable(mContext, R.drawable.password_on);
        Drawable mDrawableOff = ContextCompat.getDrawable(mContext, R.drawable.password_off);

        if (mIsShowPwd1) {
            // VISIBLE_PASSWORD shows the characters, and PASSWORD masks them.
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_new_pwd_end.setImageDrawable(mDrawableOn);
        } else {
            et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_new_pwd_end.setImageDrawable(mDrawableOff);
        }

        // Changing the input type can move the cursor, so it is put back at the end of the text.
        et_new_pwd.setSelection(et_new_pwd.getText().toString().length());


        if (mIsShowPwd2) {
            et_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_confirm_pwd_end.setImageDrawable(mDrawableOn);
        } else {
            et_confirm_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_confirm_pwd_end.setImageDrawable(mDrawableOff);
        }

        et_confirm_pwd.setSelection(et_confirm_pwd.getText().toString().length());

    }
}
