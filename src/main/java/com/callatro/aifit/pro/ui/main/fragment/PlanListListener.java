/*
 * Handles the study plan list response for MainHomeFragment and decides which plan card the home
 * screen shows. The first in-progress plan becomes the fragment's current plan. Without one, a
 * to-do plan shows the to-do card; otherwise onFail looks up the user's coaches to show the
 * no-plan or finished-plan card, or to hide the area. When the current plan has run past its day
 * count, it is closed on the server with weight changes and an averaged punch-card status, then
 * the plan is refreshed. Otherwise the progress text, weights, target change, daily task list and
 * day selector are filled in. All state lives in the fragment's fields, which these callbacks read
 * and write directly.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.HttpPlanUtil;
import com.callatro.aifit.pro.ui.main.activity.AddCircumActivity;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.ui.main.adapter.HomePlanAdapter;
import com.callatro.aifit.pro.ui.main.bean.HomePlanBean;
import com.callatro.aifit.pro.ui.scale.activity.ScaleWeighingActivity;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 获取计划列表
 */
class PlanListListener extends HttpOnResponseListener {

    /**
     * The fragment whose views and plan fields (mCurPlan, mPlanId, mDonePlanId, mPlanStamp and
     * others) every callback in this listener updates.
     */
    private final MainHomeFragment homeFragment;

    PlanListListener(MainHomeFragment mainHomeFragment) {
        homeFragment = mainHomeFragment;
    }

    @Override
    public <T> void onSuccess(T t) {
        super.onSuccess(t);
        HttpGetStudyPlanListBean httpGetStudyPlanListBean = (HttpGetStudyPlanListBean) t;

        // Cleared first so that a response with no in-progress plan leaves no plan from an earlier
        // request behind.
        homeFragment.mCurPlan = null;
        HttpGetStudyPlanListBean.DataBean.ListBean todoPlan = null;
        // The first in-progress plan wins and stops the loop. A to-do plan is only remembered
        // until then, so with none in progress the last to-do plan in the list is the one kept.
        for (HttpGetStudyPlanListBean.DataBean.ListBean listBean : httpGetStudyPlanListBean.getData().getList()) {
            if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                homeFragment.mCurPlan = listBean;
                break;
            } else if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO) {
                todoPlan = listBean;
            }
        }

        //置空时，检查是否有待开始的计划
        //有显示待办
        //没有显示当前计划中的教练
        if (homeFragment.mCurPlan == null) {
            if (todoPlan != null) {
                homeFragment.cons_plan.setVisibility(View.VISIBLE);
                homeFragment.cons_no_plan.setVisibility(View.GONE);
                homeFragment.cons_has_plan.setVisibility(View.GONE);
                homeFragment.cons_done_plan.setVisibility(View.GONE);
                homeFragment.cons_todo_plan.setVisibility(View.VISIBLE);
                // The to-do plan's id rides on the start button's tag for that button's click
                // handler to read.
                homeFragment.tv_todo_to_start.setTag(Long.valueOf(todoPlan.getId()));
            } else {
                homeFragment.cons_plan.setVisibility(View.GONE);
                // -1 marks that there is no current plan. The call below passes the list bean,
                // which is non-null, so onFail goes on to the coach lookup.
                homeFragment.mPlanId = -1;
                onFail(t);
            }
            return;
        } else {
            homeFragment.mPlanId = homeFragment.mCurPlan.getId();
        }

        homeFragment.cons_plan.setVisibility(View.VISIBLE);
        homeFragment.cons_has_plan.setVisibility(View.VISIBLE);
        homeFragment.cons_no_plan.setVisibility(View.GONE);
        homeFragment.cons_done_plan.setVisibility(View.GONE);
        homeFragment.cons_todo_plan.setVisibility(View.GONE);

        //当前计划天数(如果结束还有进度，从0开始)
        int planCurDay = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(homeFragment.mCurPlan.getPlanStartTime())) / (86400 * 1000));
        if (planCurDay < 0) planCurDay = 0;

        //计划天数
        int planDays = homeFragment.mCurPlan.getPlanDays();
        String day_str = planCurDay + "";
        String day_all_str = planDays + "";
        // The plan is closed only when today is past its last day; a day count equal to planDays
        // still shows the progress view.
        if (planCurDay > planDays) {
            //结束计划时，取最后一天的体重，与计划初始体重的差(不是进度中选中的日期)
            homeFragment.mDonePlanId = homeFragment.mPlanId;

            float weight, fatWeight, romWeight;
            ScaleDataBean lastHasBfrDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
            // Differences between the latest reading that has body fat data and the plan's
            // starting values. Without such a reading, the plan's own starting values are sent
            // unchanged instead of differences.
            if (lastHasBfrDataBean != null) {
                weight = lastHasBfrDataBean.getWeight() - homeFragment.mCurPlan.getWeight();
                fatWeight = lastHasBfrDataBean.getFatWeight() - homeFragment.mCurPlan.getFatWeight();
                romWeight = lastHasBfrDataBean.getRomWeight() - homeFragment.mCurPlan.getRomWeight();
            } else {
                weight = homeFragment.mCurPlan.getWeight();
                fatWeight = homeFragment.mCurPlan.getFatWeight();
                romWeight = homeFragment.mCurPlan.getRomWeight();
            }

            new HttpPlanUtil().postGetStudyPlanDetailList(homeFragment.mCurPlan.getId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpGetStudyPlanDetailListBean httpGetStudyPlanDetailListBean = (HttpGetStudyPlanDetailListBean) t;
                    int pushCardStatus = 0;
                    int cardSize = 0;
                    // Counts only entries of coach plan type 1 whose punch-card JSON parses to a
                    // non-empty list, and adds up their status values.
                    for (HttpGetStudyPlanDetailListBean.DataBean.ListBean listBean : httpGetStudyPlanDetailListBean.getData().getList()) {
                        if (listBean.getCoachPlanType() == 1 && !TextUtils.isEmpty(listBean.getPunchCardContent())) {
                            Type type = new TypeToken<List<HttpPlanUtil.PlanSignIn>>() {
                            }.getType();
                            List<HttpPlanUtil.PlanSignIn> cardContent = new Gson().fromJson(listBean.getPunchCardContent(), type);
                            if (cardContent.size() > 0) {
                                pushCardStatus += listBean.getPushCardStatus();
                                cardSize += 1;
                            }
                        }
                    }
                    String punchCardStatus = "0";
                    // The average divides the summed status by the counted entries; e.g. three
                    // counted entries with statuses 1, 0 and 1 give 2/3 before NumUtil.getPreFloat
                    // and the int cast, and the result is sent as a string. An empty detail list
                    // sends "0".
                    if (httpGetStudyPlanDetailListBean.getData().getList().size() > 0) {
                        punchCardStatus = (int) NumUtil.getPreFloat(pushCardStatus * 1.0f / cardSize) + "";
                    }
                    // Closes the plan on the server with the three weight values worked out above
                    // and the averaged punch-card status.
                    new HttpPlanUtil().postDoneStudyPlan(homeFragment.mPlanId, weight, fatWeight, romWeight, punchCardStatus, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            MyLog.i("计划完成，刷新");
                            homeFragment.cons_plan.setVisibility(View.GONE);
                            homeFragment.mPlanId = -1;
                            homeFragment.refreshMyPlan();
                        }

                        @Override
                        public <T> void onFail(T t) {
                            // A null failure is ignored. Any other failure is handled like
                            // success: the plan card is hidden, the plan id is reset to -1 and the
                            // fragment refreshes its plan.
                            if (t == null) return;
                            MyLog.i("计划完成，刷新");
                            homeFragment.cons_plan.setVisibility(View.GONE);
                            homeFragment.mPlanId = -1;
                            homeFragment.refreshMyPlan();
                        }
                    });
                }

                @Override
                public <T> void onFail(T t) {
                    // A failed detail request only runs the base handling, so the plan stays open
                    // until a later response.
                    super.onFail(t);
                }
            });
        } else {
            // Builds text of the form label + "3/30". Since progress starts with day_cur,
            // textColorStart is 0 and the white span covers the label and current day up to the
            // slash, leaving the total in the view's own colour.
            String day_cur = homeFragment.getResources().getString(R.string.progress) + day_str + "/";
            String progress = day_cur + day_all_str;
            int textColorStart = progress.indexOf(day_cur);
            int textColorEnd = textColorStart + day_cur.length();
            SpannableString spannableString = new SpannableString(progress);
            spannableString.setSpan(new ForegroundColorSpan(homeFragment.getResources().getColor(R.color.colorWhite)), textColorStart, textColorEnd, SPAN_INCLUSIVE_INCLUSIVE);
            homeFragment.tv_plan_done.setText(spannableString);

            // Plan weights are stored multiplied by 1000, so they are divided before being
            // formatted with the user's decimal setting.
            float weight = homeFragment.mCurPlan.getWeight() / 1000.0f;
            String userWeightUnitStr = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());
            // When the formatted weight has a dot, the dot and everything after the first dot get
            // a 16 dip size; e.g. "65.5" gives substring "5" and fStart 3, so the span covers
            // ".5". Without a dot the plain text is shown.
            if (userWeightUnitStr.contains(".")) {
                String substring = userWeightUnitStr.split("\\.")[1];
                int fStart = userWeightUnitStr.indexOf(substring);
                int fEnd = fStart + substring.length();
                SpannableString fSpan = new SpannableString(userWeightUnitStr);
                fSpan.setSpan(new AbsoluteSizeSpan(16, true), fStart - 1, fEnd, SPAN_INCLUSIVE_INCLUSIVE);
                homeFragment.tv_plan_init.setText(fSpan);
            } else {
                homeFragment.tv_plan_init.setText(userWeightUnitStr);
            }

            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            if (userDetailBean != null) {
                homeFragment.tv_plan_target.setVisibility(View.VISIBLE);
                // The target weight is scaled down by 1000 like the plan weight and gets the same
                // decimal-part sizing.
                float targetWeight = userDetailBean.getTargetWeight() / 1000.0f;
                String targetWeightUnitStr = UnitUtil.getWeightUnitStr(targetWeight, SP.getScaleDecimal());
                if (targetWeightUnitStr.contains(".")) {
                    String substring = targetWeightUnitStr.split("\\.")[1];
                    int fStart = targetWeightUnitStr.indexOf(substring);
                    int fEnd = fStart + substring.length();
                    SpannableString fSpan = new SpannableString(targetWeightUnitStr);
                    fSpan.setSpan(new AbsoluteSizeSpan(16, true), fStart - 1, fEnd, SPAN_INCLUSIVE_INCLUSIVE);
                    homeFragment.tv_plan_target.setText(fSpan);
                } else {
                    homeFragment.tv_plan_target.setText(targetWeightUnitStr);
                }

                // A null or 0 target type falls back to losing weight, which also picks the colour
                // rules used below.
                int targetType = userDetailBean.getTargetType() == null ? 0 : userDetailBean.getTargetType();
                if (targetType == 0) {
                    targetType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
                }
                homeFragment.tv_plan_target_type.setText(homeFragment.getResources().getString(R.string.target_m) + TextUtil.getFitnessTypeStr(targetType));

                ScaleDataBean lastDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                if (lastDataBean != null) {
                    float lastWeight = lastDataBean.getWeight() / 1000.0f;
                    // The change is measured against the plan's starting weight, not the target;
                    // e.g. a latest reading of 64.0 against a start of 65.5 gives -1.5, shown as a
                    // loss of 1.5 with one decimal.
                    float changeWeight = lastWeight - weight;
                    // A gain is red only for the lose-weight target; the plasticity and
                    // muscle-gain targets show it in black. Any other target type leaves the text
                    // colour as it was.
                    if (changeWeight > 0) {
                        homeFragment.tv_plan_target_change.setText(homeFragment.getResources().getString(R.string.weight_add) + UnitUtil.getWeightUnitStr(Math.abs(changeWeight), 1));
                        if (targetType == EnumConfig.FITNESS_TARGET_PLASTICITY) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                        } else if (targetType == EnumConfig.FITNESS_TARGET_LOSE_WEIGHT) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorRedFont));
                        } else if (targetType == EnumConfig.FITNESS_TARGET_MUSCLE_GAIN) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                        }
                    } else if (changeWeight < 0) {
                        homeFragment.tv_plan_target_change.setText(homeFragment.getResources().getString(R.string.weight_lose) + UnitUtil.getWeightUnitStr(Math.abs(changeWeight), 1));
                        if (targetType == EnumConfig.FITNESS_TARGET_PLASTICITY) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                        } else if (targetType == EnumConfig.FITNESS_TARGET_LOSE_WEIGHT) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                        } else if (targetType == EnumConfig.FITNESS_TARGET_MUSCLE_GAIN) {
                            homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorRedFont));
                        }
                    } else {
                        homeFragment.tv_plan_target_change.setText(homeFragment.getResources().getString(R.string.weight_not_change));
                        homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                    }
                } else {
                    // With no scale reading at all, the view shows no change in black.
                    homeFragment.tv_plan_target_change.setText(homeFragment.getResources().getString(R.string.weight_not_change));
                    homeFragment.tv_plan_target_change.setTextColor(homeFragment.getResources().getColor(R.color.colorBlackFont));
                }
            } else {
                // INVISIBLE rather than GONE keeps the target view's space in the layout.
                homeFragment.tv_plan_target.setVisibility(View.INVISIBLE);
            }

            // The task list and its adapter are rebuilt on every response; the list starts empty
            // here and the detail request started below is what fills it.
            homeFragment.mHomePlanList = new ArrayList<>();
            homeFragment.mPlanAdapter = new HomePlanAdapter(homeFragment.mContext, homeFragment.mHomePlanList);
            homeFragment.rv_plan.setLayoutManager(new LinearLayoutManager(homeFragment.mContext, LinearLayoutManager.VERTICAL, false));
            homeFragment.rv_plan.setItemAnimator(null);
            homeFragment.rv_plan.setAdapter(homeFragment.mPlanAdapter);

            // A tap on a task works only when the selected day equals today's zero stamp, and does
            // nothing for a task already checked.
            homeFragment.mPlanAdapter.setOnSelectListener(pos -> {
                long stamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                if (homeFragment.mPlanStamp != stamp) {
                    MyToast.s(homeFragment.getResources().getString(R.string.only_today_can_sign_in));
                    return;
                }
                if (homeFragment.mHomePlanList.get(pos).isCheck()) return;
                int typeNo = homeFragment.mHomePlanList.get(pos).getTypeNo();
                MyLog.i("typeNo：" + typeNo);
                // Manual sign-in types register a one-shot listener on the fragment, then call
                // planSignIn. The listener shows the completion dialog on success, and on either
                // outcome sets itself back to null.
                if (EnumUtil.canManualSignIn(typeNo)) {
                    homeFragment.mOnPlanSignInListener = isTrue -> {
                        if (isTrue) {//签到成功弹出框
                            String typeStr = homeFragment.mHomePlanList.get(pos).getTypeName();
                            String timeStr = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
                            int typeClass = homeFragment.mHomePlanList.get(pos).getTypeClass();
                            //打开任务完成弹窗
                            DialogUtil.showQuestDoneDialog(homeFragment.mActivity, typeStr, timeStr, typeClass == EnumConfig.SIGN_IN_CLASS_SPORT, new DialogUtil.DialogListener() {
                                @Override
                                public void onDynamicRecord() {
                                    Intent intent = new Intent(homeFragment.mContext, AddDynamicActivity.class);
                                    intent.putExtra("time", homeFragment.mHomePlanList.get(pos).getTimeStr());
                                    intent.putExtra("title", homeFragment.mHomePlanList.get(pos).getTypeName());
                                    intent.putExtra("type", homeFragment.mHomePlanList.get(pos).getTypeNo());
                                    homeFragment.startActivity(intent);
                                }
                            });
                        }
                        homeFragment.mOnPlanSignInListener = null;
                    };
                    homeFragment.planSignIn(homeFragment.mPlanId, homeFragment.mDetailId, pos, EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER, 0L);
                } else {
                    // Types that cannot be signed in by hand open the screen that records their
                    // data: weighing, circumference, or otherwise a dynamic post with the task's
                    // time, name and type.
                    if (typeNo == EnumConfig.SIGN_IN_TYPE_SCALE) {//测体重
                        //跳到测量页面
                        Intent intent = new Intent(homeFragment.mContext, ScaleWeighingActivity.class);
                        intent.putExtra("time", homeFragment.mHomePlanList.get(pos).getActuallyTimeStr());
                        homeFragment.startActivity(intent);
                    } else if (typeNo == EnumConfig.SIGN_IN_TYPE_CIRCUM) {//记录围度
                        //跳到录入页面
                        Intent intent = new Intent(homeFragment.mContext, AddCircumActivity.class);
                        intent.putExtra("time", homeFragment.mHomePlanList.get(pos).getActuallyTimeStr());
                        homeFragment.startActivity(intent);
                    } else {
                        //跳到录入页面
                        Intent intent = new Intent(homeFragment.mContext, AddDynamicActivity.class);
                        intent.putExtra("time", homeFragment.mHomePlanList.get(pos).getTimeStr());
                        intent.putExtra("title", homeFragment.mHomePlanList.get(pos).getTypeName());
                        intent.putExtra("type", homeFragment.mHomePlanList.get(pos).getTypeNo());
                        homeFragment.startActivity(intent);
                    }
                }
            });

            int selectCount = homeFragment.mCurPlan.getPlanDays();
            // Selectable days start one day after the plan start time; e.g. a start on day 0 with
            // 30 plan days puts the first selectable day on day 1 and planEndTime on day 31.
            long startStamp = homeFragment.mCurPlan.getPlanStartTime() + 24 * 60 * 60 * 1000;
            //尚未选中日期时，确定初始选中的日期
            if (homeFragment.mPlanStamp == -1) {
                //当前时间大于计划结束时间，默认最后一页
                long curStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                //计划最后一天
                long planEndTime = startStamp + selectCount * 24 * 60 * 60 * 1000L;
                // Today on or after the end day selects the end day; today before the first
                // selectable day selects that day; any other day selects today.
                if (curStamp >= DateUtil.getZeroStamp(planEndTime)) {
                    homeFragment.mPlanStamp = DateUtil.getZeroStamp(planEndTime);
                    //当前时间小于计划开始时间，默认首页
                } else if (DateUtil.getZeroStamp(System.currentTimeMillis()) < DateUtil.getZeroStamp(startStamp)) {
                    homeFragment.mPlanStamp = DateUtil.getZeroStamp(startStamp);
                    //其他情况(否则)，从当前时间开始
                } else {
                    homeFragment.mPlanStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                }
            }
            //刷新进度
            homeFragment.requestMyPlanList(homeFragment.mPlanId, homeFragment.mPlanStamp, true);

            // The lambda below needs effectively final copies of these two values.
            int finalSelectCount = selectCount;
            final long finalStartStamp = startStamp;
            // post queues the setup on the selector view's message queue so it runs after the
            // current pass. It then sets the circle to selectCount days from startStamp, and each
            // later pick stores that day's stamp and reloads its tasks.
            homeFragment.plan_select_view.post(() -> {
                homeFragment.plan_select_view.setCircle(finalSelectCount, finalStartStamp);
                homeFragment.plan_select_view.refresh();
                homeFragment.plan_select_view.setOnSelectListener((curDay, curStamp) -> {
                    homeFragment.mPlanStamp = curStamp;
                    homeFragment.requestMyPlanList(homeFragment.mPlanId, homeFragment.mPlanStamp, false);
                });
            });
        }
    }

    @Override
    public <T> void onFail(T t) {
        // A null argument stops here. The list bean passed from onSuccess is non-null, so that
        // path always reaches the coach lookup.
        if (t == null) return;
        //没有正在执行的计划，检查有没有教练
        new HttpCoachUtil().postGetMyCoachList(1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetMyCoachListBean httpGetMyCoachListBean = (HttpGetMyCoachListBean) t;
                // With any coach, the done-plan card shows if a plan was closed here earlier
                // (mDonePlanId not -1), otherwise the no-plan card.
                if (httpGetMyCoachListBean.getData().getList().size() > 0) {
                    homeFragment.cons_plan.setVisibility(View.VISIBLE);
                    homeFragment.cons_has_plan.setVisibility(View.GONE);
                    homeFragment.cons_done_plan.setVisibility(View.GONE);
                    homeFragment.cons_no_data.setVisibility(View.GONE);
                    if (homeFragment.mDonePlanId != -1) {
                        homeFragment.cons_done_plan.setVisibility(View.VISIBLE);
                    } else {
                        homeFragment.cons_no_plan.setVisibility(View.VISIBLE);
                    }
                    //获取正在训练中第一个教练，存在tag中
                    homeFragment.tv_no_plan_remind.setTag(Long.valueOf(httpGetMyCoachListBean.getData().getList().get(0).getCoachId()));
                } else {
                    // This calls the anonymous listener's own onFail with a non-null bean, so an
                    // empty coach list hides the plan area.
                    onFail(t);
                }
            }

            @Override
            public <T> void onFail(T t) {
                // A null failure leaves the views as they are; any other failure hides the whole
                // plan area.
                if (t == null) return;
                homeFragment.cons_plan.setVisibility(View.GONE);
            }
        });
    }
}
