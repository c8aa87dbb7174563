/*
 * Shows a nutritionist one student's plan as a horizontal strip of days, each with a sign-in
 * completion percentage, and a vertical list of the selected day's sign-in entries with reminders,
 * image viewing and scale reports. setPlanBean (or an EDIT_PLAN broadcast) calls refresh, which
 * fetches the plan's detail list into mHttpBean; initDayList then rebuilds mDayList from it and
 * calls selectDay for the chosen day. selectDay parses that day's punch-card JSON on a worker
 * thread, fetches linked scale, dynamic or circumference records on the UI thread, and caches the
 * built rows on the day bean. onLazyLoad must create the lists and adapters before initDayList can
 * fill them, since initDayList does nothing while mDayList is null.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpDynamicUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistEditPlanActivity1;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyStudyHasPlanDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyStudyHasPlanSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanDayBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistMyStudyHasPlanSignInBean;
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

/**
 * Nutritionist my study list detail plan page, the specific plan personnel click
 */
public class NutritionistMyStudyHasPlanFragment1 extends BaseLazyFragment implements View.OnClickListener {
    private RecyclerView rv_day, rv_sign_in;
    private ConstraintLayout cons_rest_day, cons_no_data, cons_has_data;
    private TextView tv_make_plan;
    private NutritionistMyStudyHasPlanDayAdapter mDayAdapter;
    /**
     * Day beans shown by mDayAdapter, rebuilt on every initDayList; a progress of -1 marks a rest
     * day and a non-null sign-in list marks a day already loaded.
     */
    private List<NutritionistMyStudyHasPlanDayBean> mDayList;
    private NutritionistMyStudyHasPlanSignInAdapter mSignInAdapter;
    /**
     * Rows backing mSignInAdapter; the list object stays the same and is cleared and refilled, so
     * the adapter keeps seeing it.
     */
    private List<NutritionistMyStudyHasPlanSignInBean> mSignInList;
    /**
     * Plan chosen by the host through setPlanBean; null means the no-data panel is shown and
     * nothing is fetched.
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    private HttpNutritionistGetStudyPlanDetailListBean mHttpBean;//Network detail data
    /**
     * Built in the same order as mSignInList's rows, so the pos that onRemind receives indexes the
     * matching parsed entry.
     */
    private List<HttpNutritionistPlanUtil.PlanSignIn> mSelectSignInList;//Network detail sign-in data
    /**
     * Passed on to ScaleReportActivity so the report shows the student rather than the signed-in
     * nutritionist.
     */
    private String mStudyHeadPic, mStudyNick;
    //Source tab; "done" keeps the day dates for plans that are not in progress
    private String mFrom;


    /**
     * Binds views only; listeners, adapters and the first load happen in onLazyLoad.
     */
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
     * Creates both lists and adapters and wires the row callbacks, then calls refresh so a plan
     * set before this point gets loaded.
     */
    @Override
    protected void onLazyLoad() {
        tv_make_plan.setOnClickListener(this);
        mSelectSignInList = new ArrayList<>();
        mDayList = new ArrayList<>();
        mDayAdapter = new NutritionistMyStudyHasPlanDayAdapter(mContext, mDayList);
        rv_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_day.setAdapter(mDayAdapter);
        rv_day.addItemDecoration(new MyItemDecoration(mContext, 5, 0, 5, 0));
        // Tapping a day goes through selectDay, which fills the sign-in list for that day.
        mDayAdapter.setOnSelectListener(this::selectDay);
        mSignInList = new ArrayList<>();
        mSignInAdapter = new NutritionistMyStudyHasPlanSignInAdapter(mContext, mSignInList);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);
        mSignInAdapter.setOnSelectListener(new NutritionistMyStudyHasPlanSignInAdapter.OnSelectListener() {
            @Override
            public void onSelectDynamic(List<String> reportList, int pos) {
                // The image list is sent to ImgListActivity as JSON under "imgList", with the
                // tapped index under "pos".
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                String json = gson.toJson(reportList, type);
                Intent intent = new Intent(mContext, ImgListActivity.class);
                intent.putExtra("imgList", json);
                intent.putExtra("pos", pos);
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onRemind(int pos) {
                // The time shown is the actual punch time when present, otherwise the scheduled
                // punch time.
                String timeStr = TextUtils.isEmpty(mSelectSignInList.get(pos).getActualPunchCardTime()) ? mSelectSignInList.get(pos).getPunchCardTime() : mSelectSignInList.get(pos).getActualPunchCardTime();
                // Here punchCardTypeId is preferred and typeNo is used only when the id is 0, the
                // reverse of the order selectDay uses for the row type.
                int type = mSelectSignInList.get(pos).getPunchCardTypeId() == 0 ? mSelectSignInList.get(pos).getTypeNo() : mSelectSignInList.get(pos).getPunchCardTypeId();
                // Only entries of type SIGN_IN_TYPE_OTHER with a non-null remark use the remark as
                // the event text; every other entry uses the name from EnumUtil.
                String eventStr = type == EnumConfig.SIGN_IN_TYPE_OTHER && mSelectSignInList.get(pos).getPunchCardRemark() != null ? mSelectSignInList.get(pos).getPunchCardRemark() : EnumUtil.getSignInNameByType(type);
                String title = getResources().getString(R.string.remind_study_plan_title);
                // The template receives four arguments, time and event twice in that order.
                String message = String.format(getResources().getString(R.string.remind_study_plan_text), timeStr, eventStr, timeStr, eventStr);
                String confirm = getResources().getString(R.string.confirm_remind);
                String cancel = getResources().getString(R.string.cancel);
                DialogUtil.showTipsDialog(mActivity, title, message, confirm, cancel, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        String remindTitle = "\u8425\u517b\u5e08\u6d88\u606f";
                        // The notice text is assembled from fixed strings, the signed-in user's
                        // nick from DBHelper, the chosen time and the event text.
                        String remindContent = "\u60a8\u7684\u8425\u517b\u5e08" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "\u63d0\u9192\u4f60\u5728" + timeStr + eventStr;
                        DialogUtil.showLoadingDialog(mActivity);
                        // The notice goes to the student's account user id from the plan; the
                        // loading dialog is dismissed on both outcomes, and only success shows a
                        // toast.
                        new HttpMsgUtil().postSendNotice(mPlanBean.getAccountUserId(), remindTitle, remindContent, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onViewScaleData(int pos) {
                // Scale data is attached to a row only after its asynchronous lookup in selectDay
                // succeeds, so a tap before then, or after a failed or empty lookup, does nothing.
                ScaleDataBean scaleDataBean = mSignInList.get(pos).getScaleDataBean();
                if (scaleDataBean != null) {
                    Intent intent = new Intent(mContext, ScaleReportActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("scaleDataBean", gson.toJson(scaleDataBean));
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
        switch (v.getId()) {
            // Sends a PLAN_CONTINUE_SET broadcast with an empty list; this fragment does not
            // handle it, so whatever reacts lives with the receivers.
            case R.id.tv_make_plan:
                ArrayList list = new ArrayList<>();
                BroadcastIntent intent = new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, list);
                mContext.sendBroadcast(intent);
                break;
        }
    }

    /**
     * Broadcast receiving processing
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int msg) {
        // EDIT_PLAN refetches the plan details and rebuilds the days, which also drops every day's
        // cached sign-in rows.
        switch (msg) {
            case BroadcastConfig.EDIT_PLAN:
                refresh();
                break;
        }
    }


    /**
     * Opens the editor only once both the plan and its detail list are loaded, passing the plan as
     * JSON with request code 1020.
     */
    public void editPlan() {
        if (mPlanBean != null && mHttpBean != null) {
            Intent intent = new Intent(mContext, NutritionistEditPlanActivity1.class);
            Gson gson = new Gson();
            intent.putExtra("plan", gson.toJson(mPlanBean, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class));
            startActivityForResult(intent, 1020);
        }
    }


    /**
     * Set plan data
     *
     * @param planBean
     * @param studyNick
     * @param studyHeadPic
     * @param from
     */
    public void setPlanBean(HttpNutritionistGetStudyPlanListBean.DataBean.ListBean planBean, String studyNick, String studyHeadPic, String from) {
        // Can be called before the view exists; refresh checks for unbound views, and initDayList
        // does nothing until onLazyLoad has created the lists.
        this.mPlanBean = planBean;
        this.mStudyNick = studyNick;
        this.mStudyHeadPic = studyHeadPic;
        this.mFrom = from;
        refresh();
    }

    /**
     * Select a plan for the day
     *
     * @param pos
     */
    private void selectDay(int pos) {
        // The bound is the server detail list, not mDayList, so padded days that initDayList adds
        // beyond the server's list cannot be selected. mHttpBean must already be loaded.
        if (pos < 0 || pos >= mHttpBean.getData().getList().size()) return;
        // A progress of -1 means a rest day: the sign-in list is hidden and the rest-day panel is
        // shown instead.
        if (mDayList.get(pos).getProgress() != -1) {
            // Reminders are allowed only when the day's stamp equals today's stamp from
            // DateUtil.getZeroStamp; days stored with -1 never match.
            mSignInAdapter.setCanRemind(mDayList.get(pos).getStamp() == DateUtil.getZeroStamp(System.currentTimeMillis()));
            // Each day caches a copy of its built sign-in list. Selecting the day again reuses
            // that copy and skips the server lookups; only its entries are parsed again for onRemind.
            if (mDayList.get(pos).getSignInList() != null) {//If the data has been loaded once, no more data will be loaded
                mSelectSignInList = new Gson().fromJson(mHttpBean.getData().getList().get(pos).getPunchCardContent(), new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                }.getType());
                mSignInList.clear();
                mSignInList.addAll(mDayList.get(pos).getSignInList());
                mSignInAdapter.notifyDataSetChanged();
            } else {//If there is no loading, load data from the server
                // The JSON parsing and row building run on a worker thread; every adapter change
                // and network call is posted back with runOnUiThread.
                new Thread(() -> {
                    Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                    }.getType();
                    String content = mHttpBean.getData().getList().get(pos).getPunchCardContent();
                    List<NutritionistMyStudyHasPlanSignInBean> daySignInList = new ArrayList<>();
                    if (content != null) {
                        Gson gson = new Gson();
                        mSelectSignInList = gson.fromJson(content, type);
                        if (mSelectSignInList == null) {
                            mSelectSignInList = new ArrayList<>();
                        }
                        // An empty or null parse skips row building, so the day ends up with an
                        // empty cached list and is not fetched again.
                        if (mSelectSignInList.size() > 0) {
                            boolean needDialog = false;
                            for (int i = 0; i < mSelectSignInList.size(); i++) {
                                HttpNutritionistPlanUtil.PlanSignIn data = mSelectSignInList.get(i);
                                NutritionistMyStudyHasPlanSignInBean bean = new NutritionistMyStudyHasPlanSignInBean();
                                // Any non-zero pushCardStatus counts as signed in, the same rule
                                // initDayList uses for progress.
                                bean.setCheck(data.getPushCardStatus() != 0);
                                int type1 = data.getTypeNo();
                                // typeNo wins and punchCardTypeId is only the fallback when typeNo
                                // is 0.
                                type1 = type1 == 0 ? data.getPunchCardTypeId() : type1;
                                bean.setTypeNo(type1);
                                String signInTime = data.getActualPunchCardTime();
                                // As in onRemind, the actual punch time falls back to the
                                // scheduled one when empty.
                                if (TextUtils.isEmpty(signInTime)) {
                                    signInTime = data.getPunchCardTime();
                                }
                                bean.setSignInTime(signInTime);
                                bean.setTypeName(EnumUtil.getSignInNameByType(type1));
                                bean.setRemark(data.getPunchCardRemark());
                                int sourceType = data.getSourceType();
                                long sourceId = data.getSourceId();
                                bean.setSourceType(sourceType);
                                // Any entry linked to a scale, dynamic or circumference record
                                // makes the loading dialog appear once after all lookups are
                                // posted.
                                if (sourceType != EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER) {
                                    needDialog = true;
                                }
                                daySignInList.add(bean);
                                // The row's bean is captured so each asynchronous result is
                                // attached to the row that requested it.
                                int finalI = i;
                                // Posts are queued in order, so these lookups start before the
                                // final post that swaps the rows into mSignInList; the beans are
                                // the same objects, so later responses show up in the adapter.
                                mActivity.runOnUiThread(() -> {
                                    // The switch has no default, so entries of other source types
                                    // start no request and keep their row without extra data.
                                    switch (sourceType) {
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE://scale
                                            // Looks up the linked scale record by source id for
                                            // the student's account and converts the first
                                            // returned record with ScaleUtil.getScaleData.
                                            new HttpScaleDataUtil().postGetScaleDataListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    // dismissAllDialog closes every open dialog, so the
                                                    // first lookup to answer also closes the shared
                                                    // loading dialog started for the whole day.
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetScaleDataBean data1 = (HttpGetScaleDataBean) response;
                                                    if (data1.getData().getList().size() > 0) {
                                                        HttpGetScaleDataBean.DataBean.ListBean listBean = data1.getData().getList().get(0);
                                                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(listBean.getId(), listBean.getCreateUserId(), listBean.getBmi(), listBean.getBmiResult(), listBean.getBfr(), listBean.getBfrResult(),
                                                                listBean.getSfr(), listBean.getSfrResult(), listBean.getUvi(), listBean.getUviResult(),
                                                                listBean.getRom(), listBean.getRomResult(), listBean.getBmr(), listBean.getBmrResult(),
                                                                listBean.getBm(), listBean.getBmResult(), listBean.getVwc(), listBean.getVwcResult(), listBean.getBodyAge(), listBean.getBodyAgeResult(),
                                                                listBean.getPp(), listBean.getPpResult(), listBean.getAdc(), listBean.getHeartRate(), listBean.getHeartRateResult(), listBean.getBodyLevel(),
                                                                listBean.getFatLevel(), listBean.getWeightControl(), listBean.getFatWeight(), listBean.getFatWeightResult(), listBean.getRemoveFatWeight(), listBean.getRomWeight(),
                                                                listBean.getRomWeightResult(), listBean.getPpWeight(), listBean.getPpWeightResult(), listBean.getDeviceAlgorithm(), listBean.getWeight(), listBean.getWeightResult(), listBean.getWeighScore(),
                                                                listBean.getDataSource(), listBean.getUploadTime(), listBean.getCreateTime(), listBean.getUserHeight(), listBean.getUserSex(), listBean.getUserAge(),
                                                                listBean.getFatMassRightTop(), listBean.getFatMassRightBottom(), listBean.getFatMassLeftTop(), listBean.getFatMassLeftBottom(), listBean.getFatMassBody(),
                                                                listBean.getMusleMassRightTop(), listBean.getMusleMassRightBottom(), listBean.getMusleMassLeftTop(), listBean.getMusleMassLeftBottom(), listBean.getMusleMassBody(), listBean.getMusleMassLimbs(), listBean.getMusleMassLimbsResult());
                                                        bean.setScaleDataBean(scaleDataBean);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        // ArrayList's copy constructor is shallow: the
                                                        // cached list holds the same row beans, so data
                                                        // attached by later responses also reaches the
                                                        // cache.
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    } else {
                                                        bean.setScaleDataBean(null);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    super.onFail(response);
                                                    DialogUtil.dismissAllDialog();
                                                    // A failed lookup still caches the day, so
                                                    // reselecting it later will not retry the request.
                                                    bean.setScaleDataBean(null);
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                    mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                }
                                            });
                                            break;
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC://Dynamic
                                            // Same pattern as the scale case, with the first
                                            // returned dynamic copied field by field into a
                                            // DynamicBean.
                                            new HttpDynamicUtil().postGetDynamicListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetDynamicBean bean1 = (HttpGetDynamicBean) response;
                                                    if (bean1.getData().getList().size() > 0) {
                                                        HttpGetDynamicBean.DataBean.ListBean listBean = bean1.getData().getList().get(0);
                                                        DynamicBean dynamicBean = new DynamicBean();
                                                        dynamicBean.setDynamicId(listBean.getId());
                                                        dynamicBean.setCreateUserId(listBean.getCreateUserId());
                                                        dynamicBean.setCreateTime(listBean.getCreateTime());
                                                        dynamicBean.setTitle(listBean.getLogTitle());
                                                        dynamicBean.setContent(listBean.getLogContent());
                                                        dynamicBean.setImg(listBean.getLogTopImg());
                                                        dynamicBean.setType(listBean.getPunchCardType());
                                                        bean.setDynamicBean(dynamicBean);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    } else {
                                                        bean.setDynamicBean(null);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    super.onFail(response);
                                                    DialogUtil.dismissAllDialog();
                                                    bean.setDynamicBean(null);
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                    mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                }
                                            });
                                            break;
                                        // Same pattern again for circumference; the six
                                        // measurements arrive as doubles and are narrowed to
                                        // float.
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM://circumference
                                            new HttpCircumDataUtil().postGetCircumDataListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetCircumDataBean data1 = (HttpGetCircumDataBean) response;
                                                    if (data1.getData().getList().size() > 0) {
                                                        HttpGetCircumDataBean.DataBean.ListBean listBean = data1.getData().getList().get(0);
                                                        CircumBean circumBean = new CircumBean();
                                                        circumBean.setCircumId(listBean.getId());
                                                        circumBean.setCreateTime(listBean.getCreateTime());
                                                        // The creator id is taken from the signed-in account
                                                        // in DBHelper, not from the fetched record.
                                                        circumBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                                                        circumBean.setUploadTime(listBean.getUploadTime());
                                                        circumBean.setXw((float) listBean.getBust());
                                                        circumBean.setYw((float) listBean.getWaistline());
                                                        circumBean.setTw((float) listBean.getHips());
                                                        circumBean.setSbw((float) listBean.getUpperArmCircumference());
                                                        circumBean.setDtw((float) listBean.getThighCircumference());
                                                        circumBean.setXtw((float) listBean.getCalfCircumference());
                                                        bean.setCircumBean(circumBean);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    } else {
                                                        bean.setCircumBean(null);
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T response) {
                                                    super.onFail(response);
                                                    DialogUtil.dismissAllDialog();
                                                    bean.setCircumBean(null);
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                                                    mDayList.get(pos).setSignInList(signInList);//Record loaded data
                                                }
                                            });
                                            break;
                                    }
                                });
                            }
                            // The dialog is posted after the lookups, and each response closes it
                            // with dismissAllDialog.
                            if (needDialog)
                                mActivity.runOnUiThread(() -> DialogUtil.showLoadingDialog(mActivity));
                            mActivity.runOnUiThread(() -> mSignInAdapter.notifyDataSetChanged());
                        }
                    }
                    // Runs last among this thread's posts: it shows the built rows and caches a
                    // copy on the day, so reselecting that day goes through the cached branch.
                    mActivity.runOnUiThread(() -> {
                        mSignInList.clear();
                        mSignInList.addAll(daySignInList);
                        mSignInAdapter.notifyDataSetChanged();
                        List<NutritionistMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList);
                        mDayList.get(pos).setSignInList(signInList);//Record loaded data
                    });
                }).start();
            }
            // Visibility switches right away on the calling thread, while the rows arrive later
            // from the worker thread.
            rv_sign_in.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
        } else {
            rv_sign_in.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refresh plan list data
     */
    private void refresh() {
        // The null checks guard against refresh running from setPlanBean before initView has bound
        // the panels.
        if (mPlanBean == null) {
            if (cons_no_data != null) {
                cons_no_data.setVisibility(View.VISIBLE);
                cons_has_data.setVisibility(View.GONE);
            }
        } else {
            if (cons_no_data != null) {
                cons_no_data.setVisibility(View.GONE);
                cons_has_data.setVisibility(View.VISIBLE);
            }
            //Get the date of today
            long nowStamp = System.currentTimeMillis();
            nowStamp = DateUtil.getZeroStamp(nowStamp);
            // Day one starts one day (86,400,000 ms) after the plan start time, normalized the
            // same way as now.
            long startStamp = mPlanBean.getPlanStartTime() + (24 * 60 * 60 * 1000);
            startStamp = DateUtil.getZeroStamp(startStamp);
            // Whole days from the first plan day to today, for example a normalized start 3 days
            // before today gives 3, the fourth day; before the start the value is negative.
            int nowSelect = (int) ((nowStamp - startStamp) / (24 * 60 * 60 * 1000));
            //Get the details of the plan
            HttpNutritionistPlanUtil util = new HttpNutritionistPlanUtil();
            int finalNowSelect = nowSelect;
            // On failure nothing is changed, so the previous days and selection stay on screen.
            util.postGetStudyPlanDetailList(mPlanBean.getId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    mHttpBean = (HttpNutritionistGetStudyPlanDetailListBean) response;
                    // Only an in-progress plan opens on today's day, and a plan that has not
                    // started yet falls back to 0; any other status always opens on the first day.
                    if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                        if (finalNowSelect >= 0) {
                            initDayList(finalNowSelect);
                        } else {
                            initDayList(0);
                        }
                    } else {
                        initDayList(0);
                    }
                }

                @Override
                public <T> void onFail(T response) {
                    super.onFail(response);
                }
            });
        }
    }

    /**
     * Initializing the sign-in list
     */
    private void initDayList(int CurSelect) {
        // Does nothing until the plan, its details and the lists from onLazyLoad all exist.
        if (mPlanBean != null && mHttpBean != null && mDayList != null) {
            long start = mPlanBean.getPlanStartTime() + (24 * 60 * 60 * 1000);
            start = DateUtil.getZeroStamp(start);
            mDayList.clear();
            // Always builds planDays entries; days the server did not return get an empty detail
            // with RDPlanType 0, which makes them rest days.
            for (int i = 0; i < mPlanBean.getPlanDays(); i++) {
                //Get plan details data (if not, create an empty one)
                HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean detailListBean;
                if (i < mHttpBean.getData().getList().size()) {
                    detailListBean = mHttpBean.getData().getList().get(i);
                } else {
                    detailListBean = new HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean();
                    detailListBean.setPunchCardContent("");
                    detailListBean.setRDPlanType(0);
                }
                //Record day generation
                NutritionistMyStudyHasPlanDayBean bean = new NutritionistMyStudyHasPlanDayBean();
                // Finished or other non-running plans keep real dates only when mFrom is "done";
                // otherwise the stamp is -1, so reminders stay off for every day.
                if (mPlanBean.getPlanStatus() != EnumConfig.PLAN_STATUS_ING) {
                    if (mFrom != null && mFrom.equals("done")) {
                        // The long literal keeps the product in long: day 30 gives 2,592,000,000
                        // ms, more than the int maximum of 2,147,483,647.
                        bean.setStamp(start + (i * (24 * 60 * 60 * 1000L)));
                    } else {
                        bean.setStamp(-1L);
                    }
                } else {
                    bean.setStamp(start + (i * (24 * 60 * 60 * 1000L)));
                }
                bean.setDay(i + 1);
                //Record the proportion
                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                }.getType();
                String content = detailListBean.getPunchCardContent();
                // Gson returns null for the empty content of a padded day, and the null is
                // replaced by an empty list before use.
                if (content != null) {
                    Gson gson = new Gson();
                    List<HttpNutritionistPlanUtil.PlanSignIn> list = gson.fromJson(content, type);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // RDPlanType 0 marks a rest day, whatever its entries say.
                    if (detailListBean.getRDPlanType() == 0) {
                        bean.setProgress(-1);
                    } else {
                        int total = list.size();
                        int completed = 0;
                        for (HttpNutritionistPlanUtil.PlanSignIn data : list) {
                            if (data.getPushCardStatus() != 0) {
                                completed++;
                            }
                        }
                        // Percentage rounded to the nearest whole number: 2 of 3 done gives 66.67,
                        // shown as 67. With no entries, 0/0 is NaN and Math.round returns 0.
                        int progress = Math.round((float) completed * 1.0f / (float) total * 100);
                        bean.setProgress(progress);
                    }
                }
                mDayList.add(bean);
            }
            // An index past the last day resets to the first day, for example today being day 35
            // of a 30-day plan.
            CurSelect = CurSelect >= mDayList.size() ? 0 : CurSelect;
            mDayAdapter.setCurSelect(CurSelect);
            selectDay(CurSelect);
        }
    }

    /**
     * Supplies the layout whose views initView binds.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_my_study_has_plan_1;
    }
}
