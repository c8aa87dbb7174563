/*
 * Shows a notice that a student unbound from this coach. The notice is passed as JSON in the
 * "bean" intent extra and is decoded in onCreate, which closes the screen if the data is missing
 * or cannot be decoded. refresh then decodes the message's msgContent into an unbind bean and
 * writes the student name, the reason and an optional suggestion as bulleted lines.
 */
package com.callatro.aifit.pro.ui.activity.me.msg_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.manage.HttpSendUnbindMsgBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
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

        // The back button is pushed below the status bar by setting its top margin to the status
        // bar height. The cast requires the button's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        lp.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(lp);

        iv_back.setOnClickListener(this);

        // Gson yields null for an empty string, so both the raw extra and the decoded item are
        // checked before refresh.
        String bean = getIntent().getStringExtra("bean");
        if (bean != null) {
            mListBean = new Gson().fromJson(bean, HttpGetMsgCenterBean.DataBean.ListBean.class);
            if (mListBean == null) {
                finish();
            } else {
                refresh();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    private void refresh() {
        HttpSendUnbindMsgBean bean = new Gson().fromJson(mListBean.getMsgContent(), HttpSendUnbindMsgBean.class);
        // The student name is the single argument to the string resource's format.
        String str = String.format(getResources().getString(R.string.s_unbind_coach_reason), bean.getStudentName()) + "\n";
        str += "• ";
        // The reason bullet is always added. The suggestion line is added only when it is
        // non-empty, so an empty suggestion leaves two lines: header and reason.
        str += bean.getUnbindReason();
        if (!TextUtils.isEmpty(bean.getSuggest())){
            str += "\n";
            str += "• ";
            str += bean.getSuggest();
        }
        tv_unbind_text.setText(str);
    }
}
