/*
 * Shows a friend's finished study plan. onCreate binds the views, moves the back button below the
 * status bar and parses the "study" and "plan" intent extras with Gson, closing the screen if
 * either one is missing. refresh then fills the plan header, date range, completion percent,
 * weight goal and body-change figures from the two beans. It ends by handing the plan, the
 * student's nick and head picture, and the mode "done" to the embedded fragment.
 */
package com.callatro.aifit.pro.ui.friend.activity.my_study_has_plan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.ui.fragment.coach.FriendMyStudyHasPlanFragment1;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 好友学习中方案完成
 */
public class FriendMyStudyHasPlanDoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private CoachProgramPicView program_img;
    private TextView tv_title;                  //标题
    private TextView tv_date;                   //日期
    private TextView tv_circle;                 //几天计划
    private TextView tv_percent;                //方案完成度
    private TextView tv_init_weight;            //初始体重
    private TextView tv_need_lose_weight;       //需要减重
    private TextView tv_plan_progress;          //计划完成度
    private TextView tv_plan_progress_text;     //计划完成度text
    private TextView tv_plan_weight;            //体重变化
    private TextView tv_plan_weight_text;       //体重变化text
    private TextView tv_plan_bfr;               //脂肪率变化
    private TextView tv_plan_bfr_text;          //脂肪率变化text
    private TextView tv_plan_rom;               //肌肉变化
    private TextView tv_plan_rom_text;          //肌肉变化text
    private ConstraintLayout cons_plan_info;
    private FriendMyStudyHasPlanFragment1 fragment;

    /**
     * Student data parsed from the "study" extra; refresh reads the weight, target and change
     * figures, nick and head picture from it, so onCreate closes the screen when it is null.
     */
    private CoachManagerBean mMeCoachManagerBean;
    /**
     * Plan parsed from the "plan" extra; it supplies the title, image, start time, day count and
     * remark, and is also required before refresh runs.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_my_study_has_plan_done);

        iv_back = findViewById(R.id.iv_back);
        program_img = findViewById(R.id.program_img);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        tv_circle = findViewById(R.id.tv_circle);
        tv_percent = findViewById(R.id.tv_percent);
        tv_init_weight = findViewById(R.id.tv_init_weight);
        tv_need_lose_weight = findViewById(R.id.tv_need_lose_weight);
        tv_plan_progress = findViewById(R.id.tv_plan_progress);
        tv_plan_progress_text = findViewById(R.id.tv_plan_progress_text);
        tv_plan_weight = findViewById(R.id.tv_plan_weight);
        tv_plan_weight_text = findViewById(R.id.tv_plan_weight_text);
        tv_plan_bfr = findViewById(R.id.tv_plan_bfr);
        tv_plan_bfr_text = findViewById(R.id.tv_plan_bfr_text);
        tv_plan_rom = findViewById(R.id.tv_plan_rom);
        tv_plan_rom_text = findViewById(R.id.tv_plan_rom_text);
        cons_plan_info = findViewById(R.id.cons_plan_info);
        fragment = (FriendMyStudyHasPlanFragment1) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);

        // The cast assumes the back button sits directly in a ConstraintLayout; its top margin is
        // set to the status bar height so the button is drawn below that bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);

        // Both beans are parsed and null-checked before refresh, and each failure returns right
        // after finish(), so refresh can use both without further checks.
        String strStudy = getIntent().getStringExtra("study");
        if (strStudy != null) {
            mMeCoachManagerBean = new Gson().fromJson(strStudy, CoachManagerBean.class);
        }
        if (mMeCoachManagerBean == null) {
            finish();
            return;
        }
        String strPlan = getIntent().getStringExtra("plan");
        if (strPlan != null) {
            mPlanBean = new Gson().fromJson(strPlan, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Called once from onCreate after both beans are known to be non-null; it writes every text
     * view and then passes the data on to the fragment.
     */
    private void refresh() {
        tv_title.setText(mPlanBean.getPlanTitle());
        // With an image URL, Glide loads it asynchronously and the picture view redraws only when
        // the drawable arrives; without one, the view is drawn from the plan title instead.
        if (mPlanBean.getPlanImg() != null) {
            Glide.with(mContext).load(mPlanBean.getPlanImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable>
                                transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }

        // The end date is the start time plus planDays whole days in milliseconds. The 1000L keeps
        // the product in long: 30 days gives 2,592,000,000 ms, which is more than an int can hold.
        // Locale.US keeps the digits Latin on every device.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String dateStart = dateFormat.format(new Date(mPlanBean.getPlanStartTime()));
        String dateTo = dateFormat.format(new Date(mPlanBean.getPlanStartTime()
                + mPlanBean.getPlanDays() * 1000L * 60 * 60 * 24));
        tv_date.setText(dateStart + "-" + dateTo);

        tv_circle.setText(String.format(mContext.getResources().getString(R.string.plan_circle_d_day), mPlanBean.getPlanDays()));

        //方案完成度
        int donePercent = 0;
        // The remark carries the completion percent as integer text; a null remark shows 0.
        if (mPlanBean.getRemark() != null) {
            donePercent = Integer.parseInt(mPlanBean.getRemark());
        }
        tv_percent.setText(String.format(mContext.getResources().getString(R.string.done_percent_m_d), donePercent));

        //体重
        float targetWeight = mMeCoachManagerBean.getTargetWeight();
        float weight = mMeCoachManagerBean.getWeight();
        // A weight of 0 is treated as unknown: the initial weight shows "--" and the
        // need-to-change text is left as the layout set it.
        if (weight == 0) {
            String strInitWeight = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(strInitWeight);
        } else {
            String str = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
            String strInitWeight = getResources().getString(R.string.init_weight) + str;
            tv_init_weight.setText(strInitWeight);

            String strNeedWeight;
            // Only a weight above target is shown as weight to lose; an equal or lower weight is
            // shown as weight to add. The amount is the absolute difference, e.g. weight 70 and
            // target 65 gives lose 5, formatted with the scale decimal setting.
            if (weight > targetWeight) {
                str = getResources().getString(R.string.need_lose_weight);
                str = str + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
                strNeedWeight = str;
            } else {
                str = getResources().getString(R.string.need_add_weight);
                str = str + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
                strNeedWeight = str;
            }
            tv_need_lose_weight.setText(strNeedWeight);
        }

        // This branch always runs, because onCreate has already returned if mPlanBean is null.
        if (mPlanBean != null) {
            long startTime = mPlanBean.getPlanStartTime();
            int num = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis())
                    - DateUtil.getZeroStamp(startTime)) / (1000L * 60 * 60 * 24));
            int planDays = mPlanBean.getPlanDays();

            // Each change figure is passed through NumUtil.getPreFloat before its sign and colour
            // are chosen, so the tests below use the same value that is displayed.
            float weightChange = NumUtil.getPreFloat(mMeCoachManagerBean.getWeightChange());
            float bfrChange = NumUtil.getPreFloat(mMeCoachManagerBean.getBfrChange());
            float romChange = NumUtil.getPreFloat(mMeCoachManagerBean.getMuscleChange());

            int colorRed = mContext.getResources().getColor(R.color.colorRedFont);
            int colorGreen = mContext.getResources().getColor(R.color.colorGreen2);

            // For weight and body fat, a rise, including zero, is shown red with a "+" and a fall
            // green. Muscle is reversed: a rise is green and a fall red. For example, 0 weight
            // change displays as "+0.0" in red.
            String strWeightChange;
            if (weightChange >= 0) {
                strWeightChange = "+" + weightChange;
                tv_plan_weight.setTextColor(colorRed);
            } else {
                strWeightChange = "" + weightChange;
                tv_plan_weight.setTextColor(colorGreen);
            }
            String strBfrChange;
            if (bfrChange >= 0) {
                strBfrChange = "+" + bfrChange;
                tv_plan_bfr.setTextColor(colorRed);
            } else {
                strBfrChange = "" + bfrChange;
                tv_plan_bfr.setTextColor(colorGreen);
            }
            String strRomChange;
            if (romChange >= 0) {
                strRomChange = "+" + romChange;
                tv_plan_rom.setTextColor(colorGreen);
            } else {
                strRomChange = "" + romChange;
                tv_plan_rom.setTextColor(colorRed);
            }

            // The progress figure repeats the donePercent shown in the header.
            tv_plan_progress.setText("" + donePercent);
            tv_plan_weight.setText(strWeightChange);
            tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_bfr.setText(strBfrChange);
            tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_rom.setText(strRomChange);
            tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));

            // The info block is shown only after every field in it has been set.
            cons_plan_info.setVisibility(View.VISIBLE);
        }

        // The fragment comes from the layout by id. It gets the plan with the student's nick and
        // head picture URL, and "done" selects its finished-plan mode.
        fragment.setPlanBean(mPlanBean, mMeCoachManagerBean.getNick(), mMeCoachManagerBean.getHeadPicUrl(), "done");
    }
}
