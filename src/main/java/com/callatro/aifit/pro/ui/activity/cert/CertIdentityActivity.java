/*
 * Screen where the user submits identity-document verification: a real name, a card number, and
 * front, back and hand-held photos. On open it fetches the user's existing records, and the first
 * one fills the form and photo slots. Depending on that record's review status, the form is either
 * locked, so tapping a photo opens a full-screen viewer, or left editable for resubmission. In
 * editable mode, tapping a slot stores the slot index in mCurImg, offers gallery or camera, and
 * loads the chosen image through Glide into that slot's view and drawable field. Submitting
 * validates the input, then on a background thread writes the three drawables to JPEG files,
 * uploads them through OssUtil and posts the returned URLs with the form data; success closes the
 * screen.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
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
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:证件信息上传页面
 *
 */

public class CertIdentityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private EditText et_real_name;
    private TextView tv_card_type;
    private EditText et_card_num;
    private ImageView iv_camera_front;
    private ImageView iv_camera_behind;
    private ImageView iv_camera_hand;
    private TextView tv_submit;
    private TextView tv_update;
    private TextView tv_status;


    /**
     * Image URLs of the record fetched from the server; they are only set in onCreate and are only
     * read by showImgList for the viewer.
     */
    private String mFrontImgStr;
    private String mBehindImgStr;
    private String mHandImgStr;

    /**
     * Decoded images for the three slots, filled either by the server record's Glide loads or by a
     * picked photo; upload() refuses to run until all three are non-null and re-encodes them to
     * files.
     */
    private Drawable mFrontImg;
    private Drawable mBehindImg;
    private Drawable mHandImg;

    /**
     * Path of the most recently picked photo, taken from the picker result before it is handed to
     * refreshImg.
     */
    private String mImgPath;
    private int mCurImg;//当前正在操作图片,0表示正面，1表示反面，2表示手持
    /**
     * Chooses what a photo tap does: false lets the user pick a new image and submit, true opens
     * the read-only viewer instead.
     */
    private boolean mIsExists = false;
    /**
     * Sent unchanged as the card type in postIdCert; no code here assigns another value.
     */
    private int mCardType = 0;
    /**
     * Set to the fetched record's id only when that record failed review, so the resubmission is
     * sent with that id.
     */
    private long mId = -1;//此次上传的id,没有则传-1

    /**
     * Builds the views, wires every clickable view to onClick, then requests the certificate list
     * behind a loading dialog that both callbacks dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_identity);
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

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_card_type.setOnClickListener(this);
        iv_camera_front.setOnClickListener(this);
        iv_camera_behind.setOnClickListener(this);
        iv_camera_hand.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        DialogUtil.showLoadingDialog(mActivity);

        //获取列表
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpCertGetBean httpCertGetBean = (HttpCertGetBean) bean;
                // With an empty list nothing changes: mIsExists stays false and mId stays -1, so
                // the blank form is editable and submits as a new record.
                if (httpCertGetBean.getData().getList().size() != 0) {
                    mIsExists = true;
                    // Only the first record in the list is used to fill the screen.
                    HttpCertGetBean.DataBean.ListBean listBean = httpCertGetBean.getData().getList().get(0);
                    MyLog.i("获取到之前就有的身份信息：" + listBean.getId());
                    tv_submit.setVisibility(View.GONE);
                    et_real_name.setText(listBean.getRealName());
                    et_card_num.setText(listBean.getCardNo());
                    et_real_name.setEnabled(false);
                    et_card_num.setEnabled(false);
                    // Each Glide load finishes asynchronously, so the matching drawable field
                    // stays null until its callback runs, and a submit before then is rejected by
                    // upload().
                    mFrontImgStr = listBean.getCardPositive();
                    Glide.with(mContext)
                            .load(listBean.getCardPositive())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mFrontImg = resource;
                                    iv_camera_front.setImageDrawable(resource);
                                }
                            });
                    mBehindImgStr = listBean.getCardNegative();
                    Glide.with(mContext)
                            .load(listBean.getCardNegative())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mBehindImg = resource;
                                    iv_camera_behind.setImageDrawable(resource);
                                }
                            });
                    mHandImgStr = listBean.getCardHand();
                    Glide.with(mContext)
                            .load(listBean.getCardHand())
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mHandImg = resource;
                                    iv_camera_hand.setImageDrawable(resource);
                                }
                            });

                    //审核状态
                    if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.GONE);
                    } else {
                        String reviewStr = EnumUtil.getQualificationReviewStr(listBean.getEditStatus());
                        tv_status.setText(reviewStr);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                    }

                    // A failed review reopens the form: fields and submit are enabled and the old
                    // id is kept, while the server images already loaded remain usable, so a
                    // resubmission needs no new photos.
                    if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        mId = listBean.getId();
                        mIsExists = false;
                        et_real_name.setEnabled(true);
                        et_card_num.setEnabled(true);
                        tv_submit.setVisibility(View.VISIBLE);
                    } else {
                        mId = -1;
                        mIsExists = true;
                        et_real_name.setEnabled(false);
                        et_card_num.setEnabled(false);
                        tv_submit.setVisibility(View.GONE);
                        tv_card_type.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                        tv_card_type.setCompoundDrawables(null, null, null, null);
                    }
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                // If the list cannot be fetched, the screen closes instead of showing an empty
                // form.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_card_type) {

        } else if (id == R.id.iv_camera_front) {
            // The slot index must be stored before the dialog opens, because refreshImg reads it
            // only when the picked image has loaded; here 0 means front, 1 back and 2 hand-held.
            if (!mIsExists) {
                mCurImg = 0;
                showCameraDialog();
            } else {
                showImgList(0);
            }

        } else if (id == R.id.iv_camera_behind) {
            if (!mIsExists) {
                mCurImg = 1;
                showCameraDialog();
            } else {
                showImgList(1);
            }

        } else if (id == R.id.iv_camera_hand) {
            if (!mIsExists) {
                mCurImg = 2;
                showCameraDialog();
            } else {
                showImgList(2);
            }

        } else if (id == R.id.tv_submit) {
            // The mIsExists check blocks submission even if the button were visible while the form
            // is locked.
            if (!mIsExists) {
                upload();
            }

        } else if (id == R.id.iv_help) {
            DialogUtil.showLoadingDialog(mActivity);
            // Fetches the help article of type ARTICLE_TYPE_SFRZSYBZ; the first entry's app
            // content is opened in WebActivity through the "url" extra, and an empty list shows a
            // toast instead.
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_SFRZSYBZ, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    DialogUtil.dismissAllDialog();
                    HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) bean;
                    if (httpGetArticleBean.getData().getList().size() > 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
                        startActivity(intent);
                    } else {
                        MyToast.s(getResources().getString(R.string.now_no_person_use_help));
                    }
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    DialogUtil.dismissAllDialog();
                }
            });

        }
    }

    /**
     * Checks run in order (name present, card number present, card number passing
     * TextUtil.isIdCard, all three images present), and the first failure shows its toast and
     * returns before the loading dialog appears.
     */
    private void upload() {
        String realName = et_real_name.getText().toString();
        String cardNum = et_card_num.getText().toString();
        if (realName.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_real_name));
            return;
        }
        if (cardNum.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_card_num));
            return;
        }
        if (!TextUtil.isIdCard(cardNum)) {
            MyToast.s(getResources().getString(R.string.card_num_must_real));
            return;
        }
        if (mFrontImg == null || mBehindImg == null || mHandImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_cert_img));
            return;
        }

        DialogUtil.showLoadingDialog(mActivity);

        // File writing, the three uploads and the form post all run on this one worker thread, so
        // the UI thread is not blocked; the loading dialog stays open until a postIdCert callback
        // dismisses it.
        new Thread(() -> {
            // The file names are fixed, so each submit overwrites the previous files in the
            // external cache directory instead of adding new ones.
            String frontPath = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_front.jpg";
            String behindPath = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_behind.jpg";
            String handPath = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_ID_CARD_IMG_hand.jpg";
            drawable2File(mFrontImg, frontPath, Bitmap.CompressFormat.JPEG);
            drawable2File(mBehindImg, behindPath, Bitmap.CompressFormat.JPEG);
            drawable2File(mHandImg, handPath, Bitmap.CompressFormat.JPEG);
            // The uploads run one after another, and their returned URLs are passed to postIdCert
            // as they are, labelled "front", "behind" and "hand".
            String frontUrl = OssUtil.uploadCertImg(frontPath, "front");
            String behindUrl = OssUtil.uploadCertImg(behindPath, "behind");
            String handUrl = OssUtil.uploadCertImg(handPath, "hand");

            // The record id is -1 for a new record or the failed record's id for a resubmission.
            new HttpCertUtil().postIdCert(mId, realName, mCardType, cardNum, frontUrl, behindUrl, handUrl, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    MyLog.i("身份信息上传成功");
                    MyToast.s(getResources().getString(R.string.upload_cert_success));
                    DialogUtil.dismissAllDialog();
                    finish();
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    MyLog.i("身份信息上传失败");
                    DialogUtil.dismissAllDialog();
                }
            });

        }).start();

    }

    /**
     * Loads a local image path through Glide and, once it is decoded, puts it in the slot chosen
     * by mCurImg.
     */
    private void refreshImg(String imgPath) {
        Glide.with(mContext)
                .load(imgPath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // mCurImg is read when Glide delivers the image, not when the load starts,
                        // so tapping another slot in between sends the image to the newer slot.
                        switch (mCurImg) {
                            case 0:
                                iv_camera_front.setImageDrawable(resource);
                                // Only picked images get CENTER_CROP; images loaded from the
                                // server keep the view's own scale type.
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


    /**
     * Dialog option 0 opens the gallery and 1 opens the camera; any other value only closes the
     * dialog.
     */
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                DialogUtil.dismissAllDialog();
                if (i == 0) {
                    openPhoto();
                } else if (i == 1) {
                    openCamera();
                }
            }
        });
    }

    /**
     * @Describe 打开相册
     */
    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhoto(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each result is loaded into the same slot, so if several images come back, the
                // one whose load finishes last stays in the slot.
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
                    refreshImg(mImgPath);

                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * @Describe 打开相机
     */
    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
                    // When the picker provides an Android Q copy path, it is used instead of the
                    // compressed path.
                    if (media.getAndroidQToPath() != null) {
                        mImgPath = media.getAndroidQToPath();
                    }
                    refreshImg(mImgPath);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Overrides the base activity's method; the image is written at quality 100 in the given
     * format to the file at fp.
     */
    @Override
    public void drawable2File(Drawable drawable, String fp, Bitmap.CompressFormat format) {
        if (drawable == null) {
            return; //drawable为null时下面强转会报错
        }
        try {
            File file = new File(fp);
            // Deleting and then creating the file makes sure the image is written to a new, empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The image is saved from the bitmap inside the drawable, so the drawable has to be a
            // BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens ImgListActivity with the three server image URLs as a JSON array and pos as the index
     * to show first.
     */
    private void showImgList(int pos) {
        Intent intent = new Intent(mContext, ImgListActivity.class);
        // The explicit List<String> type makes Gson serialize the anonymous ArrayList subclass
        // below as a plain string list.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // The list is built front, back, hand, the same order as the 0, 1 and 2 values passed in
        // pos.
        intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
            {
                add(mFrontImgStr);
                add(mBehindImgStr);
                add(mHandImgStr);
            }
        }, type));
        intent.putExtra("pos", pos);
        startActivity(intent);
        // The viewer opens with a fade-in and fade-out transition.
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
