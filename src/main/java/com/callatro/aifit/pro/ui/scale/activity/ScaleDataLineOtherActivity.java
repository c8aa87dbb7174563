/*
 * Shows another account's weighing history. The activity reads the account's identity and target
 * weight from intent extras, pages that account's records from the server 100 at a time, and then
 * draws a totals card, a seven-day strip and a per-metric line chart. Each fetched page is
 * appended to mScaleDataList and also written to the local database, because refreshTotal and
 * refreshSignIn read their figures back through DBHelper queries while refreshList draws from the
 * in-memory list. refresh runs only after the last page arrives, and it deletes this account's
 * local rows once the views are drawn, so every DB read must happen before that delete. Header
 * controls open the friend-settings screen, whose result can rename or close this one, and open a
 * coach profile for accounts with authStatus 2.
 */
package com.callatro.aifit.pro.ui.scale.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendChangeActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachActivity;
import com.callatro.aifit.pro.ui.friend.bean.FriendCoachBean;
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity;
import com.callatro.aifit.pro.ui.main.bean.MainSignInBean;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleDataLineAdapter;
import com.callatro.aifit.pro.ui.scale.bean.ScaleDataLineBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.ScaleDataLineView;
import com.callatro.aifit.pro.view.SignInView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener for the header controls, and the fields below hold the
 * views and the per-account state that the refresh methods share.
 */
public class ScaleDataLineOtherActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_user_id;
    private ImageView iv_setting;
    private SignInView sign_in_view;
    private ScaleDataLineView scale_data_line_view;
    private RecyclerView rv_type;
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    private HeadPicView head_pic;
    private TextView tv_nick;
    /**
     * Image address from the headPic extra; null or empty means the default avatar, and the
     * address is passed on to the settings screen and the image viewer.
     */
    String mHeadPic;
    private TextView tv_sign_in_title;
    private TextView tv_sign_in_total;
    private TextView tv_total_title;
    private TextView tv_total_val;
    private TextView tv_total_eva;
    private TextView tv_total_target;
    private ProgressBar progress_total;
    private ConstraintLayout cons_sign_in;

    /**
     * Metric type code chosen in the type list, read by refreshList on each redraw; it starts at
     * the int default 0 until a type is selected.
     */
    private int mType;
    /**
     * Records from every fetched page in arrival order; a new list is made when page 1 arrives,
     * and refreshList reads from it.
     */
    private List<ScaleDataBean> mScaleDataList;
    /**
     * Cell models of the seven-day strip, replaced whole by onCreate and again by refreshSignIn.
     */
    private List<MainSignInBean> mMainSignInBeanList;

    /**
     * Account whose data is shown; -1 marks a missing extra.
     */
    private long mAccountId;
    /**
     * Target weight from the intent, kept in the same scaled form as record weights (0 when
     * absent) and divided by 1000 wherever it is shown or compared.
     */
    private float mTargetWeight;
    private String mAccountNo;
    /**
     * Remark and nick are stored after TextUtil.deUnicode and passed in that form to the settings
     * screen.
     */
    private String mRemark;
    private String mNick;
    private ImageView iv_status;
    private ConstraintLayout cons_person;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;
    private TextView tv_cert_coach;
    /**
     * Certification status from the intent; -1 when absent.
     */
    private int mAuthStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scale_data_line_other);

        iv_back = findViewById(R.id.iv_back);
        tv_user_id = findViewById(R.id.tv_user_id);
        iv_setting = findViewById(R.id.iv_setting);
        sign_in_view = findViewById(R.id.sign_in_view);
        scale_data_line_view = findViewById(R.id.scale_data_line_view);
        rv_type = findViewById(R.id.rv_type);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_sign_in_title = findViewById(R.id.tv_sign_in_title);
        tv_sign_in_total = findViewById(R.id.tv_sign_in_total);
        tv_total_title = findViewById(R.id.tv_total_title);
        tv_total_val = findViewById(R.id.tv_total_val);
        tv_total_eva = findViewById(R.id.tv_total_eva);
        tv_total_target = findViewById(R.id.tv_total_target);
        progress_total = findViewById(R.id.progress_total);
        cons_sign_in = findViewById(R.id.cons_sign_in);
        iv_status = findViewById(R.id.iv_status);
        cons_person = findViewById(R.id.cons_person);
        tv_cert_coach = findViewById(R.id.tv_cert_coach);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);

        // Pushes the back button below the status bar by setting its top margin to the status bar
        // height; the cast means the button's parent must be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        cons_person.setOnClickListener(this);
        tv_cert_coach.setOnClickListener(this);

        // -1 is the default when no accountId extra is given; a missing id or a missing accountNo
        // closes the screen at once, and none of the setup below runs in that case.
        mAccountId = getIntent().getLongExtra("accountId", -1);
        mAccountNo = getIntent().getStringExtra("accountNo");
        if (mAccountNo == null || mAccountId == -1) {
            finish();
        } else {
            tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));

            mNick = getIntent().getStringExtra("nick");
            mRemark = getIntent().getStringExtra("remark");
            // Both strings go through TextUtil.deUnicode before use; when the remark equals the
            // fixed 40-character string of ones the nick is shown, otherwise the remark, and if
            // either extra is missing the name is left blank. onActivityResult repeats this rule
            // when a new alias comes back.
            if (mRemark == null || mNick == null) {
                tv_nick.setText("");
            } else {
                mRemark = TextUtil.deUnicode(mRemark);
                mNick = TextUtil.deUnicode(mNick);

                if (mRemark.equals("1111111111111111111111111111111111111111")) {
                    tv_nick.setText(mNick);
                } else {
                    tv_nick.setText(mRemark);
                }
            }

            mHeadPic = getIntent().getStringExtra("headPic");
            refreshHeadPic();

            // Only authStatus 2 shows the status icon and the coach button; any other value,
            // including the -1 default, hides both, and onClick checks the same value again before
            // fetching the coach list.
            mAuthStatus = getIntent().getIntExtra("authStatus", -1);
            if (mAuthStatus == 2) {
                iv_status.setVisibility(View.VISIBLE);
                tv_cert_coach.setVisibility(View.VISIBLE);
            } else {
                iv_status.setVisibility(View.GONE);
                tv_cert_coach.setVisibility(View.GONE);
            }

            // Seven placeholder cells, all with the same fixed label and no date and with only the
            // last one selected, fill the strip until refreshSignIn replaces the list after
            // loading.
            mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
                int white = mContext.getResources().getColor(R.color.colorWhite);
                int colorMain = mContext.getResources().getColor(R.color.colorMain);
                int black = mContext.getResources().getColor(R.color.colorBlackFont);
                int gray = mContext.getResources().getColor(R.color.colorGrayFont);

                for (int i = 0; i < 7; i++) {
                    add(new MainSignInBean(white, colorMain, black, gray, "未测", "", i == 6));
                }
            }};
            sign_in_view.setList(mMainSignInBeanList);
            sign_in_view.refresh();

            mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
            rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rv_type.setAdapter(mScaleDataLineAdapter);
            // Selecting a metric in the horizontal type list stores its type code in mType and
            // redraws the chart from mScaleDataList without fetching again.
            mScaleDataLineAdapter.setOnSelectListener((position, type) -> {
                mType = type;

                refreshList();
            });

            mTargetWeight = getIntent().getFloatExtra("targetWeight", 0);
            head_pic.setOnSelectListener(() -> {
                // Tapping the avatar opens the image viewer with a JSON array holding just this
                // one address, using a fade in and out; with no headPic extra the tap does
                // nothing.
                if (mHeadPic != null) {
                    Intent intent = new Intent(mContext, ImgListActivity.class);

                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    String json = new Gson().toJson(new ArrayList<String>() {{
                        add(mHeadPic);
                    }}, type);
                    intent.putExtra("imgList", json);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            // The loading dialog stays up until getScaleData reaches its last page; paging starts
            // at 1, which also makes a new mScaleDataList.
            DialogUtil.showLoadingDialog(this);
            getScaleData(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Passes the current name, remark and picture to the settings screen, plus the rival
            // friend id looked up locally for this account; the result is handled in
            // onActivityResult.
            case R.id.iv_setting:
                Intent intent = new Intent(mContext, FriendChangeActivity.class);
                intent.putExtra("from", "change");
                intent.putExtra("accountId", mAccountId);
                intent.putExtra("accountNo", "" + mAccountNo);
                intent.putExtra("nick", mNick);
                intent.putExtra("remark", mRemark);
                intent.putExtra("headPic", mHeadPic);
                intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(mAccountId));
                startActivityForResult(intent, CodeConfig.REQUEST_CHANGE_FRIEND);
                break;
            case R.id.tv_cert_coach:
                if (mAuthStatus == 2) {
                    // The account number, as a string, is both the query sent to the server and
                    // the key matched against each returned coach.
                    final String id = "" + mAccountNo;
                    DialogUtil.showLoadingDialog(this);
                    new HttpCoachUtil().postGetCoachList(id, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();

                            boolean isLoad = true;
                            List<HttpGetCoachListBean.DataBean.ListBean> coachList = ((HttpGetCoachListBean) result).getData().getList();
                            for (HttpGetCoachListBean.DataBean.ListBean bean : coachList) {
                                // A coach matches when either its user account or its account
                                // number as text equals that key; each match builds a profile and
                                // starts its own coach screen.
                                if (bean.getUserAccount().equals(id) || (bean.getAccountNo() + "").equals(id)) {
                                    isLoad = false;
                                    FriendCoachBean friendCoachBean = new FriendCoachBean();
                                    friendCoachBean.setId(bean.getId());
                                    friendCoachBean.setNick(bean.getNickName());
                                    friendCoachBean.setHelp(bean.getHelpUserNum());
                                    // The fat loss figure is divided by 1000 and rounded through
                                    // NumUtil.getPreFloat, the same scaling this screen uses for
                                    // weights.
                                    friendCoachBean.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                                    friendCoachBean.setImgUrl(bean.getCoachAvatarUrl());
                                    friendCoachBean.setCoachId(bean.getAuthenticationCoachId());
                                    // The address begins with a fixed prefix, then appends the
                                    // province, city and county names in that order, skipping any
                                    // that are null, with no separator between them.
                                    String baseAddress = "中国";
                                    if (bean.getProvinceName() != null) {
                                        baseAddress += bean.getProvinceName() + "";
                                    }
                                    if (bean.getCityName() != null) {
                                        baseAddress += bean.getCityName() + "";
                                    }
                                    if (bean.getCountyName() != null) {
                                        baseAddress += bean.getCountyName();
                                    }
                                    friendCoachBean.setAddress(baseAddress);
                                    int scoreTotal = bean.getScoreTotal();
                                    int socreUserNum = bean.getSocreUserNum();
                                    // The average rating is the total score over the number of
                                    // raters, so 45 points from 10 raters gives 4.5; with no
                                    // raters the score is 0, which avoids dividing by zero.
                                    float score1 = socreUserNum == 0 ? 0 : NumUtil.getPreFloat(scoreTotal * 1f / socreUserNum);
                                    friendCoachBean.setScore(score1);

                                    Intent intent3 = new Intent(mContext, FriendCoachActivity.class);
                                    intent3.putExtra("from", "be");
                                    intent3.putExtra("coach", new Gson().toJson(friendCoachBean));
                                    startActivity(intent3);
                                }
                            }

                            // When no returned coach matches, the handler falls through to onFail,
                            // which only closes the loading dialog.
                            if (isLoad) {
                                onFail(result);
                            }
                        }

                        @Override
                        public <T> void onFail(T result) {
                            super.onFail(result);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A delete result from the settings screen closes this profile; result code 1 instead
        // carries a new alias under the extra named alias.
        if (requestCode == CodeConfig.REQUEST_CHANGE_FRIEND && resultCode == CodeConfig.RESULT_DELETE_SUCCESS) {
            finish();
        } else if (requestCode == CodeConfig.REQUEST_CHANGE_FRIEND && resultCode == 1) {
            // The new alias replaces mRemark and goes through the same display rule as in
            // onCreate; a null data intent leaves the shown name as it was.
            if (data != null) {
                mRemark = data.getStringExtra("alias");
                if (mRemark == null || mNick == null) {
                    tv_nick.setText("");
                } else {
                    mRemark = TextUtil.deUnicode(mRemark);
                    mNick = TextUtil.deUnicode(mNick);

                    if (mRemark.equals("1111111111111111111111111111111111111111")) {
                        tv_nick.setText(mNick);
                    } else {
                        tv_nick.setText(mRemark);
                    }
                }
            }
        }
    }

    private void refresh() {
        // Checks the local rows that getHasAdcScaleDataList returns for this account; if there are
        // none, the no-data layout is shown and the totals, strip and chart are not drawn.
        List<ScaleDataBean> hasAdcScaleDataList = DBHelper.getScaleDataHelper().getHasAdcScaleDataList(mAccountId);
        if (hasAdcScaleDataList.size() > 0) {
            refreshTotal();
            refreshSignIn();
            refreshList();

            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
        // This account's local rows are deleted in both branches, after every DB query above has
        // run; a query moved after this line would find no data.
        DBHelper.getScaleDataHelper().deleteByAccountId(mAccountId);
    }

    private void refreshHeadPic() {
        // A null or empty address falls back to the bundled default avatar; otherwise Glide loads
        // the image and sets it on the view when it is ready.
        if (mHeadPic == null || mHeadPic.isEmpty()) {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            // The signature uses SP.getLastRefreshHeadPic as part of the cache key, so a changed
            // value makes Glide load the image again instead of reusing its cached copy.
            Glide.with(mContext).load(mHeadPic).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        }
    }

    private void refreshTotal() {
        // Compares the first record with the newest one; with no newest record the method returns
        // before touching the card. Both branches below take index 0 of the latest list.
        ScaleDataBean firstScaleDataList = DBHelper.getScaleDataHelper().getFirstScaleDataList(mAccountId);
        List<ScaleDataBean> lastScaleDataList = DBHelper.getScaleDataHelper().getLastScaleDataList(mAccountId);
        ScaleDataBean lastScaleData = null;
        if (lastScaleDataList.size() >= 2) {
            lastScaleData = lastScaleDataList.get(0);
        } else if (lastScaleDataList.size() >= 1) {
            lastScaleData = lastScaleDataList.get(0);
        } else {
            return;
        }

        // The target line shows mTargetWeight divided by 1000 with one decimal.
        tv_total_target.setText(String.format(getResources().getString(R.string.target_s), UnitUtil.getWeightUnitStr(mTargetWeight / 1000f, 1)));

        // Change since the first record in the same scale: a first weight of 72000 and a last of
        // 70500 give -1.5, which is not above zero and so picks the weight-lost title.
        float addOrLoseWeight = NumUtil.getPreFloat((lastScaleData.getWeight() - firstScaleDataList.getWeight()) / 1000f);
        String totalWeightStr = addOrLoseWeight > 0 ? getResources().getString(R.string.total_weight_add_m) : getResources().getString(R.string.total_weight_lose_m);
        tv_total_title.setText(totalWeightStr);
        tv_total_val.setText(UnitUtil.getWeightUnitStr(addOrLoseWeight, SP.getScaleDecimal()));

        float nowWeight = lastScaleData.getWeight() / 1000f;
        float targetWeight = mTargetWeight / 1000f;
        float firstWeight = firstScaleDataList.getWeight() / 1000f;
        // The bar's maximum is the larger of the current and target weights and its progress is
        // the smaller, both multiplied back by 1000 to int; for 70.0 now and 60.0 target the bar
        // shows 60000 of 70000.
        if (nowWeight > targetWeight) {
            progress_total.setMax((int) (nowWeight * 1000));
            progress_total.setProgress((int) (targetWeight * 1000));
        } else {
            progress_total.setMax((int) (targetWeight * 1000));
            progress_total.setProgress((int) (nowWeight * 1000));
        }

        // A record with no upload time (0) falls back to its creation time.
        long firstTime = firstScaleDataList.getUploadTime();
        if (firstTime == 0) {
            firstTime = firstScaleDataList.getCreateTime();
        }
        long endTime = lastScaleData.getUploadTime();
        if (endTime == 0) {
            endTime = lastScaleData.getCreateTime();
        }
        // endTime is then set to the current time, so the day count runs from the first record's
        // day to today. Both stamps go to the start of their day through DateUtil.getZeroStamp and
        // the count is inclusive: a first record three days before today gives 4.
        endTime = System.currentTimeMillis();
        int useDays = 0;
        if (endTime != 0 && firstTime != 0) {
            useDays = (int) ((DateUtil.getZeroStamp(endTime) - DateUtil.getZeroStamp(firstTime)) / (1000l * 60 * 60 * 24) + 1);
        }

        // The summary uses the unrounded current and first weights; a change of zero or less picks
        // the lost wording and anything above zero picks the gained wording.
        float addOrLoseWeight1 = NumUtil.getPreFloat(nowWeight - firstWeight);
        String loseAll = (addOrLoseWeight1 <= 0 ? getResources().getString(R.string.total_weight_lose) : getResources().getString(R.string.total_weight_add)) + UnitUtil.getWeightUnitStr(addOrLoseWeight1, SP.getScaleDecimal());
        String targetWeightStr = UnitUtil.getWeightUnitStr(Math.abs(nowWeight - targetWeight), 1);
        String content;
        // If either the first or the latest record has a body fat rate of 0, the shorter summary
        // with days, weight change and distance to target is used; otherwise the fat weight and
        // body fat rate changes are added.
        if (firstScaleDataList.getBfr() == 0 || lastScaleData.getBfr() == 0) {
            content = String.format(getResources().getString(R.string.friend_total_eva_1), useDays, loseAll, targetWeightStr);
        } else {
            float addOrLoseFat = NumUtil.getPreFloat((lastScaleData.getFatWeight() - firstScaleDataList.getFatWeight()) / 1000f);
            float addOrLoseBFR = NumUtil.getPreFloat(lastScaleData.getBfr() - firstScaleDataList.getBfr());
            String loseFat = (addOrLoseFat <= 0 ? getResources().getString(R.string.lose_fat) : getResources().getString(R.string.add_fat)) + UnitUtil.getWeightUnitStr(Math.abs(addOrLoseFat), SP.getScaleDecimal());
            // The body fat change is shown as a positive number after a down or up word: 25.0
            // falling to 23.5 gives -1.5, shown as down, then 1.5 and a percent sign.
            String loseBFR = (addOrLoseBFR <= 0 ? getResources().getString(R.string.down) + -addOrLoseBFR : getResources().getString(R.string.up) + addOrLoseBFR) + "%";
            content = String.format(getResources().getString(R.string.friend_total_eva_2), useDays, loseAll, loseFat, loseBFR, targetWeightStr);
        }
        tv_total_eva.setText(content);
    }

    private void refreshList() {
        // Builds one chart point per record in mScaleDataList for the metric in mType, skipping
        // records whose value for that metric is 0, and labels each point with its upload time as
        // month/day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/d", Locale.US);
        scale_data_line_view.setList(new ArrayList<ScaleDataLineBean>() {{
            for (ScaleDataBean scaleDataBean : mScaleDataList) {
                float val = ScaleUtil.getScaleDataValueByType(scaleDataBean, mType);
                if (val == 0) {
                    continue;
                }
                String valStr = "";
                // Plain weight follows the user's decimal setting, the other listed types are
                // formatted as weights with one decimal, and every remaining metric is only
                // rounded through NumUtil.getPreFloat.
                switch (mType) {
                    case ScaleConfig.WEIGHT:
                        valStr = UnitUtil.getWeightStr(val, SP.getScaleDecimal());
                        break;
                    case ScaleConfig.ROM:
                    case ScaleConfig.WEIGHT_CONTROL:
                    case ScaleConfig.FAT:
                    case ScaleConfig.FAT_WITHOUT:
                    case ScaleConfig.BM:
                    case ScaleConfig.PP:
                        valStr = UnitUtil.getWeightStr(val, 1);
                        break;
                    default:
                        valStr = "" + NumUtil.getPreFloat(val);
                        break;
                }

                String time = simpleDateFormat.format(new Date(scaleDataBean.getUploadTime()));
                add(new ScaleDataLineBean(scaleDataBean.getId(), time, valStr, scaleDataBean.getUploadTime()));
            }
        }});
        // Scrolling to the newest point and redrawing are queued with post, so they run after the
        // current UI-thread work, once the new list has been set.
        scale_data_line_view.post(new Runnable() {
            @Override
            public void run() {
                scale_data_line_view.moveToEnd();
                scale_data_line_view.refresh();
            }
        });
    }

    private void refreshSignIn() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The strip title is today's date in year-month-day form.
        String nowDate = simpleDateFormat.format(new Date());
        tv_sign_in_title.setText(nowDate);

        // Uses the latest record with a body fat rate: if it was taken today, the label shows the
        // continuous count from the database helper; otherwise it shows whole days since that
        // record's day, so a record from two days before today gives 2. With no such record the
        // row's visibility is left unchanged.
        ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(mAccountId);
        if (scaleDataBean != null) {
            cons_sign_in.setVisibility(View.VISIBLE);
            long today = DateUtil.getZeroStamp(System.currentTimeMillis());
            long compareDay = DateUtil.getZeroStamp(scaleDataBean.getUploadTime());
            if (compareDay == today) {
                int continuousSignIn = DBHelper.getScaleDataHelper().getContinuousSignIn(mAccountId);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), continuousSignIn));
            } else {
                int no_in_days = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(scaleDataBean.getUploadTime())) / (1000 * 60 * 60 * 24));
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), no_in_days));
            }
        }

        mMainSignInBeanList = new ArrayList<MainSignInBean>() {{
            int white = mContext.getResources().getColor(R.color.colorWhite);
            int colorMain = mContext.getResources().getColor(R.color.colorMain);
            int black = mContext.getResources().getColor(R.color.colorBlackFont);
            int gray = mContext.getResources().getColor(R.color.colorGrayFont);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
            // Fetches the entries for the seven days ending today; the loop reads index 6 - i, so
            // index 0 is today's entry and index 6 is six days back, and a null entry is a day
            // with no record. The list must hold at least seven entries.
            List<ScaleDataBean> fix7ScaleDataList = DBHelper.getScaleDataHelper().getSignInScaleDataList(mAccountId, DateUtil.getZeroStamp(System.currentTimeMillis()));
            for (int i = 0; i < 7; i++) {
                boolean selected = i == 6;
                // Cell i stands for 6 - i days before now, so the last cell (i == 6) is today and
                // is the selected one. A label drops the month when the day before falls in the
                // same month, leaving just the day number; the first day of a month keeps the
                // month/day form.
                String date = simpleDateFormat.format(new Date(System.currentTimeMillis() - (1000l * 60 * 60 * 24) * (6 - i)));
                String nextDate = simpleDateFormat.format(new Date(System.currentTimeMillis() - (1000l * 60 * 60 * 24) * (6 - i + 1)));

                if (date.split("/")[0].equals(nextDate.split("/")[0])) {
                    date = date.split("/")[1];
                }
                ScaleDataBean scaleDataBean = fix7ScaleDataList.get(6 - i);
                // A day with a record shows its weight divided by 1000; a day without one shows
                // the not-weighed text in gray instead of the main color, and if that empty day is
                // today it also loses the selected state.
                if (scaleDataBean != null) {
                    String nowWeight = "" + NumUtil.getPreFloat(scaleDataBean.getWeight() / 1000f);
                    add(new MainSignInBean(white, colorMain, black, gray, nowWeight, date, selected));
                } else {
                    String nowWeight = mContext.getResources().getString(R.string.not_scale);
                    if (selected) {
                        add(new MainSignInBean(white, colorMain, gray, gray, nowWeight, date, false));
                    } else {
                        add(new MainSignInBean(white, gray, gray, gray, nowWeight, date, selected));
                    }

                }
            }
        }};
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
    }

    private void getScaleData(final int type) {
        // Fetches page number type (1-based) of this account's records grouped by day; any failed
        // page closes the screen.
        new HttpScaleDataUtil().postGetScaleDataGroupDay(type, mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                finish();
            }

            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);

                // Page 1 starts a new list and later pages append to it.
                if (type == 1) {
                    mScaleDataList = new ArrayList<>();
                }

                HttpGetScaleDataBean httpGetScaleDataBean = (HttpGetScaleDataBean) result;
                if (httpGetScaleDataBean.getData().getList() != null) {
                    for (int i = 0; i < httpGetScaleDataBean.getData().getList().size(); i++) {
                        HttpGetScaleDataBean.DataBean.ListBean listBean = httpGetScaleDataBean.getData().getList().get(i);
                        ScaleDataBean scaleDataBean = ScaleUtil.getScaleData(listBean.getId(), listBean.getCreateUserId(), listBean.getBmi(), listBean.getBmiResult(), listBean.getBfr(), listBean.getBfrResult(),
                                listBean.getSfr(), listBean.getSfrResult(), listBean.getUvi(), listBean.getUviResult(), listBean.getRom(), listBean.getRomResult(), listBean.getBmr(), listBean.getBmrResult(),
                                listBean.getBm(), listBean.getBmResult(), listBean.getVwc(), listBean.getVwcResult(), listBean.getBodyAge(), listBean.getBodyAgeResult(),
                                listBean.getPp(), listBean.getPpResult(), listBean.getAdc(), listBean.getHeartRate(), listBean.getHeartRateResult(), listBean.getBodyLevel(), listBean.getFatLevel(),
                                listBean.getWeightControl(), listBean.getFatWeight(), listBean.getFatWeightResult(), listBean.getRemoveFatWeight(), listBean.getRomWeight(), listBean.getRomWeightResult(),
                                listBean.getPpWeight(), listBean.getPpWeightResult(), listBean.getDeviceAlgorithm(), listBean.getWeight(), listBean.getWeightResult(),
                                listBean.getWeighScore(), listBean.getDataSource(), listBean.getUploadTime(), listBean.getCreateTime(), listBean.getUserHeight(), listBean.getUserSex(), listBean.getUserAge());
                        mScaleDataList.add(scaleDataBean);
                        // Each record is kept in memory for the chart and also written locally for
                        // the queries in refresh.
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                    }
                }

                // pages hold 100 records; fetch the next page while more remain
                int total = httpGetScaleDataBean.getData().getTotal();
                // Stops once page type covers total. With 250 records, pages 1, 2 and 3 are
                // fetched, since page 2 still leaves 250 % 100 = 50 over; with 200 records, page 2
                // stops because the remainder is 0; with 0 records, page 1 stops at once. The last
                // page dismisses the loading dialog and runs refresh.
                if (total / 100 <= type) {
                    if (total / 100 != type || total % 100 == 0) {
                        DialogUtil.dismissAllDialog();
                        refresh();
                        return;
                    }
                }
                getScaleData(type + 1);
            }
        });
    }

}
