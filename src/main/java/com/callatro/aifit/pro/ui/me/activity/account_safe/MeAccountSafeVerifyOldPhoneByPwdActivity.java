/*
 * Gates the change-phone flow behind a fresh login. A text watcher on the phone field shows a
 * clear button only while there is text, and the password end icon toggles whether the password is
 * visible. Next checks for empty fields and compares the phone to the stored account before
 * sending a login request with the MD5 of the password. On success, the returned token overwrites
 * the one in the current user record and in SP, then the new-phone screen starts while this one
 * stays on the back stack.
 */
package com.callatro.aifit.pro.ui.me.activity.account_safe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpLoginBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

/**
 * Screen that asks for the current phone number and password before moving on to the new-phone
 * step; the next step opens only once the server accepts the password for the bound phone.
 */
public class MeAccountSafeVerifyOldPhoneByPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_pwd;
    private ImageView iv_phone_end;
    private ImageView iv_pwd_end;
    private TextView tv_next_step;

    /**
     * True while the password is shown as plain text; it starts false and flips on each tap of the
     * password end icon.
     */
    private boolean mIsShowPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_verify_old_phone_by_pwd);

        iv_back = findViewById(R.id.iv_back);
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        iv_phone_end = findViewById(R.id.iv_phone_end);
        iv_pwd_end = findViewById(R.id.iv_pwd_end);
        tv_next_step = findViewById(R.id.tv_next_step);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_pwd_end.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);


        // Only the phone field is watched, so the clear icon follows the phone text alone. The
        // callback runs on every edit, including the programmatic clear in onClick.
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
        et_phone.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_phone_end:
                // Setting the text to empty triggers the watcher, which hides this icon again.
                et_phone.setText("");
                break;
            case R.id.iv_pwd_end:
                mIsShowPwd = !mIsShowPwd;
                change();
                break;
            case R.id.tv_next_step:
                verify();
                break;
        }
    }

    private void input() {
        // The clear icon is visible exactly when the phone field holds text.
        if (et_phone.getText().toString().isEmpty()) {
            iv_phone_end.setVisibility(View.GONE);
        } else {
            iv_phone_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signs in again with the bound phone and the typed password; the server issues a new token,
     * which replaces the stored one before the new-phone step opens.
     */
    private void verify() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();

        if (phone.isEmpty()) {
            MyToast.s(getResources().getString(R.string.phone_number_cant_null));
            return;
        }

        if (pwd.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pwd_cant_null));
            return;
        }

        // Only the bound phone can be verified here.
        if (!phone.equals(DBHelper.getUserHelper().getCurUser().getUserAccount())) {
            // A phone that differs from the stored account gets the password-error message, and no
            // request is sent.
            MyToast.s(getResources().getString(R.string.pwd_error));
            return;
        }

        // Sends login type 2 with a null third argument and the MD5 of the typed password. Only
        // onSuccess is overridden here.
        new HttpAuthUtil().postLogin(phone, 2, null, MD5Util.getMd5(pwd), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T body) {
                super.onSuccess(body);
                // The cast assumes this request's success body is an HttpLoginBean.
                HttpLoginBean httpBean = (HttpLoginBean) body;
                UserBean userBean = DBHelper.getUserHelper().getCurUser();
                // The new token is saved to the stored user and to SP, so both sources give the
                // same value afterwards.
                userBean.setToken(httpBean.getData().getToken());
                DBHelper.getUserHelper().setCurUser(userBean);
                SP.setToken(httpBean.getData().getToken());
                // This screen is not finished, so back from the new-phone step returns here.
                startActivity(new Intent(mContext, MeAccountSafeVerifyNewPhoneActivity.class));
            }
        });
    }

    /**
     * Swaps the password field between two input types and the matching eye icon. It then moves
     * the cursor to the end, so it sits after the last character after the type change.
     */
    private void change() {
        Drawable drawableOn = mContext.getResources().getDrawable(R.drawable.password_on);
        Drawable drawableOff = mContext.getResources().getDrawable(R.drawable.password_off);
        if (mIsShowPwd) {
            et_pwd.setInputType(0x91);
            iv_pwd_end.setImageDrawable(drawableOn);
        } else {
            et_pwd.setInputType(0x81);
            iv_pwd_end.setImageDrawable(drawableOff);
        }
        et_pwd.setSelection(et_pwd.getText().toString().length());
    }
}
