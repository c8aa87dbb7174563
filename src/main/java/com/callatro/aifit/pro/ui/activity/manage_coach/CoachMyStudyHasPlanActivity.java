/*
 * Shows a coach's view of one student who is on a plan. It has a header with the student's
 * profile, weight target, plan progress and body changes, and below it a tab strip paging through
 * four or five fragments. onCreate reads three JSON intent extras and closes the screen if the
 * student or the plan list is missing. It builds the fragments, hands them their data through
 * posted tasks, then calls refresh to fill the header and requestBodyStatus to load the student's
 * self-evaluation into the fourth fragment. Broadcasts either open plan creation or apply edited
 * plan fields and call refresh again.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment1;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment2;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment3;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment4;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment5;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen hosting the student's plan tabs. It also handles back and edit clicks and the plan
 * broadcasts delivered through BaseActivity.myBroadcastReceiver.
 */
public class CoachMyStudyHasPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_age, tv_height, tv_target_type, tv_target_weight, tv_init_weight,
            tv_need_lose_weight, tv_plan_progress, tv_plan_progress_text, tv_plan_weight, tv_plan_weight_text,
            tv_plan_bfr, tv_plan_bfr_text, tv_plan_rom, tv_plan_rom_text;
    private ImageView iv_gender, iv_edit;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private ConstraintLayout cons_plan_info;
    private ImageView iv_early_warning;

    /**
     * Student parsed from the "study" extra. refresh, requestBodyStatus, the fragment tasks and
     * the broadcast handler read it without null checks, so onCreate finishes before any of them
     * is reached when it is null.
     */
    private CoachManagerBean mCoachManagerBean;
    /**
     * Plan list parsed from the "planList" extra. Whether it has entries decides if the fifth tab
     * and its title exist.
     */
    private HttpCoachGetStudyPlanListBean mPlanList;
    /**
     * Current plan parsed from the optional "plan" extra. When absent it stays null, and refresh
     * then hides the plan panel and the edit button.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    private CoachMyStudyHasPlanFragment1 mFragment1;
    private CoachMyStudyHasPlanFragment2 mFragment2;
    private CoachMyStudyHasPlanFragment3 mFragment3;
    private CoachMyStudyHasPlanFragment4 mFragment4;
    private CoachMyStudyHasPlanFragment5 mFragment5;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    /**
     * Moves the edit button with the first page while the pager scrolls. refresh attaches it only
     * while the plan is in progress.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Base right margin of the edit button in pixels. The scroll offset is added on top of it.
     */
    private float mDefaultEditMargin;

    /**
     * Student's self-evaluation, parsed from the body status response and passed to the fourth
     * fragment.
     */
    private MeBodyStatusBean mStudyBodyStatusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_has_plan);

        iv_back = findViewById(R.id.iv_back);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        iv_gender = findViewById(R.id.iv_gender);
        tv_age = findViewById(R.id.tv_age);
        tv_height = findViewById(R.id.tv_height);
        tv_target_type = findViewById(R.id.tv_target_type);
        tv_target_weight = findViewById(R.id.tv_target_weight);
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
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        iv_edit = findViewById(R.id.iv_edit);
        cons_plan_info = findViewById(R.id.cons_plan_info);
        iv_early_warning = findViewById(R.id.iv_early_warning);
        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);

        // The extras must be parsed before the fragment list is built, because the posted tasks
        // below read these fields.
        String study = getIntent().getStringExtra("study");
        if (study != null) {
            mCoachManagerBean = new Gson().fromJson(study, CoachManagerBean.class);
        }
        if (mCoachManagerBean == null) {
            finish();
            return;
        }
        // The warning icon reflects the student's warning flag and is set once here; refresh does
        // not touch it.
        if (mCoachManagerBean.isWarningStudy()) {
            iv_early_warning.setVisibility(View.VISIBLE);
        } else {
            iv_early_warning.setVisibility(View.GONE);
        }
        String studyPlanList = getIntent().getStringExtra("planList");
        if (studyPlanList != null) {
            mPlanList = new Gson().fromJson(studyPlanList, HttpCoachGetStudyPlanListBean.class);
        }
        if (mPlanList == null) {
            finish();
            return;
        }
        String studyPlan = getIntent().getStringExtra("plan");
        if (studyPlan != null) {
            mPlanBean = new Gson().fromJson(studyPlan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class);
        }

        // Double-brace initialisation: this instance initialiser runs right here in onCreate. Each
        // setter is wrapped in view_pager.post, so it runs on the UI thread after onCreate
        // returns, once the fragments have been attached by the adapter.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragment1 = new CoachMyStudyHasPlanFragment1();
                // The first fragment gets the plan, which may be null, together with the student's
                // name, avatar and the fixed status string "ing".
                view_pager.post(() -> mFragment1.setPlanBean(mPlanBean, mCoachManagerBean.getNick(), mCoachManagerBean.getHeadPicUrl(), "ing"));

                mFragment2 = new CoachMyStudyHasPlanFragment2();
                view_pager.post(() -> {
                    long studyAccountId = mCoachManagerBean.getStudyId();
                    String nick = mCoachManagerBean.getNick();
                    String headPicUrl = mCoachManagerBean.getHeadPicUrl();
                    mFragment2.setStudyAccountId(studyAccountId, nick, headPicUrl);
                });

                mFragment3 = new CoachMyStudyHasPlanFragment3();
                view_pager.post(() -> mFragment3.setStudyAccountId(mCoachManagerBean.getStudyId()));

                mFragment4 = new CoachMyStudyHasPlanFragment4();

                add(mFragment1);
                add(mFragment2);
                add(mFragment3);
                add(mFragment4);

                // The fifth tab is added only when the plan list has entries. mTitles applies the
                // same test, so both lists always have the same length: four or five.
                if (mPlanList != null) {
                    if (mPlanList.getData().getList().size() > 0) {
                        mFragment5 = new CoachMyStudyHasPlanFragment5();
                        view_pager.post(() -> mFragment5.setPlanList(mPlanList.getData().getList(), mCoachManagerBean));

                        add(mFragment5);
                    }
                }
            }
        };

        // Titles must stay in the same order as mFragments, because the adapter pairs them by
        // index for the tab labels.
        mTitles = new ArrayList<String>() {
            {
                add(getResources().getString(R.string.tas_plan));
                add(getResources().getString(R.string.body_test_line));
                add(getResources().getString(R.string.body_circum_record));
                add(getResources().getString(R.string.body_readme));

                if (mPlanList != null) {
                    if (mPlanList.getData().getList().size() > 0) {
                        add(getResources().getString(R.string.end_plan));
                    }
                }
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // A limit far above the tab count keeps every page alive, so fragments are not destroyed
        // and reloaded when the user swipes.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);

        // Fifteen dp converted to pixels, the button's resting right margin.
        mDefaultEditMargin = dp2px(15);
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Once the pager is between later pages (position 1 or above), the edit button is
                // hidden. It belongs only to the first page.
                if (position > 0) {
                    iv_edit.setVisibility(View.GONE);
                } else {
                    // the edit button follows the first page while it scrolls away
                    int rightMargin = (int) mDefaultEditMargin + positionOffsetPixels;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_edit.getLayoutParams();
                    layoutParams.rightMargin = rightMargin;
                    iv_edit.setLayoutParams(layoutParams);

                    iv_edit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // refresh runs first because it decides whether the page listener and edit button are
        // active. The body status request then fills the fourth fragment asynchronously.
        refresh();
        requestBodyStatus();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Edit delegates to the first fragment, which holds the plan being
        // shown.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                if (mFragment1 != null) {
                    mFragment1.editPlan();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The make-plan screen is started from the PLAN_CONTINUE_SET broadcast. A result code of 1
        // from it closes this screen as well.
        if (requestCode == CodeConfig.REQUEST_ADD_PLAN) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.PLAN_CONTINUE_SET:
                Intent intent_activity = new Intent(mContext, CoachMyStudyNoPlanMakePlanActivity.class);
                intent_activity.putExtra("studyId", mCoachManagerBean.getStudyId());
                startActivityForResult(intent_activity, CodeConfig.REQUEST_ADD_PLAN);
                break;
            case BroadcastConfig.EDIT_PLAN:
                // Only the plan days feed back into refresh, through the progress text. Title,
                // introduction and image are stored on the bean without being shown by this class.
                mPlanBean.setPlanDays(ManageCoachProgramUtil.getDay());
                mPlanBean.setPlanTitle(ManageCoachProgramUtil.getTitle());
                mPlanBean.setPlanIntroduction(ManageCoachProgramUtil.getContent());
                mPlanBean.setPlanImg(ManageCoachProgramUtil.getImgUrl());

                refresh();
                break;
        }
    }

    /**
     * Rebuilds the header from mCoachManagerBean and mPlanBean. It can be called repeatedly: on
     * create and after each EDIT_PLAN broadcast.
     */
    private void refresh() {
        String sNick = mCoachManagerBean.getNick();
        if (sNick != null) {
            tv_nick.setText(TextUtil.deUnicode(sNick));
        }
        String sHeadPicUrl = mCoachManagerBean.getHeadPicUrl();
        if (sHeadPicUrl != null && !sHeadPicUrl.isEmpty()) {
            Glide.with(mContext)
                    .load(sHeadPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }
        int gender = mCoachManagerBean.getGender();
        // A gender value matching neither constant leaves the image view as the layout set it.
        switch (gender) {
            case UserConfig.GENDER_FEMALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                break;
        }
        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mCoachManagerBean.getAge()));
        tv_height.setText(mCoachManagerBean.getHeight() + "cm");

        float fTargetWeight = mCoachManagerBean.getTargetWeight();
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(fTargetWeight, 1));

        int selectType = mCoachManagerBean.getTargetType();
        // A target type of 0 is treated as weight loss for the label.
        if (selectType == 0) {
            selectType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
        }
        String targetType = getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(selectType);
        tv_target_type.setText(targetType);

        float fInitWeight = mCoachManagerBean.getWeight();//初始体重
        // An initial weight of 0 is treated as unknown, so both the initial weight and the
        // difference show "--".
        if (fInitWeight == 0) {
            String initWeight = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(initWeight);
            String needLoseWeight = getResources().getString(R.string.need_lose_weight) + "--";
            tv_need_lose_weight.setText(needLoseWeight);
        } else {
            String initWeight = getResources().getString(R.string.init_weight) + UnitUtil.getWeightUnitStr(fInitWeight, SP.getScaleDecimal());
            tv_init_weight.setText(initWeight);
            String needLoseWeight;
            // Example: initial 70 and target 65 show "need lose" 5; initial 60 and target 65 show
            // "need add" 5. Equal weights fall into the add branch with 0.
            if (fInitWeight > fTargetWeight) {
                needLoseWeight = getResources().getString(R.string.need_lose_weight) + UnitUtil.getWeightUnitStr(Math.abs(fInitWeight - fTargetWeight), SP.getScaleDecimal());
            } else {
                needLoseWeight = getResources().getString(R.string.need_add_weight) + UnitUtil.getWeightUnitStr(Math.abs(fInitWeight - fTargetWeight), SP.getScaleDecimal());
            }
            tv_need_lose_weight.setText(needLoseWeight);
        }

        if (mPlanBean != null) {
            int planStatus = mPlanBean.getPlanStatus();
            switch (planStatus) {
                case EnumConfig.PLAN_STATUS_ING://开始
                    long planStartTime = mPlanBean.getPlanStartTime();
                    // Whole days between the local midnights of today and the start day. Example:
                    // a plan started at 10:00 two days ago gives 2. A start date in the future
                    // gives a negative count, which is clamped to 0.
                    int showPlanDayCount = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(planStartTime)) / (24 * 60 * 60 * 1000));
                    if (showPlanDayCount < 0) {
                        showPlanDayCount = 0;
                    }
                    int planDays = mPlanBean.getPlanDays();
                    float fWeightChange = NumUtil.getPreFloat(mCoachManagerBean.getWeightChange());
                    float fBfrChange = NumUtil.getPreFloat(mCoachManagerBean.getBfrChange());
                    float fMuscleChange = NumUtil.getPreFloat(mCoachManagerBean.getMuscleChange());
                    int increaseColor = ContextCompat.getColor(mContext, R.color.colorRedFont);
                    int decreaseColor = ContextCompat.getColor(mContext, R.color.colorGreen2);
                    String weightChange;
                    // For weight and body fat, a rise, including exactly 0 shown as "+0.0", is red
                    // and a fall is green. Muscle below uses the opposite colours, so a gain is
                    // green.
                    if (fWeightChange >= 0) {
                        weightChange = "+" + fWeightChange;
                        tv_plan_weight.setTextColor(increaseColor);
                    } else {
                        weightChange = fWeightChange + "";
                        tv_plan_weight.setTextColor(decreaseColor);
                    }
                    String bfrChange;
                    if (fBfrChange >= 0) {
                        bfrChange = "+" + fBfrChange;
                        tv_plan_bfr.setTextColor(increaseColor);
                    } else {
                        bfrChange = fBfrChange + "";
                        tv_plan_bfr.setTextColor(decreaseColor);
                    }
                    String muscleChange;
                    if (fMuscleChange >= 0) {
                        muscleChange = "+" + fMuscleChange;
                        tv_plan_rom.setTextColor(decreaseColor);
                    } else {
                        muscleChange = fMuscleChange + "";
                        tv_plan_rom.setTextColor(increaseColor);
                    }
                    String progress = showPlanDayCount + "/" + planDays;
                    SpannableString spannableString = new SpannableString(progress);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGreen2));
                    // Only the day count is coloured. Example: "12/30" colours characters 0 to 2,
                    // which is "12".
                    spannableString.setSpan(foregroundColorSpan, 0, (showPlanDayCount + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    tv_plan_progress.setText(spannableString);
                    tv_plan_weight.setText(weightChange);
                    tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    tv_plan_bfr.setText(bfrChange);
                    tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    tv_plan_rom.setText(muscleChange);
                    tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    cons_plan_info.setVisibility(View.VISIBLE);
                    // The scroll listener and edit button are active only for a plan in progress.
                    // Every other state, and a missing plan, removes the listener and hides the
                    // button.
                    view_pager.addOnPageChangeListener(mOnPageChangeListener);
                    iv_edit.setVisibility(View.VISIBLE);
                    break;
                default:
                    cons_plan_info.setVisibility(View.GONE);
                    view_pager.removeOnPageChangeListener(mOnPageChangeListener);
                    iv_edit.setVisibility(View.GONE);
                    break;
            }
        } else {
            cons_plan_info.setVisibility(View.GONE);
            view_pager.removeOnPageChangeListener(mOnPageChangeListener);
            iv_edit.setVisibility(View.GONE);
        }
    }

    private void requestBodyStatus() {
        // Fetches the student's body status. The first list entry's self-evaluation JSON is parsed
        // for the fourth fragment. No entries or empty content passes null instead.
        new HttpUserUtil().postGetBodyStatus(mCoachManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T baseBean) {
                super.onSuccess(baseBean);
                HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) baseBean;
                if (bean.getData().getList().size() > 0) {
                    if (!bean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                        mStudyBodyStatusBean = new Gson().fromJson(bean.getData().getList().get(0).getSelfEvaluationContent(), MeBodyStatusBean.class);
                        // mFragment4 was created in onCreate, and the response arrives later on
                        // the listener, so the fragment already exists here.
                        mFragment4.setBodyStatus(mStudyBodyStatusBean);
                    } else {
                        mFragment4.setBodyStatus(null);
                    }
                } else {
                    mFragment4.setBodyStatus(null);
                }
            }

            @Override
            public <T> void onFail(T baseBean) {
                super.onFail(baseBean);
                // A failed request closes the whole screen rather than leaving the fourth tab
                // empty.
                finish();
            }
        });
    }
}
