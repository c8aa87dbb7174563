/*
 * An Android screen showing the signed-in user's profile card and QR code, and letting them share
 * or save it. onCreate binds the views and routes taps to onClick, then refresh fills in the
 * nickname, account number and avatar and draws the QR code once the image view has been laid out.
 * The code encodes a link made of the H5 base address, the encrypted account number and the
 * URL-encoded nickname; sendInvite builds the same link for a WeChat web share. wechatShare and
 * bitmap2file both work from a snapshot of the cons_qrcode layout, and bitmap2file writes it
 * through MediaStore on Android 10 and above or as a plain file below that.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.ui.activity.friend.FriendScanActivity;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.CheckStoragePermissionUtils;
import com.king.zxing.util.CodeUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MeMyQrcodeActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back, iv_scan, iv_qrcode, iv_send, iv_invite, iv_download;
    private TextView tv_nick, tv_user_id;
    private ConstraintLayout cons_qrcode;
    private HeadPicView head_pic;
    /**
     * Bitmap built inside the task that refresh posts to iv_qrcode; it stays null until that task
     * has run.
     */
    private Bitmap mQrCode;
    /**
     * Set by refresh only when a user detail record exists; otherwise it keeps its default of 0.
     */
    private long mAccountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_qrcode);

        iv_back = findViewById(R.id.iv_back);
        iv_scan = findViewById(R.id.iv_scan);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        iv_send = findViewById(R.id.iv_send);
        iv_invite = findViewById(R.id.iv_invite);
        iv_download = findViewById(R.id.iv_download);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_user_id = findViewById(R.id.tv_user_id);
        cons_qrcode = findViewById(R.id.cons_qrcode);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        iv_qrcode.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        head_pic.setOnClickListener(this);
        tv_nick.setOnClickListener(this);
        tv_user_id.setOnClickListener(this);

        // Runs after every view is bound, because refresh writes straight into these fields.
        refresh();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_scan:
                // If the camera permission is already granted, the scanner opens at once;
                // otherwise only the permission request runs and no scanner is opened, so the user
                // must tap again.
                boolean granted = CheckCameraPermissionUtils.checkPermissionIsOk(this);
                if (granted) {
                    Intent intent = new Intent(mContext, FriendScanActivity.class);
                    startActivity(intent);
                } else {
                    new CheckCameraPermissionUtils(this).checkPermissions(null);
                }

                break;
            case R.id.iv_send:
                wechatShare();
                break;
            case R.id.iv_invite:
                sendInvite();
                break;
            case R.id.iv_download:
                bitmap2file();
                break;
        }
    }

    /**
     * 刷新UI
     */
    private void refresh() {
        UserDetailBean detailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // With no stored detail record nothing is filled in and no QR code is drawn.
        if (detailBean != null) {
            tv_nick.setText(TextUtil.deUnicode(detailBean.getNick()));
            // The account number comes from the current user record, not from the detail bean.
            mAccountId = DBHelper.getUserHelper().getCurUser().getAccountNo();
            // The number is turned into a string and inserted into the user_id_s template, so
            // 10086 is shown as that template with "10086" in place.
            tv_user_id.setText(String.format(getResources().getString(R.string.user_id_s),  mAccountId+ ""));
            String url = detailBean.getHeadPicUrl();
            if (url != null && !url.isEmpty()) {
                // Glide's cache key includes the last head-picture refresh value, so when that
                // value changes the avatar is fetched again instead of being served from the
                // cache.
                Glide.with(mContext).load(url).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

            //生成二维码
            iv_qrcode.post(() -> {
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                // The encrypted account number is passed through TextUtil.replaceSlashToReduce
                // before it is placed in the query string.
                String code = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt(mAccountId + ""));
                // The nickname is read from the database again when the task runs and URL-encoded,
                // so it can carry spaces or non-ASCII text.
                String qrCodeUrl = HttpConfig.HTTP_H5_API + "?code=" + code + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                MyLog.i("URL：" + qrCodeUrl);
                // The launcher icon is drawn in the centre of the code, and the modules use the
                // colorGrayQrcode colour.
                mQrCode = CodeUtils.createQRCode(qrCodeUrl, iv_qrcode.getMeasuredHeight(), logo, ContextCompat.getColor(mContext, R.color.colorGrayQrcode));
                iv_qrcode.setImageBitmap(mQrCode);
            });
        }
    }

    private void wechatShare() {
        // The snapshot covers the whole card: avatar, nickname, ID and code. It is taken before
        // the WeChat check, so it is made even when the share does not happen.
        Bitmap resultBitmap = ScreenUtil.getViewBitmap(cons_qrcode);
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            // The listener is set on the shared instance just before each share, so the callbacks
            // report on this share. Any listener set earlier is replaced.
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
            ThirdLoginShare.getInstance().wxBitmapShare(resultBitmap, 0);
        } else {
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }
    }

    /**
     * 微信分享
     */
    private void sendInvite() {
        UserDetailBean detailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // Returns without a message when there is no detail record.
        if (detailBean == null) {
            return;
        }
        // Builds the same link as the task in refresh. If one changes, the other must change too,
        // or the invite and the QR code will point to different pages.
        String code = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt(DBHelper.getUserHelper().getCurUser().getAccountNo() + ""));
        String qrCodeUrl = HttpConfig.HTTP_H5_API + "?code=" + code + "&name=" + MD5Util.encodeUrl(detailBean.getNick());

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String userNk = detailBean.getNick();
        long userId = DBHelper.getUserHelper().getCurUser().getAccountNo();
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
        // The web card uses the launcher icon as its thumbnail and invite_link as its title. Its
        // description has two lines, "用户：" followed by the nickname and "ID：" followed by the
        // account number.
        ThirdLoginShare.getInstance().wxWebShare(bmp, qrCodeUrl, getResources().getString(R.string.invite_link),
                "用户：" + userNk + "\n" + "ID：" + userId, 0);
    }

    /**
     * 保存二维码
     */
    private void bitmap2file() {
        boolean granted = CheckStoragePermissionUtils.checkPermissionIsOk(this);
        if (granted) {
            // The snapshot is taken here, on the main thread, before either worker thread starts;
            // the workers only compress and write it.
            Bitmap resultBitmap = ScreenUtil.getViewBitmap(cons_qrcode);
            // Android 10以上新建图片文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A single timestamp feeds both the file name and the dates, so they match. For
                // example, 5000 ms gives "5000.jpg" and DATE_ADDED 5, since MediaStore dates are
                // in seconds.
                long dateTaken = System.currentTimeMillis();
                // Publish the image to the MediaStore
                new Thread(() -> {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, dateTaken + ".jpg");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
                    values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
                    // While IS_PENDING is 1 the row is hidden from other apps, and the system may
                    // remove it after this one-day expiry if it is never published.
                    values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (dateTaken + DateUtils.DAY_IN_MILLIS) / 1000);
                    values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);

                    ContentResolver resolver = mContext.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // If the insert fails, nothing is written and no message is shown.
                    if (uri == null) {
                        return;
                    }

                    try {
                        // try-with-resources closes the stream before the row is published. A
                        // false return from compress is turned into an IOException so that it
                        // takes the cleanup path.
                        try (OutputStream out = resolver.openOutputStream(uri)) {
                            if (!resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                throw new IOException("Failed to compress");
                            }
                        }
                        // Publishing clears IS_PENDING and the expiry, so the image becomes
                        // visible and is no longer due for removal.
                        values.clear();
                        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                        values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
                        resolver.update(uri, values, null, null);

                        // Toasts must be shown on the main thread, so the message is handed back
                        // with runOnUiThread.
                        runOnUiThread(() -> {
                            MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                        });
                    } catch (IOException e) {
                        // Removes the pending row, so a failed write leaves no empty gallery
                        // entry. The user gets no message.
                        resolver.delete(uri, null, null);
                    }
                }).start();

            } else {
                new Thread(() -> {
                    File file;
                    try {
                        // Before Android 10 the file goes straight to Pictures/AiFitPro on
                        // external storage, and the folder is created on first use.
                        String saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "AiFitPro" + File.separator;
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        file = new File(saveDir + System.currentTimeMillis() + ".jpg");
                        // A name taken from the current milliseconds is expected to be new. If a
                        // file with that name already exists, nothing is written and no message is
                        // shown.
                        if (!file.exists()) {
                            FileOutputStream fos = new FileOutputStream(file);
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();

                            // The media scanner is told about the file so that it shows up in the
                            // gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.parse("file://" + file);
                            intent.setData(uri);
                            sendBroadcast(intent);//这个广播的目的就是更新图库
                            runOnUiThread(() -> {
                                MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                            });
                        }
                    } catch (Exception e) {
                        // Any failure here is only logged, so the user sees no message.
                        Log.e("Tag1", e.toString());
                    }
                }).start();
            }
        } else {
            // Without storage permission, only the request runs and nothing is saved until the
            // user taps again.
            new CheckStoragePermissionUtils(this).checkPermissions(null);

        }
    }
}
