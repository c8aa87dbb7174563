/*
 * Lets a coach pick a time, a sign-in content type and a remark for one day of a program, then
 * save that entry. The hour, minute and content wheels each write the chosen value into fields
 * that save() later reads. The list of content types is fetched from the server at most once per
 * local day and cached in SP as JSON; refreshSignInTypeList() rebuilds the content wheel from that
 * cache. In "edit" mode saving changes the shared in-memory detail list held by
 * ManageCoachProgramUtil; otherwise it posts the entry and then a detail-type change to the server
 * before finishing with result 1.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CoachAddProgramContentActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_root;
    private ImageView iv_back;
    private ImageView iv_save;
    private ConstraintLayout cons_time;
    private ConstraintLayout cons_content;
    private TextView tv_time;
    private TextView tv_content;
    private EditText et_remark;
    private View view_mask;
    private ConstraintLayout cons_time_select;
    private ConstraintLayout cons_content_select;
    private ImageView iv_arrow_down_time;
    private ImageView iv_arrow_down_content;
    private TextScrollView text_scroll_view_hour;
    private TextScrollView text_scroll_view_minute;
    private TextScrollView text_scroll_view_content;

    /**
     * Track which bottom panel is open. The show and hide methods check and flip these flags, so
     * repeated taps neither replay an animation nor hide a panel twice.
     */
    private boolean mIsShowTime = false;
    private boolean mIsShowContent = false;

    /**
     * Built once in onCreate and reused by both panels: the show animation slides a panel up from
     * one full own-height below its place, and the hide animation slides it back down.
     */
    private TranslateAnimation mBottomShowAni;
    private TranslateAnimation mBottomHideAni;

    /**
     * Defaults shown when the intent carries no usable "time" extra; each wheel's scroll listener
     * overwrites them with the chosen two-digit text.
     */
    private String mCurHour = "07";
    private String mCurMinute = "30";
    /**
     * -1 with a null name means no content type is chosen yet; refreshSignInTypeList() fills both
     * from the intent's "typeId" or from the scale type.
     */
    private int mCurContentNo = -1;
    private String mCurContentName = null;

    /**
     * -1 marks an intent extra that was not passed. onCreate closes the screen without a program
     * id, or when neither a detail id nor a day is given; a sign-in id of -1 means a new entry
     * rather than an edit.
     */
    private long mProgramId = -1;
    private long mDetailId = -1;
    private int mDay = -1;
    private long mSignInId = -1;

    private String mFrom;
    private List<Pair<Integer, String>> mTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_content);
        setWhiteStateBar();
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

        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_save);

        cons_root.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        view_mask.setOnClickListener(this);
        cons_time.setOnClickListener(this);
        cons_content.setOnClickListener(this);
        iv_arrow_down_time.setOnClickListener(this);
        iv_arrow_down_content.setOnClickListener(this);
        et_remark.setOnClickListener(this);

        // The checks come before any view setup that reads these values, and the early return
        // keeps the sign-in type request from being sent for a screen that is closing.
        mProgramId = getIntent().getLongExtra("programId", -1);
        if (mProgramId == -1) {
            finish();
            return;
        }
        mDetailId = getIntent().getLongExtra("detailId", -1);
        mDay = getIntent().getIntExtra("day", -1);
        if (mDetailId == -1 && mDay == -1) {
            finish();
            return;
        }
        mSignInId = getIntent().getLongExtra("signInId", -1);
        mFrom = getIntent().getStringExtra("from");

        // Only a value that splits into exactly two parts on ":" replaces the defaults, e.g.
        // "08:15" gives hour "08" and minute "15"; "8" or "08:15:00" leaves 07:30 in place.
        String time = getIntent().getStringExtra("time");
        if (time != null) {
            String[] hourAndMinute = time.split(":");
            if (hourAndMinute.length == 2) {
                mCurHour = hourAndMinute[0];
                mCurMinute = hourAndMinute[1];
            }
        }
        tv_time.setText(mCurHour + ":" + mCurMinute);
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            et_remark.setText(remark);
        }

        iv_save.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

        mBottomShowAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mBottomShowAni.setDuration(200);

        mBottomHideAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mBottomHideAni.setDuration(200);

        // Each wheel reports its selection, and the time label is rebuilt from both parts so it
        // always shows the newest hour and minute together.
        text_scroll_view_hour.setOnScrollListener((no, time1) -> {
            mCurHour = time1;
            tv_time.setText(mCurHour + ":" + mCurMinute);
        });

        text_scroll_view_minute.setOnScrollListener((no, time1) -> {
            mCurMinute = time1;
            tv_time.setText(mCurHour + ":" + mCurMinute);
        });

        // The content wheel passes the type number and name from the pairs in mTypeList; save()
        // uses both.
        text_scroll_view_content.setOnScrollListener((no, name) -> {
            mCurContentNo = no;
            mCurContentName = name;
            tv_content.setText(mCurContentName);
        });

        // 设置小时数据源
        text_scroll_view_hour.setList(new ArrayList<Pair<Integer, String>>() {{
            // Zero-pads to two digits so the text matches the "HH" form parsed from the intent and
            // sent on save, e.g. 7 becomes "07" and 13 stays "13". The minute list below is built
            // the same way with 60 entries.
            for (int i = 0; i < 24; i++) {
                add(new Pair<>(i, "" + (i < 10 ? ("0" + i) : i)));
            }
        }});
        text_scroll_view_hour.setLine(5);
        text_scroll_view_hour.setDrawLine(false);
        text_scroll_view_hour.refresh();

        // 设置分钟数据源
        text_scroll_view_minute.setList(new ArrayList<Pair<Integer, String>>() {{
            for (int i = 0; i < 60; i++) {
                add(new Pair<>(i, "" + (i < 10 ? ("0" + i) : i)));
            }
        }});
        text_scroll_view_minute.setLine(5);
        text_scroll_view_minute.setDrawLine(false);
        text_scroll_view_minute.refresh();

        // The type list is fetched again only when the stored day stamp differs from the start of
        // today, so the first visit each day hits the server and later visits read the cache.
        long refreshEveryday = SP.getRefreshEveryday();
        long todayZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (refreshEveryday != todayZeroStamp) {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postGetSignInTypeList(new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    DialogUtil.dismissAllDialog();
                    // The day stamp and the JSON are stored before the wheel is built, because
                    // refreshSignInTypeList() reads the list back from SP rather than from this
                    // result.
                    SP.setRefreshEveryday(todayZeroStamp);
                    HttpGetSignInTypeListBean bean = (HttpGetSignInTypeListBean) result;
                    SP.setSignInTypeList(new Gson().toJson(bean, HttpGetSignInTypeListBean.class));
                    refreshSignInTypeList();
                }

                @Override
                public <T> void onFail(T result) {
                    // A failed request is reported and closes the screen only when nothing is
                    // cached; with an older cached list the screen keeps working from it.
                    DialogUtil.dismissAllDialog();
                    if (SP.getSignInTypeList() == null) {
                        super.onFail(result);
                        CoachAddProgramContentActivity.this.finish();
                    } else {
                        refreshSignInTypeList();
                    }
                }
            });
        } else {
            refreshSignInTypeList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_save) {
            save();
        } else if (v.getId() == R.id.cons_content) {
            showContentSelect();
        } else if (v.getId() == R.id.cons_time) {
            showTimeSelect();
        } else if (v.getId() == R.id.iv_arrow_down_time) {
            hideTimeSelect();
        } else if (v.getId() == R.id.iv_arrow_down_content) {
            hideContentSelect();
        } else if (v.getId() == R.id.view_mask || v.getId() == R.id.et_remark || v.getId() == R.id.cons_root) {
            if (mIsShowTime) {
                hideTimeSelect();
            }
            if (mIsShowContent) {
                hideContentSelect();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * In "edit" mode the day is matched by its date string, which is the zero-based mDay plus one,
     * e.g. mDay 2 matches "3".
     */
    private void save() {
        if (mFrom != null && mFrom.equals("edit")) {
            // With a known sign-in id, the matching entry of that day is updated in place from the
            // current fields; without one, a new entry is added to that day.
            if (mSignInId != -1) {
                List<CoachProgramDetailBean> detailList = ManageCoachProgramUtil.getDetailList();
                for (CoachProgramDetailBean bean : detailList) {
                    if (bean.getDateStr().equals("" + (mDay + 1))) {
                        for (CoachProgramSignInBean bean1 : bean.getSignInList()) {
                            if (bean1.getId() == mSignInId) {
                                bean1.setCardRemark(et_remark.getText().toString());
                                bean1.setTypeNo(mCurContentNo);
                                bean1.setTypeName(mCurContentName);
                                bean1.setCardTime(mCurHour + ":" + mCurMinute);
                                break;
                            }
                        }
                    }
                    ManageCoachProgramUtil.setDetailList(detailList);
                }
            } else {
                List<CoachProgramDetailBean> detailList = ManageCoachProgramUtil.getDetailList();
                for (CoachProgramDetailBean bean : detailList) {
                    if (bean.getDateStr().equals("" + (mDay + 1))) {
                        CoachProgramSignInBean bean1 = new CoachProgramSignInBean();
                        bean1.setCardRemark(et_remark.getText().toString());
                        bean1.setTypeNo(mCurContentNo);
                        bean1.setTypeName(mCurContentName);
                        bean1.setCardTime(mCurHour + ":" + mCurMinute);
                        // A day with no entries yet gets a new list so that add() has somewhere to
                        // put the entry.
                        if (bean.getSignInList() == null) {
                            bean.setSignInList(new ArrayList<>());
                        }
                        bean.getSignInList().add(bean1);
                    }
                    ManageCoachProgramUtil.setDetailList(detailList);
                }
            }
            // Result 1 tells the calling screen that the program content changed.
            setResult(1);
            finish();
        } else {
            // The loading dialog stays up across both requests and is dismissed by whichever
            // callback ends the chain.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachProgramUtil().postCoachProgramSignIn(mSignInId, mProgramId, mDetailId, mCurContentNo, mCurHour + ":" + mCurMinute, et_remark.getText().toString(), 1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    // Runs only after the sign-in post succeeds. Its outcome does not change the
                    // result: both callbacks close the dialog, set result 1 and finish.
                    new HttpCoachProgramUtil().postChangeCoachProgramDetailType(mDetailId, mProgramId, 1L, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();
                            CoachAddProgramContentActivity.this.setResult(1);
                            CoachAddProgramContentActivity.this.finish();
                        }

                        @Override
                        public <T> void onFail(T result) {
                            DialogUtil.dismissAllDialog();
                            CoachAddProgramContentActivity.this.setResult(1);
                            CoachAddProgramContentActivity.this.finish();
                        }
                    });
                }

                // When the sign-in post fails the screen stays open with the user's choices kept,
                // so saving can be tried again.
                @Override
                public <T> void onFail(T result) {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * Does nothing when SP holds no list. Otherwise each type from the cached JSON becomes a
     * (number, name) pair in mTypeList, and the content wheel is given the whole list at the end.
     */
    private void refreshSignInTypeList() {
        if (SP.getSignInTypeList() != null) {
            HttpGetSignInTypeListBean bean = new Gson().fromJson(SP.getSignInTypeList(), HttpGetSignInTypeListBean.class);
            mTypeList = new ArrayList<>();
            for (HttpGetSignInTypeListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                mTypeList.add(new Pair<>(listBean.getTypeNo(), listBean.getTypeName()));
                // The lookup runs while mTypeList is still being filled, so it only sees types
                // added so far and repeats on each later item until a name is found. For typeId 5
                // over types 1, 5, 7, the first pass finds nothing and the second finds 5. With no
                // typeId extra the scale type is chosen once the loop reaches it; earlier passes
                // set the number to -1 and the label text to null.
                if (mCurContentName == null) {
                    int typeId = getIntent().getIntExtra("typeId", -1);
                    if (listBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE && typeId == -1) {
                        mCurContentName = listBean.getTypeName();
                        mCurContentNo = listBean.getTypeNo();
                        tv_content.setText(listBean.getTypeName());
                    } else {
                        mCurContentName = getStrByTypeId(typeId);
                        mCurContentNo = typeId;
                        tv_content.setText(mCurContentName);
                    }
                }
            }

            text_scroll_view_content.setLine(5);
            text_scroll_view_content.setList(mTypeList);
            text_scroll_view_content.setDrawLine(false);
            text_scroll_view_content.refresh();
        }
    }

    /**
     * Returns the name paired with the given type number, or null when the list is missing, empty
     * or has no such number.
     */
    private String getStrByTypeId(int id) {
        if (mTypeList == null || mTypeList.size() == 0) {
            return null;
        }
        for (Pair<Integer, String> integerStringPair : mTypeList) {
            // first is an Integer and id an int, so first is unboxed and the numbers are compared
            // by value.
            if (integerStringPair.first == id) {
                return integerStringPair.second;
            }
        }
        return null;
    }

    /**
     * Only one panel is open at a time: the content picker is closed before the time picker opens,
     * and showContentSelect() does the reverse.
     */
    private void showTimeSelect() {
        if (mIsShowContent) {
            hideContentSelect();
        }
        if (!mIsShowTime) {
            mIsShowTime = true;
            showMask();
            // The keyboard opened by the remark field is closed so it does not cover the panel
            // sliding up.
            closeKeyboard();
            cons_time_select.startAnimation(mBottomShowAni);
            cons_time_select.setVisibility(View.VISIBLE);

            // The init listeners are set each time the panel opens so the wheels scroll to the
            // current hour and minute, including values taken from the intent.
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

    private void hideTimeSelect() {
        if (mIsShowTime) {
            mIsShowTime = false;
            hideMask();
            cons_time_select.startAnimation(mBottomHideAni);
            cons_time_select.setVisibility(View.GONE);
        }
    }

    private void showContentSelect() {
        if (mIsShowTime) {
            hideTimeSelect();
        }
        if (!mIsShowContent) {
            mIsShowContent = true;
            showMask();
            closeKeyboard();
            cons_content_select.startAnimation(mBottomShowAni);
            cons_content_select.setVisibility(View.VISIBLE);

            // Skipped while no content name is known, for example when the type list is not
            // loaded.
            text_scroll_view_content.setOnInitListener(() -> {
                if (mCurContentName != null) {
                    text_scroll_view_content.moveTo(mCurContentName);
                    text_scroll_view_content.refresh();
                }
            });
        }
    }

    /**
     * Clears the flag first so the later checks in onClick and showTimeSelect() see the panel as
     * closed.
     */
    private void hideContentSelect() {
        if (mIsShowContent) {
            mIsShowContent = false;
            hideMask();
            cons_content_select.startAnimation(mBottomHideAni);
            cons_content_select.setVisibility(View.GONE);
        }
    }

    private void showMask() {
    }

    /**
     * Hides the mask view after either panel closes.
     */
    private void hideMask() {
        view_mask.setVisibility(View.GONE);
    }
}
