/*
 * Shows the coach's personal certification form and submits it. On create it loads any existing
 * record from the server. That record decides whether the form is view-only or editable, and the
 * first list entry must be of the personal type. mCurImg is set before the image picker opens, and
 * refreshImg later reads it to send the picked image to either the personal photo or one
 * certificate card. upload() checks the form, writes each drawable to a cache file and uploads it
 * through OssUtil on a worker thread, then posts the whole record. The location text and ids are
 * always read from SP, not from the city label.
 */
package com.callatro.aifit.pro.ui.activity.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert.HttpCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendRegionActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeCardAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeCardBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.GlideEngine;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//个人教练认证
public class MeCertPersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_help;
    private RecyclerView rv_img;
    //默认有一个要上传的证书
    private List<MeCardBean> mList;
    private MeCardAdapter mAdapter;
    private TextView tv_submit, tv_update;
    private TextView tv_status, tv_city;
    private ConstraintLayout cons_city;
    private ImageView iv_person_img;
    /**
     * -1 means the personal photo; any other value is an index into mList. Set before
     * showCameraDialog and read when refreshImg's load completes.
     */
    private int mCurImg; //选中的是哪一个更换图片
    private String mImgPath;   //选择图片的路径
    /**
     * Stays null until the server image or a picked image has loaded; upload() refuses to submit
     * while it is null.
     */
    private Drawable mPersonImg; //上传的头像图片
    private EditText et_person;
    /**
     * When true, onClick ignores the photo, submit and city clicks. It is set from the loaded edit
     * status and cleared by updateData().
     */
    private boolean mIsExists;

    //审核状态，为2时可以修改资料
    private int mStatus;
    /**
     * Passed as the first argument of postCoachPersonCert. It only takes the record id when the
     * loaded edit status equals CERT_STATUS_FAIL; otherwise it stays -1.
     */
    private long mId = -1; //要修改的认证记录id，默认-1


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cert_person);

        iv_back = findViewById(R.id.iv_back);
        iv_help = findViewById(R.id.iv_help);
        rv_img = findViewById(R.id.rv_img);
        iv_person_img = findViewById(R.id.iv_person_img);
        tv_submit = findViewById(R.id.tv_submit);
        et_person = findViewById(R.id.et_person);
        tv_update = findViewById(R.id.tv_update);
        tv_city = findViewById(R.id.tv_city);
        cons_city = findViewById(R.id.cons_city);
        tv_status = findViewById(R.id.tv_status);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_person_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        cons_city.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        //默认有一个要上传的证书
        mList = new ArrayList<MeCardBean>() {{
            add(new MeCardBean(null, null, null));
        }};
        mAdapter = new MeCardAdapter(mContext, mList);
        // The adapter reports the tapped card position, which is stored so the image picked next
        // replaces that card's image.
        mAdapter.setOnSelectListener(i -> {
            //记录要更换图片的卡片位置
            mCurImg = i;
            showCameraDialog();
        });
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        rv_img.setVisibility(View.GONE); //默认不可见等到有数据过来再显示

        //从服务器获取原有的数据
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                HttpGetCoachCertBean getCoachCertBean = (HttpGetCoachCertBean) data;
                // Only the first entry of the returned list is ever inspected; an empty list means
                // no earlier submission exists.
                if (getCoachCertBean.getData().getList().size() == 0) {
                    //没有数据过来，第一次认证
                    rv_img.setVisibility(View.VISIBLE); //第一次是因为需要让他们上传照片
                    // For a first submission the city label is prefilled from the location already
                    // saved in SP, if it resolves to a city.
                    if (SP.getLocation() != null) {
                        String cityByLocation = TextUtil.getCityByLocation(SP.getLocation());
                        if (cityByLocation != null) tv_city.setText(cityByLocation);
                    }
                    return;
                } else {
                    HttpGetCoachCertBean.DataBean.ListBean listBean;
                    // Any type other than CERT_TYPE_PERSON means the account is certified another
                    // way, so the screen shows a toast and closes.
                    if (getCoachCertBean.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_PERSON) {
                        //返回的个人的认证信息
                        listBean = getCoachCertBean.getData().getList().get(0);
                        MyLog.i("获取到之前就有的资质认证信息：" + listBean.getId());
                    } else {
                        //表明不是个人的数据，那么需要跳回到上一个界面
                        MyToast.s(getResources().getString(R.string.you_already_cert_coach_company));
                        finish();
                        return;
                    }

                    //获得自我介绍
                    et_person.setText(listBean.getSelfIntroduction());
                    //获取照片
                    Glide.with(mContext).load(listBean.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            //上传了自己的图片
                            mPersonImg = resource;
                            iv_person_img.setImageDrawable(resource);
                        }
                    });

                    //获取城市信息
                    String location = "";
                    if (listBean.getCountryName() != null) location += listBean.getCountryName();
                    if (listBean.getProvinceName() != null)
                        location += " " + listBean.getProvinceName();
                    if (listBean.getCityName() != null) location += " " + listBean.getCityName();
                    if (listBean.getCountyName() != null) location += " " + listBean.getCountyName();
                    String cityByLocation = TextUtil.getCityByLocation(location);
                    if (cityByLocation != null) tv_city.setText(cityByLocation);

                    //重要：根据审核的状态显示当前的信息
                    mStatus = listBean.getEditStatus();
                    // Only CERT_STATUS_SUCCESS shows the underlined update link; every other
                    // status shows the text EnumUtil returns for that status.
                    if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        //审核不通过，可以修改资料
                        String updateDataStr = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(updateDataStr);
                        // The underline covers the whole string, from index 0 to its length.
                        spannableString.setSpan(new UnderlineSpan(), 0, updateDataStr.length(),
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_update.setText(spannableString);
                        tv_update.setVisibility(View.VISIBLE);
                        tv_status.setVisibility(View.GONE);
                    } else {
                        String qualificationReviewStr = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(qualificationReviewStr);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                    }

                    //获取列表信息
                    String authenticationContent = listBean.getAuthenticationContent();
                    Type type = new TypeToken<List<HttpCertBean>>() {
                    }.getType();
                    List<HttpCertBean> authBeanList = new Gson().fromJson(authenticationContent, type);
                    mList.clear();
                    for (HttpCertBean bean : authBeanList) {
                        mList.add(new MeCardBean(bean.getName(), null, bean.getPhoto()));
                    }
                    rv_img.setVisibility(View.VISIBLE); //确定有数据了，才显示出来


                    // With CERT_STATUS_FAIL the stored record id is kept, so the resubmission
                    // names that record.
                    if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        //可以直接编辑并提交
                        mId = listBean.getId();
                        mIsExists = false;
                        et_person.setEnabled(true);
                        tv_submit.setVisibility(View.VISIBLE);
                        mAdapter.mReadOnly = false; //可更换照片
                        mAdapter.notifyDataSetChanged();
                    } else {
                        //其他状态只能查看
                        mId = -1;
                        mIsExists = true;
                        et_person.setEnabled(false);
                        tv_submit.setVisibility(View.GONE);
                        mAdapter.mReadOnly = true;
                        mAdapter.notifyDataSetChanged();
                        tv_city.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                        tv_city.setCompoundDrawables(null, null, null, null);
                    }
                }

            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_person_img:
                //如果允许修改图片
                if (!mIsExists) {
                    mCurImg = -1; // 为-1表明是修改个人照片的
                    showCameraDialog();
                }
                break;
            case R.id.tv_submit:
                //如果允许修改
                if (!mIsExists) upload();
                break;
            case R.id.cons_city:
                //选择地区
                if (!mIsExists)
                    startActivity(new Intent(mContext, FriendRegionActivity.class));
                break;
            case R.id.iv_help:
                //请看帮助文档
                DialogUtil.showLoadingDialog(mActivity);
                new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        DialogUtil.dismissAllDialog();
                        HttpGetArticleBean getArticleBean = (HttpGetArticleBean) data;
                        if (getArticleBean.getData().getList().size() > 0) {
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", getArticleBean.getData().getList().get(0).getAppContext());
                            startActivity(intent);
                        } else {
                            MyToast.s(getResources().getString(R.string.now_no_cert_use_help));
                        }
                    }

                    @Override
                    public <T> void onFail(T data) {
                        super.onFail(data);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.tv_update:
                //更新当前的信息
                if (mStatus == EnumConfig.CERT_STATUS_SUCCESS) updateData();
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int what) {
        switch (what) {
            case BroadcastConfig.REFRESH_LOCATION:
                //定位信息更改
                String cityByLocation = TextUtil.getCityByLocation(SP.getLocation());
                if (cityByLocation != null) tv_city.setText(cityByLocation);
                break;
        }
    }

    //更新自己之前提交的信息
    private void updateData() {
        //切换为可编辑状态
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));
        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();
        et_person.setEnabled(true);
        mIsExists = false;
        //添加向右的箭头
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off);
        // setCompoundDrawables draws a drawable using its current bounds, so the bounds are set to
        // its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        tv_city.setCompoundDrawables(null, null, drawable, null);
    }

    //上传个人信息
    private void upload() {
        //最终上传到服务器的信息
        String mintro = et_person.getText().toString();
        if (mintro.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }
        if (mPersonImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_img));
            return;
        }
        // The location text must exist and be longer than one character, and its id string must
        // exist too.
        if (SP.getLocation() == null || SP.getLocationId() == null || SP.getLocation().length() <= 1) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }
        // Names and ids must split into the same number of space-separated parts. "A B C" with "1
        // 2 3" passes; "A B" with "1 2 3" asks the user to choose again.
        if (SP.getLocation().split(" ").length != SP.getLocationId().split(" ").length) {
            MyToast.s(getResources().getString(R.string.pls_re_select_location));
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            MeCardBean bean = mList.get(i);
            if (bean.getCardName() == null || bean.getCardName().isEmpty()) {
                // Card positions in the messages are 1-based, so the card at index 0 is reported
                // as card 1.
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d), i + 1));
                return;
            }
            if (bean.getCardImg() == null) {
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d), i + 1));
                return;
            }
        }

        //开始上传数据+图片到远程服务器
        DialogUtil.showLoadingDialog(mActivity);

        // Drawing bitmaps to files and OssUtil.uploadCertImg, which returns the URL directly, run
        // on a new thread. The loading dialog is closed only in the callbacks of the final post.
        new Thread(() -> {
            //将图片转成本地文件
            String personImgPath = mContext.getExternalCacheDir().getPath() + File.separator +
                    "AIFIT_PRO_PERSON_CARD_IMG_" + "person" + "_" + -1 + ".jpg";
            drawable2File(mPersonImg, personImgPath, Bitmap.CompressFormat.JPEG);
            String personImgUrl = OssUtil.uploadCertImg(personImgPath, "person" + "_" + -1);

            //最终上传的是信息列表
            List<HttpCoachCertBean> certList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);
                String name = bean.getCardName();
                String filePath = mContext.getExternalCacheDir().getPath() + File.separator +
                        "AIFIT_PRO_PERSON_CARD_IMG_" + "person" + "_" + i + ".jpg";
                drawable2File(bean.getCardImg(), filePath, Bitmap.CompressFormat.JPEG);
                String imgUrl = OssUtil.uploadCertImg(filePath, "person" + "_" + i);
                certList.add(new HttpCoachCertBean(name, imgUrl));
            }

            //上传文件到服务器
            new HttpCertUtil().postCoachPersonCert(mId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    certList, personImgUrl, mintro,
                    SP.getLocation(), SP.getLocationId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);

                            MyLog.i("个人认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_person_cert_success));
                            DialogUtil.dismissAllDialog();

                            //上传成功，回到上一个界面
                            setResult(1); //成功才返回结果，
                            finish();

                        }

                        @Override
                        public <T> void onFail(T data) {
                            super.onFail(data);
                            MyLog.i("个人认证资质认证上传失败");
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }).start();
    }

    //刷新图片
    private void refreshImg(String imgPath) {
        Glide.with(mContext).load(imgPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                //返回的就是图片转的drawable
                if (mCurImg == -1) {
                    iv_person_img.setImageDrawable(resource);
                    iv_person_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPersonImg = resource; //保存本地的头像照片
                } else {
                    //更换卡片内容
                    mList.get(mCurImg).setCardImg(resource);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //打开相机相册
    private void showCameraDialog() {
        // Choice 0 opens the gallery and choice 1 opens the camera; any other value only closes
        // the dialog.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int which) {
                DialogUtil.dismissAllDialog();
                switch (which) {
                    case 0:
                        //相册
                        openPhoto();
                        break;
                    case 1:
                        //相机
                        openCamera();
                        break;
                }
            }
        });
    }

    //从相册中选择
    private void openPhoto() {
        // Single-selection gallery pick of images, compressed at quality 60 and loaded through
        // GlideEngine.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true) //用微信选择器样式
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        for (LocalMedia media : result) {
                            //翻译：裁剪或者压缩，尊重原始尺寸。这种情况下，这是媒体类
                            //表示文件的uri，一旦它被裁剪或压缩或这两个，产生的路径将没有它复制到沙箱目录，如果
                            //这不是，那么这个文件的路径的来源
                            if (media.getAndroidQToPath() != null) {
                                mImgPath = media.getAndroidQToPath();
                            } else {
                                mImgPath = media.getPath();
                            }
                            refreshImg(mImgPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    //通过拍照
    private void openCamera() {
        // Same settings as openPhoto, but capture starts from the camera and the mime filter is
        // ofAll.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true) //用微信选择器样式
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        for (LocalMedia media : result) {
                            // The sandbox copy path is preferred when the library returns one;
                            // otherwise the media's own path is used.
                            if (media.getAndroidQToPath() != null) {
                                mImgPath = media.getAndroidQToPath();
                            } else {
                                mImgPath = media.getPath();
                            }
                            refreshImg(mImgPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    //将drawable转成文件，方便上传
    @Override
    public void drawable2File(Drawable drawable, String filePath, Bitmap.CompressFormat format) {
        if (drawable == null) return;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            // A BitmapDrawable is saved directly; any other type is first drawn into a bitmap.
            // The bitmap is saved at quality 100 in the requested format.
            Bitmap bitmap = drawable instanceof BitmapDrawable
                    ? ((BitmapDrawable) drawable).getBitmap() : drawableToBitmap(drawable);
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //将非BitmapDrawable绘制成Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The original bounds are saved and put back after drawing, so a drawable also shown on
        // screen keeps its layout size.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
