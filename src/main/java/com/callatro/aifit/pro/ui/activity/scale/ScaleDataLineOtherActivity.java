/*
 * Shows another account's weigh-in history, coach and nutritionist status, and sign-in streak.
 * Account identity comes from the intent. Two lookups mark the account as a coach or nutritionist,
 * and getScaleData pages through the account's server records, keeping them in mScaleDataList and
 * also writing them to the local database. After the last page, refresh fills the summary, the
 * seven-day strip and the line chart from the database, then deletes that account's rows. The
 * chart type picked in the horizontal list redraws the chart from the in-memory list, and taps
 * open the settings, info, photo and report screens.
 */
package com.callatro.aifit.pro.ui.activity.scale;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistInfoActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleDataLineAdapter;
import com.callatro.aifit.pro.ui.bean.main.MainSignInBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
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
 * Shared state is filled step by step. onCreate reads the intent, getScaleData fills
 * mScaleDataList, and refresh draws from the local database, so the chart and its tap listener
 * only have data once the first page has arrived.
 */
public class ScaleDataLineOtherActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_setting, iv_status;
    private TextView tv_user_id, tv_nick,tv_sign_in_title, tv_sign_in_total, tv_total_title, tv_total_val, tv_total_eva, tv_total_target,tv_cert_coach,tv_cert_nutritionist;
    private RecyclerView rv_type;
    private ScaleDataLineAdapter mScaleDataLineAdapter;
    private ConstraintLayout cons_person,cons_sign_in, cons_has_data, cons_no_data;
    private ScaleDataLineView scale_data_line_view;
    private ProgressBar progress_total;
    private HeadPicView head_pic;
    private SignInView sign_in_view;
    /**
     * Seven day cells for the sign-in strip, oldest first; index 6 is today.
     */
    private List<MainSignInBean> mMainSignInBeanList;
    /**
     * Null until the first successful page; page 1 replaces it and later pages append in server
     * order.
     */
    private List<ScaleDataBean> mScaleDataList;
    private String mNick, mHeadPic, mRemark, mAccountNo;
    /**
     * Chart metric chosen in the type adapter; it stays at 0 until the user selects a type.
     */
    private int mType;
    /**
     * Kept in thousandths like the record weights and divided by 1000 before display; 0 when the
     * extra is absent.
     */
    private float mTargetWeight;
    /**
     * Falls back to -1 when the extra is missing, which closes the screen in onCreate.
     */
    private long mAccountId;
    /**
     * These flags are only ever set to true. Each lookup callback reads the other flag, so the
     * status icon stays visible if either lookup found a certification, whichever reply arrives
     * first.
     */
    private boolean mIsCoach, mIsNutritionist;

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
        tv_cert_nutritionist = findViewById(R.id.tv_cert_nutritionist);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        cons_person.setOnClickListener(this);
        tv_cert_coach.setOnClickListener(this);
        tv_cert_nutritionist.setOnClickListener(this);
        // A missing account id or account number finishes the screen before any view text is set
        // or any request is sent.
        mAccountId = getIntent().getLongExtra("accountId", -1);
        mAccountNo = getIntent().getStringExtra("accountNo");
        if (mAccountNo == null || mAccountId == -1) {
            finish();
            return;
        }
        tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));
        mNick = getIntent().getStringExtra("nick");
        mRemark = getIntent().getStringExtra("remark");
        // The nick line stays blank unless both nick and remark are present. When the decoded
        // remark equals the fixed all-ones marker string, the nick is shown; otherwise the remark
        // is.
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
        // Loads the avatar now from the intent value; refreshHeadPic falls back to the default
        // drawable when it is null or empty.
        refreshHeadPic();
        //检查教练情况
        new HttpCoachUtil().postGetCoachListById(mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T o) {
                super.onSuccess(o);
                HttpCoachGetListBean httpCoachGetListBean = (HttpCoachGetListBean) o;
                if (httpCoachGetListBean.getData().getList().size() > 0) {
                    mIsCoach = true;
                    iv_status.setVisibility(View.VISIBLE);
                    tv_cert_coach.setVisibility(View.VISIBLE);
                } else {
                    // The icon is hidden only if the nutritionist lookup has not already set its
                    // flag; the same check with the flags swapped is made below.
                    iv_status.setVisibility(mIsNutritionist ? View.VISIBLE : View.GONE);
                    tv_cert_coach.setVisibility(View.GONE);
                }
            }
        });
        //检查营养师情况
        new HttpNutritionistUtil().postGetNutritionistListById(mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T o) {
                super.onSuccess(o);
                HttpNutritionistGetListBean httpNutritionistGetListBean = (HttpNutritionistGetListBean) o;
                if (httpNutritionistGetListBean.getData().getList().size() > 0) {
                    mIsNutritionist = true;
                    iv_status.setVisibility(View.VISIBLE);
                    tv_cert_nutritionist.setVisibility(View.VISIBLE);
                } else {
                    iv_status.setVisibility(mIsCoach ? View.VISIBLE : View.GONE);
                    tv_cert_nutritionist.setVisibility(View.GONE);
                }
            }
        });
        // Placeholder strip of seven untested cells with empty dates, shown until refreshSignIn
        // rebuilds it from the database; only the last cell is flagged as today.
        mMainSignInBeanList = new ArrayList<MainSignInBean>() {
            {
                int white = ContextCompat.getColor(mContext, R.color.colorWhite);
                int colorMain = ContextCompat.getColor(mContext, R.color.colorMain);
                int colorBlackFont = ContextCompat.getColor(mContext, R.color.colorBlackFont);
                int grayBlackFont = ContextCompat.getColor(mContext, R.color.colorGrayFont);
                for (int i = 0; i < 7; i++) {
                    add(new MainSignInBean(white, colorMain, colorBlackFont, grayBlackFont, "未测", "", i == 6));
                }
            }
        };
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
        mScaleDataLineAdapter = new ScaleDataLineAdapter(mContext);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_type.setAdapter(mScaleDataLineAdapter);
        // Selecting a type only changes mType and redraws from the cached mScaleDataList; no new
        // request is made.
        mScaleDataLineAdapter.setOnSelectListener((position, type) -> {
            mType = type;
            refreshList();
        });
        mTargetWeight = getIntent().getFloatExtra("targetWeight", 0);
        // Only opens the viewer when an avatar URL exists. It passes a one-element JSON string
        // list under "imgList" and uses a fade transition.
        head_pic.setOnSelectListener(() -> {
            if (mHeadPic != null) {
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
                    {
                        add(mHeadPic);
                    }
                }, type));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The position indexes the drawn points, so the record is the one with the drawn point's id.
        scale_data_line_view.setOnSelectListener(position -> {
            // When no record matches the drawn point's id, bean stays null and nothing opens; if
            // several match, the last one wins.
            ScaleDataBean bean = null;
            for (ScaleDataBean b : mScaleDataList) if (b.getId() == scale_data_line_view.getList().get(position).getId()) bean = b;
            if (bean != null) {
                Intent intent = new Intent(mContext, ScaleReportActivity.class);
                // The report screen gets the whole record as JSON, plus the nick and avatar for
                // its header.
                intent.putExtra("scaleDataBean", new Gson().toJson(bean));
                intent.putExtra("nick", mNick);
                intent.putExtra("headPic", mHeadPic);
                startActivity(intent);
            }
        });
        // This dialog is closed in getScaleData once the last page succeeds; a failed page
        // finishes the screen instead.
        DialogUtil.showLoadingDialog(this);
        // Paging starts at 1, which also creates a fresh mScaleDataList.
        getScaleData(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_setting) {
            // Opens the friend settings with the current identity and the rival friend id looked
            // up locally; the outcome comes back in onActivityResult under REQUEST_CHANGE_FRIEND.
            Intent intent = new Intent(mContext, FriendChangeActivity.class);
            intent.putExtra("from", "change");
            intent.putExtra("accountId", mAccountId);
            intent.putExtra("accountNo", mAccountNo + "");
            intent.putExtra("nick", mNick);
            intent.putExtra("remark", mRemark);
            intent.putExtra("headPic", mHeadPic);
            intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(mAccountId));
            startActivityForResult(intent, CodeConfig.REQUEST_CHANGE_FRIEND);
        }else if (id == R.id.tv_cert_coach) {
            final String account = mAccountNo + "";
            //检测是否教练或营养师
            DialogUtil.showLoadingDialog(this);
            // Searches the coach list by account string. Each entry whose user account or account
            // number equals it becomes a CoachBean, and an info screen is started for each match.
            new HttpCoachUtil().postGetCoachList(account, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T o) {
                    super.onSuccess(o);
                    DialogUtil.dismissAllDialog();
                    HttpCoachGetListBean httpCoachGetListBean = (HttpCoachGetListBean) o;
                    boolean isNone=true;
                    for (HttpCoachGetListBean.DataBean.ListBean bean : httpCoachGetListBean.getData().getList()) {
                        if (bean.getUserAccount().equals(account) || (bean.getAccountNo() + "").equals(account)) {
                            isNone=false;
                            CoachBean studyCoach = new CoachBean();
                            studyCoach.setId(bean.getId());
                            studyCoach.setNick(bean.getNickName());
                            studyCoach.setHelp(bean.getHelpUserNum());
                            // Fat loss arrives in thousandths; for example 3500 becomes 3.5 before
                            // NumUtil.getPreFloat.
                            studyCoach.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                            studyCoach.setImgUrl(bean.getCoachAvatarUrl());
                            studyCoach.setCoachId(bean.getAuthenticationCoachId());
                            // Starts from the fixed country prefix and appends only the non-null
                            // province, city and county names in that order; with only a province
                            // set, the result is prefix plus province.
                            String address = "中国";
                            if (bean.getProvinceName() != null) {
                                address = "中国" + bean.getProvinceName();
                            }
                            if (bean.getCityName() != null) {
                                address += bean.getCityName();
                            }
                            if (bean.getCountyName() != null) {
                                address += bean.getCountyName();
                            }
                            studyCoach.setAddress(address);
                            int scoreTotal = bean.getScoreTotal();
                            int userNum = bean.getSocreUserNum();
                            // Average rating is the score total over the number of raters; for
                            // example 45 over 10 gives 4.5. With no raters it is 0, instead of the
                            // NaN or Infinity that float division would give.
                            studyCoach.setScore(userNum == 0 ? 0 : NumUtil.getPreFloat((scoreTotal * 1.0f) / (userNum * 1.0f)));
                            Intent intent = new Intent(mContext, StudyCoachInfoActivity.class);
                            intent.putExtra("from", "be");
                            intent.putExtra("coach", new Gson().toJson(studyCoach));
                            startActivity(intent);
                        }
                    }
                   // With no matching entry, control goes through onFail, so the base listener's
                   // failure handling runs as it would for a failed request.
                   if(isNone){
                       onFail(o);
                   }
                }

                @Override
                public <T> void onFail(T o) {
                    super.onFail(o);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
        else if (id == R.id.tv_cert_nutritionist) {
            final String account = mAccountNo + "";
            //检测是否教练或营养师
            DialogUtil.showLoadingDialog(this);
            // Same lookup and matching as the coach branch, but building a NutritionistBean from
            // the RD avatar and id fields and opening the nutritionist info screen.
            new HttpNutritionistUtil().postGetNutritionistList(account, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T o) {
                    super.onSuccess(o);
                    DialogUtil.dismissAllDialog();
                    HttpNutritionistGetListBean httpNutritionistGetListBean = (HttpNutritionistGetListBean) o;
                    boolean isNone=true;
                    for (HttpNutritionistGetListBean.DataBean.ListBean bean : httpNutritionistGetListBean.getData().getList()) {
                        if (bean.getUserAccount().equals(account) || (bean.getAccountNo() + "").equals(account)) {
                            isNone=false;
                            NutritionistBean studyNutritionist = new NutritionistBean();
                            studyNutritionist.setId(bean.getId());
                            studyNutritionist.setNick(bean.getNickName());
                            studyNutritionist.setHelp(bean.getHelpUserNum());
                            studyNutritionist.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                            studyNutritionist.setImgUrl(bean.getRDAvatarUrl());
                            studyNutritionist.setNutritionistId(bean.getAuthenticationRDId());
                            String address = "中国";
                            if (bean.getProvinceName() != null) {
                                address = "中国" + bean.getProvinceName();
                            }
                            if (bean.getCityName() != null) {
                                address += bean.getCityName();
                            }
                            if (bean.getCountyName() != null) {
                                address += bean.getCountyName();
                            }
                            studyNutritionist.setAddress(address);
                            int scoreTotal = bean.getScoreTotal();
                            int userNum = bean.getSocreUserNum();
                            studyNutritionist.setScore(userNum == 0 ? 0 : NumUtil.getPreFloat((scoreTotal * 1.0f) / (userNum * 1.0f)));
                            Intent intent = new Intent(mContext, StudyNutritionistInfoActivity.class);
                            intent.putExtra("from", "be");
                            intent.putExtra("nutritionist", new Gson().toJson(studyNutritionist));
                            startActivity(intent);
                        }
                    }
                   if(isNone){
                       onFail(o);
                   }
                }

                @Override
                public <T> void onFail(T o) {
                    super.onFail(o);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_DELETE_SUCCESS from the settings screen closes this screen.
        if (requestCode == CodeConfig.REQUEST_CHANGE_FRIEND && resultCode == CodeConfig.RESULT_DELETE_SUCCESS) {
            finish();
        } else if (requestCode == CodeConfig.REQUEST_CHANGE_FRIEND && resultCode == 1 && data != null) {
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

    /**
     * Reads only the account's records with an adc value from the local database. When any exist,
     * the data panel is shown and the summary, strip and chart are drawn; otherwise the empty
     * panel is shown.
     */
    private void refresh() {
        List<ScaleDataBean> scaleDataList = DBHelper.getScaleDataHelper().getHasAdcScaleDataList(mAccountId);
        if (scaleDataList.size() > 0) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
            refreshTotal();
            refreshSignIn();
            refreshList();
        } else {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
        // The account's local rows are deleted after the database-backed refreshes have read them,
        // so this must stay last. Only refreshList, which uses the in-memory list, keeps working
        // afterwards.
        DBHelper.getScaleDataHelper().deleteByAccountId(mAccountId);
    }

    private void refreshHeadPic() {
        // The Glide signature is keyed on SP.getLastRefreshHeadPic, so a new value there bypasses
        // the cached image for the same URL; the loaded drawable is pushed into HeadPicView and
        // redrawn.
        if (mHeadPic != null && !mHeadPic.isEmpty()) {
            ((RequestBuilder) Glide.with(mContext).load(mHeadPic)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }
    }

    private void refreshTotal() {
        // Compares the account's first record with the newest one from the database; it returns
        // without touching the summary views when there is no newest record.
        ScaleDataBean first = DBHelper.getScaleDataHelper().getFirstScaleDataList(mAccountId);
        ScaleDataBean last;
        List<ScaleDataBean> mData = DBHelper.getScaleDataHelper().getLastScaleDataList(mAccountId);
        if (mData.size() >= 2) {
            last = mData.get(0);
        } else if (mData.size() >= 1) {
            last = mData.get(0);
        } else {
            return;
        }
        {
            tv_total_target.setText(String.format(getResources().getString(R.string.target_s), UnitUtil.getWeightUnitStr(mTargetWeight / 1000f, 1)));
            // Weights are in thousandths. For example, first 70500 and last 68000 give -2.5, which
            // picks the lose title.
            float weightChange = NumUtil.getPreFloat((last.getWeight() - first.getWeight()) / 1000f);
            String title = weightChange > 0 ? getResources().getString(R.string.total_weight_add_m) : getResources().getString(R.string.total_weight_lose_m);
            String val = UnitUtil.getWeightUnitStr(weightChange, SP.getScaleDecimal());
            tv_total_title.setText(title);
            tv_total_val.setText(val);
            float lastWeight = last.getWeight() / 1000f;
            float target = mTargetWeight / 1000f;
            float firstWeight = first.getWeight() / 1000f;
            // The bar's maximum is the larger of the latest weight and the target, and its
            // progress is the smaller. For example, latest 68.0 and target 60.0 give max 68000 and
            // progress 60000.
            if (lastWeight > target) {
                progress_total.setMax((int) (lastWeight * 1000));
                progress_total.setProgress((int) (target * 1000));
            } else {
                progress_total.setMax((int) (target * 1000));
                progress_total.setProgress((int) (lastWeight * 1000));
            }
            // Falls back to the creation time when the record has no upload time.
            long startTime = first.getUploadTime();
            if (startTime == 0) {
                startTime = first.getCreateTime();
            }
            long endTime = last.getUploadTime();//毫秒
            if (endTime == 0) {
                endTime = last.getCreateTime();
            }
            long now = System.currentTimeMillis();//毫秒
            int day = 0;
            if (now != 0 && startTime != 0) {
                // Counts calendar days inclusively from the first record's day to today, using
                // midnight stamps; a first weigh-in yesterday gives 2, and one today gives 1.
                day = (int) ((DateUtil.getZeroStamp(now) - DateUtil.getZeroStamp(startTime)) / 86400000L + 1);
            }
            // A change of zero or less uses the lose wording.
            float allWeightChangeKg = NumUtil.getPreFloat(lastWeight - firstWeight);
            String allWeightChangeKgStr = (allWeightChangeKg <= 0 ? getResources().getString(R.string.total_weight_lose) : getResources().getString(R.string.total_weight_add))
                    + UnitUtil.getWeightUnitStr(allWeightChangeKg, SP.getScaleDecimal());
            // Distance to the target is always positive, shown with one decimal.
            String diff = UnitUtil.getWeightUnitStr(Math.abs(lastWeight - target), 1);
            String eva;
            // The fat wording is used only when both records have a nonzero body-fat rate. For
            // example, a rate going from 25.0 to 23.5 gives the down label followed by 1.5%.
            if (first.getBfr() != 0 && last.getBfr() != 0) {
                float allFatWeightChangeKg = NumUtil.getPreFloat((last.getFatWeight() - first.getFatWeight()) / 1000f);
                float bfrChange = NumUtil.getPreFloat(last.getBfr() - first.getBfr());
                String allFatWeightChangeKgStr = (allFatWeightChangeKg <= 0 ? getResources().getString(R.string.lose_fat) :
                        getResources().getString(R.string.add_fat)) + UnitUtil.getWeightUnitStr(Math.abs(allFatWeightChangeKg), SP.getScaleDecimal());
                String bfr = (bfrChange <= 0 ? (getResources().getString(R.string.down) + -bfrChange) : (getResources().getString(R.string.up) + bfrChange)) + "%";
                // The format arguments are the day count, weight change, fat change, rate change
                // and distance to target; the plain variant below drops the two fat arguments.
                eva = String.format(getResources().getString(R.string.friend_total_eva_2), day, allWeightChangeKgStr, allFatWeightChangeKgStr, bfr, diff);
            } else {
                eva = String.format(getResources().getString(R.string.friend_total_eva_1), day, allWeightChangeKgStr, diff);
            }
            tv_total_eva.setText(eva);
        }
    }

    /**
     * Builds one chart point per cached record for the selected metric, labeled with its upload
     * date as month/day, for example 03/7.
     */
    private void refreshList() {
        SimpleDateFormat timeSdf = new SimpleDateFormat("MM/d", Locale.US);
        scale_data_line_view.setList(new ArrayList<ScaleDataLineBean>() {
            {
                for (ScaleDataBean bean : mScaleDataList) {
                    float value = ScaleUtil.getScaleDataValueByType(bean, mType);
                    // A zero value means the record has no reading for this metric, so it is not
                    // plotted.
                    if (value == 0) {
                        continue;
                    }
                    String valueStr = "";
                    // Weight follows the user's decimal setting; the listed mass metrics use
                    // weight formatting with one decimal; any other metric is just rounded by
                    // NumUtil.getPreFloat.
                    switch (mType) {
                        case ScaleConfig.WEIGHT:
                            valueStr = UnitUtil.getWeightStr(value, SP.getScaleDecimal());
                            break;
                        case ScaleConfig.ROM:
                        case ScaleConfig.BM:
                        case ScaleConfig.PP:
                        case ScaleConfig.WEIGHT_CONTROL:
                        case ScaleConfig.FAT:
                        case ScaleConfig.FAT_WITHOUT:
                            valueStr = UnitUtil.getWeightStr(value, 1);
                            break;
                        default:
                            valueStr = NumUtil.getPreFloat(value) + "";
                            break;
                    }
                    String time = timeSdf.format(new Date(bean.getUploadTime()));
                    add(new ScaleDataLineBean(bean.getId(), time, valueStr, bean.getUploadTime()));
                }
            }
        });
        // Posting defers scrolling and redrawing until the view has handled the new list in its
        // message queue, so the latest point is brought into view.
        scale_data_line_view.post(() -> {
            scale_data_line_view.moveToEnd();
            scale_data_line_view.refresh();
        });
    }

    private void refreshSignIn() {
        // The title always shows today's date as year-month-day.
        SimpleDateFormat signInSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tv_sign_in_title.setText(signInSdf.format(new Date()));
        // The streak text depends on the newest record that has a body-fat rate; with none, the
        // streak block visibility is left as it is.
        ScaleDataBean last = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(mAccountId);
        if (last != null) {
            cons_sign_in.setVisibility(View.VISIBLE);
            if (DateUtil.getZeroStamp(last.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                int conDay = DBHelper.getScaleDataHelper().getContinuousSignIn(mAccountId);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), conDay));
            } else {
                // Days since the last such record, measured midnight to midnight; a record from
                // the day before yesterday gives 2.
                int conDay = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(last.getUploadTime())) / 86400000L);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), conDay));
            }
        }
        mMainSignInBeanList = new ArrayList<MainSignInBean>() {
            {
                int white = ContextCompat.getColor(mContext, R.color.colorWhite);
                int colorMain = ContextCompat.getColor(mContext, R.color.colorMain);
                int colorBlackFont = ContextCompat.getColor(mContext, R.color.colorBlackFont);
                int grayBlackFont = ContextCompat.getColor(mContext, R.color.colorGrayFont);
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.US);
                // The code reads this list by days back from today, index 0 being today, and
                // expects at least seven entries, with null for days without a record.
                List<ScaleDataBean> list = DBHelper.getScaleDataHelper().getSignInScaleDataList(mAccountId, DateUtil.getZeroStamp(System.currentTimeMillis()));
                for (int i = 0; i < 7; i++) {
                    boolean isToday;
                    if (i == 6) {
                        isToday = true;
                    } else {
                        isToday = false;
                    }
                    // Cell i is dated (6 - i) days before now, so cell 0 is six days ago and cell
                    // 6 is today.
                    String date = sdf.format(new Date(System.currentTimeMillis() - (6 - i) * 86400000L));
                    String preDate = sdf.format(new Date(System.currentTimeMillis() - (6 - i + 1) * 86400000L));
                    String month = date.split("/")[0];
                    String preMonth = preDate.split("/")[0];
                    // The month is dropped when the previous day is in the same month, so the
                    // first of a month keeps its month. For example, 04/01 stays as it is, while
                    // 04/02 becomes 02.
                    if (month.equals(preMonth)) {
                        date = date.split("/")[1];
                    }
                    ScaleDataBean bean = list.get(6 - i);
                    if (bean != null) {
                        // Shows the day's weight converted from thousandths and rounded.
                        String weight = NumUtil.getPreFloat(bean.getWeight() / 1000f) + "";
                        add(new MainSignInBean(white, colorMain, colorBlackFont, grayBlackFont, weight, date, isToday));
                    } else {
                        String weight = mContext.getResources().getString(R.string.not_scale);
                        if (isToday) {
                            // Today's empty cell keeps colorMain in the second color slot, while
                            // earlier empty days are all gray; its today flag is passed as false.
                            add(new MainSignInBean(white, colorMain, grayBlackFont, grayBlackFont, weight, date, false));
                        } else {
                            add(new MainSignInBean(white, grayBlackFont, grayBlackFont, grayBlackFont, weight, date, isToday));
                        }
                    }
                }
            }
        };
        sign_in_view.setList(mMainSignInBeanList);
        sign_in_view.refresh();
    }

    private void getScaleData(int page) {
        // A failed page finishes the screen.
        new HttpScaleDataUtil().postGetScaleDataGroupDay(page, mAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onFail(T o) {
                super.onFail(o);
                finish();
            }

            @Override
            public <T> void onSuccess(T o) {
                super.onSuccess(o);
                // Only the first page replaces the list, so later pages add to it.
                if (page == 1) {
                    mScaleDataList = new ArrayList<>();
                }
                HttpGetScaleDataBean httpGetScaleDataBean = (HttpGetScaleDataBean) o;
                if (httpGetScaleDataBean.getData().getList() != null) {
                    for (int i = 0; i < httpGetScaleDataBean.getData().getList().size(); i++) {
                        HttpGetScaleDataBean.DataBean.ListBean bean = httpGetScaleDataBean.getData().getList().get(i);
                        // Each server row is converted to a ScaleDataBean and stored both in
                        // memory and in the local database that refresh reads.
                        ScaleDataBean dataBean = ScaleUtil.getScaleData(bean.getId(), bean.getCreateUserId(), bean.getBmi(), bean.getBmiResult(), bean.getBfr(), bean.getBfrResult(), bean.getSfr(), bean.getSfrResult(), bean.getUvi(), bean.getUviResult(), bean.getRom(), bean.getRomResult(), bean.getBmr(), bean.getBmrResult(), bean.getBm(), bean.getBmResult(), bean.getVwc(), bean.getVwcResult(), bean.getBodyAge(), bean.getBodyAgeResult(), bean.getPp(), bean.getPpResult(), bean.getAdc(), bean.getHeartRate(), bean.getHeartRateResult(), bean.getBodyLevel(), bean.getFatLevel(), bean.getWeightControl(), bean.getFatWeight(), bean.getFatWeightResult(), bean.getRemoveFatWeight(), bean.getRomWeight(), bean.getRomWeightResult(), bean.getPpWeight(), bean.getPpWeightResult(), bean.getDeviceAlgorithm(), bean.getWeight(), bean.getWeightResult(), bean.getWeighScore(), bean.getDataSource(), bean.getUploadTime(), bean.getCreateTime(), bean.getUserHeight(), bean.getUserSex(), bean.getUserAge(), bean.getFatMassRightTop(), bean.getFatMassRightBottom(), bean.getFatMassLeftTop(), bean.getFatMassLeftBottom(), bean.getFatMassBody(), bean.getMusleMassRightTop(), bean.getMusleMassRightBottom(), bean.getMusleMassLeftTop(), bean.getMusleMassLeftBottom(), bean.getMusleMassBody(), bean.getMusleMassLimbs(), bean.getMusleMassLimbsResult());
                        mScaleDataList.add(dataBean);
                        DBHelper.getScaleDataHelper().addScaleData(dataBean);
                    }
                }
                // Treats each page as 100 records. With a total of 250: page 1 gives 2 > 1, so it
                // continues; page 2 gives 2 == 2 with remainder 50, so it continues; page 3 stops.
                // A total of 200 stops after page 2, and 0 stops after page 1. Pages are requested
                // one after another from this callback.
                if (httpGetScaleDataBean.getData().getTotal() / 100 > page || (httpGetScaleDataBean.getData().getTotal() / 100 == page && httpGetScaleDataBean.getData().getTotal() % 100 != 0)) {
                    getScaleData(page + 1);
                } else {
                    DialogUtil.dismissAllDialog();
                    // refresh runs only after the final page, once every record has been written
                    // to the database.
                    refresh();
                }
            }
        });
    }
}
