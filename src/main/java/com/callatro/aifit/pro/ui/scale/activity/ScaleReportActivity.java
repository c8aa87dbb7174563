/*
 * Shows a body-scale report for one measurement. The record comes from one of three places: a JSON
 * record in the intent, a stored record id, or the current user's latest stored records. refresh()
 * fills a list adapter from the first record and, when a second record exists, shows the change in
 * weight, body fat and BMI against it. For a fresh measurement with no body fat, or one 2 kg or
 * more from the previous record, a dialog asks whether to keep it; a kept record is uploaded, may
 * earn a daily score and may send a sign-in broadcast. refreshPerson() fills the nickname and
 * avatar from intent extras or the stored profile.
 */
package com.callatro.aifit.pro.ui.scale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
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
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.scale.activity.share.ScaleSingleShareResultActivity;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleReportAdapter;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 结果预览
 */

public class ScaleReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_share;
    private TextView tv_title;
    private TextView tv_calendar;
    private RecyclerView rv_report;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_sign_in_total;
    private TextView tv_score;
    private ConstraintLayout cons_report;
    private View view_top_padding;
    private TextView tv_date;
    private TextView tv_weight_val;
    private TextView tv_bfr_val;
    private TextView tv_bmi_val;

    private ScaleReportAdapter mScaleReportAdapter;

    /**
     * Record passed as JSON in the "scaleDataBean" extra; when set, refresh() shows only this
     * record as a data report and detaches the calendar link.
     */
    private ScaleDataBean mScaleDataBean;
    /**
     * Local id of the record to show, -1 meaning none; read from the "scaleDataId" extra and
     * replaced by the calendar's result.
     */
    private long mScaleDataId = -1;

    /**
     * Nickname from the intent; refreshPerson() uses the intent values only when both this and
     * mHeadPic are non-null.
     */
    private String mNick;
    private String mHeadPic;
    /**
     * Id of the newest stored record, set in measurement mode; share and calendar send it as "id"
     * when mScaleDataId is -1.
     */
    private long mScaleDataId2 = -1;

    /**
     * Created once in onCreate, reused by startVoice() for each clip and stopped in onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_report);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_calendar = findViewById(R.id.tv_calendar);
        rv_report = findViewById(R.id.rv_report);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_sign_in_total = findViewById(R.id.tv_sign_in_total);
        tv_score = findViewById(R.id.tv_score);

        cons_report = findViewById(R.id.cons_report);
        view_top_padding = findViewById(R.id.view_top_padding);
        tv_date = findViewById(R.id.tv_date);
        tv_weight_val = findViewById(R.id.tv_weight_val);
        tv_bfr_val = findViewById(R.id.tv_bfr_val);
        tv_bmi_val = findViewById(R.id.tv_bmi_val);
        iv_share = findViewById(R.id.iv_share);

        // Pushes the back button down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_calendar.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        mMediaPlayer = new MediaPlayer();

        // The -1 default means a missing extra leads refresh() to the bean or measurement branch.
        mScaleDataId = getIntent().getLongExtra("scaleDataId", -1L);

        String scaleDataBeanStr = getIntent().getStringExtra("scaleDataBean");
        if (scaleDataBeanStr != null) {
            mScaleDataBean = new Gson().fromJson(scaleDataBeanStr, ScaleDataBean.class);
        }

        mNick = getIntent().getStringExtra("nick");
        mHeadPic = getIntent().getStringExtra("headPic");

        // refresh() may call finish() when there is no record, but refreshPerson() still runs
        // afterwards on the finishing activity.
        refresh();
        refreshPerson();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Share opens on the explicit record id, or on the newest stored record in
                // measurement mode.
                Intent shareIntent = new Intent(mContext, ScaleSingleShareResultActivity.class);
                if (mScaleDataId != -1L) {
                    shareIntent.putExtra("id", mScaleDataId);
                } else {
                    shareIntent.putExtra("id", mScaleDataId2);
                }
                startActivity(shareIntent);
                break;
            case R.id.tv_calendar:

                // Scans the app's open activities; if a calendar screen is already open, this
                // report returns to it with result code 1 instead of stacking a second calendar.
                boolean isContains = false;
                for (Activity activity : BaseApplication.getActivityList()) {
                    if (activity instanceof ScaleCalendarActivity) {
                        isContains = true;
                        break;
                    }
                }

                if (!isContains) {
                    Intent intent = new Intent(mContext, ScaleCalendarActivity.class);
                    if (mScaleDataId != -1L) {
                        intent.putExtra("id", mScaleDataId);
                    } else {
                        intent.putExtra("id", mScaleDataId2);
                    }
                    // The picked record comes back through onActivityResult under this request
                    // code.
                    startActivityForResult(intent, CodeConfig.REQUEST_SCALE_SELECT_DATA);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", mScaleDataId);
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any voice clip still playing before the activity is torn down.
        if (mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only result code 1 with data, reads "scaleDataId" and re-renders; in bean mode
        // the calendar click is cleared, so this path is only reached in the other modes.
        if (requestCode == CodeConfig.REQUEST_SCALE_SELECT_DATA && resultCode == 1 && data != null){
            mScaleDataId = data.getLongExtra("scaleDataId", -1L);
            refresh();
        }


    }

    @Override
    protected void myBroadcastReceiver(final Context context, final Intent intent, final int action) {
        switch (action){
            // Rebuilds the report; in measurement mode the rerun repeats the newest-record checks
            // below, including the dialogs and the upload.
            case BroadcastConfig.REFRESH_WEIGHT_REPORT:

                refresh();

                break;
            default:
                break;
        }
    }

    /**
     * 无数据传入时为测量报告，否则为数据报告
     */
    private void refresh(){
        // Collects the records to render; index 0 is the one shown in full and index 1, if any, is
        // the baseline for the change row.
        List<ScaleDataBean> scaleDataBeanList = new ArrayList<>();

        // Shared by the comparison date and the calendar label, e.g. "2024/03/05 08:30" style with
        // US digits.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        // Bean mode: a single record, the calendar label gets a data icon, and its click listener
        // is removed so no other record can be picked.
        if (mScaleDataBean != null) {
            tv_title.setText(getResources().getString(R.string.data_report));

            scaleDataBeanList.add(mScaleDataBean);

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.weight_data_ic);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_calendar.setCompoundDrawables(drawable, null, null ,null);
            tv_calendar.setOnClickListener(null);
        } else if (mScaleDataId != -1L) {
            tv_title.setText(getResources().getString(R.string.data_report));
            // A missing id leaves the list empty, so the size check below finishes the activity.
            ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);

            scaleDataBeanList = new ArrayList<>();
            if (scaleDataBean != null) {
                scaleDataBeanList.add(scaleDataBean);
            }
        } else {
            tv_title.setText(getResources().getString(R.string.measurement_report));

            // Measurement mode: the current account's latest records, with index 0 treated as the
            // newest and index 1 as the one before it.
            List<ScaleDataBean> scaleDataList = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
            scaleDataBeanList = scaleDataList;
            if (scaleDataList.size() > 0){

                final ScaleDataBean bean1 = scaleDataList.get(0);
                ScaleDataBean bean2 = null;
                // Remembered so share and calendar can address the newest record when no explicit
                // id was given.
                mScaleDataId2 = bean1.getId();
                if (scaleDataList.size() > 1){
                    bean2 = scaleDataList.get(1);
                }

                // 与上一条相差 2kg 及以上，可能是其他人称重
                boolean isOtherPeople = bean2 != null && (NumUtil.getPreFloat(Math.abs(bean1.getWeight() - bean2.getWeight())) / 1000) >= 2;
                // Weights divided by 1000 are kilograms, so e.g. 65400 and 63200 differ by 2200,
                // giving 2.2 and flagging another person; rounding comes from NumUtil.getPreFloat
                // first.
                final int weightResult;

                // A zero body-fat reading is checked first, so a weight-only record gets this
                // dialog even if the weight jump would also flag another person.
                if (bean1.getBfr() == 0){
                    DialogUtil.showScaleOnlyWeightDialog(mActivity, new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            DBHelper.getScaleDataHelper().delete(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            requestUploadScaleData(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                        }

                        @Override
                        public void onDismiss() {
                            DBHelper.getScaleDataHelper().delete(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                            finish();
                        }
                    });
                } else if (isOtherPeople){
                    DialogUtil.showScaleOtherPeopleDialog(mActivity, new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            DBHelper.getScaleDataHelper().delete(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            requestUploadScaleData(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                        }

                        @Override
                        public void onDismiss() {
                            DBHelper.getScaleDataHelper().delete(bean1);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                            finish();
                        }
                    });
                } else {
                    // Normal measurement: the record is uploaded straight away and weight
                    // listeners are told to reload.
                    weightResult = bean1.getWeightResult();

                    requestUploadScaleData(bean1);
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                }


            }


        }

        // The dialogs above are asynchronous, so rendering continues with the new record still in
        // the list; an empty list finishes here and nothing below runs.
        if (scaleDataBeanList.size() == 0){
            finish();
            return;
        } else if (scaleDataBeanList.size() < 2) {
            // With no baseline the comparison block is hidden and the top spacer shrinks to 20dp.
            cons_report.setVisibility(View.GONE);
            view_top_padding.getLayoutParams().height = dp2px(20);

            final ScaleDataBean bean1 = scaleDataBeanList.get(0);
        } else {
            final ScaleDataBean bean1 = scaleDataBeanList.get(0);
            final ScaleDataBean bean2 = scaleDataBeanList.get(1);

            final int black = getResources().getColor(R.color.colorBlackFont);
            final int red = getResources().getColor(R.color.colorRedFont);

            // The date shown is the previous record's upload time, the point the changes are
            // measured from.
            Date date = new Date(bean2.getUploadTime());
            tv_date.setText(sdf.format(date));

            float weightPre = bean1.getWeight() / 1000f;
            float weightSuf = bean2.getWeight() / 1000f;

            // Newer minus older in kilograms, e.g. 65.4 - 63.2 = 2.2, shown as "+" plus the
            // formatted value in red.
            float weightDiff = weightPre - weightSuf;

            String weightStr = UnitUtil.getWeightStr(weightDiff, SP.getScaleDecimal());
            // A negative value keeps the minus sign from its formatted string, so the prefix is
            // empty; exactly zero gets a "-" prefix; only gains are red.
            tv_weight_val.setText((weightDiff >= 0 ? (weightDiff == 0 ? "-" : "+") : "") + weightStr);
            tv_weight_val.setTextColor(weightDiff > 0 ? red : black);

            float bfrDiff = NumUtil.getPreFloat(bean1.getBfr() - bean2.getBfr());
            // Zero body fat means no reading, so "--" is shown if either record lacks it, while
            // the colour still follows the computed difference.
            if (bean1.getBfr() == 0 || bean2.getBfr() == 0) {
                tv_bfr_val.setText("--");
            } else {
                tv_bfr_val.setText((bfrDiff >= 0 ? (bfrDiff == 0 ? "-" : "+") : "") + bfrDiff);
            }
            tv_bfr_val.setTextColor(bfrDiff > 0 ? red : black);

            float bmiDiff = NumUtil.getPreFloat(bean1.getBmi() - bean2.getBmi());
            // BMI uses the same sign and colour rule with no zero guard.
            tv_bmi_val.setText((bmiDiff >= 0 ? (bmiDiff == 0 ? "-" : "+") : "") + bmiDiff);
            tv_bmi_val.setTextColor(bmiDiff > 0 ? red : black);
        }

        // The sign-in line appears only outside bean mode and only if the account has some record
        // with body fat.
        ScaleDataBean hasBfrScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
        if (mScaleDataBean == null && hasBfrScaleDataBean != null){
            tv_sign_in_total.setVisibility(View.VISIBLE);
            // Day comparison uses the midnight stamp of each time, so any record from today counts
            // as signed in and the streak count is shown.
            if (DateUtil.getZeroStamp(hasBfrScaleDataBean.getUploadTime()) == DateUtil.getZeroStamp(System.currentTimeMillis())){
                int continuousSignIn = DBHelper.getScaleDataHelper().getContinuousSignIn(DBHelper.getUserHelper().getCurUser().getAccountId());
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), continuousSignIn));
            } else {
                // 距上次有体脂数据的天数
                int noSignIn = (int)((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(hasBfrScaleDataBean.getUploadTime())) / 86400000L);

                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), noSignIn));
            }
        } else {
            tv_sign_in_total.setVisibility(View.GONE);
        }

        // The calendar label shows the displayed record's upload time.
        Date date = new Date(scaleDataBeanList.get(0).getUploadTime());
        tv_calendar.setText(sdf.format(date));

        int height = 0, age = 0, sex = 0;
        if (scaleDataBeanList.size() > 0){
            ScaleDataBean bean = scaleDataBeanList.get(0);

            // Height, sex and age saved with the record are used when present, so older records
            // are judged against the body profile they were measured with; otherwise the current
            // profile is used, with age worked out from the birthday.
            if (bean.getUserHeight() != null){
                height = bean.getUserHeight();
                sex = bean.getUserSex();
                age = bean.getUserAge();
            } else {
                UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
                height = userDetailBean.getHeight();
                age = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
                sex = userDetailBean.getSex();
            }
        } else {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            height = userDetailBean.getHeight();
            age = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
            sex = userDetailBean.getSex();
        }


        // The adapter receives only the displayed record plus the body profile; the baseline
        // record is not passed on.
        mScaleReportAdapter = new ScaleReportAdapter(mContext, scaleDataBeanList.get(0), height, age, sex);

        rv_report.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_report.setAdapter(mScaleReportAdapter);

        // The weigh score is rounded to the nearest whole number, e.g. 82.5 shows as 83.
        tv_score.setText("" + Math.round(scaleDataBeanList.get(0).getWeighScore()));

        // Sharing is offered only outside bean mode, for a record with body fat that came from the
        // device.
        if (mScaleDataBean == null && scaleDataBeanList.get(0).getBfr() > 0 && scaleDataBeanList.get(0).getDataSource() == EnumConfig.DATA_SOURCE_DEVICE){
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新头像
     */
    private void refreshPerson() {
        // Intent values are used only when both nickname and avatar are non-null; an empty avatar
        // string falls back to the default image.
        if (mNick != null && mHeadPic != null){
            tv_nick.setText(TextUtil.deUnicode(mNick));

            if (!TextUtils.isEmpty(mHeadPic)) {
                // The signature ties Glide's cache entry to the stored last-refresh value, so a
                // changed value makes Glide load the avatar again instead of reusing the cached
                // image.
                Glide.with(mContext).load(mHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }
        } else {
            // Without intent values the stored profile is used; with no profile the views are left
            // untouched.
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            if (userDetailBean == null){
                return;
            }

            tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));

            String headPicUrl = userDetailBean.getHeadPicUrl();
            if (headPicUrl == null || headPicUrl.isEmpty()){
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                Glide.with(mContext).load(headPicUrl)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }
        }
    }

    /**
     * Posts the record to the server; on success the server id, create time and upload time are
     * passed to updateScaleDataIdByStamp so the local row matches the server copy.
     */
    private void requestUploadScaleData(final ScaleDataBean bean) {
        HttpScaleDataUtil httpScaleDataUtil = new HttpScaleDataUtil();
        httpScaleDataUtil.postAddScaleData(bean, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(final T data) {
                super.onSuccess(data);
                final HttpScaleDataBean httpScaleDataBean = (HttpScaleDataBean) data;

                DBHelper.getScaleDataHelper().updateScaleDataIdByStamp(httpScaleDataBean.getData().getId(), httpScaleDataBean.getData().getCreateTime(), httpScaleDataBean.getData().getUploadTime());

                MyLog.i("称重完成，上传一条体脂数据成功：" + httpScaleDataBean.getData().getId() + "，CreateTime：" + httpScaleDataBean.getData().getCreateTime() + "，UploadTime：" + httpScaleDataBean.getData().getUploadTime());

                // The scale-data score is posted at most once per day: only if no score from this
                // source is stored today for the account; on success it is stored and score
                // listeners are told to refresh.
                if (!DBHelper.getTotalScoreHelper().hasSourceTypeToday(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SCALE_DATA)){
                    HttpTotalScoreUtil httpTotalScoreUtil = new HttpTotalScoreUtil();
                    httpTotalScoreUtil.postAddTotalScore(EnumConfig.SCORE_SOURCE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_DAILY, EnumConfig.SCORE_SCALE_DATA, new HttpOnResponseListener(){
                        @Override
                        public <T> void onSuccess(final T data) {
                            super.onSuccess(data);
                            HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) data;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<Pair<String, Object>>()));
                        }
                    });
                }

                // A sign-in broadcast follows only for records with body fat that were not entered
                // by hand, carrying the server id as "sourceId".
                if (bean.getBfr() > 0 && bean.getDataSource() != EnumConfig.DATA_SOURCE_MANUAL ) {

                    String time = getIntent().getStringExtra("time");
                    // The "time" extra from the launching intent is forwarded when present so the
                    // receiver can tie the sign-in to it.
                    if (time != null) {
                        // The list is filled through an anonymous ArrayList subclass with an
                        // initializer block.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_WEIGHT, new ArrayList<Pair<String, Object>>(){
                            {
                                add(new Pair<>("time", time));
                                add(new Pair<>("sourceId", httpScaleDataBean.getData().getId()));
                            }
                        }));
                    } else {
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_WEIGHT, new ArrayList<Pair<String, Object>>(){
                            {
                                add(new Pair<>("sourceId", httpScaleDataBean.getData().getId()));
                            }
                        }));
                    }

                }
            }

            @Override
            public <T> void onFail(final T data) {
                super.onFail(data);
                // On failure only a log line is written; the local row keeps its earlier id and
                // times.
                MyLog.i("称重完成，上传一条体脂数据失败。暂且保存在本地");

            }
        });
    }

    /**
     * Plays a clip from the app assets, but returns at once when the voice setting is off.
     */
    private void startVoice(String voiceFile){
        if (!SP.isVoiceOn()){
            return;
        }

        try {
            AssetFileDescriptor fileDescriptor = getAssets().openFd(voiceFile);

            // Any clip still playing is stopped, then reset returns the player to its idle state,
            // which setDataSource requires.
            if (mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // prepare() is synchronous, so start() follows directly; a missing asset or player
            // error is caught and only logged.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e){
            MyLog.e(e.toString());
        }
    }
}
