/*
 * Lets a nutritionist edit the day-by-day check-in schedule of an existing diet plan and send the
 * changes to the server. onCreate reads the plan from the "plan" extra, then refreshPlanCircle
 * loads the plan's day rows into mDetailList, one entry per day, padding days the server lacks.
 * The day list and sign-in list adapters read and change that shared list through getDetailByDay
 * and setDetailByDay, and the plan is also stored in ManageNutritionistProgramUtil for the
 * add-sign-in screen. save() turns the entries from today onward into add, update and delete
 * batches and posts them after the plan header.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.callatro.aifit.pro.view.TextScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Activity that holds the editable copy of one plan's days. mDetailList must be loaded by
 * refreshPlanCircle before any day lookup, copy or save runs.
 */
public class NutritionistEditPlanActivity2 extends BaseActivity implements View.OnClickListener {

    private interface OnCreateDetail {
        void onSuccess();
    }

    private TextView tv_next_step;
    private ConstraintLayout cons_edit_circle;
    private TextView tv_edit_circle;
    private TextView tv_sub_title;
    private ImageView iv_back;
    private RecyclerView rv_day;
    private DeleteRecyclerView rv_sign_in;
    private ConstraintLayout cons_day_select;
    private TextView tv_day_confirm;
    private TextView tv_day_cancel;
    private TextScrollView text_scroll_view_day;
    private View view_mask;

    /**
     * Plan parsed from the "plan" intent extra. Its plan length, id and start time drive the day
     * count, every request and the edit lock.
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    private NutritionistProgramDayAdapter mDayAdapter;
    private NutritionistProgramSignInAdapter mSignInAdapter;
    private int mMaxDay;//计划周天数
    /**
     * 0-based index of the day whose sign-ins are shown. refreshSignIn(int) sets it, and every
     * edit action works on it.
     */
    private int mCurDay = 0;//当前天
    private int mToday;//今天是第几天
    /**
     * Kept in day order by position, but looked up by each entry's 1-based dateStr label, so index
     * i holds the label "i+1".
     */
    private List<NutritionistProgramDetailBean> mDetailList;//天详情类表

    /**
     * Built once in onCreate and reused by showDaySelect and hideDaySelect.
     */
    private TranslateAnimation mBottomShowAni;
    private TranslateAnimation mBottomHideAni;
    private OnCreateDetail mOnCreateDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_edit_plan_2);
        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        rv_day = findViewById(R.id.rv_day);
        rv_sign_in = findViewById(R.id.rv_sign_in);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        view_mask = findViewById(R.id.view_mask);
        cons_day_select = findViewById(R.id.cons_day_select);
        tv_day_cancel = findViewById(R.id.tv_day_cancel);
        tv_day_confirm = findViewById(R.id.tv_day_confirm);
        text_scroll_view_day = findViewById(R.id.text_scroll_view_day);
        cons_edit_circle = findViewById(R.id.cons_edit_circle);
        tv_edit_circle = findViewById(R.id.tv_edit_circle);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        view_mask.setOnClickListener(this);
        tv_day_cancel.setOnClickListener(this);
        tv_day_confirm.setOnClickListener(this);
        cons_edit_circle.setOnClickListener(this);

        // A missing extra leaves mPlanBean null, and the check below then closes the screen.
        String beanStr = getIntent().getStringExtra("plan");
        if (beanStr != null) {
            mPlanBean = new Gson().fromJson(beanStr, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class);
        }
        // The return matters: without it the rest of onCreate would run on a finishing activity
        // with no plan.
        if (mPlanBean == null) {
            finish();
            return;
        }
        mDetailList = new ArrayList<>();

        // -1 asks refreshPlanCircle to select today's day once the data arrives.
        refreshPlanCircle(-1);

        //选择天View动画
        mBottomShowAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        // The show animation moves the panel up from one panel height below its place. The hide
        // animation below does the reverse, both over 200 ms.
        mBottomShowAni.setDuration(200);
        mBottomHideAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        mBottomHideAni.setDuration(200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches the view clicks registered in onCreate. tv_next_step saves, the mask and
        // cancel close the copy panel, and confirm copies the chosen day.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            save();
        } else if (id == R.id.view_mask || id == R.id.tv_day_cancel) {//隐藏复制日期View
            hideDaySelect();
        } else if (id == R.id.tv_day_confirm) {//复制日期
            confirmCopy();
        } else if (id == R.id.cons_edit_circle) {
            // Lets the user pick a new plan length, starting from the current one, and posts it to
            // the server.
            DialogUtil.showProgramCircleDialog(mActivity,
                    getResources().getString(R.string.change_program_circle),
                    mPlanBean.getPlanDays(),
                    new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int integer) {
                    // The new length must be at least two days more than today's 0-based index.
                    // Example: with mToday 4, lengths of 5 or less are refused with a tip, and 6
                    // is the shortest allowed.
                    if (integer <= mToday + 1) {
                        DialogUtil.showGreenTipsDialog(mActivity, "",
                                getResources().getString(R.string.change_program_circle_min),
                                null,
                                null,
                                new DialogUtil.DialogListener() {

                                });
                        return;
                    } else if (integer == mPlanBean.getPlanDays()) {
                        return;
                    }

                    // The loading dialog is closed in onFail here, or by the reload
                    // refreshPlanCircle starts on success.
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpNutritionistPlanUtil().postChangeStudyPlanCircle(mPlanBean.getId(),
                            mPlanBean.getPlanStartTime(),
                            integer, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T response) {
                                    super.onSuccess(response);
                                    // Growing the plan keeps the old length as the day to select.
                                    // It is the 0-based index of the first new day. Example: 7 to
                                    // 14 selects index 7, the eighth day, after the tip dialog
                                    // closes by any of its three paths.
                                    if (integer > mPlanBean.getPlanDays()) {
                                        int defaultSelect = mPlanBean.getPlanDays();
                                        //增加周,多几天
                                        mPlanBean.setPlanDays(integer);
                                        DialogUtil.showGreenTipsDialog(mActivity,
                                                "",
                                                getResources().getString(R.string.change_program_circle_max),
                                                null,
                                                null,
                                                new DialogUtil.DialogListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        refreshPlanCircle(defaultSelect);
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        refreshPlanCircle(defaultSelect);
                                                    }

                                                    @Override
                                                    public void onDismiss() {
                                                        refreshPlanCircle(defaultSelect);
                                                    }
                                                });
                                    } else {
                                        // A shorter plan reloads and selects today. The leftover
                                        // server rows stay in mDetailList after the new length, so
                                        // save() deletes them.
                                        mPlanBean.setPlanDays(integer);
                                        refreshPlanCircle(-1);
                                    }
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from adding a sign-in marks the current day as a sign-in day (type 1). It
        // then reloads mDetailList from ManageNutritionistProgramUtil, where refreshPlanCircle
        // stored it, and redraws the day.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN && resultCode == 1) {//新增打卡项回来
            NutritionistProgramDetailBean detail = getDetailByDay(mCurDay);
            if (detail != null) {
                detail.setType(1);
            }
            mDetailList = ManageNutritionistProgramUtil.getDetailList();
            refreshSignIn();
        } else if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * 当前圈
     */
    private void refreshPlanCircle(int defaultSelect) {
        //天设置
        mMaxDay = mPlanBean.getPlanDays();
        // mMaxDay must be set before refreshCircle and the subtitle read it. It also bounds the
        // loop in the response handler.
        refreshCircle();
        tv_sub_title.setText(String.format(getResources().getString(R.string.plan_circle_d_day), mMaxDay));

        // Reloads every day row of the plan. The list is rebuilt from scratch, so unsaved local
        // edits are replaced by the server copy.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpNutritionistPlanUtil().postGetStudyPlanDetailList(mPlanBean.getId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // Formats the dates of padded days. Locale.US keeps the digits ASCII so
                        // save() can split them back apart.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        mDetailList.clear();
                        HttpNutritionistGetStudyPlanDetailListBean responseBean = (HttpNutritionistGetStudyPlanDetailListBean) response;

                        // Both come from the first server row and seed the padded days. If the
                        // server returned no rows they stay 0.
                        long timeStamp = 0;
                        long programId = 0;
                        // Builds mMaxDay entries. Server rows fill the first slots by position.
                        // Any remaining slots are padded with unsaved days marked by id -1 and type
                        // 0. Server rows past mMaxDay, left by a shortened cycle, are kept after
                        // them so that save() deletes them.
                        for (int i = 0; i < Math.max(mMaxDay, responseBean.getData().getList().size()); i++) {
                            // Indexes past the response size are the padded days.
                            if (i < responseBean.getData().getList().size()) {
                                // Copies one server row into a local entry. The label is its
                                // position plus one, so rows are placed by list order, not by
                                // their date.
                                HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean tempBean = responseBean.getData().getList().get(i);
                                NutritionistProgramDetailBean detailBean = new NutritionistProgramDetailBean();
                                detailBean.setId(tempBean.getId());
                                detailBean.setDateStr("" + (i + 1));
                                detailBean.setDateStr2(tempBean.getRDPlanDate());
                                detailBean.setType(tempBean.getRDPlanType());
                                detailBean.setProgramId(tempBean.getAccountRDPlanMainId());
                                // Only the first row sets programId and the base timestamp, so
                                // padded day i is dated i days after day 0.
                                if (i == 0) {
                                    programId = tempBean.getAccountRDPlanMainId();
                                    String dateStr = tempBean.getRDPlanDate();
                                    if (dateStr != null && dateStr.contains("-")) {
                                        int y = Integer.parseInt(dateStr.split("-")[0]);
                                        int m = Integer.parseInt(dateStr.split("-")[1]) - 1;
                                        int d = Integer.parseInt(dateStr.split("-")[2]);
                                        Calendar calendar = Calendar.getInstance();
                                        // Calendar months are 0-based, hence the -1 above. The
                                        // timestamp keeps the current time of day, but only the
                                        // date part is formatted later.
                                        calendar.set(y, m, d);
                                        timeStamp = calendar.getTimeInMillis();
                                    }
                                }
                                List<NutritionistProgramSignInBean> list = new ArrayList<>();
                                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                                }.getType();
                                // The day's sign-ins arrive as a JSON array string. A null string
                                // leaves the entry's sign-in list unset, and a JSON null becomes
                                // an empty list.
                                String cardText = tempBean.getPunchCardContent();
                                if (cardText != null) {
                                    List<HttpNutritionistPlanUtil.PlanSignIn> signInList =
                                            new Gson().fromJson(cardText, type);
                                    if (signInList == null) {
                                        signInList = new ArrayList<>();
                                    }
                                    for (HttpNutritionistPlanUtil.PlanSignIn signIn : signInList) {
                                        NutritionistProgramSignInBean signInBean = new NutritionistProgramSignInBean();
                                        signInBean.setId(signIn.getId());
                                        int typeNo = signIn.getPunchCardTypeId();
                                        if (typeNo == 0) {// 兼容typeID
                                            typeNo = signIn.getTypeNo();
                                        }
                                        signInBean.setTypeNo(typeNo);
                                        signInBean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                        signInBean.setCardTime(signIn.getPunchCardTime());
                                        signInBean.setCardRemark(signIn.getPunchCardRemark());
                                        signInBean.setCardStatus(signIn.getPushCardStatus());
                                        signInBean.setSort(signIn.getPunchCardSort());
                                        list.add(signInBean);
                                    }
                                    detailBean.setSignInList(list);
                                }

                                // Entries are appended in loop order, so mDetailList index i
                                // always holds the label "i+1".
                                mDetailList.add(detailBean);
                            } else {
                                NutritionistProgramDetailBean detailBean = new NutritionistProgramDetailBean();
                                detailBean.setId(-1);
                                detailBean.setDateStr("" + (i + 1));
                                // Example: if row 0 is dated day D, padded slot 9 gets D plus 9
                                // days. The long cast keeps i times a day's milliseconds from
                                // overflowing int.
                                long timeStamp2 = timeStamp + (long) i * 24 * 60 * 60 * 1000;
                                detailBean.setDateStr2(sdf.format(timeStamp2));
                                detailBean.setType(0);
                                detailBean.setProgramId(programId);
                                mDetailList.add(detailBean);
                            }
                        }
                        DialogUtil.dismissAllDialog();
                        // Shares the rebuilt list with ManageNutritionistProgramUtil, where
                        // onActivityResult later reads it back.
                        ManageNutritionistProgramUtil.setDetailList(mDetailList);
                        // mToday counts calendar days from the plan start, 0-based, as the edit
                        // locks below do. Example: a start of today at midnight gives 0. Any value
                        // below 0 or at or above the plan length is clamped to 0, so mToday always
                        // indexes a real day.
                        mToday = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis())
                            - DateUtil.getZeroStamp(mPlanBean.getPlanStartTime()))
                            / (24 * 60 * 60 * 1000));
                        if (mToday < 0 || mToday >= mPlanBean.getPlanDays()) {
                            mToday = 0;
                        }

                        //天Adapter
                        mDayAdapter = new NutritionistProgramDayAdapter(mContext, mMaxDay);
                        // A new day adapter is built each load so it matches the new mMaxDay.
                        // Tapping a day calls refreshSignIn(int) with that index.
                        rv_day.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                        rv_day.setAdapter(mDayAdapter);
                        mDayAdapter.setOnSelectListener(NutritionistEditPlanActivity2.this::refreshSignIn);

                        //打卡项Adapter
                        if (defaultSelect == -1) {
                            // -1 means no day was asked for, so today is shown. Otherwise the
                            // caller's day is shown, such as the first day added by a longer plan.
                            refreshSignIn(mToday);
                        } else {
                            refreshSignIn(defaultSelect);
                        }
                        mDayAdapter.setToday(mToday);
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                        // Without its day rows the screen cannot edit anything, so a failed load
                        // closes it.
                        finish();
                    }
                });
    }

    private void save() {
        // Each entry from today onward goes into one of these three batches. Days before today are
        // never sent, so they stay as the server has them.
        List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> addList = new ArrayList<>();
        List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> updateList = new ArrayList<>();
        List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> delList = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        //生成新DetailList
        for (int i = mToday; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean tempBean = mDetailList.get(i);
            HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean bean = new HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean();

            // dateStr2 must be "yyyy-MM-dd". It comes from the server row or from the padded-day
            // formatter.
            String dateStr = tempBean.getDateStr2();
            int y = Integer.parseInt(dateStr.split("-")[0]);
            int m = Integer.parseInt(dateStr.split("-")[1]) - 1;
            int d = Integer.parseInt(dateStr.split("-")[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(y, m, d);
            // The finish date is midnight of the day after the plan date. Example: day D is sent
            // with a finish date of D plus 1.
            long timeStamp = DateUtil.getZeroStamp(calendar.getTimeInMillis() + (long) 24 * 60 * 60 * 1000);

            bean.setRDPlanDate(tempBean.getDateStr2());
            bean.setRDPlanFinishDate(sdf.format(timeStamp));
            // A day with no sign-ins is always sent as type 0, whatever type it holds locally.
            if (tempBean.getSignInList() == null || tempBean.getSignInList().size() == 0) {
                bean.setRDPlanType(0);
            } else {
                bean.setRDPlanType(tempBean.getType());
                List<HttpNutritionistPlanUtil.PlanSignIn> list = new ArrayList<>();
                Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                }.getType();
                for (int j = 0; j < tempBean.getSignInList().size(); j++) {
                    NutritionistProgramSignInBean signInBean = tempBean.getSignInList().get(j);
                    HttpNutritionistPlanUtil.PlanSignIn signIn = new HttpNutritionistPlanUtil.PlanSignIn();
                    signIn.setPunchCardTime(signInBean.getCardTime());
                    signIn.setPunchCardRemark(signInBean.getCardRemark());
                    signIn.setTypeNo(signInBean.getTypeNo());
                    signIn.setPunchCardTypeId(signInBean.getTypeNo());
                    // Sort is the item's current list position, so the saved order is the order
                    // the list holds now.
                    signIn.setPunchCardSort(j);
                    signIn.setPushCardStatus(signInBean.getCardStatus());
                    list.add(signIn);
                }
                bean.setPunchCardContent(new Gson().toJson(list, type));
            }
            // The day-level status is reset to 0 on every row sent.
            bean.setPushCardStatus(0);
            // Id -1 marks a padded day that the server has never stored, so it is added.
            if (tempBean.getId() == -1) {
                bean.setId(-1);
                addList.add(bean);
            } else {
                bean.setId(tempBean.getId());
                // Stored days within the plan length are updated. Those past it, left over from a
                // shorter plan, are deleted. Example: shrinking 10 to 7 with today at 0 updates
                // indexes 0 to 6 and deletes 7 to 9.
                if (i < mPlanBean.getPlanDays()) {
                    updateList.add(bean);
                } else {
                    delList.add(bean);
                }
            }
        }

        // The upload blocks until the object store answers, so it runs on a worker thread behind
        // the loading dialog. The requests are sent from there and answer on the main thread.
        DialogUtil.showLoadingDialog(mActivity);
        new Thread(() -> {
            String url = mPlanBean.getPlanImg();
            // A plan image that is not yet an http URL is taken as a local one and uploaded first.
            // The upload's result becomes the URL sent with the plan.
            if (url != null && !url.startsWith("http")) {
                url = OssUtil.uploadImg(mPlanBean.getPlanImg());
            }
            // url is reassigned above, so the inner callbacks need this effectively final copy.
            String finalUrl = url;
            new HttpNutritionistPlanUtil().postChangeStudyPlan(mPlanBean.getId(),
                    mPlanBean.getPlanDays(),
                    mPlanBean.getPlanTitle(),
                    mPlanBean.getPlanIntroduction(),
                    url,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            // The day batches are posted only after the plan header saves, so a
                            // failed header sends no day changes.
                            new HttpNutritionistPlanUtil().postBatchStudyPlan(mPlanBean.getId(),
                                    addList,
                                    delList,
                                    updateList,
                                    new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T response) {
                                            super.onSuccess(response);
                                            DialogUtil.dismissAllDialog();
                                            // Stores the saved header in
                                            // ManageNutritionistProgramUtil and broadcasts
                                            // EDIT_PLAN so other screens can refresh.
                                            ManageNutritionistProgramUtil.setDay(mPlanBean.getPlanDays());
                                            ManageNutritionistProgramUtil.setTitle(mPlanBean.getPlanTitle());
                                            ManageNutritionistProgramUtil.setContent(mPlanBean.getPlanIntroduction());
                                            ManageNutritionistProgramUtil.setImgUrl(finalUrl);
                                            NutritionistEditPlanActivity2.this.sendBroadcast(new BroadcastIntent(BroadcastConfig.EDIT_PLAN, new ArrayList<>()));

                                            // 发给用户的通知内容
                                            String content =
                                                    "您的营养师" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() +
                                                    "修改了你的计划";

                                            // 发给接收者的通知
                                            new HttpMsgUtil().postSendNotice(mPlanBean.getAccountUserId(),
                                        "营养师消息", content, new HttpOnResponseListener());

                                            MyToast.s(getResources().getString(R.string.change_plan_success));

                                            // Result 1 tells the caller the plan changed.
                                            setResult(1);
                                            finish();
                                        }

                                        @Override
                                        public <T> void onFail(T response) {
                                            super.onFail(response);
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }).start();
    }

    /**
     * Redraws the day that is already selected after an in-place edit.
     */
    private void refreshSignIn() {
        refreshSignIn(mCurDay);
    }

    /**
     * 选择某天详细
     *
     * @param day 第几天
     */
    private void refreshSignIn(int day) {
        // The day adapter is told the selection before mCurDay changes. Everything below reads the
        // new mCurDay.
        mDayAdapter.setCurDay(day);
        mDayAdapter.notifyDataSetChanged();
        mCurDay = day;
        NutritionistProgramDetailBean detailBean = getDetailByDay(day);
        // Only days whose status is 0 are sorted. Items are ordered by "HH:mm" turned into
        // minutes, for example "08:30" becomes 510. A time without both parts would throw here.
        if (detailBean != null && detailBean.getCardStatus() == 0) {
            List<NutritionistProgramSignInBean> list = detailBean.getSignInList();
            if (list != null) {
                Collections.sort(list, (a, b) -> {
                    int time1 = Integer.parseInt(a.getCardTime().split(":")[0]) * 60 +
                            Integer.parseInt(a.getCardTime().split(":")[1]);
                    int time2 = Integer.parseInt(b.getCardTime().split(":")[0]) * 60 +
                            Integer.parseInt(b.getCardTime().split(":")[1]);
                    return Integer.compare(time1, time2);
                });
            }
        }
        // A new sign-in adapter is built for each day shown. It gets the day's entry, which may be
        // null if no entry has that label.
        mSignInAdapter = new NutritionistProgramSignInAdapter(mContext, detailBean, mCurDay);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);
        mSignInAdapter.setOnSelectListener(new NutritionistProgramSignInAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Edit lock: for a running plan, any day before today's calendar offset from the
                // start is read-only. Example: started 3 days ago, so days 0 to 2 are locked and
                // day 3 can be edited. The offset here is not clamped like mToday.
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                // Opens the add-sign-in screen in edit mode, prefilled with the tapped item when
                // the day has items. onActivityResult picks up the result.
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                if (detailBean != null) {
                    Intent intent = new Intent(mContext, NutritionistAddProgramContentActivity.class);
                    List<NutritionistProgramSignInBean> list = detailBean.getSignInList();
                    if (list != null && list.size() > 0) {
                        intent.putExtra("time", list.get(position).getCardTime());
                        intent.putExtra("typeId", list.get(position).getTypeNo());
                        intent.putExtra("remark", list.get(position).getCardRemark());
                        intent.putExtra("signInId", list.get(position).getId());
                    }
                    intent.putExtra("programId", detailBean.getProgramId());
                    intent.putExtra("detailId", detailBean.getId());
                    intent.putExtra("day", mCurDay);
                    intent.putExtra("from", "edit");
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }
            }

            @Override
            public void onDelete(int position) {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                if (detailBean != null) {
                    // Removes the item in place, then writes the entry back under its label and
                    // redraws.
                    detailBean.getSignInList().remove(position);
                    setDetailByDay(detailBean, mCurDay);
                    refreshSignIn();
                    MyToast.s(getResources().getString(R.string.delete_success));
                }
            }

            @Override
            public void onAdd() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                if (detailBean != null) {
                    Intent intent = new Intent(mContext, NutritionistAddProgramContentActivity.class);
                    List<NutritionistProgramSignInBean> list = detailBean.getSignInList();
                    if (list != null && list.size() > 0) {
                        // A new item starts from the last item's time and type. A signInId of -1
                        // tells the add screen it is a new item.
                        intent.putExtra("time", list.get(list.size() - 1).getCardTime());
                        intent.putExtra("typeId", list.get(list.size() - 1).getTypeNo());
                    }
                    intent.putExtra("programId", detailBean.getProgramId());
                    intent.putExtra("day", mCurDay);
                    intent.putExtra("signInId", -1);
                    intent.putExtra("from", "edit");
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }
            }

            @Override
            public void onCopyPrev() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                // Copies the day before into this one. On day 0 no entry has the label "0", so
                // hasSignIn is false and the no-data toast shows.
                copyDetail(mCurDay - 1, mCurDay);
            }

            @Override
            public void onCopySelect() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                showDaySelect();
            }

            @Override
            public void onRest(boolean z) {
                // Only a switch to rest (true) acts. Switching it off changes nothing here.
                if (!z) {
                    return;
                }
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING && (DateUtil.getZeroStamp(System.currentTimeMillis()) -
                        DateUtil.getZeroStamp(mPlanBean.getPlanStartTime())) / (24 * 60 * 60 * 1000) > mCurDay) {
                    MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                    return;
                }
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                if (detailBean == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }
                // Clearing a day that has items needs confirmation. An empty day is set to rest at
                // once.
                if (detailBean.getSignInList() != null && detailBean.getSignInList().size() > 0) {
                    DialogUtil.showNutritionistProgramDialog(mActivity,
                            getResources().getString(R.string.confirm_set_rest_day),
                            getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel),
                            new DialogUtil.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    detailBean.getSignInList().clear();
                                    detailBean.setType(0);
                                    setDetailByDay(detailBean, mCurDay);
                                    refreshSignIn();
                                }
                            });
                } else {
                    if (detailBean.getSignInList() != null) {
                        detailBean.getSignInList().clear();
                    }
                    detailBean.setType(0);
                    setDetailByDay(detailBean, mCurDay);
                    refreshSignIn();
                }
            }
        });
    }

    /**
     * 复制打卡项到对应天
     */
    private void copyDetail(int day, int curDay) {
        // Copies the sign-ins of day into curDay, both 0-based. The target's list is replaced, not
        // merged, and it takes the source's type.
        MyLog.i("复制打卡项：目标天：" + day + "，当前天：" + curDay);
        if (hasSignIn(day)) {
            NutritionistProgramDetailBean detailBean = getDetailByDay(day);
            NutritionistProgramDetailBean detailBean2 = getDetailByDay(curDay);
            List<NutritionistProgramSignInBean> list = new ArrayList<>();
            if (detailBean.getSignInList() != null) {
                for (NutritionistProgramSignInBean signInBean : detailBean.getSignInList()) {
                    // Each item is cloned with its status reset to 0, so the target day's items
                    // start out not done and edits do not touch the source.
                    NutritionistProgramSignInBean signInBean2 = (NutritionistProgramSignInBean) signInBean.clone();
                    signInBean2.setCardStatus(0);
                    list.add(signInBean2);
                }
            }
            detailBean2.setSignInList(list);
            detailBean2.setType(detailBean.getType());
            refreshSignIn();
        } else {// 无打卡项，不可复制
            MyToast.s(getResources().getString(R.string.copy_sign_in_no_data));
        }
    }

    private boolean hasDetail(int day) {
        String dayStr = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a day can be copied from. A day with no entry is false, and a type-1 day needs
     * at least one item. Any other type, such as a rest day, is true, so copying it makes the
     * target a rest day.
     */
    private boolean hasSignIn(int day) {
        String dayStr = "" + (day + 1);
        int theDay = -1;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                theDay = i;
                break;
            }
        }
        if (theDay == -1) {
            return false;
        }
        if (mDetailList.get(theDay).getType() == 1) {
            if (mDetailList.get(theDay).getSignInList() != null &&
                    mDetailList.get(theDay).getSignInList().size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the first entry whose 1-based label matches the 0-based day, or null if none does.
     */
    private NutritionistProgramDetailBean getDetailByDay(int day) {
        String dayStr = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                return mDetailList.get(i);
            }
        }
        return null;
    }

    /**
     * Replaces every entry with the matching label, and does nothing if none matches.
     */
    private void setDetailByDay(NutritionistProgramDetailBean detailBean, int day) {
        String dayStr = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                mDetailList.set(i, detailBean);
            }
        }
    }

    /**
     * 显示可复制天
     */
    private void showDaySelect() {
        // Opens the copy panel over a mask that closes it when tapped.
        cons_day_select.startAnimation(mBottomShowAni);
        cons_day_select.setVisibility(View.VISIBLE);
        view_mask.setVisibility(View.VISIBLE);

        // Only days before the current one are offered, so copies always come from an earlier day.
        // Each pair holds the 0-based index and a Chinese day label.
        text_scroll_view_day.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 0; i < mCurDay; i++) {
                add(new Pair<>(i, "第" + TextUtil.num2Chinese(i + 1) + "天"));
            }
        }});
        // Once the picker is laid out it moves to the first day and redraws.
        text_scroll_view_day.setOnInitListener(() -> {
            text_scroll_view_day.moveTo(0);
            text_scroll_view_day.refresh();
        });
        text_scroll_view_day.setDrawLine(false);
        text_scroll_view_day.setLine(5);
        text_scroll_view_day.refresh();
    }

    /**
     * 隐藏可复制天
     */
    private void hideDaySelect() {
        // The panel is set to GONE as the slide-down starts.
        cons_day_select.startAnimation(mBottomHideAni);
        cons_day_select.setVisibility(View.GONE);
        view_mask.setVisibility(View.GONE);
    }

    /**
     * 确认复制某天内容
     */
    private void confirmCopy() {
        // Uses the picker's current position as the source day for the selected day.
        hideDaySelect();
        copyDetail(text_scroll_view_day.getCurPos(), mCurDay);
    }

    /**
     * Shows the plan length on the edit button. Lengths of 100 or more use the smaller 10 text
     * size.
     */
    private void refreshCircle() {
        tv_edit_circle.setText(mMaxDay + "");
        if (mMaxDay < 100) {
            tv_edit_circle.setTextSize(12);
        } else {
            tv_edit_circle.setTextSize(10);
        }
    }

    private void next() {
        if (mDetailList == null || mDetailList.size() == 0) {
            MyToast.s(getResources().getString(R.string.no_any_sign_in));
            return;
        }
        Collections.sort(mDetailList, (a, b) -> Integer.compare(Integer.parseInt(a.getDateStr()), Integer.parseInt(b.getDateStr())));

        int maxEmptyDay = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean bean = mDetailList.get(i);
            if (bean.getType() == 0) {
                int count = Integer.parseInt(bean.getDateStr());
                if (count == maxEmptyDay + 1) {
                    maxEmptyDay = count;
                } else {// 断档，弹框
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity,
                            getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set), null);
                    return;
                }
            } else {
                if (bean.getSignInList() == null || bean.getSignInList().size() <= 0) {
                    if (i != 0) {
                        continue;
                    }
                }
                if (bean.getSignInList() == null) {
                    bean.setSignInList(new ArrayList<>());
                }
                int count = Integer.parseInt(bean.getDateStr());
                if (count == maxEmptyDay + 1) {
                    maxEmptyDay = count;
                } else {// 断档，弹框
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity,
                            getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set), null);
                    return;
                }
                boolean hasDiet = false;
                for (NutritionistProgramSignInBean signInBean : bean.getSignInList()) {
                    if (signInBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                        hasDiet = true;
                        break;
                    }
                }
                if (!hasDiet) {// 无饮食打卡项
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity,
                            getResources().getString(R.string.make_program_tips),
                            getResources().getString(R.string.confirm),
                            null);
                    return;
                }
            }
        }
        ManageNutritionistProgramUtil.setDetailList(mDetailList);
    }
}
