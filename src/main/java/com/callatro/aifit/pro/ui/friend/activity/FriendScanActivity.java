/*
 * Reads a friend-invite QR code from the camera (through CaptureHelper) or from a gallery image,
 * decodes an account ID from it and opens the matching screen. The decoded text goes through
 * onResultCallback: TextUtil normalizes and extracts the account part, MD5Util.getDesDecrypt turns
 * it into an ID, and postSearchUser looks the user up. The local friend database then decides
 * whether FriendChangeActivity (already a friend) or FriendAddActivity (new user) opens, and this
 * activity finishes.
 */
package com.callatro.aifit.pro.ui.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.friend.HttpSearchUserBean;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

public class FriendScanActivity extends BaseActivity implements View.OnClickListener, OnCaptureCallback {
    private SurfaceView surface_view;
    //扫描
    private ViewfinderView view_finder_view;
    private ImageView iv_back;
    /**
     * Bound to the surface and viewfinder in onCreate; lifecycle calls are forwarded to it only
     * while camera permission is held.
     */
    private CaptureHelper mCaptureHelper;
    private TextView tv_open_gallery;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final int PHOTO_RETURN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_scan);
        surface_view = findViewById(R.id.surface_view);
        view_finder_view = findViewById(R.id.view_finder_view);
        iv_back = findViewById(R.id.iv_back);
        tv_open_gallery = findViewById(R.id.tv_open_gallery);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);
        iv_back.setOnClickListener(this);
        tv_open_gallery.setOnClickListener(this);
        mCaptureHelper = new CaptureHelper(this, surface_view, view_finder_view);
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so the scanner is not resumed without camera permission.
        if (mCaptureHelper != null && PermissionUtil.hasCameraPermission()) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureHelper != null && PermissionUtil.hasCameraPermission()) {
            mCaptureHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null && PermissionUtil.hasCameraPermission()) {
            mCaptureHelper.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, so data is read only for RESULT_OK.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case PHOTO_RETURN:
                // The picked content URI is resolved to a file path and decoded into a bitmap,
                // which is handed to the helper's decodeQR.
                String fromMediaUri = PhotoUtil.getFileFromMediaUri(mContext, data.getData());
                Bitmap bitmap = BitmapFactory.decodeFile(fromMediaUri);
                mCaptureHelper.decodeQR(bitmap);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_open_gallery:
                openPhoto();
                break;
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        if (result != null) {
            String replace = TextUtil.replaceReduceToSlash(result);
            String accountNoByUrl = TextUtil.getAccountNoByUrl(replace);
            String desDecrypt = MD5Util.getDesDecrypt(accountNoByUrl);
            MyLog.i("解析出的ID：" + desDecrypt);
            String idString = desDecrypt;
            if (idString != null) {
                DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);
                String finalResult = idString;
                new HttpFriendUtil().postSearchUser(idString, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        HttpSearchUserBean bean = (HttpSearchUserBean) result;
                        boolean needFinal = true;
                        // A returned user matches when its account number, turned into a string,
                        // equals the decoded ID, or when its user account equals it; a decoded
                        // "12345" matches accountNo 12345.
                        for (HttpSearchUserBean.DataBean data : bean.getData()) {
                            String userNo = data.getAccountNo() + "";
                            String userAccount = data.getUserAccount();//账号
                            // userAccount may be null, so it is compared against the decoded ID,
                            // which is never null here.
                            if (userNo.equals(finalResult) ||
                                    finalResult.equals(userAccount)) {
                                needFinal = false;
                                //区分已是好友和新用户
                                FriendBean friend = DBHelper.getFriendHelper().getFriendByNo(data.getAccountNo());
                                if (friend != null) {
                                    // Existing friend: the change screen gets the stored account
                                    // ID, rival-friend ID and profile fields, and the alias is
                                    // added only when scale data exists for that account.
                                    Intent intent = new Intent(mContext, FriendChangeActivity.class);
                                    intent.putExtra("from", "change");
                                    intent.putExtra("accountId", friend.getAddedAccountId());
                                    intent.putExtra("accountNo", "" + data.getAccountNo());
                                    intent.putExtra("nick", data.getNickName());
                                    FriendScaleDataBean friendScaleDataBeanById = DBHelper.getFriendScaleDataHelper().getFriendScaleDataBeanById(friend.getAddedAccountId());
                                    if (friendScaleDataBeanById != null) {
                                        intent.putExtra("remark", friendScaleDataBeanById.getAlias());
                                    }
                                    intent.putExtra("headPic", data.getAvatarUrl());
                                    intent.putExtra("rivalAccountFriendId",
                                            DBHelper.getFriendHelper().getRivalIdByAccountId(friend.getAddedAccountId()));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // New user: the add screen is opened with sendType 1 and the
                                    // scanned account's profile.
                                    Intent intent = new Intent(mContext, FriendAddActivity.class);
                                    intent.putExtra("sendType", 1);
                                    intent.putExtra("accountNo", userNo);
                                    intent.putExtra("headPic", data.getAvatarUrl());
                                    intent.putExtra("nick", data.getNickName());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                        // When no returned user matches, the failure path is reused so the same
                        // "user not exists" toast appears.
                        if (needFinal) {
                            onFail(result);
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(getResources().getString(R.string.user_not_exists));
                    }
                });
            } else {
                MyToast.l("扫描结果：" + result + "，不是一个合法的邀请URL");
            }
        } else {
            MyToast.l("无法从图片中解析出二维码");
        }
        return false;
    }

    /**
     * With storage permission, the system gallery is opened for a result. Otherwise permission is
     * only requested, and the user has to tap again after granting it.
     */
    private void openPhoto() {
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(innerIntent, PHOTO_RETURN); // 打开系统相册
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }
}
