/*
 * Shows the student's nutritionist plan card on the home screen and handles day-by-day check-ins
 * for it. refreshMyPlan fetches the plan list and decides between a running plan, a plan not yet
 * started, a finished plan still awaiting evaluation, or no plan, and shows the matching layout
 * group. For a running plan, the whole per-day detail list is fetched once and cached in
 * mHttpNutritionistGetStudyPlanDetailListBean, and refreshMyPlanList redraws the chosen day from
 * that cache when the date picker changes. A check-in comes either from tapping a row or from
 * signInWeight, signInCircum or signInDynamic, which receive a time and a record id from outside.
 * Each one edits today's parsed list in place, posts the whole list, then drops the cache and
 * reloads. When the elapsed day count passes the plan length, the plan is reported as finished
 * with weight deltas and a completion percentage, and the card rebuilds itself.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.main.AddCircumActivity;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyMyNutritionistPlanDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistReleaseEvaActivity;
import com.callatro.aifit.pro.ui.adapter.main.HomePlanAdapter;
import com.callatro.aifit.pro.ui.bean.main.HomePlanBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.ui.fragment.main.MainHomeFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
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

/**
 * @Description 我的营养师计划（学员专用）界面
 */
public class StudyNutritionistPlanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page indicator above the plan content. refreshPlanNum shows or hides it, and a tap on it
     * asks the parent MainHomeFragment to switch to plan page 0.
     */
    private ConstraintLayout cons_page;
    private ConstraintLayout cons_plan;
    private TextView tv_plan_done;
    private TextView tv_plan_init;
    private TextView tv_plan_target;
    private TextView tv_plan_target_type;
    private TextView tv_plan_target_change;
    private TextView tv_plan_title_2;
    private TextView tv_plan_done_percent;
    private TextView tv_plan_sub_title;
    private RecyclerView rv_plan;

    private ConstraintLayout cons_rest_day;//休息日

    private PlanSelectView plan_select_view;//日期选择

    private ConstraintLayout cons_has_plan_top;
    private ConstraintLayout cons_has_plan;
    private ConstraintLayout cons_todo_plan;
    private ConstraintLayout cons_no_plan;
    private ConstraintLayout cons_done_plan;

    /**
     * Its view tag holds the id of the not-yet-started plan and is set in refreshMyPlan. onClick
     * reads it back as a long.
     */
    private TextView tv_todo_to_start;
    private TextView tv_done_plan_remind;
    private TextView tv_done_plan_to_eva;
    /**
     * Its view tag holds the first linked nutritionist's id. The nutritionist lookup in
     * refreshMyPlan's failure path is the only place it is assigned, and both the remind button
     * and the evaluation button read it.
     */
    private TextView tv_no_plan_remind;

    /**
     * The adapter and its backing list are rebuilt on every successful refreshMyPlan.
     * refreshMyPlanList clears and refills that same list instance, so the row-tap listener always
     * sees the current rows.
     */
    private HomePlanAdapter mPlanAdapter;
    private List<HomePlanBean> mHomePlanList;
    /**
     * Cached detail list for the running plan, one entry per plan day. Null means the next
     * requestMyPlanList call fetches it from the server; a non-null value is redrawn straight
     * away. It is set back to null when the plan changes and after each successful check-in.
     */
    public HttpNutritionistGetStudyPlanDetailListBean mHttpNutritionistGetStudyPlanDetailListBean;
    /**
     * Parsed and time-sorted list for the date currently selected in the picker. The visible rows
     * are built from it in the same order.
     */
    private List<HttpNutritionistPlanUtil.PlanSignIn> mPlanSignInList;//计划当天打卡列表
    /**
     * planSignIn indexes this list by row position. That position lines up with the visible rows
     * only when the selected date is today, and the row-tap listener enforces exactly that.
     */
    private List<HttpNutritionistPlanUtil.PlanSignIn> mTodayPlanSignInList;//真实当天打卡列表

    /**
     * Reset to null at the start of every plan-list response. It stays null unless that response
     * contains a plan whose status is "in progress".
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mCurPlan;//全局的，当前进行中计划
    /**
     * Zero-hour stamp of the day shown in the picker. -1 means not chosen yet. The next render of
     * a running plan then picks a default, and a plan change resets it to -1.
     */
    private long mPlanStamp = -1;//当前选择的计划中日期的时间戳
    /**
     * Id of the running plan, or -1 when there is none. Comparing it with the new plan id is how
     * refreshMyPlan notices that the plan has changed.
     */
    private long mPlanId = -1;
    /**
     * Detail id of the day currently selected. It is set in refreshMyPlanList and used for tap
     * check-ins, which are only allowed on today's date.
     */
    private long mDetailId = -1;
    private long mTodayDetailId = -1;//不管当前选择的日期是哪一天，这个id一直是当天的计划detailId
    /**
     * Set when refreshMyPlan finds that the running plan's days have run out. It keeps the done
     * layout showing instead of the no-plan layout until refreshDonePlanId clears it.
     */
    private long mDonePlanId = -1;//这是已经完成计划，但是没有进行对应的计划评估的计划id

    /**
     * One-shot callback set just before a tap-triggered planSignIn. It clears itself after it
     * runs, so check-ins coming from signInWeight and the other sign-in methods find it null.
     */
    private OnPlanSignInListener mOnPlanSignInListener;

    /**
     * Reports whether a check-in post succeeded.
     */
    private interface OnPlanSignInListener {
        void onPlanSignIn(boolean success);
    }

    /**
     * Layout inflated by the base fragment before initView runs.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_nutritionist_plan;
    }

    /**
     * Binds every view used by the other methods and routes six of them to onClick. It must run
     * before refreshMyPlan or the sign-in methods touch any view.
     */
    @Override
    protected void initView(View v) {
        cons_plan = v.findViewById(R.id.cons_plan);
        tv_plan_done = v.findViewById(R.id.tv_plan_done);
        tv_plan_init = v.findViewById(R.id.tv_plan_init);
        tv_plan_target = v.findViewById(R.id.tv_plan_target);
        tv_plan_target_type = v.findViewById(R.id.tv_plan_target_type);
        tv_plan_target_change = v.findViewById(R.id.tv_plan_target_change);
        tv_plan_title_2 = v.findViewById(R.id.tv_plan_title_2);
        tv_plan_done_percent = v.findViewById(R.id.tv_plan_done_percent);
        rv_plan = v.findViewById(R.id.rv_plan);
        cons_rest_day = v.findViewById(R.id.cons_rest_day);
        plan_select_view = v.findViewById(R.id.plan_select_view);
        cons_has_plan = v.findViewById(R.id.cons_has_plan);
        cons_todo_plan = v.findViewById(R.id.cons_todo_plan);
        cons_no_plan = v.findViewById(R.id.cons_no_plan);
        cons_done_plan = v.findViewById(R.id.cons_done_plan);
        tv_todo_to_start = v.findViewById(R.id.tv_todo_to_start);
        tv_done_plan_remind = v.findViewById(R.id.tv_done_plan_remind);
        tv_done_plan_to_eva = v.findViewById(R.id.tv_done_plan_to_eva);
        tv_no_plan_remind = v.findViewById(R.id.tv_no_plan_remind);
        cons_has_plan_top = v.findViewById(R.id.cons_has_plan_top);
        tv_plan_sub_title = v.findViewById(R.id.tv_plan_sub_title);
        cons_page = v.findViewById(R.id.cons_page);

        tv_done_plan_remind.setOnClickListener(this);
        tv_done_plan_to_eva.setOnClickListener(this);
        tv_no_plan_remind.setOnClickListener(this);
        tv_todo_to_start.setOnClickListener(this);
        tv_plan_done.setOnClickListener(this);
        cons_page.setOnClickListener(this);
    }

    /**
     * Dispatches the card's buttons. The evaluation and to-start cases unbox view tags, so they
     * rely on refreshMyPlan having set those tags first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done_plan_remind:
            case R.id.tv_no_plan_remind://去跟营养师发消息，提醒他制定新计划
                sendRemindMakePlanMsg();
                break;
            case R.id.tv_done_plan_to_eva://去评估当前完成的计划
                // The nutritionist id comes from tv_no_plan_remind's tag and the plan id from
                // mDonePlanId. Both were set by the finished-plan path of refreshMyPlan.
                eva((long) tv_no_plan_remind.getTag(), mDonePlanId);
                break;
            case R.id.tv_todo_to_start://去开始新计划
                toStartPlan((long) tv_todo_to_start.getTag());
                break;
            case R.id.tv_plan_done://切换到个人定制的计划中，开始进行计划
                //跳转详情，然后开始进行计划
                toStartPlan(mPlanId);
                break;
            case R.id.cons_page:
                // The cast assumes this fragment is hosted as a child of MainHomeFragment.
                MainHomeFragment parentFragment = (MainHomeFragment) getParentFragment();
                if (parentFragment != null) {
                    parentFragment.changePlanPage(0);
                }
                break;
            default:
                break;
        }
    }

    //数据从服务器获取
    public void refreshMyPlan() {
        // Rebuilds the whole card from the server. Nothing is done if the fragment is detached or
        // no user is logged in. Every later branch either updates the views or starts another
        // request that does.
        if (!isAdded()) return;

        //http请求
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
        httpNutritionistPlanUtil.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetStudyPlanListBean httpNutritionistGetStudyPlanListBean = (HttpNutritionistGetStudyPlanListBean) t;

                // Cleared before the scan so that a plan which has stopped running does not stay
                // current.
                mCurPlan = null;

                HttpNutritionistGetStudyPlanListBean.DataBean.ListBean curPlan = null;
                // The first in-progress plan found ends the scan. Among not-yet-started plans seen
                // before that point, the last one wins because curPlan is overwritten each time.
                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean listBean : httpNutritionistGetStudyPlanListBean.getData().getList()) {
                    int planStatus = listBean.getPlanStatus();
                    if (planStatus == EnumConfig.PLAN_STATUS_ING) {//进行中的计划
                        mCurPlan = listBean;
                        break;
                    } else if (planStatus == EnumConfig.PLAN_STATUS_TODO) {//初始计划
                        curPlan = listBean;
                    }
                }
                // Only the final argument differs between these two parent updates. Neither is
                // made when no plan qualifies; the nutritionist lookup updates the parent instead.
                MainHomeFragment mainHomeFragment = (MainHomeFragment) getParentFragment();
                if (mainHomeFragment != null) {
                    if (mCurPlan != null) {
                        //计划正在进行中，显示计划日数，隐藏页码
                        mainHomeFragment.refreshPlanNum(false, false, 0, true, true, 1);
                    } else if (curPlan != null) {
                        //没有进行中的计划，有初始计划，隐藏计划日数，隐藏页码
                        mainHomeFragment.refreshPlanNum(false, false, 0, true, true, 0);
                    }
                }

                if (mCurPlan == null) {
                    // A plan exists but has not started yet, so only the to-start panel shows. The
                    // plan id goes into the button's tag for toStartPlan.
                    if (curPlan != null) {
                        cons_plan.setVisibility(View.VISIBLE);
                        cons_no_plan.setVisibility(View.GONE);
                        cons_has_plan.setVisibility(View.GONE);
                        tv_plan_done.setVisibility(View.GONE);
                        cons_done_plan.setVisibility(View.GONE);
                        cons_todo_plan.setVisibility(View.VISIBLE);
                        tv_todo_to_start.setTag(curPlan.getId());
                    } else {
                        mPlanId = -1;
                        // The successful response t is passed on here. It is non-null, so the
                        // failure handler goes past its null check and runs the nutritionist
                        // lookup, which shows the no-plan or done layout.
                        onFail(t);//跟"未制定任何营养师计划"一样，就用同一份
                    }
                    return;
                }

                // A different plan id means the cached details and the chosen day belong to an old
                // plan. Both are dropped so the day is picked again and the details are fetched
                // again.
                if (mPlanId != mCurPlan.getId()) {//换了计划，清除上一个计划的缓存
                    mHttpNutritionistGetStudyPlanDetailListBean = null;
                    mPlanStamp = -1;
                }
                mPlanId = mCurPlan.getId();

                cons_plan.setVisibility(View.VISIBLE);
                cons_has_plan.setVisibility(View.VISIBLE);
                tv_plan_done.setVisibility(View.VISIBLE);
                cons_no_plan.setVisibility(View.GONE);
                cons_done_plan.setVisibility(View.GONE);
                cons_todo_plan.setVisibility(View.GONE);

                // Both stamps are reduced to the zero hour of their day, so the subtraction counts
                // whole calendar days. For example, a start on the 1st and a current time on the
                // afternoon of the 4th gives 3.
                long nowStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                long planStartStamp = DateUtil.getZeroStamp(mCurPlan.getPlanStartTime());
                //表示已过去多少天
                int amountDay = (int) ((nowStamp - planStartStamp) / (24 * 3600 * 1000));
                // A start date later than today would give a negative count; it shows as 0.
                if (amountDay < 0) {
                    amountDay = 0;
                }
                // With planDays 7 the plan still counts as running on day 7, showing 7/7. The
                // finish branch below is taken from day 8, because the test is strictly greater.
                int totalDay = mCurPlan.getPlanDays();
                String completeDayStr = amountDay + "";
                String totalDayStr = totalDay + "";
                //计划已过当前阶段，显示阶段完成页面
                if (amountDay > totalDay) {
                    // Remembered so that the nutritionist lookup, reached after the plan is
                    // reported finished, shows the evaluation panel instead of the no-plan panel.
                    mDonePlanId = mPlanId;
                    float weight;
                    float fatWeight;
                    float romWeight;
                    //进行计划完成
                    //1，获取到最后称重的体重
                    ScaleDataBean lastHasBfrScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                    // Uses the latest scale record that has body-fat data. Each figure sent is
                    // that record minus the plan's starting value. Without such a record the
                    // plan's own starting values are sent unchanged.
                    if (lastHasBfrScaleData != null) {
                        float lastWeight = lastHasBfrScaleData.getWeight();
                        float lastFatWeight = lastHasBfrScaleData.getFatWeight();
                        float lastRomWeight = lastHasBfrScaleData.getRomWeight();
                        //前后体重差的值
                        weight = lastWeight - mCurPlan.getWeight();
                        fatWeight = lastFatWeight - mCurPlan.getFatWeight();
                        romWeight = lastRomWeight - mCurPlan.getRomWeight();
                    } else {//没有称过体重
                        weight = mCurPlan.getWeight();
                        fatWeight = mCurPlan.getFatWeight();
                        romWeight = mCurPlan.getRomWeight();
                    }
                    //2，获取计划中签到完成率
                    HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
                    // Fetches the day details only to work out the completion rate that goes with
                    // the finish report.
                    httpNutritionistPlanUtil.postGetStudyPlanDetailList(mCurPlan.getId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T s) {
                            super.onSuccess(s);
                            HttpNutritionistGetStudyPlanDetailListBean httpNutritionistGetStudyPlanDetailListBean = (HttpNutritionistGetStudyPlanDetailListBean) s;
                            int complete = 0;//已完成
                            int total = 0;//总签到数
                            for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean : httpNutritionistGetStudyPlanDetailListBean.getData().getList()) {
                                // Only days of plan type 1, the training days, with non-empty
                                // check-in content are counted, and only if the parsed list has at
                                // least one item.
                                if (listBean.getRDPlanType() != 1) continue;
                                if (TextUtils.isEmpty(listBean.getPunchCardContent())) continue;

                                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                                }.getType();
                                List<HttpNutritionistPlanUtil.PlanSignIn> planSignInList = new Gson().fromJson(listBean.getPunchCardContent(), type);
                                if (planSignInList.size() > 0) {
                                    // complete adds up each day's status value, while total counts
                                    // the days. For example, three counted days with statuses 100,
                                    // 100 and 0 give 200 / 3, about 66.7. That value goes through
                                    // NumUtil.getPreFloat and is truncated to an int string.
                                    complete += listBean.getPushCardStatus();
                                    total++;
                                }
                            }
                            String done_percent;
                            // The test is on the size of the whole detail list, not on the counted
                            // total. An empty detail list reports "0".
                            if (httpNutritionistGetStudyPlanDetailListBean.getData().getList().size() > 0) {
                                float percent = complete * 1.0f / total;
                                float complete_percent = NumUtil.getPreFloat(percent);
                                done_percent = (int) complete_percent + "";
                            } else {
                                done_percent = "0";
                            }

                            //提交计划完成到服务器
                            HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
                            // After the finish report succeeds, the card is hidden, mPlanId is
                            // reset and refreshMyPlan runs again. The plan is then no longer in
                            // progress, so the flow ends up in the nutritionist lookup, where
                            // mDonePlanId selects the done panel.
                            httpNutritionistPlanUtil.postDoneStudyPlan(mPlanId, weight, fatWeight, romWeight, done_percent, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    super.onSuccess(t);
                                    MyLog.i("计划完成，刷新");
                                    cons_plan.setVisibility(View.GONE);
                                    mPlanId = -1;
                                    refreshMyPlan();
                                }

                                @Override
                                public <T> void onFail(T t) {
                                    // A null t is ignored. Any other failure hides the plan card
                                    // without reloading.
                                    if (t == null) {
                                        return;
                                    }
                                    MyLog.i("计划完成，刷新");
                                    cons_plan.setVisibility(View.GONE);
                                    mPlanId = -1;
                                    super.onFail(t);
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
                // Everything up to and including the slash is coloured white, and the total day
                // count keeps the view's own colour. With 3 days done out of 7, the text ends in
                // "3/7".
                String spanStr = getResources().getString(R.string.progress) + completeDayStr + "/";
                String wholeStr = spanStr + totalDayStr;
                int start = wholeStr.indexOf(spanStr);
                int end = start + spanStr.length();
                SpannableString spannableString = new SpannableString(wholeStr);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorWhite)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv_plan_done.setText(spannableString);

                // The stored plan weight is divided by 1000 before UnitUtil formats it with the
                // user's chosen number of decimals.
                float weight = mCurPlan.getWeight() / 1000f;

                String weightStr = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
                // The part after the decimal point is drawn at 16dp, starting one character
                // earlier so that the dot is included. For "65.3", last_str is "3" at index 3, so
                // the span covers indexes 2 to 4, that is ".3".
                if (weightStr.contains(".")) {
                    String last_str = weightStr.split("\\.")[1];
                    int last_start = weightStr.indexOf(last_str);
                    int last_end = last_start + last_str.length();
                    SpannableString spannableString1 = new SpannableString(weightStr);
                    spannableString1.setSpan(new AbsoluteSizeSpan(16, true), last_start - 1, last_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_plan_init.setText(spannableString1);
                } else {
                    tv_plan_init.setText(weightStr);
                }

                // Without a stored user detail record, the target weight and target type views are
                // left untouched and only the change text is reset.
                UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
                if (userDetailBean != null) {
                    tv_plan_target.setVisibility(View.VISIBLE);
                    // The target weight is also stored scaled by 1000. The same decimal-point span
                    // is applied to it as to the starting weight.
                    float targetWeight = userDetailBean.getTargetWeight().intValue() / 1000f;
                    String targetWeightStr = UnitUtil.getWeightUnitStr(targetWeight, SP.getScaleDecimal());
                    if (targetWeightStr.contains(".")) {
                        String last_str = targetWeightStr.split("\\.")[1];
                        int last_start = targetWeightStr.indexOf(last_str);
                        int last_end = last_start + last_str.length();
                        SpannableString spannableString1 = new SpannableString(targetWeightStr);
                        spannableString1.setSpan(new AbsoluteSizeSpan(16, true), last_start - 1, last_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_plan_target.setText(spannableString1);
                    } else {
                        tv_plan_target.setText(targetWeightStr);
                    }

                    // A missing or zero target type is shown as type 2, both in the label and when
                    // choosing the colour below.
                    int targetType = 0;
                    if (userDetailBean.getTargetType() != null) {
                        targetType = userDetailBean.getTargetType();
                    }
                    if (targetType == 0) {//默认为塑形
                        targetType = 2;
                    }
                    tv_plan_target_type.setText(getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(targetType));
                    // This is the target minus the plan's starting weight. Starting at 65 with a
                    // target of 60 gives -5, so the "lose" text appears with 5 formatted to one
                    // decimal.
                    float change = targetWeight - weight;
                    // Red marks a change that goes against the goal. A gain is red only for type
                    // 2, and a loss only for type 3. Every other pairing is drawn in the black
                    // font colour.
                    if (change > 0) {//体重增加
                        tv_plan_target_change.setText(getResources().getString(R.string.weight_add) + UnitUtil.getWeightUnitStr(Math.abs(change), 1));
                        switch (targetType) {
                            case 0://无
                            case 1://瘦身
                                tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                break;
                            case 2://塑形
                                tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                                break;
                            case 3://增肌
                                tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                break;
                        }
                    } else if (change < 0) {//体重减少
                        tv_plan_target_change.setText(getResources().getString(R.string.weight_lose) + UnitUtil.getWeightUnitStr(Math.abs(change), 1));
                        switch (targetType) {
                            case 0://无
                            case 1://瘦身
                            case 2://塑形
                                tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                                break;
                            case 3://增肌
                                tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                                break;
                        }
                    } else {//无变化
                        tv_plan_target_change.setText(getResources().getString(R.string.weight_not_change));
                        tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                    }
                } else {
                    tv_plan_target_change.setText(getResources().getString(R.string.weight_not_change));
                    tv_plan_target_change.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                }

                //初始化数据
                mHomePlanList = new ArrayList<>();
                // The item animator is removed so that the notifyDataSetChanged calls in
                // refreshMyPlanList redraw the rows without running change animations.
                mPlanAdapter = new HomePlanAdapter(mContext, mHomePlanList);
                rv_plan.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                rv_plan.setItemAnimator(null);
                rv_plan.setAdapter(mPlanAdapter);
                mPlanAdapter.setOnSelectListener(pos -> {
                    // A tap counts only when the picker is on today's zero-hour stamp and the row
                    // is not already checked. This keeps the tapped position aligned with
                    // mTodayPlanSignInList, which is what planSignIn indexes.
                    long nowStamp1 = DateUtil.getZeroStamp(System.currentTimeMillis());
                    if (mPlanStamp != nowStamp1) {
                        MyToast.s(getResources().getString(R.string.only_today_can_sign_in));
                        return;
                    }
                    if (mHomePlanList.get(pos).isCheck()) {//已完成
                        return;
                    }
                    //可以打卡
                    int typeNo = mHomePlanList.get(pos).getTypeNo();
                    MyLog.i("typeNo：" + typeNo);
                    // Types that allow manual check-in are posted right away. A one-shot listener
                    // is set first so that a successful post opens the completion dialog, which
                    // can go on to the dynamic-record screen.
                    if (EnumUtil.canManualSignIn(typeNo)) {
                        //关联相应的页面
                        mOnPlanSignInListener = canSignIn -> {
                            // Row data is read again at callback time using the captured position.
                            // The list has been refilled by then only if the reload triggered by
                            // the check-in has already redrawn it.
                            if (canSignIn) {
                                String typeName = mHomePlanList.get(pos).getTypeName();
                                String specificTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
                                int classType = mHomePlanList.get(pos).getTypeClass();

                                DialogUtil.showQuestDoneDialog(mActivity, typeName, specificTime, classType == EnumConfig.SIGN_IN_CLASS_SPORT, new DialogUtil.DialogListener() {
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
                            // Cleared inside the callback so that later check-ins from
                            // signInWeight and the like do not show this dialog.
                            mOnPlanSignInListener = null;
                        };
                        // mDetailId belongs to the selected day. Since the picker must be on today
                        // to get here, that is today's detail id.
                        planSignIn(mPlanId, mDetailId, pos, EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER, 0);
                    } else {
                        // Scale, circumference and other types post nothing here. They only open
                        // the matching recording screen, passing the row's time.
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

                int totalDay2 = mCurPlan.getPlanDays();
                // The picker's first day is the day after planStartTime. For a plan starting on
                // the 1st with 7 days, the picker runs from the 2nd, and lastStamp falls on the
                // 9th.
                long planStamp = mCurPlan.getPlanStartTime() + (24 * 3600 * 1000);
                // The default day is the last plan day once today has reached it, the first plan
                // day if today is earlier, and otherwise today. A day already chosen in the picker
                // is kept across refreshes of the same plan.
                if (mPlanStamp == -1) {
                    long nowStamp1 = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long lastStamp = planStamp + (totalDay2 * 24L * 3600 * 1000);
                    if (nowStamp1 >= DateUtil.getZeroStamp(lastStamp)) {
                        mPlanStamp = DateUtil.getZeroStamp(lastStamp);
                    } else if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(planStamp)) {//今天没到计划开始日
                        mPlanStamp = DateUtil.getZeroStamp(planStamp);
                    } else {
                        mPlanStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                    }
                }
                // true makes requestMyPlanList wait 500 ms before drawing or fetching.
                requestMyPlanList(mPlanId, mPlanStamp, true);

                //切换日期
                plan_select_view.post(() -> {
                    // Run after the view's next layout pass so that it is measured before it is
                    // given the plan length and start stamp. Choosing a day stores its stamp and
                    // redraws without the 500 ms delay.
                    plan_select_view.setCircle(totalDay2, planStamp);
                    plan_select_view.refresh();
                    plan_select_view.setOnSelectListener((pos, stamp) -> {
                        mPlanStamp = stamp;
                        requestMyPlanList(mPlanId, mPlanStamp, false);
                    });
                });
            }

            @Override
            public <T> void onFail(T t) {
                // A null argument is ignored. Any other value, including the successful plan-list
                // response passed in when there is no plan, triggers the lookup of the student's
                // nutritionists.
                if (t == null) {
                    return;
                }
                //再去判断是否有营养师在（有，并且没制订过计划）
                HttpNutritionistUtil httpNutritionistUtil = new HttpNutritionistUtil();
                httpNutritionistUtil.postGetMyNutritionistList(1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpNutritionistGetMyListBean httpNutritionistGetMyListBean = (HttpNutritionistGetMyListBean) t;
                        // A linked nutritionist exists, so the card stays visible with either the
                        // done panel (if mDonePlanId is set) or the remind panel. The first
                        // nutritionist's id is stored for the remind and evaluation buttons.
                        if (httpNutritionistGetMyListBean.getData().getList().size() > 0) {
                            cons_plan.setVisibility(View.VISIBLE);
                            cons_has_plan.setVisibility(View.GONE);
                            tv_plan_done.setVisibility(View.GONE);
                            cons_done_plan.setVisibility(View.GONE);
                            if (mDonePlanId != -1) {//上一个计划完成了
                                cons_done_plan.setVisibility(View.VISIBLE);
                            } else {
                                cons_no_plan.setVisibility(View.VISIBLE);
                            }
                            tv_no_plan_remind.setTag(httpNutritionistGetMyListBean.getData().getList().get(0).getRDId());
                            MainHomeFragment parentFragment = (MainHomeFragment) getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.refreshPlanNum(false, false, 0, true, true, 0);
                            }
                        } else {
                            // An empty nutritionist list is handled like a failed lookup. The
                            // response is non-null, so the handler below hides the card.
                            onFail(t);
                        }
                    }

                    @Override
                    public <T> void onFail(T t) {
                        if (t != null) {//http 请求失败了，那么就是学员和营养师没关系（更别提计划了）
                            cons_plan.setVisibility(View.GONE);
                            MainHomeFragment parentFragment = (MainHomeFragment) getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.refreshPlanNum(false, false, 0, true, false, 0);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * @param selectStamp 点击的日期时间戳
     * @Description 请求当前选择的计划
     */
    private void requestMyPlanList(long planId, long selectStamp, boolean isToToday) {
        // With details cached, the chosen day is drawn after the delay and any loading dialog is
        // closed on the UI thread. Otherwise the details are fetched first and the cache is filled
        // before drawing. In both cases the delay is 500 ms when isToToday is true and 0
        // otherwise.
        if (mHttpNutritionistGetStudyPlanDetailListBean != null) {
            mHandler.postDelayed(() -> {
                if (DialogUtil.isShowLoadingDialog()) {
                    mActivity.runOnUiThread(DialogUtil::dismissAllDialog);
                }
                refreshMyPlanList(planId, selectStamp);
            }, isToToday ? 500 : 0);
        } else {
            mHandler.postDelayed(() -> {
                HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
                httpNutritionistPlanUtil.postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        if (DialogUtil.isShowLoadingDialog()) {
                            DialogUtil.dismissAllDialog();
                        }
                        // Filling the cache here lets later date changes redraw without another
                        // request.
                        mHttpNutritionistGetStudyPlanDetailListBean = (HttpNutritionistGetStudyPlanDetailListBean) t;
                        refreshMyPlanList(planId, selectStamp);
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }, isToToday ? 500 : 0);
        }
    }

    /**
     * @param selectStamp 点击的日期时间戳
     * @Description 刷新所选日期的计划列表
     */
    private void refreshMyPlanList(long planId, long selectStamp) {
        // Draws the chosen day from the cache. On every call it also re-captures today's check-in
        // list and detail id, whichever day is chosen, because taps and the signIn* methods act on
        // today only.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mHttpNutritionistGetStudyPlanDetailListBean == null) {
            return;
        }

        HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean = null;

        // Dates are matched by formatting the stamps as yyyy-MM-dd in the device's default time
        // zone and comparing them with the server's date strings. If two entries carry the same
        // date, the later one wins.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean1 : mHttpNutritionistGetStudyPlanDetailListBean.getData().getList()) {
            if (listBean1.getRDPlanDate() == null) continue;
            if (listBean1.getRDPlanDate().equals(sdf.format(selectStamp))) {
                listBean = listBean1;
            }

            // If no entry has today's date, mTodayPlanSignInList and mTodayDetailId keep their
            // values from an earlier call.
            if (listBean1.getRDPlanDate().equals(sdf.format(System.currentTimeMillis()))) {
                //记录当天日期的detailId和计划列表
                if (listBean1.getPunchCardContent() != null) {
                    Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                    }.getType();
                    mTodayPlanSignInList = new Gson().fromJson(listBean1.getPunchCardContent(), type);
                    //对打卡列表进行从早到晚的排序
                    Collections.sort(mTodayPlanSignInList, (o1, o2) -> {
                        // Sorts by minutes since midnight, so "07:30" becomes 450. The
                        // selected-day list is sorted the same way below. That is why, when today
                        // is selected, row positions and positions in this list refer to the same
                        // item.
                        int minute1 = Integer.parseInt(o1.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(o1.getPunchCardTime().split(":")[1]);
                        int minute2 = Integer.parseInt(o2.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(o2.getPunchCardTime().split(":")[1]);
                        return Integer.compare(minute1, minute2);
                    });
                    mTodayDetailId = listBean1.getId();
                }
            }
        }

        mHomePlanList.clear();
        int comCnt = 0;
        int homePlanSize = 0;
        // The day shows as a rest day unless it is a training day (type 1) whose parsed check-in
        // list has at least one item.
        boolean isRest = true;//休息日
        if (listBean != null) {
            mDetailId = listBean.getId();

            if (listBean.getRDPlanType() == 1) {//训练日
                rv_plan.setVisibility(View.VISIBLE);
                cons_rest_day.setVisibility(View.GONE);
                //根据获取到的detail数据，刷新我的计划列表详细内容
                if (listBean.getPunchCardContent() != null) {
                    Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                    }.getType();
                    mPlanSignInList = new Gson().fromJson(listBean.getPunchCardContent(), type);
                    if (mPlanSignInList.size() > 0) {//若有打卡计划时，不显示休息页面
                        isRest = false;
                    }

                    //对打卡列表进行从早到晚的排序
                    Collections.sort(mPlanSignInList, (o1, o2) -> {
                        int minute1 = Integer.parseInt(o1.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(o1.getPunchCardTime().split(":")[1]);
                        int minute2 = Integer.parseInt(o2.getPunchCardTime().split(":")[0]) * 60 + Integer.parseInt(o2.getPunchCardTime().split(":")[1]);
                        return Integer.compare(minute1, minute2);
                    });

                    for (HttpNutritionistPlanUtil.PlanSignIn planSignIn : mPlanSignInList) {
                        String title = planSignIn.getPunchCardRemark();
                        String time = planSignIn.getPunchCardTime();
                        String actuallyTime;
                        // The row shows the actual check-in time once there is one, and otherwise
                        // the planned time. The planned time is still passed on separately.
                        if (TextUtils.isEmpty(planSignIn.getActualPunchCardTime())) {
                            actuallyTime = time;
                        } else {
                            actuallyTime = planSignIn.getActualPunchCardTime();
                        }
                        boolean isCheck;
                        // Any non-zero status marks the row as checked and counts towards comCnt,
                        // not only the value 100 that planSignIn writes.
                        isCheck = planSignIn.getPushCardStatus() != 0;
                        int typeId = planSignIn.getPunchCardTypeId();
                        // PunchCardTypeId is preferred and TypeNo is the fallback. The signIn*
                        // methods check these two fields in the opposite order.
                        if (typeId == 0) {
                            typeId = planSignIn.getTypeNo();
                        }
                        String typeName = EnumUtil.getSignInNameByType(typeId);
                        int typeClass = planSignIn.getTypeClassification();
                        HomePlanBean homePlanBean = new HomePlanBean(title, actuallyTime, time, isCheck, typeId, typeName, typeClass);

                        mHomePlanList.add(homePlanBean);
                        if (planSignIn.getPushCardStatus() != 0) {
                            comCnt++;
                        }
                    }
                    homePlanSize = mHomePlanList.size();
                }
            }
        }
        // On a rest day both counts are reset so that the percentage label is blanked below.
        if (isRest) {
            rv_plan.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
            homePlanSize = 0;
            comCnt = 0;
        }

        mPlanAdapter.notifyDataSetChanged();

        long nowStamp = DateUtil.getZeroStamp(System.currentTimeMillis());

        if (homePlanSize != 0) {
            // When the picker's first cell is selected and it is tomorrow, the plan has not
            // started, so the label is blank. Any other future day shows the not-performed text.
            // Today and past days show a rounded share, for example 2 of 3 gives 67%.
            if (plan_select_view.getCurSelect() == 0 && selectStamp == nowStamp + 24 * 3600 * 1000) {//相当于没有，显示空白
                tv_plan_done_percent.setText("");
            } else if (selectStamp > nowStamp) {//待完成
                tv_plan_done_percent.setText(getResources().getString(R.string.not_performed_b));
            } else {
                if (comCnt == 0) {
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), "0%"));
                } else {
                    String curPercent = Math.round(comCnt * 1.0f / homePlanSize * 100f) + "%";
                    tv_plan_done_percent.setText(String.format(getResources().getString(R.string.done_percent), curPercent));
                }
            }
        } else {
            tv_plan_done_percent.setText("");
        }

        //以当前日期的实际日期显示日期结果
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf_MM_dd = new SimpleDateFormat("MM-dd", Locale.US);
        // The same first-cell-is-tomorrow case adds the start text after the date. Today shows the
        // today string, and any other day shows MM-dd.
        if (plan_select_view.getCurSelect() == 0 && selectStamp == nowStamp + 24 * 3600 * 1000) {
            tv_plan_title_2.setText(sdf_MM_dd.format(selectStamp) + " " + mContext.getResources().getString(R.string.start_todo));
        } else {
            if (selectStamp == nowStamp) {
                tv_plan_title_2.setText(getResources().getString(R.string.today));
            } else {
                tv_plan_title_2.setText(sdf_MM_dd.format(selectStamp));
            }
        }
    }

    /**
     * @param position 打卡的位置
     * @Description 打卡
     */
    private void planSignIn(long planId, long detailId, int position, int signInSource, long sourceId) {
        // Marks one item of today's list as done, with status 100, the current HH:mm and the given
        // source, and posts the whole list with the day's new progress. position must index the
        // time-sorted mTodayPlanSignInList.
        if (mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) return;
        HttpNutritionistPlanUtil.PlanSignIn signInItem = mTodayPlanSignInList.get(position);
        // The old status and actual time are kept so that a failed post can put them back on the
        // same object.
        int oldStatus = signInItem.getPushCardStatus();
        String oldActualTime = signInItem.getActualPunchCardTime();
        mTodayPlanSignInList.get(position).setPushCardStatus(100);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat planSdf = new SimpleDateFormat("HH:mm", Locale.US);
        String signInTime = planSdf.format(new Date());
        mTodayPlanSignInList.get(position).setActualPunchCardTime(signInTime);
        mTodayPlanSignInList.get(position).setSourceType(signInSource);
        mTodayPlanSignInList.get(position).setSourceId(sourceId);

        // Progress is the share of non-zero items, rounded. With 4 items of which 3 are done, it
        // is round(75.0), giving 75.
        int size = mTodayPlanSignInList.size();
        int pass = 0;
        for (HttpNutritionistPlanUtil.PlanSignIn planSignIn : mTodayPlanSignInList) {
            if (planSignIn.getPushCardStatus() != 0) {
                pass++;
            }
        }
        //没有已打卡项时，当天完成度为0
        int progress = (pass == 0) ? 0 : Math.round(pass * 1.0f / size * 100f);

        // Opens the loading dialog unless some dialog is already showing. Both the failure path
        // and the redraw after a successful reload close it.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        //提交服务器
        HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
        httpNutritionistPlanUtil.postStudyPlanSignIn(planId, detailId, mTodayPlanSignInList, progress, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                // The cache is dropped so that the reload fetches the new statuses. The check-in
                // listener, if one is set, is told of the result after the reload has been
                // requested.
                mHttpNutritionistGetStudyPlanDetailListBean = null;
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

    /**
     * Sends the linked nutritionist a reminder request and a notice, at most once per calendar
     * day. The date is recorded before the request goes out, so a failed send still counts as
     * today's reminder.
     */
    private void sendRemindMakePlanMsg() {
        //一天只能通知一次
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String lastRemindNutritionist = SP.getLastRemindNutritionist();
        if (lastRemindNutritionist != null) {
            if (lastRemindNutritionist.equals(simpleDateFormat.format(System.currentTimeMillis()))) {
                MyToast.s(getResources().getString(R.string.today_already_remind_nutritionist));
                return;
            } else {
                SP.setLastRemindNutritionist(simpleDateFormat.format(System.currentTimeMillis()));
            }
        } else {
            SP.setLastRemindNutritionist(simpleDateFormat.format(System.currentTimeMillis()));
        }
        // The receiver id comes from the tag set by the nutritionist lookup in refreshMyPlan.
        long acceptId = (long) tv_no_plan_remind.getTag();

        HttpSendRemindMakePlanBean bean = new HttpSendRemindMakePlanBean();
        bean.setStudentId(DBHelper.getUserHelper().getCurUser().getAccountId());
        bean.setStudentAccount(DBHelper.getUserHelper().getCurUser().getAccountNo());
        bean.setStudentName(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
        bean.setStudentHeadPic(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl());
        DialogUtil.showLoadingDialog(mActivity);
        HttpNutritionistUtil httpNutritionistUtil = new HttpNutritionistUtil();
        // The notice below is sent right away without waiting for this request, and its result is
        // ignored because the listener is empty.
        httpNutritionistUtil.postSendRemindNewStudyMsg(bean, acceptId, new HttpOnResponseListener() {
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

        String stachStr;

        stachStr = "您的学员" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "请求制定新计划。赶紧去看一下吧。";

        String summary = "学员消息";
        String content = stachStr;
        HttpMsgUtil httpMsgUtil = new HttpMsgUtil();
        httpMsgUtil.postSendNotice(acceptId, summary, content, new HttpOnResponseListener());
    }

    //发起计划评估
    private void eva(long nutrId, long planId) {
        // Opens the evaluation screen. The nutritionist and plan ids are passed under the keys the
        // screen reads them by.
        Intent intent = new Intent(mContext, StudyNutritionistReleaseEvaActivity.class);
        intent.putExtra("nutritionistId", nutrId);
        intent.putExtra("planId", planId);
        startActivity(intent);
    }

    //对计划进行操作
    private void toStartPlan(long planId) {
        // Fetches the plan list again so that the plan's latest status is used, then its day
        // details. The details screen opens only when both requests succeed. Every failure or
        // missing plan closes the loading dialog.
        DialogUtil.showLoadingDialog(mActivity);
        HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
        httpNutritionistPlanUtil.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetStudyPlanListBean httpNutritionistGetStudyPlanListBean = (HttpNutritionistGetStudyPlanListBean) t;
                HttpNutritionistGetStudyPlanListBean.DataBean.ListBean planBean = null;
                boolean hasStart = false;
                // hasStart becomes true if any plan is in progress, or below if this plan is
                // already terminated or finished. It reaches the details screen as "already".
                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean listBean : httpNutritionistGetStudyPlanListBean.getData().getList()) {
                    if (listBean.getId() == planId) {
                        planBean = listBean;
                    }
                    if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        hasStart = true;
                    }
                }

                if (planBean == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }

                if (planBean.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE//已终止
                        || planBean.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {//已完成
                    hasStart = true;
                }

                // The target is formatted with one decimal here, while the current weight and the
                // differences use the user's chosen decimal setting.
                float targetWeight = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue() / 1000f;
                String targetWeightStr = UnitUtil.getWeightUnitStr(targetWeight, 1);

                String weightStr;
                ScaleDataBean lastHasBfrScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                // The current weight is taken from the latest record with body-fat data if there
                // is one, otherwise from the latest scale record. With no scale record at all,
                // only the target is shown.
                ScaleDataBean lastScaleData = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (lastScaleData != null) {
                    int day = planBean.getPlanDays();
                    float weight;
                    if (lastHasBfrScaleData != null) {
                        weight = lastHasBfrScaleData.getWeight() / 1000f;
                    } else {
                        weight = lastScaleData.getWeight() / 1000f;
                    }
                    String weightUnitStr = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
                    // A positive difference means weight to lose. At 65 now with a target of 60
                    // over 30 days, the difference is 5 and the per-day figure is about 0.17, each
                    // formatted by UnitUtil.
                    float planTargetWeight = weight - targetWeight;
                    String planTargetWeightStr = UnitUtil.getWeightUnitStr(Math.abs(planTargetWeight), SP.getScaleDecimal());
                    String dayWeightStr = UnitUtil.getWeightUnitStr(Math.abs(planTargetWeight / day), SP.getScaleDecimal());
                    weightStr = "初始体重：" + weightUnitStr + "，目标" + targetWeightStr + "，需要";
                    if (planTargetWeight < 0) {
                        weightStr += "增重" + planTargetWeightStr + "，每天增重约" + dayWeightStr;
                    } else {
                        weightStr += "减重" + planTargetWeightStr + "，每天减重约" + dayWeightStr;
                    }
                } else {
                    weightStr = "初始体重：暂无" + "，目标" + targetWeightStr;
                }

                String finalWeightStr = weightStr;

                boolean finalHasStart = hasStart;
                HttpNutritionistGetStudyPlanListBean.DataBean.ListBean finalPlanBean = planBean;

                Intent intent = new Intent(mContext, StudyMyNutritionistPlanDetailActivity.class);
                intent.putExtra("planStartTime", finalPlanBean.getPlanStartTime());
                intent.putExtra("status", finalPlanBean.getPlanStatus());
                intent.putExtra("weight", finalWeightStr);
                intent.putExtra("already", finalHasStart);
                // ManageNutritionistProgramUtil acts as a static holder that the details screen
                // reads. It is cleared and refilled with the plan's fields before the detail list
                // is added and the activity starts.
                ManageNutritionistProgramUtil.clear();
                ManageNutritionistProgramUtil.setId(finalPlanBean.getId());
                ManageNutritionistProgramUtil.setTitle(finalPlanBean.getPlanTitle());
                ManageNutritionistProgramUtil.setImgUrl(finalPlanBean.getPlanImg());
                ManageNutritionistProgramUtil.setContent(finalPlanBean.getPlanIntroduction());
                ManageNutritionistProgramUtil.setDay(finalPlanBean.getPlanDays());
                ManageNutritionistProgramUtil.setCreateTime(finalPlanBean.getCreateTime());

                HttpNutritionistPlanUtil httpNutritionistPlanUtil = new HttpNutritionistPlanUtil();
                httpNutritionistPlanUtil.postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpNutritionistGetStudyPlanDetailListBean httpNutritionistGetStudyPlanDetailListBean = (HttpNutritionistGetStudyPlanDetailListBean) t;
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                        List<NutritionistProgramDetailBean> nutritionistProgramDetailBeans = new ArrayList<>();

                        for (int i = 0; i < httpNutritionistGetStudyPlanDetailListBean.getData().getList().size(); i++) {
                            HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean = httpNutritionistGetStudyPlanDetailListBean.getData().getList().get(i);
                            NutritionistProgramDetailBean nutritionistProgramDetailBean = new NutritionistProgramDetailBean();
                            nutritionistProgramDetailBean.setId(listBean.getId());
                            nutritionistProgramDetailBean.setCardStatus(listBean.getPushCardStatus());
                            nutritionistProgramDetailBean.setProgramId(listBean.getAccountRDPlanMainId());
                            nutritionistProgramDetailBean.setType(listBean.getRDPlanType());
                            // Day labels are the 1-based position in the server's list, so the
                            // first entry is "1", whatever date it carries.
                            nutritionistProgramDetailBean.setDateStr((i + 1) + "");
                            nutritionistProgramDetailBean.setDateStr2(listBean.getRDPlanDate());

                            if (listBean.getPunchCardContent() != null) {
                                List<NutritionistProgramSignInBean> signInList = new ArrayList<>();
                                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                                }.getType();
                                List<HttpNutritionistPlanUtil.PlanSignIn> planSignInList = new Gson().fromJson(listBean.getPunchCardContent(), type);
                                for (HttpNutritionistPlanUtil.PlanSignIn planSignIn : planSignInList) {
                                    NutritionistProgramSignInBean nutritionistProgramSignInBean = new NutritionistProgramSignInBean();
                                    int typeNo = planSignIn.getPunchCardTypeId();
                                    // As in refreshMyPlanList, PunchCardTypeId is preferred and
                                    // TypeNo is used when it is 0.
                                    if (typeNo == 0) {
                                        typeNo = planSignIn.getTypeNo();
                                    }
                                    nutritionistProgramSignInBean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                    nutritionistProgramSignInBean.setTypeNo(typeNo);
                                    nutritionistProgramSignInBean.setCardRemark(planSignIn.getPunchCardRemark());
                                    nutritionistProgramSignInBean.setCardTime(planSignIn.getPunchCardTime());
                                    nutritionistProgramSignInBean.setCardStatus(planSignIn.getPushCardStatus());
                                    nutritionistProgramSignInBean.setSort(planSignIn.getPunchCardSort());
                                    nutritionistProgramSignInBean.setDetailId(listBean.getId());
                                    nutritionistProgramSignInBean.setProgramId(planId);
                                    signInList.add(nutritionistProgramSignInBean);
                                }
                                nutritionistProgramDetailBean.setSignInList(signInList);

                                List<NutritionistProgramSignInBean> tempSignInList = nutritionistProgramDetailBean.getSignInList();
                                if (tempSignInList != null) {
                                    // Each day's check-ins are sorted by minutes since midnight,
                                    // the same ordering used for the home list.
                                    Collections.sort(tempSignInList, (o1, o2) -> {
                                        int minute1 = Integer.parseInt(o1.getCardTime().split(":")[0]) * 60
                                                + Integer.parseInt(o1.getCardTime().split(":")[1]);
                                        int minute2 = Integer.parseInt(o2.getCardTime().split(":")[0]) * 60
                                                + Integer.parseInt(o2.getCardTime().split(":")[1]);
                                        return Integer.compare(minute1, minute2);
                                    });
                                }
                            }

                            nutritionistProgramDetailBeans.add(nutritionistProgramDetailBean);
                        }

                        // The detail list must be stored before startActivity, because the screen
                        // takes its data from the holder and not from the intent.
                        ManageNutritionistProgramUtil.setDetailList(nutritionistProgramDetailBeans);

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

    /**
     * @Description 称体重了，要更新计划列表
     */
    public void signInWeight(String weightTime, long weightRecordId) {
        // Called after a weigh-in with its HH:mm time and record id. Nothing happens unless a plan
        // is running, today's list is loaded and today is on or after the plan's first day.
        if (mPlanId == -1) return;
        if (mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) return;
        if (mCurPlan == null) return;
        long planStamp = mCurPlan.getPlanStartTime() + 24 * 3600 * 1000;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(planStamp)) {//不在计划中
            return;
        }
        // Picks the unchecked scale item whose planned time is closest to the weigh-in. For a
        // weigh-in at 08:10 with items at 07:30 and 12:00, the gaps are 40 and 230 minutes, so
        // 07:30 is chosen. Because the comparison is strict, a tie keeps the earlier item.
        int planHour = Integer.parseInt(weightTime.split(":")[0]);
        int planMinute = Integer.parseInt(weightTime.split(":")[1]);
        int signInMin = planHour * 60 + planMinute;
        int matchSub = Integer.MAX_VALUE;
        int targetPos = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpNutritionistPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int planHour2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int planMinute2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int curMinute2 = planHour2 * 60 + planMinute2;

            // TypeNo is preferred here and PunchCardTypeId is used when it is 0.
            int typeId = planSignIn.getTypeNo();
            if (typeId == 0) {
                typeId = planSignIn.getPunchCardTypeId();
            }
            if (typeId == EnumConfig.SIGN_IN_TYPE_SCALE) {
                if (planSignIn.getPushCardStatus() == 0) {
                    int subMin = signInMin - curMinute2;
                    if (Math.abs(subMin) < matchSub) {
                        matchSub = Math.abs(subMin);
                        targetPos = i;
                    }
                }
            }
        }
        if (targetPos != -1) {
            // Posts against today's detail id and tags the check-in with the scale record id as
            // its source.
            planSignIn(mPlanId, mTodayDetailId, targetPos, EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE, weightRecordId);
        }
    }

    /**
     * @Description 记录围度了，要更新计划列表
     */
    public void signInCircum(String circumTime, long circumRecordId) {
        // The same matching as signInWeight, but for circumference items. It uses the
        // circumference record's time and id.
        if (mPlanId == -1) return;
        if (mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) return;
        if (mCurPlan == null) return;
        long planStamp = mCurPlan.getPlanStartTime() + 24 * 3600 * 1000;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(planStamp)) {//不在计划中
            return;
        }
        int planHour = Integer.parseInt(circumTime.split(":")[0]);
        int planMinute = Integer.parseInt(circumTime.split(":")[1]);
        int signInMin = planHour * 60 + planMinute;
        int matchSub = Integer.MAX_VALUE;
        int targetPos = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpNutritionistPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int planHour2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int planMinute2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int curMinute2 = planHour2 * 60 + planMinute2;

            int typeId = planSignIn.getTypeNo();
            if (typeId == 0) {
                typeId = planSignIn.getPunchCardTypeId();
            }
            // Only items still at status 0 can be matched.
            if (typeId == EnumConfig.SIGN_IN_TYPE_CIRCUM) {
                if (planSignIn.getPushCardStatus() == 0) {
                    int subMin = signInMin - curMinute2;
                    if (Math.abs(subMin) < matchSub) {
                        matchSub = Math.abs(subMin);
                        targetPos = i;
                    }
                }
            }
        }
        if (targetPos != -1) {
            planSignIn(mPlanId, mTodayDetailId, targetPos, EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM, circumRecordId);
        }
    }

    /**
     * @Description 记录动作运动或饮食了，要更新计划列表
     */
    public void signInDynamic(String dynamicTime, int dynamicTypeId, long dynamicId) {
        // Matches a recorded activity or meal to today's item of the same type with the closest
        // planned time. An item counts as open whenever its status is not 100, so partly done
        // items can still be matched.
        if (mPlanId == -1) return;
        if (mTodayPlanSignInList == null || mTodayPlanSignInList.size() == 0) return;
        if (mCurPlan == null) return;
        long planStamp = mCurPlan.getPlanStartTime() + 24 * 3600 * 1000;
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(planStamp)) {//不在计划中
            return;
        }
        // This extra check ends the plan on the day counted from the picker's start. For 7 days
        // starting on the 2nd, nothing is posted from the 9th onward.
        int planDay = plan_select_view.getCircle();
        long startMills = plan_select_view.getStartMills();
        if (DateUtil.getZeroStamp(System.currentTimeMillis()) >= DateUtil.getZeroStamp(startMills + (planDay * 24L * 3600 * 1000))) {//超过计划时间了
            return;
        }
        int planHour = Integer.parseInt(dynamicTime.split(":")[0]);
        int planMinute = Integer.parseInt(dynamicTime.split(":")[1]);
        int signInMin = planHour * 60 + planMinute;
        int matchSub = Integer.MAX_VALUE;
        int targetPos = -1;
        for (int i = 0; i < mTodayPlanSignInList.size(); i++) {
            HttpNutritionistPlanUtil.PlanSignIn planSignIn = mTodayPlanSignInList.get(i);
            int planHour2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[0]);
            int planMinute2 = Integer.parseInt(planSignIn.getPunchCardTime().split(":")[1]);
            int curMinute2 = planHour2 * 60 + planMinute2;

            int typeId = planSignIn.getTypeNo();
            if (typeId == 0) {
                typeId = planSignIn.getPunchCardTypeId();
            }
            // The type passed in must equal the resolved type number. With no item of that type
            // open, targetPos stays -1 and nothing is posted.
            if (dynamicTypeId == typeId) {
                if (planSignIn.getPushCardStatus() != 100) {//未开始或正在进行
                    int subMin = signInMin - curMinute2;
                    if (Math.abs(subMin) < matchSub) {
                        matchSub = Math.abs(subMin);
                        targetPos = i;
                    }
                }
            }
        }
        if (targetPos != -1) {
            planSignIn(mPlanId, mTodayDetailId, targetPos, EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC, dynamicId);
        }
    }

    //如果之前计划完成了，但是还有没有评估的，所以现在直接改成-1，可以重新生成计划了
    public void refreshDonePlanId(long donePlanId) {
        // mDonePlanId is cleared only when the given id matches it, which switches the panel from
        // done to no-plan. The card is refreshed in every case.
        if (donePlanId != -1) {
            if (donePlanId == mDonePlanId) {
                mDonePlanId = -1;
            }
        }
        refreshMyPlan();
    }

    /**
     * @param isPageShow 页码显示/隐藏
     * @Description 刷新正在进行中的计划个数
     */
    public void refreshPlanNum(boolean isPageShow, int planNum) {
        // When the page indicator shows, the plan content is pushed 130dp down, and 80dp when it
        // is hidden.
        if (isPageShow) {
            cons_page.setVisibility(View.VISIBLE);
            cons_has_plan.setPadding(0, dp2px(130f), 0, 0);
        } else {
            cons_page.setVisibility(View.GONE);
            cons_has_plan.setPadding(0, dp2px(80f), 0, 0);
        }

        // The subtitle appears only for two or more running plans. Any "%@" placeholder in the
        // string is replaced with the count.
        if (planNum >= 2) {
            String str = getString(R.string.s_doing_plan);
            if (str.contains("%@")) {
                str = str.replace("%@", String.valueOf(planNum));
            }
            tv_plan_sub_title.setText(str);
            tv_plan_sub_title.setVisibility(View.VISIBLE);
        } else {
            tv_plan_sub_title.setVisibility(View.GONE);
        }
    }

}
