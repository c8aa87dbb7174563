/*
 * Shows a coach's view of one student's plan: a horizontal strip of plan days with completion
 * percentages, and below it the check-ins of the selected day. setPlanBean or an EDIT_PLAN
 * broadcast calls refresh, which fetches the plan details. initDayList turns them into day beans
 * and selects today for a running plan or the first day otherwise. selectDay fills the check-in
 * list and fetches the scale, post or body-measurement record linked to each row. The day list,
 * the check-in rows and the parsed check-ins are shared by these methods and the two adapters, and
 * each day's rows are cached on its day bean.
 */
package com.callatro.aifit.pro.ui.fragment.coach;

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
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.http.util.HttpDynamicUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.activity.coach.MeCoachEditPlanActivity1;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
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

/**
 * 好友页
 * 教练，我的学员，计划
 */
public class FriendMyStudyHasPlanFragment1 extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Day strip and check-in list; their layout managers and adapters are set in onLazyLoad, not
     * in initView.
     */
    private RecyclerView rv_day, rv_sign_in;
    /**
     * Shown instead of rv_sign_in when the selected day is a rest day, which is marked by progress
     * -1.
     */
    private ConstraintLayout cons_rest_day ;
    /**
     * refresh swaps these two: cons_no_data when no plan is set, cons_has_data otherwise.
     */
    private ConstraintLayout cons_no_data, cons_has_data ;
    private TextView tv_make_plan ;
    /**
     * Backing list of mDayAdapter. initDayList rebuilds it with one bean per plan day, so position
     * i holds day i + 1.
     */
    List<CoachMyStudyHasPlanDayBean> mDayList;
    /**
     * Backing list of mSignInAdapter. It is changed only on the main thread, and each change is
     * followed by a notify.
     */
    List<CoachMyStudyHasPlanSignInBean> mSignInList ;
    private CoachMyStudyHasPlanDayAdapter mDayAdapter ;
    CoachMyStudyHasPlanSignInAdapter mSignInAdapter ;
    /**
     * Plan passed in through setPlanBean; null means there is nothing to show. It supplies the
     * start time, day count, status, plan id and the student account id used by every request
     * here.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean ;
    /**
     * Detail response stored by refresh. Entry i of its list holds the check-in JSON and the coach
     * plan type of day i.
     */
    private HttpCoachGetStudyPlanDetailListBean mHttpBean ;
    private String mStudyNick ;
    private String mStudyHeadPic ;
    /**
     * Only compared with "done". When it matches, a plan that is not running still gets real dates
     * for its days.
     */
    private String mFrom ;              // e.g. "done"
    /**
     * Check-ins of the selected day, parsed from that day's JSON in the same order as the rows of
     * mSignInList, so onRemind can read the raw fields of row pos.
     */
    private List<HttpCoachPlanUtil.PlanSignIn> mSelectSignInList ;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study_has_plan_1;
    }

    /**
     * Only looks up views. Listeners, adapters and the first load wait for onLazyLoad.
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
     * Runs on the first lazy load: creates the lists and adapters, wires the row callbacks, then
     * calls refresh. The lists are created here, so any refresh before this point reaches
     * initDayList with mDayList still null and stops there.
     */
    @Override
    protected void onLazyLoad() {
        tv_make_plan.setOnClickListener(this);

        mSelectSignInList = new ArrayList<>() ;
        mDayList = new ArrayList<>() ;
        mDayAdapter = new CoachMyStudyHasPlanDayAdapter(mContext, mDayList) ;
        rv_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_day.setAdapter(mDayAdapter) ;
        rv_day.addItemDecoration(new MyItemDecoration(mContext, 5, 0, 5, 0));
        // Tapping a day shows that day's check-ins through selectDay.
        mDayAdapter.setOnSelectListener(this::selectDay) ;

        mSignInList = new ArrayList<>() ;
        mSignInAdapter = new CoachMyStudyHasPlanSignInAdapter(mContext, mSignInList) ;
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter) ;
        mSignInAdapter.setOnSelectListener(new CoachMyStudyHasPlanSignInAdapter.OnSelectListener() {
            @Override
            public void onSelectDynamic(List<String> imgList ,int pos) {
                // The image list is passed as a JSON string built with a TypeToken so the generic
                // List<String> type is kept; pos goes along as the index of the tapped image.
                Type strListType = new TypeToken<List<String>>() {
                }.getType();
                String json = new Gson().toJson(imgList, strListType);
                Intent intent = new Intent(mContext, ImgListActivity.class);
                intent.putExtra("imgList", json);
                intent.putExtra("pos", pos);
                startActivity(intent);
                // Cross-fades into the image viewer instead of using the default activity
                // transition.
                mActivity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }

            // Builds a reminder for check-in pos from mSelectSignInList, asks the coach to confirm
            // it in a dialog, then sends a notice to the student.
            @Override
            public void onRemind(int pos) {
                // The actual check-in time is used when present; the planned time is the fallback
                // when the actual one is empty or null.
                String timeStr = "";
                if(TextUtils.isEmpty(mSelectSignInList.get(pos).getActualPunchCardTime())){
                    timeStr = mSelectSignInList.get(pos).getPunchCardTime();
                }else{
                    timeStr = mSelectSignInList.get(pos).getActualPunchCardTime();
                }

                // The type id is read first and typeNo is the fallback when it is 0, which is the
                // reverse of the order selectDay uses when it builds rows.
                int type = mSelectSignInList.get(pos).getPunchCardTypeId();
                if(type == 0){
                    type = mSelectSignInList.get(pos).getTypeNo();
                }

                String eventStr  = "";
                // A custom 'other' check-in is named by its remark. Every other type, and an
                // 'other' with a null remark, gets the standard name for its type.
                if(type == EnumConfig.SIGN_IN_TYPE_OTHER && mSelectSignInList.get(pos).getPunchCardRemark() != null){
                    eventStr = mSelectSignInList.get(pos).getPunchCardRemark();
                }else{
                    eventStr = EnumUtil.getSignInNameByType(type);
                }

                String title = getResources().getString(R.string.remind_study_plan_title);
                // The template receives the time and the event twice, in that order.
                String content = String.format(getResources().getString(R.string.remind_study_plan_text), timeStr, eventStr, timeStr, eventStr);
                String confirm = getResources().getString(R.string.confirm_remind);
                String cancel = getResources().getString(R.string.cancel);
                // Copies for the dialog callback, because anonymous classes can only capture
                // effectively final locals and timeStr and eventStr are reassigned above.
                String finalTimeStr = timeStr;
                String finalEventStr = eventStr;
                DialogUtil.showTipsDialog(mActivity, title, content, confirm, cancel, new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // The message uses the logged-in coach's nickname from the local database
                        // and goes to the plan's student account.
                        String content1 = "您的教练"+ DBHelper.getUserDetailHelper().getUserDetailBean().getNick()+"提醒你在"+ finalTimeStr + finalEventStr;
                        // The loading dialog is closed on both success and failure; only success
                        // shows a toast.
                        DialogUtil.showLoadingDialog(mActivity);
                        new HttpMsgUtil().postSendNotice(mPlanBean.getAccountUserId(), "教练消息", content1, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T result) {
                                super.onSuccess(result);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                            }

                            @Override
                            public <T> void onFail(T result) {
                                super.onFail(result);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }
                });

            }

            // Opens the scale report only when a scale record was attached to this row. Rows with
            // a failed or empty lookup, or with another source type, do nothing. The report also
            // receives the student's nick and head picture.
            @Override
            public void onViewScaleData(int pos) {
                ScaleDataBean scaleDataBean = mSignInList.get(pos).getScaleDataBean() ;
                if(scaleDataBean != null){
                    Intent intent = new Intent(mContext, ScaleReportActivity.class);
                    intent.putExtra("scaleDataBean", new Gson().toJson(scaleDataBean)) ;
                    intent.putExtra("nick", mStudyNick) ;
                    intent.putExtra("headPic", mStudyHeadPic) ;
                    startActivity(intent);
                }
            }
        });


        refresh();
    }

    /**
     * The make-plan button broadcasts PLAN_CONTINUE_SET with an empty list; whatever receives that
     * broadcast does the work.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_make_plan){
            List list = new ArrayList<>() ;
            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.PLAN_CONTINUE_SET, list));
        }
    }


    /**
     * An EDIT_PLAN broadcast reloads the plan details and rebuilds the day strip.
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        if(action == BroadcastConfig.EDIT_PLAN) {
            refresh();
        }
    }

    /**
     * Opens the plan editor with the plan as JSON under request code 1020. Does nothing until both
     * the plan and its detail response are present.
     */
    public void editPlan(){
        if(mPlanBean == null || mHttpBean == null){
            return ;
        }

        Intent intent = new Intent(mContext, MeCoachEditPlanActivity1.class) ;
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpGetStudyPlanListBean.DataBean.ListBean.class)) ;
        startActivityForResult(intent , 1020);
    }


    /**
     * Stores the plan and the student's display data, then reloads. It may run before the views or
     * lists exist; refresh and initDayList check for that.
     */
    public void setPlanBean(HttpGetStudyPlanListBean.DataBean.ListBean planBean , String studyNick , String studyHeadPic , String from){
        mPlanBean = planBean ;
        mStudyNick = studyNick ;
        mStudyHeadPic = studyHeadPic ;
        mFrom = from ;

        refresh();
    }


    /**
     * Shows the check-ins of day pos. Positions at or past the size of the detail list return
     * early, so days that initDayList padded as rest days never change the panel. Rest days show
     * cons_rest_day. Other days show their rows, taken from the cache on the day bean when it is
     * set, or built on a worker thread otherwise.
     */
    private void selectDay(int pos) {
        if(pos < 0 || pos >= mHttpBean.getData().getList().size()){
            return ;
        }
        if(mDayList.get(pos).getProgress() == -1){
            rv_sign_in.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }else{
            // Reminders are enabled only when this day's stamp equals the zero stamp of the
            // current time. A day that initDayList stamped -1 has no date.
            mSignInAdapter.setCanRemind(mDayList.get(pos).getStamp() == DateUtil.getZeroStamp(System.currentTimeMillis()));
            // A day's check-in list is cached on its day bean after the first load. Revisiting the
            // day reuses that cache and skips network lookups; only its items are parsed again for onRemind.
            if(mDayList.get(pos).getSignInList() != null){
                mSelectSignInList = new Gson().fromJson(mHttpBean.getData().getList().get(pos).getPunchCardContent(), new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                }.getType());
                // mSignInList is refilled in place rather than replaced, because the adapter holds
                // this same list object.
                mSignInList.clear();
                mSignInList.addAll(mDayList.get(pos).getSignInList()) ;
                mSignInAdapter.notifyDataSetChanged();
            }else{
                // Parsing runs off the main thread, while every adapter notify and network call is
                // posted back with runOnUiThread. mSignInList is only changed inside those posted
                // runnables, each followed by a notify.
                new Thread(() -> {
                    Type listType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                    }.getType();
                    // When the content is null no rows are built. The final posted runnable then
                    // caches an empty list, so later visits to this day take the cached branch.
                    String punchCardContent = mHttpBean.getData().getList().get(pos).getPunchCardContent();
                    // Collects this day's rows in order. It is filled only inside main-thread
                    // runnables and copied into the day cache.
                    List<CoachMyStudyHasPlanSignInBean> daySignInList = new ArrayList<>() ;
                    if(punchCardContent != null){
                        // Posted before any row, and the main thread runs posts in the order they
                        // were queued, so the old rows are removed before the new ones arrive.
                        mActivity.runOnUiThread(() -> {
                            mSignInList.clear();
                            mSignInAdapter.notifyDataSetChanged();
                        });
                        // Written into the field so that onRemind reads this day's check-ins.
                        mSelectSignInList = new Gson().fromJson(punchCardContent, listType);
                        if(mSelectSignInList.size() > 0){
                            // Set when any row links to a record, meaning its source type is not
                            // SIGN_IN_SOURCE_TYPE_OTHER; this decides whether the loading dialog
                            // is shown.
                            boolean isSourceData = false ;

                            for (int i = 0; i < mSelectSignInList.size(); i++) {
                                HttpCoachPlanUtil.PlanSignIn planSignIn = mSelectSignInList.get(i) ;
                                CoachMyStudyHasPlanSignInBean signInBean = new CoachMyStudyHasPlanSignInBean() ;
                                // Any non-zero status counts as done, the same rule initDayList
                                // uses to compute progress.
                                signInBean.setCheck(planSignIn.getPushCardStatus() != 0);
                                int typeNo = planSignIn.getTypeNo();
                                // typeNo is used first, and punchCardTypeId is the fallback when
                                // typeNo is 0.
                                if(typeNo == 0){
                                    typeNo = planSignIn.getPunchCardTypeId();
                                }
                                signInBean.setTypeNo(typeNo);

                                // The actual time wins over the planned one when it is not empty.
                                String punchTime = planSignIn.getActualPunchCardTime();
                                if(TextUtils.isEmpty(punchTime)){
                                    punchTime = planSignIn.getPunchCardTime() ;
                                }
                                signInBean.setSignInTime(punchTime);
                                signInBean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                signInBean.setRemark(planSignIn.getPunchCardRemark());

                                int sourceType = planSignIn.getSourceType() ;
                                long sourceId = planSignIn.getSourceId() ;
                                signInBean.setSourceType(sourceType);
                                if(sourceType != EnumConfig.SIGN_IN_SOURCE_TYPE_OTHER){
                                    isSourceData = true ;
                                }

                                // The row bean is captured so each async reply updates its own
                                // row. The day cache is then rewritten with a fresh copy of that
                                // day's list.
                                int finalI = i;
                                mActivity.runOnUiThread(() -> {
                                    mSignInList.add(signInBean) ;
                                    daySignInList.add(signInBean) ;
                                    mSignInAdapter.notifyDataSetChanged();
                                    // Only the scale, dynamic and circum source types start a
                                    // request; any other value leaves the row without linked data.
                                    // Each request asks for record sourceId of the plan's student.
                                    switch (sourceType) {
                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_SCALE:         //scaleData
                                            new HttpScaleDataUtil().postGetScaleDataListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T result) {
                                                    super.onSuccess(result);
                                                    // Closes the loading dialog that was queued after
                                                    // the rows. Every reply path below does the same.
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetScaleDataBean httpBean1 = (HttpGetScaleDataBean) result;
                                                    // Only the first returned record is used; its fields
                                                    // are copied one by one into a local scale bean for
                                                    // the row.
                                                    if (httpBean1.getData().getList().size() > 0) {
                                                        HttpGetScaleDataBean.DataBean.ListBean itemBean = httpBean1.getData().getList().get(0);
                                                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(
                                                                itemBean.getId(), itemBean.getCreateUserId(),
                                                                itemBean.getBmi(), itemBean.getBmiResult(),
                                                                itemBean.getBfr(), itemBean.getBfrResult(),
                                                                itemBean.getSfr(), itemBean.getSfrResult(),
                                                                itemBean.getUvi(), itemBean.getUviResult(),
                                                                itemBean.getRom(), itemBean.getRomResult(),
                                                                itemBean.getBmr(), itemBean.getBmrResult(),
                                                                itemBean.getBm(), itemBean.getBmResult(),
                                                                itemBean.getVwc(), itemBean.getVwcResult(),
                                                                itemBean.getBodyAge(), itemBean.getBodyAgeResult(),
                                                                itemBean.getPp(), itemBean.getPpResult(),
                                                                itemBean.getAdc(), itemBean.getHeartRate(),
                                                                itemBean.getHeartRateResult(), itemBean.getBodyLevel(),
                                                                itemBean.getFatLevel(), itemBean.getWeightControl(),
                                                                itemBean.getFatWeight(), itemBean.getFatWeightResult(),
                                                                itemBean.getRemoveFatWeight(), itemBean.getRomWeight(),
                                                                itemBean.getRomWeightResult(), itemBean.getPpWeight(),
                                                                itemBean.getPpWeightResult(), itemBean.getDeviceAlgorithm(),
                                                                itemBean.getWeight(), itemBean.getWeightResult(),
                                                                itemBean.getWeighScore(), itemBean.getDataSource(),
                                                                itemBean.getUploadTime(), itemBean.getCreateTime(),
                                                                itemBean.getUserHeight(), itemBean.getUserSex(),
                                                                itemBean.getUserAge(), itemBean.getFatMassRightTop(),
                                                                itemBean.getFatMassRightBottom(), itemBean.getFatMassLeftTop(),
                                                                itemBean.getFatMassLeftBottom(), itemBean.getFatMassBody(),
                                                                itemBean.getMusleMassRightTop(), itemBean.getMusleMassRightBottom(),
                                                                itemBean.getMusleMassLeftTop(), itemBean.getMusleMassLeftBottom(),
                                                                itemBean.getMusleMassBody(), itemBean.getMusleMassLimbs(),
                                                                itemBean.getMusleMassLimbsResult());
                                                        signInBean.setScaleDataBean(scaleDataBean) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        // The copy holds the same bean objects, so data set
                                                        // by later replies is also seen through the cache.
                                                        // Copying again keeps the cache in step with rows
                                                        // added since the last copy.
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);

                                                    }else{
                                                        // An empty result or a failure clears the scale
                                                        // bean, so onViewScaleData does nothing for this
                                                        // row.
                                                        signInBean.setScaleDataBean(null) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T result) {
                                                    super.onFail(result);
                                                    DialogUtil.dismissAllDialog();
                                                    signInBean.setScaleDataBean(null) ;
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                    mDayList.get(pos).setSignInList(signInList);
                                                }
                                            });
                                            break ;

                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_DYNAMIC:         //dynamic
                                            // Maps the first returned post into a DynamicBean for
                                            // the row; the title, content and image come from its
                                            // log fields.
                                            new HttpDynamicUtil().postGetDynamicListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T result) {
                                                    super.onSuccess(result);
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetDynamicBean bean = (HttpGetDynamicBean) result ;
                                                    if(bean.getData().getList().size() > 0){
                                                        HttpGetDynamicBean.DataBean.ListBean itemBean = bean.getData().getList().get(0) ;
                                                        DynamicBean dynamicBean = new DynamicBean() ;
                                                        dynamicBean.setDynamicId(itemBean.getId());
                                                        dynamicBean.setCreateUserId(itemBean.getCreateUserId());
                                                        dynamicBean.setCreateTime(itemBean.getCreateTime());
                                                        dynamicBean.setTitle(itemBean.getLogTitle());
                                                        dynamicBean.setContent(itemBean.getLogContent());
                                                        dynamicBean.setImg(itemBean.getLogTopImg());
                                                        dynamicBean.setType(itemBean.getPunchCardType());
                                                        signInBean.setDynamicBean(dynamicBean) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);

                                                    }else{
                                                        // No post found, or the request failed: the row
                                                        // keeps no dynamic bean.
                                                        signInBean.setDynamicBean(null) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T result) {
                                                    super.onFail(result);
                                                    DialogUtil.dismissAllDialog();
                                                    signInBean.setDynamicBean(null) ;
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                    mDayList.get(pos).setSignInList(signInList);
                                                }
                                            });
                                            break ;

                                        case EnumConfig.SIGN_IN_SOURCE_TYPE_CIRCUM:     //circum
                                            new HttpCircumDataUtil().postGetCircumDataListById(sourceId, mPlanBean.getAccountUserId(), new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T result) {
                                                    super.onSuccess(result);
                                                    DialogUtil.dismissAllDialog();
                                                    HttpGetCircumDataBean bean = (HttpGetCircumDataBean) result ;
                                                    if(bean.getData().getList().size() > 0){
                                                        HttpGetCircumDataBean.DataBean.ListBean itemBean = bean.getData().getList().get(0) ;
                                                        CircumBean circumBean = new CircumBean() ;
                                                        circumBean.setCircumId(itemBean.getId());
                                                        circumBean.setCreateTime(itemBean.getCreateTime());
                                                        // The creator id comes from the current user in the
                                                        // local database, not from the returned record.
                                                        circumBean.setCreateUserId(DBHelper.getUserHelper().getCurUser().getAccountId());
                                                        circumBean.setUploadTime(itemBean.getUploadTime());
                                                        // Each returned measurement is cast to float before
                                                        // it is stored on the local bean.
                                                        circumBean.setXw((float) itemBean.getBust());
                                                        circumBean.setYw((float) itemBean.getWaistline());
                                                        circumBean.setTw((float) itemBean.getHips());
                                                        circumBean.setSbw((float) itemBean.getUpperArmCircumference());
                                                        circumBean.setDtw((float) itemBean.getThighCircumference());
                                                        circumBean.setXtw((float) itemBean.getCalfCircumference());

                                                        signInBean.setCircumBean(circumBean) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);

                                                    }else{
                                                        // No record found, or the request failed: the row
                                                        // keeps no circum bean.
                                                        signInBean.setCircumBean(null) ;
                                                        mSignInAdapter.notifyDataSetChanged();
                                                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                        mDayList.get(pos).setSignInList(signInList);

                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T result) {
                                                    super.onFail(result);
                                                    DialogUtil.dismissAllDialog();
                                                    signInBean.setCircumBean(null) ;
                                                    mSignInAdapter.notifyDataSetChanged();
                                                    List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                                                    mDayList.get(pos).setSignInList(signInList);
                                                }
                                            });
                                            break ;
                                    }

                                });


                            }

                            // Posted after all the row runnables, so the dialog appears once the
                            // lookups have been started; each reply closes it with
                            // dismissAllDialog.
                            if(isSourceData){
                                mActivity.runOnUiThread(()->{
                                    DialogUtil.showLoadingDialog(mActivity);
                                });
                            }
                            mActivity.runOnUiThread(()->{
                                mSignInAdapter.notifyDataSetChanged();
                            });
                        }
                    }

                    // Always queued last, after every row runnable, so it caches the complete row
                    // list. Later visits take the cached branch even when a lookup failed or the
                    // content was null.
                    mActivity.runOnUiThread(() -> {
                        List<CoachMyStudyHasPlanSignInBean> signInList = new ArrayList<>(daySignInList) ;
                        mDayList.get(pos).setSignInList(signInList);
                    });
                }).start();

            }

            // The list is shown at once; rows appear as the posted runnables run.
            rv_sign_in.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the details for mPlanBean and rebuilds the day strip; with no plan, only the no-data
     * view is shown. The view null checks cover calls made before initView.
     */
    private void refresh() {
        if(mPlanBean == null){
            //没数据
            if(cons_no_data != null){
                cons_no_data.setVisibility(View.VISIBLE);
                cons_has_data.setVisibility(View.GONE);
            }
            return ;
        }
        if(cons_no_data != null){
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        }

        //-1 表示未开始计划，需要初始化 0，以便能显示
        int today = (int)((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(mPlanBean.getPlanStartTime() + 86400000l)) / 86400000l);
        new HttpCoachPlanUtil().postGetStudyPlanDetailList(mPlanBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                mHttpBean = (HttpCoachGetStudyPlanDetailListBean) result ;
                // today is the index of the current day. Day 0 is the zero stamp of planStartTime
                // plus one day (86400000 ms). If the zero stamp of now is 172800000 ms past day 0,
                // today = 2, which is the bean labelled day 3; a date before day 0 gives a
                // negative value. Running plans open on today, and everything else opens on the
                // first day.
                if(mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && today >= 0){
                    //刷新，选中今天
                    initDayList(today);
                }else{
                    //未开始，选中第一天
                    initDayList(0) ;
                }



            }

            @Override
            public <T> void onFail(T result) {
                // On failure nothing changes: mHttpBean and the strip keep their previous content.
                super.onFail(result);
            }
        });


    }


    /**
     * 显示 day
     */
    private void initDayList(int selectDay) {
        // Builds one day bean per planned day, then selects selectDay. It needs the plan, the
        // detail response and the lists created in onLazyLoad; otherwise it does nothing.
        if(mPlanBean == null || mHttpBean == null || mDayList == null){
            return ;
        }

        // This is the same day-0 stamp as in refresh; day i is stamped i days after it.
        long startStamp = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime() + 86400000l);
        mDayList.clear();

        for (int i = 0 ; i < mPlanBean.getPlanDays() ; i ++){
            HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean ;
            //plandetail 缺少的天，默认休息
            if(i < mHttpBean.getData().getList().size()){
                listBean = mHttpBean.getData().getList().get(i) ;
            }else{
                // Days past the end of the detail list become rest days with empty content. Gson
                // returns null for empty text, but coach plan type 0 sends them to the rest branch
                // before that list is used.
                listBean = new HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean();
                listBean.setPunchCardContent("");
                listBean.setCoachPlanType(0);
            }
            CoachMyStudyHasPlanDayBean dayBean = new CoachMyStudyHasPlanDayBean() ;

            // Plans that are not running get stamp -1 unless mFrom is "done". With -1 no day has a
            // date, so no day matches today for reminders.
            if(mPlanBean.getPlanStatus() != EnumConfig.PLAN_STATUS_ING && (mFrom == null || !mFrom.equals("done"))){
                dayBean.setStamp(-1);
            }else{
                dayBean.setStamp(i * 86400000l + startStamp);
            }

            dayBean.setDay(i+1);
            Type listType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
            }.getType();
            String punchCardContent = listBean.getPunchCardContent();
            if(punchCardContent != null){
                List<HttpCoachPlanUtil.PlanSignIn> signInList = new Gson().fromJson(punchCardContent, listType);
                // When the content is null this block is skipped, so progress is never set and the
                // bean keeps its default.
                if(listBean.getCoachPlanType() == 0){
                    //休息
                    dayBean.setProgress(-1);
                }else{
                    int totalSignIn = signInList.size() ;
                    int doneSignIn = 0 ;

                    for (HttpCoachPlanUtil.PlanSignIn planSignIn : signInList) {
                        if (planSignIn.getPushCardStatus() != 0) {
                            doneSignIn++;
                        }
                    }

                    // Percent of check-ins with a non-zero status, rounded. For example, 2 done of
                    // 3 gives 66.67, which becomes 67. An empty list gives 0f / 0 = NaN, and
                    // Math.round turns NaN into 0.
                    int progress = Math.round((float) doneSignIn * 1.0f / totalSignIn * 100);
                    dayBean.setProgress(progress);
                }
            }

            mDayList.add(dayBean) ;
        }

        // Keeps the index in range: a running plan that is past its last day opens on day 1.
        if(selectDay >= mDayList.size()){
            selectDay = 0 ;
        }
        // The highlight is set on the adapter before selectDay fills the panel for the same
        // position.
        mDayAdapter.setCurSelect(selectDay);
        selectDay(selectDay);
    }
}
