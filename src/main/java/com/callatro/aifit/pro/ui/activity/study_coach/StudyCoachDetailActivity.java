/*
 * Shows a coach's name and full introduction, both passed as string extras, and closes on the
 * close button. If either extra is null the method returns before filling the text views. The
 * screen then stays blank but can still be closed, because the close listener is set before that
 * check.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.util.ScreenUtil;

public class StudyCoachDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_title;
    private TextView tv_text;

    private String mCoachName;
    private String mCoachIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_coach_detail);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_text = (TextView) findViewById(R.id.tv_text);
        ScreenUtil.setStateBar(iv_close);

        iv_close.setOnClickListener(this);

        mCoachName = getIntent().getStringExtra("coachName");
        mCoachIntroduction = getIntent().getStringExtra("coachIntroduction");
        if (mCoachName == null || mCoachIntroduction == null) {
            return;
        }
        // s_introduction is a format pattern that takes the coach name as its one argument.
        tv_title.setText(String.format(getResources().getString(R.string.s_introduction), mCoachName));
        tv_text.setText(mCoachIntroduction);

        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }


}
