/*
 * Shows a coach the day-by-day schedule of one student's plan and the sign-in entries of the
 * chosen day. setPlanBean or an EDIT_PLAN broadcast calls refresh, which fetches the plan's detail
 * list into mHttpBean. initDayList then builds one day bean per plan day with a progress value,
 * and selectDay shows the chosen day either as a rest day or as its list of sign-ins. Sign-ins are
 * parsed on a worker thread; entries backed by scale, dynamic or circumference records start a
 * lookup on the UI thread, and its result is attached to the entry and cached on the day bean. The
 * sign-in adapter's callbacks open images, open a scale report, or send the student a reminder
 * notice.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpDynamicUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachEditPlanActivity1;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyStudyHasPlanDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyStudyHasPlanSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachMyStudyHasPlanDayBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachMyStudyHasPlanSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CoachMyStudyHasPlanFragment1 extends BaseLazyFragment implements View.OnClickListener {
    /**
     * refresh toggles cons_no_data and cons_has_data by whether a plan is set; cons_rest_day
     * replaces rv_sign_in for days whose progress is -1.
     */
    private ConstraintLayout cons_no_data, cons_has_data, cons_rest_day;
    private TextView tv_make_plan;
    private RecyclerView rv_day, rv_sign_in;
    /**
     * Day beans built by initDayList, one per plan day. Each caches its sign-in list after it is
     * first selected, so later selections skip parsing and the record lookups.
     */
    private List<CoachMyStudyHasPlanDayBean> mDayList;
    private CoachMyStudyHasPlanDayAdapter mDayAdapter;
    /**
     * Entries currently shown. Its beans are the same objects the lookup callbacks fill in, so a
     * late response appears on the next notifyDataSetChanged without rebuilding the list.
     */
    private List<CoachMyStudyHasPlanSignInBean> mSignInList;
    private CoachMyStudyHasPlanSignInAdapter mSignInAdapter;
    /**
     * Parsed sign-in records of the shown day. onRemind indexes this list with the adapter
     * position, so it must match mSignInList entry for entry.
     */
    private List<HttpCoachPlanUtil.PlanSignIn> mSelectSignInList;
    /**
     * Set by setPlanBean; null means the no-data panel is shown. It supplies the start time, day
     * count, status, the id for the detail request and the accountUserId for lookups and notices.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    /**
     * mFrom is only compared with "done" in initDayList; the nick and head picture are only passed
     * on to the scale report.
     */
    private String mStudyNick, mStudyHeadPic, mFrom;
    /**
     * Detail response stored by refresh. selectDay indexes its list by day position, and editPlan
     * does nothing until it has arrived.
     */
    private HttpCoachGetStudyPlanDetailListBean mHttpBean;
    /**
     * Stays -1 until selectDay first runs; the worker thread compares against it to see whether
     * the user moved to another day before it finished.
     */
    private int mCurDayPos = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study_has_plan_1;
    }

    @Override
    protected void initView(View view) {
        rv_day = view.findViewById(R.id.rv_day);
        rv_sign_in = view.findViewById(R.id.rv_sign_in);
        cons_rest_day = view.findViewById(R.id.cons_rest_day);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_make_plan = view.findViewById(R.id.tv_make_plan);
    }

    /**
     * Runs once the views are bound. Lists and adapters are created here, so a setPlanBean call
     * before this point only stores the plan, and the refresh at the end does the loading.
     */
    @Override
    protected void onLazyLoad() {
        tv_make_plan.setOnClickListener(this);

        // Starts empty so that onRemind has a list to read before any day has been parsed.
        mSelectSignInList = new ArrayList<>();

        mDayList = new ArrayList<>();
        mDayAdapter = new CoachMyStudyHasPlanDayAdapter(mContext, mDayList);
        rv_day.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_day.setAdapter(mDayAdapter);
        rv_day.addItemDecoration(new MyItemDecoration(mContext, 5, 0, 5, 0));
        // Tapping a day goes straight to selectDay with the tapped position.
        mDayAdapter.setOnSelectListener(this::selectDay);

        mSignInList = new ArrayList<>();
        mSignInAdapter = new CoachMyStudyHasPlanSignInAdapter(mContext, mSignInList);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);

        mSignInAdapter.setOnSelectListener(new CoachMyStudyHasPlanSignInAdapter.OnSelectListener() {
            @Override
            public void onSelectDynamic(List<String> imgList, int pos) {
                // The TypeToken keeps the generic type, so Gson writes the images as a JSON string
                // array. ImgListActivity receives it under "imgList", with the tapped index under
                // "pos".
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String strImgList = new Gson().toJson(imgList, type);
                Intent intent = new Intent(mContext, ImgListActivity.class);
                intent.putExtra("imgList", strImgList);
                intent.putExtra("pos", pos);
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onRemind(int pos) {
                // The reminder uses the actual punch time when one is recorded, else the planned
                // time.
                String timeStr;
                if (TextUtils.isEmpty(mSelectSignInList.get(pos).getActualPunchCardTime())) {
                    timeStr = mSelectSignInList.get(pos).getPunchCardTime();
                } else {
                    timeStr = mSelectSignInList.get(pos).getActualPunchCardTime();
                }
                // Prefers punchCardTypeId and falls back to typeNo when it is 0; selectDay's bean
                // building checks the two in the opposite order.
                int type = mSelectSignInList.get(pos).getPunchCardTypeId();
                if (type == 0) {
                    type = mSelectSignInList.get(pos).getTypeNo();
                }

                String eventStr;
                // For the OTHER type with a remark, the remark names the event; in every other
                // case the name comes from EnumUtil.
                if (type == EnumConfig.SIGN_IN_TYPE_OTHER && mSelectSignInList.get(pos).getPunchCardRemark() != null) {
                    eventStr = mSelectSignInList.get(pos).getPunchCardRemark();
                } else {
                    eventStr = EnumUtil.getSignInNameByType(type);
                }

                String title = getResources().getString(R.string.remind_study_plan_title);
                // The format string gets the time and event twice, in the order time, event, time,
                // event.
                String content = String.format(getResources().getString(R.string.remind_study_plan_text),
                        timeStr, eventStr, timeStr, eventStr);
                String confirmBtn = getResources().getString(R.string.confirm_remind);
                String cancelBtn = getResources().getString(R.string.cancel);
                DialogUtil.showTipsDialog(mActivity, title, content, confirmBtn, cancelBtn, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // Runs only after the coach confirms. The notice text joins the coach's
                        // own nickname from the local user-detail database with the time and
                        // event.
                        String msgContent = "您的教练" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() +
                                "提醒你在" + timeStr + eventStr;
                        DialogUtil.showLoadingDialog(mActivity);
                        // The notice goes to the plan's account user. Both callbacks dismiss all
                        // dialogs, including the loading one; only success shows a toast.
                        new HttpMsgUtil().postSendNotice(mPlanBean.getAccountUserId(), "教练消息", msgContent,
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        DialogUtil.dismissAllDialog();
                                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                                    }

                                    @Override
                                    public <T> void onFail(T e) {
                                        super.onFail(e);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });

                    }
                });
            }

            @Override
            public void onViewScaleData(int pos) {
                // The scale bean stays null until the scale lookup succeeds with at least one
                // record, so a tap before then, or on an entry of another source, does nothing.
                ScaleDataBean scaleDataBean = mSignInList.get(pos).getScaleDataBean();
                if (scaleDataBean != null) {
                    Intent intent = new Intent(mContext, ScaleReportActivity.class);
                    // The scale bean is passed as JSON, together with the student's nick and head
                    // picture from setPlanBean.
                    intent.putExtra("scaleDataBean", new Gson().toJson(scaleDataBean));
                    intent.putExtra("nick", mStudyNick);
                    intent.putExtra("headPic", mStudyHeadPic);
                    startActivity(intent);
                }
            }
        });

        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_make_plan) {
            // Sends the PLAN_CONTINUE_SET broadcast with an empty list as payload; the fragment
            // itself does nothing more on this click.
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, new ArrayList<>()));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int intentId) {
        // Only EDIT_PLAN is handled. It reloads the details, and initDayList creates fresh day
        // beans, so every cached sign-in list is dropped.
        switch (intentId) {
            case BroadcastConfig.EDIT_PLAN:
                refresh();
                break;
        }
    }

    /**
     * 修改教练的计划
     */
    public void editPlan() {
        // Needs both the plan and the detail response, so a call before the detail request
        // succeeds is ignored.
        if (mPlanBean == null || mHttpBean == null) {
            return;
        }
        Intent intent = new Intent(mContext, CoachEditPlanActivity1.class);
        // The plan is serialized as JSON under "plan" and the editor is started with request code
        // 1020.
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }

    /**
     * Safe to call before the views are bound. refresh then skips the panel toggles, and
     * initDayList returns early while mDayList is null, so the refresh in onLazyLoad builds the
     * days.
     */
    public void setPlanBean(HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean, String mStudyNick,
            String mStudyHeadPic, String mFrom) {
        this.mPlanBean = mPlanBean;
        this.mStudyNick = mStudyNick;
        this.mStudyHeadPic = mStudyHeadPic;
        this.mFrom = mFrom;
        refresh();
    }

    /**
     * Shows day pos. A rest day swaps in the rest panel. Any other day fills the sign-in list from
     * the day's cache, or builds it on a worker thread the first time.
     */
    private void selectDay(int pos) {
        // The bound is the size of the detail list, not of mDayList, so taps on placeholder days
        // that initDayList adds beyond the returned details are ignored. mHttpBean must already be
        // set.
        if (pos < 0 || pos >= mHttpBean.getData().getList().size()) {
            return;
        }
        mCurDayPos = pos;
        // initDayList sets -1 for days whose coach plan type is 0.
        if (mDayList.get(pos).getProgress() == -1) {
            rv_sign_in.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        } else {
            // Reminders are allowed only on the day whose stamp equals today's zero stamp. Days
            // stamped -1, used for plans neither in progress nor opened with "done", never match.
            mSignInAdapter.setCanRemind(mDayList.get(pos).getStamp() == DateUtil.getZeroStamp(System.currentTimeMillis()));
            // A day whose sign-ins were already built is shown from its cached copy; only its entries
            // are parsed again for onRemind, and no detail requests are sent again.
            if (mDayList.get(pos).getSignInList() != null) {
                // Re-parses the day's content so that onRemind's indices line up with the cached
                // beans, which were built from the same content in the same order.
                mSelectSignInList = new Gson().fromJson(mHttpBean.getData().getList().get(pos).getPunchCardContent(), new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                }.getType());
                mSignInList.clear();
                mSignInList.addAll(mDayList.get(pos).getSignInList());
                mSignInAdapter.notifyDataSetChanged();
            } else {
                // Parsing and bean building run off the UI thread. Adapter, dialog and shared-list
                // updates are posted back with runOnUiThread, while mHttpBean and mPlanBean are
                // read directly here.
                new Thread(() -> {
                    Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                    }.getType();
                    String signInListStr = mHttpBean.getData().getList().get(pos).getPunchCardContent();
                    // A fresh list for this run only. The lookup callbacks and the final runnable
                    // all write into it or copy it.
                    List<CoachMyStudyHasPlanSignInBean> dayList = new ArrayList<>();
                    List<HttpCoachPlanUtil.PlanSignIn> selectList = new ArrayList<>();
                    // Null content leaves both lists empty, and the day then caches an empty list.
                    if (signInListStr != null) {
                        // selectList holds this day's parsed entries, in the same order as
                        // dayList. onRemind reads mSelectSignInList by the adapter position, so
                        // the two lists must stay index-aligned.
                        selectList = new Gson().fromJson(signInListStr, type);
                        // Gson yields null for empty content; replacing it with an empty list
                        // keeps later code and onRemind free of null checks.
                        if (selectList == null) {
                            selectList = new ArrayList<>();
                        }
                        // With no entries, no dialog is shown and no lookups start.
                        if (selectList.size() > 0) {
                            //是否需要等待
                            boolean needLoading = false;
                            for (int i = 0; i < selectList.size(); i++) {
                                HttpCoachPlanUtil.PlanSignIn signIn = selectList.get(i);
                                CoachMyStudyHasPlanSignInBean bean = new CoachMyStudyHasPlanSignInBean();
                                // An entry counts as done when pushCardStatus is non-zero, the
                                // same rule initDayList uses for progress.
                                bean.setCheck(signIn.getPushCardStatus() != 0);
                                int typeNo = signIn.getTypeNo();
                                // typeNo wins, and punchCardTypeId is used only when typeNo is 0.
                                if (typeNo == 0) {
                                    typeNo = signIn.getPunchCardTypeId();
                                }
                                bean.setTypeNo(typeNo);
                                // Shows the actual punch time if present, else the planned time,
                                // the same choice onRemind makes.
                                String time = signIn.getActualPunchCardTime();
                                if (TextUtils.isEmpty(time)) {
                                    time = signIn.getPunchCardTime();
                                }
                                bean.setSignInTime(time);
                                bean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                bean.setRemark(signIn.getPunchCardRemark());
                                int sourceType = signIn.getSourceType();
                                long sourceId = signIn.getSourceId();
                                bean.setSourceType(sourceType);
                                // Any entry whose source is not OTHER will start a lookup, so the
                                // loading dialog is needed.
                                if (sourceType != EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER) {
                                    needLoading = true;
                                }
                                dayList.add(bean);
                                // A final copy of i for the lambda; the callbacks use it to find
                                // their bean in dayList.
                                int curIndex = i;
                                // Each lookup is started on the UI thread. Source types outside
                                // the three cases post a runnable that does nothing.
                                mActivity.runOnUiThread(() -> {
                                    switch (sourceType) {
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE:
                                            new HttpScaleDataUtil().postGetScaleDataListById(sourceId,
                                                    mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T t) {
                                                            super.onSuccess(t);
                                                            // Every response dismisses all dialogs, so the
                                                            // loading dialog closes when the day's first lookup
                                                            // answers, whether it succeeded or failed.
                                                            DialogUtil.dismissAllDialog();
                                                            HttpGetScaleDataBean httpBean = (HttpGetScaleDataBean) t;
                                                            // Only the first returned record is used. An empty
                                                            // result leaves the scale bean null, and
                                                            // onViewScaleData then ignores taps on this entry.
                                                            if (httpBean.getData().getList().size() > 0) {
                                                                HttpGetScaleDataBean.DataBean.ListBean listBean = httpBean.getData().getList().get(0);
                                                                ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(listBean.getId(),
                                                                        listBean.getCreateUserId(), listBean.getBmi(), listBean.getBmiResult(),
                                                                        listBean.getBfr(), listBean.getBfrResult(), listBean.getSfr(), listBean.getSfrResult(),
                                                                        listBean.getUvi(), listBean.getUviResult(), listBean.getRom(), listBean.getRomResult(),
                                                                        listBean.getBmr(), listBean.getBmrResult(), listBean.getBm(), listBean.getBmResult(),
                                                                        listBean.getVwc(), listBean.getVwcResult(), listBean.getBodyAge(), listBean.getBodyAgeResult(),
                                                                        listBean.getPp(), listBean.getPpResult(), listBean.getAdc(), listBean.getHeartRate(),
                                                                        listBean.getHeartRateResult(), listBean.getBodyLevel(), listBean.getFatLevel(),
                                                                        listBean.getWeightControl(), listBean.getFatWeight(), listBean.getFatWeightResult(),
                                                                        listBean.getRemoveFatWeight(), listBean.getRomWeight(), listBean.getRomWeightResult(),
                                                                        listBean.getPpWeight(), listBean.getPpWeightResult(), listBean.getDeviceAlgorithm(),
                                                                        listBean.getWeight(), listBean.getWeightResult(), listBean.getWeighScore(),
                                                                        listBean.getDataSource(), listBean.getUploadTime(), listBean.getCreateTime(),
                                                                        listBean.getUserHeight(), listBean.getUserSex(), listBean.getUserAge(),
                                                                        listBean.getFatMassRightTop(), listBean.getFatMassRightBottom(), listBean.getFatMassLeftTop(),
                                                                        listBean.getFatMassLeftBottom(), listBean.getFatMassBody(), listBean.getMusleMassRightTop(),
                                                                        listBean.getMusleMassRightBottom(), listBean.getMusleMassLeftTop(), listBean.getMusleMassLeftBottom(),
                                                                        listBean.getMusleMassBody(), listBean.getMusleMassLimbs(), listBean.getMusleMassLimbsResult());
                                                                dayList.get(curIndex).setScaleDataBean(scaleDataBean);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                // Each callback stores a fresh copy of dayList on
                                                                // the day bean. The cache then always holds the
                                                                // latest snapshot, and reselecting the day shows
                                                                // whatever records have arrived.
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);

                                                            } else {
                                                                dayList.get(curIndex).setScaleDataBean(null);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T e) {
                                                            super.onFail(e);
                                                            DialogUtil.dismissAllDialog();
                                                            // A failed lookup is treated like an empty result:
                                                            // the record is cleared and the snapshot is still
                                                            // cached.
                                                            dayList.get(curIndex).setScaleDataBean(null);
                                                            mSignInAdapter.notifyDataSetChanged();
                                                            List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                            mDayList.get(pos).setSignInList(nowList);
                                                        }
                                                    });
                                            break;
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC:
                                            new HttpDynamicUtil().postGetDynamicListById(sourceId, mPlanBean.getAccountUserId(),
                                                    new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T t) {
                                                            super.onSuccess(t);
                                                            DialogUtil.dismissAllDialog();
                                                            HttpGetDynamicBean httpBean = (HttpGetDynamicBean) t;
                                                            if (httpBean.getData().getList().size() > 0) {
                                                                // As with scale data, only the first record is
                                                                // copied into the DynamicBean attached to the entry.
                                                                HttpGetDynamicBean.DataBean.ListBean listBean = httpBean.getData().getList().get(0);
                                                                DynamicBean dynamicBean = new DynamicBean();
                                                                dynamicBean.setDynamicId(listBean.getId());
                                                                dynamicBean.setCreateUserId(listBean.getCreateUserId());
                                                                dynamicBean.setCreateTime(listBean.getCreateTime());
                                                                dynamicBean.setTitle(listBean.getLogTitle());
                                                                dynamicBean.setContent(listBean.getLogContent());
                                                                dynamicBean.setImg(listBean.getLogTopImg());
                                                                dynamicBean.setType(listBean.getPunchCardType());
                                                                dayList.get(curIndex).setDynamicBean(dynamicBean);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);
                                                            } else {
                                                                dayList.get(curIndex).setDynamicBean(null);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T e) {
                                                            super.onFail(e);
                                                            DialogUtil.dismissAllDialog();
                                                            dayList.get(curIndex).setDynamicBean(null);
                                                            mSignInAdapter.notifyDataSetChanged();
                                                            List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                            mDayList.get(pos).setSignInList(nowList);
                                                        }
                                                    });
                                            break;
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM:
                                            new HttpCircumDataUtil().postGetCircumDataListById(sourceId,
                                                    mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T t) {
                                                            super.onSuccess(t);
                                                            DialogUtil.dismissAllDialog();
                                                            HttpGetCircumDataBean httpBean = (HttpGetCircumDataBean) t;
                                                            if (httpBean.getData().getList().size() > 0) {
                                                                HttpGetCircumDataBean.DataBean.ListBean listBean = httpBean.getData().getList().get(0);
                                                                CircumBean circumDataBean = new CircumBean();
                                                                circumDataBean.setCircumId(listBean.getId());
                                                                circumDataBean.setCreateTime(listBean.getCreateTime());
                                                                // The creator id is taken from the current logged-in
                                                                // user's account in the local database, not from the
                                                                // returned record.
                                                                circumDataBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                                                                circumDataBean.setUploadTime(listBean.getUploadTime());
                                                                // The six girth measurements are cast from the
                                                                // response values to float for the CircumBean
                                                                // fields.
                                                                circumDataBean.setXw((float) listBean.getBust());
                                                                circumDataBean.setYw((float) listBean.getWaistline());
                                                                circumDataBean.setTw((float) listBean.getHips());
                                                                circumDataBean.setSbw((float) listBean.getUpperArmCircumference());
                                                                circumDataBean.setDtw((float) listBean.getThighCircumference());
                                                                circumDataBean.setXtw((float) listBean.getCalfCircumference());
                                                                dayList.get(curIndex).setCircumBean(circumDataBean);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);
                                                            } else {
                                                                dayList.get(curIndex).setCircumBean(null);
                                                                mSignInAdapter.notifyDataSetChanged();
                                                                List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                                mDayList.get(pos).setSignInList(nowList);
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T e) {
                                                            super.onFail(e);
                                                            DialogUtil.dismissAllDialog();
                                                            dayList.get(curIndex).setCircumBean(null);
                                                            mSignInAdapter.notifyDataSetChanged();
                                                            List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                                                            mDayList.get(pos).setSignInList(nowList);
                                                        }
                                                    });
                                            break;
                                    }
                                });
                            }
                            // Queued after every lookup runnable, so runnables run in posting
                            // order and the dialog is shown only after all requests have been
                            // started.
                            if (needLoading) {
                                mActivity.runOnUiThread(() -> {
                                    DialogUtil.showLoadingDialog(mActivity);
                                });
                            }

                            mActivity.runOnUiThread(() -> {
                                mSignInAdapter.notifyDataSetChanged();
                            });

                        }
                    }
                    // An effectively final copy, because selectList is reassigned above and a
                    // lambda cannot capture it.
                    List<HttpCoachPlanUtil.PlanSignIn> parsedList = selectList;
                    // Posted after all lookup runnables. It caches a snapshot on the day bean even
                    // when there are no entries, so the next selection of this day takes the cache
                    // path.
                    mActivity.runOnUiThread(() -> {
                        List<CoachMyStudyHasPlanSignInBean> nowList = new ArrayList<>(dayList);
                        mDayList.get(pos).setSignInList(nowList);
                        // The shown list and mSelectSignInList change only if the user is still on
                        // this day; otherwise the result is only cached.
                        if (pos == mCurDayPos) {
                            mSelectSignInList = parsedList;
                            mSignInList.clear();
                            mSignInList.addAll(dayList);
                            mSignInAdapter.notifyDataSetChanged();
                        }
                    });
                }).start();
            }
            // The panels switch at once. The list contents follow when the cache branch or the
            // worker's final runnable fills mSignInList.
            rv_sign_in.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-data or data panel for mPlanBean, then requests the plan's details and rebuilds
     * the days with a starting selection.
     */
    private void refresh() {
        if (mPlanBean == null) {
            // Views may not be bound yet when setPlanBean calls this, so the visibility toggles
            // are skipped then.
            if (cons_no_data != null) {
                cons_no_data.setVisibility(View.VISIBLE);
                cons_has_data.setVisibility(View.GONE);
            }
        } else {
            if (cons_no_data != null) {
                cons_no_data.setVisibility(View.GONE);
                cons_has_data.setVisibility(View.VISIBLE);
            }
            long nowZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
            // Day 1 is keyed to the zero stamp of the moment one day after planStartTime;
            // initDayList repeats the same calculation.
            long startStamp = mPlanBean.getPlanStartTime() + 60 * 60 * 24 * 1000L;
            long startZeroStamp = DateUtil.getZeroStamp(startStamp);
            // Integer division counts whole days. For example, if today's zero stamp is
            // 172,800,000 ms past startZeroStamp, nowIndex is 2, the third day. Before the plan
            // starts, the value is negative.
            int nowIndex = (int) ((nowZeroStamp - startZeroStamp) / (60 * 60 * 24 * 1000L));

            // Requested by plan id. nowIndex is computed before the call and captured by the
            // callback. On failure, mHttpBean and the days stay as they were.
            new HttpCoachPlanUtil().postGetStudyPlanDetailList(mPlanBean.getId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    mHttpBean = (HttpCoachGetStudyPlanDetailListBean) t;
                    //只有进行中的计划才定位到今天
                    int selectIndex = nowIndex;
                    // Plans that are not in progress, and negative indices, open on the first day;
                    // indices past the last day are reset to 0 by initDayList.
                    if (mPlanBean.getPlanStatus() != EnumConfig.PLAN_STATUS_ING || selectIndex < 0) {
                        selectIndex = 0;
                    }
                    initDayList(selectIndex);
                }

                @Override
                public <T> void onFail(T e) {
                    super.onFail(e);
                }
            });
        }
    }

    /**
     * Rebuilds mDayList from the plan's day count and the detail list, then selects selectIndex.
     */
    private void initDayList(int selectIndex) {
        // Returns when the response arrives before onLazyLoad has created mDayList; the refresh in
        // onLazyLoad runs again later.
        if (mPlanBean == null || mHttpBean == null || mDayList == null) {
            return;
        }
        long startStamp = mPlanBean.getPlanStartTime() + 60 * 60 * 24 * 1000L;
        long startZeroStamp = DateUtil.getZeroStamp(startStamp);
        mDayList.clear();
        // The number of days comes from the plan, not from the length of the detail list.
        for (int i = 0; i < mPlanBean.getPlanDays(); i++) {
            HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean = null;
            // Days with no detail entry get a placeholder with empty content and plan type 0,
            // which yields progress -1, so they display as rest days.
            if (i < mHttpBean.getData().getList().size()) {
                listBean = mHttpBean.getData().getList().get(i);
            } else {
                listBean = new HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean();
                listBean.setPunchCardContent("");
                listBean.setCoachPlanType(0);
            }
            CoachMyStudyHasPlanDayBean dayBean = new CoachMyStudyHasPlanDayBean();
            //进行中或已完成的计划按天设时间戳，其余为-1
            if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING
                    || (mFrom != null && mFrom.equals("done"))) {
                // For example, day index 2 gets startZeroStamp + 172,800,000 ms.
                dayBean.setStamp(startZeroStamp + i * 1000L * 60 * 60 * 24);
            } else {
                dayBean.setStamp(-1);
            }
            // Day numbers are 1-based for display.
            dayBean.setDay(i + 1);
            Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
            }.getType();
            String signInListStr = listBean.getPunchCardContent();
            // Null content skips the progress assignment and leaves the bean's own default value.
            if (signInListStr != null) {
                List<HttpCoachPlanUtil.PlanSignIn> list = new Gson().fromJson(signInListStr, type);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Plan type 0 marks a rest day whatever the content holds.
                if (listBean.getCoachPlanType() == 0) {//-1代表休息日的进度条
                    dayBean.setProgress(-1);
                } else {
                    int total = list.size();
                    int completed = 0;
                    for (HttpCoachPlanUtil.PlanSignIn signIn : list) {
                        if (signIn.getPushCardStatus() != 0) {
                            completed++;
                        }
                    }
                    // For example, 2 done of 3 gives 0.6667 × 100 = 66.67, which rounds to 67. For
                    // an empty list, 0/0 in float is NaN, and Math.round(NaN) returns 0.
                    dayBean.setProgress(Math.round(completed * 1.0f / total * 100));
                }
            }
            mDayList.add(dayBean);
        }
        // An index past the last day, such as for an in-progress plan whose final day has passed,
        // falls back to the first day.
        if (selectIndex >= mDayList.size()) {
            selectIndex = 0;
        }
        // The day adapter's highlight is set before selectDay loads that day's content.
        mDayAdapter.setCurSelect(selectIndex);
        selectDay(selectIndex);
    }
}
