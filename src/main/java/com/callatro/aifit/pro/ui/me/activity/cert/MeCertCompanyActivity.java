/*
 * Lets a coach fill in, view or resubmit a company qualification: company name, a business-licence
 * image, a company image, an introduction, a city and a list of named certificate images. onCreate
 * fetches the existing qualification list and decides the mode. An empty list leaves the form
 * editable with one blank certificate row. A company entry fills the form and makes it read-only
 * or editable depending on its review status. Any other entry type closes the screen. Image taps
 * record a target in mCurImg, open the gallery or camera, and refreshImg stores the picked image
 * into that target; upload validates the form, writes each image to the cache directory, uploads
 * it through OssUtil on a background thread, and posts the record.
 */
package com.callatro.aifit.pro.ui.me.activity.cert;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.ArrayList;
import java.util.List;

/*
 * 描述：私教企业资质上传
 */
public class MeCertCompanyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private TextView tv_status;
    private RecyclerView rv_img;
    private TextView tv_submit;
    private EditText et_card_name;//公司名称
    private ImageView iv_card_img;//营业执照
    private ImageView iv_company_img;//介绍截图
    private EditText et_company;//公司介绍
    private TextView tv_update;
    private TextView tv_city;//服务地址
    private ConstraintLayout cons_city;

    /**
     * Filled either by the Glide load of the saved record in onCreate or by refreshImg. upload
     * refuses to submit while it is null and re-encodes it to JPEG before uploading.
     */
    private Drawable mCompanyImg;//工作照
    /**
     * Same lifecycle as mCompanyImg but for iv_card_img; it is written to the company_-2 cache
     * file in upload.
     */
    private Drawable mCardImg;//证书照

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    /**
     * -1 targets the company image, -2 the licence image, and 0 or more is an index into mList. It
     * is set before showCameraDialog and read later in refreshImg; for example, tapping row 2
     * stores 2, so the picked image goes to mList.get(2).
     */
    private int mCurImg;//当前选中第几个图片
    /**
     * The same list instance is shared with mAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MeCardBean> mList;
    private MeCardAdapter mAdapter;
    /**
     * Passed as the first argument of postCoachCompanyCert. It stays -1 unless the fetched record
     * failed review, in which case it holds that record's id.
     */
    private long mId = -1;
    /**
     * While true, the image taps and the city row do nothing; updateData sets it back to false.
     */
    private boolean mIsExists;//之前是否已经填写了资质、有资质是true
    /**
     * Review status copied from the fetched record; the update link only reacts when it equals
     * CERT_STATUS_SUCCESS.
     */
    private int mStatus;//填写的资质的审核状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cert_company);
        iv_back=findViewById(R.id.iv_back);
        iv_help=findViewById(R.id.iv_help);
        rv_img=findViewById(R.id.rv_img);
        tv_submit=findViewById(R.id.tv_submit);
        et_card_name=findViewById(R.id.et_card_name);
        iv_card_img=findViewById(R.id.iv_card_img);
        iv_company_img=findViewById(R.id.iv_company_img);
        et_company=findViewById(R.id.et_company);
        tv_update=findViewById(R.id.tv_update);
        tv_city=findViewById(R.id.tv_city);
        cons_city=findViewById(R.id.cons_city);
        tv_status=findViewById(R.id.tv_status);
        //适配状态栏，向下移动
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Moves the back button down by the status-bar height so it sits below the status bar.
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_company_img.setOnClickListener(this);
        iv_card_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        cons_city.setOnClickListener(this);

        // Double-brace initialisation seeds one empty row, so a new applicant sees one blank
        // certificate entry to fill.
        mList = new ArrayList<MeCardBean>() {
            {
                add(new MeCardBean(null, null, null));
            }
        };
        mAdapter = new MeCardAdapter(mContext, mList);
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        // The tapped row's position becomes the image target before the picker opens, which is how
        // refreshImg later knows which row to update.
        mAdapter.setOnSelectListener(position -> {
            mCurImg = position;
            showCameraDialog();
        });
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);

        // Hidden until the server reply decides the mode; both the empty-list branch and the
        // company branch show it again.
        rv_img.setVisibility(View.GONE);

        //获取资质信息
        DialogUtil.showLoadingDialog(mActivity);
        HttpCertUtil httpCertUtil=new HttpCertUtil();
        httpCertUtil.postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                DialogUtil.dismissAllDialog();
                HttpGetCoachCertBean t= (HttpGetCoachCertBean) result;
                //没有返回数据就说明没填写过资质，可以直接填写
                if (t.getData().getList().size()==0){
                    rv_img.setVisibility(View.VISIBLE);
                    //从定位中获取一个城市显示
                    if (SP.getLocation()!=null) {
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }
                    return;
                }

                //如果是企业资质就填一下
                if (t.getData().getList().get(0).getAuthenticationType()==EnumConfig.CERT_TYPE_COMPANY){
                    HttpGetCoachCertBean.DataBean.ListBean bean=t.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息："+bean.getId());

                    mStatus=bean.getEditStatus();
                    // An approved record shows an underlined update link instead of the status
                    // text; every other status shows the text mapped by EnumUtil and hides the
                    // link.
                    if (bean.getEditStatus()==EnumConfig.CERT_STATUS_SUCCESS){
                        String str=mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_update.setText(spannableString);
                        tv_update.setVisibility(View.VISIBLE);
                        tv_status.setVisibility(View.GONE);
                    }else {
                        String statusStr= EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(statusStr);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);
                    }

                    // Joins the non-null region parts with spaces before extracting the city; for
                    // example, a record with country, province and city but no county gives
                    // "country province city".
                    String ret = "";
                    if (bean.getCountryName()!=null)
                        ret+=bean.getCountryName();
                    if (bean.getProvinceName()!=null)
                        ret+=" "+bean.getProvinceName();
                    if (bean.getCityName()!=null)
                        ret+=" "+bean.getCityName();
                    if (bean.getCountyName()!=null)
                        ret+=" "+bean.getCountyName();
                    String city=TextUtil.getCityByLocation(ret);
                    if (city!=null)
                        tv_city.setText(city);

                    et_company.setText(bean.getSelfIntroduction());
                    // Glide loads asynchronously, so mCompanyImg stays null until the image
                    // arrives, and a submit before then is rejected by upload.
                    Glide.with(mContext).load(bean.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable drawable, Transition<? super Drawable> arg1) {
                            mCompanyImg = drawable;
                            iv_company_img.setImageDrawable(drawable);
                        }});
                    et_card_name.setText(bean.getCompanyName());
                    Glide.with(mContext).load(bean.getCompanyCardImg()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable drawable, Transition<? super Drawable> arg1) {
                            mCardImg = drawable;
                            iv_card_img.setImageDrawable(drawable);
                        }});

                    // The content is parsed as a JSON array of HttpCertBean; each item becomes a
                    // MeCardBean with its name first, its photo third, and null in the second
                    // slot.
                    String aaa=bean.getAuthenticationContent();
                    TypeToken<List<HttpCertBean>> T = new TypeToken<List<HttpCertBean>>() {
                    };
                    List<HttpCertBean>list=new Gson().fromJson(aaa, T.getType());
                    // Clearing drops the blank seed row so that only the saved certificates are
                    // listed.
                    mList.clear();
                    for (HttpCertBean item:list){
                        mList.add(new MeCardBean(
                                item.getName(),
                                null,
                                item.getPhoto()));
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // A failed review becomes editable again and keeps the record id in mId for
                    // resubmission. Any other status locks the fields, hides submit and puts the
                    // adapter into read-only mode.
                    if (bean.getEditStatus()==EnumConfig.CERT_STATUS_FAIL){
                        mId = bean.getId();
                        mIsExists=false;
                        et_company.setEnabled(true);
                        et_card_name.setEnabled(true);
                        tv_submit.setVisibility(View.VISIBLE);
                        mAdapter.mReadOnly = false;
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mId = -1;
                        mIsExists=true;
                        et_company.setEnabled(false);
                        et_card_name.setEnabled(false);
                        tv_submit.setVisibility(View.GONE);
                        mAdapter.mReadOnly = true;
                        mAdapter.notifyDataSetChanged();
                    }

                    return;
                }else {
                    //如果不是就弹个toast、关闭当前页面，让他再选择一次
                    MyToast.s(getResources().getString(R.string.you_already_cert_coach_person));
                    finish();
                    return;
                }
            }

            @Override
            public <T> void onFail(T result) {
                // On failure the screen closes rather than showing a form whose mode could not be
                // decided.
                super.onFail(result);
                DialogUtil.dismissAllDialog();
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
            // Fetches the help article; the first result's app content is passed to WebActivity
            // under the "url" extra, and an empty result only shows a toast.
            case R.id.iv_help:
                //获取使用帮助
                DialogUtil.showLoadingDialog(mActivity);
                HttpGeneralUtil httpGeneralUtil = new HttpGeneralUtil();
                httpGeneralUtil.postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        DialogUtil.dismissAllDialog();
                        HttpGetArticleBean bean = (HttpGetArticleBean) result;
                        if (bean.getData().getList().size() > 0) {
                            //有内容就进入查看详情界面
                            Intent intent = new Intent(mContext, WebActivity.class);
                            intent.putExtra("url", bean.getData().getList().get(0).getAppContext());
                            startActivity(intent);
                        } else {
                            //没有使用帮助就提示
                            MyToast.s(getResources().getString(R.string.now_no_cert_use_help));
                        }
                    }

                    @Override
                    public <T> void onFail(T result) {
                        super.onFail(result);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.iv_company_img:
                // The -1 sentinel routes the picked image to the company image in refreshImg; the
                // tap is ignored while the form is read-only.
                if (!mIsExists){
                    mCurImg = -1;
                    showCameraDialog();
                }
                break;
            case R.id.iv_card_img:
                // The -2 sentinel routes the picked image to the licence image.
                if (!mIsExists) {
                    mCurImg = -2;
                    showCameraDialog();
                }
                break;
            case R.id.tv_update:
                // Only an approved record can be switched into edit mode from here.
                if (mStatus==EnumConfig.CERT_STATUS_SUCCESS){
                    updateData();
                }
                break;
            case R.id.tv_submit:
                upload();
                break;
            case R.id.cons_city:
                // The region picker is not opened while the form is read-only.
                if (mIsExists)
                    break;
                Intent intent_city =  new Intent(mContext, FriendRegionActivity.class);
                startActivity(intent_city);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here without touching mCurImg or any image.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_RETURN:
                // The camera wrote to the fixed path given as EXTRA_OUTPUT in openCamera, so the
                // image is read from that file and not from data.
                refreshImg(getAvatarImagePath());
                break;
            case PHOTO_RETURN:
                // A gallery pick returns a content Uri, which PhotoUtil resolves to a file path
                // for refreshImg.
                Uri newUri = data.getData();
                String path = PhotoUtil.getFileFromMediaUri(mContext, newUri);
                refreshImg(path);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context mContext, Intent intent, int actionType) {
        switch (actionType) {
            //定位成功
            case BroadcastConfig.REFRESH_LOCATION:
                String city= TextUtil.getCityByLocation(SP.getLocation());
                if (city!=null){
                    tv_city.setText(city);
                }
                break;
        }
    }

    //重新编辑资质信息
    private void updateData() {
        // Turns an approved, read-only record into an editable form: the update link hides, submit
        // appears with the change label, and the inputs and adapter are unlocked. mId is left as
        // it was.
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));
        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();
        et_company.setEnabled(true);
        et_card_name.setEnabled(true);
        mIsExists = false;
        Drawable drawable = getResources().getDrawable(R.drawable.weight_data_arrow_right_off);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

    }

    private void upload() {
        // Checks run in this order: introduction, company name, company image, licence image,
        // location, then each certificate row; the first failure shows its toast and stops.
        String introduction=et_company.getText().toString();
        String companyName=et_card_name.getText().toString();
        if (introduction.isEmpty()){
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }
        if (companyName.isEmpty()){
            MyToast.s(getResources().getString(R.string.pls_input_ins_name));
            return;
        }

        if (mCompanyImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_img));
            return;
        }
        if (mCardImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_cert_img));
            return;
        }
        // The location comes from saved preferences, not from tv_city. Its space-separated names
        // must match its ids one to one, so "A B C" with "1 2 3" passes while "A B C" with "1 2"
        // asks for the location again.
        String location = SP.getLocation();
        String locationId = SP.getLocationId();
        if (location == null || locationId == null || location.length() <= 1) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }
        String[] location_split = location.split(" ");
        String[] locationId_split = locationId.split(" ");
        if (location_split.length != locationId_split.length) {
            MyToast.s(getResources().getString(R.string.pls_re_select_location));
            return;
        }

        // Row messages use 1-based numbers: a missing name in the second row (i = 1) is reported
        // as row 2.
        for (int i=0;i<mList.size();i++){
            MeCardBean bean=mList.get(i);
            if (bean.getCardName()==null||bean.getCardName().isEmpty()){
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d),i+1));
                return;
            }
            if (bean.getCardImg()==null){
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d),i+1));
                return;
            }
        }

        DialogUtil.showLoadingDialog(mActivity);
        // Image encoding and OSS uploads run on a new thread; the final post is also issued from
        // that thread.
        new Thread(() -> {
            //上传个人工作照1
            String avatarImg = mContext.getExternalCacheDir().getPath() + File.separator
                    + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_-1" + ".jpg";
            drawable2File(mCompanyImg, avatarImg, Bitmap.CompressFormat.JPEG);

            // The returned URL is what the post sends as the company image.
            String avatarUrl = OssUtil.uploadCertImg(avatarImg, "company_-1");

            //上传证书照2

            String cardImg = mContext.getExternalCacheDir().getPath() + File.separator
                    + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_-2" + ".jpg";
            drawable2File(mCardImg, cardImg, Bitmap.CompressFormat.JPEG);

            String cardUrl = OssUtil.uploadCertImg(cardImg, "company_-2");


            //上传其余照片
            List<HttpCertBean>listCert=new ArrayList<>();
            // Rows are uploaded in list order and paired with their names, so listCert keeps the
            // same order as the screen.
            for (int i=0;i<mList.size();i++) {
                MeCardBean bean = mList.get(i);
                String cardName=bean.getCardName();
                String cardImgTemp = mContext.getExternalCacheDir().getPath() + File.separator
                        + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + i + ".jpg";
                drawable2File(bean.getCardImg(), cardImgTemp, Bitmap.CompressFormat.JPEG);

                String cardImgUrl = OssUtil.uploadCertImg(cardImgTemp, "company_" + i);
                listCert.add(new HttpCertBean(cardName,cardImgUrl));
            }

            HttpCertUtil httpCertUtil = new HttpCertUtil();
            // Sends mId, the stored user nickname, the certificate list, the company image URL,
            // the introduction, the saved location names and ids, the company name and the licence
            // URL.
            httpCertUtil.postCoachCompanyCert(mId, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    listCert, avatarUrl, introduction,
                    SP.getLocation(), SP.getLocationId(),companyName,cardUrl,new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            MyLog.i("企业认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_company_cert_success));
                            DialogUtil.dismissAllDialog();
                            // Result code 1 tells the calling screen that the upload succeeded
                            // before this screen closes.
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T result) {
                            // A failed post only dismisses the dialog, so the form stays filled
                            // for another attempt.
                            super.onFail(result);
                            MyLog.i("企业认证资质认证上传失败");
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }).start();
    }

    /**
     * 根据路径 刷新 imageView
     *
     * @param path
     */
    private void refreshImg(String path) {
        // A path whose file does not exist is ignored, and no image field changes.
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        Glide.with(mContext).load(f).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> arg1) {
                // mCurImg decides where the loaded image goes: -1 the company image, -2 the
                // licence image, any other value the row at that index.
                if (mCurImg == -1) {
                    iv_company_img.setImageDrawable(drawable);
                    mCompanyImg = drawable;
                } else if (mCurImg == -2) {
                    iv_card_img.setImageDrawable(drawable);
                    mCardImg = drawable;
                } else {
                    mList.get(mCurImg).setCardImg(drawable);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 显示选择图片对话框
     */
    private void showCameraDialog() {
        // Index 0 of the dialog opens the gallery and index 1 the camera.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int index) {
                switch (index) {
                    //相册
                    case 0:
                        openPhoto();
                        break;
                    //相机
                    case 1:
                        openCamera();
                        break;
                }
            }
        });
    }

    /**
     * 打开相册
     */
    private void openPhoto() {
        // Without storage permission this only requests it; the picker is not opened in this call,
        // so the user has to choose again.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Capture needs both camera and storage permission; if either is missing, all three
        // permissions are requested and no capture starts.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read-grant flag and the Uri from FileProvider7 let the camera app write to this
            // activity's fixed capture file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File avatar = new File(getAvatarImagePath());
            Uri uri = FileProvider7.getUriForFile(mContext, avatar);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            PermissionUtil.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    /**
     * 获取拍照图片地址
     *
     */
    public String getAvatarImagePath() {
        // Every capture uses the same "avatar.jpg" in the external cache, so each new photo
        // overwrites the last one. When createFile returns null, the concatenation gives
        // "nullavatar.jpg".
        return createFile() + "avatar.jpg";
    }

    public String createFile() {
        // Returns the external cache path with a trailing separator, or null when
        // getExternalCacheDir returns null.
        String path = null;
        File dir = this.getExternalCacheDir();
        if (dir != null) {
            path = dir.getAbsolutePath() + File.separator;
        }
        return path;
    }

    /**
     * drawable 转文件
     *
     * @param drawable 转换文件
     * @param savePath 保存路径
     * @param format   保存格式
     */
    @Override
    public void drawable2File(Drawable drawable, String savePath, Bitmap.CompressFormat format) {
        // A null drawable returns at once and leaves any existing file at savePath as it is.
        if (drawable == null) {
            return;
        }
        File file = null;
        FileOutputStream fout = null;
        try {
            file = new File(savePath);
            // Deleting first and then creating gives an empty file, so a smaller image never
            // leaves bytes of an older one behind.
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            fout = new FileOutputStream(file);
            Bitmap bitmap;
            // A BitmapDrawable's bitmap is written directly; any other drawable is drawn onto a
            // new bitmap at its intrinsic size, clamped to at least 1 pixel, so an intrinsic size
            // of -1 yields a 1 by 1 image.
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Other drawables are drawn onto a bitmap copy, leaving the displayed one untouched.
                Drawable copy = drawable.getConstantState() != null
                        ? drawable.getConstantState().newDrawable().mutate() : drawable;
                bitmap = Bitmap.createBitmap(Math.max(1, copy.getIntrinsicWidth()),
                        Math.max(1, copy.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                copy.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                copy.draw(canvas);
            }
            // Written at quality 100. An IOException is only printed, and upload goes on to send
            // whatever file is at that path.
            bitmap.compress(format, 100, fout);
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
