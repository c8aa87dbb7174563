/*
 * Lets a coach edit an existing training plan: its length in days and, for each day, whether it is
 * a rest day and which timed check-in items it holds. The plan arrives as JSON in the "plan"
 * extra. refreshPlanCircle loads the saved day entries from the server into mDetailList and
 * rebuilds the day list, and refreshSignIn shows and edits the selected day. Edits change
 * mDetailList in memory or go through the add-content screen. save() then diffs mDetailList from
 * today onward into add, update and delete lists and sends the plan header and the batch in that
 * order.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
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
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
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

public class CoachEditPlanActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_next_step, tv_sub_title, tv_day_cancel, tv_day_confirm, tv_edit_circle;
    private RecyclerView rv_day;
    private DeleteRecyclerView rv_sign_in;
    private View view_mask;
    private ConstraintLayout cons_day_select, cons_edit_circle;
    private TextScrollView text_scroll_view_day;

    /**
     * Plan header parsed from the "plan" intent extra; its planDays is updated in place when the
     * cycle length changes, and save() reads it back.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    private CoachProgramDayAdapter mDayAdapter;
    private CoachProgramSignInAdapter mSignInAdapter;
    /**
     * Per-day entries in day order, where an entry's dateStr is its 1-based day number as text;
     * the lookups by day below match on that string, not on list position.
     */
    private List<CoachProgramDetailBean> mDetailList;
    /**
     * 0-based index of the day currently shown in the check-in list; every edit callback and copy
     * acts on this day.
     */
    private int mCurDay = 0;
    private TranslateAnimation mBottomShowAni;
    private TranslateAnimation mBottomHideAni;
    private OnCreateDetail mOnCreateDetail;
    /**
     * The plan length in days, refreshed from mPlanBean in refreshPlanCircle. mDetailList is
     * built to this size, plus any saved days past it that a shortened cycle left.
     */
    private int mMaxDay;//当前主课程天数、同时也是最大天数
    /**
     * 0-based index of today within the plan, set in refreshPlanCircle and reset to 0 when today
     * falls outside the plan; save() skips days before it and the cycle dialog refuses lengths
     * that do not reach past it.
     */
    private int mToday;
    private interface OnCreateDetail {
        void onSuccess();

    }

    /**
     * Binds views and listeners, then finishes at once if the "plan" extra is missing or parses to
     * null, because every later step reads mPlanBean. Otherwise it starts the first detail load
     * with -1 so that today is selected, and builds the slide animations used by the day picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_edit_plan_2);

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

        String plan = getIntent().getStringExtra("plan");
        if (plan != null) {
            mPlanBean = new Gson().fromJson(plan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }

        mDetailList = new ArrayList<>();
        refreshPlanCircle(-1);

        // Slides the picker up from one own-height below its place to its place in 200 ms; the
        // hide animation below runs the reverse path.
        mBottomShowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mBottomShowAni.setDuration(200);
        mBottomHideAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mBottomHideAni.setDuration(200);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.tv_next_step) {
            save();

        } else if (i == R.id.view_mask || i == R.id.tv_day_cancel) {
            hideDaySelect();

        } else if (i == R.id.tv_day_confirm) {
            confirmCopy();

        } else if (i == R.id.cons_edit_circle) {
            // Changing the cycle length needs a new length greater than mToday + 1, so today stays
            // inside the plan and at least one more day follows it. Example: mToday = 4 gives
            // today = 5, so 6 or more is accepted and 5 or less shows the minimum tip. Picking the
            // current length returns without a request.
            DialogUtil.showProgramCircleDialog(mActivity, getResources().getString(R.string.change_program_circle), mPlanBean.getPlanDays(), new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int integer) {
                    int today = mToday + 1;
                    if (integer > today) {
                        if (integer == mPlanBean.getPlanDays()) return;

                        DialogUtil.showLoadingDialog(mActivity);
                        new HttpCoachPlanUtil().postChangeStudyPlanCircle(mPlanBean.getId(), mPlanBean.getPlanStartTime(), integer, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T data) {
                                super.onSuccess(data);
                                // A longer cycle keeps the old length as defaultSelect, which as a
                                // 0-based index is the first new day. Example: 10 to 14 gives 10,
                                // which selects day 11. The reload runs whichever way the tip
                                // dialog closes. A shorter cycle reloads with -1 and so reselects
                                // today.
                                if (integer > mPlanBean.getPlanDays()) {
                                    int defaultSelect = mPlanBean.getPlanDays();
                                    mPlanBean.setPlanDays(integer);
                                    DialogUtil.showGreenTipsDialog(mActivity, "",getResources().getString(R.string.change_program_circle_max), null, null, new DialogUtil.DialogListener() {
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
                                    mPlanBean.setPlanDays(integer);
                                    refreshPlanCircle(-1);

                                }

                            }

                            @Override
                            public <T> void onFail(T error) {
                                super.onFail(error);
                                DialogUtil.dismissAllDialog();

                            }
                        });

                    } else {
                        DialogUtil.showGreenTipsDialog(mActivity, "",getResources().getString(R.string.change_program_circle_min), null, null, new DialogUtil.DialogListener() {
                        });
                    }
                }
            });

        }
    }

    /**
     * After the add-content screen returns 1, the current day is marked type 1 (a check-in day).
     * mDetailList is then reloaded from ManageCoachProgramUtil, the holder refreshPlanCircle
     * filled, and the shown day is redrawn. Request 1020 with result 1 passes result 1 back to the
     * caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN && resultCode == 1) {
            CoachProgramDetailBean dataDetail = getDetailByDay(mCurDay);
            if (dataDetail != null) {
                dataDetail.setType(1);
            }
            mDetailList = ManageCoachProgramUtil.getDetailList();
            refreshSignIn();

        } else if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();

        }
    }

    /**
     * Sets mMaxDay and the cycle labels from mPlanBean, then fetches the saved day entries and
     * rebuilds mDetailList, the day adapter and the selection. defaultSelect -1 selects today; any
     * other value is a 0-based day index. A failed load closes the screen, because nothing can be
     * edited without the entries.
     */
    private void refreshPlanCircle(int defaultSelect) {
        mMaxDay = mPlanBean.getPlanDays();
        refreshCircle();

        tv_sub_title.setText(String.format(getResources().getString(R.string.plan_circle_d_day), mMaxDay));

        DialogUtil.showLoadingDialog(mActivity);
        new HttpCoachPlanUtil().postGetStudyPlanDetailList(mPlanBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                mDetailList.clear();
                HttpCoachGetStudyPlanDetailListBean detailBean = (HttpCoachGetStudyPlanDetailListBean) data;
                long firstStamp = 0;
                long programId = 0;
                // Builds mMaxDay entries, one per plan day. Entries the server returned are copied
                // in order; any days beyond the returned list are padded as rest days with id -1,
                // so save() later sends them as additions. Entries past mMaxDay, left by a
                // shortened cycle, are kept after them so that save() deletes them.
                for (int i = 0; i < Math.max(mMaxDay, detailBean.getData().getList().size()); i++) {
                    if (i < detailBean.getData().getList().size()) {
                        HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean = detailBean.getData().getList().get(i);
                        CoachProgramDetailBean detail = new CoachProgramDetailBean();
                        detail.setId(listBean.getId());
                        detail.setDateStr("" + (i + 1));
                        detail.setDateStr2(listBean.getCoachPlanDate());
                        detail.setType(listBean.getCoachPlanType());
                        detail.setProgramId(listBean.getAccountCoachPlanMainId());

                        // The first returned entry sets the plan id and the date of day 1, which
                        // the padded rest days below use. Calendar.set keeps the current time of
                        // day, but only the date part is formatted later.
                        if (i == 0) {
                            programId = listBean.getAccountCoachPlanMainId();

                            String dateStr = listBean.getCoachPlanDate();
                            if (dateStr != null && dateStr.contains("-")) {
                                int y = Integer.parseInt(dateStr.split("-")[0]);
                                int m = Integer.parseInt(dateStr.split("-")[1]) - 1;
                                int d = Integer.parseInt(dateStr.split("-")[2]);
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(y, m, d);
                                long dateStamp = calendar.getTimeInMillis();
                                firstStamp = dateStamp;
                            }

                        }

                        List<CoachProgramSignInBean> signInList = new ArrayList<>();
                        Type signInType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                        }.getType();
                        // Check-in items are stored as a JSON array string per day; a null string
                        // leaves the entry's list unset, and JSON that parses to null gives an
                        // empty list.
                        String signInContent = listBean.getPunchCardContent();
                        if (signInContent != null) {
                            List<HttpCoachPlanUtil.PlanSignIn> signIn = new Gson().fromJson(signInContent, signInType);
                            if (signIn == null) signIn = new ArrayList<>();
                            for (HttpCoachPlanUtil.PlanSignIn s : signIn) {
                                CoachProgramSignInBean b = new CoachProgramSignInBean();
                                b.setId(s.getId());
                                // punchCardTypeId takes precedence; typeNo is used only when the
                                // id is 0. save() writes the same value into both fields.
                                int typeNo = s.getPunchCardTypeId();
                                if (typeNo == 0) {
                                    typeNo = s.getTypeNo();
                                }
                                b.setTypeNo(typeNo);
                                b.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                b.setCardTime(s.getPunchCardTime());
                                b.setCardRemark(s.getPunchCardRemark());
                                b.setCardStatus(s.getPushCardStatus());
                                b.setSort(s.getPunchCardSort());


                                signInList.add(b);
                            }
                            detail.setSignInList(signInList);
                        }

                        mDetailList.add(detail);

                    } else {
                        CoachProgramDetailBean detail = new CoachProgramDetailBean(); //补充没有计划的课程
                        detail.setId(-1);
                        detail.setDateStr("" + (i + 1));
                        // A padded day's date is day 1's date plus i whole days. Example: i = 5
                        // gives day 1's date plus 5 × 86400000 ms, formatted as yyyy-MM-dd.
                        detail.setDateStr2(dateFormat.format(firstStamp + 86400000L * i));
                        detail.setType(0);
                        detail.setProgramId(programId);
                        mDetailList.add(detail);

                    }
                }

                DialogUtil.dismissAllDialog();
                // The finished list is also stored in ManageCoachProgramUtil, where
                // onActivityResult later reads it back.
                ManageCoachProgramUtil.setDetailList(mDetailList);
                long zeroStart = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());

                //计算当天是第几天
                mToday = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - zeroStart) / 86400000L);
                if (mToday < 0 || mToday >= mPlanBean.getPlanDays()) {
                    mToday = 0;
                }

                // The day adapter gets mMaxDay, so entries kept past a shortened cycle are not
                // offered for selection; they stay in mDetailList only so that save() can delete
                // them.
                mDayAdapter = new CoachProgramDayAdapter(mContext, mMaxDay);
                rv_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                rv_day.setAdapter(mDayAdapter);
                mDayAdapter.setOnSelectListener(pos -> refreshSignIn(pos));
                if (defaultSelect == -1) {
                    refreshSignIn(mToday);
                } else {
                    refreshSignIn(defaultSelect);
                }
                mDayAdapter.setToday(mToday);
            }

            @Override
            public <T> void onFail(T error) {
                super.onFail(error);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });
    }

    /**
     * Sends only days from mToday onward; earlier days are never resent. Entries with id -1 go to
     * addList. Stored entries with an index under planDays go to updateList, and stored entries
     * past it go to delList. Each outgoing entry is rebuilt in full from the in-memory day.
     */
    private void save() {
        List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> addList = new ArrayList<>();
        List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> updateList = new ArrayList<>();
        List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> delList = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = mToday; i < mDetailList.size(); i++) {
            CoachProgramDetailBean detail = mDetailList.get(i);
            HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean =
                    new HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean();

            // Expects dateStr2 as yyyy-MM-dd; the finish date is midnight of the following day.
            // Example: a day dated D gets D + 1 as its finish date.
            String detailDate = detail.getDateStr2();
            int y = Integer.parseInt(detailDate.split("-")[0]);
            int m = Integer.parseInt(detailDate.split("-")[1]) - 1;
            int d = Integer.parseInt(detailDate.split("-")[2]);
            Calendar c = Calendar.getInstance();
            c.set(y, m, d);
            long finishStamp = DateUtil.getZeroStamp(c.getTimeInMillis() + 86400000L);

            listBean.setCoachPlanDate(detail.getDateStr2());
            listBean.setCoachPlanFinishDate(format.format(finishStamp));
            // A day with no check-in items is always sent as type 0 (rest), whatever type it had
            // in memory.
            if (detail.getSignInList() == null || detail.getSignInList().size() == 0) {
                listBean.setCoachPlanType(0);

            } else {
                listBean.setCoachPlanType(detail.getType());
                Type signInType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                }.getType();
                List<HttpCoachPlanUtil.PlanSignIn> signIn = new ArrayList<>();
                for (int k = 0; k < detail.getSignInList().size(); k++) {
                    CoachProgramSignInBean signInBean = detail.getSignInList().get(k);
                    HttpCoachPlanUtil.PlanSignIn sign = new HttpCoachPlanUtil.PlanSignIn();
                    sign.setPunchCardTime(signInBean.getCardTime());
                    sign.setPunchCardRemark(signInBean.getCardRemark());
                    sign.setTypeNo(signInBean.getTypeNo());
                    sign.setPunchCardTypeId(signInBean.getTypeNo());
                    // The sort value is rewritten as the item's list position. refreshSignIn sorts
                    // a shown day's items by time, so for a day that has been shown this order is
                    // time order.
                    sign.setPunchCardSort(k);
                    sign.setPushCardStatus(signInBean.getCardStatus());
                    signIn.add(sign);
                }
                String signInContent = new Gson().toJson(signIn, signInType);
                listBean.setPunchCardContent(signInContent);

            }
            // Each outgoing entry's pushCardStatus is sent as 0.
            listBean.setPushCardStatus(0);

            if (detail.getId() == -1) {
                listBean.setId(-1);
                addList.add(listBean);

            } else {
                listBean.setId(detail.getId());
                if (i < mPlanBean.getPlanDays()) {
                    updateList.add(listBean);

                } else {
                    delList.add(listBean);

                }
            }
        }

        // The upload blocks until the object store answers, so it runs on a worker thread behind
        // the loading dialog. The requests are sent from there and answer on the main thread.
        DialogUtil.showLoadingDialog(mActivity);
        new Thread(() -> {
            // An image path that does not start with "http" is taken as a local file and uploaded
            // first, and the returned value is sent instead. A null or remote value is sent as it
            // is.
            String planImg = mPlanBean.getPlanImg() != null && !mPlanBean.getPlanImg().startsWith("http")
                    ? OssUtil.uploadImg(mPlanBean.getPlanImg()) : mPlanBean.getPlanImg();
            new HttpCoachPlanUtil().postChangeStudyPlan(mPlanBean.getId(), mPlanBean.getPlanDays(), mPlanBean.getPlanTitle(), mPlanBean.getPlanIntroduction(), planImg, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);

                    String finalPlanImg = planImg;
                    // The day batch is sent only after the plan header update succeeds. A failure
                    // at either step only closes the dialog, so the coach stays here and can save
                    // again.
                    new HttpCoachPlanUtil().postBatchStudyPlan(mPlanBean.getId(), addList, delList, updateList, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            DialogUtil.dismissAllDialog();
                            // Mirrors the saved header into ManageCoachProgramUtil and broadcasts
                            // EDIT_PLAN. It then sends a notice to the plan's user, whose response
                            // is not handled, and returns result 1.
                            ManageCoachProgramUtil.setDay(mPlanBean.getPlanDays());
                            ManageCoachProgramUtil.setTitle(mPlanBean.getPlanTitle());
                            ManageCoachProgramUtil.setContent(mPlanBean.getPlanIntroduction());
                            ManageCoachProgramUtil.setImgUrl(finalPlanImg);

                            //发送消息
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.EDIT_PLAN, new ArrayList<>()));

                            String msg = "您的教练" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "修改了你的计划";
                            new HttpMsgUtil().postSendNotice(mPlanBean.getAccountUserId(), "教练消息", msg, new HttpOnResponseListener());

                            MyToast.s(getResources().getString(R.string.change_plan_success));
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T error) {
                            super.onFail(error);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }

                @Override
                public <T> void onFail(T error) {
                    super.onFail(error);
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();

    }

    private void refreshSignIn() {
        refreshSignIn(mCurDay);
    }

    /**
     * Selects a day: highlights it in the day list, sets mCurDay, and builds a new check-in
     * adapter for that day's entry, which may be null. Items are sorted in place by "H:mm" minutes
     * when the day's card status is 0. Example: "08:30" gives 510 and "7:05" gives 425, so 7:05
     * comes first.
     */
    private void refreshSignIn(int day) {
        mDayAdapter.setCurDay(day);
        mDayAdapter.notifyDataSetChanged();
        mCurDay = day;
        CoachProgramDetailBean dataDetail = getDetailByDay(day);
        if (dataDetail != null && dataDetail.getCardStatus() == 0) {
            List<CoachProgramSignInBean> list = dataDetail.getSignInList();
            if (list != null) {
                Collections.sort(list, (bean1, bean2) -> {
                    int m1 = Integer.parseInt(bean1.getCardTime().split(":")[0]) * 60
                            + Integer.parseInt(bean1.getCardTime().split(":")[1]);
                    int m2 = Integer.parseInt(bean2.getCardTime().split(":")[0]) * 60
                            + Integer.parseInt(bean2.getCardTime().split(":")[1]);
                    return Integer.compare(m1, m2);
                });
            }
        }

        mSignInAdapter = new CoachProgramSignInAdapter(mContext, dataDetail, mCurDay);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);
        mSignInAdapter.setOnSelectListener(new CoachProgramSignInAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // While the plan is in progress, days before today cannot be edited. Example: a
                // plan started 3 days ago gives curDay 3, so days 0 to 2 are refused and today
                // onward is allowed. The same guard opens each edit callback below.
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                //选择打卡项
                CoachProgramDetailBean dataDetail = getDetailByDay(mCurDay);
                if (dataDetail != null) {
                    // Opens the add-content screen to edit the tapped item with its time, type,
                    // remark and id, plus the day entry's id. The result comes back through
                    // onActivityResult under REQUEST_ADD_PROGRAM_SIGN_IN.
                    Intent intent = new Intent(mContext, CoachAddProgramContentActivity.class);
                    List<CoachProgramSignInBean> signInList = dataDetail.getSignInList();

                    if (signInList != null && signInList.size() > 0) {
                        intent.putExtra("time", signInList.get(position).getCardTime());
                        intent.putExtra("typeId", signInList.get(position).getTypeNo());
                        intent.putExtra("remark", signInList.get(position).getCardRemark());
                        intent.putExtra("signInId", signInList.get(position).getId());
                    }
                    intent.putExtra("programId", dataDetail.getProgramId());
                    intent.putExtra("detailId", dataDetail.getId());
                    intent.putExtra("day", mCurDay);
                    intent.putExtra("from", "edit");
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }
            }

            @Override
            public void onDelete(int position) {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                //删除打卡项
                CoachProgramDetailBean dataDetail = getDetailByDay(mCurDay);
                if (dataDetail != null) {
                    // Removes the item from the day's list in mDetailList and redraws; nothing
                    // reaches the server until save().
                    dataDetail.getSignInList().remove(position);
                    setDetailByDay(dataDetail, mCurDay);
                    refreshSignIn();
                    MyToast.s(getResources().getString(R.string.delete_success));
                }

            }

            @Override
            public void onAdd() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                //添加打卡项跳转
                CoachProgramDetailBean dataDetail = getDetailByDay(mCurDay);
                if (dataDetail != null) {
                    Intent intent = new Intent(mContext, CoachAddProgramContentActivity.class);

                    List<CoachProgramSignInBean> signInList = dataDetail.getSignInList();
                    if (signInList != null && signInList.size() > 0) {
                        // A new item starts from the last item's time and type; signInId -1 marks
                        // it as new.
                        intent.putExtra("time", signInList.get(signInList.size() - 1).getCardTime());
                        intent.putExtra("typeId", signInList.get(signInList.size() - 1).getTypeNo());
                    }
                    intent.putExtra("programId", dataDetail.getProgramId());
                    intent.putExtra("day", mCurDay);
                    intent.putExtra("signInId", -1);
                    intent.putExtra("from", "edit");
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }
            }

            @Override
            public void onCopyPrev() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                // Copies the previous day onto this one. On day 0 this asks for day -1, which no
                // entry matches, so copyDetail shows the no-data tip.
                copyDetail(mCurDay - 1, mCurDay);
            }

            @Override
            public void onCopySelect() {
                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                showDaySelect();
            }

            @Override
            public void onRest(boolean click) {
                // Acts only when click is true; calls with false are ignored.
                if (!click) return;

                if (mPlanBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                    long today = DateUtil.getZeroStamp(System.currentTimeMillis());
                    long startDay = DateUtil.getZeroStamp(mPlanBean.getPlanStartTime());
                    long curDay = (today - startDay) / 86400000L;
                    if (curDay > mCurDay) {
                        MyToast.s(getResources().getString(R.string.cant_edit_done_plan));
                        return;
                    }
                }

                CoachProgramDetailBean dataDetail = getDetailByDay(mCurDay);
                if (dataDetail == null) {
                    DialogUtil.dismissAllDialog();
                    return;
                }

                // A day that still has items asks for confirmation before clearing them and
                // setting type 0. An empty day becomes a rest day at once.
                if (dataDetail.getSignInList() != null && dataDetail.getSignInList().size() > 0) {
                    DialogUtil.showCoachProgramDialog(mActivity,
                            getResources().getString(R.string.confirm_set_rest_day),
                            getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtil.DialogListener() {
                                @Override
                                public void onConfirm() {
                                    dataDetail.getSignInList().clear();
                                    dataDetail.setType(0);
                                    setDetailByDay(dataDetail, mCurDay);
                                    refreshSignIn();
                                }
                            });

                } else {
                    if (dataDetail.getSignInList() != null) {
                        dataDetail.getSignInList().clear();
                    }
                    dataDetail.setType(0);
                    setDetailByDay(dataDetail, mCurDay);
                    refreshSignIn();
                }
            }
        });
    }

    /**
     * Copies the items of source day clickDay (0-based) onto day detailDay and copies the source
     * type as well. It shows the no-data tip when the source is missing, has a null list, or is a
     * check-in day with no items. Each item is cloned with card status 0, so the target's items
     * are new and not done.
     */
    private void copyDetail(int clickDay, int detailDay) {
        MyLog.i("复制打卡项：目标天：" + clickDay + "，当前天：" + detailDay);
        CoachProgramDetailBean detail = getDetailByDay(clickDay);
        if (!hasSignIn(clickDay) || detail == null || detail.getSignInList() == null) {
            MyToast.s(getResources().getString(R.string.copy_sign_in_no_data));
            return;
        }

        //复制指定天的打卡项到当前天
        CoachProgramDetailBean destDetail = getDetailByDay(detailDay);
        List<CoachProgramSignInBean> signInList = new ArrayList<>();
        for (CoachProgramSignInBean s : detail.getSignInList()) {
            CoachProgramSignInBean clone = (CoachProgramSignInBean) s.clone();
            clone.setCardStatus(0);
            signInList.add(clone);
        }
        destDetail.setSignInList(signInList);
        destDetail.setType(detail.getType());

        refreshSignIn();
    }

    private boolean hasDetail(int day) {
        String dateStr = "" + (day + 1);
        boolean hasDetail = false;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dateStr)) {
                hasDetail = true;
                break;
            }
        }
        return hasDetail;
    }

    /**
     * Returns false only when no entry has this day or the entry is type 1 with no items; a rest
     * day counts as true.
     */
    private boolean hasSignIn(int day) {
        String dateStr = "" + (day + 1);
        int detailPos = -1;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dateStr)) {
                detailPos = i;
                break;
            }
        }
        if (detailPos == -1) return false;
        return !(mDetailList.get(detailPos).getType() == 1
                && (mDetailList.get(detailPos).getSignInList() == null
                || mDetailList.get(detailPos).getSignInList().size() <= 0));
    }

    /**
     * Maps a 0-based day to its entry by matching dateStr against day + 1. Example: day 4 looks
     * for "5". Returns null when none matches.
     */
    private CoachProgramDetailBean getDetailByDay(int day) {
        String dateStr = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dateStr)) {
                return mDetailList.get(i);
            }
        }
        return null;
    }

    /**
     * Writes detail into every entry whose dateStr is day + 1; with no match the list is
     * unchanged.
     */
    private void setDetailByDay(CoachProgramDetailBean detail, int day) {
        String dateStr = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dateStr)) {
                mDetailList.set(i, detail);
            }
        }
    }

    /**
     * Offers only the days before the current one (0 to mCurDay - 1) as copy sources, each keyed
     * by its 0-based index. On day 0 the list is empty.
     */
    private void showDaySelect() {
        cons_day_select.startAnimation(mBottomShowAni);
        cons_day_select.setVisibility(View.VISIBLE);
        view_mask.setVisibility(View.VISIBLE);
        //从第一天到当前天
        text_scroll_view_day.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < mCurDay; i++) {
                    add(new Pair<Integer, String>(i, "第" + TextUtil.num2Chinese(i + 1) + "天"));
                }
            }
        });
        text_scroll_view_day.setOnInitListener(() -> {
            text_scroll_view_day.moveTo(0);
            text_scroll_view_day.refresh();
        });
        text_scroll_view_day.setDrawLine(false);
        text_scroll_view_day.setLine(5);
        text_scroll_view_day.refresh();
    }

    private void hideDaySelect() {
        cons_day_select.startAnimation(mBottomHideAni);
        cons_day_select.setVisibility(View.GONE);
        view_mask.setVisibility(View.GONE);
    }

    /**
     * The picker's current position is used as the source day; it equals the day index because the
     * list starts at day 0.
     */
    private void confirmCopy() {
        hideDaySelect();
        copyDetail(text_scroll_view_day.getCurPos(), mCurDay);
    }

    /**
     * The cycle badge uses size 12 for one or two digits and 10 from 100 up.
     */
    private void refreshCircle() {
        tv_edit_circle.setText("" + mMaxDay);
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

        //先排序一下
        Collections.sort(mDetailList, (bean1, bean2) -> {
            int d1 = Integer.parseInt(bean1.getDateStr());
            int d2 = Integer.parseInt(bean2.getDateStr());
            return Integer.compare(d1, d2);
        });

        int lastDate = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            CoachProgramDetailBean detail = mDetailList.get(i);
            if (detail.getType() == 0) {//0休息日
                int curDate = Integer.parseInt(detail.getDateStr());
                if (curDate == lastDate + 1) {
                    lastDate = curDate;

                } else {
                    DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set), null);
                    return;
                }
            } else {//1打卡日
                if ((detail.getSignInList() != null && detail.getSignInList().size() > 0)
                        || i == 0
                ) {
                    if (detail.getSignInList() == null) {
                        detail.setSignInList(new ArrayList<>());
                    }

                    int currDate = Integer.parseInt(detail.getDateStr());
                    if (currDate == lastDate + 1) {
                        boolean hasEnd = false;
                        for (CoachProgramSignInBean b : detail.getSignInList()) {
                            if (b.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                                hasEnd = true;
                                break;
                            }
                        }

                        if (!hasEnd) {
                            DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.make_program_tips),
                                    getResources().getString(R.string.confirm), null);
                            return;
                        }

                        lastDate = currDate;

                    } else {
                        DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous),
                                getResources().getString(R.string.continue_set), null);
                        return;
                    }
                }
            }
        }

        ManageCoachProgramUtil.setDetailList(mDetailList);
    }

}
