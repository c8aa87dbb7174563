/*
 * Lets the user pick a day count for a coach plan from a scrolling number wheel, as one step of
 * editing that plan. onCreate fills the wheel with 1 to 365. Once the wheel reports it is
 * initialized, it preselects the day kept in MeCoachProgramUtil, or 7 when that is 0. onCreate
 * also decodes the plan passed as JSON in the "plan" extra. Pressing next checks the chosen day
 * against the plan, stores it and hands the plan on to CoachEditPlanActivity2. A result of 1 from
 * that screen is passed back and this screen closes as well.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachEditPlanActivity2;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MeCoachEditPlanActivity1_2 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_next_step;
    private TextScrollView text_scroll_view;
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    private String mDefaultDay = "7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_edit_plan_1_2);
        setWhiteStateBar();
        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        text_scroll_view = findViewById(R.id.text_scroll_view);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Moves the back button down by the status bar height so it sits below that area.
        lp.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(lp);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        // Days 1..365, keyed by index 0..364
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i <= 364; ) {
                    // The argument i is read before ++i runs, so the first pair is (0, "1") and
                    // the last, at i = 364, is (364, "365"); the loop header has no update of its
                    // own.
                    add(new Pair<>(i, "" + (++i)));
                }
            }
        });

        text_scroll_view.setText(mContext.getResources().getString(R.string.sky));
        text_scroll_view.setTextPadding(50);
        text_scroll_view.setTextSize(12);
        text_scroll_view.setCenterTextColor(mContext.getResources().getColor(R.color.colorGreen2));
        text_scroll_view.setLine(5);
        text_scroll_view.refresh();
        if (MeCoachProgramUtil.getDay() != 0) {
            mDefaultDay = MeCoachProgramUtil.getDay() + "";
        }
        // Selection waits for the wheel's init callback; mDefaultDay is text so it matches an
        // item's label, e.g. a stored day of 30 selects "30".
        text_scroll_view.setOnInitListener(() -> {
            text_scroll_view.moveTo(mDefaultDay);
            text_scroll_view.refresh();

        });

        String plan = getIntent().getStringExtra("plan");
        if (plan != null) {
            mPlanBean = (new Gson()).fromJson(plan, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }
        // Without a plan the screen closes at once, because next() needs the plan's punch-card
        // days.
        if (mPlanBean == null) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                next();
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1020 is the request code sent in next(); result 1 is forwarded to this screen's caller
        // so the whole chain closes together.
        if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void next() {
        // The wheel holds only the labels "1" to "365", so the current text parses as the day
        // count.
        int day = Integer.parseInt(text_scroll_view.getCurText());
        // A count below the plan's punch-card days is refused with a dialog and the flow stops
        // here, e.g. choosing 10 against 12.
        if (day < mPlanBean.getPlanpunchCardDays()) {
            DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.plan_day_cant_less),
                    getResources().getString(R.string.known), null);
            return;
        }
        // Saved before leaving, so reopening this screen preselects the same day.
        MeCoachProgramUtil.setDay(day);
        Intent intent = new Intent(mContext, CoachEditPlanActivity2.class);
        intent.putExtra("plan", new Gson().toJson(mPlanBean,
                HttpGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }
}
