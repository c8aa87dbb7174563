/*
 * Builds a shareable summary comparing two body-scale records and lets the user send it to WeChat,
 * save it as a JPEG, or post it to the in-app community. The record ids arrive as the "firstId"
 * and "secondId" intent extras. onCreate binds the views and reads the ids, then refresh loads the
 * user profile and both records from DBHelper, orders them by upload time, and fills the header,
 * the weight and fat differences, the list adapter and a QR code. Each share action renders
 * scroll_compare into a bitmap through ScreenUtil.getScrollView, so it captures whatever refresh
 * has put on screen at that moment.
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
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.ui.scale.adapter.ScaleCompareShareResultAdapter;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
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
import java.util.Date;
import java.util.Locale;

/**
 * Screen that shows the comparison and handles the four share buttons and the back button through
 * a single onClick.
 */
public class ScaleCompareShareResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_date;
    private TextView tv_day_num;
    private TextView tv_weight_num;
    private TextView tv_weight_text;
    private TextView tv_weight_unit;
    private TextView tv_fat_num;
    private TextView tv_fat_text;
    private TextView tv_fat_unit;
    private RecyclerView recycler_view;

    private ImageView iv_wechat;
    private ImageView iv_wechat_friend;
    private ImageView iv_community;
    private ImageView iv_download;

    private MyScrollView scroll_compare;
    private ImageView iv_qrcode;

    private ScaleCompareShareResultAdapter mAdapter;
    /**
     * Database ids of the two records to compare. -1 is the default used when an extra is absent,
     * and the screen finishes in that case.
     */
    private long mFirstId;
    private long mSecondId;

    /**
     * Binds views, offsets the back button below the status bar, and calls refresh only when both
     * ids were supplied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_compare_share_result);
        iv_back = findViewById(R.id.iv_back);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_date = findViewById(R.id.tv_date);
        tv_day_num = findViewById(R.id.tv_day_num);
        tv_weight_num = findViewById(R.id.tv_weight_num);
        tv_weight_text = findViewById(R.id.tv_weight_text);
        tv_weight_unit = findViewById(R.id.tv_weight_unit);
        tv_fat_num = findViewById(R.id.tv_fat_num);
        tv_fat_text = findViewById(R.id.tv_fat_text);
        tv_fat_unit = findViewById(R.id.tv_fat_unit);
        recycler_view = findViewById(R.id.recycler_view);

        iv_wechat = findViewById(R.id.iv_wechat);
        iv_wechat_friend = findViewById(R.id.iv_wechat_friend);
        iv_community = findViewById(R.id.iv_community);
        iv_download = findViewById(R.id.iv_download);

        scroll_compare = findViewById(R.id.scroll_compare);
        iv_qrcode = findViewById(R.id.iv_qrcode);

        // Adds the status bar height from ScreenUtil as a top margin so the back button is not
        // drawn under the status bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_community.setOnClickListener(this);
        iv_download.setOnClickListener(this);

        mFirstId = getIntent().getLongExtra("firstId", -1);
        mSecondId = getIntent().getLongExtra("secondId", -1);
        if (mFirstId == -1 || mSecondId == -1) {
            finish();
        } else {
            refresh();
        }
    }

    /**
     * Routes each click by view id. shareWay 0 comes from iv_wechat and 1 from iv_wechat_friend,
     * and their meaning is decided inside ThirdLoginShare.wxBitmapShare.
     */
    @Override
    public void onClick(View view) {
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
     * Captures the comparison view as a bitmap and hands it to ThirdLoginShare when WeChat is
     * installed, with a listener that shows a toast for success, error or cancel. The score reward
     * is requested right after the share is launched, independent of which listener callback later
     * fires.
     */
    private void wechatShare(int shareWay) {
        Bitmap bitmap = ScreenUtil.getScrollView(scroll_compare);
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                @Override
                public void onComplete(Object o) {
                    MyToast.s(getResources().getString(R.string.share_success));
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
            ThirdLoginShare.getInstance().wxBitmapShare(bitmap, shareWay);

            // The reward is granted once per account: the local score table is checked for an
            // existing SCORE_SOURCE_SHARE_SCALE_DATA entry for the current account, and the
            // request is skipped when one is found.
            boolean hasRewarded = DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA);
            if (!hasRewarded) {
                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_SHARE_SCALE_DATA, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        HttpTotalScoreBean bean = (HttpTotalScoreBean) t;
                        // Stores the returned score record locally before broadcasting
                        // REFRESH_TOTAL_SCORE, so receivers that reload totals from the database
                        // see the new entry.
                        DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                        //发送广播，积分更改
                        BroadcastIntent totalScoreChangedIntent = new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>());
                        sendBroadcast(totalScoreChangedIntent);
                    }
                });
            }
        } else {
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }
    }


    /**
     * Requires that both ids resolve to stored records and that a user detail bean exists, since
     * beanA, beanB and detailBean are dereferenced directly.
     */
    private void refresh() {
        UserDetailBean detailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        //设置头像
        if (detailBean.getHeadPicUrl() == null || detailBean.getHeadPicUrl().isEmpty()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.default_avatar);
            head_pic.setHeadPic(drawable);
            head_pic.refresh();
        } else {
            // The signature from SP.getLastRefreshHeadPic() becomes part of Glide's cache key, so
            // when that value changes the avatar is fetched again instead of being served from
            // cache.
            Glide.with(mContext)
                    .load(detailBean.getHeadPicUrl())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }
        //姓名
        tv_nick.setText(TextUtil.deUnicode(detailBean.getNick()));

        ScaleDataBean beanA = DBHelper.getScaleDataHelper().getScaleDataById(mFirstId);
        ScaleDataBean beanB = DBHelper.getScaleDataHelper().getScaleDataById(mSecondId);

        // The record with the smaller upload time becomes formerBean, and on equal times beanA is
        // treated as former. All differences below are later minus former, so they do not depend
        // on the order in which the ids were passed.
        ScaleDataBean formerBean;
        ScaleDataBean laterBean;
        if (beanA.getUploadTime() > beanB.getUploadTime()) {
            formerBean = beanB;
            laterBean = beanA;
        } else {
            formerBean = beanA;
            laterBean = beanB;
        }
        //时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // Both dates use a fixed yyyy/MM/dd pattern with Locale.US, joined by a hyphen with the
        // earlier date first.
        String firstTime = dateFormat.format(new Date(formerBean.getUploadTime()));
        String secondTime = dateFormat.format(new Date(laterBean.getUploadTime()));

        tv_date.setText(firstTime + "-" + secondTime);
        // Counts the span inclusively in whole 24-hour periods of milliseconds. Two uploads 36
        // hours apart give 129600000 / 86400000 = 1, plus 1 = 2. Two uploads in the same hour give
        // 1.
        long day = (laterBean.getUploadTime() - formerBean.getUploadTime()) / (1000 * 60 * 60 * 24) + 1;
        tv_day_num.setText(day + "");

        //体重
        float weight = laterBean.getWeight() - formerBean.getWeight();
        // The raw difference is divided by 1000. For example, 70500 before and 69200 after give
        // -1300, then -1.3, which selects the lose-weight label and shows 1.3 after unit
        // conversion. A difference of exactly zero takes the else branch.
        weight = NumUtil.getPreFloat(weight / 1000);
        if (weight > 0) {
            tv_weight_text.setText(mContext.getResources().getString(R.string.add_weight));
        } else {
            tv_weight_text.setText(mContext.getResources().getString(R.string.lose_weight));
        }

        // The label already carries the direction, so only the magnitude is passed to
        // UnitUtil.getWeightStr along with SP.getWeightUnit() and SP.getScaleDecimal().
        tv_weight_num.setText(UnitUtil.getWeightStr(Math.abs(weight), SP.getWeightUnit(), SP.getScaleDecimal()));
        tv_weight_unit.setText("(" + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + ")");

        tv_fat_unit.setText("(" + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + ")");
        // If either record has a body fat rate of zero, the screen shows "--" instead of a
        // fat-weight difference, and tv_fat_text keeps its layout text.
        if (formerBean.getBfr() == 0 || laterBean.getBfr() == 0) {
            tv_fat_num.setText("--");
        } else {
            // The fat weight difference is scaled by 1000 like weight. Like weight, it is shown
            // with the user's weight unit conversion and decimal setting, matching the unit label
            // above.
            float fat = laterBean.getFatWeight() - formerBean.getFatWeight();
            fat = NumUtil.getPreFloat(fat / 1000);
            if (fat > 0) {
                tv_fat_text.setText(mContext.getResources().getString(R.string.add_fat));

                fat = Math.abs(fat);
                tv_fat_num.setText(UnitUtil.getWeightStr(fat, SP.getWeightUnit(), SP.getScaleDecimal()));
            } else {
                tv_fat_text.setText(mContext.getResources().getString(R.string.lose_fat));

                fat = Math.abs(fat);
                tv_fat_num.setText(UnitUtil.getWeightStr(fat, SP.getWeightUnit(), SP.getScaleDecimal()));
            }
        }
        // The adapter receives the records in chronological order, former then later.
        mAdapter = new ScaleCompareShareResultAdapter(mContext, formerBean, laterBean);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        //二维码
        iv_qrcode.post(() -> {
            String AccountNo = "" + DBHelper.getUserHelper().getCurUser().getAccountNo();
            String code = MD5Util.getDesEncrypt(AccountNo);
            code = TextUtil.replaceSlashToReduce(code);
            String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
            // The encoded account number and the URL-encoded nickname become query parameters on
            // HttpConfig.HTTP_H5_API, and that URL is what the QR code holds.
            String url = HttpConfig.HTTP_H5_API + "?code=" + code + "&name=" + MD5Util.encodeUrl(nick);

            MyLog.i("URL：" + url);

            // The launcher icon is drawn as the QR logo, and the cast requires that this mipmap
            // resolve to a BitmapDrawable.
            Bitmap logo = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
            int color = getResources().getColor(R.color.colorGrayQrcode);
            Bitmap bitmap = CodeUtils.createQRCode(url, iv_qrcode.getHeight(), logo, color);
            iv_qrcode.setImageBitmap(bitmap);
        });

        iv_community.setVisibility(View.VISIBLE);
    }

    /**
     * 保存到本地
     */
    private void bitmap2file() {
        // Without storage permission, this call only asks for it through PermissionUtil and saves
        // nothing, so the user has to tap download again.
        if (PermissionUtil.hasExternalPermission()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                StringBuilder sb = new StringBuilder();
                sb.append(TextUtil.getDCIMPath());
                File dirFile = new File(sb.toString());
                if (!dirFile.exists()) {//如果不存在，那就建立这个文件夹
                    dirFile.mkdirs();
                }
                // The file name is the current time to the second plus "_share.jpg", appended to
                // the DCIM path from TextUtil. Two saves within the same second produce the same
                // name, and the second one writes nothing and shows no toast because the file
                // already exists.
                sb.append(format.format(new Date())).append("_share.jpg");
                File file = new File(sb.toString());
                if (!file.exists()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    Bitmap bitmap = ScreenUtil.getScrollView(scroll_compare);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    MyToast.l(mContext.getResources().getString(R.string.save_pic_success));

                    // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index
                    // the new file so it appears in gallery apps.
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    sendBroadcast(localIntent);
                }
            } catch (IOException e) {
                MyLog.e(e.toString());
                MyToast.s(getResources().getString(R.string.permission_not_enough));
            }
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }


    /**
     * Writes the same timestamped JPEG as bitmap2file, without the success toast, then opens
     * AddDynamicActivity with the file path in the "imgPath" extra. The permission handling and
     * the same-second name clash behave exactly as in bitmap2file, so a clash also skips opening
     * the next screen.
     */
    private void shareToCommunity() {
        if (PermissionUtil.hasExternalPermission()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                StringBuilder sb = new StringBuilder();
                sb.append(TextUtil.getDCIMPath());
                File dirFile = new File(sb.toString());
                if (!dirFile.exists()) {//如果不存在，那就建立这个文件夹
                    dirFile.mkdirs();
                }
                sb.append(format.format(new Date())).append("_share.jpg");
                File file = new File(sb.toString());
                if (!file.exists()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    Bitmap bitmap = ScreenUtil.getScrollView(scroll_compare);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
                    sendBroadcast(localIntent);

                    Intent intent = new Intent(mContext, AddDynamicActivity.class);
                    // At this point sb holds the directory plus the file name, the same string
                    // used to create the file, so the next screen receives the path of the image
                    // just written.
                    intent.putExtra("imgPath", sb.toString());
                    startActivity(intent);
                }
            } catch (IOException e) {
                MyLog.e(e.toString());
                MyToast.s(getResources().getString(R.string.permission_not_enough));
            }
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

}
