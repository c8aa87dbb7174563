/*
 * Lets a coach fill in the day-by-day contents of the program whose id comes from
 * ManageCoachProgramUtil.getId(). The screen first loads the program's per-day details into
 * mDetailList, which every other method reads and changes. It then pages through all sign-in items
 * and attaches each one to its detail by detail id. Picking a day rebuilds the sign-in list for
 * that day, sorted by time. Adding, editing, deleting, copying from an earlier day and marking a
 * rest day each call the server and then reload the sign-in pages. The next step checks that the
 * days run in order before it saves the list and moves on.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramDetailBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.callatro.aifit.pro.view.TextScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Days are zero-based in this class, but a detail's date string is the one-based day number, so
 * day 2 matches a detail whose date string is "3".
 */
public class CoachAddProgramDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private TextView tv_next_step;
    private RecyclerView rv_day;
    private DeleteRecyclerView rv_sign_in;
    private View view_mask;

    /**
     * Holds one entry per day that has a detail on the server, in no fixed order. Sign-in items
     * hang off each entry, and every day lookup scans this list for a matching date string.
     */
    private List<CoachProgramDetailBean> mDetailList;
    private CoachProgramDayAdapter mDayAdapter;
    private CoachProgramSignInAdapter mSignInAdapter;

    /**
     * The zero-based day whose sign-ins are shown. refreshSignIn sets it, and add, copy, rest and
     * result handling all act on this day.
     */
    private int mCurDay = 0;
    /**
     * Read once from ManageCoachProgramUtil.getDay() and only passed to the day adapter to size
     * the day list.
     */
    private int mMaxDay;

    /**
     * Compared with "study" in the back, next-step and next() branches; nothing in this class
     * assigns it.
     */
    private String mFrom;

    private ConstraintLayout cons_day_select;
    private TextView tv_day_cancel;
    private TextView tv_day_confirm;
    private TextScrollView text_scroll_view_day;

    /**
     * Slide animations for the copy-day picker panel, built once in initData and reused for every
     * show and hide.
     */
    private TranslateAnimation mBottomShowAni;
    private TranslateAnimation mBottomHideAni;

    /**
     * Continuation that runs once createDetail has stored a new detail. Each caller overwrites it
     * before calling createDetail.
     */
    private OnCreateDetail mOnCreateDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_detail);

        setWhiteStateBar();

        initViews();
        initData();

    }

    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_help = findViewById(R.id.iv_help);
        tv_next_step = findViewById(R.id.tv_next_step);
        rv_day = findViewById(R.id.rv_day);
        rv_sign_in = findViewById(R.id.rv_sign_in);
        view_mask = findViewById(R.id.view_mask);
        cons_day_select = findViewById(R.id.cons_day_select);
        tv_day_cancel = findViewById(R.id.tv_day_cancel);
        tv_day_confirm = findViewById(R.id.tv_day_confirm);
        text_scroll_view_day = findViewById(R.id.text_scroll_view_day);

        // Pads the back and help icons for the status bar height, so the overlaid toolbar does not
        // sit under it.
        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_help);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        view_mask.setOnClickListener(this);
        tv_day_cancel.setOnClickListener(this);
        tv_day_confirm.setOnClickListener(this);
    }

    /**
     * Sets up the day list and the panel animations, then starts the load chain: detail list
     * first, then sign-in page 1. The loading dialog shown here stays up until the last sign-in
     * page arrives, because requestSignInList only opens a new one when none is showing.
     */
    private void initData() {
        mDetailList = new ArrayList<>();

        iv_help.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

        // The day adapter reports a selected day through refreshSignIn(int), so a tap re-sorts and
        // redraws that day's sign-ins.
        mMaxDay = ManageCoachProgramUtil.getDay();
        mDayAdapter = new CoachProgramDayAdapter(mContext, mMaxDay);
        rv_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_day.setAdapter(mDayAdapter);

        mDayAdapter.setOnSelectListener(this::refreshSignIn);

        // The show animation moves the panel from one own-height below its place up to its place,
        // and the hide animation does the reverse. Both take 200 ms.
        mBottomShowAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        mBottomShowAni.setDuration(200L);
        mBottomHideAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        mBottomHideAni.setDuration(200L);

        DialogUtil.showLoadingDialog(mActivity);

        // A failure here finishes the activity, because nothing else on the screen can work
        // without the detail list.
        new HttpCoachProgramUtil().postGetCoachProgramDetailList(ManageCoachProgramUtil.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);

                // Clearing the list first means a repeated success rebuilds it instead of
                // duplicating entries; sign-in lists start out null on the new beans.
                mDetailList.clear();
                HttpCoachGetProgramDetailListBean getProgramDetailListBean = (HttpCoachGetProgramDetailListBean) bean;
                for (HttpCoachGetProgramDetailListBean.DataBean.ListBean listBean : getProgramDetailListBean.getData().getList()) {
                    CoachProgramDetailBean programDetailBean = new CoachProgramDetailBean();
                    programDetailBean.setId(listBean.getId());
                    programDetailBean.setProgramId(listBean.getCoachPlanMainId());
                    programDetailBean.setDateStr(listBean.getCoachPlanDate());
                    programDetailBean.setType(listBean.getCoachPlanType());

                    mDetailList.add(programDetailBean);
                }

                // The sign-in list is requested only after the details exist, since each sign-in
                // is matched to a detail already in mDetailList.
                requestSignInList(1);
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });
    }

    /**
     * The back button and the next step both go through next() when mFrom is "study", so leaving
     * that way runs the same checks as moving on.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (mFrom != null && mFrom.equals("study")) {
                backToStudy();
            } else {
                finish();
            }
        } else if (id == R.id.tv_next_step) {
            if (mFrom != null && mFrom.equals("study")) {
                backToStudy();
            } else {
                next();
            }
        } else if (id == R.id.view_mask || id == R.id.tv_day_cancel) {
            hideDaySelect();
        } else if (id == R.id.tv_day_confirm) {
            confirmCopy();
        } else if (id == R.id.iv_help) {
            // Fetches the help article list for ARTICLE_TYPE_FASYBZ and opens only the first
            // entry's app content as the "url" extra of WebActivity.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_FASYBZ, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    DialogUtil.dismissAllDialog();
                    HttpGetArticleBean getArticleBean = (HttpGetArticleBean) bean;
                    // An empty article list shows a toast instead of opening a blank web page.
                    if (getArticleBean.getData().getList().size() > 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", getArticleBean.getData().getList().get(0).getAppContext());
                        startActivity(intent);
                    } else {
                        MyToast.s(getResources().getString(R.string.now_no_program_use_help));
                    }
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * Sends the system back key through the back icon's click handler, so both follow the same
     * "study" check.
     */
    @Override
    public void onBackPressed() {
        iv_back.callOnClick();
    }

    /**
     * Only result code 1 is acted on; any other result leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in was saved for the current day, so that day's detail is marked type 1 locally
        // and all sign-ins are reloaded from page 1.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN && resultCode == 1) {
            CoachProgramDetailBean detailBean = getDetailByDay(mCurDay);
            if (detailBean != null) {
                detailBean.setType(1);
            }
            requestSignInList(1);
        } else if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void backToStudy() {
        next();
    }

    /**
     * Loads every sign-in page for the program, starting at the page passed in, and merges each
     * page into mDetailList. Callers pass 1 to rebuild from scratch, and the method calls itself
     * for each later page. A failure on any page finishes the activity.
     */
    private void requestSignInList(int page) {
        // Reuses a loading dialog already opened by the caller, so chained pages do not stack
        // dialogs.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpCoachProgramUtil().postGetCoachProgramSignInList(page, ManageCoachProgramUtil.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                // The merge runs on the UI thread, alongside the adapter's reads and sorts, and the
                // next page is requested from here. Only the final page dismisses the loading
                // dialog and redraws.
                runOnUiThread(() -> {
                    // Only page 1 empties the existing sign-in lists. Later pages add to what
                    // earlier pages merged, so a full reload never shows duplicates.
                    if (page == 1) {
                        for (int i = 0; i < mDetailList.size(); i++) {
                            if (mDetailList.get(i).getSignInList() != null) {
                                mDetailList.get(i).getSignInList().clear();
                            }
                        }
                    }
                    HttpCoachGetProgramSignInListBean getProgramSignInListBean = (HttpCoachGetProgramSignInListBean) bean;
                    // Each sign-in goes to the first detail whose id equals its detail id.
                    // Sign-ins with no matching detail in mDetailList are dropped.
                    for (int j = 0; j < getProgramSignInListBean.getData().getList().size(); j++) {
                        HttpCoachGetProgramSignInListBean.DataBean.ListBean listBean = getProgramSignInListBean.getData().getList().get(j);
                        for (int k = 0; k < mDetailList.size(); k++) {
                            CoachProgramDetailBean detailBean = mDetailList.get(k);
                            if (listBean.getCoachPlanDetailId() == detailBean.getId()) {
                                List<CoachProgramSignInBean> signInList = detailBean.getSignInList();
                                // A detail's list is created on the first sign-in that matches it
                                // and stored back on the detail.
                                if (signInList == null) {
                                    signInList = new ArrayList<>();
                                }
                                CoachProgramSignInBean signInBean = new CoachProgramSignInBean();
                                signInBean.setId(listBean.getId());
                                signInBean.setProgramId(listBean.getCoachPlanMainId());
                                signInBean.setDetailId(listBean.getCoachPlanDetailId());
                                signInBean.setTypeNo(listBean.getTypeNo());
                                signInBean.setTypeName(listBean.getTypeName());
                                signInBean.setCardRemark(listBean.getPunchCardRemark());
                                signInBean.setCardTime(listBean.getPunchCardTime());
                                signInBean.setSort(listBean.getPunchCardSort());
                                signInList.add(signInBean);
                                mDetailList.get(k).setSignInList(signInList);
                                break;
                            }
                        }
                    }
                    // Treats 100 as the page size. For a total of 250, page 1 gives maxPage 2 and
                    // requests page 2. Page 2 has a remainder of 50 and requests page 3, and page
                    // 3 stops. For a total of 200, page 2 stops because the remainder is 0. For a
                    // total of 0, page 1 stops at once.
                    int total = getProgramSignInListBean.getData().getTotal();
                    int maxPage = total / 100;
                    if (maxPage > page || (maxPage == page && total % 100 != 0)) {
                        requestSignInList(page + 1);
                    } else {
                        runOnUiThread(() -> {
                            DialogUtil.dismissAllDialog();
                            refreshSignIn();
                        });
                    }
                });
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });
    }

    private void refreshSignIn() {
        refreshSignIn(mCurDay);
    }

    /**
     * Marks the day in the day adapter, stores it as mCurDay, sorts that day's sign-ins by time
     * and rebuilds the sign-in adapter. A day with no detail still gets an adapter, built with a
     * null detail.
     */
    private void refreshSignIn(int day) {
        mDayAdapter.setCurDay(day);
        mDayAdapter.notifyDataSetChanged();

        mCurDay = day;
        // The sort is done in place on the detail's own list, so later lookups by position
        // (select, delete, and the last item in onAdd) see the same order as the screen.
        CoachProgramDetailBean detail = getDetailByDay(day);
        if (detail != null) {
            List<CoachProgramSignInBean> signInList = detail.getSignInList();
            if (signInList != null) {
                // Each card time must be "hours:minutes" with numeric parts, or parseInt throws.
                // For example, "07:30" becomes 7 × 60 + 30 = 450 minutes and sorts before "12:05",
                // which becomes 725.
                Collections.sort(signInList, (o1, o2) -> {
                    int time1 = Integer.parseInt(o1.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o1.getCardTime().split(":")[1]);
                    int time2 = Integer.parseInt(o2.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o2.getCardTime().split(":")[1]);
                    return Integer.compare(time1, time2);
                });
            }
        }
        // A new adapter and layout manager are set on every refresh instead of updating the old
        // adapter.
        mSignInAdapter = new CoachProgramSignInAdapter(mContext, detail, day);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);
        mSignInAdapter.setOnSelectListener(new CoachProgramSignInAdapter.OnSelectListener() {
            // Opens the content editor for the item at pos, filled with its time, type, remark and
            // id. If the day has no sign-ins, only the program and detail ids are passed.
            @Override
            public void onSelect(int pos) {
                CoachProgramDetailBean detail = getDetailByDay(mCurDay);
                if (detail != null) {
                    Intent intent = new Intent(mContext, CoachAddProgramContentActivity.class);
                    List<CoachProgramSignInBean> signInList = detail.getSignInList();
                    if (signInList != null && signInList.size() > 0) {
                        intent.putExtra("time", signInList.get(pos).getCardTime());
                        intent.putExtra("typeId", signInList.get(pos).getTypeNo());
                        intent.putExtra("remark", signInList.get(pos).getCardRemark());
                        intent.putExtra("signInId", signInList.get(pos).getId());

                    }
                    intent.putExtra("programId", detail.getProgramId());
                    intent.putExtra("detailId", detail.getId());
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }
            }

            @Override
            public void onDelete(int pos) {
                CoachProgramDetailBean detail = getDetailByDay(mCurDay);
                if (detail != null) {
                    DialogUtil.showLoadingDialog(mActivity);
                    long signInId = detail.getSignInList().get(pos).getId();
                    new HttpCoachProgramUtil().getDeleteCoachProgramSignIn(signInId, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            super.onSuccess(bean);
                            MyToast.s(getResources().getString(R.string.delete_success));
                            // A full reload from page 1 drops the deleted item, because page 1
                            // clears every local list before merging.
                            requestSignInList(1);
                        }

                        @Override
                        public <T> void onFail(T bean) {
                            super.onFail(bean);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            }

            @Override
            public void onAdd() {
                DialogUtil.dismissAllDialog();
                if (hasDetail(mCurDay)) {
                    CoachProgramDetailBean detail = getDetailByDay(mCurDay);
                    if (detail == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    Intent intent = new Intent(mContext, CoachAddProgramContentActivity.class);
                    List<CoachProgramSignInBean> signInList = detail.getSignInList();
                    // Seeds the new item with the time and type of the last item in the sorted
                    // list, which is the latest one of the day.
                    if (signInList != null && signInList.size() > 0) {
                        intent.putExtra("time", signInList.get(signInList.size() - 1).getCardTime());
                        intent.putExtra("typeId", signInList.get(signInList.size() - 1).getTypeNo());
                    }
                    intent.putExtra("programId", detail.getProgramId());
                    intent.putExtra("detailId", detail.getId());
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                } else {
                    // The second run of onAdd finds the detail that createDetail added to
                    // mDetailList, so it takes the first branch and does not loop.
                    mOnCreateDetail = this::onAdd;
                    DialogUtil.showLoadingDialog(mActivity);
                    createDetail();
                }
            }

            @Override
            public void onCopyPrev() {
                copyDetail(mCurDay - 1, mCurDay);
            }

            @Override
            public void onCopySelect() {
                showDaySelect();
            }

            @Override
            public void onRest(boolean isRest) {
                if (!isRest) {
                    return;
                }
                if (hasDetail(mCurDay)) {
                    CoachProgramDetailBean detail = getDetailByDay(mCurDay);
                    if (detail == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    // When the day already has sign-ins, the user must confirm. Each sign-in is
                    // then deleted with its own request, the detail's type is changed to 0, and
                    // the day is redrawn.
                    if (detail.getSignInList() != null && detail.getSignInList().size() > 0) {
                        DialogUtil.showCoachProgramDialog(
                                mActivity,
                                CoachAddProgramDetailActivity.this.getResources().getString(R.string.confirm_set_rest_day),
                                CoachAddProgramDetailActivity.this.getResources().getString(R.string.confirm),
                                CoachAddProgramDetailActivity.this.getResources().getString(R.string.cancel),
                                new DialogUtil.DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // These delete requests run side by side with the type
                                        // change and their results are not waited on.
                                        for (CoachProgramSignInBean signInBean : detail.getSignInList()) {
                                            long signInId = signInBean.getId();
                                            new HttpCoachProgramUtil().getDeleteCoachProgramSignIn(signInId, new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T bean) {
                                                    super.onSuccess(bean);
                                                }

                                                @Override
                                                public <T> void onFail(T bean) {

                                                }
                                            });
                                        }
                                        DialogUtil.showLoadingDialog(mActivity);
                                        // The type change always goes to 0 here; the local type is
                                        // set to 0 only after the server reports success.
                                        new HttpCoachProgramUtil().postChangeCoachProgramDetailType(detail.getId(), detail.getProgramId(), 0L, new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T bean) {
                                                super.onSuccess(bean);
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(CoachAddProgramDetailActivity.this.getResources().getString(R.string.set_rest_day_success));
                                                detail.setType(0);
                                                refreshSignIn();
                                            }

                                            @Override
                                            public <T> void onFail(T bean) {
                                                super.onFail(bean);
                                                DialogUtil.dismissAllDialog();
                                            }
                                        });
                                    }
                                });
                    } else {
                        // Reuses the dialog already open on the createDetail re-entry path instead
                        // of opening a second one.
                        if (!DialogUtil.isDialogShow()) {
                            DialogUtil.showLoadingDialog(mActivity);
                        }
                        new HttpCoachProgramUtil().postChangeCoachProgramDetailType(detail.getId(), detail.getProgramId(), 0L, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T bean) {
                                super.onSuccess(bean);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(CoachAddProgramDetailActivity.this.getResources().getString(R.string.set_rest_day_success));
                                detail.setType(0);
                                refreshSignIn();
                            }

                            @Override
                            public <T> void onFail(T bean) {
                                super.onFail(bean);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }
                } else {
                    // Re-entering with true after the detail exists reaches the hasDetail branch,
                    // so the day is then switched to type 0.
                    mOnCreateDetail = () -> onRest(true);
                    DialogUtil.showLoadingDialog(mActivity);
                    createDetail();
                }
            }
        });
    }

    /**
     * Copies the sign-ins of source day into target day curDay; both days are zero-based. Copying
     * goes ahead only when the source has something to copy. If the target already has sign-ins,
     * the user must first confirm that they will be replaced.
     */
    private void copyDetail(int day, int curDay) {
        MyLog.i("复制打卡项：目标天：" + day + "，当前天：" + curDay);

        // hasSignIn counts a type-0 day as copyable even with no items, so a rest day can be
        // copied onto another day.
        if (hasSignIn(day)) {
            if (hasSignIn(curDay)) {
                DialogUtil.showCoachProgramDialog(
                        mActivity,
                        CoachAddProgramDetailActivity.this.getResources().getString(R.string.confirm_copy_sign_in),
                        CoachAddProgramDetailActivity.this.getResources().getString(R.string.confirm),
                        CoachAddProgramDetailActivity.this.getResources().getString(R.string.cancel),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                copyDetailConfirm(day, curDay);
                            }
                        });
            } else {
                copyDetailConfirm(day, curDay);
            }
        } else {
            MyToast.s(getResources().getString(R.string.copy_sign_in_no_data));
        }
    }

    /**
     * If the target day already has a detail, that detail is deleted on the server and removed
     * locally before the copy. Otherwise the source is copied straight away. The server's copy
     * call takes the target's one-based date string and returns the new detail, which is added to
     * mDetailList before the sign-ins are reloaded.
     */
    private void copyDetailConfirm(int day, int curDay) {
        if (hasDetail(curDay)) {
            CoachProgramDetailBean detail = getDetailByDay(curDay);
            if (detail == null) {
                DialogUtil.dismissAllDialog();
                return;
            }
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachProgramUtil().getDeleteCoachProgramDetail(detail.getId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    // Removing the old entry keeps one detail per date string, so later lookups
                    // for the target day find the copied detail.
                    mDetailList.remove(detail);
                    CoachProgramDetailBean detailBean = CoachAddProgramDetailActivity.this.getDetailByDay(day);
                    if (detailBean == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    // For a target day of 4, curDay + 1 + "" gives "5", because the sum is worked
                    // out before the string is joined.
                    new HttpCoachProgramUtil().postCopyCoachProgramDetail(detailBean.getId(), curDay + 1 + "", new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            super.onSuccess(bean);
                            MyToast.s(CoachAddProgramDetailActivity.this.getResources().getString(R.string.copy_success));

                            HttpCoachProgramDetailBean programDetailBean = (HttpCoachProgramDetailBean) bean;

                            CoachProgramDetailBean programDetailBean1 = new CoachProgramDetailBean();
                            programDetailBean1.setId(programDetailBean.getData().getId());
                            programDetailBean1.setProgramId(programDetailBean.getData().getCoachPlanMainId());
                            programDetailBean1.setDateStr(programDetailBean.getData().getCoachPlanDate());
                            programDetailBean1.setType(programDetailBean.getData().getCoachPlanType());
                            mDetailList.add(programDetailBean1);

                            // The reload attaches the copied sign-ins to the new detail id, and
                            // its last page closes the loading dialog.
                            requestSignInList(1);
                        }

                        @Override
                        public <T> void onFail(T bean) {
                            super.onFail(bean);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    DialogUtil.dismissAllDialog();
                }
            });
        } else {
            CoachProgramDetailBean detailBean = getDetailByDay(day);
            if (detailBean == null) {
                DialogUtil.dismissAllDialog();
                return;
            }
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachProgramUtil().postCopyCoachProgramDetail(detailBean.getId(), curDay + 1 + "", new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    MyToast.s(CoachAddProgramDetailActivity.this.getResources().getString(R.string.copy_success));

                    HttpCoachProgramDetailBean programDetailBean = (HttpCoachProgramDetailBean) bean;

                    CoachProgramDetailBean programDetailBean1 = new CoachProgramDetailBean();
                    programDetailBean1.setId(programDetailBean.getData().getId());
                    programDetailBean1.setProgramId(programDetailBean.getData().getCoachPlanMainId());
                    programDetailBean1.setDateStr(programDetailBean.getData().getCoachPlanDate());
                    programDetailBean1.setType(programDetailBean.getData().getCoachPlanType());
                    mDetailList.add(programDetailBean1);

                    requestSignInList(1);
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * True when mDetailList holds a detail whose date string equals day + 1. Every entry must have
     * a non-null date string, or equals throws.
     */
    private boolean hasDetail(int day) {
        int pos = -1;
        int target = day + 1;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(target + "")) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            return true;
        }
        return false;
    }

    /**
     * False when there is no detail for the day, or when the detail is type 1 with an empty or
     * null sign-in list. True in every other case, including any type-0 day.
     */
    private boolean hasSignIn(int day) {
        int pos = -1;
        int target = day + 1;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(target + "")) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return false;
        }
        if (mDetailList.get(pos).getType() == 1 &&
                (mDetailList.get(pos).getSignInList() == null || mDetailList.get(pos).getSignInList().size() <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first detail whose date string equals day + 1, or null. Duplicate date strings
     * after the first are never reached.
     */
    private CoachProgramDetailBean getDetailByDay(int day) {
        CoachProgramDetailBean detail = null;
        String target = "" + (day + 1);
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(target)) {
                detail = mDetailList.get(i);
                break;
            }
        }
        return detail;
    }

    /**
     * Creates a type-1 detail on the server for the current day's one-based date string, adds the
     * returned detail to mDetailList, and then runs mOnCreateDetail. On failure only the dialog is
     * closed, and the stored continuation does not run.
     */
    private void createDetail() {
        new HttpCoachProgramUtil().postCoachProgramDetail(-1L, ManageCoachProgramUtil.getId(), (mCurDay + 1) + "", 1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                HttpCoachProgramDetailBean detailBean = (HttpCoachProgramDetailBean) bean;
                CoachProgramDetailBean programDetailBean = new CoachProgramDetailBean();
                programDetailBean.setId(detailBean.getData().getId());
                programDetailBean.setProgramId(detailBean.getData().getCoachPlanMainId());
                programDetailBean.setDateStr(detailBean.getData().getCoachPlanDate());
                programDetailBean.setType(detailBean.getData().getCoachPlanType());
                mDetailList.add(programDetailBean);
                if (mOnCreateDetail != null) {
                    mOnCreateDetail.onSuccess();
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Opens the copy-source picker filled with the days before the current one, labelled from
     * their one-based numbers through TextUtil.num2Chinese. On day 0 the list is empty.
     */
    private void showDaySelect() {
        cons_day_select.startAnimation(mBottomShowAni);
        cons_day_select.setVisibility(View.VISIBLE);
        view_mask.setVisibility(View.VISIBLE);
        // Entry i is paired with day i, because the loop adds the days in order starting from 0.
        text_scroll_view_day.setList(new ArrayList<Pair<Integer, String>>() {
            {
                for (int i = 0; i < mCurDay; i++) {
                    add(new Pair<>(i, "第" + TextUtil.num2Chinese(i + 1) + "天"));
                }
            }
        });
        // Once the picker has initialised, it scrolls back to the first entry, so each opening
        // starts from day 0.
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
        // The view is hidden right after the slide-down starts.
        cons_day_select.setVisibility(View.GONE);
        view_mask.setVisibility(View.GONE);
    }

    /**
     * The picker's current position is used directly as the zero-based source day; this lines up
     * with the entries built in showDaySelect.
     */
    private void confirmCopy() {
        hideDaySelect();
        copyDetail(text_scroll_view_day.getCurPos(), mCurDay);
    }

    /**
     * Checks the program before moving on. After sorting by day, type-0 days and counted type-1
     * days must run 1, 2, 3 in order. Each counted type-1 day must also hold a sign-in of type
     * SIGN_IN_TYPE_SCALE. The first failed check shows a dialog and stops. When all checks pass,
     * mDetailList is saved to ManageCoachProgramUtil and the program either returns or opens the
     * report.
     */
    private void next() {
        if (mDetailList == null || mDetailList.size() == 0) {
            MyToast.s(getResources().getString(R.string.no_any_sign_in));
            return;
        }
        // Sorts mDetailList in place by the numeric date string, so the continuity walk sees the
        // days in ascending order.
        Collections.sort(mDetailList, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getDateStr()), Integer.parseInt(o2.getDateStr())));
        int curDay = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            CoachProgramDetailBean detailBean = mDetailList.get(i);
            // Type-0 days always take the next number. For details "1", "2" (type 0) and "4", the
            // counter reaches 2, then expects 3, finds 4, and shows the not-continuous dialog.
            if (detailBean.getType() == 0) {
                int day = Integer.parseInt(detailBean.getDateStr());
                int newDay = ++curDay;
                if (day != newDay) {
                    DialogUtil.showCoachProgramConfirmDialog(
                            mActivity,
                            getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set),
                            null
                    );
                    return;
                }
                curDay = day;
                continue;
            }
            // A type-1 day with no sign-ins is skipped and not counted, except for the first
            // entry. So for "1" with items, an empty "2" and "3" with items, day 3 is expected to
            // be 2 and fails.
            if (!((detailBean.getSignInList() != null && detailBean.getSignInList().size() > 0) || i == 0)) {
                continue;
            }
            // Gives the first entry an empty list, so the SCALE check below runs on it and fails
            // when it has no items.
            if (detailBean.getSignInList() == null) {
                detailBean.setSignInList(new ArrayList<>());
            }
            int day = Integer.parseInt(detailBean.getDateStr());
            int newDay = ++curDay;
            if (day != newDay) {
                DialogUtil.showCoachProgramConfirmDialog(
                        mActivity,
                        getResources().getString(R.string.program_not_continuous),
                        getResources().getString(R.string.continue_set),
                        null
                );
                return;
            }
            curDay = day;

            boolean has22 = false;
            for (CoachProgramSignInBean signInBean : detailBean.getSignInList()) {
                if (signInBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                    has22 = true;
                    break;
                }
            }
            if (!has22) {
                DialogUtil.showCoachProgramConfirmDialog(
                        mActivity,
                        getResources().getString(R.string.make_program_tips),
                        getResources().getString(R.string.confirm),
                        null
                );
                return;
            }
        }
        // Stored only after every day passes, so the report screen reads the sorted and checked
        // list.
        ManageCoachProgramUtil.setDetailList(mDetailList);
        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            startActivityForResult(new Intent(mContext, CoachProgramReportActivity.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    /**
     * Callback that createDetail runs after the new detail is in mDetailList, so the caller can
     * continue the action it started.
     */
    private interface OnCreateDetail {
        void onSuccess();
    }

}
