/*
 * Shows a message-center notice about a student unbinding from a coach; the notice arrives as JSON
 * in the "bean" intent extra. onCreate parses the item and finishes when the extra is missing or
 * parses to null. Otherwise refresh parses the item's msgContent into an unbind bean and writes
 * the formatted message into tv_unbind_text.
 */
package com.callatro.aifit.pro.ui.me.activity.msg_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendUnbindCoachMsgBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

public class MeMsgCenterUnbindCoachActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private HttpGetMsgCenterBean.DataBean.ListBean mListBean;

    private TextView tv_unbind_title;

    private TextView tv_unbind_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg_center_unbind_coach);

        iv_back = findViewById(R.id.iv_back);

        tv_unbind_title = findViewById(R.id.tv_unbind_title);
        tv_unbind_text = findViewById(R.id.tv_unbind_text);

        // Uses the status bar height as the back button's top margin; the cast needs a
        // ConstraintLayout parent.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);

        String s = getIntent().getStringExtra("bean");

        if (s != null) {
            Gson gson = new Gson();
            mListBean = gson.fromJson(s, HttpGetMsgCenterBean.DataBean.ListBean.class);
            if (mListBean == null) {
                finish();
            }
            else {
                refresh();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    private void refresh() {
        // msgContent is a nested JSON document with the student name, the unbind reason and an
        // optional suggestion.
        HttpSendUnbindCoachMsgBean httpBean = new Gson().fromJson(mListBean.getMsgContent(), HttpSendUnbindCoachMsgBean.class);

        // Formats the s_unbind_coach_reason resource with the student name, then adds a bullet
        // with the reason on the next line.
        String s = String.format(getResources().getString(R.string.s_unbind_coach_reason), httpBean.getStudentName()) + "\n";

        s += "\u2022 ";
        s += httpBean.getUnbindReason();

        // TextUtils.isEmpty treats both null and "" as absent, so only a real suggestion adds a
        // second bullet on its own line.
        if (!TextUtils.isEmpty(httpBean.getSuggest())) {
            s += "\n\u2022 ";
            s += httpBean.getSuggest();
        }

        tv_unbind_text.setText(s);
    }
}
