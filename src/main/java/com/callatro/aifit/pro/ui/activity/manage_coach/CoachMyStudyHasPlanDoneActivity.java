/*
 * Shows one student's finished study plan. onCreate binds the views, parses the "study" extra into
 * a CoachManagerBean and the "plan" extra into a plan list item with Gson, and closes the screen
 * if either is missing. Otherwise it calls refresh once. refresh fills the header (title, picture,
 * date range, cycle length, completion percent), the weight goal lines and the signed change
 * figures, then passes the plan and the student's nick and avatar to the embedded fragment in
 * "done" mode. The early returns make sure both beans are set before refresh reads them.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment1;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CoachMyStudyHasPlanDoneActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private ProgramPicView program_img;
    private TextView tv_title, tv_date, tv_circle, tv_percent;
    private TextView tv_init_weight, tv_need_lose_weight;
    private TextView tv_plan_progress, tv_plan_progress_text, tv_plan_weight, tv_plan_weight_text,
            tv_plan_bfr, tv_plan_bfr_text, tv_plan_rom, tv_plan_rom_text;
    private ConstraintLayout cons_plan_info;

    private CoachManagerBean mCoachManagerBean;
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    private CoachMyStudyHasPlanFragment1 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_has_plan_done);
        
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

        // The fragment comes from the layout, not from a transaction. It is only used at the end
        // of refresh, after both beans are parsed.
        fragment = (CoachMyStudyHasPlanFragment1) getSupportFragmentManager().findFragmentById(R.id.fragment);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        String coach = getIntent().getStringExtra("study");
        if (coach != null) {
            mCoachManagerBean = new Gson().fromJson(coach, CoachManagerBean.class);
        }
        // Finishing and returning here keeps refresh from running with a null student bean. The
        // same holds for the plan bean below.
        if (mCoachManagerBean == null) {
            finish();
            return;
        }

        String plan = getIntent().getStringExtra("plan");
        if (plan != null) {
            mPlanBean = new Gson().fromJson(plan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }

        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
    
    private void refresh() {
        tv_title.setText(mPlanBean.getPlanTitle());
        if (mPlanBean.getPlanImg() != null) {
            // Glide loads the picture asynchronously, so the view is filled and redrawn only when
            // onResourceReady fires, after refresh has returned.
            Glide.with(mContext).load(mPlanBean.getPlanImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            // With no image URL, the view is given the plan title instead and redrawn at once.
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String start = sdf.format(new Date(mPlanBean.getPlanStartTime()));
        // The end date is the start plus planDays whole days in milliseconds. For example, 30 days
        // adds 30 × 86,400,000 = 2,592,000,000 ms. The 1000L literal keeps the product in long; in
        // int arithmetic it would overflow past about 24.8 days.
        String end = sdf.format(new Date(mPlanBean.getPlanStartTime() + (1000L * 60 * 60 * 24 * mPlanBean.getPlanDays())));
        tv_date.setText(start + "-" + end);

        tv_circle.setText(String.format(mContext.getResources().getString(R.string.plan_circle_d_day), mPlanBean.getPlanDays()));
        // remark holds the completion percent as text. Null gives 0, and text that is not an
        // integer makes parseInt throw NumberFormatException. The same value is shown again in
        // tv_plan_progress.
        int remark = 0;
        if (mPlanBean.getRemark() != null) {
            remark = Integer.parseInt(mPlanBean.getRemark());
        }
        tv_percent.setText(String.format(mContext.getResources().getString(R.string.done_percent_m_d), remark));

        float target = mCoachManagerBean.getTargetWeight();
        float cur = mCoachManagerBean.getWeight();

        // A weight of exactly 0 counts as no recorded weight. The label shows "--", and the
        // lose/gain line is left unset.
        if (cur == 0) {
            String str1 = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(str1);
        } else {
            String weight = UnitUtil.getWeightUnitStr(cur, SP.getScaleDecimal());
            String str1 = getResources().getString(R.string.init_weight) + weight;
            tv_init_weight.setText(str1);

            String str2;
            // The label is chosen by direction and the amount is always the absolute gap. For
            // example, current 70 and target 65 give "lose" 5 in the user's unit. Equal weights
            // fall into the "add" branch with a gap of 0.
            if (cur > target) {
                String str = UnitUtil.getWeightUnitStr(Math.abs(cur - target), SP.getScaleDecimal());
                str2 = getResources().getString(R.string.need_lose_weight) + str;
            } else {
                String str = UnitUtil.getWeightUnitStr(Math.abs(cur - target), SP.getScaleDecimal());
                str2 = getResources().getString(R.string.need_add_weight) + str;
            }
            tv_need_lose_weight.setText(str2);
        }

        if (mPlanBean != null) {
            long time1 = mPlanBean.getPlanStartTime();
            long time2 = DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(time1);
            int day = (int) (time2 / (1000 * 60 * 60 * 24));
            int planDay = mPlanBean.getPlanDays();

            // Each change is passed through NumUtil.getPreFloat before it gets a sign prefix and a
            // colour.
            float weightChange = NumUtil.getPreFloat(mCoachManagerBean.getWeightChange());
            float fatChange = NumUtil.getPreFloat(mCoachManagerBean.getBfrChange());
            float muscleChange = NumUtil.getPreFloat(mCoachManagerBean.getMuscleChange());

            String temp1;
            String temp2;
            String temp3;

            int redColor = ContextCompat.getColor(mContext, R.color.colorRedFont);
            int greenColor = ContextCompat.getColor(mContext, R.color.colorGreen2);

            // Zero counts as a gain, so it shows with "+". For weight and fat a gain is red and a
            // loss is green; for muscle, below, the colours are reversed.
            if (weightChange >= 0) {
                temp1 = "+" + weightChange;
                tv_plan_weight.setTextColor(redColor);
            } else {
                temp1 = "" + weightChange;
                tv_plan_weight.setTextColor(greenColor);
            }

            if (fatChange >= 0) {
                temp2 = "+" + fatChange;
                tv_plan_bfr.setTextColor(redColor);
            } else {
                temp2 = "" + fatChange;
                tv_plan_bfr.setTextColor(greenColor);
            }

            if (muscleChange >= 0) {
                temp3 = "+" + muscleChange;
                tv_plan_rom.setTextColor(greenColor);
            } else {
                temp3 = "" + muscleChange;
                tv_plan_rom.setTextColor(redColor);
            }

            tv_plan_progress.setText(remark + "");
            tv_plan_weight.setText(temp1);
            // All three unit labels use the weight unit saved in SP, including the body-fat label.
            tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_bfr.setText(temp2);
            tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_rom.setText(temp3);
            tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));

            // The info block is revealed only after all of its fields have been filled.
            cons_plan_info.setVisibility(View.VISIBLE);
        }

        // The "done" argument selects the fragment's mode for a finished plan, alongside the
        // student's nick and avatar URL.
        fragment.setPlanBean(mPlanBean, mCoachManagerBean.getNick(), mCoachManagerBean.getHeadPicUrl(), "done");
    }
}
