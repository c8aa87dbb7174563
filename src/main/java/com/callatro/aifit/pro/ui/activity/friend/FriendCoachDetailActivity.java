/*
 * Shows a coach's name and introduction, taken from the "coachName" and "coachIntroduction" string
 * extras. The name fills the title through a format string, and the introduction is shown as it
 * is. The close button sits below the status bar and only finishes the activity.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.util.ScreenUtil;

/**
 * Full-screen view of a coach's name and introduction, passed as extras.
 */
public class FriendCoachDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_close;
    private TextView tv_title, tv_text;
    private String mCoachName, mCoachIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_coach_detail);
        iv_close = findViewById(R.id.iv_close);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);

        //状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_close.getLayoutParams();
        // Moves the close button below the status bar, because the layout is drawn under it.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_close.setLayoutParams(layoutParams);

        iv_close.setOnClickListener(this);

        mCoachName = getIntent().getStringExtra("coachName");
        // FriendCoachActivity sends a null introduction if its certificate request has not
        // returned yet, which leads to the default case below.
        mCoachIntroduction = getIntent().getStringExtra("coachIntroduction");
        // If either extra is missing, the title and text keep their layout defaults and only the
        // close button works.
        if (mCoachName != null && mCoachIntroduction != null) {
            tv_title.setText(String.format(getResources().getString(R.string.s_introduction), mCoachName));
            tv_text.setText(mCoachIntroduction);

            iv_close.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
