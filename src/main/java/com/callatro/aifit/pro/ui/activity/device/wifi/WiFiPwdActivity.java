/*
 * Collects the password for the network picked in the list and hands it back to
 * WiFiSelectActivity. The network name and whether the network is secured arrive as extras. A
 * start tap returns the password with result code 1, while back or change close with no result, so
 * the caller's list stays open.
 */
package com.callatro.aifit.pro.ui.activity.device.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

/**
 * WiFi密码输入页面
 */
public class WiFiPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_change, tv_start, tv_name;
    private EditText et_pwd;

    private String mWiFiName = "";
    /**
     * From the "hasPwd" extra; the password length is checked only when it is true.
     */
    private boolean mHasPwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_pwd);
        iv_back = findViewById(R.id.iv_back);
        tv_change = findViewById(R.id.tv_change);
        tv_start = findViewById(R.id.tv_start);
        tv_name = findViewById(R.id.tv_name);
        et_pwd = findViewById(R.id.et_pwd);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        tv_start.setOnClickListener(this);

        mWiFiName = getIntent().getStringExtra("wifiName");
        mHasPwd = getIntent().getBooleanExtra("hasPwd", false);
        tv_name.setText(mWiFiName);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.tv_change) {
            //更换WiFi
            finish();
        } else if (vId == R.id.tv_start) {
            //开始配网
            String pwd = et_pwd.getText().toString();
            if (mHasPwd) {
                // Secured networks need 8 to 56 characters, so a 7-character entry shows the toast
                // and the screen stays open; open networks accept any text, even empty.
                if (pwd.length() < 8 || pwd.length() > 56) {
                    MyToast.s(getString(R.string.wifi_pwd_length));
                    return;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("pwd", pwd);
            // Result code 1 is the value WiFiSelectActivity checks; the intent carries only "pwd",
            // and the caller adds the mac and name.
            setResult(1, intent);
            finish();
        }
    }

}
