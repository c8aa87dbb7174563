/*
 * Builds a shareable report card for one stored scale measurement and lets the user send it to
 * WeChat, hand it to the community post screen, or save it to the gallery. onCreate reads the
 * record id from the launching intent and loads the record from the local database. It attaches
 * three owned lists to their adapters and then calls refresh(). refresh() fills the header, draws
 * the QR code, and uses addDataByType to sort each metric into the abnormal, normal or
 * body-composition list. Every export captures the whole scroll view as one bitmap through
 * ScreenUtil.getScrollView, so whatever refresh() lays out is what gets shared. Saving runs on a
 * background thread and takes a different route before and after Android 10.
 */
package com.callatro.aifit.pro.ui.activity.scale.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.config.AppConfig;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleSingleShareResultAdapter2;
import com.callatro.aifit.pro.ui.bean.scale.ScaleSingleShareBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleTypeBean;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MyScrollView;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.king.zxing.util.CodeUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener, and onClick dispatches on view id. If the record cannot
 * be resolved, onCreate finishes before any adapter or list is built.
 */
public class ScaleSingleShareResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_wechat,
            iv_wechat_friend, iv_community, iv_download, iv_qrcode;
    /**
     * Loaded once in onCreate. refresh and addDataByType dereference it without a check, which is
     * safe only because onCreate returns before refresh when it is null.
     */
    private ScaleDataBean mScaleDataBean;

    private TextView tv_date, tv_nick, tv_score, tv_tips;
    private HeadPicView head_pic;
    private MyScrollView scroll_single;
    private ConstraintLayout cons_abnormal, cons_normal, cons_body, cons_eight;

    /**
     * Each adapter keeps a reference to its list, and refresh clears and refills these same list
     * objects in place. Assigning new list instances would leave the adapters showing stale data.
     */
    private ScaleSingleShareResultAdapter mAbnormalAdapter;
    private List<ScaleSingleShareBean> mAbnormalList;

    private ScaleSingleShareResultAdapter mNormalAdapter;
    private List<ScaleSingleShareBean> mNormalList;

    private ScaleSingleShareResultAdapter2 mBodyAdapter;
    private List<ScaleSingleShareBean> mBodyList;

    private RecyclerView rv_abnormal, rv_normal, rv_body;

    /**
     * -1 is the sentinel for no id. It matches the default passed to getLongExtra.
     */
    private long mScaleDataId = -1;

    /**
     * These ten views show per-segment fat and muscle mass. The left-named views are filled from
     * the record's right-side getters and the right-named views from the left-side getters; only
     * the left column has a center (trunk) row.
     */
    private TextView tv_eight_left_top_fat;
    private TextView tv_eight_left_top_rom;
    private TextView tv_eight_left_center_fat;
    private TextView tv_eight_left_center_rom;
    private TextView tv_eight_left_bottom_fat;
    private TextView tv_eight_left_bottom_rom;
    private TextView tv_eight_right_top_fat;
    private TextView tv_eight_right_top_rom;
    private TextView tv_eight_right_bottom_fat;
    private TextView tv_eight_right_bottom_rom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_single_share_result);
        iv_back = findViewById(R.id.iv_back);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_wechat_friend = findViewById(R.id.iv_wechat_friend);
        iv_community = findViewById(R.id.iv_community);
        iv_download = findViewById(R.id.iv_download);
        scroll_single = findViewById(R.id.scroll_single);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_date = findViewById(R.id.tv_date);
        tv_score = findViewById(R.id.tv_score);
        tv_tips = findViewById(R.id.tv_tips);
        cons_abnormal = findViewById(R.id.cons_abnormal);
        cons_normal = findViewById(R.id.cons_normal);
        cons_body = findViewById(R.id.cons_body);
        rv_abnormal = findViewById(R.id.rv_abnormal);
        rv_normal = findViewById(R.id.rv_normal);
        rv_body = findViewById(R.id.rv_body);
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
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_community.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        // finish() does not stop onCreate by itself, so the return is needed. Without it the code
        // would query the database with -1 and reach refresh with no record.
        mScaleDataId = getIntent().getLongExtra("id", -1);
        if (mScaleDataId == -1) {
            finish();
            return;
        }

        // A stale id can resolve to no row, for example after the record was deleted. Returning
        // here also keeps refresh from dereferencing a null bean.
        mScaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
        if (mScaleDataBean == null) {
            finish();
            return;
        }

        // Only the visibility depends on the flag. onClick still routes the community id whenever
        // the button is shown.
        if (AppConfig.ENABLE_COMMUNITY) {
            iv_community.setVisibility(View.VISIBLE);
        } else {
            iv_community.setVisibility(View.GONE);
        }

        // The lists and adapters must exist before refresh runs, because refresh clears these
        // lists and notifies these adapters.
        mAbnormalList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mBodyList = new ArrayList<>();

        mAbnormalAdapter = new ScaleSingleShareResultAdapter(mContext, mAbnormalList);
        mNormalAdapter = new ScaleSingleShareResultAdapter(mContext, mNormalList);
        mBodyAdapter = new ScaleSingleShareResultAdapter2(mContext, mBodyList);

        rv_abnormal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_normal.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Body-composition items appear as a three-column grid, while the other two sections are
        // vertical lists.
        rv_body.setLayoutManager(new GridLayoutManager(mContext, 3));

        rv_abnormal.setAdapter(mAbnormalAdapter);
        rv_normal.setAdapter(mNormalAdapter);
        rv_body.setAdapter(mBodyAdapter);

        // Called after the adapters are attached, so the notifyDataSetChanged calls inside refresh
        // reach views that are already bound.
        refresh();

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.iv_wechat) {
            // The integer flag (0 here, 1 for the next button) is passed unchanged to
            // ThirdLoginShare.wxBitmapShare, which decides the WeChat target.
            wechatShare(0);

        } else if (i == R.id.iv_wechat_friend) {
            wechatShare(1);

        } else if (i == R.id.iv_download) {
            // Saving may first trigger a permission request, in which case nothing is saved on
            // this tap.
            bitmap2file();

        } else if (i == R.id.iv_community) {
            shareToCommunity();

        }
    }


    /**
     * The scroll view is captured before the install check, so the bitmap is built even when
     * WeChat is missing. The listener is set on the shared ThirdLoginShare instance on every call,
     * replacing any earlier one, and only then is the bitmap handed over. Callbacks therefore
     * always reach this screen's handlers.
     */
    private void wechatShare(int type) {

        Bitmap scrollView = ScreenUtil.getScrollView(scroll_single);

        boolean wxAppInstalled = ThirdLoginShare.getInstance().isWXAppInstalled(mContext);
        if (wxAppInstalled) {
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {

                @Override
                public void onComplete(Object obj) {
                    MyToast.s(getResources().getString(R.string.share_success));

                    // Source type 4: single measurement share, rewarded only once per account
                    if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().
                            getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA)) {
                        // The reward request is sent only when the local score table has no entry
                        // of this source type for the current account. Only onSuccess is
                        // overridden, so a failed request records nothing and a later successful
                        // share tries again. On success the returned score is stored locally and a
                        // REFRESH_TOTAL_SCORE broadcast tells listening screens to reload totals.
                        HttpTotalScoreUtil httpTotalScoreUtil = new HttpTotalScoreUtil();
                        httpTotalScoreUtil.postAddTotalScore(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_SHARE_SCALE_DATA, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) t;
                                        DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                    }
                                });
                    }

                }

                @Override
                public void onError(int requestCode) {
                    MyToast.s(getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(int requestCode) {
                    MyToast.s(getResources().getString(R.string.share_cancel));
                }
            });

            // Runs after setListener so the result callback has a target.
            ThirdLoginShare.getInstance().wxBitmapShare(scrollView, type);

        } else {
            // When WeChat is absent, only a toast is shown and no listener is registered.
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }

    }

    /**
     * Rebuilds the whole card from mScaleDataBean and the current user's profile. It can be called
     * again because the three lists are cleared before refilling. The avatar and QR code finish
     * asynchronously, and the rest is set synchronously.
     */
    private void refresh() {

        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // A null or empty URL falls back to the bundled default avatar. Glide is not called in
        // that case.
        if (userDetailBean.getHeadPicUrl() == null || userDetailBean.getHeadPicUrl().isEmpty()) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();

        } else {
            // The ObjectKey signature ties Glide's cache entry to the last avatar refresh time
            // from SP, so a newly uploaded picture under the same URL is fetched again instead of
            // served from cache.
            Glide
                    .with(mContext)
                    .load(userDetailBean.getHeadPicUrl())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }
        tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));


        // Posting defers the work until iv_qrcode has been laid out, so getHeight returns its real
        // size; called earlier it could be 0. The link is the H5 address plus a code made from the
        // DES-encrypted account number with slashes replaced, plus the URL-encoded nickname. The
        // launcher icon is drawn in the middle of the code.
        iv_qrcode.post(() -> {
            String downloadUrl = HttpConfig.HTTP_H5_API;
            String encCode = MD5Util.getDesEncrypt("" + DBHelper.getUserHelper().getCurUser().getAccountNo());
            String code = TextUtil.replaceSlashToReduce(encCode);
            downloadUrl = downloadUrl + "?code=" + code;
            downloadUrl = downloadUrl + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
            MyLog.i("URL：" + downloadUrl);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Bitmap qrCode = CodeUtils.createQRCode(downloadUrl, iv_qrcode.getHeight(), logo, ContextCompat.getColor(mContext, R.color.colorGrayQrcode));
            iv_qrcode.setImageBitmap(qrCode);
        });

        // Clearing first prevents duplicate rows when refresh runs more than once.
        mAbnormalList.clear();
        mNormalList.clear();
        mBodyList.clear();
        // Data source 4: eight-electrode scale
        if (mScaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_EIGHT) {
            // The eight-limb entry is added before the regular types. Only records from the
            // eight-electrode source get it.
            addDataByType(ScaleConfig.EIGHT_LIMBS);
        }

        // Types 0 to 17 are each evaluated. addDataByType drops any type for which ScaleUtil
        // returns no evaluation, so the number of rows varies by record.
        for (int i = 0; i < 18; i++) {
            addDataByType(i);
        }

        // The abnormal and normal lists keep insertion order. The body list is notified only after
        // it is sorted below.
        mAbnormalAdapter.notifyDataSetChanged();
        mNormalAdapter.notifyDataSetChanged();

        // Five types get ranks 1 to 5 and any other type keeps rank 0, so unranked items come
        // first. Collections.sort is stable, so equal ranks keep insertion order. For example
        // [BODY_TYPE, X, WEIGHT_CONTROL], with X unranked, becomes [X, WEIGHT_CONTROL, BODY_TYPE].
        Collections.sort(mBodyList, (data1, data2) -> {
            int type1 = data1.getType();
            int type2 = data2.getType();
            int size1 = 0;
            int size2 = 0;
            switch (type1) {
                case ScaleConfig.WEIGHT_CONTROL:
                    size1 = 1;
                    break;
                case ScaleConfig.FAT_WITHOUT:
                    size1 = 2;
                    break;
                case ScaleConfig.BODY_AGE:
                    size1 = 3;
                    break;
                case ScaleConfig.FAT_LEVEL:
                    size1 = 4;
                    break;
                case ScaleConfig.BODY_TYPE:
                    size1 = 5;
                    break;
            }

            switch (type2) {
                case ScaleConfig.WEIGHT_CONTROL:
                    size2 = 1;
                    break;
                case ScaleConfig.FAT_WITHOUT:
                    size2 = 2;
                    break;
                case ScaleConfig.BODY_AGE:
                    size2 = 3;
                    break;
                case ScaleConfig.FAT_LEVEL:
                    size2 = 4;
                    break;
                case ScaleConfig.BODY_TYPE:
                    size2 = 5;
                    break;
            }
            return Integer.compare(size1, size2);
        });

        mBodyAdapter.notifyDataSetChanged();
        // The tip counts abnormal items. With three abnormal rows, the format string receives 3
        // and the text turns orange. With none, the section is hidden and the all-normal message
        // is shown.
        if (mAbnormalList.size() > 0) {
            cons_abnormal.setVisibility(View.VISIBLE);
            tv_tips.setText(String.format(getResources().getString(R.string.you_has_d_abnormal_index), mAbnormalList.size()));
            tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));

        } else {
            cons_abnormal.setVisibility(View.GONE);
            tv_tips.setText(getResources().getString(R.string.you_all_index_normal));
            tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaExcellent));
        }

        if (mNormalList.size() > 0) {
            cons_normal.setVisibility(View.VISIBLE);
        } else {
            cons_normal.setVisibility(View.GONE);
        }

        // The score is rounded to the nearest whole number, halves up, so 86.5 is shown as 87.
        tv_score.setText("" + Math.round(mScaleDataBean.getWeighScore()));
        // Locale.US keeps the digits ASCII whatever the device language. The pattern puts two
        // spaces between date and time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
        String date = simpleDateFormat.format(mScaleDataBean.getUploadTime());
        tv_date.setText(date);

        if (mScaleDataBean.getDataSource() == EnumConfig.DATA_SOURCE_EIGHT) {
            cons_eight.setVisibility(View.VISIBLE);
            String leftFat = getString(R.string.scale_fat);
            String leftRom = getString(R.string.scale_muscle_mass);
            // Segment values are shown only when the body-fat rate is positive; zero or negative
            // puts "--" in every slot. Each value is divided by 1000 before UnitUtil formats it to
            // one decimal, so a stored 2350 is passed as 2.35.
            if (!(mScaleDataBean.getBfr() <= 0)) {
                tv_eight_left_top_fat.setText(leftFat +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getFatMassRightTop() / 1000.0f, 1));

                tv_eight_left_top_rom.setText(leftRom +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getMuscleMassRightTop() / 1000.0f, 1));

                tv_eight_left_center_fat.setText(leftFat +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getFatMassBody() / 1000.0f, 1));
                tv_eight_left_center_rom.setText(leftRom +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getMuscleMassBody() / 1000.0f, 1));

                tv_eight_left_bottom_fat.setText(leftFat +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getFatMassRightBottom() / 1000.0f, 1));
                tv_eight_left_bottom_rom.setText(leftRom +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getMuscleMassRightBottom() / 1000.0f, 1));

                tv_eight_right_top_fat.setText(leftFat +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getFatMassLeftTop() / 1000.0f, 1));
                tv_eight_right_top_rom.setText(leftRom +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getMuscleMassLeftTop() / 1000.0f, 1));

                tv_eight_right_bottom_fat.setText(leftFat +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getFatMassLeftBottom() / 1000.0f, 1));
                tv_eight_right_bottom_rom.setText(leftRom +
                        UnitUtil.getWeightUnitStr(mScaleDataBean.getMuscleMassLeftBottom() / 1000.0f, 1));

            } else {
                // All ten slots get the placeholder, so no figure from an earlier call is left
                // behind.
                tv_eight_left_top_fat.setText(leftFat + " --");
                tv_eight_left_top_rom.setText(leftRom + " --");
                tv_eight_left_center_fat.setText(leftFat + " --");
                tv_eight_left_center_rom.setText(leftRom + " --");
                tv_eight_left_bottom_fat.setText(leftFat + " --");
                tv_eight_left_bottom_rom.setText(leftRom + " --");
                tv_eight_right_top_fat.setText(leftFat + " --");
                tv_eight_right_top_rom.setText(leftRom + " --");
                tv_eight_right_bottom_fat.setText(leftFat + " --");
                tv_eight_right_bottom_rom.setText(leftRom + " --");
            }

        } else {
            // For other data sources the whole segment panel is hidden, and its text views are not
            // touched.
            cons_eight.setVisibility(View.GONE);
        }

    }

    /**
     * Evaluates one metric type and files it into one of the three lists. The result is truncated
     * to int before evaluation, so 2.9 is judged as 2. A null evaluation means the type does not
     * apply to this record, and nothing is added.
     */
    private void addDataByType(int type) {
        float result = ScaleUtil.getScaleDataResultByType(mScaleDataBean, type);
        ScaleTypeBean evaBean = ScaleUtil.getEvaByResult(type, (int) result);
        if (evaBean == null)
            return;

        ScaleSingleShareBean bean = new ScaleSingleShareBean();

        bean.setType(type);
        bean.setTitle(evaBean.getText());
        bean.setEvaStr(evaBean.getEvaStr());
        bean.setEvaDrawable(evaBean.getShareSingleDrawable());
        bean.setNumColor(evaBean.getEvaColor());
        bean.setImg(evaBean.getShareSingleImg());

        String resultStr = "";

        float value = ScaleUtil.getScaleDataValueByType(mScaleDataBean, type);

        switch (type) {
            case ScaleConfig.WEIGHT:
            case ScaleConfig.BM:
                // Weight-type values use the user's decimal-place setting from SP, and UnitUtil
                // adds the weight unit.
                resultStr = UnitUtil.getWeightUnitStr(value, SP.getScaleDecimal());

                break;

            case ScaleConfig.FAT:
            case ScaleConfig.FAT_WITHOUT:
            case ScaleConfig.MUSCLE_MASS:
            case ScaleConfig.PRO:
                resultStr = UnitUtil.getWeightUnitStr(value, SP.getScaleDecimal());
                break;

            case ScaleConfig.UVI:
                // The cast truncates the value, so 7.8 is shown as 7 followed by the evaluation's
                // unit text.
                resultStr = (int) value + evaBean.getUnitStr();
                break;

            case ScaleConfig.WEIGHT_CONTROL:
                // The absolute value drops the sign, so -3.2 and 3.2 display the same. Direction
                // is left to the evaluation text and drawable.
                resultStr = UnitUtil.getWeightUnitStr(Math.abs(value), SP.getScaleDecimal());
                break;

            case ScaleConfig.EIGHT_LIMBS:
                // No unit string is appended for the eight-limb entry, unlike the default branch.
                resultStr = "" + NumUtil.getPreFloat(value);
                break;

            default:
                resultStr = NumUtil.getPreFloat(value) + evaBean.getUnitStr();
                break;
        }

        bean.setNumStr(resultStr);

        // 0 goes to abnormal, 1 to normal and 2 to the body grid. Any other value drops the bean
        // without showing it.
        switch (evaBean.getShareSingleWhere()) {
            case 0:
                mAbnormalList.add(bean);
                break;
            case 1:
                mNormalList.add(bean);
                break;
            case 2:
                mBodyList.add(bean);
                break;
        }

    }


    /**
     * 截图保存
     */
    private void bitmap2file() {

        // If storage permission is missing, a request is started and the method returns. The user
        // must tap again after granting it.
        boolean b = CheckStoragePermissionUtils.checkPermissionIsOk(this);
        if (!b) {
            new CheckStoragePermissionUtils(this).checkPermissions(null);
            return;
        }

        // The bitmap is captured on the UI thread before either worker thread starts. The threads
        // only encode and write it.
        Bitmap bitmap = ScreenUtil.getScrollView(scroll_single);

        int sdkVersion = Build.VERSION.SDK_INT;
        // From Android 10 the image goes through MediaStore into Pictures/AiFitPro with a
        // millisecond-based file name. The row is inserted as pending, which keeps it hidden while
        // the bytes are written. The expiry one day ahead lets the system remove the row if
        // writing never completes.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            long currentTimeMillis = System.currentTimeMillis();
            final String DCIM = Environment.DIRECTORY_PICTURES;
            new Thread(() -> {
                String json = "relative_path";
                String pictures = DCIM + File.separator + "AiFitPro" + File.separator;
                ContentValues contentValues = new ContentValues();
                contentValues.put(json, pictures);
                contentValues.put("_display_name", currentTimeMillis + ".jpg");
                contentValues.put("mime_type", "image/jpeg");
                //以秒为单位
                contentValues.put("date_added", currentTimeMillis / 1000);
                contentValues.put("date_modified", currentTimeMillis / 1000);
                // The expiry is the current time plus one day, converted to seconds like the other
                // date columns.
                contentValues.put("date_expires", (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
                contentValues.put("is_pending", 1);
                ContentResolver contentResolver = mContext.getContentResolver();
                // A null Uri means the row could not be created. The thread ends silently without
                // a toast.
                Uri saveUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (saveUri == null) {
                    return;
                }
                try {
                    // try-with-resources closes the stream before the row is updated. A false
                    // return from compress is turned into an IOException so the failure path runs.
                    try (OutputStream out = contentResolver.openOutputStream(saveUri)) {
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IOException("Failed to compress");
                        }
                    }
                    // Clearing pending and removing the expiry publishes the image to other apps
                    // and keeps it from being cleaned up.
                    contentValues.clear();
                    contentValues.put("is_pending", 0);
                    contentValues.putNull("date_expires");
                    contentResolver.update(saveUri, contentValues, null, null);
                    runOnUiThread(() -> MyToast.l(mContext.getResources().getString(R.string.save_pic_success)));
                } catch (IOException e) {
                    // The delete(Uri, Bundle) overload exists only from API 30. On Android 10 a
                    // failed row is left pending, to be removed after its expiry.
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        contentResolver.delete(saveUri, null);
                    }
                }
            }).start();

        } else {
            //如果路径不存在创建
            new Thread(() -> {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator);
                    File file = new File(stringBuilder.toString());
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    stringBuilder.append(System.currentTimeMillis() + ".jpg");
                    File photoFile = new File(stringBuilder.toString());
                    // If a file with the same millisecond name already exists, nothing is written
                    // and no toast is shown.
                    if (!photoFile.exists()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        // The scanner broadcast makes the gallery index the new file. The success
                        // toast is posted back to the UI thread.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoFile)));
                        runOnUiThread(() -> MyToast.l(mContext.getResources().getString(R.string.save_pic_success)));
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the user gets no message.
                    Log.e("Tag1", e.toString());
                }
            }).start();

        }
    }

    /**
     * 分享到社区
     */
    private void shareToCommunity() {
        // Writes the captured card as a JPEG under the app's external cache path and opens
        // AddDynamicActivity with that path. Any exception is logged, and the new screen is not
        // opened.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            //如果路径不存在创建
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getExternalCacheDir().getAbsolutePath());
            File file = new File(stringBuilder.toString());
            if (!file.exists()) {
                file.mkdirs();
            }

            // The name has second precision, so a second tap in the same second finds the file
            // already there and does nothing.
            stringBuilder.append(simpleDateFormat.format(new Date()) + "_share" + ".jpg");
            File photoFile = new File(stringBuilder.toString());
            if (!photoFile.exists()) {

                Bitmap scrollView = ScreenUtil.getScrollView(scroll_single);
                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                scrollView.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();

                Intent intent = new Intent(mContext, AddDynamicActivity.class);
                // The receiving screen reads the image location from the "imgPath" extra.
                intent.putExtra("imgPath", stringBuilder.toString());
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("Tag1", e.toString());
        }
    }
}
