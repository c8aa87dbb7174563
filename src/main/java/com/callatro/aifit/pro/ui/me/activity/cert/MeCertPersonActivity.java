/*
 * Lets a coach fill in, view or resubmit a personal qualification certificate made of a
 * self-introduction, a job photo, a region and a list of named card images. On start it asks the
 * server for earlier certificate records and picks a mode. An empty list leaves a blank editable
 * form. A personal-type record is loaded into the form and stays editable only if its review
 * failed. Any other record type closes the screen. Image slots are filled through a camera/album
 * dialog, with mCurImg remembering which slot is waiting; submitting validates the form, then on a
 * background thread writes each image to a JPEG in the external cache, uploads it, and posts the
 * returned URLs with the text fields.
 */
package com.callatro.aifit.pro.ui.me.activity.cert;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendRegionActivity;
import com.callatro.aifit.pro.ui.main.activity.WebActivity;
import com.callatro.aifit.pro.ui.me.adapter.MeCardAdapter;
import com.callatro.aifit.pro.ui.me.bean.MeCardBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.SP;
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

public class MeCertPersonActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_help, iv_person_img;
    private RecyclerView rv_img;
    private TextView tv_submit, tv_update, tv_city, tv_status;
    private EditText et_person;
    private MeCardAdapter mAdapter;
    private List<MeCardBean> mList;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so
     * they must stay distinct.
     */
    private final int CAMERA_RETURN = 2, PHOTO_RETURN = 3;
    /**
     * -1 means the person photo; any other value is an index into mList. It is set before the
     * picker dialog opens and read when the picked image finishes loading.
     */
    private int mCurImg; // 操作照片所在的位置
    /**
     * The loaded person photo; upload refuses to submit while it is null, and it is the image that
     * gets written to a file and uploaded.
     */
    private Drawable mPersonImg;
    /**
     * Stays -1 unless a loaded record failed review, in which case it holds that record's id; it
     * is the first argument to postCoachPersonCert.
     */
    private long mId = -1;
    /**
     * True while an existing record is shown read-only; it blocks the region, photo and submit
     * clicks until updateData clears it.
     */
    private boolean mIsExists;
    private ConstraintLayout cons_city;
    /**
     * Edit status of the loaded record, 0 until the server replies; only CERT_STATUS_SUCCESS lets
     * tv_update switch the form into editing.
     */
    private int mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cert_person);
        // Views must be found before listeners are attached and before initData fills them.
        iniUI();
        initClick();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_city:
                // The region label is not set from this click; it is refreshed from SP when a
                // REFRESH_LOCATION broadcast reaches myBroadcastReceiver.
                if (!mIsExists) {
                    Intent intent = new Intent(mContext, FriendRegionActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                gotoHelp();
                break;
            case R.id.iv_person_img:
                if (!mIsExists) {
                    // 选择头像
                    mCurImg = -1;
                    showCameraDialog();
                }
                break;
            case R.id.tv_submit:
                if (!mIsExists) {
                    upload();
                }
                break;
            case R.id.tv_update:
                // Only a successfully reviewed record can be reopened for a change; in other
                // statuses tv_update is hidden anyway.
                if (mStatus == EnumConfig.CERT_STATUS_SUCCESS) {
                    updateData();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early, so mCurImg simply keeps its value until the next pick
        // overwrites it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_RETURN:
                // The album returns a content Uri, which PhotoUtil turns into a file path so
                // refreshImg can check it on disk.
                String uri = PhotoUtil.getFileFromMediaUri(mContext, data.getData());
                refreshImg(uri);
                break;
            case CAMERA_RETURN:
                // The camera wrote to the fixed path given as EXTRA_OUTPUT in openCamera, so the
                // image is read back from that same path; each capture overwrites the last.
                String path = getAvatarImagePath();
                refreshImg(path);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REFRESH_LOCATION:
                String aLocation = SP.getLocation();
                // getCityByLocation can return null, in which case the previous label is kept.
                String city = TextUtil.getCityByLocation(aLocation);
                if (city != null) {
                    tv_city.setText(city);
                }
                break;
        }
    }

    private void iniUI() {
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

        // 适配全面屏
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // A top margin equal to the status bar height keeps the back button from sitting under the
        // status bar.
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);
    }

    private void initClick() {
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_person_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        cons_city.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    private void initData() {
        // Starts with one empty card so a new form always offers one slot to fill.
        mList = new ArrayList<MeCardBean>() {
            {
                add(new MeCardBean(null, null, null));
            }
        };
        mAdapter = new MeCardAdapter(mContext, mList);
        // Tapping a card's image stores that card's index before opening the picker, so the result
        // lands on the same card.
        mAdapter.setOnSelectListener(index -> {
            mCurImg = index;
            showCameraDialog();
        });
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);

        // Hidden until the server reply decides the mode; both form branches show it again, and
        // the third branch closes the screen.
        rv_img.setVisibility(View.GONE);

        // 先获取之前的资质认证填写的数据
        DialogUtil.showLoadingDialog(mActivity);
        HttpCertUtil httpCertUtil = new HttpCertUtil();
        httpCertUtil.postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();

                HttpGetCoachCertBean certBean = (HttpGetCoachCertBean) t;
                // Only the first record in the list is ever examined.
                if (certBean.getData().getList().size() == 0) {
                    // 之前没有资质认证，则可以填写
                    rv_img.setVisibility(View.VISIBLE);

                    // 初始化地址
                    if (SP.getLocation() != null) {
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }

                } else if (certBean.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_PERSON) {
                    // 之前有资质认证，需要根据不同状态判断是修改数据还是显示为只读
                    HttpGetCoachCertBean.DataBean.ListBean detailBean = certBean.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息：" + detailBean.getId());
                    et_person.setText(detailBean.getSelfIntroduction());
                    // Glide loads asynchronously, so mPersonImg stays null until the image
                    // arrives, and an early submit is rejected by upload.
                    Glide.with(mContext).load(detailBean.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mPersonImg = resource;
                            iv_person_img.setImageDrawable(resource);
                        }
                    });

                    // 地址
                    String address = "";
                    if (detailBean.getCountryName() != null) {
                        address = address + detailBean.getCountryName();
                    }
                    if (detailBean.getProvinceName() != null) {
                        address = address + " " + detailBean.getProvinceName();
                    }
                    if (detailBean.getCityName() != null) {
                        address = address + " " + detailBean.getCityName();
                    }
                    if (detailBean.getCountyName() != null) {
                        address = address + " " + detailBean.getCountyName();
                    }
                    String city = TextUtil.getCityByLocation(address);
                    if (city != null) {
                        tv_city.setText(city);
                    }

                    mStatus = detailBean.getEditStatus();
                    if (detailBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        String content = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(content);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        // The update label is underlined across its full length.
                        spannableString.setSpan(underlineSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_update.setText(spannableString);
                        tv_update.setVisibility(View.VISIBLE);
                        tv_status.setVisibility(View.GONE);
                    } else {
                        String status = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(status);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                    }

                    // The content is a JSON array of HttpCertBean. Gson parses it, and each entry
                    // becomes a card with its name as the first argument and its photo as the
                    // third, with the second left null.
                    String list = detailBean.getAuthenticationContent();

                    Type type = new TypeToken<List<HttpCertBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<HttpCertBean> arrayList = gson.fromJson(list, type);

                    // Clears the list first so the initial empty card is replaced by the loaded
                    // cards.
                    mList.clear();
                    for (HttpCertBean certJson : arrayList) {
                        mList.add(new MeCardBean(certJson.getName(), null, certJson.getPhoto()));
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // A failed review reopens the form for resubmission with its id kept in mId;
                    // every other status is read-only with mId reset to -1.
                    if (detailBean.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        // 显示提交修改
                        mId = detailBean.getId();
                        mIsExists = false;
                        et_person.setEnabled(true);
                        tv_submit.setVisibility(View.VISIBLE);
                        mAdapter.mReadOnly = false;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 其他状态只能显示，不能修改
                        mId = -1;
                        mIsExists = true;
                        et_person.setEnabled(false);
                        tv_submit.setVisibility(View.GONE);
                        mAdapter.mReadOnly = true;
                        mAdapter.notifyDataSetChanged();
                        // Read-only look: black text and no arrow icon; updateData puts the arrow
                        // back.
                        tv_city.setTextColor(getResources().getColor(R.color.colorBlackFont));
                        tv_city.setCompoundDrawables(null, null, null, null);
                    }

                } else {
                    // A record of another authentication type means this form does not apply, so a
                    // toast is shown and the screen closes.
                    MyToast.s(getResources().getString(R.string.you_already_cert_coach_company));
                    finish();
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                // Without the earlier data the mode cannot be chosen, so the screen closes on
                // failure.
                finish();
            }
        });
    }

    private void gotoHelp() {
        DialogUtil.showLoadingDialog(mActivity);
        HttpGeneralUtil httpGeneralUtil = new HttpGeneralUtil();
        // Fetches the help article; when one exists, the first article's app content is passed to
        // WebActivity as the "url" extra.
        httpGeneralUtil.postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                HttpGetArticleBean articleBean = (HttpGetArticleBean) t;
                if (articleBean.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", articleBean.getData().getList().get(0).getAppContext());
                    startActivity(intent);
                } else {
                    MyToast.s(getResources().getString(R.string.now_no_cert_use_help));
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void updateData() {
        // Turns a successful record into an editable one. The submit button reads "submit change",
        // and the cards and text become editable. mId stays -1 as set when this record was loaded,
        // so the later submit sends -1.
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));
        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();
        et_person.setEnabled(true);
        mIsExists = false;
        // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
        // applied before restoring the right arrow.
        Drawable topDrawable = getResources().getDrawable(R.drawable.weight_data_arrow_right_off);
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        tv_city.setCompoundDrawables(null, null, topDrawable, null);
    }

    private void upload() {
        // Checks run in order: introduction, photo, region names and ids, then each card; the
        // first failure shows a toast and stops.
        String introduce = et_person.getText().toString();
        if (introduce.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        if (mPersonImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_img));
            return;
        }

        // Region names and ids come from SP; a missing value or a name of one character or less
        // counts as unselected.
        if (SP.getLocation() == null || SP.getLocationId() == null || SP.getLocation().length() <= 1) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }

        // Names and ids are space-separated and must have the same number of parts, e.g. "A B C"
        // with "1 2" splits into 3 and 2 and is rejected.
        if (SP.getLocation().split(" ").length != SP.getLocationId().split(" ").length) {
            MyToast.s(getResources().getString(R.string.pls_re_select_location));
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MeCardBean bean = mList.get(i);
            if (bean.getCardName() == null || bean.getCardName().isEmpty()) {
                // The message uses a 1-based card number, so the card at index 0 is reported as 1.
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d), i + 1));
                return;
            }
            if (bean.getCardImg() == null) {
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d), i + 1));
                return;
            }
        }

        DialogUtil.showLoadingDialog(mActivity);
        // File writing and uploads run off the main thread while the loading dialog stays up until
        // a server callback dismisses it.
        new Thread(() -> {
            // File names are fixed per slot, with suffix -1 for the person photo and the index for
            // each card, so each submit overwrites the previous file for that slot.
            String path = mContext.getExternalCacheDir().getPath()
                    + File.separator
                    + "AIFIT_PRO_PERSON_CARD_IMG" + "_" + "person" + "_" + "-1" + ".jpg";
            drawable2File(mPersonImg, path, Bitmap.CompressFormat.JPEG);
            // The URL returned by the upload is what the request sends, not the local path.
            String personUrl = OssUtil.uploadCertImg(path, "person" + "_" + "-1");

            List<HttpCertBean> list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);
                String cardName = bean.getCardName();
                String imgPath = mContext.getExternalCacheDir().getPath()
                        + File.separator
                        + "AIFIT_PRO_PERSON_CARD_IMG" + "_" + "person" + "_" + i + ".jpg";
                drawable2File(bean.getCardImg(), imgPath, Bitmap.CompressFormat.JPEG);
                String imgUrl = OssUtil.uploadCertImg(imgPath, "person" + "_" + i);

                // The uploaded list keeps the same order as mList.
                list.add(new HttpCertBean(cardName, imgUrl));
            }

            HttpCertUtil httpCertUtil = new HttpCertUtil();
            // The nickname comes from the locally stored user detail, and the region strings are
            // re-read from SP at send time.
            httpCertUtil.postCoachPersonCert(mId, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), list, personUrl, introduce,
                    SP.getLocation(), SP.getLocationId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            MyLog.i("个人认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_person_cert_success));
                            DialogUtil.dismissAllDialog();
                            // Result code 1 is what the calling screen receives on a successful
                            // submit.
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            MyLog.i("个人认证资质认证上传失败");
                            DialogUtil.dismissAllDialog();
                        }
                    });

        }).start();
    }

    /**
     * 拍照/相册选择返回后，刷新头像或证件图片
     */
    private void refreshImg(String path) {
        // A path that does not exist on disk is ignored with no message, and the slot keeps its
        // old image.
        File file = new File(path);
        if (file.exists()) {
            Glide.with(mContext).load(file).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // mCurImg, set before the picker opened, decides whether the person photo or a
                    // card is replaced.
                    if (mCurImg == -1) {
                        // 更换头像
                        iv_person_img.setImageDrawable(resource);
                        // CENTER_CROP makes the new photo fill the person image view.
                        iv_person_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mPersonImg = resource;
                    } else {
                        // 更换图片
                        mList.get(mCurImg).setCardImg(resource);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 头像和图片上传统一接口
     */
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int which) {
                // 0 opens the album and 1 opens the camera; any other value does nothing.
                switch (which) {
                    case 0:
                        // 打开相册
                        openPhoto();
                        break;
                    case 1:
                        // 打开相机
                        openCamera();
                        break;
                }
            }
        });
    }

    private void openPhoto() {
        // Without permission only the request is made, so the user must pick again after granting
        // it; the dialog is dismissed only on the success path.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoIntent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(MeCertPersonActivity.this);
        }
    }

    private void openCamera() {
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read grant lets the camera app reach the content Uri built for the output file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String path = getAvatarImagePath();
            // FileProvider7 turns the cache file into a Uri the camera app can write to.
            Uri uri = FileProvider7.getUriForFile(mContext, new File(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtil.requestPermissions(MeCertPersonActivity.this, permissions);
        }
    }

    public String getAvatarImagePath() {
        // The same path is handed to the camera and read back in onActivityResult, so both sides
        // must use this method.
        return createFile() + "avatar.jpg";
    }

    /**
     * Returns the external cache directory with a trailing separator, or null when that directory
     * is unavailable.
     */
    public String createFile() {
        String rootDir;
        File dir = getExternalCacheDir();
        if (dir != null) {
            rootDir = dir.getAbsolutePath() + File.separator;
            return rootDir;
        } else {
            return null;
        }
    }

    /**
     * 图片转换为文件
     */
    @Override
    public void drawable2File(Drawable drawable, String path, Bitmap.CompressFormat format) {
        // A null drawable writes nothing, leaving any older file at the path in place.
        if (drawable == null)
            return;
        try {
            File myCaptureFile = new File(path);
            // Deleting then recreating ensures each call writes a fresh file rather than appending
            // to an old one.
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            // The drawable must be a BitmapDrawable; quality 100 asks for the highest JPEG
            // quality.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap.compress(format, 100, bos);
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
