/*
 * Shows the date on which the account deletion becomes final, and signals the rest of the app
 * while doing so. On creation it displays a timestamp based on now plus seven days, then sends a
 * DELETE_ALL broadcast. Leaving by the back icon or the back key only sends a LOGOUT broadcast.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MeAccountSafeDeleteDateActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_forever_delete_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_delete_date);

        iv_back = findViewById(R.id.iv_back);
        tv_forever_delete_date = findViewById(R.id.tv_forever_delete_date);

        ScreenUtil.setStateBar(iv_back);

        setOnClickListener();

        SimpleDateFormat simp = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.US);
        // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms (one week), which still fits in an int before
        // being added to the long from currentTimeMillis; the sum then goes through
        // DateUtil.getZeroStamp before formatting.
        String date = simp.format(DateUtil.getZeroStamp(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000));
        tv_forever_delete_date.setText(date);

        // Sent on every onCreate, with an empty list as the payload.
        sendBroadcast(new BroadcastIntent(BroadcastConfig.DELETE_ALL, new ArrayList<>()));
    }

    private void setOnClickListener(){
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Does not call super, so the system back action never closes this screen here; the only
     * effect is the LOGOUT broadcast sent by back().
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void back(){
        sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, new ArrayList<>()));
    }
}
