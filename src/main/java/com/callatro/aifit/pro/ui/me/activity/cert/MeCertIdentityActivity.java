/*
 * Runs the identity-verification screen, which shows or collects a real name, an ID number and
 * three ID photos (front, back and hand-held), then submits them. On start, onCreate fetches any
 * existing record, fills the form from it and sets mIsExists and mId from its edit status.
 * mIsExists then decides what tapping a photo does: it either opens a gallery/camera choice, whose
 * result comes back through onActivityResult and refreshImg, or opens a full-screen viewer of the
 * stored URLs. upload validates the form, writes the three held drawables to JPEG files in the
 * cache, uploads each one, and posts the resulting URLs together with mId.
 */
package com.callatro.aifit.pro.ui.me.activity.cert;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.cert.HttpCertGetBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MeCertIdentityActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back, iv_help, iv_camera_front, iv_camera_behind,iv_camera_hand;
    private EditText et_real_name, et_card_num;
    private TextView tv_card_type, tv_submit, tv_update, tv_status;
    //拍照相关
    private final int CAMERA_RETURN = 0x0002, PHOTO_RETURN = 0x0003;
    //图片保存
    private Drawable mFrontImg, mBehindImg, mHandImg;
    /**
     * Remote URLs of the photos from a previously stored record; only onCreate sets them, and
     * showImgList passes them to the viewer in front, back, hand order.
     */
    private String mFrontImgStr, mBehindImgStr, mHandImgStr;
    //当前类型
    private int mCurImg = 0;

    /**
     * True when the form is locked to a stored record; tapping a photo then opens the viewer
     * instead of the picker, and submit does nothing.
     */
    private boolean mIsExists = false;
    /**
     * Card type sent with the submission; nothing shown here reassigns it, so it goes out as 0.
     */
    private int mCardType = 0;
    /**
     * Id of the record to resubmit; -1 marks a brand-new submission, and onCreate keeps the real
     * id only for a rejected record.
     */
    private long mId = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cert_identity);
        //标题
        iv_back = findViewById(R.id.iv_back);
        iv_help = findViewById(R.id.iv_help);

        et_real_name = findViewById(R.id.et_real_name);
        tv_card_type = findViewById(R.id.tv_card_type);
        et_card_num = findViewById(R.id.et_card_num);
        iv_camera_front = findViewById(R.id.iv_camera_front);
        iv_camera_behind = findViewById(R.id.iv_camera_behind);
        iv_camera_hand = findViewById(R.id.iv_camera_hand);
        tv_submit = findViewById(R.id.tv_submit);
        tv_update = findViewById(R.id.tv_update);
        tv_status = findViewById(R.id.tv_status);

        // Pushes the back button down by the status bar height so it is not drawn under the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_card_type.setOnClickListener(this);
        iv_camera_front.setOnClickListener(this);
        iv_camera_behind.setOnClickListener(this);
        iv_camera_hand.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        //获取已有的认证信息
        DialogUtil.showLoadingDialog(mActivity);
        // Only the first entry of the returned list is used; an empty list leaves the form blank
        // and editable, with mIsExists false and mId -1.
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                DialogUtil.dismissAllDialog();
                HttpCertGetBean getCertBean = (HttpCertGetBean) result;
                if (getCertBean.getData().getList().size() != 0) {
                    mIsExists = true;
                    HttpCertGetBean.DataBean.ListBean item = getCertBean.getData().getList().get(0);
                    MyLog.i("获取到之前就有的身份信息：" + item.getId());
                    //隐藏提交按钮
                    tv_submit.setVisibility(View.GONE);
                    //显示真实姓名与证件号
                    et_real_name.setText(item.getRealName());
                    et_card_num.setText(item.getCardNo());
                    et_real_name.setEnabled(false);
                    et_card_num.setEnabled(false);
                    //原正面图片
                    mFrontImgStr = item.getCardPositive();
                    // Each Glide target both shows the stored photo and keeps the drawable, so a
                    // resubmission can reuse an image the user does not replace.
                    Glide.with(mContext)
                            .load(item.getCardPositive())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mFrontImg = resource;
                                    iv_camera_front.setImageDrawable(resource);
                                }
                            });
                    //原背面图片
                    mBehindImgStr = item.getCardNegative();
                    Glide.with(mContext)
                            .load(item.getCardNegative())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mBehindImg = resource;
                                    iv_camera_behind.setImageDrawable(resource);
                                }
                            });
                    //原手持图片
                    mHandImgStr = item.getCardHand();
                    Glide.with(mContext)
                            .load(item.getCardHand())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    mHandImg = resource;
                                    iv_camera_hand.setImageDrawable(resource);
                                }
                            });

                    //状态为2时隐藏修改与状态说明，否则显示状态说明
                    if (item.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.GONE);
                    } else {
                        String childrenStr = EnumUtil.getQualificationReviewStr(item.getEditStatus());
                        tv_status.setText(childrenStr);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                    }
                    //状态为3时允许重新填写并提交，否则禁止修改
                    if (item.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        mId = item.getId();
                        mIsExists = false;

                        et_real_name.setEnabled(true);
                        et_card_num.setEnabled(true);
                        //显示提交按钮
                        tv_submit.setVisibility(View.VISIBLE);
                    } else {
                        //初始id+不让修改
                        mId = -1;
                        mIsExists = true;

                        et_real_name.setEnabled(false);
                        et_card_num.setEnabled(false);
                        //隐藏提交按钮
                        tv_submit.setVisibility(View.GONE);

                        // Removes the card-type text's compound drawables and sets it to the plain
                        // font colour.
                        tv_card_type.setTextColor(getResources().getColor(R.color.colorBlackFont));
                        tv_card_type.setCompoundDrawables(null, null, null, null);
                    }
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
                // If the existing record cannot be fetched, the screen closes rather than letting
                // the user submit without knowing whether a record exists.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                DialogUtil.showLoadingDialog(mActivity);
                // Asks for help articles of this type; the first article's content is passed to
                // WebActivity under the "url" extra.
                new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_SFRZSYBZ, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        HttpGetArticleBean getArticleBean = (HttpGetArticleBean) result;
                        //有帮助文章时打开网页，否则提示
                        if (getArticleBean.getData().getList().size() > 0) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", getArticleBean.getData().getList().get(0).getAppContext());
                            startActivity(intent);
                        } else {
                            MyToast.s(getResources().getString(R.string.now_no_person_use_help));
                        }
                    }

                    @Override
                    public <T> void onFail(T data) {
                        super.onFail(data);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.iv_camera_front:
                // Example: with no locked record, tapping the hand-held photo sets mCurImg to 2
                // and opens the picker; with a locked record it opens the viewer at position 2.
                if(!mIsExists){
                    mCurImg = 0;
                    showCameraDialog();
                }else{
                    showImgList(0);
                }
                break;
            case R.id.iv_camera_behind:
                if(!mIsExists){
                    mCurImg = 1;
                    showCameraDialog();
                }else{
                    showImgList(1);
                }
                break;
            case R.id.iv_camera_hand:
                if(!mIsExists){
                    mCurImg = 2;
                    showCameraDialog();
                }else{
                    showImgList(2);
                }
                break;
            case R.id.tv_submit:
                if(!mIsExists){
                    upload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its previous image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_RETURN:
                    // The camera wrote its output to the file given by getAvatarImagePath through
                    // EXTRA_OUTPUT, so that same path is read back here.
                    refreshImg(getAvatarImagePath());
                    break;
                case PHOTO_RETURN:
                    // A gallery pick returns a content URI, which PhotoUtil turns into a file path
                    // that refreshImg can load.
                    refreshImg(PhotoUtil.getFileFromMediaUri(mContext, data.getData()));
                    break;
                default:
                    break;
            }
        }
    }

     /*========================================= 核心提交与提交结束 =========================================*/

    private void upload() {
        //真实姓名 身份证 前置片 背景片 手持片、
        String realName = et_real_name.getText().toString();
        String idCard = et_card_num.getText().toString();
        // Checks run in a fixed order (name, ID number present, ID number format, then all three
        // photos), and each failure shows its own toast and stops before any network work.
        if (realName.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_real_name));
            return;
        }
        if (idCard.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_card_num));
            return;
        } else {
            if (!TextUtil.isIdCard(idCard)) {
                MyToast.s(getResources().getString(R.string.card_num_must_real));
                return;
            }
        }
        if(mFrontImg == null || mBehindImg == null || mHandImg == null){
            MyToast.s(getResources().getString(R.string.must_upload_cert_img));
            return;
        }
        DialogUtil.showLoadingDialog(mActivity);
        // File writing and the three uploads run off the main thread. Each photo gets its own
        // fixed file name, so a repeat submit overwrites the previous files.
        new Thread(() -> {
            String picPathFront = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_front.jpg";
            String picPathBehind = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_behind.jpg";
            String picPathHand = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_hand.jpg";
            drawable2File(mFrontImg, picPathFront, Bitmap.CompressFormat.JPEG);
            drawable2File(mBehindImg, picPathBehind, Bitmap.CompressFormat.JPEG);
            drawable2File(mHandImg, picPathHand, Bitmap.CompressFormat.JPEG);
            // Each upload returns its URL, and all three URLs are sent together in a single
            // postIdCert call.
            String frontUrl = OssUtil.uploadCertImg(picPathFront, "front");
            String behindUrl = OssUtil.uploadCertImg(picPathBehind, "behind");
            String handUrl = OssUtil.uploadCertImg(picPathHand, "hand");
            // mId is -1 for a new record or the rejected record's id for a resubmission.
            new HttpCertUtil().postIdCert(mId, realName, mCardType, idCard, frontUrl, behindUrl, handUrl, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    MyLog.i("身份信息上传成功");
                    MyToast.s(getResources().getString(R.string.upload_cert_success));
                    DialogUtil.dismissAllDialog();
                    // Success closes the screen. Failure only dismisses the loading dialog,
                    // leaving the form filled in so the user can submit again.
                    finish();
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    MyLog.i("身份信息上传失败");
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();
    }

     /*========================================= 图片处理相关 =========================================*/

    private void refreshImg(String photoFileName) {
        // Does nothing when the file is missing, so the slot and its stored drawable stay
        // unchanged.
        File file = new File(photoFileName);
        if (file.exists()) {
            Glide.with(mContext).load(file).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Uses mCurImg as it is when loading finishes. The loaded drawable replaces
                    // both the visible image and the drawable that upload will compress for that
                    // slot.
                    switch (mCurImg){
                        case 0:
                            iv_camera_front.setImageDrawable(resource);
                            // CENTER_CROP fills the slot with the photo, cropping any overflow.
                            iv_camera_front.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mFrontImg = resource;
                            break;
                        case 1:
                            iv_camera_behind.setImageDrawable(resource);
                            iv_camera_behind.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mBehindImg = resource;
                            break;
                        case 2:
                            iv_camera_hand.setImageDrawable(resource);
                            iv_camera_hand.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mHandImg = resource;
                            break;
                    }
                }
            });
        }
    }

    private void showCameraDialog() {
        // Choice index 0 opens the gallery and 1 opens the camera.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int which) {
                switch (which) {
                    case 0:
                        openPhoto();
                        break;
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    private void openPhoto() {
        // Without storage permission it only requests it, and the gallery is not opened during
        // this call.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent1, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    private void openCamera() {
        // The camera needs both camera and storage permission, because the shot is written to a
        // cache file; if either is missing, all three permissions are requested and no capture
        // starts.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app access the content URI built by FileProvider7 for the output
            // file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imgUri = FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath()));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    /**
     * Every capture uses this same file name, so each new shot overwrites the last; the photo
     * survives because refreshImg keeps it as a drawable.
     */
    public String getAvatarImagePath() {
        return createFile() + "avatar.jpg";
    }

    /**
     * Returns the external cache directory path with a trailing separator, or null when
     * getExternalCacheDir returns null; string concatenation then turns the null into the literal
     * text "null".
     */
    public String createFile() {
        File file = getExternalCacheDir();
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath() + File.separator;
        }
        return path;
    }

    /**
     * Compresses a drawable into a file at full quality (100). A null drawable writes nothing.
     */
    @Override
    public void drawable2File(Drawable drawable, String path, Bitmap.CompressFormat compressFormat) {
        if (drawable == null) {
            return;
        }
        try {
            File file = new File(path);
            // Deleting and recreating the file means it holds only this compression and no bytes
            // left over from an earlier, larger image.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Bitmap bm;
            // An animated image contributes only its first frame; any other drawable is cast to
            // BitmapDrawable to get its bitmap.
            if (drawable instanceof GifDrawable) {
                bm = ((GifDrawable) drawable).getFirstFrame();
            } else {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bm = bd.getBitmap();
            }
            bm.compress(compressFormat, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            // An IOException is only printed, so upload goes on to upload whatever is at the path.
            e.printStackTrace();
        }
    }

    //显示图片list
    private void showImgList(int pos){
        //url获取
        Intent intent = new Intent(mContext, ImgListActivity.class);
        // The list is serialised to JSON as a list of strings, in the same order as the slot
        // positions.
        Type urlType = new TypeToken<List<String>>() {
        }.getType();
        // Fixed order front, back, hand means pos 0, 1 and 2 point at the photo that was tapped;
        // for example, pos 1 opens the back photo.
        intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>(){
            {
                add(mFrontImgStr);
                add(mBehindImgStr);
                add(mHandImgStr);
            }
        }, urlType));
        // The viewer receives the index to open first under the "pos" extra.
        intent.putExtra("pos", pos);
        startActivity(intent);
        //过渡动画
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
