/*
 * Shows one student's profile and plan progress from two JSON strings passed in the launching
 * intent ("study" and "plan"), and closes at once if either is absent. onCreate binds views,
 * decodes both beans, builds a four-page ViewPager, fills the header through refresh() and then
 * starts requestBodyStatus(). The first three pages receive the student id or plan through
 * runnables posted to the pager. The fourth page is filled only when the body-status HTTP response
 * arrives. Broadcasts either open the plan-making screen for this student or close this one.
 */
package com.callatro.aifit.pro.ui.friend.activity.my_study_has_plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanMakePlanActivity;
import com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan.FriendMyStudyHasPlanFragment1_2;
import com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan.FriendMyStudyHasPlanFragment2;
import com.callatro.aifit.pro.ui.friend.fragment.my_study_has_plan.FriendMyStudyHasPlanFragment3;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyHasPlanFragment4;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.ViewPagerPointView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen holding the student header and the paged detail fragments; it also reacts to plan-related
 * broadcasts routed through BaseActivity.myBroadcastReceiver.
 */
public class FriendMyStudyHasPlanActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick,tv_age,tv_height,tv_target_weight,tv_init_weight,tv_plan;
    private ImageView iv_gender;
    private ProgressBar progress;
    private ViewPager view_pager;
    private ViewPagerPointView view_pager_point_view;

    private List<Fragment> mFragments;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private FriendMyStudyHasPlanFragment1_2 mFragment1;
    private FriendMyStudyHasPlanFragment2 mFragment2;
    private FriendMyStudyHasPlanFragment3 mFragment3;
    private CoachMyStudyHasPlanFragment4 mFragment4;

    /**
     * Student decoded from the "study" extra; it is non-null after onCreate passes its checks, and
     * refresh, the posted setters and the request all rely on that.
     */
    private CoachManagerBean mMeCoachManagerBean;
    /**
     * Plan decoded from the "plan" extra; it supplies the start time and total days used in
     * refresh and is handed to the first page.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    /**
     * Last self-evaluation parsed from the body-status response; it stays null when the response
     * has no list entries or empty content.
     */
    private MeBodyStatusBean mStudyBodyStatusBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_my_study_has_plan_2);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        head_pic = (HeadPicView) findViewById(R.id.head_pic);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_target_weight = (TextView) findViewById(R.id.tv_target_weight);
        tv_init_weight = (TextView) findViewById(R.id.tv_init_weight);
        progress = (ProgressBar) findViewById(R.id.progress);
        tv_plan = (TextView) findViewById(R.id.tv_plan);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager_point_view = (ViewPagerPointView) findViewById(R.id.view_pager_point_view);

        //返回按钮下移状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // The cast requires iv_back's parent in the layout to be a ConstraintLayout; another
        // parent type would throw here.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        tv_nick.setOnClickListener(this);

        //接收传入的值
        String strStudy = getIntent().getStringExtra("study");
        // Gson is only called on a present extra; a malformed string would throw from fromJson
        // rather than reach the finish() below.
        if (strStudy != null) {
            mMeCoachManagerBean = new Gson().fromJson(strStudy, CoachManagerBean.class);
        }
        if (mMeCoachManagerBean == null) {
            // Returning right after finish() matters, because every later step dereferences
            // mMeCoachManagerBean.
            finish();
            return;
        }

        String strPlan = getIntent().getStringExtra("plan");
        if (strPlan != null) {
            mPlanBean = new Gson().fromJson(strPlan, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            // Same guard for the plan: refresh() reads its start time and day count without null
            // checks.
            finish();
            return;
        }

        //初始化Fragment
        mFragments = new ArrayList<Fragment>() {
            {
                mFragment1 = new FriendMyStudyHasPlanFragment1_2();
                view_pager.post(() -> {
                    mFragment1.setPlanBean(mPlanBean, mMeCoachManagerBean.getStudyId(),
                            mMeCoachManagerBean.getNick(), mMeCoachManagerBean.getHeadPicUrl());
                });
                mFragment2 = new FriendMyStudyHasPlanFragment2();
                view_pager.post(() -> {
                    mFragment2.setStudyAccountId(mMeCoachManagerBean.getStudyId());
                });
                mFragment3 = new FriendMyStudyHasPlanFragment3();
                view_pager.post(() -> {
                    mFragment3.setStudyAccountId(mMeCoachManagerBean.getStudyId());
                });
                // No data is given to this page here; requestBodyStatus later calls setBodyStatus
                // on it with a bean or null.
                mFragment4 = new CoachMyStudyHasPlanFragment4();
                add(mFragment1);
                add(mFragment2);
                add(mFragment3);
                add(mFragment4);
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments);
        // With four pages, a limit of 4 keeps every page alive while swiping. mFragment4 can
        // therefore be updated whenever the response lands, whichever page is visible.
        view_pager.setOffscreenPageLimit(4);
        view_pager.setAdapter(mViewPagerAdapter);

        // The first colour is for inactive dots and the second for the current page. The dot view
        // is bound to the pager only after its adapter is set.
        view_pager_point_view.setColor(getResources().getColor(R.color.colorTransBg),
                getResources().getColor(R.color.colorPurpleFont));
        view_pager_point_view.setViewPager(view_pager);
        view_pager_point_view.refresh();

        // Runs synchronously, filling the header from the already-decoded beans, before the
        // network call starts.
        refresh();

        requestBodyStatus();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other registered view falls through with no effect.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadcastId) {
        super.myBroadcastReceiver(context, intent, broadcastId);
        switch (broadcastId) {
            case BroadcastConfig.PLAN_CONTINUE_SET:

                Intent intent1 = new Intent(mContext, CoachMyStudyNoPlanMakePlanActivity.class);
                // Passes only the student id to the plan-making screen, using the request code
                // REQUEST_ADD_PLAN.
                intent1.putExtra("studyId", mMeCoachManagerBean.getStudyId());
                startActivityForResult(intent1, CodeConfig.REQUEST_ADD_PLAN);

                break;

            case BroadcastConfig.PLAN_MAKE_LATER:
                finish();
                break;
        }
    }

    /**
     * Fills every header view from the two beans and builds the coloured spans for the
     * initial-weight line and the plan summary line. Both beans must be non-null when it is
     * called.
     */
    private void refresh() {
        String nick = mMeCoachManagerBean.getNick();
        if (nick != null) {
            tv_nick.setText(TextUtil.deUnicode(nick));
        }
        String headPicUrl = mMeCoachManagerBean.getHeadPicUrl();
        // A null or empty URL takes the default-avatar branch. Otherwise Glide delivers the
        // drawable asynchronously to head_pic. The signature is the stored last-refresh time, so
        // the cached image is reused until that value changes.
        if (headPicUrl != null && !headPicUrl.isEmpty()) {
            //显示用户头像
            Glide.with(mContext)
                    .load(headPicUrl)
                    //以最后刷新头像的时间作为签名，强制刷新
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }else {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        }

        int gender = mMeCoachManagerBean.getGender();
        // Gender values other than the two constants leave iv_gender with whatever drawable the
        // layout gave it.
        switch (gender){
            case UserConfig.GENDER_FEMALE:
                iv_gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.student_gender_frmale_ic));
                break;
            case UserConfig.GENDER_MALE:
                iv_gender.setImageDrawable(mContext.getResources().getDrawable(R.drawable.student_gender_male_ic));
                break;
        }

        tv_age.setText(String.format(mContext.getResources().getString(R.string.d_age), mMeCoachManagerBean.getAge()));
        tv_height.setText(mMeCoachManagerBean.getHeight()+"cm");

        float fTargetW = mMeCoachManagerBean.getTargetWeight();
        // Target weight is always shown with 1 decimal. The start weight and its difference below
        // use the user's scale-decimal setting.
        tv_target_weight.setText(UnitUtil.getWeightUnitStr(fTargetW, 1));

        float fStartW = mMeCoachManagerBean.getWeight();
        // A start weight of exactly 0 means no start weight is known. The line then reads label
        // plus "--", with only "--" coloured, and the progress bar is left untouched.
        if (fStartW == 0) {
            String init_weight_m = getResources().getString(R.string.init_weight_m)+"--";
            int start = init_weight_m.indexOf("--");
            int end = start + "--".length();
            SpannableString spannableString = new SpannableString(init_weight_m);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlackFont)),
                    start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_init_weight.setText(spannableString);

        } else {
            String initWeight = UnitUtil.getWeightUnitStr(fStartW, SP.getScaleDecimal());
            String needWeight;
            // Equal weights fall to the "add" branch with a difference of 0. Example: start 70,
            // target 65 takes the lose branch with a difference of 5.
            if (fStartW > fTargetW) {
                needWeight = "（"+getResources().getString(R.string.need_lose_weight)+
                        UnitUtil.getWeightUnitStr(Math.abs(fStartW-fTargetW), SP.getScaleDecimal())
                        +"）";
            } else {
                needWeight = "（"+getResources().getString(R.string.need_add_weight)+
                        UnitUtil.getWeightUnitStr(Math.abs(fStartW-fTargetW), SP.getScaleDecimal())
                        +"）";
            }
            String init_weight = getResources().getString(R.string.init_weight_m)
                    + initWeight + needWeight;
            // Span bounds come from indexOf on the assembled text, so the black span covers the
            // first occurrence of the formatted start weight. The purple span covers the bracketed
            // difference.
            int s1 = init_weight.indexOf(initWeight);
            int e1 = s1 + initWeight.length();
            int s2 = init_weight.indexOf(needWeight);
            int e2 = s2 + needWeight.length();
            SpannableString spannableString = new SpannableString(init_weight);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlackFont)),
                    s1, e1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPurpleFont)),
                    s2, e2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_init_weight.setText(spannableString);

            // Weights are scaled by 1000 so the int bar keeps three decimals. Example: start 70.5
            // and target 65.2 give max 70500 and progress 65200, so the bar shows target as a
            // share of start.
            progress.setMax((int) (fStartW*1000));
            progress.setProgress((int) (fTargetW*1000));
        }


        //计算计划已完成时间
        long startTime = mPlanBean.getPlanStartTime();
        //（今日零点 - 开始日次日零点）/ 一天，向下取整
        int planDone = (int)(((DateUtil.getZeroStamp(System.currentTimeMillis()) -
                (DateUtil.getZeroStamp(startTime)+24*3600*1000))/(24*3600*1000)));
        if (planDone < 0) {
            planDone = 0;
        }
        //计划总时间
        int planDays = mPlanBean.getPlanDays();
        //体重、体脂、肌肉量变化
        float weightChange = NumUtil.getPreFloat(mMeCoachManagerBean.getWeightChange());
        float bfrChange = NumUtil.getPreFloat(mMeCoachManagerBean.getBfrChange());
        float muscleChange = NumUtil.getPreFloat(mMeCoachManagerBean.getMuscleChange());
        // Non-negative changes get an explicit "+" and negative ones get no added prefix. Weight
        // uses the user's decimal setting, while fat-rate and muscle use 1 decimal.
        String weightStr = weightChange < 0 ? "" : "+";
        weightStr += UnitUtil.getWeightUnitStr(weightChange, SP.getScaleDecimal());
        String bfrStr = bfrChange < 0 ? "" : "+";
        bfrStr += UnitUtil.getWeightUnitStr(bfrChange, 1);
        String muscleStr = muscleChange < 0 ? "" : "+";
        muscleStr += UnitUtil.getWeightUnitStr(muscleChange, 1);

        String plan = String.format(getResources().getString(R.string.plan_done_state),
                planDone, planDays, weightStr, bfrStr, muscleStr);
        // Each search starts where the previous match ended. If bfrStr and muscleStr have
        // identical text, the muscle span still lands on the third value rather than reusing the
        // second.
        int sw = plan.indexOf(weightStr);
        int ew = sw + weightStr.length();
        int sb = plan.indexOf(bfrStr, ew);
        int eb = sb + bfrStr.length();
        int sm = plan.indexOf(muscleStr, eb);
        int em = sm + muscleStr.length();

        SpannableString spannableString = new SpannableString(plan);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorScaleEvaNormal)),
                sw, ew, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorScaleEvaNormal)),
                sb, eb, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorScaleEvaNormal)),
                sm, em, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_plan.setText(spannableString);

    }

    //获取学员体态评估
    private void requestBodyStatus() {
        // Only the first list entry of the response is considered. Non-empty selfEvaluationContent
        // is parsed as MeBodyStatusBean JSON. An empty list or empty content passes null to the
        // fourth page, so it can show the not-evaluated state.
        new HttpUserUtil().postGetBodyStatus(mMeCoachManagerBean.getStudyId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetBodyStatusBean httpGetBodyStatusBean = (HttpGetBodyStatusBean) response;
                if (httpGetBodyStatusBean.getData().getList().size() > 0) {
                    //判断是否已经被评估过
                    if (!httpGetBodyStatusBean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                        mStudyBodyStatusBean = new Gson().fromJson(httpGetBodyStatusBean.getData().getList().get(0).getSelfEvaluationContent(), MeBodyStatusBean.class);
                        mFragment4.setBodyStatus(mStudyBodyStatusBean);
                    } else {
                        mFragment4.setBodyStatus(null);
                    }
                } else {
                    mFragment4.setBodyStatus(null);
                }
            }

            @Override
            public <T> void onFail(T arg) {
                super.onFail(arg);
                // A failed body-status request closes the whole screen, not only the fourth page.
                finish();
            }
        });
    }

}
