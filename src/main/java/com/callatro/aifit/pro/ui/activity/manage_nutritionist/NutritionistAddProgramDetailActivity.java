/*
 * Lets a nutritionist edit the day-by-day content of a program whose id and day count come from
 * ManageNutritionistProgramUtil. On start it loads the program's day records, then pages through
 * all their sign-in items and attaches each one to its day in mDetailList, which every later step
 * reads and changes. Picking a day rebuilds the sign-in list for that day, whose callbacks add,
 * edit, delete or copy items, turn the day into a rest day, or first create the day record when
 * none exists. Successful changes end either by reloading sign-ins from page 1 or by updating a
 * record in place and redrawing. The next step checks that the days run without gaps and that
 * checked training days hold a sign-in of type SIGN_IN_TYPE_SCALE, then saves the list back to
 * ManageNutritionistProgramUtil and opens the report screen or returns to the caller.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramDetailBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistProgramUtil;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramDayAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramSignInAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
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
 * Acts as the click listener for its own header and day-picker views; the day list and sign-in
 * list report through adapter callbacks instead.
 */
public class NutritionistAddProgramDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the "from" extra; the value "study" makes both back and next step run the
     * checks in next() and return result 1 to the caller instead of opening the report screen.
     */
    private String mFrom;

    private ImageView iv_back;
    private ImageView iv_help;
    private TextView tv_next_step;
    private RecyclerView rv_day;
    private DeleteRecyclerView rv_sign_in;
    private View view_mask;
    private ConstraintLayout cons_day_select;
    private TextView tv_day_cancel;
    private TextView tv_day_confirm;
    private TextScrollView text_scroll_view_day;

    private NutritionistProgramDayAdapter mDayAdapter;
    /**
     * Number of days handed to the day adapter, taken from ManageNutritionistProgramUtil.getDay()
     * when the screen is created.
     */
    private int mMaxDay;
    private NutritionistProgramSignInAdapter mSignInAdapter;
    /**
     * Zero-based index of the selected day; a day record matches it when its dateStr equals
     * mCurDay + 1, so index 0 is day "1".
     */
    private int mCurDay = 0;

    private TranslateAnimation mBottomShowAni;
    private TranslateAnimation mBottomHideAni;

    /**
     * One record per day that exists on the server, keyed by a one-based day number held as a
     * string in dateStr; each record carries its own sign-in list, which stays null until a
     * sign-in for it arrives.
     */
    private List<NutritionistProgramDetailBean> mDetailList;

    /**
     * Work to resume once createDetail has added a missing day record; it is set just before each
     * createDetail call and run from that call's success callback.
     */
    private OnCreateDetail mOnCreateDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_program_detail);
        mFrom = getIntent().getStringExtra("from");
        setWhiteStateBar();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        rv_day = (RecyclerView) findViewById(R.id.rv_day);
        rv_sign_in = (DeleteRecyclerView) findViewById(R.id.rv_sign_in);
        view_mask = findViewById(R.id.view_mask);
        cons_day_select = (ConstraintLayout) findViewById(R.id.cons_day_select);
        tv_day_cancel = (TextView) findViewById(R.id.tv_day_cancel);
        tv_day_confirm = (TextView) findViewById(R.id.tv_day_confirm);
        text_scroll_view_day = (TextScrollView) findViewById(R.id.text_scroll_view_day);

        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_help);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        view_mask.setOnClickListener(this);
        tv_day_cancel.setOnClickListener(this);
        tv_day_confirm.setOnClickListener(this);

        // Created before any request starts, because the load callbacks and all the day lookups
        // read it.
        mDetailList = new ArrayList<>();

        iv_help.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
        mMaxDay = ManageNutritionistProgramUtil.getDay();
        mDayAdapter = new NutritionistProgramDayAdapter(mContext, mMaxDay);
        rv_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_day.setAdapter(mDayAdapter);
        // Tapping a day goes straight to refreshSignIn(int), which makes that day current and
        // rebuilds the sign-in list.
        mDayAdapter.setOnSelectListener(this::refreshSignIn);

        // Slides the day picker up from one full height of its own below its resting place to that
        // place in 200 ms; the hide animation runs the same path the other way.
        mBottomShowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mBottomShowAni.setDuration(200);
        mBottomHideAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        mBottomHideAni.setDuration(200);

        // The loading dialog opened here stays up through the sign-in paging, since
        // requestSignInList opens one only when none is showing, and it is closed after the last
        // page.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpNutritionistProgramUtil().postGetNutritionistProgramDetailList(ManageNutritionistProgramUtil.getId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // Cleared first so each load replaces the day records instead of appending
                        // to them.
                        mDetailList.clear();
                        for (HttpNutritionistGetProgramDetailListBean.DataBean.ListBean detailListBean : ((HttpNutritionistGetProgramDetailListBean) response).getData().getList()) {
                            NutritionistProgramDetailBean detailBean = new NutritionistProgramDetailBean();
                            detailBean.setId(detailListBean.getId());
                            detailBean.setProgramId(detailListBean.getRDPlanMainId());
                            detailBean.setDateStr(detailListBean.getRDPlanDate());
                            detailBean.setType(detailListBean.getRDPlanType());
                            mDetailList.add(detailBean);
                        }

                        // Sign-ins are fetched only once the day records exist, because each
                        // sign-in is attached to its record by detail id.
                        requestSignInList(1);
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                        // Without the day records nothing on this screen can be edited, so a
                        // failure closes it.
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Back and next step behave alike when opened with from "study": both go through next(),
        // so leaving can be held back by its check dialogs.
        if (v.getId() == R.id.iv_back) {
            if (mFrom != null && mFrom.equals("study")) {
                backToStudy();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.tv_next_step) {
            if (mFrom != null && mFrom.equals("study")) {
                backToStudy();
            } else {
                next();
            }
        } else if (v.getId() == R.id.view_mask || v.getId() == R.id.tv_day_cancel) {
            hideDaySelect();
        } else if (v.getId() == R.id.tv_day_confirm) {
            confirmCopy();
        } else if (v.getId() == R.id.iv_help) {
            // Loads the help article of type ARTICLE_TYPE_FASYBZ and opens the first entry's app
            // content in WebActivity as its "url" extra; an empty list shows a toast instead.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_FASYBZ,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            HttpGetArticleBean bean = (HttpGetArticleBean) response;
                            if (bean.getData().getList().size() > 0) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", bean.getData().getList().get(0).getAppContext());
                                startActivity(intent);
                            } else {
                                MyToast.s(getResources().getString(R.string.now_no_program_use_help));
                            }

                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back button through the same branch as the back icon.
        iv_back.callOnClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the sign-in editor means a sign-in was saved for the current day, so that
        // day is marked type 1 locally and all sign-ins are reloaded.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN && resultCode == 1) {
            NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
            if (detailBean != null) {
                detailBean.setType(1);
            }
            requestSignInList(1);
        } else if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Used by the "study" route; it does exactly what next() does.
     */
    private void backToStudy() {
        next();
    }

    /**
     * Fetches one page of the program's sign-ins, starting at 1, attaches each to the day record
     * with the matching detail id and calls itself for the next page until all are read; only then
     * is the dialog closed and the current day redrawn.
     */
    private void requestSignInList(int page) {
        // Opens a loading dialog only when none is showing, so chained pages and callers that
        // already opened one share a single dialog.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpNutritionistProgramUtil().postGetNutritionistProgramSignInList(page, ManageNutritionistProgramUtil.getId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // The merge runs on the UI thread, alongside the other changes to
                        // mDetailList; only the final page dismisses the dialog and redraws.
                        runOnUiThread(() -> {
                            // A reload from page 1 empties every day's sign-in list first, so
                            // deleted items disappear and later pages append to the cleared lists.
                            if (page == 1) {
                                for (int i = 0; i < mDetailList.size(); i++) {
                                    if (mDetailList.get(i).getSignInList() != null) {
                                        mDetailList.get(i).getSignInList().clear();
                                    }
                                }
                            }
                            HttpNutritionistGetProgramSignInListBean bean = (HttpNutritionistGetProgramSignInListBean) response;


                            for (int i = 0; i < bean.getData().getList().size(); i++) {
                                HttpNutritionistGetProgramSignInListBean.DataBean.ListBean signInBean = bean.getData().getList().get(i);
                                // Linear search over the day records; a sign-in whose detail id
                                // matches no record is dropped, and the break stops at the first
                                // match.
                                for (int j = 0; j < mDetailList.size(); j++) {
                                    NutritionistProgramDetailBean detailBean = mDetailList.get(j);
                                    if (signInBean.getRDPlanDetailId() == detailBean.getId()) {
                                        List<NutritionistProgramSignInBean> signInList = detailBean.getSignInList();
                                        // A day with no sign-ins yet has a null list, so a new
                                        // list is made here and stored back on the record below.
                                        if (signInList == null) {
                                            signInList = new ArrayList<>();
                                        }
                                        NutritionistProgramSignInBean signInBeanNew = new NutritionistProgramSignInBean();
                                        signInBeanNew.setId(signInBean.getId());
                                        signInBeanNew.setProgramId(signInBean.getRDPlanMainId());
                                        signInBeanNew.setDetailId(signInBean.getRDPlanDetailId());
                                        signInBeanNew.setTypeNo(signInBean.getTypeNo());
                                        signInBeanNew.setTypeName(signInBean.getTypeName());
                                        signInBeanNew.setCardRemark(signInBean.getPunchCardRemark());
                                        signInBeanNew.setCardTime(signInBean.getPunchCardTime());
                                        signInBeanNew.setSort(signInBean.getPunchCardSort());
                                        signInList.add(signInBeanNew);
                                        mDetailList.get(j).setSignInList(signInList);
                                        break;
                                    }

                                }
                            }
                            // Pages hold 100 items; keep loading while more remain
                            int pageAll = bean.getData().getTotal() / 100;
                            // The next page is requested from here. The loading
                            // dialog stays open across all pages and is dismissed only after the
                            // last one.
                            if ((pageAll > page) || ((pageAll == page) && (bean.getData().getTotal() % 100 != 0))) {
                                // Worked example: a total of 250 gives pageAll 2; page 1 continues
                                // since 2 > 1, page 2 continues since 250 % 100 is 50, and page 3
                                // stops. A total of 200 stops after page 2, and a total of 0 stops
                                // after page 1.
                                requestSignInList(page + 1);
                            } else {
                                // On the last page the dialog opened for the load is closed and
                                // the selected day is redrawn with the merged lists.
                                runOnUiThread(() -> {
                                    DialogUtil.dismissAllDialog();
                                    refreshSignIn();
                                });
                            }
                        });
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        // A failed page closes the screen, as a failed day load does.
                        DialogUtil.dismissAllDialog();
                        finish();
                    }
                });
    }

    /**
     * Redraws the current day without changing the selection; callbacks use it after changing
     * mDetailList.
     */
    private void refreshSignIn() {
        refreshSignIn(mCurDay);
    }

    /**
     * Makes day the current day, highlights it in the day adapter, sorts its sign-ins by time and
     * builds a new sign-in adapter and listener for it; a day without a record gets an adapter
     * with a null record.
     */
    private void refreshSignIn(int day) {
        mDayAdapter.setCurDay(day);
        mDayAdapter.notifyDataSetChanged();
        mCurDay = day;

        NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);

        if (detailBean != null) {
            List<NutritionistProgramSignInBean> signInList = detailBean.getSignInList();
            if (signInList != null) {
                // Sorts in place by minutes since midnight, so "07:30" (450) comes before "12:05"
                // (725); every card time must be two numbers split by a colon or parseInt throws.
                Collections.sort(signInList, (o1, o2) -> {
                    int o1Time = Integer.parseInt(o1.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o1.getCardTime().split(":")[1]);
                    int o2Time = Integer.parseInt(o2.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o2.getCardTime().split(":")[1]);
                    return Integer.compare(o1Time, o2Time);
                });
            }
        }

        // A new adapter and layout manager are made on every redraw, so the list shows the current
        // state of the day's record.
        mSignInAdapter = new NutritionistProgramSignInAdapter(mContext, detailBean, mCurDay);
        rv_sign_in.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_sign_in.setAdapter(mSignInAdapter);


        mSignInAdapter.setOnSelectListener(new NutritionistProgramSignInAdapter.OnSelectListener() {
            // Opens the sign-in editor for the tapped item with its time, type, remark and id,
            // plus the day's program and detail ids, and waits for REQUEST_ADD_PROGRAM_SIGN_IN.
            @Override
            public void onSelect(int position) {
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                if (detailBean != null) {
                    Intent intent = new Intent(mContext, NutritionistAddProgramContentActivity.class);
                    List<NutritionistProgramSignInBean> signInList = detailBean.getSignInList();
                    // With an empty or missing list only the program and detail ids are sent.
                    if (signInList != null && signInList.size() > 0) {
                        intent.putExtra("time", signInList.get(position).getCardTime());
                        intent.putExtra("typeId", signInList.get(position).getTypeNo());
                        intent.putExtra("remark", signInList.get(position).getCardRemark());
                        intent.putExtra("signInId", signInList.get(position).getId());
                    }
                    intent.putExtra("programId", detailBean.getProgramId());
                    intent.putExtra("detailId", detailBean.getId());
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                }

            }

            // Deletes the tapped item on the server and then reloads all sign-ins from page 1,
            // which also closes the dialog; the position indexes the time-sorted list shown for
            // the current day.
            @Override
            public void onDelete(int position) {
                NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);

                if (detailBean != null) {
                    DialogUtil.showLoadingDialog(mActivity);
                    long id = detailBean.getSignInList().get(position).getId();
                    new HttpNutritionistProgramUtil().getDeleteNutritionistProgramSignIn(id, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T response) {
                                    super.onSuccess(response);
                                    MyToast.s(getResources().getString(R.string.delete_success));
                                    requestSignInList(1);
                                }

                                @Override
                                public <T> void onFail(T response) {
                                    super.onFail(response);
                                    DialogUtil.dismissAllDialog();
                                }
                            }
                    );
                }
            }

            // Opens the editor for a new sign-in on the current day; if the day has no record yet,
            // one is created first and onAdd runs again from its callback.
            @Override
            public void onAdd() {
                // Closes any dialog still open, such as the loading dialog shown while the day
                // record was being created.
                DialogUtil.dismissAllDialog();
                if (hasDetail(mCurDay)) {
                    NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                    if (detailBean == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    Intent intent = new Intent(mContext, NutritionistAddProgramContentActivity.class);
                    List<NutritionistProgramSignInBean> signInList = detailBean.getSignInList();
                    // The latest sign-in in the sorted list supplies the default time and type for
                    // the new one; no sign-in id is sent, unlike when editing.
                    if (signInList != null && signInList.size() > 0) {
                        intent.putExtra("time", signInList.get(signInList.size() - 1).getCardTime());
                        intent.putExtra("typeId", signInList.get(signInList.size() - 1).getTypeNo());
                    }
                    intent.putExtra("programId", detailBean.getProgramId());
                    intent.putExtra("detailId", detailBean.getId());
                    startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM_SIGN_IN);
                } else {
                    // When createDetail succeeds, the new record makes hasDetail true, so this
                    // second call takes the first branch.
                    mOnCreateDetail = () -> onAdd();
                    DialogUtil.showLoadingDialog(mActivity);
                    createDetail();
                }
            }

            // Copies from the day before the current one; on day index 0 the source is -1, which
            // looks for day "0" and finds no record, so a no-data toast is shown.
            @Override
            public void onCopyPrev() {
                copyDetail(mCurDay - 1, mCurDay);
            }

            @Override
            public void onCopySelect() {
                showDaySelect();
            }

            // Turns the current day into a rest day (type 0) on the server; a false argument does
            // nothing.
            @Override
            public void onRest(boolean res) {
                if (!res) return;
                if (hasDetail(mCurDay)) {
                    NutritionistProgramDetailBean detailBean = getDetailByDay(mCurDay);
                    if (detailBean == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    // A day with no sign-ins is switched straight away; one with sign-ins asks for
                    // confirmation first.
                    if (detailBean.getSignInList() == null || detailBean.getSignInList().size() <= 0) {
                        if (!DialogUtil.isDialogShow()) {
                            DialogUtil.showLoadingDialog(mActivity);
                        }
                        new HttpNutritionistProgramUtil().postChangeNutritionistProgramDetailType(detailBean.getId(), detailBean.getProgramId(), 0L, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.set_rest_day_success));
                                // The record is updated locally instead of reloading, and
                                // refreshSignIn redraws the day.
                                detailBean.setType(0);
                                refreshSignIn();
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            }
                        });

                    } else {
                        DialogUtil.showNutritionistProgramDialog(mActivity,
                                getResources().getString(R.string.confirm_set_rest_day),
                                getResources().getString(R.string.confirm),
                                getResources().getString(R.string.cancel),
                                new DialogUtil.DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Each sign-in gets its own delete request, and the type
                                        // change below is sent right after them without waiting
                                        // for their replies; a failed delete does nothing here.
                                        for (NutritionistProgramSignInBean bean : detailBean.getSignInList()) {
                                            new HttpNutritionistProgramUtil().getDeleteNutritionistProgramSignIn(bean.getId(), new HttpOnResponseListener() {
                                                        @Override
                                                        public <T> void onSuccess(T response) {
                                                            super.onSuccess(response);
                                                        }

                                                        @Override
                                                        public <T> void onFail(T response) {
                                                        }
                                                    }
                                            );
                                        }
                                        DialogUtil.showLoadingDialog(mActivity);
                                        new HttpNutritionistProgramUtil().postChangeNutritionistProgramDetailType(detailBean.getId(), detailBean.getProgramId(), 0L, new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T response) {
                                                super.onSuccess(response);
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(getResources().getString(R.string.set_rest_day_success));
                                                detailBean.setType(0);
                                                refreshSignIn();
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

                } else {
                    // The new record is created as type 1, then onRest(true) runs again and
                    // changes it to type 0.
                    mOnCreateDetail = () -> onRest(true);
                    DialogUtil.showLoadingDialog(mActivity);
                    createDetail();
                }
            }

        });
    }

    /**
     * Copies the sign-ins of day index from to day index to. The source must pass hasSignIn; if
     * the target passes it too, its content is replaced only after confirmation, otherwise the
     * copy runs at once.
     */
    private void copyDetail(int from, int to) {
        MyLog.i("复制打卡项：目标天：" + from + "，当前天：" + to);
        if (hasSignIn(from)) {
            if (hasSignIn(to)) {
                DialogUtil.showNutritionistProgramDialog(mActivity,
                        getResources().getString(R.string.confirm_copy_sign_in),
                        getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                copyDetailConfirm(from, to);
                            }
                        });
            } else {
                copyDetailConfirm(from, to);
            }
        } else {
            MyToast.s(getResources().getString(R.string.copy_sign_in_no_data));
        }
    }

    /**
     * A target that already has a record is deleted on the server and removed from mDetailList
     * first; then the source record is copied to day to + 1 (one-based, as a string), the returned
     * record is added and all sign-ins are reloaded. Example: copying index 1 to index 3 sends day
     * "4".
     */
    private void copyDetailConfirm(int from, int to) {
        if (hasDetail(to)) {
            NutritionistProgramDetailBean detailBean = getDetailByDay(to);
            if (detailBean == null) {
                DialogUtil.dismissAllDialog();
                return;
            }
            DialogUtil.showLoadingDialog(mActivity);
            new HttpNutritionistProgramUtil().getDeleteNutritionistProgramDetail(detailBean.getId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    // Removed before the copy's record is added, so the target day holds at most
                    // one record in the list.
                    mDetailList.remove(detailBean);
                    NutritionistProgramDetailBean fromDetailBean = getDetailByDay(from);
                    if (fromDetailBean == null) {
                        DialogUtil.dismissAllDialog();
                        return;
                    }
                    new HttpNutritionistProgramUtil().postCopyNutritionistProgramDetail(fromDetailBean.getId(), to + 1 + "", new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            MyToast.s(getResources().getString(R.string.copy_success));
                            HttpNutritionistProgramDetailBean bean = (HttpNutritionistProgramDetailBean) response;
                            NutritionistProgramDetailBean detailNewBean = new NutritionistProgramDetailBean();
                            detailNewBean.setId(bean.getData().getId());
                            detailNewBean.setProgramId(bean.getData().getRDPlanMainId());
                            detailNewBean.setDateStr(bean.getData().getRDPlanDate());
                            detailNewBean.setType(bean.getData().getRDPlanType());
                            mDetailList.add(detailNewBean);
                            // Reloads sign-ins from page 1, which matches them to the records,
                            // including the new one, and closes the dialog at the end.
                            requestSignInList(1);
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
        } else {
            NutritionistProgramDetailBean detailBean = getDetailByDay(from);
            if (detailBean == null) {
                DialogUtil.dismissAllDialog();
                return;
            }
            DialogUtil.showLoadingDialog(mActivity);
            new HttpNutritionistProgramUtil().postCopyNutritionistProgramDetail(detailBean.getId(), to + 1 + "", new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    MyToast.s(getResources().getString(R.string.copy_success));
                    HttpNutritionistProgramDetailBean bean = (HttpNutritionistProgramDetailBean) response;
                    NutritionistProgramDetailBean detailNewBean = new NutritionistProgramDetailBean();
                    detailNewBean.setId(bean.getData().getId());
                    detailNewBean.setProgramId(bean.getData().getRDPlanMainId());
                    detailNewBean.setDateStr(bean.getData().getRDPlanDate());
                    detailNewBean.setType(bean.getData().getRDPlanType());
                    mDetailList.add(detailNewBean);
                    requestSignInList(1);
                }

                @Override
                public <T> void onFail(T response) {
                    super.onFail(response);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * True when some record's dateStr equals day + 1 as a string; for day 2 it looks for "3".
     */
    private boolean hasDetail(int day) {
        String dayStr = (day + 1) + "";
        boolean hasDetail = false;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                hasDetail = true;
                break;
            }
        }
        return hasDetail;
    }

    /**
     * False when the day has no record; a record of type 1 counts only if its sign-in list is
     * non-empty, while a record of any other type, such as a rest day of type 0, counts as true.
     * Copying relies on this, so a rest day can serve as a copy source.
     */
    private boolean hasSignIn(int day) {
        String dayStr = (day + 1) + "";
        boolean hasSignIn = true;
        int pos = -1;
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return false;
        if (mDetailList.get(pos).getType() == 1) {
            if (mDetailList.get(pos).getSignInList() == null || mDetailList.get(pos).getSignInList().size() <= 0) {
                hasSignIn = false;
            }
        }
        return hasSignIn;
    }

    /**
     * Returns the first record whose dateStr equals day + 1, or null when there is none; every
     * caller checks for null.
     */
    private NutritionistProgramDetailBean getDetailByDay(int day) {
        String dayStr = (day + 1) + "";
        for (int i = 0; i < mDetailList.size(); i++) {
            if (mDetailList.get(i).getDateStr().equals(dayStr)) {
                return mDetailList.get(i);
            }
        }
        return null;
    }

    /**
     * Creates a type 1 record on the server for the current day, sent as mCurDay + 1. On success
     * the returned record is added to mDetailList and mOnCreateDetail runs; the loading dialog is
     * left for that callback to close.
     */
    private void createDetail() {
        new HttpNutritionistProgramUtil().postNutritionistProgramDetail(-1L, ManageNutritionistProgramUtil.getId(),
                (mCurDay + 1) + "", 1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        HttpNutritionistProgramDetailBean bean = (HttpNutritionistProgramDetailBean) response;
                        NutritionistProgramDetailBean detailNewBean = new NutritionistProgramDetailBean();
                        detailNewBean.setId(bean.getData().getId());
                        detailNewBean.setProgramId(bean.getData().getRDPlanMainId());
                        detailNewBean.setDateStr(bean.getData().getRDPlanDate());
                        detailNewBean.setType(bean.getData().getRDPlanType());
                        mDetailList.add(detailNewBean);
                        if (mOnCreateDetail != null) {
                            mOnCreateDetail.onSuccess();
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
    }

    /**
     * Shows the day picker with only the days before the current one, each labelled through
     * TextUtil.num2Chinese of its one-based number, with the zero-based index as the Pair's first
     * value. For mCurDay 3 the picker offers indexes 0, 1 and 2, and for mCurDay 0 it is empty.
     */
    private void showDaySelect() {
        cons_day_select.startAnimation(mBottomShowAni);
        cons_day_select.setVisibility(View.VISIBLE);
        view_mask.setVisibility(View.VISIBLE);

        text_scroll_view_day.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 0; i < mCurDay; i++) {
                add(new Pair<>(i, "第" + TextUtil.num2Chinese(i + 1) + "天"));
            }
        }});
        // Once the picker is ready it jumps to the first entry and redraws.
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
     * Uses the picker's current position as the source day index; this matches the day because the
     * picker's entries start at index 0 and run in order.
     */
    private void confirmCopy() {
        hideDaySelect();
        copyDetail(text_scroll_view_day.getCurPos(), mCurDay);
    }

    /**
     * Checks the day records before saving them. There must be at least one; after sorting by day
     * number, each rest day, each day with sign-ins and the first record must follow the last
     * checked day with no gap, and each of those non-rest days must hold a sign-in of type
     * SIGN_IN_TYPE_SCALE. Any failure shows a dialog and stops.
     */
    private void next() {
        if (mDetailList == null || mDetailList.size() == 0) {
            MyToast.s(getResources().getString(R.string.no_any_sign_in));
            return;
        }
        // Sorting by the parsed day number puts "10" after "9", which a string sort would not;
        // every dateStr must be numeric.
        Collections.sort(mDetailList, (o1, o2) -> {
            int o1Day = Integer.parseInt(o1.getDateStr());
            int o2Day = Integer.parseInt(o2.getDateStr());
            return Integer.compare(o1Day, o2Day);
        });
        // Worked example: records for days 1, 2 and 4 pass days 1 and 2 (last becomes 2), then
        // stop at 4 because 4 is not 3.
        int last = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean detailBean = mDetailList.get(i);
            // Rest days need only the gap check; other records are checked when they hold sign-ins
            // or come first, and are skipped otherwise.
            if (detailBean.getType() == 0) {
                int cur = Integer.parseInt(detailBean.getDateStr());
                if (cur != last + 1) {
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set), null);
                    return;
                } else {
                    last = cur;
                }

            } else if ((detailBean.getSignInList() != null && detailBean.getSignInList().size() > 0) || i == 0) {
                // The first record may have a null list, so an empty one is set before the loop
                // below reads it; with no items it then fails the scale check.
                if (detailBean.getSignInList() == null) {
                    detailBean.setSignInList(new ArrayList<>());
                }
                int cur = Integer.parseInt(detailBean.getDateStr());
                if (cur != last + 1) {
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous),
                            getResources().getString(R.string.continue_set), null);
                    return;
                } else {
                    last = cur;
                }
                boolean hasCooperateSport = false;
                for (NutritionistProgramSignInBean signInBean : detailBean.getSignInList()) {
                    // One sign-in of type SIGN_IN_TYPE_SCALE is enough for the day to pass.
                    if (signInBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                        hasCooperateSport = true;
                        break;
                    }
                }
                if (!hasCooperateSport) {
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.make_program_tips),
                            getResources().getString(R.string.confirm), null);
                    return;
                }
            }
        }
        // Only a list that passed every check is stored; the "study" route then returns result 1,
        // and the normal route opens the report screen, whose result 1 closes this one through
        // onActivityResult.
        ManageNutritionistProgramUtil.setDetailList(mDetailList);
        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            startActivityForResult(new Intent(mContext, NutritionistProgramReportActivity.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }

    }

    /**
     * Continuation run by createDetail once the new record is in mDetailList.
     */
    private interface OnCreateDetail {
        void onSuccess();
    }
}
