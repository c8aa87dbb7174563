/*
 * Shows the nutritionist one student who has a plan: a profile header, plan progress, and four or
 * five tabs. onCreate decodes three JSON extras (study, planList, plan) and closes if either of
 * the first two is missing. It then builds the fragments, whose data is passed through
 * view_pager.post. Finally it calls refresh to draw the header and requestBodyStatus to load the
 * student's self-evaluation into the fourth tab. Broadcasts either open the plan-making screen,
 * whose result 1 closes this one, or copy edited plan fields from ManageNutritionistProgramUtil
 * into mPlanBean and redraw. The plan summary, edit icon and pager listener appear only while the
 * plan status is PLAN_STATUS_ING.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment1;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment2;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment3;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment4;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyHasPlanFragment5;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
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
 * A student with a nutritionist plan, seen by the nutritionist: header and five tabs (mirrors CoachMyStudyHasPlanActivity).
 */
public class NutritionistMyStudyHasPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private HeadPicView head_pic;
    /**
     * Header and plan summary text views, all filled by refresh from the two beans.
     */
    private TextView tv_nick, tv_age, tv_height, tv_target_type, tv_target_weight, tv_init_weight,
            tv_need_lose_weight, tv_plan_progress, tv_plan_progress_text, tv_plan_weight, tv_plan_weight_text,
            tv_plan_bfr, tv_plan_bfr_text, tv_plan_rom, tv_plan_rom_text;
    private ImageView iv_gender, iv_edit;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private ConstraintLayout cons_plan_info;
    private ImageView iv_early_warning;

    /**
     * The decoded intent extras. mPlanBean stays null when no "plan" extra is passed, and refresh
     * then hides the plan summary and the edit icon.
     */
    private NutritionistManagerBean mNutritionistManagerBean;
    private HttpNutritionistGetStudyPlanListBean mPlanList;
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    private NutritionistMyStudyHasPlanFragment1 mFragment1;
    private NutritionistMyStudyHasPlanFragment2 mFragment2;
    private NutritionistMyStudyHasPlanFragment3 mFragment3;
    private NutritionistMyStudyHasPlanFragment4 mFragment4;
    private NutritionistMyStudyHasPlanFragment5 mFragment5;
    /**
     * mFragments and mTitles are built with the same conditions in the same order, so the title at
     * index i labels the fragment at index i for the adapter.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Base right margin of the edit icon, 15 dp. onPageScrolled adds the swipe offset to it.
     */
    private float mDefaultEditMargin;

    /**
     * The student's self-evaluation parsed from the first body status record; it is handed to the
     * fourth tab.
     */
    private MeBodyStatusBean mStudyBodyStatusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_has_plan);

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

        String study = getIntent().getStringExtra("study");
        if (study != null) {
            mNutritionistManagerBean = new Gson().fromJson(study, NutritionistManagerBean.class);
        }
        if (mNutritionistManagerBean == null) {
            finish();
            return;
        }
        // The warning icon follows the student's warning flag from the intent bean.
        if (mNutritionistManagerBean.isWarningStudy()) {
            iv_early_warning.setVisibility(View.VISIBLE);
        } else {
            iv_early_warning.setVisibility(View.GONE);
        }
        String studyPlanList = getIntent().getStringExtra("planList");
        if (studyPlanList != null) {
            mPlanList = new Gson().fromJson(studyPlanList, HttpNutritionistGetStudyPlanListBean.class);
        }
        // The plan list is required, but the current plan is optional.
        if (mPlanList == null) {
            finish();
            return;
        }
        String studyPlan = getIntent().getStringExtra("plan");
        if (studyPlan != null) {
            mPlanBean = new Gson().fromJson(studyPlan, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class);
        }

        // Each setter runs through view_pager.post, so it is queued and runs only after onCreate
        // has returned and the adapter is in place. The lambdas read the fields when they run, not
        // when they are posted.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragment1 = new NutritionistMyStudyHasPlanFragment1();
                view_pager.post(() -> mFragment1.setPlanBean(mPlanBean, mNutritionistManagerBean.getNick(), mNutritionistManagerBean.getHeadPicUrl(), "ing"));

                mFragment2 = new NutritionistMyStudyHasPlanFragment2();
                view_pager.post(() -> {
                    long studyAccountId = mNutritionistManagerBean.getStudyId();
                    String nick = mNutritionistManagerBean.getNick();
                    String headPicUrl = mNutritionistManagerBean.getHeadPicUrl();
                    mFragment2.setStudyAccountId(studyAccountId, nick, headPicUrl);
                });

                mFragment3 = new NutritionistMyStudyHasPlanFragment3();
                view_pager.post(() -> mFragment3.setStudyAccountId(mNutritionistManagerBean.getStudyId()));

                // The fourth tab gets its data later from requestBodyStatus, not from a posted
                // setter.
                mFragment4 = new NutritionistMyStudyHasPlanFragment4();

                add(mFragment1);
                add(mFragment2);
                add(mFragment3);
                add(mFragment4);

                // The fifth tab is added only when the plan list has entries. mTitles checks the
                // same condition so the title count matches the fragment count.
                if (mPlanList != null) {
                    if (mPlanList.getData().getList().size() > 0) {
                        mFragment5 = new NutritionistMyStudyHasPlanFragment5();
                        view_pager.post(() -> mFragment5.setPlanList(mPlanList.getData().getList(), mNutritionistManagerBean));

                        add(mFragment5);
                    }
                }
            }
        };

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
        // A limit of 1000 keeps every page's fragment alive as the user swipes, so the data set
        // once on each fragment is not lost.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);

        mDefaultEditMargin = dp2px(15);
        // Used only while the plan is in progress. On page 0 the edit icon's right margin grows
        // with the swipe offset so the icon moves off with the page. For example, if 15 dp is 45
        // px, 200 px into the swipe gives a 245 px margin. From page 1 on, the icon is hidden.
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position > 0) {
                    iv_edit.setVisibility(View.GONE);
                } else {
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

        refresh();
        requestBodyStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // Plan editing is handled by the first tab's fragment.
                if (mFragment1 != null) {
                    mFragment1.editPlan();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the plan-making screen closes this screen as well.
        if (requestCode == CodeConfig.REQUEST_ADD_PLAN) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            // Opens the plan-making screen for this student, with REQUEST_ADD_PLAN so
            // onActivityResult can react to its result.
            case BroadcastConfig.PLAN_CONTINUE_SET:
                Intent intent_activity = new Intent(mContext, NutritionistMyStudyNoPlanMakePlanActivity.class);
                intent_activity.putExtra("studyId", mNutritionistManagerBean.getStudyId());
                startActivityForResult(intent_activity, CodeConfig.REQUEST_ADD_PLAN);
                break;
            case BroadcastConfig.EDIT_PLAN:
                // Copies days, title, introduction and image from the state held by
                // ManageNutritionistProgramUtil into mPlanBean, then redraws. This relies on
                // mPlanBean having been decoded from the "plan" extra.
                mPlanBean.setPlanDays(ManageNutritionistProgramUtil.getDay());
                mPlanBean.setPlanTitle(ManageNutritionistProgramUtil.getTitle());
                mPlanBean.setPlanIntroduction(ManageNutritionistProgramUtil.getContent());
                mPlanBean.setPlanImg(ManageNutritionistProgramUtil.getImgUrl());

                refresh();
                break;
        }
    }

    /**
     * Redraws the header from mNutritionistManagerBean and the plan area from mPlanBean. It can be
     * called again, because each call adds or removes the same listener instance.
     */
    private void refresh() {
        String sNick = mNutritionistManagerBean.getNick();
        if (sNick != null) {
            tv_nick.setText(TextUtil.deUnicode(sNick));
        }
        String sHeadPicUrl = mNutritionistManagerBean.getHeadPicUrl();
        if (sHeadPicUrl != null && !sHeadPicUrl.isEmpty()) {
            // The Glide signature is the last head picture refresh stamp from SP, so a new stamp
            // loads the image again instead of reusing the cached one.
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
        // A gender value that is neither female nor male leaves the icon as the layout set it.
        int gender = mNutritionistManagerBean.getGender();
        switch (gender) {
            case UserConfig.GENDER_FEMALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:
                iv_gender.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.student_gender_male_ic));
                break;
        }
        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mNutritionistManagerBean.getAge()));
        tv_height.setText(mNutritionistManagerBean.getHeight() + "cm");

        float fTargetWeight = mNutritionistManagerBean.getTargetWeight();
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(fTargetWeight, 1));

        // A target type of 0 is shown as losing weight.
        int selectType = mNutritionistManagerBean.getTargetType();
        if (selectType == 0) {
            selectType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
        }
        String targetType = getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(selectType);
        tv_target_type.setText(targetType);

        float fInitWeight = mNutritionistManagerBean.getWeight();//初始体重
        // An initial weight of 0 is treated as unknown, and both lines show "--".
        if (fInitWeight == 0) {
            String initWeight = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(initWeight);
            String needLoseWeight = getResources().getString(R.string.need_lose_weight) + "--";
            tv_need_lose_weight.setText(needLoseWeight);
        } else {
            String initWeight = getResources().getString(R.string.init_weight) + UnitUtil.getWeightUnitStr(fInitWeight, SP.getScaleDecimal());
            tv_init_weight.setText(initWeight);
            String needLoseWeight;
            // Sets the label from the direction and the text from the absolute gap. Initial 70 and
            // target 65 give "lose" 5; initial 60 and target 65 give "add" 5. Equal weights show
            // "add" with 0.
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
                    // Whole days between the start day's midnight and today's midnight, dividing
                    // by 86,400,000 ms. A plan that started at midnight two days ago gives 2. A
                    // start date in the future is clamped to 0.
                    int showPlanDayCount = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(planStartTime)) / (24 * 60 * 60 * 1000));
                    if (showPlanDayCount < 0) {
                        showPlanDayCount = 0;
                    }
                    int planDays = mPlanBean.getPlanDays();
                    float fWeightChange = NumUtil.getPreFloat(mNutritionistManagerBean.getWeightChange());
                    float fBfrChange = NumUtil.getPreFloat(mNutritionistManagerBean.getBfrChange());
                    float fMuscleChange = NumUtil.getPreFloat(mNutritionistManagerBean.getMuscleChange());
                    int increaseColor = ContextCompat.getColor(mContext, R.color.colorRedFont);
                    int decreaseColor = ContextCompat.getColor(mContext, R.color.colorGreen2);
                    String weightChange;
                    // A zero change counts as an increase and gets a plus sign. Weight and body
                    // fat are red when they rise and green when they fall; muscle uses the
                    // opposite colours.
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
                    // Only the day count is coloured. For "12/30" the span covers characters 0 to
                    // 2, which is "12".
                    spannableString.setSpan(foregroundColorSpan, 0, (showPlanDayCount + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    tv_plan_progress.setText(spannableString);
                    tv_plan_weight.setText(weightChange);
                    tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    tv_plan_bfr.setText(bfrChange);
                    tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    tv_plan_rom.setText(muscleChange);
                    tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
                    cons_plan_info.setVisibility(View.VISIBLE);
                    // The page listener is attached only while the plan is in progress; the other
                    // branches remove it so the edit icon stays hidden.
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

    /**
     * Loads the student's body status. If the first record has non-empty self-evaluation content,
     * that JSON is parsed and given to the fourth tab. An empty list or empty content passes null.
     * A failed request closes the screen.
     */
    private void requestBodyStatus() {
        new HttpUserUtil().postGetBodyStatus(mNutritionistManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T baseBean) {
                super.onSuccess(baseBean);
                HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) baseBean;
                if (bean.getData().getList().size() > 0) {
                    if (!bean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                        mStudyBodyStatusBean = new Gson().fromJson(bean.getData().getList().get(0).getSelfEvaluationContent(), MeBodyStatusBean.class);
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
                finish();
            }
        });
    }
}
