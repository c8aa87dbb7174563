/*
 * Shows the result of the body-status questionnaire held in MeBodyStatusUtil's shared bean,
 * together with the user's profile from the local database, and lets the user submit it, retake it
 * or share a screenshot of it. onCreate reads that bean once, turns its comma-separated index
 * strings into display lists through EnumUtil lookups, and binds them to four RecyclerViews. The
 * done button either restarts the questionnaire, clearing the shared bean first, or fetches the
 * stored status from the server and then adds or updates it, returning result 1 and finishing on
 * success. Sharing briefly reveals the QR-code panel, captures the scroll view as a bitmap, writes
 * it to a cache file and passes that path to the share module.
 */
package com.callatro.aifit.pro.ui.activity.me.body_status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.bean.user.HttpBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter1;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter2;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusReportAdapter3;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MyScrollView;
import com.king.zxing.util.CodeUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 体态评估结果页
 */
public class MeBodyStatusActivityReport extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_share;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_detail;
    private TextView tv_result_date;
    private TextView tv_slim_way;
    private RecyclerView rv_fat_reason;
    private RecyclerView rv_body_situation;
    private RecyclerView rv_sport_situation;
    private RecyclerView rv_health_situation;
    private TextView tv_done;
    /**
     * Captured whole as the share image, so wechatShare scrolls it to the top before capturing.
     */
    private MyScrollView scroll_view;
    /**
     * Hidden during the share capture so the image ends at the report content, then shown again.
     */
    private View view_bottom_padding;
    /**
     * Panel holding the QR code; hidden as soon as the code is drawn and made visible only while
     * the share screenshot is taken.
     */
    private ConstraintLayout cons_about;
    private ImageView iv_qrcode;

    /**
     * Questionnaire answers shared through MeBodyStatusUtil; its fields hold index strings into
     * EnumUtil lists, and the same object is the payload sent when the result is added or updated.
     */
    private MeBodyStatusBean mBean;
    private List<String> mFatReasonList;
    private List<String> mBodySituationTitleList;
    /**
     * Title and text lists are parallel: entry i of each comes from the same answer index, and the
     * adapter receives both.
     */
    private List<String> mBodySituationTextList;
    private List<String> mSportSituationTitleList;
    private List<String> mSportSituationTextList;
    /**
     * Titles are the whole EnumUtil list, while texts are built one per answer, so the two lists
     * line up only when the answers cover every title.
     */
    private List<String> mHealthSituationTitleList;
    private List<String> mHealthSituationTextList;
    private MeBodyStatusReportAdapter1 mFatReasonAdapter;
    private MeBodyStatusReportAdapter2 mBodySituationAdapter;
    private MeBodyStatusReportAdapter2 mSportSituationAdapter;
    private MeBodyStatusReportAdapter3 mHealthSituationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_body_status_report);

        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_detail = findViewById(R.id.tv_detail);
        tv_result_date = findViewById(R.id.tv_result_date);
        tv_slim_way = findViewById(R.id.tv_slim_way);
        rv_fat_reason = findViewById(R.id.rv_fat_reason);
        rv_body_situation = findViewById(R.id.rv_body_situation);
        rv_sport_situation = findViewById(R.id.rv_sport_situation);
        rv_health_situation = findViewById(R.id.rv_health_situation);
        tv_done = findViewById(R.id.tv_done);
        scroll_view = findViewById(R.id.scroll_view);
        cons_about = findViewById(R.id.cons_about);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        view_bottom_padding = findViewById(R.id.view_bottom_padding);

        // Pushes the back button below the status bar by using the status bar height as its top
        // margin; the cast requires the button's parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        iv_share.setColorFilter(getResources().getColor(R.color.colorBlack));

        // Read once here; every list below is derived from this bean, so it must already be filled
        // when the activity starts.
        mBean = MeBodyStatusUtil.getBean();

        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        String nick = userDetailBean.getNick();
        tv_nick.setText(TextUtil.deUnicode(nick));
        String headPicUrl = userDetailBean.getHeadPicUrl();
        if (headPicUrl != null && !headPicUrl.isEmpty()) {
            // The Glide signature keys the cached avatar on SP's last head-picture refresh value,
            // so a new value forces a reload instead of reusing the cached image.
            Glide.with(mContext).load(headPicUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        } else {
            // Users without an avatar URL get the bundled default avatar, and refresh is called on
            // both paths so the view redraws.
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        }

        int ageByBirth = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
        int sex = userDetailBean.getSex();
        int height = userDetailBean.getHeight();
        SP.getLocation();
        String ageStr = String.format(getResources().getString(R.string.d_age), ageByBirth);
        // For example, age 28 and height 170 give the formatted age string, two spaces, a bar, two
        // spaces, then 170 followed by the centimetre unit text, which is always used here.
        String ageHeightStr = ageStr + "  |  " + height + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM);
        tv_detail.setText(ageHeightStr);
        // Only the female and male constants get an icon; any other sex value leaves the line
        // without a drawable.
        switch (sex) {
            case UserConfig.GENDER_FEMALE:
                Drawable drawable = getResources().getDrawable(R.drawable.student_gender_frmale_ic);
                // setCompoundDrawables draws using the drawable's bounds, so bounds are set to the
                // intrinsic size first, or the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_detail.setCompoundDrawables(drawable, null, null, null);
                break;
            case UserConfig.GENDER_MALE:
                drawable = getResources().getDrawable(R.drawable.student_gender_male_ic);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_detail.setCompoundDrawables(drawable, null, null, null);
                break;
        }

        // Locale.US keeps the date digits and separators the same whatever the device language;
        // the date is the day the report is viewed, not a stored one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        tv_result_date.setText(sdf.format(new Date()));
        // The fitness method is an index into the EnumUtil list; an index outside it throws.
        tv_slim_way.setText(EnumUtil.getBodyStatus5List().get(mBean.getFitnessMethod()));

        // Each comma-separated entry of the frequency answer is parsed as an index into the reason
        // list. For example "0,3" yields two items, and if item 3 equals the "other" label it
        // becomes that label plus the user's free text in full-width parentheses.
        mFatReasonList = new ArrayList() {
            {
                String[] split = mBean.getHappenFrequentlys().split(",");
                for (String item : split) {
                    String str = EnumUtil.getBodyStatus1List().get(Integer.parseInt(item));
                    if (str.equals(EnumUtil.getBodyStatusOther())) {
                        str = EnumUtil.getBodyStatusOther() + "（" + mBean.getHappenFrequentlyOtherData() + "）";
                    }
                    add(str);
                }
            }
        };

        mFatReasonAdapter = new MeBodyStatusReportAdapter1(mContext, mFatReasonList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // Two-column grid where a reason whose text is too wide for one column spans both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 字符宽度
                Paint paint1 = new Paint();
                TextView textView = new TextView(mContext);
                textView.setTextSize(13);

                paint1.set(textView.getPaint());
                // Text is measured with the paint of a fresh 13sp TextView, matching the item text
                // size, so the width check uses real rendered pixels.
                float textLen = paint1.measureText(mFatReasonList.get(position));
                // 是否为宽文本
                float widthChar = (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f;
                if (textLen > widthChar) {
                    return 2;
                }

                return 1;
            }
        });
        rv_fat_reason.setLayoutManager(gridLayoutManager);
        rv_fat_reason.setAdapter(mFatReasonAdapter);

        // Titles come from the current-situation index list, with the "other" entry expanded with
        // the user's free text, as for the reasons above.
        mBodySituationTitleList = new ArrayList() {
            {
                String[] split = mBean.getCurrentSituations().split(",");
                for (String item : split) {
                    String str = EnumUtil.getBodyStatus2TitleList().get(Integer.parseInt(item));
                    if (str.equals(EnumUtil.getBodyStatusOther())) {
                        str = EnumUtil.getBodyStatusOther() + "（" + mBean.getCurrentSituationOtherData() + "）";
                    }
                    add(str);
                }
            }
        };
        // Splits the same answer string again so each text sits at the same position as its title;
        // the texts are never expanded with free text.
        mBodySituationTextList = new ArrayList() {
            {
                String[] split = mBean.getCurrentSituations().split(",");
                for (String item : split) {
                    add(EnumUtil.getBodyStatus2TextList().get(Integer.parseInt(item)));
                }
            }
        };

        mBodySituationAdapter = new MeBodyStatusReportAdapter2(mContext, mBodySituationTitleList, mBodySituationTextList);
        rv_body_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_body_situation.setAdapter(mBodySituationAdapter);

        // Sport status is a single index, so both sport lists hold exactly one entry.
        mSportSituationTitleList = new ArrayList() {
            {
                add(EnumUtil.getBodyStatus3TitleList().get(mBean.getSportStatus()));
            }
        };
        mSportSituationTextList = new ArrayList() {
            {
                add(EnumUtil.getBodyStatus3TextList().get(mBean.getSportStatus()));
            }
        };

        mSportSituationAdapter = new MeBodyStatusReportAdapter2(mContext, mSportSituationTitleList, mSportSituationTextList);
        rv_sport_situation.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_sport_situation.setAdapter(mSportSituationAdapter);

        mHealthSituationTitleList = new ArrayList() {
            {
                addAll(EnumUtil.getBodyStatus4TitleList());
            }
        };
        mHealthSituationTextList = new ArrayList() {
            {
                // The health answer is a comma-separated list of indices; an optional parallel
                // list carries the user's text for the entries answered 0.
                String[] split = mBean.getHealthStatus().split(",");
                String[] split1 = null;
                if (!TextUtils.isEmpty(mBean.getHealthStatusList())) {
                    split1 = mBean.getHealthStatusList().split(",");
                }
                // Every position except the last is a yes/no question: 0 adds the user's text at
                // the same position, or "有" when no texts were given, and 1 adds "无". The last
                // position is an overall rating: 0, 1 and 2 map to "健康", "一般" and "较差". For
                // example "0,1,2" with texts "a,b,c" gives "a", "无", "较差". Any other value adds
                // nothing, which shifts later texts against their titles.
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    int index = Integer.parseInt(s);
                    if (i < split.length - 1) {
                        switch (index) {
                            case 0:
                                if (split1 != null) {
                                    add(split1[i]);
                                } else {
                                    add("有");
                                }
                                break;
                            case 1:
                                add("无");
                                break;
                        }
                    } else {
                        switch (index) {
                            case 0:
                                add("健康");
                                break;
                            case 1:
                                add("一般");
                                break;
                            case 2:
                                add("较差");
                                break;
                        }
                    }
                }
            }
        };

        mHealthSituationAdapter = new MeBodyStatusReportAdapter3(mContext, mHealthSituationTitleList, mHealthSituationTextList);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        // Same wide-text rule as the reason grid, but measured at 12sp against the health texts
        // rather than the titles.
        gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 字符宽度
                Paint paint1 = new Paint();
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);

                paint1.set(textView.getPaint());
                float textLen = paint1.measureText(mHealthSituationTextList.get(position));

                // 是否为宽文本
                float widthChar = (ScreenUtil.getScreenWidth(mContext) - dp2px(60)) / 2f;
                if (textLen > widthChar) {
                    return 2;
                }

                return 1;
            }
        });
        rv_health_situation.setLayoutManager(gridLayoutManager1);
        rv_health_situation.setAdapter(mHealthSituationAdapter);

        // 从"我的"进入时，底部按钮为重新测试
        if (getIntent().getStringExtra("from") != null) {
            // Only the extra value "me" switches the button to retake; any other or missing value
            // keeps the submit behaviour.
            if (getIntent().getStringExtra("from").equals("me")) {
                tv_done.setText(getResources().getString(R.string.re_test));
            }
        }

        // 二维码
        iv_qrcode.post(() -> {
            // Runs after layout so the measured height is known; the QR bitmap is made square
            // using that height as its side.
            int width = iv_qrcode.getHeight();

            // The account number is turned into a string, passed through MD5Util.getDesEncrypt and
            // then TextUtil.replaceSlashToReduce before it goes into the URL.
            String s = "" + DBHelper.getUserHelper().getCurUser().getAccountNo();
            s = MD5Util.getDesEncrypt(s);
            s = TextUtil.replaceSlashToReduce(s);

            String s1 = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
            // The nickname is URL-encoded so it can be a query value.
            String encodeUrl = MD5Util.encodeUrl(s1);

            // The QR code encodes the H5 address with the processed account number as code and the
            // encoded nickname as name.
            String url = HttpConfig.HTTP_H5_API + "?code=" + s + "&name=" + encodeUrl;
            MyLog.i("URL：" + url);
            // The launcher icon is embedded as the QR logo, and the code is drawn in the gray QR
            // colour.
            Bitmap qrCode = CodeUtils.createQRCode(url, width, ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap(), getResources().getColor(R.color.colorGrayQrcode));
            iv_qrcode.setImageBitmap(qrCode);
            // The panel stays hidden on screen; wechatShare shows it only for the capture.
            cons_about.setVisibility(View.GONE);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                wechatShare();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                // The mode is decided from the button text, so it depends on onCreate having set
                // the retake string when the extra was "me".
                if (tv_done.getText().toString().equals(getResources().getString(R.string.re_test))) {
                    // Clears the shared answers before starting the questionnaire again, so the
                    // new run begins empty.
                    MeBodyStatusUtil.setBean(null);
                    startActivityForResult(new Intent(mContext, MeBodyStatusActivity1.class), CodeConfig.REQUEST_BODY_STATUS);
                } else {
                    // Submit path: the loading dialog stays up until one of the nested requests
                    // ends, and every failure branch dismisses it.
                    DialogUtil.showLoadingDialog(mActivity);

                    HttpUserUtil httpUserUtil = new HttpUserUtil();
                    httpUserUtil.postGetBodyStatus(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            boolean isAlreadyCompleteBody = false;
                            // The newbie score for the body test is posted only when the local
                            // database has no score of that source for this account; this request
                            // runs alongside the add or update below and nothing waits for it.
                            if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(),EnumConfig.SCORE_SOURCE_BODY_TEST)){
                                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_BODY_TEST, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BODY_TEST, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);

                                        HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) t;
                                        // A successful award is stored locally, which keeps the
                                        // check above from awarding it again, then a broadcast
                                        // asks listeners to refresh the total score.
                                        DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);

                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                                    }
                                });
                            }
                            HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) t;
                            // A status counts as already completed only when the server list has a
                            // first entry with non-empty self-evaluation content; otherwise a new
                            // record is added.
                            if (bean.getData().getList().size() > 0 && !bean.getData().getList().get(0).getSelfEvaluationContent().isEmpty()) {
                                isAlreadyCompleteBody = true;
                            }
                            if (isAlreadyCompleteBody) {
                                // Updates the server record identified by the first entry's id
                                // with the current answers.
                                new HttpUserUtil().postUpdateBodyStatus(bean.getData().getList().get(0).getId(), mBean, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        DialogUtil.dismissAllDialog();
                                        MyToast.s(getResources().getString(R.string.change_body_status_success));

                                        HttpBodyStatusBean bean = (HttpBodyStatusBean) t;

                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_BODY_STATUS, new ArrayList()));

                                        // The returned self-evaluation text is saved to SP before
                                        // the home-tips broadcast, so receivers that read SP see
                                        // the new value.
                                        SP.setBodyStatus(bean.getData().getSelfEvaluationContent());
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_HOME_TIPS, new ArrayList()));

                                        // Result 1 tells the caller the status was saved; the add
                                        // branch below ends the same way.
                                        setResult(1);
                                        finish();
                                    }

                                    @Override
                                    public <T> void onFail(T t) {
                                        super.onFail(t);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                            } else {
                                // No usable record exists, so the answers are posted as a new body
                                // status.
                                new HttpUserUtil().postAddBodyStatus(mBean, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        HttpBodyStatusBean bean = (HttpBodyStatusBean) t;

                                        DialogUtil.dismissAllDialog();
                                        MyToast.s(getResources().getString(R.string.add_body_status_success));

                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_BODY_STATUS, new ArrayList()));

                                        SP.setBodyStatus(bean.getData().getSelfEvaluationContent());
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_HOME_TIPS, new ArrayList()));

                                        setResult(1);
                                        finish();
                                    }

                                    @Override
                                    public <T> void onFail(T t) {
                                        super.onFail(t);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                            }
                        }

                        // If the initial fetch fails, nothing is added or updated and only the
                        // dialog is closed.
                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a retaken questionnaire finishes with result 1, this page also returns 1 and
        // closes, passing the success back up to its own caller.
        if (requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * 分享
     */
    private void wechatShare() {
        // Prepares the layout for capture: scroll to the top, show the QR panel and hide the
        // bottom padding and done button.
        scroll_view.scrollTo(0, 0);
        DialogUtil.showLoadingDialog(mActivity);
        cons_about.setVisibility(View.VISIBLE);
        view_bottom_padding.setVisibility(View.GONE);
        tv_done.setVisibility(View.GONE);

        // Posting lets the visibility changes be laid out before the scroll view is drawn to a
        // bitmap; the views are restored right after capture.
        tv_done.post(() -> {
            Bitmap bitmap = ScreenUtil.getScrollView(scroll_view);

            cons_about.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            view_bottom_padding.setVisibility(View.VISIBLE);

            DialogUtil.dismissAllDialog();
            // The file is written and the share started only when the WeChat app is installed;
            // otherwise a toast is shown and the captured bitmap is dropped.
            if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
                // The listener is set before the share starts so that completion, error and cancel
                // each show their own toast.
                ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Object result) {
                        MyToast.s(getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(int code) {
                        MyToast.s(getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(int code) {
                        MyToast.s(getResources().getString(R.string.share_cancel));
                    }
                });
                // A fixed file name in the external cache directory, so each share overwrites the
                // previous image.
                String shareFileName = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_SHARE_FILE_NAME";
                bitmap2File(bitmap, shareFileName, Bitmap.CompressFormat.JPEG);
                ThirdLoginShare.getInstance().wxBitmapShare(shareFileName, 0);
            } else {
                MyToast.s(getResources().getString(R.string.not_install_wechat));
            }
        });
    }

    /**
     * Bitmap对象保存为图片文件的方法
     *
     * @param bitmap   需要保存的图片bitmap
     * @param fileName 图片需要保存的位置+文件名
     * @param format   图片的保存格式
     */
    public void bitmap2File(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        try {
            // A null bitmap writes nothing and leaves any earlier file in place.
            if (bitmap == null) {
                return;
            }
            File file = new File(fileName);
            // An existing file is deleted and recreated, so the output holds only the new image.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            // Quality 100 asks for the highest quality the format allows; with JPEG, as used by
            // wechatShare, compression is still lossy.
            bitmap.compress(format, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // IO errors are only printed, so the caller continues as if the file had been written.
            e.printStackTrace();
        }
    }
}
