/*
 * Shows the current user's coach plans and nutritionist plans together in one list, backed by
 * mList and StudyMyPlanAdapter. refresh empties the list and starts both list requests. Each
 * response appends converted StudyMyPlanBean rows, sets its own done flag and calls refreshDone,
 * which sorts the list and switches between the data and empty views only once both flags are set.
 * Opening a row fetches that plan again plus its day details, stores them in the static
 * ManageCoachProgramUtil or ManageNutritionistProgramUtil holders, and only then starts the detail
 * screen. Deleting a row posts a delete, sends CHANGE_EVA_STATUS and reloads the list.
 */
package com.callatro.aifit.pro.ui.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachReleaseEvaActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyMyCoachPlanDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyMyNutritionistPlanDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistReleaseEvaActivity;
import com.callatro.aifit.pro.ui.adapter.study.StudyMyPlanAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.ui.bean.study.StudyMyPlanBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudyMyPlanActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private DeleteRecyclerView recycler_view;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;

    private StudyMyPlanAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so every change must be followed by
     * notifyDataSetChanged. The positions passed to the adapter callbacks index straight into this
     * list.
     */
    private List<StudyMyPlanBean> mList;

    /**
     * Each done flag is set to false when its loader starts, and set to true when a response from
     * the current refresh arrives, whether it succeeded or failed. refreshDone acts only when both
     * flags are true.
     */
    private boolean mIsRefreshCoachPlanDone = false;
    private boolean mIsRefreshNutritionistPlanDone = false;
    /**
     * Generation counter that refresh increments. Each loader copies it into a final local, and
     * compares that copy with this field when its response arrives.
     */
    private int mRefreshSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_my_plan);

        iv_back = findViewById(R.id.iv_back);
        recycler_view = findViewById(R.id.recycler_view);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        // The list must exist before the adapter is built, because the adapter is given this same
        // instance rather than a copy made here.
        mList = new ArrayList<>();
        mAdapter = new StudyMyPlanAdapter(mContext, mList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        recycler_view.setAdapter(mAdapter);
        // Every callback resolves the row through mList and dispatches on isCoach. The id passed
        // on is the main plan id that the loaders stored with setId.
        mAdapter.setOnSelectListener(new StudyMyPlanAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                StudyMyPlanBean bean = mList.get(pos);
                if (bean.isCoach()) {
                    selectCoachPlan(bean.getId());
                } else {
                    selectNutritionistPlan(bean.getId());
                }
            }

            @Override
            public void onDelete(int pos) {
                StudyMyPlanBean bean = mList.get(pos);
                if (bean.isCoach()) {
                    deleteCoachPlan(bean.getId());
                } else {
                    deleteNutritionistPlan(bean.getId());
                }
            }

            @Override
            public void onEva(int pos) {
                StudyMyPlanBean bean = mList.get(pos);
                if (bean.isCoach()) {
                    // getAccountId holds the plan creator id copied from getCreateUserId by the
                    // loaders, so it is the value sent to the review screen as coachId.
                    evaCoach(bean.getAccountId(), bean.getId());
                } else {
                    evaNutritionist(bean.getAccountId(), bean.getId());
                }
            }
        });

        // Called last, so the adapter, layout manager and listener are already in place when
        // responses append rows.
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // Both actions lead to the same full reload. The delete handlers send CHANGE_EVA_STATUS
        // and then call refresh themselves. If that broadcast also arrives here, a second refresh
        // starts, and the sequence check drops the first refresh's late responses.
        if (action == BroadcastConfig.REQUEST_PLAN_LIST) {
            refresh();
        } else if (action == BroadcastConfig.CHANGE_EVA_STATUS) {
            refresh();
        }
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // The list is cleared before both requests start, so items from each loader are appended
        // to an empty list and the earlier items are not duplicated. A second refresh started
        // before the first one finishes makes the callbacks of the earlier one stale, so they are
        // ignored and add no items.
        mRefreshSeq++;
        mList.clear();
        // Notifying right after clearing stops the RecyclerView from binding positions that no
        // longer exist while both requests are still in flight.
        mAdapter.notifyDataSetChanged();
        // The order of the two loader calls does not affect the final order of the list, because
        // refreshDone sorts after both have finished.
        refreshCoachPlan();
        refreshNutritionistPlan();
    }

    /**
     * 结束刷新
     */
    private void refreshDone() {
        // Whichever loader finishes first finds the other flag still false and returns without any
        // effect. The second one to finish does the sort, the view switch and the notify.
        if (mIsRefreshCoachPlanDone && mIsRefreshNutritionistPlanDone) {
            if (mList.size() > 0) {
                // Statuses are mapped to ranks: in progress becomes -1, to-do becomes 0 and done
                // becomes 1. Any other status, such as PLAN_STATUS_EVA, keeps its raw constant as
                // its rank, so its place depends on that constant. For example, an in-progress
                // plan created later still sorts before a to-do plan created earlier, because -1 <
                // 0.
                Collections.sort(mList, (bean, bean2) -> {
                    int status = bean.getStatus();
                    int status2 = bean2.getStatus();
                    if (status == EnumConfig.PLAN_STATUS_ING) {
                        status = -1;
                    } else if (status == EnumConfig.PLAN_STATUS_TODO) {
                        status = 0;
                    } else if (status == EnumConfig.PLAN_STATUS_DONE) {
                        status = 1;
                    }

                    if (status2 == EnumConfig.PLAN_STATUS_ING) {
                        status2 = -1;
                    } else if (status2 == EnumConfig.PLAN_STATUS_TODO) {
                        status2 = 0;
                    } else if (status2 == EnumConfig.PLAN_STATUS_DONE) {
                        status2 = 1;
                    }

                    // When two plans share a rank, the one with the smaller createTime comes
                    // first. Two to-do plans created at 1000 and 2000 appear in that order.
                    if (status == status2) {
                        return Long.compare(bean.getCreateTime(), bean2.getCreateTime());
                    } else {
                        return Integer.compare(status, status2);
                    }
                });
                // Reached with an empty list when both responses had no rows, or when both failed,
                // so the empty view is shown.
                changeToHasData();
            } else {
                changeToNoData();
            }

            // Runs after the sort, so the rows are bound in their final order.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新计划
     */
    private void refreshCoachPlan() {
        // Reset before the request is sent, so refreshDone keeps waiting until this response
        // arrives.
        mIsRefreshCoachPlanDone = false;
        // Captured here so that the response can later tell whether a newer refresh has replaced
        // it.
        final int seq = mRefreshSeq;
        HttpCoachPlanUtil util = new HttpCoachPlanUtil();
        // Every request here is keyed by the account id of the current user taken from DBHelper.
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                // Checked before mList is touched, so rows from an older refresh never mix into
                // the newer one.
                if (seq != mRefreshSeq) {
                    return;
                }
                HttpCoachGetStudyPlanListBean bean = (HttpCoachGetStudyPlanListBean) s;

                // An empty list adds no rows, but execution still reaches the done flag below.
                if (bean.getData().getList().size() > 0) {
                    // Locale.US keeps the formatted date digits the same whatever the device
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    for (HttpCoachGetStudyPlanListBean.DataBean.ListBean bean1 : bean.getData().getList()) {
                        StudyMyPlanBean bean2 = new StudyMyPlanBean();
                        bean2.setCreateTime(bean1.getCreateTime());
                        bean2.setIsCoach(true);
                        bean2.setId(bean1.getId()); // 主计划id
                        bean2.setTitle(bean1.getPlanTitle());
                        bean2.setImgUrl(bean1.getPlanImg());
                        bean2.setCurDay(bean1.getPlanpunchCardDays());

                        // The current day is the difference between the two DateUtil.getZeroStamp
                        // values divided by 86,400,000 ms. If the start stamp is 2 × 86,400,000 ms
                        // before today's, the result is 2.
                        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                        long zeroStamp2 = DateUtil.getZeroStamp(bean1.getPlanStartTime());
                        long nm = (zeroStamp - zeroStamp2) / (24 * 60 * 60 * 1000);
                        // A start date in the future gives a negative difference, so it is clamped
                        // to day 0.
                        if (nm < 0) {
                            nm = 0;
                        }
                        bean2.setCurDay((int) nm);

                        bean2.setMaxDay(bean1.getPlanDays());
                        bean2.setStatus(bean1.getPlanStatus());
                        // The plan creator id is stored as the row's account id. onEva later
                        // passes it to the review screen.
                        bean2.setAccountId(bean1.getCreateUserId());

                        int status = bean1.getPlanStatus();
                        // Only finished or evaluated plans get a date range and change figures.
                        // All other rows leave those fields at StudyMyPlanBean's defaults.
                        if (status == EnumConfig.PLAN_STATUS_DONE || status == EnumConfig.PLAN_STATUS_EVA) {
                            // The range ends planDays days after the start. The (long) cast comes
                            // before the multiplication: 30 days is 2,592,000,000 ms, which is
                            // larger than Integer.MAX_VALUE (2,147,483,647) and would wrap as int
                            // arithmetic.
                            bean2.setDateStr(sdf.format(new Date(bean1.getPlanStartTime())) + "-" + sdf.format(new Date(bean1.getPlanStartTime() + (long) bean1.getPlanDays() * 24 * 60 * 60 * 1000)));
                            bean2.setWeightLoss(bean1.getWeightChange());
                            bean2.setFatLoss(bean1.getFatWeightChange());
                            // Both divisors below are checked first: the starting weight, and the
                            // final weight, which is the start plus the change. If either is zero,
                            // the fat-ratio change is reported as 0.
                            if (bean1.getWeight() == 0 || (bean1.getWeight() + bean1.getWeightChange() == 0)) {
                                bean2.setBfrLoss(0);
                            } else {
                                // The fat-ratio change is the final fat ratio minus the starting
                                // one. With floating values, weight 80, fat 20, weight change -5
                                // and fat change -3 give 17/75 - 20/80 ≈ 0.2267 - 0.25 ≈ -0.0233.
                                bean2.setBfrLoss((bean1.getFatWeight() + bean1.getFatWeightChange()) / (bean1.getWeight() + bean1.getWeightChange()) - bean1.getFatWeight() / bean1.getWeight());
                            }
                        }

                        mList.add(bean2);
                    }
                }

                // Set even when no rows were added, so the other loader is not left waiting.
                mIsRefreshCoachPlanDone = true;
                refreshDone();
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                // A failure from the current refresh still counts as done. The other loader's rows
                // are then shown alone instead of the screen waiting for ever.
                if (seq != mRefreshSeq) {
                    return;
                }
                mIsRefreshCoachPlanDone = true;
                refreshDone();
            }
        });
    }

    /**
     * 选择计划
     *
     * @param planId
     */
    private void selectCoachPlan(long planId) {
        // Every exit path below dismisses this dialog, whether the plan is missing or either
        // request fails.
        DialogUtil.showLoadingDialog(mActivity);
        HttpCoachPlanUtil util = new HttpCoachPlanUtil();
        // The whole plan list is fetched again instead of reading mList. The rows lack the fields
        // needed below, such as introduction, type and start time, and the in-progress check has
        // to see every plan.
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                HttpCoachGetStudyPlanListBean bean = (HttpCoachGetStudyPlanListBean) s;
                boolean isAlready = false;
                HttpCoachGetStudyPlanListBean.DataBean.ListBean bean1 = null;
                // One pass both finds the chosen plan and notes whether any plan is in progress.
                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean mBean : bean.getData().getList()) {
                    if (mBean.getId() == planId) {
                        bean1 = mBean;
                    }

                    if (mBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        isAlready = true;
                    }
                }

                // If the plan is no longer in the server list, for example after a delete, the
                // dialog closes and no screen opens.
                if (bean1 == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }

                // So "already" is true when any plan is in progress, or when this plan itself is
                // finished or evaluated.
                if (bean1.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || bean1.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                    isAlready = true;
                }

                // The stored target is divided by 1000, so 65000 becomes 65.0. The target is
                // formatted with one decimal, while the other weights use SP.getScaleDecimal.
                float target = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue() / 1000f;
                String targetStr = UnitUtil.getWeightUnitStr(target, 1);
                // The starting weight prefers the latest reading that has body fat and falls back
                // to the latest reading of any kind.
                ScaleDataBean bfrScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                String weight;
                // With no scale reading at all, the text shows only the target, with no needed
                // change.
                if (scaleDataBean != null) {
                    int day = bean1.getPlanDays();
                    float initWeight = (bfrScaleData != null ? bfrScaleData.getWeight() : scaleDataBean.getWeight()) / 1000f;
                    String initWeightStr = UnitUtil.getWeightUnitStr(initWeight, SP.getScaleDecimal());
                    // A positive difference means weight must be lost, a negative one gained, and
                    // both texts use absolute values. Starting at 80 with target 70 over a 30-day
                    // plan gives 10 in total and about 0.33 per day to lose.
                    float needChange = initWeight - target;
                    String needWeightChangeStr = UnitUtil.getWeightUnitStr(Math.abs(needChange), SP.getScaleDecimal());
                    String onDayWeightChangeStr = UnitUtil.getWeightUnitStr(Math.abs(needChange / day), SP.getScaleDecimal());
                    weight = "初始体重：" + initWeightStr + "，目标" + targetStr + "，需要";
                    if (needChange < 0) {
                        weight += "增重" + needWeightChangeStr + "，每天增重约" + onDayWeightChangeStr;
                    } else {
                        weight += "减重" + needWeightChangeStr + "，每天减重约" + onDayWeightChangeStr;
                    }
                } else {
                    weight = "初始体重：暂无" + "，目标" + targetStr;
                }

                // The intent is built now but only started once the day details have been stored.
                Intent intent = new Intent(mContext, StudyMyCoachPlanDetailActivity.class);
                intent.putExtra("planStartTime", bean1.getPlanStartTime());
                intent.putExtra("status", bean1.getPlanStatus());
                intent.putExtra("weight", weight);
                intent.putExtra("already", isAlready);

                // 计划数据提前保存
                ManageCoachProgramUtil.clear();
                // ManageCoachProgramUtil is static state that the detail screen reads. It is
                // cleared before the setters so that fields from a previously opened plan do not
                // carry over.
                ManageCoachProgramUtil.setId(bean1.getId());
                ManageCoachProgramUtil.setTitle(bean1.getPlanTitle());
                ManageCoachProgramUtil.setImgUrl(bean1.getPlanImg());
                ManageCoachProgramUtil.setContent(bean1.getPlanIntroduction());
                ManageCoachProgramUtil.setDay(bean1.getPlanDays());

                ManageCoachProgramUtil.setCreateTime(bean1.getCreateTime());
                ManageCoachProgramUtil.setType(bean1.getPlanType());

                HttpCoachPlanUtil util1 = new HttpCoachPlanUtil();
                // The second request loads the day-by-day entries of the chosen plan, keyed by the
                // same planId.
                util1.postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T s) {
                        super.onSuccess(s);
                        HttpCoachGetStudyPlanDetailListBean bean2 = (HttpCoachGetStudyPlanDetailListBean) s;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                        List<CoachProgramDetailBean> detailList = new ArrayList<>();
                        // Each server entry becomes one CoachProgramDetailBean. dateStr holds its
                        // 1-based position, so the first entry gets "1", while dateStr2 keeps the
                        // server's date string.
                        for (int i = 0; i < bean2.getData().getList().size(); i++) {
                            HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean bean3 = bean2.getData().getList().get(i);
                            CoachProgramDetailBean bean4 = new CoachProgramDetailBean();
                            bean4.setId(bean3.getId());
                            bean4.setCardStatus(bean3.getPushCardStatus());
                            bean4.setProgramId(bean3.getAccountCoachPlanMainId());
                            bean4.setType(bean3.getCoachPlanType());
                            bean4.setDateStr("" + (i + 1));
                            bean4.setDateStr2(bean3.getCoachPlanDate());
                            if (bean3.getPunchCardContent() != null) {
                                List<CoachProgramSignInBean> inList = new ArrayList<>();
                                // The check-in content is a JSON array string. A TypeToken
                                // supplies the full generic List type to Gson, because a plain
                                // class literal cannot carry the element type.
                                Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                                }.getType();
                                List<HttpCoachPlanUtil.PlanSignIn> subList = new Gson().fromJson(bean3.getPunchCardContent(), type);
                                for (HttpCoachPlanUtil.PlanSignIn sign : subList) {
                                    CoachProgramSignInBean b = new CoachProgramSignInBean();
                                    // A check-in whose type id is 0 falls back to getTypeNo. The
                                    // name is then looked up from the resulting number.
                                    int signNo = sign.getPunchCardTypeId();
                                    if (signNo == 0) {
                                        signNo = sign.getTypeNo();
                                    }
                                    b.setTypeName(EnumUtil.getSignInNameByType(signNo));
                                    b.setTypeNo(signNo);
                                    b.setCardRemark(sign.getPunchCardRemark());
                                    b.setCardTime(sign.getPunchCardTime());
                                    b.setCardStatus(sign.getPushCardStatus());
                                    b.setSort(sign.getPunchCardSort());
                                    b.setDetailId(bean3.getId());
                                    b.setProgramId(planId);
                                    inList.add(b);
                                }
                                bean4.setSignInList(inList);
                                List<CoachProgramSignInBean> signInList = bean4.getSignInList();
                                if (signInList != null) {
                                    // Check-ins are ordered by "HH:mm" turned into minutes since
                                    // midnight: "07:30" gives 450 and "12:05" gives 725.
                                    // Collections.sort is stable, so equal times keep the server
                                    // order.
                                    Collections.sort(signInList, (o1, o2) -> {
                                        String[] time1 = o1.getCardTime().split(":");
                                        String[] time2 = o2.getCardTime().split(":");
                                        return Integer.compare(Integer.parseInt(time1[0]) * 60 + Integer.parseInt(time1[1]), Integer.parseInt(time2[0]) * 60 + Integer.parseInt(time2[1]));
                                    });
                                }
                            }
                            detailList.add(bean4);
                        }

                        // Stored before the navigation, so the detail screen finds the day list
                        // already in ManageCoachProgramUtil.
                        ManageCoachProgramUtil.setDetailList(detailList);

                        DialogUtil.dismissAllDialog();

                        // Qualified with StudyMyPlanActivity.this because inside the anonymous
                        // listener a bare "this" refers to the listener.
                        StudyMyPlanActivity.this.startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T f) {
                        super.onFail(f);
                        // If the details fail to load, no screen opens, and the plan fields
                        // already set in ManageCoachProgramUtil stay without a day list.
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 删除计划
     *
     * @param planId
     */
    private void deleteCoachPlan(long planId) {
        DialogUtil.showLoadingDialog(mActivity);

        HttpCoachPlanUtil util = new HttpCoachPlanUtil();
        util.postDeleteStudyPlan(planId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                DialogUtil.dismissAllDialog();

                // Collapses the swiped row's menu before the list is cleared and reloaded.
                recycler_view.closeMenu();

                // The broadcast carries the deleted id as the "planId" pair, which lets other
                // receivers of CHANGE_EVA_STATUS react to this plan.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.CHANGE_EVA_STATUS, new ArrayList<Pair<String, Object>>() {
                    {
                        add(new Pair<>("planId", planId));
                    }
                }));

                // The delete only reloads the list after the server confirms it. On failure the
                // row and its open menu stay as they are.
                refresh();
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 评论教练
     *
     * @param coachId
     * @param planId
     */
    private void evaCoach(long coachId, long planId) {
        // Opens the review screen with the creator id and the main plan id. No result is awaited
        // here; a CHANGE_EVA_STATUS broadcast triggers the reload instead.
        Intent intent = new Intent(mContext, StudyCoachReleaseEvaActivity.class);
        intent.putExtra("coachId", coachId);
        intent.putExtra("planId", planId);
        startActivity(intent);
    }

    /**
     * 刷新计划
     */
    private void refreshNutritionistPlan() {
        // Same protocol as the coach loader: reset the flag, capture the refresh generation, and
        // report to refreshDone on success or failure.
        mIsRefreshNutritionistPlanDone = false;
        final int seq = mRefreshSeq;
        HttpNutritionistPlanUtil util = new HttpNutritionistPlanUtil();
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                // Stale responses are dropped before any nutritionist rows are appended.
                if (seq != mRefreshSeq) {
                    return;
                }
                HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) s;

                if (bean.getData().getList().size() > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                    for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean bean1 : bean.getData().getList()) {
                        StudyMyPlanBean bean2 = new StudyMyPlanBean();
                        bean2.setCreateTime(bean1.getCreateTime());
                        // isCoach false sends the row's taps, deletes and reviews to the
                        // nutritionist handlers.
                        bean2.setIsCoach(false);
                        bean2.setId(bean1.getId()); // 主计划id
                        bean2.setTitle(bean1.getPlanTitle());
                        bean2.setImgUrl(bean1.getPlanImg());
                        bean2.setCurDay(bean1.getPlanpunchCardDays());

                        // Same day count as for coach plans: the difference of the zero stamps
                        // divided by 86,400,000 ms, clamped to 0 for future starts.
                        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                        long zeroStamp2 = DateUtil.getZeroStamp(bean1.getPlanStartTime());
                        long nm = (zeroStamp - zeroStamp2) / (24 * 60 * 60 * 1000);
                        if (nm < 0) {
                            nm = 0;
                        }
                        bean2.setCurDay((int) nm);

                        bean2.setMaxDay(bean1.getPlanDays());
                        bean2.setStatus(bean1.getPlanStatus());
                        bean2.setAccountId(bean1.getCreateUserId());

                        int status = bean1.getPlanStatus();
                        if (status == EnumConfig.PLAN_STATUS_DONE || status == EnumConfig.PLAN_STATUS_EVA) {
                            // The same date range as for coach plans, with the (long) cast keeping
                            // long plan lengths from overflowing int.
                            bean2.setDateStr(sdf.format(new Date(bean1.getPlanStartTime())) + "-" + sdf.format(new Date(bean1.getPlanStartTime() + (long) bean1.getPlanDays() * 24 * 60 * 60 * 1000)));
                            bean2.setWeightLoss(bean1.getWeightChange());
                            bean2.setFatLoss(bean1.getFatWeightChange());
                            // The same guard and fat-ratio formula as the coach loader, so both
                            // kinds of plan report the change the same way.
                            if (bean1.getWeight() == 0 || (bean1.getWeight() + bean1.getWeightChange() == 0)) {
                                bean2.setBfrLoss(0);
                            } else {
                                bean2.setBfrLoss((bean1.getFatWeight() + bean1.getFatWeightChange()) / (bean1.getWeight() + bean1.getWeightChange()) - bean1.getFatWeight() / bean1.getWeight());
                            }
                        }

                        mList.add(bean2);
                    }
                }

                // Marked done even for an empty list, so the coach side can finish the refresh.
                mIsRefreshNutritionistPlanDone = true;
                refreshDone();
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                if (seq != mRefreshSeq) {
                    return;
                }
                // A failure counts as done, so the coach rows are still shown.
                mIsRefreshNutritionistPlanDone = true;
                refreshDone();
            }
        });
    }

    /**
     * 选择计划
     *
     * @param planId
     */
    private void selectNutritionistPlan(long planId) {
        DialogUtil.showLoadingDialog(mActivity);
        HttpNutritionistPlanUtil util = new HttpNutritionistPlanUtil();
        // The nutritionist plan list is fetched again to find the chosen plan and check whether
        // any plan is in progress.
        util.postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) s;
                boolean isAlready = false;
                HttpNutritionistGetStudyPlanListBean.DataBean.ListBean bean1 = null;
                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mBean : bean.getData().getList()) {
                    if (mBean.getId() == planId) {
                        bean1 = mBean;
                    }

                    if (mBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        isAlready = true;
                    }
                }

                // If the plan is missing, the dialog closes and nothing opens.
                if (bean1 == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }

                if (bean1.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || bean1.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                    isAlready = true;
                }

                // The same weight text as for coach plans: target divided by 1000 with one
                // decimal, and starting weight taken from the latest reading, preferring one with
                // body fat.
                float target = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue() / 1000f;
                String targetStr = UnitUtil.getWeightUnitStr(target, 1);
                ScaleDataBean bfrScaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                String weight;
                if (scaleDataBean != null) {
                    int day = bean1.getPlanDays();
                    float initWeight = (bfrScaleData != null ? bfrScaleData.getWeight() : scaleDataBean.getWeight()) / 1000f;
                    String initWeightStr = UnitUtil.getWeightUnitStr(initWeight, SP.getScaleDecimal());
                    float needChange = initWeight - target;
                    String needWeightChangeStr = UnitUtil.getWeightUnitStr(Math.abs(needChange), SP.getScaleDecimal());
                    String onDayWeightChangeStr = UnitUtil.getWeightUnitStr(Math.abs(needChange / day), SP.getScaleDecimal());
                    weight = "初始体重：" + initWeightStr + "，目标" + targetStr + "，需要";
                    if (needChange < 0) {
                        weight += "增重" + needWeightChangeStr + "，每天增重约" + onDayWeightChangeStr;
                    } else {
                        weight += "减重" + needWeightChangeStr + "，每天减重约" + onDayWeightChangeStr;
                    }
                } else {
                    weight = "初始体重：暂无" + "，目标" + targetStr;
                }

                // Started only after the detail request succeeds, using the extras set here.
                Intent intent = new Intent(mContext, StudyMyNutritionistPlanDetailActivity.class);
                intent.putExtra("planStartTime", bean1.getPlanStartTime());
                intent.putExtra("status", bean1.getPlanStatus());
                intent.putExtra("weight", weight);
                intent.putExtra("already", isAlready);

                // 计划数据提前保存
                ManageNutritionistProgramUtil.clear();
                // Unlike the coach path, no plan type is stored in ManageNutritionistProgramUtil
                // before the details are requested.
                ManageNutritionistProgramUtil.setId(bean1.getId());
                ManageNutritionistProgramUtil.setTitle(bean1.getPlanTitle());
                ManageNutritionistProgramUtil.setImgUrl(bean1.getPlanImg());
                ManageNutritionistProgramUtil.setContent(bean1.getPlanIntroduction());
                ManageNutritionistProgramUtil.setDay(bean1.getPlanDays());

                ManageNutritionistProgramUtil.setCreateTime(bean1.getCreateTime());

                HttpNutritionistPlanUtil util1 = new HttpNutritionistPlanUtil();
                util1.postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T s) {
                        super.onSuccess(s);
                        HttpNutritionistGetStudyPlanDetailListBean bean2 = (HttpNutritionistGetStudyPlanDetailListBean) s;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                        List<NutritionistProgramDetailBean> detailList = new ArrayList<>();
                        // Each entry becomes a NutritionistProgramDetailBean whose dateStr is its
                        // 1-based position and whose dateStr2 is the server date string.
                        for (int i = 0; i < bean2.getData().getList().size(); i++) {
                            HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean bean3 = bean2.getData().getList().get(i);
                            NutritionistProgramDetailBean bean4 = new NutritionistProgramDetailBean();
                            bean4.setId(bean3.getId());
                            bean4.setCardStatus(bean3.getPushCardStatus());
                            bean4.setProgramId(bean3.getAccountRDPlanMainId());
                            bean4.setType(bean3.getRDPlanType());
                            bean4.setDateStr("" + (i + 1));
                            bean4.setDateStr2(bean3.getRDPlanDate());
                            if (bean3.getPunchCardContent() != null) {
                                List<NutritionistProgramSignInBean> inList = new ArrayList<>();
                                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                                }.getType();
                                // The check-in JSON is parsed with a TypeToken for the
                                // nutritionist PlanSignIn list, and the type id falls back to
                                // getTypeNo when it is 0.
                                List<HttpNutritionistPlanUtil.PlanSignIn> subList = new Gson().fromJson(bean3.getPunchCardContent(), type);
                                for (HttpNutritionistPlanUtil.PlanSignIn sign : subList) {
                                    NutritionistProgramSignInBean b = new NutritionistProgramSignInBean();
                                    int signNo = sign.getPunchCardTypeId();
                                    if (signNo == 0) {
                                        signNo = sign.getTypeNo();
                                    }
                                    b.setTypeName(EnumUtil.getSignInNameByType(signNo));
                                    b.setTypeNo(signNo);
                                    b.setCardRemark(sign.getPunchCardRemark());
                                    b.setCardTime(sign.getPunchCardTime());
                                    b.setCardStatus(sign.getPushCardStatus());
                                    b.setSort(sign.getPunchCardSort());
                                    b.setDetailId(bean3.getId());
                                    b.setProgramId(planId);
                                    inList.add(b);
                                }
                                bean4.setSignInList(inList);
                                List<NutritionistProgramSignInBean> signInList = bean4.getSignInList();
                                if (signInList != null) {
                                    // Check-ins are sorted by minutes since midnight parsed from
                                    // "HH:mm", the same as for coach plans.
                                    Collections.sort(signInList, (o1, o2) -> {
                                        String[] time1 = o1.getCardTime().split(":");
                                        String[] time2 = o2.getCardTime().split(":");
                                        return Integer.compare(Integer.parseInt(time1[0]) * 60 + Integer.parseInt(time1[1]), Integer.parseInt(time2[0]) * 60 + Integer.parseInt(time2[1]));
                                    });
                                }
                            }
                            detailList.add(bean4);
                        }

                        // Must be set before startActivity, because the nutritionist detail screen
                        // reads its day list from this static holder.
                        ManageNutritionistProgramUtil.setDetailList(detailList);

                        DialogUtil.dismissAllDialog();

                        StudyMyPlanActivity.this.startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T f) {
                        super.onFail(f);
                        // A failed detail request only closes the dialog and does not navigate.
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 删除计划
     *
     * @param planId
     */
    private void deleteNutritionistPlan(long planId) {
        DialogUtil.showLoadingDialog(mActivity);

        HttpNutritionistPlanUtil util = new HttpNutritionistPlanUtil();
        util.postDeleteStudyPlan(planId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T s) {
                super.onSuccess(s);
                DialogUtil.dismissAllDialog();

                // Closes the swiped delete menu before the reload rebuilds the rows.
                recycler_view.closeMenu();

                // Sends the same CHANGE_EVA_STATUS broadcast with the deleted plan id as the coach
                // delete does.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.CHANGE_EVA_STATUS, new ArrayList<Pair<String, Object>>() {
                    {
                        add(new Pair<>("planId", planId));
                    }
                }));

                refresh();
            }

            @Override
            public <T> void onFail(T f) {
                super.onFail(f);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 评论营养师
     *
     * @param nutritionistId
     * @param planId
     */
    private void evaNutritionist(long nutritionistId, long planId) {
        // The row's creator id is passed as nutritionistId together with the main plan id.
        Intent intent = new Intent(mContext, StudyNutritionistReleaseEvaActivity.class);
        intent.putExtra("nutritionistId", nutritionistId);
        intent.putExtra("planId", planId);
        startActivity(intent);
    }

    /**
     * 显示有数据
     */
    private void changeToHasData() {
        // The two containers are always toggled into opposite states, so exactly one of them is
        // visible.
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    /**
     * 显示无数据
     */
    private void changeToNoData() {
        // Shown when the sorted list is empty after both loaders have finished.
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

}
