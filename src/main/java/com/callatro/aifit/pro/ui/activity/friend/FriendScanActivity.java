/*
 * Reads a QR code from the camera or from a gallery image and turns its text into an account id or
 * number. It looks that user up on the server, then opens FriendChangeActivity if the user is
 * already a local friend, or FriendAddActivity if not. CaptureHelper runs the preview and
 * decoding; its lifecycle calls are passed on only while camera permission is granted. Gallery
 * pictures are handed to the same helper's decodeQR. Decoded text arrives in onResultCallback, and
 * a match starts the next screen and finishes this one.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class FriendScanActivity extends BaseActivity implements View.OnClickListener, OnCaptureCallback {

    private ImageView iv_back;
    private SurfaceView surface_view;
    private TextView tv_open_gallery;
    private ViewfinderView view_finder_view;

    private CaptureHelper mCaptureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_scan);
        surface_view = findViewById(R.id.surface_view);
        view_finder_view = findViewById(R.id.view_finder_view);
        iv_back = findViewById(R.id.iv_back);
        tv_open_gallery = findViewById(R.id.tv_open_gallery);

        ScreenUtil.setStateBar(iv_back);
        // The viewfinder grows by the status bar height, to match the status-bar offset that
        // setStateBar applies to the top of the layout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view_finder_view.getLayoutParams();
        params.height += ScreenUtil.getStatusHeight(mContext);

        iv_back.setOnClickListener(this);
        tv_open_gallery.setOnClickListener(this);

        mCaptureHelper = new CaptureHelper(this, surface_view, view_finder_view);
        // The callback is registered before the helper's onCreate, so this activity receives
        // decoded results.
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The helper is resumed, paused and destroyed only while camera permission is granted;
        // without it these lifecycle calls are skipped.
        if (mCaptureHelper != null && CheckCameraPermissionUtils.checkPermissionIsOk(this)) {
            mCaptureHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCaptureHelper != null && CheckCameraPermissionUtils.checkPermissionIsOk(this)) {
            mCaptureHelper.onPause();
        }
    }

    /**
     * 销毁扫码
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCaptureHelper != null && CheckCameraPermissionUtils.checkPermissionIsOk(this)) {
            mCaptureHelper.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_open_gallery) {
            openPhoto();
        }
    }

    @Override
    public boolean onResultCallback(String result) {
        if (result != null) {
            // The scanned text goes through replaceReduceToSlash, then getAccountNoByUrl, then
            // getDesDecrypt. A null result is reported as a text that is not a valid invite URL.
            String temp = TextUtil.replaceReduceToSlash(result);
            temp = TextUtil.getAccountNoByUrl(temp);
            temp = MD5Util.getDesDecrypt(temp);
            String accountIdOrNo = temp;
            MyLog.i("解析出的ID：" + accountIdOrNo);
            if (accountIdOrNo == null) {
                MyToast.l("扫描结果：" + result + "，不是一个合法的邀请URL");
            } else {
                // The loading dialog is shown with false as its third argument and stays until the
                // lookup's onSuccess or onFail dismisses it.
                DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);
                new HttpFriendUtil().postSearchUser(accountIdOrNo, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        List<HttpSearchUserBean.DataBean> list = ((HttpSearchUserBean) response).getData();
                        boolean isHasUser = true;
                        // A user matches when the account number, as text, equals the scanned
                        // value, or when the user-account field does. For example, a scanned
                        // "10025" matches an entry with account number 10025. Each match starts a
                        // screen and clears isHasUser.
                        for (HttpSearchUserBean.DataBean bean : list) {
                            String accountId = bean.getAccountNo() + "";
                            // getUserAccount may be null, so equals is called on the scanned value.
                            String accountNo = bean.getUserAccount();
                            if (accountId.equals(accountIdOrNo) || accountIdOrNo.equals(accountNo)) {
                                isHasUser = false;
                                FriendBean friendBean = DBHelper.getFriendHelper().getFriendByNo(bean.getAccountNo());
                                // An existing local friend opens the edit screen in "change" mode.
                                // The remark comes from the stored scale-data row when there is
                                // one, and the rival id from the friend helper.
                                if (friendBean != null) {
                                    //已是好友，进入修改好友界面
                                    Intent intent = new Intent(mContext, FriendChangeActivity.class);
                                    intent.putExtra("from", "change");
                                    intent.putExtra("accountId", friendBean.getAddedAccountId());
                                    intent.putExtra("accountNo", bean.getAccountNo() + "");
                                    intent.putExtra("nick", bean.getNickName());
                                    FriendScaleDataBean scaleDataBean = DBHelper.getFriendScaleDataHelper().getFriendScaleDataBeanById(friendBean.getAddedAccountId());
                                    if (scaleDataBean != null) {
                                        intent.putExtra("remark", scaleDataBean.getAlias());
                                    }
                                    intent.putExtra("headPic", bean.getAvatarUrl());
                                    intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(friendBean.getAddedAccountId()));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    //进入添加好友界面
                                    Intent intent = new Intent(mContext, FriendAddActivity.class);
                                    // sendType 1 is passed for this scan-based add;
                                    // FriendChangeActivity's default for the same key is
                                    // ADD_FRIEND_SEND_TYPE_SEARCH.
                                    intent.putExtra("sendType", 1);
                                    intent.putExtra("accountNo", accountId);
                                    intent.putExtra("headPic", bean.getAvatarUrl());
                                    intent.putExtra("nick", bean.getNickName());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                        // When no entry matched, onFail is reused to dismiss the dialog and show
                        // the user-not-found message.
                        if (isHasUser) {
                            onFail(response);
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(getResources().getString(R.string.user_not_exists));
                    }
                });
            }
        } else {
            MyToast.l("无法从图片中解析出二维码");
        }
        return false;
    }

    private void openPhoto() {
        // Each selected image is loaded from its compressed path into a Bitmap and passed to
        // decodeQR; cancelling the picker does nothing.
        MyPictureSelector.Companion.getInstance().openPhoto(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia img : result) {
                    String picPath = img.getCompressPath();
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    mCaptureHelper.decodeQR(bitmap);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
