/*
 * Shows the summary of a finished nutrition plan for one student, built from two JSON intent
 * extras: the student under "study" and the plan under "plan". onCreate binds the views, looks up
 * the embedded plan fragment, parses both extras and closes the screen if either is absent, then
 * calls refresh once. refresh fills the header, the date range, the completion percent, the
 * initial weight and the weight, body-fat and muscle changes. It ends by handing the plan, the
 * student's nickname and avatar URL to the fragment with the mode string "done".
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment1;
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

public class NutritionistMyStudyHasPlanDoneActivity extends BaseActivity implements View.OnClickListener{

    private ProgramPicView program_img;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_circle;
    private TextView tv_percent;
    private TextView tv_init_weight;
    private TextView tv_need_lose_weight;
    private ImageView iv_back;
    private TextView tv_plan_progress;
    private TextView tv_plan_progress_text;
    private TextView tv_plan_weight;
    private TextView tv_plan_weight_text;
    private TextView tv_plan_bfr;
    private TextView tv_plan_bfr_text;
    private TextView tv_plan_rom;
    private TextView tv_plan_rom_text;
    private ConstraintLayout cons_plan_info;

    /**
     * Parsed from the "study" extra in onCreate; refresh reads the weights, the three changes, the
     * nickname and the avatar URL from it.
     */
    private NutritionistManagerBean mNutritionistManagerBean;
    /**
     * Parsed from the "plan" extra; supplies title, image URL, start time in epoch milliseconds,
     * length in days and the percent text held in remark.
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    /**
     * Declared in the layout under R.id.fragment; it receives the plan at the end of refresh, so
     * it must be looked up before refresh runs.
     */
    private NutritionistMyStudyHasPlanFragment1 fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_has_plan_done);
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

        fragment = (NutritionistMyStudyHasPlanFragment1) getSupportFragmentManager()
                .findFragmentById(R.id.fragment);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        String nutritionistManagerBeanJson = getIntent().getStringExtra("study");
        // Both extras are required. If one is absent its bean stays null and the activity finishes
        // before refresh, so refresh can rely on both beans.
        if (nutritionistManagerBeanJson != null) {
            mNutritionistManagerBean = new Gson().fromJson(nutritionistManagerBeanJson, NutritionistManagerBean.class);
        }

        if (mNutritionistManagerBean == null) {
            finish();
            return;
        }

        String beanJson = getIntent().getStringExtra("plan");
        if (beanJson != null) {
            mPlanBean = new Gson().fromJson(beanJson, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }
        refresh();
    }

    /**
     * Only the back arrow is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

    //刷新
    private void refresh() {
        tv_title.setText(mPlanBean.getPlanTitle());
        // With an image URL the picture view is refreshed only once Glide delivers the drawable;
        // without one it is drawn from the plan title instead.
        if (mPlanBean.getPlanImg() != null) {
            Glide.with(mContext).load(mPlanBean.getPlanImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }


        // Locale.US keeps the formatted digits ASCII whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startDate = sdf.format( new Date(mPlanBean.getPlanStartTime()));
        // The end date is the start plus planDays whole days. The cast to long must come before
        // the multiplication, since 25 days is 2,160,000,000 ms, past int's 2,147,483,647;
        // planDays 30 adds 2,592,000,000 ms.
        String endDate = sdf.format( new Date(mPlanBean.getPlanStartTime() + ((long)mPlanBean.getPlanDays()) * 86400000L));
        tv_date.setText(startDate + "-" + endDate);

        tv_circle.setText(String.format(mContext.getResources().getString(R.string.plan_circle_d_day), mPlanBean.getPlanDays()));

        // remark carries the completion percent as integer text, and null shows 0. The same value
        // also fills tv_plan_progress below.
        int percent = 0;
        if (mPlanBean.getRemark() != null) {
            percent = Integer.parseInt(mPlanBean.getRemark());
        }
        tv_percent.setText(String.format(mContext.getResources().getString(R.string.done_percent_m_d), percent));


        float targetWeight = mNutritionistManagerBean.getTargetWeight();
        float initWeight = mNutritionistManagerBean.getWeight();
        // An initial weight of 0 is shown as "--", and the needed-change line is then left
        // untouched.
        if (initWeight == 0F) {
            String initWeightStr = getResources().getString(R.string.init_weight)
                    + "--";
            tv_init_weight.setText(initWeightStr);
        } else {
            String weightUnitStr = UnitUtil.getWeightUnitStr(initWeight, SP.getScaleDecimal());
            String initWeightStr = getResources().getString(R.string.init_weight)
                    + weightUnitStr;
            tv_init_weight.setText(initWeightStr);

            String needWeightNum;
            // Picks the lose or gain label by direction and always shows the absolute gap, e.g.
            // initial 70 and target 65 gives the lose label plus the formatted 5. Equal weights
            // fall to the gain label with a gap of 0.
            if (initWeight > targetWeight) {
                needWeightNum = getResources().getString(R.string.need_lose_weight)
                        + UnitUtil.getWeightUnitStr(Math.abs(initWeight - targetWeight), SP.getScaleDecimal());
            } else {
                needWeightNum = getResources().getString(R.string.need_add_weight)
                        + UnitUtil.getWeightUnitStr(Math.abs(initWeight - targetWeight), SP.getScaleDecimal());
            }
            tv_need_lose_weight.setText(needWeightNum);
        }


        //改变
        if (mPlanBean != null) {
            long startTime = mPlanBean.getPlanStartTime();
            long planE = DateUtil.getZeroStamp(System.currentTimeMillis())
                    - DateUtil.getZeroStamp(startTime);

            long heshiDay = planE / (1000 * 60 * 60 * 24);
            int studyPlanDay = mPlanBean.getPlanDays();


            // All three deltas come from the student bean, not the plan bean.
            float weightChangeX = NumUtil.getPreFloat(mNutritionistManagerBean.getWeightChange());
            float bfrChangeX = NumUtil.getPreFloat(mNutritionistManagerBean.getBfrChange());
            float muscleChangeX = NumUtil.getPreFloat(mNutritionistManagerBean.getMuscleChange());

            String weightChange = "";
            String bfrChange = "";
            String muscleChange = "";

            int intRed = ContextCompat.getColor(mContext, R.color.colorRedFont);
            int intGreen = ContextCompat.getColor(mContext, R.color.colorGreen2);

            // Zero and positive values get an explicit "+", while negatives already carry "-". A
            // rise in weight or body fat is red and a drop green, so -1.5 shows "-1.5" in green
            // and 0 shows "+0.0" in red.
            if (weightChangeX >= 0) {
                weightChange = "+" + weightChangeX;
                tv_plan_weight.setTextColor(intRed);
            } else {
                weightChange = "" + weightChangeX;
                tv_plan_weight.setTextColor(intGreen);
            }
            if (bfrChangeX >= 0) {
                bfrChange = "+" + bfrChangeX;
                tv_plan_bfr.setTextColor(intRed);
            } else {
                bfrChange = "" + bfrChangeX;
                tv_plan_bfr.setTextColor(intGreen);
            }
            // Muscle uses the opposite colors: a gain is green and a loss red.
            if (muscleChangeX >= 0) {
                muscleChange = "+" + muscleChangeX;
                tv_plan_rom.setTextColor(intGreen);
            } else {
                muscleChange = "" + muscleChangeX;
                tv_plan_rom.setTextColor(intRed);
            }


            tv_plan_progress.setText(percent + "");
            tv_plan_weight.setText(weightChange);
            // All three unit labels use the weight unit stored in SP, body fat included.
            tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_bfr.setText(bfrChange);
            tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
            tv_plan_rom.setText(muscleChange);
            tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));

            // The change panel is made visible only after every value in it is set.
            cons_plan_info.setVisibility(View.VISIBLE);

        }


        // Runs last, passing the finished plan, the student's nickname and avatar URL and the mode
        // string "done".
        fragment.setPlanBean(mPlanBean,
                mNutritionistManagerBean.getNick(),
                mNutritionistManagerBean.getHeadPicUrl(),
                "done");


    }

}
