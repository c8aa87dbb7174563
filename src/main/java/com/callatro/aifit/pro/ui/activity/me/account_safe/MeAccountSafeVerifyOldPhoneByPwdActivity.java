/*
 * Verifies the user's current phone number and password before letting them go on to set a new
 * phone. A text watcher on the phone field shows or hides a clear button, and a toggle switches
 * the password field between hidden and visible. Pressing next first checks locally that both
 * fields are filled and that the phone equals the stored current user's account. It then posts a
 * login with the MD5 of the password. On success the returned token is written into the stored
 * user and into SP, and only then does the new-phone screen start.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpLoginBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

public class MeAccountSafeVerifyOldPhoneByPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * iv_phone_end clears the phone field; iv_pwd_end toggles password visibility, and its icon
     * shows the current state.
     */
    private ImageView iv_back, iv_phone_end, iv_pwd_end;

    private TextView tv_next_step;

    private EditText et_phone, et_pwd;
    //是否显示密码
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

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_phone_end.setOnClickListener(this);
        iv_pwd_end.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // Only onTextChanged does work; it reruns input() on every edit so the clear button tracks
        // whether the phone field holds text.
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

        // Only the phone field is watched, because the password field has no clear button to
        // update.
        et_phone.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_phone_end) {
            // Clearing the text fires the watcher, which hides this button again through input().
            et_phone.setText("");
        } else if (id == R.id.iv_pwd_end) {
            // The flag is flipped first, so change() applies the new state to both the field and
            // the icon.
            mIsShowPwd = !mIsShowPwd;
            change();
        } else if (id == R.id.tv_next_step) {
            verify();
        }

    }


    /**
     * Empty text hides the button with GONE, so it takes no layout space; any character, even a
     * space, makes it visible.
     */
    private void input() {
        if (et_phone.getText().toString().isEmpty()) {
            iv_phone_end.setVisibility(View.GONE);
        } else {
            iv_phone_end.setVisibility(View.VISIBLE);
        }
    }

    private void change() {
        Drawable mDrawableOn = ContextCompat.getDrawable(mContext, R.drawable.password_on);
        Drawable mDrawableOff = ContextCompat.getDrawable(mContext, R.drawable.password_off);

        if (mIsShowPwd) {
            // The variation is combined with TYPE_CLASS_TEXT because a variation flag alone does
            // not select the text class.
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_pwd_end.setImageDrawable(mDrawableOn);
        } else {
            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_pwd_end.setImageDrawable(mDrawableOff);
        }

        // Puts the cursor after the last character, for example at index 8 for an 8-character
        // password, so typing continues at the end after a toggle.
        et_pwd.setSelection(et_pwd.getText().toString().length());

    }

    private void verify() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();

        // The checks run in order: empty phone, empty password, then account match. The first
        // failure shows one toast and returns, so no request is sent.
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
            // A phone that differs from the account shows the password-error text rather than a
            // phone-specific message.
            MyToast.s(getResources().getString(R.string.pwd_error));
            return;
        }

        // Signing in again checks the password; the server issues a new token, which replaces the
        // stored one before the new-phone step opens.
        HttpAuthUtil mHttpAuthUtil = new HttpAuthUtil();
        // Only the MD5 digest of the password is passed to the request, not the typed text.
        mHttpAuthUtil.postLogin(phone, 2, null, MD5Util.getMd5(pwd), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);

                // The cast assumes the listener delivers an HttpLoginBean for this login call.
                HttpLoginBean mHttpLoginBean = (HttpLoginBean) response;
                UserBean userBean = DBHelper.getUserHelper().getCurUser();
                userBean.setToken(mHttpLoginBean.getData().getToken());
                // The user record is read, updated and written back before SP is set, so both
                // stores hold the new token before the next screen starts.
                DBHelper.getUserHelper().setCurUser(userBean);
                SP.setToken(mHttpLoginBean.getData().getToken());

                // This activity is not finished here, so going back from the new-phone screen
                // returns to it.
                Intent intent = new Intent(mContext, MeAccountSafeVerifyNewPhoneActivity.class);
                startActivity(intent);
            }
        });
    }
}
