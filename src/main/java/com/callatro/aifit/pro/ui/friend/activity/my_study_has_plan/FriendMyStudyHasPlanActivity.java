/*
 * Shows one student's profile, current-plan summary and a tabbed pager of detail fragments.
 * onCreate decodes three JSON intent extras with Gson: the coach–student relationship, the plan
 * list and the current plan. It closes the page if either of the first two is missing. It then
 * builds the fragments and titles, and calls refresh to fill the header and plan summary.
 * requestBodyStatus then fetches the student's self-evaluation for the fourth tab. The
 * relationship bean, current plan and fragment fields are shared by the click handler, the
 * broadcast handler and the network callback.
 */
package com.callatro.aifit.pro.ui.friend.activity.my_study_has_plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanMakePlanActivity;
import com.callatro.aifit.pro.ui.fragment.coach.FriendMyStudyHasPlanFragment1;
import com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan.FriendMyStudyHasPlanFragment2;
import com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan.FriendMyStudyHasPlanFragment3;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment4;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment5;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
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
 * 学员有计划页面
 */
public class FriendMyStudyHasPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回
     */
    private ImageView iv_back;
    /**
     * 编辑按钮
     */
    private ImageView iv_edit;
    /**
     * 头像
     */
    private HeadPicView head_pic;
    /**
     * 昵称
     */
    private TextView tv_nick;
    /**
     * 性别
     */
    private ImageView iv_gender;
    /**
     * 年龄
     */
    private TextView tv_age;
    /**
     * 身高
     */
    private TextView tv_height;
    /**
     * 目标类型
     */
    private TextView tv_target_type;
    /**
     * 目标体重
     */
    private TextView tv_target_weight;
    /**
     * 计划进度
     */
    private TextView tv_plan_progress;
    /**
     * 计划进度text
     */
    private TextView tv_plan_progress_text;
    /**
     * 初始体重
     */
    private TextView tv_init_weight;
    /**
     * 距目标任然需要减肥
     */
    private TextView tv_need_lose_weight;
    /**
     * 体重变化值
     */
    private TextView tv_plan_weight;
    /**
     * 体重文本
     */
    private TextView tv_plan_weight_text;
    /**
     * 脂肪率变化值
     */
    private TextView tv_plan_bfr;
    /**
     * 脂肪率文本
     */
    private TextView tv_plan_bfr_text;
    /**
     * 肌肉率变化值
     */
    private TextView tv_plan_rom;
    /**
     * 肌肉率文本
     */
    private TextView tv_plan_rom_text;
    /**
     * 切换tab表
     */
    private MyTabLayout tab_layout;
    /**
     * viewpager
     */
    private ViewPager view_pager;
    /**
     * 计划信息布局
     */
    private ConstraintLayout cons_plan_info;

    /**
     * 默认margin
     */
    private float mDefaultEditMargin;

    /**
     * viewpager的adapter
     */
    private BaseViewPagerAdapter mViewPagerAdapter;
    /**
     * 所有Fragment
     */
    private List<Fragment> mFragments;
    /**
     * Each fragment is also kept in its own field so later code can call it directly: the edit
     * button calls mFragment1 and the body-status response goes to mFragment4. mFragment5 stays
     * null unless the plan list has entries.
     */
    private FriendMyStudyHasPlanFragment1 mFragment1;
    private FriendMyStudyHasPlanFragment2 mFragment2;
    private FriendMyStudyHasPlanFragment3 mFragment3;
    private CoachMyStudyHasPlanFragment4 mFragment4;
    private CoachMyStudyHasPlanFragment5 mFragment5;
    /**
     * 所有Title
     */
    private List<String> mTitles;
    /**
     * 教练关系
     */
    private CoachManagerBean mMeCoachManagerBean;
    /**
     * 学员的计划列表
     */
    private HttpCoachGetStudyPlanListBean mPlanList;
    /**
     * 当前计划
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    /**
     * 教练端查看学员的学员身体状态
     */
    private MeBodyStatusBean mStudyBodyStatusBean;

    /**
     * sViewpager滚动监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_my_study_has_plan);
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

        //屏幕适配
        ConstraintLayout.LayoutParams params_back = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Pushes the back button down by the status bar height so it sits below the status bar.
        params_back.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params_back);

        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);

        //取出传递过来的学员信息
        String strCoachManager = getIntent().getStringExtra("study");
        // The "study" extra is required. If it is absent or Gson yields null, the page finishes
        // and returns before any fragment exists, so all later code can rely on
        // mMeCoachManagerBean being set.
        if (strCoachManager != null) {
            mMeCoachManagerBean = new Gson().fromJson(strCoachManager, CoachManagerBean.class);
        }

        if (mMeCoachManagerBean == null) {
            //传递的有问题，自动关闭界面
            finish();
            return;
        }

        // The "planList" extra is required in the same way; without it the page finishes here.
        String planList = getIntent().getStringExtra("planList");
        if (planList != null) {
            mPlanList = new Gson().fromJson(planList, HttpCoachGetStudyPlanListBean.class);
        }

        if (mPlanList == null) {
            //传递的有问题，自动关闭界面
            finish();
            return;
        }

        // The "plan" extra is optional. When it is missing, mPlanBean stays null and refresh hides
        // the plan summary and the edit button.
        String planStr = getIntent().getStringExtra("plan");
        if (planStr != null) {
            mPlanBean = new Gson().fromJson(planStr, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }

        //初始化数据
        mFragments = new ArrayList<Fragment>() {{
            mFragment1 = new FriendMyStudyHasPlanFragment1();
            // Passes the current plan, which may be null, plus the student's nick and head picture
            // URL to the first tab.
            view_pager.post(() -> mFragment1.setPlanBean(mPlanBean, mMeCoachManagerBean.getNick(), mMeCoachManagerBean.getHeadPicUrl(), "ing"));
            mFragment2 = new FriendMyStudyHasPlanFragment2();
            view_pager.post(() -> mFragment2.setStudyAccountId(mMeCoachManagerBean.getStudyId()));
            mFragment3 = new FriendMyStudyHasPlanFragment3();
            view_pager.post(() -> mFragment3.setStudyAccountId(mMeCoachManagerBean.getStudyId()));
            mFragment4 = new CoachMyStudyHasPlanFragment4();

            add(mFragment1);
            add(mFragment2);
            add(mFragment3);
            add(mFragment4);

            //如果是有结束的计划，创建Fragment5
            if (mPlanList != null && mPlanList.getData().getList().size() > 0) {
                mFragment5 = new CoachMyStudyHasPlanFragment5();
                view_pager.post(() -> mFragment5.setPlanList(mPlanList.getData().getList(), mMeCoachManagerBean));
                add(mFragment5);
            }
        }};
        mTitles = new ArrayList<String>() {{
            add(getResources().getString(R.string.tas_plan));
            add(getResources().getString(R.string.body_test_line));
            add(getResources().getString(R.string.body_circum_record));
            add(getResources().getString(R.string.body_readme));
            if (mPlanList != null && mPlanList.getData().getList().size() > 0) {
                add(getResources().getString(R.string.end_plan));
            }
        }};
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // With at most five pages, a limit of four keeps every page alive while switching tabs.
        view_pager.setOffscreenPageLimit(4);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);

        //初始化滑动值
        mDefaultEditMargin = dp2px(15);

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page. Past the first tab the edit button is
                // hidden. On the first tab its right margin grows with the drag so it slides away
                // with the page. For example, 15dp at density 3 is 45px, and a 200px offset gives
                // a 245px margin.
                if (position > 0) {
                    iv_edit.setVisibility(View.GONE);
                } else {
                    int right = (int) mDefaultEditMargin + positionOffsetPixels;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_edit.getLayoutParams();
                    layoutParams.rightMargin = right;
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

        // Must come after mOnPageChangeListener is created, because refresh attaches or detaches
        // that listener depending on the plan status.
        refresh();

        // Sent after the fragments exist, since the response handler passes its result to
        // mFragment4.
        requestBodyStatus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            //返回
            finish();
        } else if (id == R.id.iv_edit) {
            //编辑
            if (mFragment1 != null) {
                // Editing is delegated to the plan tab. The button is only visible when refresh
                // found an in-progress plan.
                mFragment1.editPlan();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the plan-making screen launched from the broadcast below returns result code 1,
        // this page closes as well.
        if (requestCode == CodeConfig.REQUEST_ADD_PLAN && resultCode == 1) {
            //制定计划
            finish();
        }
    }

    /**
     * 接收广播
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int flag) {
        // Flags other than these two are ignored.
        switch (flag) {
            case BroadcastConfig.EDIT_PLAN:
                //修改计划
                mPlanBean.setPlanDays(MeCoachProgramUtil.getDay());
                mPlanBean.setPlanTitle(MeCoachProgramUtil.getTitle());
                mPlanBean.setPlanIntroduction(MeCoachProgramUtil.getContent());
                mPlanBean.setPlanImg(MeCoachProgramUtil.getImgUrl());
                refresh();
                break;
            case BroadcastConfig.PLAN_CONTINUE_SET:
                //制定计划
                Intent intent1 = new Intent(mContext, CoachMyStudyNoPlanMakePlanActivity.class);
                // Launched for a result with REQUEST_ADD_PLAN so onActivityResult can close this
                // page once a plan is made.
                intent1.putExtra("studyId", mMeCoachManagerBean.getStudyId());
                startActivityForResult(intent1, CodeConfig.REQUEST_ADD_PLAN);
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void refresh() {
        //学员信息
        String nick = mMeCoachManagerBean.getNick();
        // A null nick leaves the previous text in place; otherwise it is passed through
        // TextUtil.deUnicode before display.
        if (nick != null) {
            tv_nick.setText(TextUtil.deUnicode(nick));
        }
        String headPicUrl = mMeCoachManagerBean.getHeadPicUrl();
        // A null or empty URL shows the bundled default avatar instead of loading anything.
        if (headPicUrl == null || headPicUrl.isEmpty()) {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            // The ObjectKey signature built from SP.getLastRefreshHeadPic() becomes part of
            // Glide's cache key. When that value changes, a fresh image is loaded instead of the
            // cached one.
            Glide.with(mContext)
                    .load(headPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }
        // A gender value matching neither constant leaves the icon unchanged.
        switch (mMeCoachManagerBean.getGender()) {
            case UserConfig.GENDER_FEMALE:
                iv_gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:
                iv_gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.student_gender_male_ic));
                break;
        }

        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mMeCoachManagerBean.getAge()));
        tv_height.setText(mMeCoachManagerBean.getHeight() + "cm");

        float targetWeight = mMeCoachManagerBean.getTargetWeight();
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(targetWeight, 1));

        int targetType = mMeCoachManagerBean.getTargetType();
        // A target type of 0 is shown as the lose-weight target.
        if (targetType == 0) {
            targetType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
        }
        tv_target_type.setText(getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(targetType));

        float weight = mMeCoachManagerBean.getWeight();

        // A weight of 0 is treated as no data, and both lines show "--".
        if (weight == 0) {
            String initWeight = getResources().getString(R.string.init_weight) + "--";
            tv_init_weight.setText(initWeight);

            String needWeight = getResources().getString(R.string.need_lose_weight) + "--";
            tv_need_lose_weight.setText(needWeight);
        } else {
            String initWeight = getResources().getString(R.string.init_weight) + UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
            tv_init_weight.setText(initWeight);

            String needWeight;
            // A weight above the target shows the amount to lose; otherwise it shows the amount to
            // gain. For example, 70 against a target of 65 shows 5 to lose, and 60 against 65
            // shows 5 to gain. Equal weights fall into the gain branch with 0.
            if (weight > targetWeight) {
                //减肥
                needWeight = getResources().getString(R.string.need_lose_weight) + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
            } else {
                //增肌
                needWeight = getResources().getString(R.string.need_add_weight) + UnitUtil.getWeightUnitStr(Math.abs(weight - targetWeight), SP.getScaleDecimal());
            }
            tv_need_lose_weight.setText(needWeight);
        }

        // With no plan, or a plan whose status is not PLAN_STATUS_ING, the summary, the scroll
        // listener and the edit button are all removed, and nothing below runs.
        if (mPlanBean == null || mPlanBean.getPlanStatus() != EnumConfig.PLAN_STATUS_ING) {
            cons_plan_info.setVisibility(View.GONE);
            //移除布局切换监听
            view_pager.removeOnPageChangeListener(mOnPageChangeListener);
            iv_edit.setVisibility(View.GONE);
            return;
        }

        long planStartTime = mPlanBean.getPlanStartTime();
        // Both timestamps pass through DateUtil.getZeroStamp, and the difference is divided by
        // 86,400,000 ms to get a day count. For example, a difference of 172,800,000 gives day 2.
        // A start time in the future would give a negative count, so it is clamped to 0.
        int currentDay = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(planStartTime)) / (1000 * 60 * 60 * 24));
        if (currentDay < 0) {
            currentDay = 0;
        }
        int day = mPlanBean.getPlanDays();

        // Each change value is passed through NumUtil.getPreFloat before being signed and
        // coloured.
        float weightChangeValue = NumUtil.getPreFloat(mMeCoachManagerBean.getWeightChange());
        float bfrChangeValue = NumUtil.getPreFloat(mMeCoachManagerBean.getBfrChange());
        float romChangeValue = NumUtil.getPreFloat(mMeCoachManagerBean.getMuscleChange());


        String weightChange;
        String bfrChange;
        String romChange;

        int redColor = mContext.getResources().getColor(R.color.colorRedFont);
        int greenColor = mContext.getResources().getColor(R.color.colorGreen2);

        // For weight and fat rate, a rise shows red and a fall shows green; muscle uses the
        // reverse colours below. Zero counts as a rise and shows with a "+".
        if (weightChangeValue >= 0) {
            weightChange = "+" + weightChangeValue;
            tv_plan_weight.setTextColor(redColor);
        } else {
            weightChange = weightChangeValue + "";
            tv_plan_weight.setTextColor(greenColor);
        }
        if (bfrChangeValue >= 0) {
            bfrChange = "+" + bfrChangeValue;
            tv_plan_bfr.setTextColor(redColor);
        } else {
            bfrChange = bfrChangeValue + "";
            tv_plan_bfr.setTextColor(greenColor);
        }
        if (romChangeValue >= 0) {
            romChange = "+" + romChangeValue;
            tv_plan_rom.setTextColor(greenColor);
        } else {
            romChange = romChangeValue + "";
            tv_plan_rom.setTextColor(redColor);
        }

        // Shows "current/total" with only the current-day digits coloured green. For example,
        // "12/30" spans characters 0 to 2.
        String strProgress = currentDay + "/" + day;

        SpannableString spannableString = new SpannableString(strProgress);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorGreen2));
        spannableString.setSpan(greenSpan, 0, (currentDay + "").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv_plan_progress.setText(spannableString);
        tv_plan_weight.setText(weightChange);
        // All three labels append the unit string from SP.getWeightUnit().
        tv_plan_weight_text.setText(getResources().getString(R.string.weight) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
        tv_plan_bfr.setText(bfrChange);
        tv_plan_bfr_text.setText(getResources().getString(R.string.bfr) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));
        tv_plan_rom.setText(romChange);
        tv_plan_rom_text.setText(getResources().getString(R.string.muscle) + "/" + TextUtil.getWeightUnitStr(SP.getWeightUnit()));

        // Reached only for an in-progress plan. It shows the summary and re-attaches the scroll
        // listener that moves the edit button.
        cons_plan_info.setVisibility(View.VISIBLE);
        view_pager.addOnPageChangeListener(mOnPageChangeListener);
        iv_edit.setVisibility(View.VISIBLE);
    }


    /**
     * 请求身体状态
     */
    private void requestBodyStatus() {
        HttpUserUtil httpUserUtil = new HttpUserUtil();
        // Asks for the student's body status by study id. The result fills the fourth tab, and a
        // failed request closes the page.
        httpUserUtil.postGetBodyStatus(mMeCoachManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) t;
                // Only the first list entry is used. Its selfEvaluationContent is itself JSON and
                // is decoded into MeBodyStatusBean.
                if (bean.getData().getList().size() > 0) {
                    if (!bean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                        mStudyBodyStatusBean = new Gson().fromJson(bean.getData().getList().get(0).getSelfEvaluationContent(), MeBodyStatusBean.class);
                        mFragment4.setBodyStatus(mStudyBodyStatusBean);
                    } else {
                        // Empty content and an empty list both give the fourth tab null.
                        mFragment4.setBodyStatus(null);
                    }
                } else {
                    mFragment4.setBodyStatus(null);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                finish();
            }
        });
    }
}
