/*
 * Shows the body-composition report for one scale record and, for a fresh weighing, decides
 * whether that record is kept and uploaded or deleted. refresh() builds a list of records from one
 * of three sources, in this order: a record serialized into the intent, a stored record id, or the
 * current user's latest records. The first item of the list is the current record and the optional
 * second item is the previous one, which is used for the difference panel. requestUploadScaleData
 * posts a record once per screen instance, then adds the daily score and sends sign-in broadcasts.
 * For an unbound Wi-Fi scale, onCreate can show a dialog whose confirm runs registerDevice and
 * then bindDevice, and bindDevice stores the device locally.
 */
package com.callatro.aifit.pro.ui.activity.scale;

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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.device.HttpBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpRegisterDeviceBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.device.DeviceInfoActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleEightShareResultActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleSingleShareResultActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleReportAdapter;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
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
 * Acts as the click listener for its own back, calendar, share and preview views. It also re-runs
 * refresh() when the base class hands it a REFRESH_WEIGHT_REPORT broadcast flag.
 */
public class ScaleReportActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_eight, cons_report;
    private HeadPicView head_pic;
    private ImageView iv_back, iv_share, iv_preview;
    private RecyclerView rv_report;
    /**
     * In the eight-electrode panel, the left_* labels are filled from the record's Right* segment
     * values and the right_* labels from its Left* values. The left_center pair shows the body
     * (trunk) values.
     */
    private TextView tv_nick, tv_eight_left_bottom_fat, tv_eight_left_bottom_rom, tv_eight_left_center_fat,
            tv_eight_left_center_rom, tv_eight_left_top_fat, tv_eight_left_top_rom, tv_eight_right_bottom_fat,
            tv_eight_right_bottom_rom, tv_eight_right_top_fat, tv_eight_right_top_rom, tv_score, tv_calendar,
            tv_sign_in_total, tv_date, tv_weight_val, tv_bfr_val, tv_bmi_val, tv_title;
    private View view_top_padding;
    /**
     * Created once in onCreate and reused by startVoice. onDestroy stops it and releases it, so it
     * must be non-null for the whole lifetime of the screen.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Set only when the "scaleDataBean" extra holds JSON. While it is non-null the screen is
     * view-only: the calendar link is disabled, share and preview stay hidden, the sign-in line is
     * hidden and nothing is uploaded.
     */
    private ScaleDataBean mScaleDataBean;
    /**
     * -1 means "no id". mScaleDataId comes from the intent or from the calendar result.
     * mScaleDataId2 is the current record found in the latest-data branch and is the fallback id
     * given to the calendar and share screens. mDeviceId is written by registerDevice and read by
     * bindDevice.
     */
    private long mScaleDataId = -1, mScaleDataId2 = -1, mDeviceId;
    private String mNick, mHeadPic;
    private ScaleReportAdapter mScaleReportAdapter;

    /**
     * The three Wi-Fi flags are read from the intent only when isWiFiScale is true.
     * mNeedConfigWiFi is set by the dialog choice and read later, when binding succeeds.
     */
    private boolean mIsWiFiScale, mWifiNotBind, mWifiIsOffline, mNeedConfigWiFi = false;
    private String mWiFiDeviceName, mWiFiDeviceMac, mWiFiDeviceFirmware;
    /**
     * cid is sent as the device type in both register and bind. cid, pid and vid together also
     * form the register prefix.
     */
    private int mWiFiCid, mWiFiPid, mWiFiVid;

    // 防止上传多次
    private boolean mIsDataUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_report);

        // All views are looked up before the listeners are set and before refresh() and
        // refreshPerson() at the end of onCreate write into them.
        iv_back = findViewById(R.id.iv_title_back);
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
        iv_preview = findViewById(R.id.iv_preview);

        cons_eight = findViewById(R.id.cons_eight);
        tv_eight_left_top_fat = findViewById(R.id.tv_eight_left_top_fat);
        tv_eight_left_top_rom = findViewById(R.id.tv_eight_left_top_rom);
        tv_eight_left_center_fat = findViewById(R.id.tv_eight_left_center_fat);
        tv_eight_left_center_rom = findViewById(R.id.tv_eight_left_center_rom);
        tv_eight_left_bottom_fat = findViewById(R.id.tv_eight_left_bottom_fat);
        tv_eight_left_bottom_rom = findViewById(R.id.tv_eight_left_bottom_rom);
        tv_eight_right_top_fat = findViewById(R.id.tv_eight_right_top_fat);
        tv_eight_right_top_rom = findViewById(R.id.tv_eight_right_top_rom);
        tv_eight_right_bottom_fat = findViewById(R.id.tv_eight_right_bottom_fat);
        tv_eight_right_bottom_rom = findViewById(R.id.tv_eight_right_bottom_rom);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_calendar.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_preview.setOnClickListener(this);

        mMediaPlayer = new MediaPlayer();

        // The -1 default sends refresh() on to the passed bean or, if there is none, to the
        // latest-data branch.
        mScaleDataId = getIntent().getLongExtra("scaleDataId", -1);
        // The JSON is parsed only when the extra is present; otherwise mScaleDataBean stays null
        // and the screen works in normal mode.
        if (getIntent().getStringExtra("scaleDataBean") != null) {
            mScaleDataBean = new Gson().fromJson(getIntent().getStringExtra("scaleDataBean"), ScaleDataBean.class);
        }
        mNick = getIntent().getStringExtra("nick");
        mHeadPic = getIntent().getStringExtra("headPic");

        mIsWiFiScale = getIntent().getBooleanExtra("isWiFiScale", false);
        if (mIsWiFiScale) {
            mWifiNotBind = getIntent().getBooleanExtra("wifiNotBind", false);
            mWifiIsOffline = getIntent().getBooleanExtra("wifiIsOffline", false);
            mWiFiCid = getIntent().getIntExtra("wifiDeviceCid", -1);
            mWiFiVid = getIntent().getIntExtra("wifiDeviceVid", -1);
            mWiFiPid = getIntent().getIntExtra("wifiDevicePid", -1);
            mWiFiDeviceName = getIntent().getStringExtra("wifiDeviceName");
            mWiFiDeviceMac = getIntent().getStringExtra("wifiDeviceMac");
            mWiFiDeviceFirmware = getIntent().getStringExtra("wifiDeviceFirmware");
            // The prompt appears only for a Wi-Fi scale reported as not bound. An offline scale
            // gets a "configure" prompt and an online one a "bind" prompt. Both confirm paths run
            // registerDevice, and they differ only in whether the device info screen opens after
            // binding.
            if (mWifiNotBind) {
                if (mWifiIsOffline) {
                    DialogUtil.showBlackTipsDialog(mActivity, getString(R.string.warm_tips)
                            , getString(R.string.wifi_pls_config)
                            , getString(R.string.config_now)
                            , getString(R.string.next_time_remind), new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // Set before the asynchronous chain starts, because bindDevice reads
                            // it only when the bind response arrives.
                            mNeedConfigWiFi = true;
                            registerDevice();
                        }
                    });
                } else {
                    DialogUtil.showBlackTipsDialog(mActivity, getString(R.string.warm_tips)
                            , getString(R.string.wifi_pls_bind)
                            , getString(R.string.confirm_bind)
                            , getString(R.string.next_time_remind), new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            mNeedConfigWiFi = false;
                            registerDevice();
                        }
                    });
                }
            }
        }

        // refresh() may call finish() when no record is found, but refreshPerson() still runs
        // afterwards on the finishing activity.
        refresh();
        refreshPerson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_calendar: {
                // Scans the application's list of open activities for a calendar screen so that a
                // second one is not stacked on top of it.
                boolean hasCalendarPage = false;
                for (Activity activity : BaseApplication.getActivityList()) {
                    if (activity instanceof ScaleCalendarActivity) {
                        hasCalendarPage = true;
                        break;
                    }
                }
                // When a calendar screen is already open, this screen returns result code 1 with
                // the current id under "id" and closes instead of opening another calendar.
                if (hasCalendarPage) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mScaleDataId);
                    setResult(1, intent);
                    finish();
                } else {
                    // The explicit id takes priority; otherwise the id of the latest record shown
                    // is used. If neither was set, -1 is sent.
                    Intent intent = new Intent(mContext, ScaleCalendarActivity.class);
                    if (mScaleDataId != -1) {
                        intent.putExtra("id", mScaleDataId);
                    } else {
                        intent.putExtra("id", mScaleDataId2);
                    }
                    startActivityForResult(intent, CodeConfig.REQUEST_SCALE_SELECT_DATA);
                }
            }
            break;
            case R.id.iv_share: {
                // The single-result share screen gets the same id choice as the calendar: the
                // explicit id first, then mScaleDataId2.
                Intent intent = new Intent(mContext, ScaleSingleShareResultActivity.class);
                if (mScaleDataId != -1) {
                    intent.putExtra("id", mScaleDataId);
                } else {
                    intent.putExtra("id", mScaleDataId2);
                }
                startActivity(intent);
            }
            break;
            case R.id.iv_preview: {
                // The eight-electrode share screen also gets the explicit id, or the latest shown
                // id when no explicit id exists.
                Intent intent = new Intent(mContext, ScaleEightShareResultActivity.class);
                if (mScaleDataId != -1) {
                    intent.putExtra("id", mScaleDataId);
                } else {
                    intent.putExtra("id", mScaleDataId2);
                }
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // stop() is called only while playing. release() always runs, so the player must not be
        // used after this point.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a non-null intent replaces the id. A missing "scaleDataId" extra
        // yields -1, which makes refresh() fall into the latest-data branch and its dialogs.
        if (requestCode == CodeConfig.REQUEST_SCALE_SELECT_DATA && resultCode == 1 && data != null) {
            mScaleDataId = data.getLongExtra("scaleDataId", -1);
            refresh();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int flag) {
        switch (flag) {
            // Any other broadcast flag is ignored here.
            case BroadcastConfig.REFRESH_WEIGHT_REPORT:
                refresh();
                break;
        }
    }

    /**
     * 界面刷新
     */
    private void refresh() {
        // Without a logged-in user nothing is drawn and the screen stays open. The later steps all
        // read the current user's account id, so they cannot run.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }

        // Locale.US keeps the digits of both date labels independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        List<ScaleDataBean> scaleDataBeanList = null;
        // Only the third, latest-data branch runs the dialogs and the upload; the first two
        // branches only display.
        if (mScaleDataBean != null) {
            tv_title.setText(getResources().getString(R.string.data_report));
            // 传过来就是展示
            scaleDataBeanList = new ArrayList<>();
            scaleDataBeanList.add(mScaleDataBean);
            // setCompoundDrawables draws with the bounds already set on the drawable, hence
            // setBounds first. The calendar link is removed so a passed-in record cannot open the
            // calendar.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.weight_data_ic);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_calendar.setCompoundDrawables(drawable, null, null, null);
            tv_calendar.setOnClickListener(null);
        } else if (mScaleDataId != -1) {
            tv_title.setText(getResources().getString(R.string.data_report));
            // 按id展示一条
            ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
            scaleDataBeanList = new ArrayList<>();
            if (scaleDataBean != null) {
                scaleDataBeanList.add(scaleDataBean);
            }
        } else {
            tv_title.setText(getResources().getString(R.string.measurement_report));
            // A "weightingId" of -1 means a normal weighing and loads the latest list. Any other
            // value loads the records up to that record's upload time.
            long weightingId = getIntent().getLongExtra("weightingId", -1);
            if (weightingId == -1) {
                // 正常称重，拿最近的数据
                scaleDataBeanList = DBHelper.getScaleDataHelper().getLastScaleDataList(DBHelper.getUserHelper().getCurUser().getAccountId());
            } else {
                // 按指定称重记录的时间取数据
                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(weightingId);
                if (scaleDataBean != null) {
                    // Any exception while querying by upload time falls back to the same query
                    // keyed by the record's create time. If the id matches no record, the list
                    // stays null and the screen closes.
                    try {
                        long uploadTime = scaleDataBean.getUploadTime();
                        scaleDataBeanList = DBHelper.getScaleDataHelper().getLastScaleDataListByUploadTime(DBHelper.getUserHelper().getCurUser().getAccountId(), uploadTime);
                    } catch (Exception e) {
                        if (scaleDataBean != null) {
                            long createTime = scaleDataBean.getCreateTime();
                            scaleDataBeanList = DBHelper.getScaleDataHelper().getLastScaleDataListByCreateTime(DBHelper.getUserHelper().getCurUser().getAccountId(), createTime);
                        }
                    }
                }
            }

            // Item 0 is the new weighing and item 1, if present, is the one before it. Their
            // weight gap decides whether another person may have stepped on the scale.
            if (scaleDataBeanList != null && scaleDataBeanList.size() > 0) {
                ScaleDataBean curData = scaleDataBeanList.get(0);
                ScaleDataBean lastData = null;
                mScaleDataId2 = curData.getId();
                if (scaleDataBeanList.size() > 1) {
                    lastData = scaleDataBeanList.get(1);
                }
                boolean needReMeasure = false;
                if (lastData != null) {
                    // The absolute gap goes through NumUtil.getPreFloat and is then divided by
                    // 1000, the same factor the panel below uses on stored weights. A result of
                    // 2.3 meets the limit of 2; 1.9 does not.
                    float errWeight = Math.abs(curData.getWeight() - lastData.getWeight());
                    float errPreWeight = NumUtil.getPreFloat(errWeight) / 1000;
                    if (errPreWeight >= 2f) {
                        needReMeasure = true;
                    }
                }

                // 只测了体重，没有体脂
                if (curData.getBfr() == 0f) {
                    // The zero-body-fat check wins over the weight-gap check. If any dialog is
                    // already showing, as on a refresh triggered by a broadcast, this run neither
                    // uploads nor deletes the record.
                    if (!DialogUtil.isDialogShow()) {
                        final ScaleDataBean finalCurData = curData;
                        // Confirm deletes the local record, tells weight lists to reload, sets
                        // result 1 and closes. Cancel keeps the record and uploads it. Dismiss
                        // deletes the record and closes without a result.
                        DialogUtil.showScaleOnlyWeightDialog(mActivity, new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                DBHelper.getScaleDataHelper().delete(finalCurData);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                                setResult(1);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                requestUploadScaleData(finalCurData);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                            }

                            @Override
                            public void onDismiss() {
                                DBHelper.getScaleDataHelper().delete(finalCurData);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                                finish();
                            }
                        });
                    }
                } else if (needReMeasure) {
                    if (!DialogUtil.isDialogShow()) {
                        final ScaleDataBean finalScaleDataBean = curData;
                        // Same three outcomes as the body-fat dialog, except that confirm closes
                        // without setting a result.
                        DialogUtil.showScaleOtherPeopleDialog(mActivity, new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                DBHelper.getScaleDataHelper().delete(finalScaleDataBean);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                requestUploadScaleData(finalScaleDataBean);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                            }

                            @Override
                            public void onDismiss() {
                                DBHelper.getScaleDataHelper().delete(finalScaleDataBean);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                                finish();
                            }
                        });
                    }
                } else {
                    switch (curData.getWeightResult()) {
                    }
                    // 正常称的，上传
                    requestUploadScaleData(curData);
                    // This broadcast is sent even when the once-only flag skipped the upload, so
                    // listening screens still reload from the local database.
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                }
            }
        }

        // An empty or null list closes the screen. The return is needed because every step below
        // reads item 0.
        if (scaleDataBeanList == null || scaleDataBeanList.size() == 0) {
            finish();
            return;
        } else if (scaleDataBeanList.size() < 2) {
            cons_report.setVisibility(View.GONE);
            view_top_padding.getLayoutParams().height = dp2px(20);
        } else {
            ScaleDataBean cur = scaleDataBeanList.get(0);
            ScaleDataBean last = scaleDataBeanList.get(1);

            int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);
            int redColor = ContextCompat.getColor(mContext, R.color.colorRedFont);
            // The date shown beside the differences is the previous record's upload time.
            Date lastDate = new Date(last.getUploadTime());
            tv_date.setText(sdf.format(lastDate));
            // Each weight is divided by 1000 before subtracting and is formatted with the user's
            // scale-decimal setting. The text turns red only when weight went up.
            float weight = cur.getWeight() / 1000f - last.getWeight() / 1000f;
            String temp = UnitUtil.getWeightStr(weight, SP.getScaleDecimal());
            tv_weight_val.setText((weight >= 0 ? (weight == 0 ? "-" : "+") : "") + temp);
            tv_weight_val.setTextColor(weight > 0 ? redColor : color);
            float bfr = NumUtil.getPreFloat(cur.getBfr() - last.getBfr());
            // If either record has zero body fat, "--" is shown, but the text colour still follows
            // the computed difference.
            if (cur.getBfr() == 0 || last.getBfr() == 0) {
                tv_bfr_val.setText("--");
            } else {
                // Example: 22.5 now and 21.3 before gives "+1.2" in red; the reverse gives "-1.2"
                // from Java's own float text; equal values give "-0.0", because "-" is prefixed to
                // "0.0".
                tv_bfr_val.setText((bfr >= 0 ? (bfr == 0 ? "-" : "+") : "") + bfr);
            }
            tv_bfr_val.setTextColor(bfr > 0 ? redColor : color);


            // BMI has no zero guard, unlike body fat, so a missing BMI still produces a signed
            // number.
            float bmi = NumUtil.getPreFloat(cur.getBmi() - last.getBmi());
            tv_bmi_val.setText((bmi >= 0 ? (bmi == 0 ? "-" : "+") : "") + bmi);
            tv_bmi_val.setTextColor(bmi > 0 ? redColor : color);
        }

        // 签到提示
        ScaleDataBean lastNaturalScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
        // Shown only in normal mode and only when the user has some record with body fat. A record
        // from today shows the continuous sign-in count; otherwise it shows the number of whole
        // days since that record's midnight, e.g. 172800000 / 86400000 = 2.
        if (mScaleDataBean == null && lastNaturalScaleDataBean != null) {
            tv_sign_in_total.setVisibility(View.VISIBLE);
            long lastUploadStamp = DateUtil.getZeroStamp(lastNaturalScaleDataBean.getUploadTime());
            long currentStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
            if (lastUploadStamp == currentStamp) {
                int continuousSignInDayNum = DBHelper.getScaleDataHelper().getContinuousSignIn(DBHelper.getUserHelper().getCurUser().getAccountId());
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_sign_in_d), continuousSignInDayNum));
            } else {
                int continuousNoSignInDayNum = (int) ((currentStamp - DateUtil.getZeroStamp(lastNaturalScaleDataBean.getUploadTime())) / 86400000L);
                tv_sign_in_total.setText(String.format(mContext.getResources().getString(R.string.continuous_no_sign_in_d), continuousNoSignInDayNum));
            }
        } else {
            tv_sign_in_total.setVisibility(View.GONE);
        }


        // The calendar label always shows item 0's upload time, including in view-only mode, where
        // it sits next to the data icon.
        Date curDate = new Date(scaleDataBeanList.get(0).getUploadTime());
        tv_calendar.setText(sdf.format(curDate));

        int curHeight;
        int curAge;
        int curSex;
        // 取第一条的身高
        if (scaleDataBeanList.size() <= 0 || scaleDataBeanList.get(0).getUserHeight() == null || scaleDataBeanList.get(0).getUserHeight() <= 0) {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            curHeight = userDetailBean.getHeight();
            curAge = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
            curSex = userDetailBean.getSex();
        } else {
            curHeight = scaleDataBeanList.get(0).getUserHeight();
            curAge = scaleDataBeanList.get(0).getUserAge();
            curSex = scaleDataBeanList.get(0).getUserSex();
        }

        //设置tab数据
        mScaleReportAdapter = new ScaleReportAdapter(mContext, scaleDataBeanList.get(0), curHeight, curAge, curSex);
        rv_report.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_report.setAdapter(mScaleReportAdapter);

        // 设置总分
        tv_score.setText("" + Math.round(scaleDataBeanList.get(0).getWeighScore()));

        // 分享按钮
        if (mScaleDataBean != null || scaleDataBeanList.get(0).getBfr() <= 0 || scaleDataBeanList.get(0).getDataSource() == EnumConfig.DATA_SOURCE_MANUAL) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }

        // 八电极
        if (scaleDataBeanList.get(0).getDataSource() == EnumConfig.DATA_SOURCE_EIGHT) {
            cons_eight.setVisibility(View.VISIBLE);
            String fatStr = getString(R.string.scale_fat);
            String romStr = getString(R.string.scale_muscle_mass);
            ScaleDataBean scaleDataBean = scaleDataBeanList.get(0);
            if (scaleDataBean.getBfr() <= 0 || scaleDataBean.getAdc() <= 0) {
                iv_preview.setVisibility(View.GONE);
                tv_eight_left_top_fat.setText(fatStr + " --");
                tv_eight_left_top_rom.setText(romStr + " --");
                tv_eight_left_center_fat.setText(fatStr + " --");
                tv_eight_left_center_rom.setText(romStr + " --");
                tv_eight_left_bottom_fat.setText(fatStr + " --");
                tv_eight_left_bottom_rom.setText(romStr + " --");
                tv_eight_right_top_fat.setText(fatStr + " --");
                tv_eight_right_top_rom.setText(romStr + " --");
                tv_eight_right_bottom_fat.setText(fatStr + " --");
                tv_eight_right_bottom_rom.setText(romStr + " --");
            } else {
                if (mScaleDataBean == null) {
                    iv_preview.setVisibility(View.VISIBLE);
                }

                // One decimal is fixed here, regardless of the scale-decimal setting used for the
                // weight difference above. Every segment value is divided by 1000 before
                // formatting.
                int dataDecimal = 1;

                tv_eight_left_top_fat.setText(fatStr + UnitUtil.getWeightUnitStr(scaleDataBean.getFatMassRightTop() / 1000f, dataDecimal));
                tv_eight_left_top_rom.setText(romStr + UnitUtil.getWeightUnitStr(scaleDataBean.getMuscleMassRightTop() / 1000f, dataDecimal));
                tv_eight_left_center_fat.setText(fatStr + UnitUtil.getWeightUnitStr(scaleDataBean.getFatMassBody() / 1000f, dataDecimal));
                tv_eight_left_center_rom.setText(romStr + UnitUtil.getWeightUnitStr(scaleDataBean.getMuscleMassBody() / 1000f, dataDecimal));
                tv_eight_left_bottom_fat.setText(fatStr + UnitUtil.getWeightUnitStr(scaleDataBean.getFatMassRightBottom() / 1000f, dataDecimal));
                tv_eight_left_bottom_rom.setText(romStr + UnitUtil.getWeightUnitStr(scaleDataBean.getMuscleMassRightBottom() / 1000f, dataDecimal));

                tv_eight_right_top_fat.setText(fatStr + UnitUtil.getWeightUnitStr(scaleDataBean.getFatMassLeftTop() / 1000f, dataDecimal));
                tv_eight_right_top_rom.setText(romStr + UnitUtil.getWeightUnitStr(scaleDataBean.getMuscleMassLeftTop() / 1000f, dataDecimal));
                tv_eight_right_bottom_fat.setText(fatStr + UnitUtil.getWeightUnitStr(scaleDataBean.getFatMassLeftBottom() / 1000f, dataDecimal));
                tv_eight_right_bottom_rom.setText(romStr + UnitUtil.getWeightUnitStr(scaleDataBean.getMuscleMassLeftBottom() / 1000f, dataDecimal));
            }
        } else {
            // For any other source, both the panel and the preview button are hidden.
            cons_eight.setVisibility(View.GONE);
            iv_preview.setVisibility(View.GONE);
        }
    }

    /**
     * The nick and avatar come from the intent only when both extras are non-null; otherwise they
     * come from the stored profile, and nothing changes if there is no profile. The Glide
     * signature is the stored last-refresh value, so changing that value makes Glide load the
     * image again instead of reusing its cached copy. An empty URL shows the default avatar.
     */
    private void refreshPerson() {
        if (mNick != null && mHeadPic != null) {
            tv_nick.setText(TextUtil.deUnicode(mNick));
            if (!TextUtils.isEmpty(mHeadPic)) {
                Glide.with(mContext).load(mHeadPic)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }
        } else {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            if (userDetailBean != null) {
                tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));
                String url = userDetailBean.getHeadPicUrl();
                if (url != null && !url.isEmpty()) {
                    Glide.with(mContext).load(url)
                            .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    head_pic.setHeadPic(resource);
                                    head_pic.refresh();
                                }
                            });
                } else {
                    head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                    head_pic.refresh();
                }
            }
        }
    }

    /**
     * 请求上传一条体脂数据
     *
     * @param scaleDataBean 体脂数据
     */
    private void requestUploadScaleData(final ScaleDataBean scaleDataBean) {
        // The flag is set before the request and is never cleared, so each screen instance uploads
        // at most one record, even if refresh() runs again or the request fails. A failed upload
        // only logs, and the record stays local.
        if (mIsDataUploaded) {
            return;
        }
        mIsDataUploaded = true;
        new HttpScaleDataUtil().postAddScaleData(scaleDataBean, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpScaleDataBean httpScaleDataBean = (HttpScaleDataBean) t;
                // Writes the server id into the local record, passing the create and upload stamps
                // returned by the server.
                DBHelper.getScaleDataHelper().updateScaleDataIdByStamp(httpScaleDataBean.getData().getId(), httpScaleDataBean.getData().getCreateTime(), httpScaleDataBean.getData().getUploadTime());
                MyLog.i("称重完成，上传一条体脂数据成功：" + httpScaleDataBean.getData().getId() + "，CreateTime：" + httpScaleDataBean.getData().getCreateTime() + "，UploadTime：" + httpScaleDataBean.getData().getUploadTime());

                // 今天还没有该来源的积分时加积分
                if (!DBHelper.getTotalScoreHelper().hasSourceTypeToday(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SCALE_DATA)) {
                    // The daily score is requested only when the local score table has no
                    // scale-data entry for today. A success stores the score and tells score views
                    // to reload.
                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_DAILY, EnumConfig.SCORE_SCALE_DATA, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) t;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                        }
                    });
                }

                // 有体脂数据且数据来源不是1
                if (scaleDataBean.getBfr() > 0 && scaleDataBean.getDataSource() != EnumConfig.DATA_SOURCE_MANUAL) {
                    // The sign-in broadcast always carries the server id as a long "sourceId". It
                    // also carries "time" when the opening intent supplied one.
                    String time = getIntent().getStringExtra("time");
                    if (time != null) {
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_WEIGHT, new ArrayList<Pair<String, Object>>() {
                            {
                                add(new Pair<>("time", time));
                                add(new Pair<>("sourceId", (long) httpScaleDataBean.getData().getId()));
                            }
                        }));
                    } else {
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.SIGN_IN_WEIGHT, new ArrayList<Pair<String, Object>>() {
                            {
                                add(new Pair<>("sourceId", (long) httpScaleDataBean.getData().getId()));
                            }
                        }));
                    }
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                MyLog.i("称重完成，上传一条体脂数据失败。暂且保存在本地");
            }
        });
    }

    /**
     * 播放指定音频
     *
     * @param path 音频名称
     */
    private void startVoice(String path) {
        // Returns without sound when voice is turned off in settings. Otherwise the player is
        // stopped if playing, reset, pointed at the asset, prepared synchronously and started. Any
        // exception, such as a missing asset, is only logged.
        if (!SP.isVoiceOn()) {
            return;
        }
        AssetFileDescriptor afd;
        try {
            afd = getAssets().openFd(path);
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            MyLog.e(e.toString());
        }
    }

    /**
     * With a firmware string of at least four characters, the prefix is its first four characters
     * followed by "_" and cid_pid_vid; e.g. "V1.2.3" with 5, 7, 9 gives "V1.2_5_7_9". Shorter or
     * null firmware uses the localized "unknown" text. The loading dialog opened here is closed on
     * failure or, after success, by bindDevice.
     */
    private void registerDevice() {
        String prefix = "";

        if (mWiFiDeviceFirmware != null && mWiFiDeviceFirmware.length() >= 4) {
            prefix = mWiFiDeviceFirmware.substring(0, 4) + "_";
            prefix = prefix + mWiFiCid + '_' + mWiFiPid + '_' + mWiFiVid;
        } else {
            prefix = getString(R.string.unknown);
        }

        DialogUtil.showLoadingDialog(mActivity);

        new HttpDeviceUtil().postRegisterDevice(mWiFiDeviceName, mWiFiDeviceMac, mWiFiCid, prefix, mWiFiDeviceFirmware, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpRegisterDeviceBean httpRegisterDeviceBean = (HttpRegisterDeviceBean) t;
                // The server's device id must be stored before bindDevice runs, because the bind
                // request sends it.
                mDeviceId = httpRegisterDeviceBean.getData().getId();
                bindDevice();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }


    /**
     * Must run after registerDevice has set mDeviceId. On success it saves a local device with the
     * bind id and the MAC from the response, and the name, firmware and cid type from the intent.
     * It then tells device lists to reload and, if the "configure" prompt was chosen, opens the
     * device info screen using the MAC from the intent.
     */
    private void bindDevice() {
        MyLog.i("设备：请求绑定");

        new HttpDeviceUtil().postBindDevice(DBHelper.getUserHelper().getCurUser().getAccountId(), mDeviceId, mWiFiCid, mWiFiDeviceMac, mWiFiDeviceName, mWiFiDeviceFirmware, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                MyLog.i("设备：绑定成功");
                HttpBindDeviceBean httpBindDeviceBean = (HttpBindDeviceBean) t;
                DialogUtil.dismissAllDialog();
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDeviceId(mDeviceId);
                deviceBean.setBindId(httpBindDeviceBean.getData().getId());
                deviceBean.setAccountId(DBHelper.getUserHelper().getCurUser().getAccountId());
                deviceBean.setDeviceName(mWiFiDeviceName);
                deviceBean.setDeviceMac(httpBindDeviceBean.getData().getDeviceMac());
                deviceBean.setDeviceType(mWiFiCid);
                deviceBean.setDeviceFirmware(mWiFiDeviceFirmware);
                DBHelper.getDeviceHelper().addDevice(deviceBean);
                MyLog.e("设备：绑定设备成功：deviceId：" + httpBindDeviceBean.getData().getDeviceId() + "，bindId：" + httpBindDeviceBean.getData().getId());
                MyToast.s(getResources().getString(R.string.add_device_success));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));

                // The bind-device score is checked across all time rather than per day, so it is
                // requested at most once per account as long as the local score table holds it.
                if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_BIND_DEVICE)) {
                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_BIND_DEVICE, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BIND_DEVICE, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) t;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                        }
                    });
                }

                if (mNeedConfigWiFi) {
                    Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                    intent.putExtra("mac", mWiFiDeviceMac);
                    startActivity(intent);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }

}
