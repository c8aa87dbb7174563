/*
 * Builds a shareable summary of one saved scale measurement, looked up by the "id" long extra, and
 * lets the user send it, post it or save it as an image. onCreate binds the views and validates
 * the record, then refresh fills the header, the QR code and three lists from the record's metric
 * types. The three lists back one adapter each, and refresh refills them in place before
 * notifying. The share, community and download actions each capture the whole scroll view as one
 * bitmap, so what is shared matches what refresh drew.
 */
package com.callatro.aifit.pro.ui.scale.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleSingleShareResultAdapter;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleSingleShareResultAdapter2;
import com.callatro.aifit.pro.ui.scale.bean.ScaleSingleShareBean;
import com.callatro.aifit.pro.ui.scale.bean.ScaleTypeBean;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the loaded record and the three sorted metric lists as shared state between refresh and
 * the share handlers. Every export path reads the rendered scroll_single rather than the data.
 */
public class ScaleSingleShareResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_nick;
    private HeadPicView head_pic;
    private ImageView iv_wechat;
    private ImageView iv_wechat_friend;
    private ImageView iv_community;
    private ImageView iv_download;
    private MyScrollView scroll_single;
    private ImageView iv_qrcode;
    private TextView tv_date;
    private TextView tv_score;
    private TextView tv_tips;
    private ConstraintLayout cons_abnormal;
    private ConstraintLayout cons_normal;
    private ConstraintLayout cons_body;
    private RecyclerView rv_abnormal;
    private RecyclerView rv_normal;
    private RecyclerView rv_body;

    private ScaleSingleShareResultAdapter mAbnormalAdapter;
    private ScaleSingleShareResultAdapter mNormalAdapter;
    private ScaleSingleShareResultAdapter2 mBodyAdapter;

    /**
     * The adapters receive these same list instances in onCreate, and refresh clears and refills
     * them in place before calling notifyDataSetChanged.
     */
    private List<ScaleSingleShareBean> mNormalList;
    private List<ScaleSingleShareBean> mAbnormalList;
    private List<ScaleSingleShareBean> mBodyList;


    /**
     * -1 is the "no id supplied" sentinel checked in onCreate; any other value is looked up in the
     * local database.
     */
    private long mScaleDataId;
    /**
     * Set once in onCreate; refresh reads every metric value, the score and the upload time from
     * it.
     */
    private ScaleDataBean mScaleDataBean;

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

        // Pushes the back button down by the status bar height, so it is not drawn under the
        // status bar when content extends behind it.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_community.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        // A missing extra or an id with no stored record closes the screen before any list or
        // adapter is created. The return keeps refresh from running on a null record.
        mScaleDataId = getIntent().getLongExtra("id", -1);
        if (mScaleDataId == -1) {
            finish();
            return;
        }
        mScaleDataBean = DBHelper.getScaleDataHelper().getScaleDataById(mScaleDataId);
        if (mScaleDataBean == null) {
            finish();
            return;
        }
        // The community entry is forced visible here, whatever the layout declares.
        iv_community.setVisibility(View.VISIBLE);

        mAbnormalList = new ArrayList<>();
        mNormalList = new ArrayList<>();
        mBodyList = new ArrayList<>();

        mAbnormalAdapter = new ScaleSingleShareResultAdapter(mContext, mAbnormalList);
        mNormalAdapter = new ScaleSingleShareResultAdapter(mContext, mNormalList);
        mBodyAdapter = new ScaleSingleShareResultAdapter2(mContext, mBodyList);

        rv_abnormal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_normal.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The body metrics show as a three-column grid, while the abnormal and normal metrics are
        // single vertical columns.
        rv_body.setLayoutManager(new GridLayoutManager(mContext, 3));

        rv_abnormal.setAdapter(mAbnormalAdapter);
        rv_normal.setAdapter(mNormalAdapter);
        rv_body.setAdapter(mBodyAdapter);
        refresh();
    }

    @Override
    public void onClick(View view) {
        // The two share buttons differ only in the type argument, 0 or 1, which goes unchanged to
        // wxBitmapShare.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wechat:
                wechatShare(0);
                break;
            case R.id.iv_wechat_friend:
                wechatShare(1);
                break;
            case R.id.iv_community:
                shareToCommunity();
                break;
            case R.id.iv_download:
                bitmap2file();
                break;
        }
    }

    /**
     * The bitmap is captured before the install check, so it is built even when the app is missing
     * and only a toast follows. The listener is set on the shared ThirdLoginShare instance before
     * wxBitmapShare, so this call's result reaches these callbacks.
     */
    private void wechatShare(int type) {
        Bitmap bitmap = ScreenUtil.getScrollView(scroll_single);
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                @Override
                public void onComplete(Object o) {
                    MyToast.s(getResources().getString(R.string.share_success));
                    // Awards the share bonus only once per account. If a score record with this
                    // source type already exists locally for the current account, no request is
                    // sent. On success the server's record is stored, which makes the check true
                    // next time.
                    if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA)) {
                        new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_SHARE_SCALE_DATA, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) t;
                                DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);

                                //发广播
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                            }
                        });
                    }
                }

                @Override
                public void onError(int i) {
                    MyToast.s(getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(int i) {
                    MyToast.s(getResources().getString(R.string.share_cancel));
                }
            });
            ThirdLoginShare.getInstance().wxBitmapShare(bitmap, type);
        } else {
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }
    }

    /**
     * Fills every visible part of the share card from mScaleDataBean and the current user's
     * details, then sorts each metric into abnormal, normal or body lists.
     */
    private void refresh() {
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userDetailBean.getHeadPicUrl() == null || userDetailBean.getHeadPicUrl().isEmpty()) {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            Glide.with(mContext).load(userDetailBean.getHeadPicUrl())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        }
        tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));

        // Posted so it runs after layout: the QR code's pixel size is taken from
        // iv_qrcode.getHeight(), which would be 0 before the view is measured.
        iv_qrcode.post(() -> {
            String encode = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt("" + DBHelper.getUserHelper().getCurUser().getAccountNo()));
            // The code carries the encrypted account number, with slashes replaced by TextUtil,
            // and the URL-encoded nickname as query parameters of the H5 address.
            String codeUrl = HttpConfig.HTTP_H5_API + "?code=" + encode + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
            MyLog.i("URL：" + codeUrl);
            Bitmap logo = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
            // The launcher icon is drawn in the centre of the code, and the modules use a
            // dedicated gray color.
            Bitmap qrCode = CodeUtils.createQRCode(codeUrl, iv_qrcode.getHeight(), logo, getResources().getColor(R.color.colorGrayQrcode));
            iv_qrcode.setImageBitmap(qrCode);
        });

        mAbnormalList.clear();
        mNormalList.clear();
        mBodyList.clear();

        // Walks metric type indices 0 to 17. For each, ScaleUtil turns the stored result into a
        // ScaleTypeBean that supplies title, rating text, colors, images and the list it belongs
        // in.
        for (int i = 0; i < 18; i++) {
            ScaleTypeBean scaleTypeBean = ScaleUtil.getEvaByResult(i, ScaleUtil.getScaleDataResultByType(mScaleDataBean, i));
            ScaleSingleShareBean scaleSingleShareBean = new ScaleSingleShareBean();
            scaleSingleShareBean.setType(i);
            scaleSingleShareBean.setTitle(scaleTypeBean.getText());
            scaleSingleShareBean.setEvaStr(scaleTypeBean.getEvaStr());
            scaleSingleShareBean.setEvaDrawable(scaleTypeBean.getShareSingleDrawable());
            scaleSingleShareBean.setNumColor(scaleTypeBean.getEvaColor());
            scaleSingleShareBean.setImg(scaleTypeBean.getShareSingleImg());

            float scaleDataValueByType = ScaleUtil.getScaleDataValueByType(mScaleDataBean, i);
            String numStr = "";
            // Weight-like types go through UnitUtil with the user's decimal setting. UVI drops its
            // fraction before the unit is appended, so 9.8 becomes "9" plus the unit. Every other
            // type uses NumUtil.getPreFloat plus the unit.
            switch (i) {
                case ScaleConfig.WEIGHT:
                case ScaleConfig.BM:
                    numStr = UnitUtil.getWeightUnitStr(scaleDataValueByType, SP.getScaleDecimal());
                    break;
                case ScaleConfig.UVI:
                    numStr = (int) scaleDataValueByType + scaleTypeBean.getUnitStr();
                    break;
                case ScaleConfig.WEIGHT_CONTROL:
                case ScaleConfig.FAT:
                case ScaleConfig.FAT_WITHOUT:
                case ScaleConfig.MUSCLE_MASS:
                case ScaleConfig.PRO:
                    numStr = UnitUtil.getWeightUnitStr(scaleDataValueByType, SP.getScaleDecimal());
                    break;
                default:
                    numStr = NumUtil.getPreFloat(scaleDataValueByType) + scaleTypeBean.getUnitStr();
                    break;
            }
            scaleSingleShareBean.setNumStr(numStr);
            // 0 puts the metric in the abnormal list, 1 in the normal list and 2 in the body grid.
            // Any other value leaves the metric out of all three.
            switch (scaleTypeBean.getShareSingleWhere()) {
                case 0:
                    mAbnormalList.add(scaleSingleShareBean);
                    break;
                case 1:
                    mNormalList.add(scaleSingleShareBean);
                    break;
                case 2:
                    mBodyList.add(scaleSingleShareBean);
                    break;
            }
        }
        // These two lists are final here. The body adapter is notified only after the sort below,
        // so the grid shows the sorted order.
        mAbnormalAdapter.notifyDataSetChanged();
        mNormalAdapter.notifyDataSetChanged();
        //对人体数据进行排序
        Collections.sort(mBodyList, new Comparator<ScaleSingleShareBean>() {
            @Override
            public int compare(ScaleSingleShareBean o1, ScaleSingleShareBean o2) {
                int type = o1.getType();
                int i1 = 0;
                switch (type) {
                    case ScaleConfig.WEIGHT_CONTROL:
                        i1 = 1;
                        break;
                    case ScaleConfig.FAT_WITHOUT:
                        i1 = 2;
                        break;
                    case ScaleConfig.BODY_AGE:
                        i1 = 3;
                        break;
                    case ScaleConfig.FAT_LEVEL:
                        i1 = 4;
                        break;
                    case ScaleConfig.BODY_TYPE:
                        i1 = 5;
                        break;
                }
                int i2 = 0;
                type = o2.getType();
                switch (type) {
                    case ScaleConfig.WEIGHT_CONTROL:
                        i2 = 1;
                        break;
                    case ScaleConfig.FAT_WITHOUT:
                        i2 = 2;
                        break;
                    case ScaleConfig.BODY_AGE:
                        i2 = 3;
                        break;
                    case ScaleConfig.FAT_LEVEL:
                        i2 = 4;
                        break;
                    case ScaleConfig.BODY_TYPE:
                        i2 = 5;
                        break;
                }
                // Integer.compare avoids subtraction, and ties return 0, so equal ranks are not
                // reordered.
                return Integer.compare(i1, i2);
            }
        });
        mBodyAdapter.notifyDataSetChanged();
        // The tip either counts abnormal metrics in orange, for example 3 fills the %d of the
        // format string, or shows the all-normal message in the excellent color. The abnormal
        // section is hidden when the list is empty.
        if (mAbnormalList.size() > 0) {
            cons_abnormal.setVisibility(View.VISIBLE);
            tv_tips.setText(String.format(getResources().getString(R.string.you_has_d_abnormal_index), mAbnormalList.size()));
            tv_tips.setTextColor(getResources().getColor(R.color.colorOrange));
        } else {
            cons_abnormal.setVisibility(View.GONE);
            tv_tips.setText(getResources().getString(R.string.you_all_index_normal));
            tv_tips.setTextColor(getResources().getColor(R.color.colorScaleEvaExcellent));
        }

        if (mNormalList.size() > 0) {
            cons_normal.setVisibility(View.VISIBLE);
        } else {
            cons_normal.setVisibility(View.GONE);
        }

        // The score is rounded to the nearest integer, so 82.5 shows as 83 and 82.4 as 82.
        tv_score.setText("" + Math.round(mScaleDataBean.getWeighScore().floatValue()));
        // Locale.US keeps the digits ASCII whatever the device language. The pattern has two
        // spaces between the date and the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US);
        tv_date.setText(simpleDateFormat.format(mScaleDataBean.getUploadTime()));
    }

    /**
     * Saves the rendered card as a JPEG in the DCIM path. Without storage permission it only
     * requests it and returns, so the user has to tap again after granting.
     */
    private void bitmap2file() {
        if (!PermissionUtil.hasExternalPermission()) {
            PermissionUtil.requestExternalPermission(this);
            return;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtil.getDCIMPath());
            // Only the directory part of the path is created here. The file name is appended
            // afterwards to the same builder.
            File dir = new File(builder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Names the file by the current time to the second. A second tap within the same
            // second finds the file already there, so nothing is written and no toast appears.
            builder.append(sdf.format(new Date()) + "_share.jpg");

            File file = new File(builder.toString());
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                Bitmap bitmap = ScreenUtil.getScrollView(scroll_single);
                // Quality 100 is the highest JPEG setting. The bitmap is a fresh capture of the
                // whole scroll view, not only the part on screen.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                // Asks the media scanner to index the new file so it shows up in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                sendBroadcast(intent);
            }
        } catch (IOException e) {
            MyLog.e(e.toString());
            MyToast.s(getResources().getString(R.string.permission_not_enough));
        }
    }

    /**
     * Runs the same save steps as bitmap2file but shows no toast on success. It then opens
     * AddDynamicActivity with the saved file's absolute path under "imgPath".
     */
    private void shareToCommunity() {
        if (!PermissionUtil.hasExternalPermission()) {
            PermissionUtil.requestExternalPermission(this);
            return;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtil.getDCIMPath());
            File dir = new File(builder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            builder.append(sdf.format(new Date()) + "_share.jpg");

            File file = new File(builder.toString());
            // If a file with this timestamp already exists, the new post screen is not opened
            // either.
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                Bitmap bitmap = ScreenUtil.getScrollView(scroll_single);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                sendBroadcast(intent);
                Intent intent1 = new Intent(mContext, AddDynamicActivity.class);
                // builder.toString() is the same path the file was written to, so the next screen
                // can load the saved JPEG from it.
                intent1.putExtra("imgPath", builder.toString());
                startActivity(intent1);
            }
        } catch (IOException e) {
            MyLog.e(e.toString());
            MyToast.s(getResources().getString(R.string.permission_not_enough));
        }
    }
}
