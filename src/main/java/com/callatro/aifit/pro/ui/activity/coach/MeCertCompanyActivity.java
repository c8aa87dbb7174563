/*
 * Lets a coach create, view or revise a company certification made of an introduction, a company
 * name, a company image, a card image, a list of named certificate images and a location. On
 * create it fetches the coach's existing certification. With no record it shows an empty editable
 * form. With a company-type record it fills the fields and either unlocks them after a failed
 * review or locks them read-only, and with any other type it closes. Images picked from the
 * gallery or camera pass through refreshImg, which uses mCurImg to choose the slot they fill.
 * Submitting validates the form, then on a background thread writes each drawable to a JPEG,
 * uploads it through OssUtil and posts the returned strings with the form data.
 */
package com.callatro.aifit.pro.ui.activity.coach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// 教练-企业认证
public class MeCertCompanyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private RecyclerView rv_img;
    private TextView tv_submit;

    private EditText et_card_name;
    private ImageView iv_card_img;
    private ImageView iv_company_img;
    private EditText et_company;

    /**
     * Rows of the certificate list, shared with mAdapter; upload reads each row's name and
     * drawable in this order.
     */
    private List<MeCardBean> mList;
    private MeCardAdapter mAdapter;

    private TextView tv_update;

    /**
     * Slot for the next picked image, set before showCameraDialog: -1 is the company image, -2 the
     * card image, and 0 or more an index into mList.
     */
    private int mCurImg;
    /**
     * Local path of the last picked image; the Android Q copy path is preferred when the picker
     * supplies one.
     */
    private String mImgPath;
    private TextView tv_city;
    private ConstraintLayout cons_city;

    /**
     * Record id sent with the submit. It stays -1 unless the fetched record failed review, in
     * which case it holds that record's id.
     */
    private long mId = -1;
    /**
     * Edit status of the fetched record. It stays 0 when there is none, and tv_update only acts
     * when it equals CERT_STATUS_SUCCESS.
     */
    private int mStatus;
    private TextView tv_status;
    /**
     * True while an approved or pending record is shown read-only; it blocks the image and city
     * taps until updateData clears it.
     */
    private boolean mIsExists;
    /**
     * The two single images are kept as drawables, not read back from the ImageViews; upload
     * requires both to be non-null and writes them to files.
     */
    private Drawable mCompanyImg;
    private Drawable mCardImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_cert_company);

        iv_back = findViewById(R.id.iv_back);
        iv_help = findViewById(R.id.iv_help);
        rv_img = findViewById(R.id.rv_img);
        tv_submit = findViewById(R.id.tv_submit);
        et_card_name = findViewById(R.id.et_card_name);
        iv_card_img = findViewById(R.id.iv_card_img);
        iv_company_img = findViewById(R.id.iv_company_img);
        et_company = findViewById(R.id.et_company);
        tv_update = findViewById(R.id.tv_update);
        tv_city = findViewById(R.id.tv_city);
        cons_city = findViewById(R.id.cons_city);
        tv_status = findViewById(R.id.tv_status);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_company_img.setOnClickListener(this);
        iv_card_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        cons_city.setOnClickListener(this);

        // The form starts with one blank row, so a new certification shows one entry; upload
        // rejects any row that lacks a name or an image.
        mList = new ArrayList<MeCardBean>() {
            {
                add(new MeCardBean(null, null, null));
            }
        };
        mAdapter = new MeCardAdapter(mContext, mList);
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        // A row's image tap stores the row index in mCurImg, so refreshImg puts the picked image
        // into that row.
        mAdapter.setOnSelectListener(index -> {
            mCurImg = index;
            showCameraDialog();
        });

        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        // The list stays hidden until the fetch answers and decides between a new form and an
        // existing record.
        rv_img.setVisibility(View.GONE);

        // Both fetch callbacks dismiss this loading dialog before doing anything else.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                HttpGetCoachCertBean response = (HttpGetCoachCertBean) t;
                // An empty list means no certification exists yet. The form stays editable, and
                // the city label is filled from the saved location only when TextUtil can derive a
                // city from it.
                if (response.getData().getList().size() == 0) {
                    rv_img.setVisibility(View.VISIBLE);
                    if (SP.getLocation() != null) {
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }
                } else {
                    // 认证类型为 2 时是企业认证
                    if (response.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_COMPANY) {
                        HttpGetCoachCertBean.DataBean.ListBean certBean = response.getData().getList().get(0);
                        MyLog.i("获取到之前就有的资质认证信息：" + certBean.getId());
                        mStatus = certBean.getEditStatus();

                        // An approved record offers an underlined update link. Any other status
                        // shows the review text from EnumUtil instead.
                        if (certBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                            String str = mContext.getResources().getString(R.string.update_data);
                            SpannableString content = new SpannableString(str);
                            content.setSpan(new UnderlineSpan(), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_update.setText(content);
                            tv_update.setVisibility(View.VISIBLE);
                            tv_status.setVisibility(View.GONE);
                        } else {
                            String status = EnumUtil.getQualificationReviewStr(mStatus);
                            tv_status.setText(status);
                            tv_update.setVisibility(View.GONE);
                            tv_status.setVisibility(View.VISIBLE);
                        }

                        // Joins the non-null region parts with single spaces, e.g. country X, null
                        // province and city Y give "X Y". A null country with a province P gives "
                        // P", with a leading space. TextUtil then derives the shown city from this
                        // string.
                        String countryName = "";
                        String city = "";
                        if (certBean.getCountryName() != null) {
                            countryName += certBean.getCountryName();
                        }
                        if (certBean.getProvinceName() != null) {
                            countryName += " " + certBean.getProvinceName();
                        }
                        if (certBean.getCityName() != null) {
                            countryName += " " + certBean.getCityName();
                        }
                        if (certBean.getCountyName() != null) {
                            countryName += " " + certBean.getCountyName();
                        }
                        city = TextUtil.getCityByLocation(countryName);
                        if (city != null) {
                            tv_city.setText(city);
                        }

                        et_company.setText(certBean.getSelfIntroduction());
                        // Glide loads asynchronously, so mCompanyImg is set only when the image
                        // arrives. Until then a submit stops at the must_upload_img check.
                        Glide.with(mContext).load(certBean.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mCompanyImg = resource;
                                iv_company_img.setImageDrawable(resource);
                            }
                        });

                        et_card_name.setText(certBean.getCompanyName());
                        // Same asynchronous load for the card image, which fills mCardImg once
                        // ready.
                        Glide.with(mContext).load(certBean.getCompanyCardImg()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mCardImg = resource;
                                iv_card_img.setImageDrawable(resource);
                            }
                        });

                        // The authentication content is parsed by Gson as a JSON array of
                        // HttpCertBean. Each entry replaces the blank starter row with a row
                        // holding its name and photo, and the second argument is left null.
                        String img = certBean.getAuthenticationContent();
                        Type type = new TypeToken<List<HttpCertBean>>(){}.getType();
                        List<HttpCertBean> cards = new Gson().fromJson(img, type);
                        mList.clear();
                        for (HttpCertBean bean : cards) {
                            mList.add(new MeCardBean(bean.getName(), null, bean.getPhoto()));
                        }
                        rv_img.setVisibility(View.VISIBLE);

                        // A failed review reopens every field and the submit button and keeps the
                        // record id in mId. Any other status locks the form, hides submit and
                        // resets mId to -1.
                        if (certBean.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                            mId = certBean.getId();
                            mIsExists = false;
                            et_company.setEnabled(true);
                            et_card_name.setEnabled(true);
                            tv_submit.setVisibility(View.VISIBLE);
                            mAdapter.mReadOnly = false;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mId = -1;
                            mIsExists = true;
                            et_company.setEnabled(false);
                            et_card_name.setEnabled(false);
                            tv_submit.setVisibility(View.GONE);
                            mAdapter.mReadOnly = true;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A record of another type ends this screen with a toast saying the coach
                        // already holds the personal certification.
                        MyToast.s(getResources().getString(R.string.you_already_cert_coach_person));
                        finish();
                    }
                }
            }

            @Override
            public <T> void onFail(T t) {
                // Any fetch failure closes the screen after dismissing the dialog.
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_company_img) {
            // Read-only guard: while a locked record is shown, image taps do nothing.
            if (mIsExists) {
                return;
            }
            // Tags the pick for the company image; refreshImg checks -1.
            mCurImg = -1;
            showCameraDialog();
        } else if (id == R.id.iv_card_img) {
            if (mIsExists) {
                return;
            }
            // Tags the pick for the card image; refreshImg checks -2.
            mCurImg = -2;
            showCameraDialog();
        } else if (id == R.id.tv_submit) {
            upload();
        } else if (id == R.id.cons_city) {
            // The city cannot be changed while read-only; otherwise the region picker opens, and
            // the new choice is expected to arrive through the saved location.
            if (mIsExists) {
                return;
            }
            startActivity(new Intent(mContext, FriendRegionActivity.class));
        } else if (id ==  R.id.iv_help) {
            // Fetches the help article. The app content of the first entry goes to WebActivity as
            // the "url" extra, and an empty list shows a toast instead.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    DialogUtil.dismissAllDialog();
                    HttpGetArticleBean bean = (HttpGetArticleBean) t;
                    if (bean.getData().getList().size() > 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", bean.getData().getList().get(0).getAppContext());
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
        } else if (id == R.id.tv_update) {
            // Only an approved record can be reopened for changes; pending ones ignore the tap.
            if (mStatus == EnumConfig.CERT_STATUS_SUCCESS) {
                updateData();
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // On REFRESH_LOCATION the city label is recomputed from the saved location and left
        // unchanged when no city can be derived.
        switch (action) {
            case BroadcastConfig.REFRESH_LOCATION: {
                String city = TextUtil.getCityByLocation(SP.getLocation());
                if (city != null) {
                    tv_city.setText(city);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Unlocks an approved record for editing: it hides the link, shows a relabelled submit button,
     * makes the rows writable and clears mIsExists. mId is left at -1 here.
     */
    private void updateData() {
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));
        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();
        et_company.setEnabled(true);
        et_card_name.setEnabled(true);
        mIsExists = false;

        Drawable right = ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off);
        right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
    }

    /**
     * Validates in a fixed order and stops at the first failure with its toast: introduction,
     * company name, company image, card image, location, then each row.
     */
    private void upload() {
        String company = et_company.getText().toString();
        String name = et_card_name.getText().toString();
        if (company.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }
        if (name.isEmpty()) {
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

        // The saved location must be non-null and longer than one character, and its id must be
        // present.
        if (SP.getLocation() == null || SP.getLocationId() == null || SP.getLocation().length() <= 1) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }
        // The name and the id must have the same number of space-separated parts, e.g. "A B C"
        // with "1 2 3" passes, but "A B C" with "1 2" asks for a new selection.
        if (SP.getLocation().split(" ").length != SP.getLocationId().split(" ").length) {
            MyToast.s(getResources().getString(R.string.pls_re_select_location));
            return;
        }

        // Row numbers in the messages start at 1, so a missing name in row index 0 reports row 1.
        for (int i = 0; i < mList.size(); i++) {
            MeCardBean bean = mList.get(i);
            if (bean.getCardName() == null || bean.getCardName().isEmpty()) {
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d), i + 1));
                return;
            }
            if (bean.getCardImg() == null) {
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d), i + 1));
                return;
            }
        }

        DialogUtil.showLoadingDialog(mActivity);
        // File writes and uploads run on a new thread. Each OssUtil call runs in sequence here,
        // and its returned string is used as that image's address.
        new Thread(() -> {
            // The cache names end in company_-1 and company_-2 for the two single images and
            // company_0, company_1 and so on for the rows, so no two images in one submit share a
            // file.
            String path = mContext.getExternalCacheDir().getPath()
                    + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -1 + ".jpg";
            drawable2File(mCompanyImg, path, Bitmap.CompressFormat.JPEG);
            String companyImg = OssUtil.uploadCertImg(path, "company_" + -1);

            path = mContext.getExternalCacheDir().getPath()
                    + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -2 + ".jpg";
            drawable2File(mCardImg, path, Bitmap.CompressFormat.JPEG);
            String cardImg = OssUtil.uploadCertImg(path, "company_" + -2);

            // 证书
            List<HttpCoachCertBean> mPhotoBeans = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);
                String imgName = bean.getCardName();
                path = mContext.getExternalCacheDir().getPath()
                        + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + i + ".jpg";
                drawable2File(bean.getCardImg(), path, Bitmap.CompressFormat.JPEG);
                String url = OssUtil.uploadCertImg(path, "company_" + i);

                mPhotoBeans.add(new HttpCoachCertBean(imgName, url));
            }

            // Posts the record id, the nick from the local user detail, the rows, the company
            // image, the introduction, the location name and id, the company name and the card
            // image. On success it sets result code 1 and closes.
            new HttpCertUtil().postCoachCompanyCert(mId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), mPhotoBeans, companyImg, company,
                    SP.getLocation(), SP.getLocationId(), name, cardImg, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);
                            MyLog.i("企业认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_company_cert_success));
                            DialogUtil.dismissAllDialog();
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            // A failed post only logs and dismisses the dialog, so the user can
                            // submit again from the same form.
                            MyLog.i("企业认证资质认证上传失败");
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }).start();
    }

    /**
     * Loads the picked file into a drawable and stores it in the slot chosen by mCurImg. For a row
     * it sets that row's image and redraws the list.
     */
    private void refreshImg(String path) {
        Glide.with(mContext).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (mCurImg == -1) {
                    iv_company_img.setImageDrawable(resource);
                    mCompanyImg = resource;
                } else if (mCurImg == -2) {
                    iv_card_img.setImageDrawable(resource);
                    mCardImg = resource;
                } else {
                    mList.get(mCurImg).setCardImg(resource);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showCameraDialog() {
        // Choice 0 opens the gallery and 1 opens the camera; any other value only dismisses the
        // dialog.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                DialogUtil.dismissAllDialog();
                if (type == 0) {
                    // 从相册选择
                    openPhoto();
                } else if (type == 1) {
                    // 照相
                    openCamera();
                }
            }
        });
    }

    // 从相册选择
    private void openPhoto() {
        // Gallery picker for one image, with compression at quality 60.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // The loop handles every returned item and calls refreshImg for each; the
                        // Android Q copy path wins over the plain path.
                        for (LocalMedia media : result) {
                            if (media.getAndroidQToPath() != null) {
                                mImgPath = media.getAndroidQToPath();
                            } else {
                                mImgPath = media.getPath();
                            }
                            refreshImg(mImgPath);
                        }
                    }

                    @Override
                    public void onCancel() { }
                });
    }

    // 照相
    private void openCamera() {
        // Camera capture runs in single mode with quality 60 set, but without the isCompress call
        // used for the gallery.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same path choice as the gallery result, feeding refreshImg for the
                        // current slot.
                        for (LocalMedia media : result) {
                            if (media.getAndroidQToPath() != null) {
                                mImgPath = media.getAndroidQToPath();
                            } else {
                                mImgPath = media.getPath();
                            }
                            refreshImg(mImgPath);
                        }
                    }

                    @Override
                    public void onCancel() { }
                });
    }

    @Override
    public void drawable2File(Drawable d, String path, Bitmap.CompressFormat type) {
        if (d == null) {
            return;
        }
        try {
            // 将 drawable 的 bitmap 保存到指定路径
            File f = new File(path);
            // Any earlier file at this path is deleted and recreated, so a reused cache name never
            // keeps a previous image.
            if (f.exists()) {
                f.delete();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            // 输出到文件
            FileOutputStream fOut = new FileOutputStream(f);
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap bm = bd.getBitmap();
            bm.compress(type, 100, fOut);
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
