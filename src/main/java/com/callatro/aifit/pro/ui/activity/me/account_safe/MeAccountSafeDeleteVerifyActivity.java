/*
 * Collects a four-digit code across four single-box EditTexts and submits it to confirm account
 * deletion. Focus, text and key listeners together move the cursor forward as digits are typed and
 * backward on delete, and they rebuild mVerify on every change. A countdown arriving by broadcast
 * gates the resend button. A resend stores a new SMS uuid in SP, and verify() later reads that
 * uuid back. A successful postLogout opens MeAccountSafeDeleteDateActivity and closes this screen.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.callatro.aifit.pro.config.VerifyConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;

import java.util.ArrayList;
import java.util.Locale;

public class MeAccountSafeDeleteVerifyActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_already, tv_submit, tv_re_get;
    private EditText et_verify_1, et_verify_2, et_verify_3, et_verify_4;

    //验证码刷新倒计时
    private int mRefreshVerifySeconds = VerifyConfig.RESEND_DELAY;
    //验证码
    private String mVerify;

    /**
     * Drawables shared by all four boxes; the focus listener swaps between them.
     */
    private Drawable mDrawableHasFocus, mDrawableNoFocus;
    /**
     * Fixed order matters: index 0 to 3 is the order of the digits in mVerify and the order of
     * forward and backward focus moves.
     */
    private EditText[] mEtVerifies;

    private String mUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_delete_verify);

        iv_back = findViewById(R.id.iv_back);
        tv_already = findViewById(R.id.tv_already);
        tv_submit = findViewById(R.id.tv_submit);
        tv_re_get = findViewById(R.id.tv_re_get);
        et_verify_1 = findViewById(R.id.et_verify_1);
        et_verify_2 = findViewById(R.id.et_verify_2);
        et_verify_3 = findViewById(R.id.et_verify_3);
        et_verify_4 = findViewById(R.id.et_verify_4);

        ScreenUtil.setStateBar(iv_back);

        setOnClickListener();

        mDrawableNoFocus = ContextCompat.getDrawable(mContext, R.drawable.bg_border_edit_verify_no_focus);
        mDrawableHasFocus = ContextCompat.getDrawable(mContext, R.drawable.bg_border_edit_verify_has_focus);

        mEtVerifies = new EditText[] {et_verify_1, et_verify_2, et_verify_3, et_verify_4};
        for(int i = 0; i < mEtVerifies.length; i ++){
            // On any focus change, every box is first reset to the no-focus background, so at most
            // one box shows the focus drawable.
            mEtVerifies[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    for(int j = 0; j < mEtVerifies.length; j++){
                        mEtVerifies[j].setBackground(mDrawableNoFocus);
                    }

                    if(hasFocus){
                        // Waits 10 ms before placing the caret at position 0 and applying the
                        // focus drawable on the box that gained focus.
                        mHandler.postDelayed(() -> {
                            ((EditText)view).setSelection(0);
                            view.setBackground(mDrawableHasFocus);
                        }, 10);
                    }
                }
            });

            mEtVerifies[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Rebuilt from all four boxes on every change, not only the edited one; for
                    // example, typing 5, 2, 8, 1 gives "5", "52", "528" and then "5281".
                    mVerify = mEtVerifies[0].getText().toString() + mEtVerifies[1].getText().toString()
                            + mEtVerifies[2].getText().toString() + mEtVerifies[3].getText().toString();

                    // Whichever box is focused and non-empty hands focus to the next one; the
                    // chain stops at box 3, which has no next box.
                    if(mEtVerifies[0].isFocused() && mEtVerifies[0].getText().toString().length() > 0){
                        mEtVerifies[1].requestFocus();
                    }else if(mEtVerifies[1].isFocused() && mEtVerifies[1].getText().toString().length() > 0){
                        mEtVerifies[2].requestFocus();
                    }else if(mEtVerifies[2].isFocused() && mEtVerifies[2].getText().toString().length() > 0){
                        mEtVerifies[3].requestFocus();
                    }else if(mEtVerifies[3].isFocused() && mEtVerifies[3].getText().toString().length() > 0){
                        // The keyboard is hidden and focus cleared only once all four boxes
                        // together make exactly four characters; a filled last box with an earlier
                        // box empty leaves the keyboard open.
                        if(mVerify.length() == 4){
                            closeKeyboard();
                            mEtVerifies[3].setBackground(mDrawableNoFocus);
                            mEtVerifies[3].clearFocus();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mEtVerifies[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                        // Acts on the key-up of DEL only: it clears the focused box if it has
                        // text, or moves focus to the previous box if it is already empty; box 0
                        // has no previous box and is only cleared.
                        if(i == KeyEvent.KEYCODE_DEL){
                            if(mEtVerifies[0].isFocused()){
                                if(mEtVerifies[0].getText().toString().length() > 0){
                                    mEtVerifies[0].setText("");
                                }
                            }else if(mEtVerifies[1].isFocused()){
                                if(mEtVerifies[1].getText().toString().length() > 0){
                                    mEtVerifies[1].setText("");
                                }else{
                                    mEtVerifies[0].requestFocus();
                                }
                            }else if(mEtVerifies[2].isFocused()){
                                if(mEtVerifies[2].getText().toString().length() > 0){
                                    mEtVerifies[2].setText("");
                                }else{
                                    mEtVerifies[1].requestFocus();
                                }
                            }else if(mEtVerifies[3].isFocused()){
                                if(mEtVerifies[3].getText().toString().length() > 0){
                                    mEtVerifies[3].setText("");
                                }else{
                                    mEtVerifies[2].requestFocus();
                                }
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so the EditText's own key
                    // handling still runs.
                    return false;
                }
            });
        }

        // The current user's account passes through TextUtil.getMobilePhonePwd before being
        // inserted into the already_send_verify_s text.
        tv_already.setText(String.format(Locale.US, mContext.getResources().getString(R.string.already_send_verify_s),
                TextUtil.getMobilePhonePwd(DBHelper.getUserHelper().getCurUser().getUserAccount())));
    }

    private void setOnClickListener(){
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_re_get.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                verify();
                break;
            case R.id.tv_re_get:
                // A resend is allowed only once a VERIFY_REFRESH_ING broadcast has set the
                // countdown to 0; until then the field keeps VerifyConfig.RESEND_DELAY and taps do
                // nothing.
                if(mRefreshVerifySeconds == 0){
                    new HttpAuthUtil().postSendVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(),
                            2, 4,
                            new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T object) {
                                    super.onSuccess(object);

                                    HttpVerifyBean bean = (HttpVerifyBean) object;

                                    // Replaces the stored uuid, so verify() submits the code
                                    // together with the uuid from the latest send.
                                    SP.setSmsUuid(bean.getData());

                                    sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

                                    MyToast.s(getResources().getString(R.string.mms_send_success));
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        switch(type){
            case BroadcastConfig.VERIFY_REFRESH_ING:
                // A missing "second" extra reads as 0, which re-enables resend and shows the label
                // with an empty suffix.
                mRefreshVerifySeconds = intent.getIntExtra("second", 0);

                if(mRefreshVerifySeconds > 0){
                    // For example, 42 seconds left fills the re_get_s format with "（42S）".
                    tv_re_get.setText(String.format(Locale.US,
                            getResources().getString(R.string.re_get_s),
                            "（" + mRefreshVerifySeconds + "S）"));
                }else{
                    tv_re_get.setText(String.format(Locale.US,
                            getResources().getString(R.string.re_get_s), ""));
                }
                break;
        }
    }

    private void verify(){
        // mVerify is null until the first text change, so tapping submit before typing shows the
        // format-error toast instead of sending.
        if(mVerify != null && mVerify.length() == 4){
            new HttpAuthUtil().postLogout(mVerify, SP.getSmsUuid(), new HttpOnResponseListener(){
                @Override
                public <T> void onSuccess(T object) {
                    super.onSuccess(object);

                    Intent intent = new Intent(mContext, MeAccountSafeDeleteDateActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public <T> void onFail(T object) {
                    if(object == null){
                        super.onFail(object);
                        return;
                    }

                    HttpBaseBean bean = (HttpBaseBean) object;
                    // A failure whose status equals HttpConfig.UNKNOWN_ERROR is passed to
                    // onSuccess, so it opens the date screen just as a success would; any other
                    // failure goes to the default failure handling.
                    if(bean.getStatus().equals(HttpConfig.UNKNOWN_ERROR)){
                        onSuccess(object);
                    }else{
                        super.onFail(object);
                    }
                }
            });
        }else{
            MyToast.s(getResources().getString(R.string.verify_code_format_error));
        }
    }
}
