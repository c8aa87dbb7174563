/*
 * Shows the signed-in user's card with nickname, account number, avatar and a generated QR code,
 * and offers scanning, sharing to WeChat, sending an invite link, and saving the card as an image.
 * onCreate binds the views, moves the back button below the status bar and calls refresh, which
 * fills the card from the local database. The QR code and the invite link carry the same URL: the
 * account number goes through MD5Util.getDesEncrypt and TextUtil.replaceSlashToReduce and becomes
 * the code parameter, and the URL-encoded nickname becomes name. Sharing and saving both capture
 * the whole cons_qrcode layout as a bitmap.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.ui.friend.activity.FriendScanActivity;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.king.zxing.util.CodeUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的二维码
 */

public class MeMyQrcodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_scan;
    private ImageView iv_qrcode;
    private ImageView iv_send;
    private ImageView iv_invite;
    private ImageView iv_download;

    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_user_id;

    private ConstraintLayout cons_qrcode;

    /**
     * QR bitmap whose size comes from iv_qrcode's measured height; it is created inside refresh's
     * posted runnable and shown in iv_qrcode.
     */
    private Bitmap mQrCode;

    /**
     * Account number from the current user record, not from the detail bean; it is set in refresh
     * before the posted runnable reads it, and it stays 0 if no detail bean exists.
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

        // The layout's top margin on the back button is replaced, not added to, so the button sits
        // exactly one status bar height from the top.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        int statusHeight = ScreenUtil.getStatusHeight(mContext);
        layoutParams.topMargin = statusHeight;
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        iv_qrcode.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        // head_pic, tv_nick, tv_user_id and iv_qrcode get this listener, but onClick has no case
        // for them, so tapping them does nothing.
        head_pic.setOnClickListener(this);
        tv_nick.setOnClickListener(this);
        tv_user_id.setOnClickListener(this);

        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_scan:
                // Without camera permission, this tap only requests it; the scanner opens on a
                // later tap once the permission is held.
                if (PermissionUtil.hasCameraPermission()) {
                    startActivity(new Intent(mContext, FriendScanActivity.class));
                } else {
                    PermissionUtil.requestCameraPermission(mActivity);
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
     * 刷新界面内容
     */
    private void refresh() {
        // If no detail bean is stored, none of the views are filled and no QR code is drawn.
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();

        if (userDetailBean != null) {
            //昵称
            tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));

            //账号ID,账号ID去程序中获取
            mAccountId = DBHelper.getUserHelper().getCurUser().getAccountNo();
            // Appending "" turns the long into text, so an account number of 10086 is passed to
            // the user_id_s format string as "10086".
            tv_user_id.setText(String.format(getResources().getString(R.string.user_id_s), mAccountId + ""));

            //头像
            String headPicUrl = userDetailBean.getHeadPicUrl();
            if (headPicUrl != null && !headPicUrl.isEmpty()) {
                // The ObjectKey signature adds SP.getLastRefreshHeadPic to Glide's cache key, so a
                // changed value reloads the same URL instead of reusing the cached avatar. If
                // loading fails, the target is never called and head_pic keeps its current
                // picture.
                Glide.with(mContext)
                        .load(headPicUrl)
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            } else {
                // A null or empty URL falls back to the bundled default avatar.
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            }

            //二维码
            iv_qrcode.post(() -> {
                // The work is posted to iv_qrcode because getMeasuredHeight returns 0 until layout
                // has run, which would give a zero-size code. The launcher icon is passed to
                // createQRCode as the logo.
                Bitmap origin = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
                String str_content = "" + mAccountId;
                String desEncrypt = MD5Util.getDesEncrypt(str_content);
                desEncrypt = TextUtil.replaceSlashToReduce(desEncrypt);
                // The URL has the form HTTP_H5_API?code=<encrypted id>&name=<encoded nick>. The
                // nickname is read again from the database here, not taken from the bean loaded
                // above.
                String s = HttpConfig.HTTP_H5_API + "?code=" + desEncrypt + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                MyLog.i("URL：" + s);
                // The code is drawn as a square whose side is the view's measured height, in the
                // colorGrayQrcode colour.
                mQrCode = CodeUtils.createQRCode(s, iv_qrcode.getMeasuredHeight(), origin, getResources().getColor(R.color.colorGrayQrcode));
                iv_qrcode.setImageBitmap(mQrCode);
            });
        }
    }

    /**
     * 微信分享
     */
    private void wechatShare() {
        // The whole card (avatar, nickname, ID and code) is captured as it is currently drawn,
        // before the WeChat check runs.
        Bitmap bitmap = ScreenUtil.getViewBitmap(cons_qrcode);
        if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
            // The listener is set on the shared ThirdLoginShare instance before the share call, so
            // the outcome is reported here as a toast.
            ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                @Override
                public void onComplete(Object result) {
                    MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_success));
                }

                @Override
                public void onError(int error) {
                    MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_fail));
                }

                @Override
                public void onCancel(int cancel) {
                    MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_cancel));
                }
            });
            ThirdLoginShare.getInstance().wxBitmapShare(bitmap, 0);
        } else {
            MyToast.s(getResources().getString(R.string.not_install_wechat));
        }
    }

    /**
     * 分享邀请链接
     */
    private void sendInvite() {
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // With no detail bean, the method returns without any message.
        if (userDetailBean == null) {
            return;
        }
        String str_content = "" + DBHelper.getUserHelper().getCurUser().getAccountNo();


        // This builds the same code and URL as refresh, so the invite link opens the same page
        // that the QR code encodes.
        String desEncrypt = MD5Util.getDesEncrypt(str_content);
        desEncrypt = TextUtil.replaceSlashToReduce(desEncrypt);
        String codeEnCode = HttpConfig.HTTP_H5_API + "?code=" + desEncrypt + "&name=" + MD5Util.encodeUrl(userDetailBean.getNick());
        Bitmap origin = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String nick = userDetailBean.getNick();
        long userId = DBHelper.getUserHelper().getCurUser().getAccountNo();
        ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
            @Override
            public void onComplete(Object result) {
                MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_success));
            }

            @Override
            public void onError(int error) {
                MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_fail));
            }

            @Override
            public void onCancel(int cancel) {
                MyToast.s(MeMyQrcodeActivity.this.getResources().getString(R.string.share_cancel));
            }
        });
        // The description has two lines, the nickname and then the account number. Unlike
        // wechatShare, this path does not check that WeChat is installed first.
        ThirdLoginShare.getInstance().wxWebShare(origin, codeEnCode, getResources().getString(R.string.invite_link), "用户：" + nick + "\nID：" + userId, 0);
    }

    /**
     * 下载二维码至本地
     */
    private void bitmap2file() {
        // Without storage permission, this tap only requests it, and nothing is saved until a
        // later tap.
        if (PermissionUtil.hasExternalPermission()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                StringBuilder sBuilder = new StringBuilder();
                // The DCIM path is used first as the directory and then as the file name's prefix,
                // so it must end with a separator for the file to be created inside that
                // directory.
                sBuilder.append(TextUtil.getDCIMPath());
                //判断文件夹是否已经创建
                File file = new File(sBuilder.toString());
                if (!file.exists()) {
                    // The result of mkdirs is not checked; if the directory is missing, opening
                    // the stream below throws and is handled by the catch.
                    file.mkdirs();
                }
                // The name is the time to the second, in the form yyyy-MM-dd HH:mm:ss, then
                // "_qrcode.jpg". Two saves in the same second give the same name, and the second
                // one then skips writing and shows no toast.
                sBuilder.append(sdf.format(new Date()) + "_qrcode" + ".jpg");
                File filePic = new File(sBuilder.toString());
                if (!filePic.exists()) {
                    FileOutputStream out = new FileOutputStream(filePic);
                    Bitmap bitmap = ScreenUtil.getViewBitmap(cons_qrcode);
                    // The card is written as a JPEG at quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    MyToast.l(mContext.getResources().getString(R.string.save_pic_success));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePic)));
                }
            } catch (Exception e) {
                // Every exception is logged and reported with the permission-not-enough message,
                // whatever its cause.
                MyLog.e(e.toString());
                MyToast.s(getResources().getString(R.string.permission_not_enough));
            }
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }
}
