/*
 * Shows a student's coach-made plan on the home screen and drives its daily sign-ins.
 * refreshMyPlan fetches the student's plan list and chooses what the plan block shows: the running
 * plan, a plan waiting to start, a finished plan to evaluate, a remind-your-coach prompt, or
 * nothing. A running plan that has passed its last day is reported as done first. For the running
 * plan, requestMyPlanList caches the detail list and refreshMyPlanList renders the selected day;
 * it also keeps today's sign-in items in mTodayPlanSignInList whatever day is selected. planSignIn
 * marks one of those items, posts the whole day and reloads the details; both a row tap and the
 * public signIn* methods lead to it.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.AddCircumActivity;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachReleaseEvaActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyMyCoachPlanDetailActivity;
import com.callatro.aifit.pro.ui.adapter.main.HomePlanAdapter;
import com.callatro.aifit.pro.ui.bean.main.HomePlanBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.ui.fragment.main.MainHomeFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.PlanSelectView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// 学员-我的计划-计划
public class StudyCoachPlanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 86,400,000 ms. Day counts are found by dividing the gap between two local-midnight stamps by
     * this, and day stamps are stepped by adding multiples of it.
     */
    private final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;
    /**
     * Milliseconds that requestMyPlanList waits before it reloads or re-renders when called with
     * isDelayed true: after the first plan render and after a sign-in.
     */
    private int mPlanSignInStartDelay = 500;
    private ConstraintLayout cons_plan,
            cons_no_plan,
            cons_has_plan,
            cons_todo_plan,
            cons_done_plan,
            cons_rest_day,
            cons_has_plan_top;
    private TextView tv_plan_title_2,
            tv_plan_init,
            tv_plan_done,
            tv_plan_target,
            tv_plan_done_percent,
            tv_plan_target_type,
            tv_plan_target_change,
            tv_todo_to_start,
            tv_done_plan_remind,
            tv_done_plan_to_eva,
            tv_no_plan_remind,
            tv_plan_sub_title;
    private RecyclerView rv_plan;
    private HomePlanAdapter mPlanAdapter;
    private List<HomePlanBean> mHomePlanList;  // 计划签到列表
    private PlanSelectView plan_select_view;
    private OnPlanSignInListener mOnPlanSignInListener;
    private ConstraintLayout cons_page;

    /**
     * Set by refreshMyPlan to the first list entry with in-progress status, or null. The signIn*
     * methods return early while it is null.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mCurPlan;  // 当前进行中的计划
    /**
     * Local-midnight stamp of the day shown in the list. -1 tells refreshMyPlan to choose a
     * default day; it is reset to -1 only when the running plan's id changes, so a chosen day
     * survives later refreshes of the same plan.
     */
    private long mPlanStamp = -1L;  // 当前计划某天的时间戳
    /**
     * -1 means no running plan. The signIn* methods and the "plan done" button use it. Comparing
     * it with the newly fetched plan id decides whether the cached details are dropped.
     */
    private long mPlanId = -1L;  // 当前进行中的计划id
    /**
     * Cached detail list for mPlanId. requestMyPlanList only goes to the network while this is
     * null, so code that changes server data must null it first, as planSignIn does on success.
     */
    public HttpCoachGetStudyPlanDetailListBean mHttpCoachGetStudyPlanDetailListBean;  // 当前详情数据
    /**
     * Parsed and time-sorted items of the selected day. mHomePlanList is built from these in the
     * same order.
     */
    private List<HttpCoachPlanUtil.PlanSignIn> mPlanSignInList;  // 计划某天的签到数据
    /**
     * Today's items, sorted by planned time. Row positions and the indexes found by the signIn*
     * methods point into this list. It is replaced only when today's entry has punch content.
     */
    private List<HttpCoachPlanUtil.PlanSignIn> mTodayPlanSignInList;  // 今天的签到数据
    /**
     * Detail id of the selected day. Row taps pass it to planSignIn, which only acts while the
     * selected day is today.
     */
    private long mDetailId = -1L;  // 当前选中日期的计划详情id
    /**
     * Detail id of today's entry. The signIn* methods send it, so they do not depend on which day
     * the selector shows.
     */
    private long mTodayDetailId = -1L;  // 计划-今天的计划详情id
    /**
     * Id of the plan that this fragment last reported as finished. While it is not -1, the
     * coach-list path shows the evaluate panel instead of the no-plan panel. refreshDonePlanId
     * clears it.
     */
    private long mDonePlanId = -1L;  // 已完成的计划，用于展示评价感受按钮

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_coach_plan;
    }

    @Override
    protected void initView(View view) {
        cons_plan = view.findViewById(R.id.cons_plan);
        tv_plan_done = view.findViewById(R.id.tv_plan_done);
        tv_plan_init = view.findViewById(R.id.tv_plan_init);
        tv_plan_target = view.findViewById(R.id.tv_plan_target);
        tv_plan_target_type = view.findViewById(R.id.tv_plan_target_type);
        tv_plan_target_change = view.findViewById(R.id.tv_plan_target_change);
        tv_plan_title_2 = view.findViewById(R.id.tv_plan_title_2);
        tv_plan_done_percent = view.findViewById(R.id.tv_plan_done_percent);
        rv_plan = view.findViewById(R.id.rv_plan);
        cons_rest_day = view.findViewById(R.id.cons_rest_day);
        plan_select_view = view.findViewById(R.id.plan_select_view);
        cons_has_plan = view.findViewById(R.id.cons_has_plan);
        cons_todo_plan = view.findViewById(R.id.cons_todo_plan);
        cons_no_plan = view.findViewById(R.id.cons_no_plan);
        cons_done_plan = view.findViewById(R.id.cons_done_plan);
        tv_todo_to_start = view.findViewById(R.id.tv_todo_to_start);
        tv_done_plan_remind = view.findViewById(R.id.tv_done_plan_remind);
        tv_done_plan_to_eva = view.findViewById(R.id.tv_done_plan_to_eva);
        tv_no_plan_remind = view.findViewById(R.id.tv_no_plan_remind);
        cons_has_plan_top = view.findViewById(R.id.cons_has_plan_top);
        tv_plan_sub_title = view.findViewById(R.id.tv_plan_sub_title);
        cons_page = view.findViewById(R.id.cons_page);

        tv_done_plan_remind.setOnClickListener(this);
        tv_done_plan_to_eva.setOnClickListener(this);
        tv_no_plan_remind.setOnClickListener(this);
        tv_todo_to_start.setOnClickListener(this);
        tv_plan_done.setOnClickListener(this);
        cons_page.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both remind buttons share one action. sendRemindMakePlanMsg limits it to once per
        // calendar day.
        if (id == R.id.tv_done_plan_remind || id == R.id.tv_no_plan_remind) {
            sendRemindMakePlanMsg();
        } else if (id == R.id.tv_done_plan_to_eva) {
            // The coach id comes from the tag that the coach-list success path in refreshMyPlan
            // puts on tv_no_plan_remind; the done panel only becomes visible on that same path.
            long coachId = (long) tv_no_plan_remind.getTag();
            eva(coachId, mDonePlanId);
        } else if (id == R.id.tv_todo_to_start) {
            // The tag holds the waiting plan's id, set when the waiting panel is shown.
            long programId = (long) tv_todo_to_start.getTag();
            toStartPlan(programId);
        } else if (id == R.id.tv_plan_done) {
            // Opens the detail screen of the running plan through the same path as a waiting plan.
            toStartPlan(mPlanId);
        } else if (id == R.id.cons_page) {
            // Passes 1 to the parent fragment's changePlanPage when the page strip is tapped.
            MainHomeFragment mainHomeFragment = (MainHomeFragment) getParentFragment();
            if (mainHomeFragment != null) {
                mainHomeFragment.changePlanPage(1);
            }
        }
    }

    // 刷新计划
    public void refreshMyPlan() {
        // Responses can arrive after the fragment is detached, and the view and resource calls
        // below need it attached.
        if (!isAdded()) {
            return;
        }
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        HttpCoachPlanUtil util = new HttpCoachPlanUtil();
        // Step one: the student's plan list. Its success branch either renders a plan or calls
        // this listener's own onFail to fall back to the coach lookup.
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpCoachGetStudyPlanListBean httpCoachGetStudyPlanListBean = (HttpCoachGetStudyPlanListBean) t;
                // Reset before the scan so a stale plan is not kept. The first in-progress entry
                // stops the scan; a waiting entry is only a fallback, and among several the last
                // one seen wins.
                mCurPlan = null;
                HttpCoachGetStudyPlanListBean.DataBean.ListBean todoPlan = null;
                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean listBean : httpCoachGetStudyPlanListBean.getData().getList()) {
                    if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        mCurPlan = listBean;
                        break;
                    } else if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO) {
                        todoPlan = listBean;
                    }
                }

                // 更新底部计划数
                MainHomeFragment mainHomeFragment = (MainHomeFragment) getParentFragment();
                if (mainHomeFragment != null) {
                    // The parent is told about a running plan with count 1, or about a waiting
                    // plan with count 0. With neither, the coach-list path below reports instead.
                    if (mCurPlan != null) {
                        // 当前进行中的计划
                        mainHomeFragment.refreshPlanNum(true, true, 1, false, false, 0);
                    } else {
                        // 当前没有进行中的计划
                        if (todoPlan != null) {
                            mainHomeFragment.refreshPlanNum(true, true, 0, false, false, 0);
                        }
                    }
                }

                if (mCurPlan == null) {
                    if (todoPlan != null) {
                        // 有待开始
                        cons_plan.setVisibility(View.VISIBLE);
                        cons_no_plan.setVisibility(View.GONE);
                        cons_has_plan.setVisibility(View.GONE);
                        tv_plan_done.setVisibility(View.GONE);
                        cons_done_plan.setVisibility(View.GONE);
                        cons_todo_plan.setVisibility(View.VISIBLE);
                        // The start button reads this id back in onClick.
                        tv_todo_to_start.setTag(todoPlan.getId());
                    } else {
                        // 没有进行中的计划
                        // 无数据显示，自己没有进行中的计划，去找教练吧~
                        mPlanId = -1L;
                        onFail(t);
                    }
                } else {
                    // A different plan invalidates the cached details and the chosen day. The same
                    // plan keeps both, so the refresh keeps the user's place.
                    if (mPlanId != mCurPlan.getId()) {
                        mHttpCoachGetStudyPlanDetailListBean = null;
                        mPlanStamp = -1L;
                    }
                    mPlanId = mCurPlan.getId();

                    cons_plan.setVisibility(View.VISIBLE);
                    cons_has_plan.setVisibility(View.VISIBLE);
                    tv_plan_done.setVisibility(View.VISIBLE);
                    cons_no_plan.setVisibility(View.GONE);
                    cons_done_plan.setVisibility(View.GONE);
                    cons_todo_plan.setVisibility(View.GONE);
                    // Whole days between the local midnights of today and of the plan start time.
                    // For example, a start time on the 1st and a today of the 11th give 10. A
                    // start in the future gives a negative value, which is clamped to 0.
                    int passDays = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(mCurPlan.getPlanStartTime())) / ONE_DAY_MILLS);
                    if (passDays < 0) {
                        passDays = 0;
                    }
                    int planDays = mCurPlan.getPlanDays();
                    String passDaysStr = "" + passDays;
                    String planDaysStr = "" + planDays;
                    // The plan ends only after passDays exceeds planDays. With planDays 7, day 7
                    // still shows the running plan and day 8 reports it as done.
                    if (passDays > planDays) {
                        // A plan already reported as done is not reported again; the coach-list
                        // path then shows the evaluate panel.
                        if (mDonePlanId == mPlanId) {
                            onFail(t);
                            return;
                        }
                        // Recorded before the requests start. The refresh that follows the done
                        // request then lands in the coach-list path and shows the evaluate panel,
                        // and the check just above stops a second report.
                        mDonePlanId = mPlanId;
                        // 已结束
                        ScaleDataBean lastScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                        float curWeight, curFatWeight, curRomWeight;
                        if (lastScaleDataBean != null) {
                            curWeight = lastScaleDataBean.getWeight() - mCurPlan.getWeight();
                            curFatWeight = lastScaleDataBean.getFatWeight() - mCurPlan.getFatWeight();
                            curRomWeight = lastScaleDataBean.getRomWeight() - mCurPlan.getRomWeight();
                        } else {
                            curWeight = mCurPlan.getWeight();
                            curFatWeight = mCurPlan.getFatWeight();
                            curRomWeight = mCurPlan.getRomWeight();
                        }
                        HttpCoachPlanUtil coachPlanUtil = new HttpCoachPlanUtil();
                        // The detail list is needed to work out the overall completion value that
                        // goes with the done request.
                        coachPlanUtil.postGetStudyPlanDetailList(mCurPlan.getId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);

                                HttpCoachGetStudyPlanDetailListBean httpCoachGetStudyPlanDetailListBean = (HttpCoachGetStudyPlanDetailListBean) t;

                                int doneNum = 0;
                                int punchCardNum = 0;
                                for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean : httpCoachGetStudyPlanDetailListBean.getData().getList()) {
                                    // Type 1 marks a training day, as opposed to a rest day. Only
                                    // training days whose punch content parses to at least one
                                    // item are counted, and their day-level status values are
                                    // summed.
                                    if (listBean.getCoachPlanType() == 1) {
                                        List<HttpCoachPlanUtil.PlanSignIn> planSignInList;
                                        if (!TextUtils.isEmpty(listBean.getPunchCardContent())) {
                                            Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>(){}.getType();
                                            planSignInList = new Gson().fromJson(listBean.getPunchCardContent(), type);
                                            if (planSignInList.size() > 0) {
                                                doneNum += listBean.getPushCardStatus();
                                                punchCardNum++;
                                            }
                                        }
                                    }
                                }

                                String progress;
                                if (httpCoachGetStudyPlanDetailListBean.getData().getList().size() > 0) {
                                    // Average day status over the counted days. For example, day
                                    // statuses 100 and 50 give 150/2, which is 75. An empty detail
                                    // list sends "0".
                                    progress = "" + (int) NumUtil.getPreFloat(doneNum * 1.0f / punchCardNum);
                                } else {
                                    progress = "0";
                                }

                                HttpCoachPlanUtil coachPlanUtil = new HttpCoachPlanUtil();
                                // Both outcomes hide the block, forget the plan id and refresh.
                                // The refresh then finds no running plan and shows the done or
                                // no-plan panel.
                                coachPlanUtil.postDoneStudyPlan(mPlanId, curWeight, curFatWeight, curRomWeight, progress, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);

                                        MyLog.i("计划完成，刷新");
                                        cons_plan.setVisibility(View.GONE);
                                        mPlanId = -1L;
                                        refreshMyPlan();
                                    }

                                    @Override
                                    public <T> void onFail(T t) {
                                        // A null failure is ignored and leaves the block as it
                                        // was.
                                        if (t == null) {
                                            return;
                                        }
                                        MyLog.i("计划完成，刷新");
                                        cons_plan.setVisibility(View.GONE);
                                        mPlanId = -1L;
                                        refreshMyPlan();
                                    }
                                });
                            }

                            @Override
                            public <T> void onFail(T t) {
                                super.onFail(t);
                            }
                        });
                        return;
                    }

                    // The span below colours from index 0 up to and including the slash. For
                    // example, with passDays 3 and planDays 21 the text ends in "3/21" and only
                    // the trailing "21" keeps the view's own colour.
                    String doneText = getResources().getString(R.string.progress) + passDaysStr + "/";
                    String tempBraceDone = doneText + planDaysStr;

                    int start = tempBraceDone.indexOf(doneText);
                    int end = start + doneText.length();

                    SpannableString spannableString = new SpannableString(tempBraceDone);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhite));
                    spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // 计划
                    tv_plan_done.setText(spannableString);

                    // 当前
                    float currentNum = mCurPlan.getWeight() / 1000.0f;
                    String unitStr = UnitUtil.getWeightUnitStr(currentNum, SP.getScaleDecimal());
                    // When the formatted weight has a decimal point, the point and everything
                    // after it, including any unit text, is drawn at 16dp. The span starts one
                    // character before the fraction so that it takes in the dot.
                    if (unitStr.contains(".")) {
                        String end1 = unitStr.split("\\.")[1];
                        int start1 = unitStr.indexOf(end1);
                        int end2 = start1 + end1.length();
                        SpannableString spannableString1 = new SpannableString(unitStr);
                        spannableString1.setSpan(new AbsoluteSizeSpan(16, true), start1 - 1, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_plan_init.setText(spannableString1);
                    } else {
                        tv_plan_init.setText(unitStr);
                    }
                    // 目标
                    UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
                    if (userDetailBean != null) {
                        tv_plan_target.setVisibility(View.VISIBLE);
                        // The target weight goes through the same 1000 divisor and decimal-part
                        // styling as the starting weight above.
                        float lastNum = (float) userDetailBean.getTargetWeight() / 1000.0f;
                        String unitStr1 = UnitUtil.getWeightUnitStr(lastNum, SP.getScaleDecimal());
                        if (unitStr1.contains(".")) {
                            String end1 = unitStr1.split("\\.")[1];
                            int start1 = unitStr1.indexOf(end1);
                            int end2 = start1 + end1.length();
                            SpannableString spannableString1 = new SpannableString(unitStr1);
                            spannableString1.setSpan(new AbsoluteSizeSpan(16, true), start1 - 1, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_plan_target.setText(spannableString1);
                        } else {
                            tv_plan_target.setText(unitStr1);
                        }

                        // A missing or zero target type is treated as weight loss, for both the
                        // label and the colour rules.
                        int fitnessType = userDetailBean.getTargetType() == null ? 0 : userDetailBean.getTargetType();
                        if (fitnessType == 0) {
                            fitnessType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
                        }
                        tv_plan_target_type.setText(getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(fitnessType));

                        // Target minus starting weight. A positive value means the student must
                        // gain. For example, a target of 60 and a start of 65 give -5, so the
                        // "lose" text appears, red only for muscle-gain targets.
                        float change_weight = lastNum - currentNum;
                        // A required gain is shown in red only for weight-loss targets. A required
                        // loss is shown in red only for muscle-gain targets. Other target types
                        // stay black.
                        if (change_weight > 0) {
                            // 增重
                            tv_plan_target_change.setText(getResources().getString(R.string.weight_add) + UnitUtil.getWeightUnitStr(Math.abs(change_weight), 1));
                            switch (fitnessType) {
                                case EnumConfig.FITNESS_TARGET_PLASTICITY:
                                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                    break;
                                case EnumConfig.FITNESS_TARGET_LOSE_WEIGHT:
                                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                                    break;
                                case EnumConfig.FITNESS_TARGET_MUSCLE_GAIN:
                                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                    break;
                            }
                        } else if (change_weight < 0) {
                            // 减重
                            tv_plan_target_change.setText(getResources().getString(R.string.weight_lose) + UnitUtil.getWeightUnitStr(Math.abs(change_weight), 1));
                            switch (fitnessType) {
                                case EnumConfig.FITNESS_TARGET_PLASTICITY:
                                case EnumConfig.FITNESS_TARGET_LOSE_WEIGHT:
                                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                    break;
                                case EnumConfig.FITNESS_TARGET_MUSCLE_GAIN:
                                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                                    break;
                            }
                        } else {
                            tv_plan_target_change.setText(getResources().getString(R.string.weight_not_change));
                            tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                        }
                    } else {
                        // Without a user detail record, the target line is left as it was and only
                        // the change text is reset.
                        tv_plan_target_change.setText(getResources().getString(R.string.weight_not_change));
                        tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                    }

                    // 计划签到列表初始化
                    mHomePlanList = new ArrayList<>();
                    mPlanAdapter = new HomePlanAdapter(mContext, mHomePlanList);
                    rv_plan.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    // No item animator is set, so rows are not animated when the list is redrawn
                    // through notifyDataSetChanged.
                    rv_plan.setItemAnimator(null);
                    rv_plan.setAdapter(mPlanAdapter);
                    mPlanAdapter.setOnSelectListener(pos -> {
                        long currentZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                        // Rows can be tapped only while the selected day is today. Past and future
                        // days show their rows read-only.
                        if (mPlanStamp != currentZeroStamp) {
                            MyToast.s(getResources().getString(R.string.only_today_can_sign_in));
                            return;
                        }

                        if (mHomePlanList.get(pos).isCheck()) {
                            // 已签到
                            return;
                        }

                        int typeNo = mHomePlanList.get(pos).getTypeNo();
                        MyLog.i("typeNo：" + typeNo);
                        // Manual types are marked here at once. pos can be used as an index into
                        // mTodayPlanSignInList because, on today's page, both lists come from the
                        // same JSON sorted with the same comparator, and Collections.sort is
                        // stable for equal times.
                        if (EnumUtil.canManualSignIn(typeNo)) {
                            // 可以手动添加
                            mOnPlanSignInListener = isSuccess -> {
                                if (isSuccess) {
                                    // 签到成功，弹出完成弹窗
                                    String typeName = mHomePlanList.get(pos).getTypeName();
                                    // 当前时间
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                                    String time = sdf.format(new Date());
                                    int typeClass = mHomePlanList.get(pos).getTypeClass();
                                    DialogUtil.showQuestDoneDialog(mActivity, typeName, time, typeClass == EnumConfig.SIGN_IN_CLASS_SPORT, new DialogUtil.DialogListener() {
                                        @Override
                                        public void onDynamicRecord() {
                                            Intent intent = new Intent(mContext, AddDynamicActivity.class);
                                            intent.putExtra("time", mHomePlanList.get(pos).getTimeStr());
                                            intent.putExtra("title", mHomePlanList.get(pos).getTypeName());
                                            intent.putExtra("type", mHomePlanList.get(pos).getTypeNo());
                                            startActivity(intent);
                                        }
                                    });
                                }
                                mOnPlanSignInListener = null;
                            };
                            // The row's plan detail is sent with source type OTHER and source id
                            // 0, because no separate record backs a manual sign-in.
                            planSignIn(mPlanId, mDetailId, pos, EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER, 0L);
                        } else {
                            // Other types open the screen that creates the matching record. Scale
                            // and circumference screens get the actual time, other types the
                            // planned time. Marking those items goes through signInWeight,
                            // signInCircum or signInDynamic, not through this listener.
                            if (typeNo == EnumConfig.SIGN_IN_TYPE_SCALE) {
                                Intent intent = new Intent(mContext, ScaleWeighingActivity.class);
                                intent.putExtra("time", mHomePlanList.get(pos).getActuallyTimeStr());
                                startActivity(intent);
                            } else if (typeNo == EnumConfig.SIGN_IN_TYPE_CIRCUM) {
                                Intent intent = new Intent(mContext, AddCircumActivity.class);
                                intent.putExtra("time", mHomePlanList.get(pos).getActuallyTimeStr());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, AddDynamicActivity.class);
                                intent.putExtra("time", mHomePlanList.get(pos).getTimeStr());
                                intent.putExtra("title", mHomePlanList.get(pos).getTypeName());
                                intent.putExtra("type", mHomePlanList.get(pos).getTypeNo());
                                startActivity(intent);
                            }
                        }
                    });

                    int planTotalDays = mCurPlan.getPlanDays();
                    // The first plan day is the day after the stored start time. For example, a
                    // start time on the 1st puts day one on the 2nd.
                    long startMills = mCurPlan.getPlanStartTime() + ONE_DAY_MILLS;
                    // The default day is chosen only when none is kept: the day at startMills +
                    // planDays once that day has come, the first day before the plan starts,
                    // otherwise today. For example, 7 days from the 2nd give the 9th as that end
                    // day.
                    if (mPlanStamp == -1L) {
                        long currentTime = System.currentTimeMillis();
                        long currentZeroStamp = DateUtil.getZeroStamp(currentTime);
                        long endMills = startMills + planTotalDays * ONE_DAY_MILLS;
                        long endZeroStamp = DateUtil.getZeroStamp(endMills);
                        if (currentZeroStamp >= endZeroStamp) {
                            // 已结束，切到最后一天
                            mPlanStamp = DateUtil.getZeroStamp(endMills);
                        } else {
                            if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(startMills)) {
                                // 未开始，切到第一天
                                mPlanStamp = DateUtil.getZeroStamp(startMills);
                            } else {
                                // 进行中，切到今天
                                mPlanStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                            }
                        }
                    }

                    // The first render is delayed by mPlanSignInStartDelay.
                    requestMyPlanList(mPlanId, mPlanStamp, true);

                    // Posting to the view defers the selector setup until the view has been laid
                    // out. The selector's listener then re-renders the tapped day straight away,
                    // reusing the cached details.
                    plan_select_view.post(() -> {
                        plan_select_view.setCircle(planTotalDays, startMills);
                        plan_select_view.refresh();
                        plan_select_view.setOnSelectListener((index, stamp) -> {
                            mPlanStamp = stamp;
                            requestMyPlanList(mPlanId, mPlanStamp, false);
                        });
                    });
                }
            }

            @Override
            public <T> void onFail(T t) {
                if (t == null) {
                    return;
                }
                // 无数据显示，自己没有进行中的计划，去找教练吧~
                HttpCoachUtil coachUtil = new HttpCoachUtil();
                coachUtil.postGetMyCoachList(1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpCoachGetMyListBean httpCoachGetMyListBean = (HttpCoachGetMyListBean) t;
                        if (httpCoachGetMyListBean.getData().getList().size() > 0) {
                            // 有教练
                            cons_plan.setVisibility(View.VISIBLE);
                            cons_has_plan.setVisibility(View.GONE);
                            tv_plan_done.setVisibility(View.GONE);
                            cons_done_plan.setVisibility(View.GONE);

                            if (mDonePlanId != -1L) {
                                // 已完成的计划，显示评价感受按钮
                                cons_done_plan.setVisibility(View.VISIBLE);
                            } else {
                                // 无进行中的计划
                                cons_no_plan.setVisibility(View.VISIBLE);
                            }

                            // 计划提醒的教练id
                            tv_no_plan_remind.setTag(httpCoachGetMyListBean.getData().getList().get(0).getCoachId());

                            // 更新底部计划数
                            MainHomeFragment mainHomeFragment = (MainHomeFragment) getParentFragment();
                            if (mainHomeFragment != null) {
                                mainHomeFragment.refreshPlanNum(true, true, 0, false, false, 0);
                            }
                        } else {
                            onFail(t);
                        }
                    }

                    @Override
                    public <T> void onFail(T t) {
                        if (t != null) {
                            cons_plan.setVisibility(View.GONE);

                            // 关闭底部计划
                            // 更新底部计划数
                            MainHomeFragment mainHomeFragment = (MainHomeFragment) getParentFragment();
                            if (mainHomeFragment != null) {
                                mainHomeFragment.refreshPlanNum(true, false, 0, false, false, 0);
                            }
                        }
                    }
                });
            }
        });
    }

    // 拉取计划详细信息列表数据
    private void requestMyPlanList(long planId, long stamp, boolean isDelayed) {
        // With details cached, only the render runs, on the main-thread handler and after the
        // optional delay. Any visible loading dialog is closed first, because planSignIn leaves it
        // open until the reload finishes.
        if (mHttpCoachGetStudyPlanDetailListBean != null) {
            // 有数据，直接刷新
            mHandler.postDelayed(() -> {
                if (DialogUtil.isShowLoadingDialog()) {
                    mActivity.runOnUiThread(() -> {
                        DialogUtil.dismissAllDialog();
                    });
                }
                refreshMyPlanList(planId, stamp);
            }, isDelayed ? mPlanSignInStartDelay : 0);
            return;
        }
        // Without cache, the delayed task fetches the plan's details, stores them as the cache and
        // renders. On failure, open dialogs are closed and nothing is rendered.
        mHandler.postDelayed(() -> {
            // 获取计划详情，可签到
            HttpCoachPlanUtil coachPlanUtil = new HttpCoachPlanUtil();
            coachPlanUtil.postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    if (DialogUtil.isShowLoadingDialog()) {
                        DialogUtil.dismissAllDialog();
                    }
                    mHttpCoachGetStudyPlanDetailListBean = (HttpCoachGetStudyPlanDetailListBean) t;
                    refreshMyPlanList(planId, stamp);
                }

                @Override
                public <T> void onFail(T t) {
                    super.onFail(t);
                    DialogUtil.dismissAllDialog();
                }
            });
        }, isDelayed ? mPlanSignInStartDelay : 0);
    }

    // 刷新计划详细信息列表
    private void refreshMyPlanList(long planId, long stamp) {
        // The delayed or network callbacks may run after the hosting activity is finishing, and
        // the code below uses views and resources.
        if (mActivity == null || mActivity.isFinishing()) {
            // 已销毁
            return;
        }
        if (mHttpCoachGetStudyPlanDetailListBean == null) {
            return;
        }
        HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean selectListBean = null;
        SimpleDateFormat todaySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A single pass finds two things: the entry whose "yyyy-MM-dd" date equals the selected
        // stamp, and today's entry, which updates the sign-in target list. If several entries
        // share a date, the last one wins.
        for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean : mHttpCoachGetStudyPlanDetailListBean.getData().getList()) {
            if (listBean.getCoachPlanDate() != null) {
                if (listBean.getCoachPlanDate().equals(todaySdf.format(stamp))) {
                    selectListBean = listBean;
                }
                if (listBean.getCoachPlanDate().equals(todaySdf.format(System.currentTimeMillis()))) {
                    if (listBean.getPunchCardContent() != null) {
                        // 所有签到
                        Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>(){}.getType();
                        mTodayPlanSignInList = new Gson().fromJson(listBean.getPunchCardContent(), type);
                        // Sorted by planned "HH:mm" converted to minutes since midnight. For
                        // example, "07:30" becomes 450. Row positions and the indexes found by the
                        // signIn* methods depend on this order.
                        Collections.sort(mTodayPlanSignInList, (a, b) -> {  // 按签到时间排序
                            int a1 = Integer.parseInt(a.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(a.getPunchCardTime().split(":")[1]);
                            int b1 = Integer.parseInt(b.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(b.getPunchCardTime().split(":")[1]);
                            return Integer.compare(a1, b1);
                        });
                        mTodayDetailId = listBean.getId();
                    }
                }
            }
        }
        // The adapter holds this list object, so it is cleared and refilled in place rather than
        // replaced.
        mHomePlanList.clear();
        boolean haveSign = false;
        int progress = 0;
        int totalNum = 0;
        if (selectListBean != null) {
            mDetailId = selectListBean.getId();
            if (selectListBean.getCoachPlanType() == 1) {
                // 非休息日，即运动日
                rv_plan.setVisibility(View.VISIBLE);
                cons_rest_day.setVisibility(View.GONE);
                if (selectListBean.getPunchCardContent() != null) {
                    // 所有签到
                    Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>(){}.getType();
                    mPlanSignInList = new Gson().fromJson(selectListBean.getPunchCardContent(), type);
                    if (mPlanSignInList.size() > 0) {
                        haveSign = true;
                        totalNum = mPlanSignInList.size();

                        Collections.sort(mPlanSignInList, (a, b) -> {  // 按签到时间排序
                            int a1 = Integer.parseInt(a.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(a.getPunchCardTime().split(":")[1]);
                            int b1 = Integer.parseInt(b.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(b.getPunchCardTime().split(":")[1]);
                            return Integer.compare(a1, b1);
                        });

                        for (HttpCoachPlanUtil.PlanSignIn item : mPlanSignInList) {
                            String remarkStr = item.getPunchCardRemark();
                            String timeStr = item.getPunchCardTime();
                            String newTimeStr = item.getActualPunchCardTime();
                            // The displayed time is the actual sign-in time when there is one,
                            // otherwise the planned time. The planned time is passed along
                            // separately.
                            if (TextUtils.isEmpty(newTimeStr)) {
                                newTimeStr = timeStr;
                            }
                            // Any nonzero status counts as signed in. planSignIn sets 100.
                            boolean hasSignIn = item.getPushCardStatus() != 0;
                            int typeId = item.getPunchCardTypeId();
                            // A zero punch type id falls back to typeNo, which is also used to
                            // look up the display name.
                            if (typeId == 0) {
                                typeId = item.getTypeNo();
                            }
                            String typeName = EnumUtil.getSignInNameByType(typeId);

                            HomePlanBean planBean = new HomePlanBean(remarkStr, newTimeStr, timeStr, hasSignIn, typeId, typeName, item.getTypeClassification());
                            mHomePlanList.add(planBean);

                            if (item.getPushCardStatus() != 0) {
                                progress++;
                            }
                        }
                    }
                }
            }
        }
        // Rest days, days with no entry and days with an empty item list all show the rest panel.
        if (!haveSign) {
            rv_plan.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }
        mPlanAdapter.notifyDataSetChanged();

        long currentStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (totalNum != 0) {
            // With the selector at index 0 and tomorrow selected, the percent is blank. Later days
            // show "not performed". Past days and today show a rounded share: for example, 2 of 3
            // signed gives 67%.
            if (plan_select_view.getCurSelect() == 0 && stamp == currentStamp + ONE_DAY_MILLS) {
                // 选择为初始时，展示明天的数据
                tv_plan_done_percent.setText("");
            } else if (stamp > currentStamp) {
                // 日期在今天之后
                tv_plan_done_percent.setText(getResources().getString(R.string.not_performed_b));
            } else {
                if (progress == 0) {
                    // 无签到时显示0%
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), "0%"));
                } else {
                    String doneStr = Math.round(progress * 1.0f / totalNum * 100.0f) + "%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), doneStr));
                }
            }
        } else {
            tv_plan_done_percent.setText("");
        }

        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd", Locale.US);
        // The same tomorrow-at-index-0 case becomes the plan's start label, for example "03-05"
        // plus the start text. Otherwise the title is today's label or the "MM-dd" date.
        if (plan_select_view.getCurSelect() == 0 && stamp == currentStamp + ONE_DAY_MILLS) {
            // 选择为初始时，展示明天的数据
            tv_plan_title_2.setText(sdf1.format(stamp) + " " + mContext.getResources().getString(R.string.start_todo));
        } else {
            if (stamp == currentStamp) {
                tv_plan_title_2.setText(getResources().getString(R.string.today));
            } else {
                tv_plan_title_2.setText(sdf1.format(stamp));
            }
        }
    }

    // 签到
    private void planSignIn(long planId, long detailId, int pos, int sourceType, long sourceId) {
        // pos must index mTodayPlanSignInList. With no items for today, nothing is sent and the
        // one-shot callback is not invoked.
        if (mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) {
            return;
        }
        HttpCoachPlanUtil.PlanSignIn signInItem = mTodayPlanSignInList.get(pos);
        // The old status and actual time are kept so that a failed request can put the item back.
        int oldStatus = signInItem.getPushCardStatus();
        String oldActualTime = signInItem.getActualPunchCardTime();
        // The item is marked locally first, because the request carries the whole day list
        // together with the new completion percent.
        mTodayPlanSignInList.get(pos).setPushCardStatus(100);
        // 当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        String time = sdf.format(new Date());
        mTodayPlanSignInList.get(pos).setActualPunchCardTime(time);
        mTodayPlanSignInList.get(pos).setSourceType(sourceType);
        mTodayPlanSignInList.get(pos).setSourceId(sourceId);

        int totalNum = mTodayPlanSignInList.size();
        int progress = 0;
        for (HttpCoachPlanUtil.PlanSignIn item : mTodayPlanSignInList) {
            if (item.getPushCardStatus() != 0) {
                progress++;
            }
        }

        // Percent over all of today's items after this mark. For example, 1 of 4 gives 25.
        int percent = progress == 0 ? 0 : Math.round(progress * 1.0f / totalNum * 100.0f);

        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }

        HttpCoachPlanUtil coachPlanUtil = new HttpCoachPlanUtil();
        // On success, the cache is dropped so the delayed reload fetches fresh details; that
        // reload also closes the loading dialog. On failure, the dialog is closed, the item's
        // status and time are restored and the callback gets false.
        coachPlanUtil.postStudyPlanSignIn(planId, detailId, mTodayPlanSignInList, percent, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                mHttpCoachGetStudyPlanDetailListBean = null;  // 清除数据
                requestMyPlanList(planId, mPlanStamp, true);
                if (mOnPlanSignInListener != null) {
                    mOnPlanSignInListener.onPlanSignIn(true);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                signInItem.setPushCardStatus(oldStatus);
                signInItem.setActualPunchCardTime(oldActualTime);
                if (mOnPlanSignInListener != null) {
                    mOnPlanSignInListener.onPlanSignIn(false);
                }
            }
        });
    }

    // 计划模块-发送提醒制定计划
    private void sendRemindMakePlanMsg() {
        // Allowed once per local calendar day. The day is saved before the request is sent, so a
        // failed send still uses up that day's reminder.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = SP.getLastRemindCoach();
        if (date != null) {
            if (date.equals(sdf.format(System.currentTimeMillis()))) {
                MyToast.s(getResources().getString(R.string.today_already_remind_coach));
                return;
            }
            SP.setLastRemindCoach(sdf.format(System.currentTimeMillis()));
        } else {
            SP.setLastRemindCoach(sdf.format(System.currentTimeMillis()));
        }
        // The tag is set only when the coach list returned at least one coach. The first coach in
        // that list is the one reminded.
        long coachId = (long) tv_no_plan_remind.getTag();
        HttpSendRemindMakePlanBean httpSendRemindMakePlanBean = new HttpSendRemindMakePlanBean();
        httpSendRemindMakePlanBean.setStudentId(DBHelper.getUserHelper().getCurUser().getAccountId());
        httpSendRemindMakePlanBean.setStudentAccount(DBHelper.getUserHelper().getCurUser().getAccountNo());
        httpSendRemindMakePlanBean.setStudentName(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
        httpSendRemindMakePlanBean.setStudentHeadPic(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl());
        DialogUtil.showLoadingDialog(mActivity);
        HttpCoachUtil httpCoachUtil = new HttpCoachUtil();
        httpCoachUtil.postSendRemindNewStudyMsg(httpSendRemindMakePlanBean, coachId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });

        // A separate notice with a fixed text and no result handling is sent to the same coach
        // alongside the reminder request.
        String msg = "您的学员" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "请求制定新计划。赶紧去看一下吧。";
        HttpMsgUtil msgUtil = new HttpMsgUtil();
        msgUtil.postSendNotice(coachId, "学员消息", msg, new HttpOnResponseListener());
    }

    // 评价感受
    private void eva(long coachId, long planId) {
        Intent intent = new Intent(mContext, StudyCoachReleaseEvaActivity.class);
        intent.putExtra("coachId", coachId);
        intent.putExtra("planId", planId);
        startActivity(intent);
    }

    // 开始计划，跳转计划详情
    private void toStartPlan(long id) {
        DialogUtil.showLoadingDialog(mActivity);
        // 跳转计划详情
        HttpCoachPlanUtil util = new HttpCoachPlanUtil();
        // The plan list is fetched again so that the status and fields of plan id are current. If
        // the plan is missing, only the loading dialog is closed.
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpCoachGetStudyPlanListBean httpCoachGetStudyPlanListBean = (HttpCoachGetStudyPlanListBean) t;
                boolean hasDoingPlan = false;
                HttpCoachGetStudyPlanListBean.DataBean.ListBean cur = null;
                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean item : httpCoachGetStudyPlanListBean.getData().getList()) {
                    if (item.getId() == id) {
                        cur = item;
                    }
                    if (item.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        hasDoingPlan = true;
                    }
                }
                if (cur == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }
                // "already" is true when any plan is in progress, or when this plan is done or
                // evaluated.
                if (cur.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || cur.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                    hasDoingPlan = true;
                }

                // Builds the weight summary line shown on the detail screen. The starting weight
                // is the latest reading with body-fat data, or else the latest reading of any
                // kind.
                float doneNum = (float) DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight() / 1000.0f;
                String doneNumStr = UnitUtil.getWeightUnitStr(doneNum, 1);
                ScaleDataBean lastScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                ScaleDataBean lastNullScaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                String weight = "";
                if (lastNullScaleDataBean != null) {
                    int planDay = cur.getPlanDays();
                    float initNum;
                    if (lastScaleDataBean != null) {
                        initNum = (float) lastScaleDataBean.getWeight() / 1000.0f;
                    } else {
                        initNum = (float) lastNullScaleDataBean.getWeight() / 1000.0f;
                    }
                    String initNumStr = UnitUtil.getWeightUnitStr(initNum, SP.getScaleDecimal());
                    // After this, initNum holds start minus target. For example, 70 and 65 give 5,
                    // so the line says lose 5, and over a 20-day plan the daily amount is 5/20 =
                    // 0.25.
                    initNum -= doneNum;

                    String tempWeight = UnitUtil.getWeightUnitStr(Math.abs(initNum), SP.getScaleDecimal());
                    String tempDoneNum = UnitUtil.getWeightUnitStr(Math.abs(initNum / planDay), SP.getScaleDecimal());
                    if (initNum < 0) {
                        weight = "初始体重：" + initNumStr + "，目标" + doneNumStr + "，需要" + "增重" + tempWeight + "，每天增重约" + tempDoneNum;
                    } else {
                        weight = "初始体重：" + initNumStr + "，目标" + doneNumStr + "，需要" + "减重" + tempWeight + "，每天减重约" + tempDoneNum;
                    }
                } else {
                    weight = "初始体重：暂无，目标" + doneNumStr;
                }

                boolean finalHasDoingPlan = hasDoingPlan;
                String finalWeight = weight;
                Intent intent = new Intent(mContext, StudyMyCoachPlanDetailActivity.class);
                intent.putExtra("planStartTime", cur.getPlanStartTime());
                intent.putExtra("status", cur.getPlanStatus());
                intent.putExtra("weight", finalWeight);
                intent.putExtra("already", finalHasDoingPlan);

                // 清除缓存数据
                ManageCoachProgramUtil.clear();
                ManageCoachProgramUtil.setId(cur.getId());
                ManageCoachProgramUtil.setTitle(cur.getPlanTitle());
                ManageCoachProgramUtil.setImgUrl(cur.getPlanImg());
                ManageCoachProgramUtil.setContent(cur.getPlanIntroduction());
                ManageCoachProgramUtil.setDay(cur.getPlanDays());
                ManageCoachProgramUtil.setCreateTime(cur.getCreateTime());
                ManageCoachProgramUtil.setType(cur.getPlanType());
                // 获取计划详细
                new HttpCoachPlanUtil().postGetStudyPlanDetailList(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpCoachGetStudyPlanDetailListBean getStudyPlanDetailListBean = (HttpCoachGetStudyPlanDetailListBean) t;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                        List<CoachProgramDetailBean> list = new ArrayList<>();
                        // Each day becomes a detail bean numbered from 1 in list order, with its
                        // date and its sign-in items sorted by planned time.
                        for (int i = 0; i < getStudyPlanDetailListBean.getData().getList().size(); i++) {
                            HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean = getStudyPlanDetailListBean.getData().getList().get(i);
                            CoachProgramDetailBean bean = new CoachProgramDetailBean();
                            bean.setId(listBean.getId());
                            bean.setCardStatus(listBean.getPushCardStatus());
                            bean.setProgramId(listBean.getAccountCoachPlanMainId());
                            bean.setType(listBean.getCoachPlanType());
                            bean.setDateStr((i + 1) + "");
                            bean.setDateStr2(listBean.getCoachPlanDate());
                            if (listBean.getPunchCardContent() != null) {
                                // 所有签到
                                List<CoachProgramSignInBean> tempList = new ArrayList<>();
                                Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>(){}.getType();
                                List<HttpCoachPlanUtil.PlanSignIn> list1 = new Gson().fromJson(listBean.getPunchCardContent(), type);
                                for (HttpCoachPlanUtil.PlanSignIn item : list1) {
                                    CoachProgramSignInBean programSignInBean = new CoachProgramSignInBean();
                                    int typeNo = item.getPunchCardTypeId();
                                    // A zero punch type id falls back to typeNo, the same rule
                                    // that refreshMyPlanList uses.
                                    if (typeNo == 0) {
                                        typeNo = item.getTypeNo();
                                    }
                                    programSignInBean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                    programSignInBean.setTypeNo(typeNo);
                                    programSignInBean.setCardRemark(item.getPunchCardRemark());
                                    programSignInBean.setCardTime(item.getPunchCardTime());
                                    programSignInBean.setCardStatus(item.getPushCardStatus());
                                    programSignInBean.setSort(item.getPunchCardSort());
                                    programSignInBean.setDetailId(listBean.getId());
                                    programSignInBean.setProgramId(id);
                                    tempList.add(programSignInBean);
                                }
                                bean.setSignInList(tempList);
                                List<CoachProgramSignInBean> signInList = bean.getSignInList();
                                if (signInList != null) {
                                    Collections.sort(signInList, (a, b) -> {
                                        int a1 = Integer.parseInt(a.getCardTime().split(":")[0]) * 60 + Integer.parseInt(a.getCardTime().split(":")[1]);
                                        int b1 = Integer.parseInt(b.getCardTime().split(":")[0]) * 60 + Integer.parseInt(b.getCardTime().split(":")[1]);
                                        return Integer.compare(a1, b1);
                                    });
                                }
                            }
                            list.add(bean);
                        }
                        // The activity starts only after the detail list is stored. On failure,
                        // the dialog closes and no screen opens.
                        ManageCoachProgramUtil.setDetailList(list);
                        DialogUtil.dismissAllDialog();
                        startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    // 接收体重签到
    public void signInWeight(String timeStr, long id) {
        // Nothing is done unless a plan is running, today has items and the plan's first day has
        // come.
        if (mPlanId == -1 || mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            // 计划不存在
            return;
        }
        long startMills = mCurPlan.getPlanStartTime() + ONE_DAY_MILLS;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(startMills)) {
            // 未开始
            return;
        }

        // timeStr is parsed as "HH:mm" into minutes, and the closest unsigned scale item is
        // chosen. For example, a weigh-in at 08:30 with open items at 07:00 and 19:00 gives gaps
        // of 90 and 630, so 07:00 is picked. On equal gaps the earlier item wins.
        int hour = Integer.parseInt(timeStr.split(":")[0]);
        int minute = Integer.parseInt(timeStr.split(":")[1]);
        int time = hour * 60 + minute;
        int min = Integer.MAX_VALUE;
        int best = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpCoachPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int tempHour = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int tempMinute = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int tempTime = tempHour * 60 + tempMinute;
            // Here typeNo is checked first, with punchCardTypeId as the fallback, which is the
            // reverse of the order used in refreshMyPlanList.
            int typeNo = planSignIn.getTypeNo();
            if (typeNo == 0) {
                typeNo = planSignIn.getPunchCardTypeId();
            }
            // Only items with status 0 are candidates. If every scale item is done, nothing is
            // sent.
            if (typeNo == EnumConfig.SIGN_IN_TYPE_SCALE && planSignIn.getPushCardStatus() == 0) {
                int dis = time - tempTime;
                if (Math.abs(dis) < min) {
                    best = i;
                    min = Math.abs(dis);
                }
            }
        }
        if (best != -1) {
            // 找到时间最接近的未签到项
            planSignIn(mPlanId, mTodayDetailId, best, EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE, id);
        }
    }

    // 接收围度测量签到
    public void signInCircum(String timeStr, long id) {
        if (mPlanId == -1 || mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            // 计划不存在
            return;
        }
        long startMills = mCurPlan.getPlanStartTime() + ONE_DAY_MILLS;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(startMills)) {
            // 未开始
            return;
        }

        // Same nearest-time match as signInWeight, but over open circumference items. The
        // circumference source type and record id are sent.
        int hour = Integer.parseInt(timeStr.split(":")[0]);
        int minute = Integer.parseInt(timeStr.split(":")[1]);
        int time = hour * 60 + minute;
        int min = Integer.MAX_VALUE;
        int best = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpCoachPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int tempHour = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int tempMinute = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int tempTime = tempHour * 60 + tempMinute;
            int typeNo = planSignIn.getTypeNo();
            if (typeNo == 0) {
                typeNo = planSignIn.getPunchCardTypeId();
            }
            if (typeNo == EnumConfig.SIGN_IN_TYPE_CIRCUM && planSignIn.getPushCardStatus() == 0) {
                int dis = time - tempTime;
                if (Math.abs(dis) < min) {
                    best = i;
                    min = Math.abs(dis);
                }
            }
        }
        if (best != -1) {
            // 找到时间最接近的未签到项
            planSignIn(mPlanId, mTodayDetailId, best, EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM, id);
        }
    }

    // 新增计划同类签到
    public void signInDynamic(String timeStr, int type, long id) {
        if (mPlanId == -1 || mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) {
            return;
        }
        if (mCurPlan == null) {
            // 计划不存在
            return;
        }
        long startMills = mCurPlan.getPlanStartTime() + ONE_DAY_MILLS;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(startMills)) {
            // 未开始
            return;
        }
        // Dynamic sign-ins are also refused once today reaches the end stamp, which is the
        // selector's start plus its day count. The scale and circumference methods do not make
        // this check.
        int doingNum = plan_select_view.getCircle();
        long circleStartMills = plan_select_view.getStartMills();
        long endStamp = circleStartMills + ONE_DAY_MILLS * doingNum;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) >= DateUtil.getZeroStamp(endStamp)) {
            // 已结束
            return;
        }
        int hour = Integer.parseInt(timeStr.split(":")[0]);
        int minute = Integer.parseInt(timeStr.split(":")[1]);
        int time = hour * 60 + minute;
        int min = Integer.MAX_VALUE;
        int best = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpCoachPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int tempHour = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int tempMinute = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int tempTime = tempHour * 60 + tempMinute;
            int typeNo = planSignIn.getTypeNo();
            if (typeNo == 0) {
                typeNo = planSignIn.getPunchCardTypeId();
            }
            // Candidates must match the given type and have any status other than 100. This
            // differs from the status-0 test used for scale and circumference items.
            if (type == typeNo && planSignIn.getPushCardStatus() != 100) {
                int dis = time - tempTime;
                if (Math.abs(dis) < min) {
                    best = i;
                    min = Math.abs(dis);
                }
            }
        }
        if (best != -1) {
            // 找到时间最接近的未签到项
            planSignIn(mPlanId, mTodayDetailId, best, EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC, id);
        }
    }

    // 清除已评价的已完成计划并刷新
    public void refreshDonePlanId(long donePlanId) {
        // Only the matching id is cleared. -1 or another plan's id leaves it alone. The refresh
        // then shows the no-plan panel in place of the evaluate panel.
        if (donePlanId != -1 && donePlanId == mDonePlanId) {
            mDonePlanId = -1L;
        }
        refreshMyPlan();
    }

    // 更新计划数量，是否显示选择器
    public void refreshPlanNum(boolean isShowPlan, int planNum) {
        // The top padding of the plan content is 130dp when the page strip is shown and 80dp when
        // it is hidden.
        if (isShowPlan) {
            cons_page.setVisibility(View.VISIBLE);
            cons_has_plan.setPadding(0, dp2px(130), 0, 0);
        } else {
            cons_page.setVisibility(View.GONE);
            cons_has_plan.setPadding(0, dp2px(80), 0, 0);
        }
        // The subtitle appears only for two or more plans. The "%@" placeholder in the string is
        // replaced with the count; for example, 3 gives the text with "3" in it.
        if (planNum >= 2) {
            String planStr = getString(R.string.s_doing_plan);
            if (planStr.contains("%@")) {
                planStr = planStr.replace("%@", String.valueOf(planNum));
            }
            tv_plan_sub_title.setText(planStr);
            tv_plan_sub_title.setVisibility(View.VISIBLE);
        } else {
            tv_plan_sub_title.setVisibility(View.GONE);
        }
    }

    // 签到结果监听
    private interface OnPlanSignInListener {
        /**
         * Called with the result of the planSignIn request. The row-tap path in refreshMyPlan sets
         * it before calling planSignIn, and the callback clears it.
         */
        void onPlanSignIn(boolean isSuccess);
    }

}
