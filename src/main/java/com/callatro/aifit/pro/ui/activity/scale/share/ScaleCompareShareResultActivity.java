/*
 * Shows a comparison of two stored scale records for the current user and lets the user share or
 * save it as an image. onCreate reads two record ids from the launching intent and calls refresh,
 * which loads both records and the user profile from the local database and fills the header, the
 * difference figures, the list adapter and a QR code. Every click on share, save or community
 * first renders scroll_compare into a bitmap through ScreenUtil.getScrollView, so all three
 * outputs show what that view currently displays. Saving runs on a worker thread and switches back
 * to the UI thread only to show a toast.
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
import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.adapter.scale.ScaleCompareShareResultAdapter;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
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
import java.util.Date;
import java.util.Locale;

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

    private ImageView iv_qrcode;
    private ImageView iv_wechat;//分享朋友圈
    private ImageView iv_wechat_friend;//分享微信好友
    private ImageView iv_community;//分享到社区
    private ImageView iv_download;//下载到图片

    /**
     * The view rendered into a bitmap by wechatShare, bitmap2file and shareToCommunity, so
     * whatever it contains ends up in the shared or saved image.
     */
    private MyScrollView scroll_compare;

    /**
     * Record ids taken from the intent extras "firstId" and "secondId"; -1 means the extra was
     * absent. The caller's order does not matter because refresh sorts the two records by upload
     * time.
     */
    private long mFirstId, mSecondId;
    private ScaleCompareShareResultAdapter mAdapter;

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

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_community.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        mFirstId = getIntent().getLongExtra("firstId", -1L);
        mSecondId = getIntent().getLongExtra("secondId", -1L);
        // Both ids must be present before refresh runs, because refresh looks both records up by
        // id; otherwise the screen closes without drawing anything.
        if (mFirstId != -1 && mSecondId != -1) {
            refresh();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_wechat) {
            //0：朋友圈
            wechatShare(0);

        } else if (id == R.id.iv_wechat_friend) {
            //1：好友
            wechatShare(1);

        } else if (id == R.id.iv_download) {
            bitmap2file();

        } else if (id == R.id.iv_community) {
            shareToCommunity();
        }
    }

    /**
     * The type argument goes straight to wxBitmapShare: onClick passes 0 for the moments button
     * and 1 for the friend button.
     */
    private void wechatShare(int type) {
        Bitmap mBitmap = ScreenUtil.getScrollView(scroll_compare);
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            // The callbacks only show a toast for success, failure or cancel; none of them touches
            // the score logic below.
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                @Override
                public void onComplete(Object data) {
                    MyToast.s(getResources().getString(R.string.share_success));
                }

                @Override
                public void onError(int error) {
                    MyToast.s(getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(int cance) {
                    MyToast.s(getResources().getString(R.string.share_cancel));
                }
            });
            ThirdLoginShare.getInstance().wxBitmapShare(mBitmap, type);

            //查询有没增加过积分，增加积分
            if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA)) {
                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_SHARE_SCALE_DATA, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        HttpTotalScoreBean bean = (HttpTotalScoreBean) data;
                        // The server reply is stored locally, so the hasSourceType check above
                        // finds it next time, and the broadcast lets other screens reload the
                        // total score.
                        DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                    }
                });
            }
        } else {
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }
    }

    /**
     * Fills every view from the database; both ids must refer to existing records, because the
     * records are used without a null check.
     */
    private void refresh() {
        //头像
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userDetailBean.getHeadPicUrl() == null || userDetailBean.getHeadPicUrl().isEmpty()) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            // The ObjectKey signature ties Glide's cache entry to SP.getLastRefreshHeadPic(), so
            // changing that stored value makes Glide fetch the avatar again instead of reusing an
            // older cached image at the same URL.
            Glide.with(mContext).load(userDetailBean.getHeadPicUrl()).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                }
            });
        }
        //昵称
        tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));

        //比较结果
        ScaleDataBean scaleDataBean1 = DBHelper.getScaleDataHelper().getScaleDataById(mFirstId);
        ScaleDataBean scaleDataBean2 = DBHelper.getScaleDataHelper().getScaleDataById(mSecondId);
        //保证bean1是时间早的那个
        if (scaleDataBean1.getUploadTime() > scaleDataBean2.getUploadTime()) {
            ScaleDataBean temp = scaleDataBean1;
            scaleDataBean1 = scaleDataBean2;
            scaleDataBean2 = temp;
        }
        //时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startTime = simpleDateFormat.format(new Date(scaleDataBean1.getUploadTime()));
        String endTime = simpleDateFormat.format(new Date(scaleDataBean2.getUploadTime()));
        tv_date.setText(startTime + "-" + endTime);

        //天数
        long startZeroStamp = DateUtil.getZeroStamp(scaleDataBean1.getUploadTime());
        long endZeroStamp = DateUtil.getZeroStamp(scaleDataBean2.getUploadTime());
        // Both timestamps are first reduced by DateUtil.getZeroStamp, and the count includes both
        // ends. For example, zero stamps for the 1st and 3rd of a month are 2 × 86,400,000 ms
        // apart, so the result is 2 + 1 = 3, and two records on the same day give 1.
        int days = (int) ((endZeroStamp - startZeroStamp) / (1000 * 60 * 60 * 24)) + 1;
        tv_day_num.setText("" + days);
        //体重
        float weight = NumUtil.getPreFloat((scaleDataBean2.getWeight() - scaleDataBean1.getWeight()) / 1000f);
        // A difference of exactly zero takes the else branch and is labelled as a loss; the number
        // shown is the absolute value in both cases.
        if (weight > 0) {
            tv_weight_text.setText(mContext.getResources().getString(R.string.add_weight));
        } else {
            tv_weight_text.setText(mContext.getResources().getString(R.string.lose_weight));
        }
        tv_weight_num.setText(UnitUtil.getWeightStr(Math.abs(weight), SP.getWeightUnit(), SP.getScaleDecimal()));
        tv_weight_unit.setText("(" + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + ")");
        //脂肪
        tv_fat_unit.setText("(" + TextUtil.getWeightUnitStr(SP.getWeightUnit()) + ")");
        // A body-fat rate of 0 in either record means no fat figure can be compared, so only "--"
        // is shown and tv_fat_text keeps whatever the layout set.
        if (scaleDataBean1.getBfr() == 0 || scaleDataBean2.getBfr() == 0) {
            tv_fat_num.setText("--");
        } else {
            float fatWeight = NumUtil.getPreFloat((scaleDataBean2.getFatWeight() - scaleDataBean1.getFatWeight()) / 1000f);
            if (fatWeight > 0) {
                tv_fat_text.setText(mContext.getResources().getString(R.string.add_fat));
                tv_fat_num.setText(UnitUtil.getWeightStr(fatWeight, SP.getWeightUnit(), SP.getScaleDecimal()));
            } else {
                tv_fat_text.setText(mContext.getResources().getString(R.string.lose_fat));
                tv_fat_num.setText(UnitUtil.getWeightStr(Math.abs(fatWeight), SP.getWeightUnit(), SP.getScaleDecimal()));
            }
        }
        // The adapter receives the records already in time order, so it can compare them in the
        // same earlier-then-later direction.
        mAdapter = new ScaleCompareShareResultAdapter(mContext, scaleDataBean1, scaleDataBean2);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        //二维码
        iv_qrcode.post(() -> {
            // The account number is encrypted with MD5Util.getDesEncrypt and then passed through
            // TextUtil.replaceSlashToReduce before being placed in the query string.
            String accountNo = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt("" + DBHelper.getUserHelper().getCurUser().getAccountNo()));
            // The nickname goes through MD5Util.encodeUrl before it is placed in the name
            // parameter.
            String URL = HttpConfig.HTTP_H5_API + "?code=" + accountNo + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
            MyLog.i("URL：" + URL);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Bitmap mBitmap = CodeUtils.createQRCode(URL, iv_qrcode.getHeight(), logo, ContextCompat.getColor(mContext, R.color.colorGrayQrcode));
            iv_qrcode.setImageBitmap(mBitmap);
        });

        // The community button is hidden when the feature flag is off, so onClick can only reach
        // shareToCommunity when the flag is on.
        if (AppConfig.ENABLE_COMMUNITY) {
            iv_community.setVisibility(View.VISIBLE);
        } else {
            iv_community.setVisibility(View.GONE);
        }
    }

    /**
     * 存储bitmap到文件并刷新相册
     */
    private void bitmap2file() {
        // Without storage permission the method only starts the permission request and returns;
        // nothing is saved until the user taps download again after granting it.
        if (!CheckStoragePermissionUtils.checkPermissionIsOk(this)) {
            //没权限申请读写权限
            CheckStoragePermissionUtils mCheckStoragePermission = new CheckStoragePermissionUtils(this);
            mCheckStoragePermission.checkPermissions(null);
            return;
        }
        Bitmap mBitmap = ScreenUtil.getScrollView(scroll_compare);
        // On Android 10 and later the image goes through the MediaStore content provider into
        // Pictures/AiFitPro. Older versions write the file directly into the same folder under
        // external storage.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10及之后
            long currentTimeMillis = System.currentTimeMillis();
            new Thread(() -> {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator);
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, currentTimeMillis + ".jpg");
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTimeMillis / 1000);
                contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTimeMillis / 1000);
                // The row is first inserted as pending with an expiry one day ahead, which keeps
                // it hidden from other apps while it is written and lets the system discard it if
                // it is never finalised.
                contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null uri means the insert failed; the thread ends without writing or showing a
                // toast.
                if (uri == null) {
                    return;
                }

                try {
                    try (OutputStream out = resolver.openOutputStream(uri)) {
                        // A false return from compress is turned into an IOException so that it
                        // takes the same cleanup path as a stream failure.
                        if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            throw new IOException("Failed to compress");
                        }
                    }
                    // Clearing the values and then setting pending to 0 and expiry to null
                    // publishes the finished image and keeps it from being deleted later. The
                    // success toast appears only after this update.
                    contentValues.clear();
                    contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                    contentValues.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
                    resolver.update(uri, contentValues, null, null);
                    runOnUiThread(() -> MyToast.l(mContext.getResources().getString(R.string.save_pic_success)));
                } catch (IOException e) {
                    // ContentResolver.delete(Uri, Bundle) exists only from Android 11, so on
                    // Android 10 a failed pending row is left for its expiry to remove.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        resolver.delete(uri, null);
                    }
                }
            }).start();

        } else {
            //存字节到文件
            new Thread(() -> {
                try {
                    String imagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator;
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists()) {
                        imageFile.mkdirs();
                    }
                    // The file name is the current time in milliseconds. If a file with that name
                    // already exists, nothing is written and no toast appears.
                    imagePath += System.currentTimeMillis() + ".jpg";
                    File imagefilef = new File(imagePath);
                    if (!imagefilef.exists()) {
                        FileOutputStream fos = new FileOutputStream(imagefilef);
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        //发送媒体扫描广播，更新相册
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagefilef)));
                        runOnUiThread(() -> MyToast.l(mContext.getResources().getString(R.string.save_pic_success)));
                    }
                } catch (Exception e) {
                    Log.e("Tag1", e.toString());
                }
            }).start();
        }
    }

    /**
     * Unlike bitmap2file, this runs on the UI thread and writes into the app's external cache
     * directory, so it needs no storage permission.
     */
    private void shareToCommunity() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String imagePath = getExternalCacheDir().getAbsolutePath();
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            // The name is built from the current date and time to the second, so two taps within
            // the same second produce an existing path and the editor is not opened.
            imagePath += simpleDateFormat.format(new Date()) + "_share.jpg";
            File imagefilef = new File(imagePath);
            if (!imagefilef.exists()) {
                FileOutputStream fos = new FileOutputStream(imagefilef);
                ScreenUtil.getScrollView(scroll_compare).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                //发送媒体扫描广播，更新相册
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagefilef)));
                // AddDynamicActivity receives the image's absolute path in the "imgPath" extra;
                // the file has to be fully written and closed before the activity starts.
                Intent intent = new Intent(mContext, AddDynamicActivity.class);
                intent.putExtra("imgPath", imagePath);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including an I/O error while writing the image, is only logged, so the
            // user gets no feedback and stays on this screen.
            Log.e("Tag1", e.toString());
        }
    }
}
