/*
 * Edits one timed entry of a coach program day: a time, a type and a remark. Two slide-up panels
 * set the time and the type. The type list is fetched at most once a day, cached as JSON in SP and
 * read back by refreshSignInTypeList. Each picker's scroll listener writes the shared mCurHour,
 * mCurMinute, mCurContentNo and mCurContentName fields, and save reads them. When the "from" extra
 * is "edit", save changes the in-memory detail list in MeCoachProgramUtil. Otherwise it posts the
 * entry to the server and then posts a change to the detail's type.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.coach.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加计划内容
 */
public class MeCoachAddProgramContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 底布局
     */
    private ConstraintLayout cons_root;
    /**
     * 返回按钮
     */
    private ImageView iv_back;
    /**
     * 保存按钮
     */
    private ImageView iv_save;
    /**
     * 时间输入框
     */
    private ConstraintLayout cons_time;
    /**
     * 内容输入框
     */
    private ConstraintLayout cons_content;
    /**
     * 时间
     */
    private TextView tv_time;
    /**
     * 内容
     */
    private TextView tv_content;
    /**
     * 备注
     */
    private EditText et_remark;
    /**
     * 蒙版
     */
    private View view_mask;
    /**
     * 选择时间布局
     */
    private ConstraintLayout cons_time_select;
    /**
     * 选择内容布局
     */
    private ConstraintLayout cons_content_select;
    /**
     * 选择时间收起按钮
     */
    private ImageView iv_arrow_down_time;
    /**
     * 选择内容收起按钮
     */
    private ImageView iv_arrow_down_content;
    /**
     * 选择时间
     */
    private TextScrollView text_scroll_view_hour;
    /**
     * Minute picker, paired with the hour picker above; its scroll listener writes mCurMinute and
     * refreshes the time label.
     */
    private TextScrollView text_scroll_view_minute;
    /**
     * 选择内容
     */
    private TextScrollView text_scroll_view_content;

    /**
     * 是否显示选择时间
     */
    private boolean mIsShowTime = false;
    /**
     * 是否显示选择内容
     */
    private boolean mIsShowContent = false;

    /**
     * 弹出动画
     */
    private TranslateAnimation mBottomShowAni;
    /**
     * 隐藏动画
     */
    private TranslateAnimation mBottomHideAni;

    /**
     * 当前时，分
     */
    private String mCurHour = "07";
    /**
     * Together with mCurHour this gives a default of 07:30, which is used unless the "time" extra
     * holds a valid "HH:mm" value.
     */
    private String mCurMinute = "30";

    /**
     * 当前项目
     */
    private int mCurContentNo = -1;
    /**
     * Stays null until a type is chosen; refreshSignInTypeList uses null to mean no initial type
     * has been picked yet.
     */
    private String mCurContentName = null;

    /**
     * 项目id
     */
    private long mProgramId = -1;
    /**
     * 课程模板id
     */
    private long mDetailId = -1;
    /**
     * Day index from the intent; save matches it against a detail's date string as mDay + 1, so
     * day 0 matches "1".
     */
    private int mDay = -1;
    /**
     * 安排id
     */
    private long mSignInId = -1;

    /**
     * 所有类型
     */
    private List<Pair<Integer, String>> mTypeList;

    /**
     * When equal to "edit", save writes to the local detail list instead of calling the server.
     */
    private String mFrom;

    /**
     * The layout must be set before initView, because initView looks up views from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_content);
        setWhiteStateBar();

        initView();

    }

    /**
     * Binds views and reads the intent extras, finishing early when the required ids are missing,
     * then builds the pickers and loads the type list.
     */
    private void initView() {
        cons_root = findViewById(R.id.cons_root);
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        cons_time = findViewById(R.id.cons_time);
        cons_content = findViewById(R.id.cons_content);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        et_remark = findViewById(R.id.et_remark);
        view_mask = findViewById(R.id.view_mask);
        cons_time_select = findViewById(R.id.cons_time_select);
        cons_content_select = findViewById(R.id.cons_content_select);
        iv_arrow_down_time = findViewById(R.id.iv_arrow_down_time);
        iv_arrow_down_content = findViewById(R.id.iv_arrow_down_content);
        text_scroll_view_hour = findViewById(R.id.text_scroll_view_hour);
        text_scroll_view_minute = findViewById(R.id.text_scroll_view_minute);
        text_scroll_view_content = findViewById(R.id.text_scroll_view_content);
        
        // Adds the status bar height as the back button's top margin, so the button sits below the
        // status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);

        iv_back.setLayoutParams(layoutParams);

        cons_root.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        view_mask.setOnClickListener(this);
        cons_time.setOnClickListener(this);
        cons_content.setOnClickListener(this);
        iv_arrow_down_time.setOnClickListener(this);
        iv_arrow_down_content.setOnClickListener(this);
        et_remark.setOnClickListener(this);

        // -1 means the extra is absent; the return after finish keeps the rest of the setup from
        // running.
        mProgramId = getIntent().getLongExtra("programId", -1);
        if (mProgramId == -1) {
            this.finish();
            return;
        }
        mDetailId = getIntent().getLongExtra("detailId", -1);
        mDay = getIntent().getIntExtra("day", -1);
        // Only one of detailId and day is needed; the activity closes only when both are missing.
        if (mDetailId == -1 && mDay == -1) {
            this.finish();
            return;
        }
        // -1 means a new entry; any other value names an existing entry to overwrite.
        mSignInId = getIntent().getLongExtra("signInId", -1);

        mFrom = getIntent().getStringExtra("from");

        // Only a value with exactly one colon is used, e.g. "18:05" gives hour "18" and minute
        // "05"; any other shape keeps the defaults.
        String time = getIntent().getStringExtra("time");
        if (time != null) {
            String[] split = time.split(":");
            if (split.length == 2) {
                mCurHour = split[0];
                mCurMinute = split[1];
            }
        }
        tv_time.setText(mCurHour + ":" + mCurMinute);
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            et_remark.setText(remark);
        }

        // Tints the save icon white.
        iv_save.setColorFilter(getResources().getColor(R.color.colorWhite));

        // Slides a panel up from one full height of itself below its resting place (y 1.0 to 0.0)
        // over 200 ms; the hide animation does the reverse.
        mBottomShowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mBottomShowAni.setDuration(200);

        mBottomHideAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mBottomHideAni.setDuration(200);

        // Each scroll updates the field and the label at once; nothing is stored until save runs.
        text_scroll_view_hour.setOnScrollListener((rank, item) -> {
            mCurHour = item;
            tv_time.setText(mCurHour + ":" + mCurMinute);
        });
        text_scroll_view_minute.setOnScrollListener((rank, item) -> {
            mCurMinute = item;
            tv_time.setText(mCurHour + ":" + mCurMinute);
        });
        text_scroll_view_content.setOnScrollListener((rank, item) -> {
            // The rank the picker reports is kept as the type number that save sends or stores.
            mCurContentNo = rank;
            mCurContentName = item;
            tv_content.setText(mCurContentName);
        });

        // Hours 0 to 23 get two-digit labels, e.g. 7 becomes "07", so they match mCurHour's format
        // when moveTo looks up the current hour.
        text_scroll_view_hour.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 0; i < 24; i++) {
                Integer num = i;
                String text = i < 10 ? "0" + i : "" + i;
                add(new Pair<>(num, text));
            }
        }});
        text_scroll_view_hour.setLine(5);
        text_scroll_view_hour.setDrawLine(false);
        text_scroll_view_hour.refresh();

        // Minutes 0 to 59 are padded the same way, e.g. 5 becomes "05", to match mCurMinute.
        text_scroll_view_minute.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 0; i < 60; i++) {
                Integer num = i;
                String text = i < 10 ? "0" + i : "" + i;
                add(new Pair<>(num, text));
            }
        }});
        text_scroll_view_minute.setLine(5);
        text_scroll_view_minute.setDrawLine(false);
        text_scroll_view_minute.refresh();

        // Compares the stored refresh stamp with today's midnight stamp; if they are equal,
        // today's fetch already happened and the cached list is used.
        long refreshTime = SP.getRefreshEveryday();
        long todayStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (refreshTime != todayStamp) {
            DialogUtil.showLoadingDialog(mActivity);
            HttpCoachUtil httpUtil = new HttpCoachUtil();
            httpUtil.postGetSignInTypeList(new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    DialogUtil.dismissAllDialog();
                    // The stamp is saved only on success, so a failed fetch is tried again the
                    // next time the screen opens.
                    SP.setRefreshEveryday(todayStamp);
                    HttpGetSignInTypeListBean httpGetSignInTypeListBean = (HttpGetSignInTypeListBean) result;
                    // Caches the whole response as JSON; refreshSignInTypeList reads it back from
                    // SP.
                    SP.setSignInTypeList(new Gson().toJson(httpGetSignInTypeListBean, HttpGetSignInTypeListBean.class));
                    refreshSignInTypeList();
                }

                @Override
                public <T> void onFail(T error) {
                    DialogUtil.dismissAllDialog();
                    // With no cached list no type can be offered, so the error goes through the
                    // base handler and the screen closes; otherwise the older cache is used.
                    if (SP.getSignInTypeList() == null) {
                        super.onFail(error);
                        finish();
                    } else {
                        // 刷新
                        refreshSignInTypeList();
                    }
                }
            });
        } else {
            refreshSignInTypeList();
        }
    }

    /**
     * Routes the clicks from every view registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                save();
                break;
            // Tapping the background, the mask or the remark field collapses whichever panel is
            // open; each hide method checks its own flag.
            case R.id.cons_root:
            case R.id.view_mask:
            case R.id.et_remark:
                if (mIsShowTime) {
                    hideTimeSelect();
                }
                if (mIsShowContent) {
                    hideContentSelect();
                }
                break;
            case R.id.cons_time:
                showTimeSelect();
                break;
            case R.id.cons_content:
                showContentSelect();
                break;
            case R.id.iv_arrow_down_time:
                hideTimeSelect();
                break;
            case R.id.iv_arrow_down_content:
                hideContentSelect();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Saves either locally or to the server, depending on mFrom; in both paths a success returns
     * result code 1.
     */
    private void save() {
        // Edit mode changes only the list held by MeCoachProgramUtil and makes no network call.
        if (mFrom != null && mFrom.equals("edit")) {
            if (mSignInId != -1) {
                List<CoachProgramDetailBean> detailList = MeCoachProgramUtil.getDetailList();
                for (CoachProgramDetailBean detailBean : detailList) {
                    // Finds the day by its date string, e.g. mDay 2 matches "3".
                    if (detailBean.getDateStr().equals("" + (mDay + 1))) {
                        // 编辑
                        for (CoachProgramSignInBean signInBean : detailBean.getSignInList()) {
                            // Overwrites the entry whose id matches mSignInId with the picked
                            // values; the break stops at the first match.
                            if (signInBean.getId() == mSignInId) {
                                signInBean.setCardRemark(et_remark.getText().toString());
                                signInBean.setTypeNo(mCurContentNo);
                                signInBean.setTypeName(mCurContentName);
                                signInBean.setCardTime(mCurHour + ":" + mCurMinute);
                                break;
                            }
                        }

                    }
                    // The list is written back each time a detail bean is visited, whether or not
                    // its day matched.
                    MeCoachProgramUtil.setDetailList(detailList);
                }
            } else {
                // With no signInId, a new entry is built from the picked values and appended to
                // the matching day's list.
                List<CoachProgramDetailBean> detailList = MeCoachProgramUtil.getDetailList();
                for (CoachProgramDetailBean detailBean : detailList) {
                    if (detailBean.getDateStr().equals("" + (mDay + 1))) {
                        // 添加
                        CoachProgramSignInBean signInBean = new CoachProgramSignInBean();
                        signInBean.setCardRemark(et_remark.getText().toString());
                        signInBean.setTypeNo(mCurContentNo);
                        signInBean.setTypeName(mCurContentName);
                        signInBean.setCardTime(mCurHour + ":" + mCurMinute);
                        // A day with no entries yet gets an empty list before the append.
                        if (detailBean.getSignInList() == null) {
                            detailBean.setSignInList(new ArrayList<>());
                        }
                        detailBean.getSignInList().add(signInBean);
                    }
                    MeCoachProgramUtil.setDetailList(detailList);
                }
            }
            setResult(1);
            finish();
        } else {
            // Server mode makes two calls in a chain. The loading dialog stays up until the second
            // call returns, or until the first one fails.
            DialogUtil.showLoadingDialog(mActivity);
            HttpCoachProgramUtil httpProgramUtil = new HttpCoachProgramUtil();
            httpProgramUtil.postCoachProgramSignIn(mSignInId, mProgramId, mDetailId, mCurContentNo, mCurHour + ":" + mCurMinute, et_remark.getText().toString(), 1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    HttpCoachProgramUtil httpProgramUtil1 = new HttpCoachProgramUtil();
                    // Runs only after the entry has been posted; success and failure both end with
                    // result code 1 and close the screen.
                    httpProgramUtil1.postChangeCoachProgramDetailType(mDetailId, mProgramId, 1L, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T error) {
                            DialogUtil.dismissAllDialog();
                            setResult(1);
                            finish();

                        }
                    });
                }

                @Override
                public <T> void onFail(T error) {
                    // If the first call fails, the screen stays open with its values, so the user
                    // can save again.
                    super.onFail(error);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * 刷新类型
     */
    private void refreshSignInTypeList() {
        // Builds mTypeList of (typeNo, typeName) pairs from the cached JSON; with no cache, the
        // type picker is left untouched.
        if (SP.getSignInTypeList() != null) {
            HttpGetSignInTypeListBean bean = new Gson().fromJson(SP.getSignInTypeList(), HttpGetSignInTypeListBean.class);
            mTypeList = new ArrayList<>();
            for (HttpGetSignInTypeListBean.DataBean.ListBean typeBean : bean.getData().getList()) {
                mTypeList.add(new Pair<>(typeBean.getTypeNo(), typeBean.getTypeName()));
                // The initial type is picked inside the loop while the name is still null. With no
                // typeId extra, the SIGN_IN_TYPE_SCALE entry is chosen. Otherwise the typeId is
                // looked up in the list built so far. It only resolves on the pass that adds that
                // type, and until then the name stays null and the check repeats.
                if (mCurContentName == null) {
                    int id = getIntent().getIntExtra("typeId", -1);
                    if (typeBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE && id == -1) {
                        mCurContentName = typeBean.getTypeName();
                        mCurContentNo = typeBean.getTypeNo();
                        tv_content.setText(typeBean.getTypeName());
                    } else {
                        String str = getStrByTypeId(id);
                        mCurContentName = str;
                        mCurContentNo = id;
                        tv_content.setText(str);
                    }
                }
            }
            // The picker gets the full list only after the loop has finished.
            text_scroll_view_content.setLine(5);
            text_scroll_view_content.setList(mTypeList);
            text_scroll_view_content.setDrawLine(false);
            text_scroll_view_content.refresh();
        }
    }

    /**
     * Linear search of mTypeList by type number; returns null when the list is null or empty, or
     * when no entry matches.
     */
    private String getStrByTypeId(int id) {
        if (mTypeList == null || mTypeList.size() == 0) {
            return null;
        }
        for (Pair<Integer, String> item : mTypeList) {
            if (item.first == id) {
                return item.second;
            }
        }
        return null;
    }

    /**
     * 显示选择时间
     */
    private void showTimeSelect() {
        if (mIsShowContent) {
            hideContentSelect();
        }
        if (!mIsShowTime) {
            mIsShowTime = true;
            showMask();
            // Closes the keyboard, which the remark field may have opened, before the panel slides
            // up.
            closeKeyboard();
            cons_time_select.startAnimation(mBottomShowAni);
            cons_time_select.setVisibility(View.VISIBLE);
            // Re-registered on each open; when the picker initializes, it scrolls to the current
            // hour and minute.
            text_scroll_view_hour.setOnInitListener(() -> {
                text_scroll_view_hour.moveTo(mCurHour);
                text_scroll_view_hour.refresh();
            });
            text_scroll_view_minute.setOnInitListener(() -> {
                text_scroll_view_minute.moveTo(mCurMinute);
                text_scroll_view_minute.refresh();
            });
        }
    }

    /**
     * 隐藏选择时间
     */
    private void hideTimeSelect() {
        // The flag guard makes a second hide call do nothing, so onClick can call it without
        // checking.
        if (mIsShowTime) {
            mIsShowTime = false;
            hideMask();
            cons_time_select.startAnimation(mBottomHideAni);
            cons_time_select.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选择内容
     */
    private void showContentSelect() {
        // Closes the time panel first, so only one panel is open at a time.
        if (mIsShowTime) {
            hideTimeSelect();
        }
        if (!mIsShowContent) {
            mIsShowContent = true;
            showMask();
            closeKeyboard();
            cons_content_select.startAnimation(mBottomShowAni);
            cons_content_select.setVisibility(View.VISIBLE);

            // Moves to the current type only if one has been chosen; otherwise the picker stays
            // where it is.
            text_scroll_view_content.setOnInitListener(() -> {
                if (mCurContentName != null) {
                    text_scroll_view_content.moveTo(mCurContentName);
                    text_scroll_view_content.refresh();
                }
            });
        }
    }

    /**
     * 隐藏选择内容
     */
    private void hideContentSelect() {
        // Guarded like hideTimeSelect, so repeated calls do nothing.
        if (mIsShowContent) {
            mIsShowContent = false;
            hideMask();
            cons_content_select.startAnimation(mBottomHideAni);
            cons_content_select.setVisibility(View.GONE);
        }
    }

    /**
     * 显示蒙版
     */
    private void showMask() {
    }

    /**
     * 隐藏蒙版
     */
    private void hideMask() {
        // Hides the mask view.
        view_mask.setVisibility(View.GONE);
    }

}
