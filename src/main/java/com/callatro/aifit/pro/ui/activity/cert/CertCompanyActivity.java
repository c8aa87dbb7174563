/*
 * Runs the company qualification form for either the coach or the nutritionist track, chosen by
 * the isCoach extra, which defaults to coach. onCreate wires the views and fetches any earlier
 * submission. The fetch callback then either shows an empty form, reopens a record whose status is
 * CERT_STATUS_FAIL for editing with its id kept in mId, or shows any other company record
 * read-only. Pictures come from a gallery-or-camera dialog and land in the slot named by mCurImg:
 * -1 for iv_company_img, -2 for iv_card_img, or a row index into mList. upload validates the form,
 * then a background thread writes each picture to the external cache, uploads it through OssUtil
 * and posts the returned URLs with the text fields.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeCardAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeCardBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils;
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

/*
 * 企业认证资质认证
 * */
public class CertCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_company_img, iv_card_img, iv_help;
    private EditText et_company, et_card_name;
    private TextView tv_update, tv_city, tv_submit, tv_status;
    private RecyclerView rv_img;
    private TextView tv_coach, tv_nutritionist;
    private ConstraintLayout cons_city, cons_has_data, cons_no_data, cons_cert, cons_cert_type;
    private TextView tv_to_cert, tv_cert_type, tv_no_data;

    /**
     * Id sent with the submission; it stays -1 unless the fetched record has status
     * CERT_STATUS_FAIL, in which case it holds that record's id.
     */
    private long mId = -1;

    private MeCardAdapter mAdapter;
    /**
     * Backing list of mAdapter, one MeCardBean per certificate row (name, image); upload requires
     * every row to have both a name and an image.
     */
    private List<MeCardBean> mList;

    /**
     * Set only once Glide delivers a drawable, either from a picked file or from the fetched
     * record's URLs; upload refuses to continue while either is null.
     */
    private Drawable mCompanyImg, mCardImg;

    private String mImgPath;
    /**
     * Slot for the next picked picture, read by refreshImg when the load finishes: -1 is the
     * company image, -2 the card image, 0 or more is an index into mList.
     */
    private int mCurImg;

    /**
     * Edit status of the fetched record; tv_update only acts when it equals CERT_STATUS_SUCCESS.
     */
    private int mStatus;

    /**
     * upload stops at its first check while this is false, which happens only when isFirst is set
     * and the type dialog has not been used yet.
     */
    private boolean mIsSelectType = false;
    private CheckCameraAndStoragePermissionUtils checkCameraAndStoragePermissionUtils;
    /**
     * When true, taps on the two images and on the city row are ignored, so a read-only record
     * cannot be changed from those controls.
     */
    private boolean mIsExists;

    private boolean mIsFirst = false;
    /**
     * Chooses which fetch and which upload endpoint run; the type dialog can flip it when isFirst
     * is set.
     */
    private boolean mIsCoach = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_company);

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
        cons_cert = findViewById(R.id.cons_cert);
        tv_coach = findViewById(R.id.tv_coach);
        tv_nutritionist = findViewById(R.id.tv_nutritionist);
        cons_has_data = findViewById(R.id.cons_has_data);
        cons_no_data = findViewById(R.id.cons_no_data);
        tv_to_cert = findViewById(R.id.tv_to_cert);
        cons_cert_type = findViewById(R.id.cons_cert_type);
        tv_cert_type = findViewById(R.id.tv_cert_type);
        tv_no_data = findViewById(R.id.tv_no_data);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        iv_company_img.setOnClickListener(this);
        iv_card_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        cons_city.setOnClickListener(this);
        tv_coach.setOnClickListener(this);
        tv_nutritionist.setOnClickListener(this);
        tv_to_cert.setOnClickListener(this);
        tv_cert_type.setOnClickListener(this);

        // Both extras are read before refreshInfo, which depends on them for visibility, tab
        // styling and the initial mIsSelectType.
        mIsFirst = getIntent().getBooleanExtra("isFirst", false);
        mIsCoach = getIntent().getBooleanExtra("isCoach", true);

        //初始化选择
        refreshInfo();

        String str = getString(R.string.s_qualification_information);
        // The string resource may carry a "%@" placeholder; it is replaced with the stored user's
        // nick, and the text is shown as-is when there is no placeholder.
        if (str.contains("%@")) {
            str = str.replace("%@", DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
        }
        tv_status.setText(str);
        tv_status.setVisibility(View.VISIBLE);

        //个人证书列表
        mList = new ArrayList<MeCardBean>() {{
            // Starts with one blank row so a first-time user sees one certificate entry to fill
            // in; the fetch callback replaces it when a record exists.
            add(new MeCardBean(null, null, null));//添加一项Item
        }};

        //个人证书列表适配
        mAdapter = new MeCardAdapter(mContext, mList);
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new MeCardAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // Remember which row asked for a picture so refreshImg writes the image into that
                // row's bean.
                mCurImg = pos;
                showCameraDialog();
            }

        });

        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        // Kept hidden until a fetch callback decides what to show; both success branches make it
        // visible again.
        rv_img.setVisibility(View.GONE);

        // Only one of the two fetches runs, matching the track chosen by isCoach.
        if (mIsCoach) {
            httpGetCoachCert();
        } else {
            httpGetNutritionistCert();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_company_img) {
            //点击企业LOGO
            if (!mIsExists) {
                // -1 routes the next picked image to the company image view and mCompanyImg.
                mCurImg = -1;
                showCameraDialog();
            }
        } else if (view.getId() == R.id.iv_card_img) {
            //点击营业执照
            if (!mIsExists) {
                // -2 routes the next picked image to the card image view and mCardImg.
                mCurImg = -2;
                showCameraDialog();
            }
        } else if (view.getId() == R.id.tv_submit) {
            upload();
        } else if (view.getId() == R.id.cons_city) {
            //选择城市
            if (!mIsExists) {
                // The chosen city is not returned here; tv_city is refreshed from the stored
                // location when a REFRESH_LOCATION broadcast arrives.
                Intent intent = new Intent(mContext, CertRegionActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.iv_help) {
            //获取网页各种帮助
            DialogUtil.showLoadingDialog(mActivity);
            // Only the first article in the returned list is used, with its app content passed as
            // the "url" extra; an empty list shows a toast instead.
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    DialogUtil.dismissAllDialog();

                    HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) data;
                    if (httpGetArticleBean.getData().getList().size() > 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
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
        } else if (view.getId() == R.id.tv_update) {
            //更新认证信息
            if (mStatus == EnumConfig.CERT_STATUS_SUCCESS) {
                // Only an approved record can be reopened for editing; for any other status the
                // tap does nothing.
                updateData();
            }
        } else if (view.getId() == R.id.tv_coach) {
            // 教练认证
            Intent intent = new Intent(mContext, CertCompanyActivity.class);
            intent.putExtra("isCoach", true);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.tv_nutritionist) {
            // 营养师认证
            Intent intent = new Intent(mContext, CertCompanyActivity.class);
            intent.putExtra("isCoach", false);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.tv_to_cert) {
            // 前往企业认证
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_cert_type) {
            // 认证类型
            int type = mIsCoach ? 2 : 1;
            DialogUtil.showSelectCertTypeDialog(mActivity, type, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int sel) {
                    // Any answer from the dialog counts as a choice, which satisfies upload's
                    // first check.
                    mIsSelectType = true;
                    if (sel == 2) {
                        mIsCoach = true;
                        tv_cert_type.setText(getString(R.string.coach));
                    } else {
                        mIsCoach = false;
                        tv_cert_type.setText(getString(R.string.nutritionist));
                    }
                }
            });
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // 1016: 城市已选择
        if (action == BroadcastConfig.REFRESH_LOCATION) {
            /*当前城市*/
            String city = TextUtil.getCityByLocation(SP.getLocation());
            if (city != null) {
                tv_city.setText(city);
            }
        }
    }

    /*更新认证信息*/
    private void updateData() {
        // Turns a read-only approved record into an editable form: the update link is swapped for
        // the submit button and editing and picture picking are re-enabled.
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));

        // The adapter reads mReadOnly when binding, so a full refresh is needed for existing rows
        // to become editable.
        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();

        et_company.setEnabled(true);
        et_card_name.setEnabled(true);

        // Clearing this re-enables the image and city taps in onClick.
        mIsExists = false;

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private void upload() {
        String company = et_company.getText().toString();
        String card_name = et_card_name.getText().toString();

        // Checks run in order and stop at the first failure, showing one toast for it.
        if (!mIsSelectType) {
            MyToast.s(getResources().getString(R.string.pls_select_cert_type));
            return;
        }

        if (company.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        if (card_name.isEmpty()) {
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

        // The stored location must exist, have an id string and be longer than one character
        // before it can be submitted.
        if (SP.getLocation() == null || SP.getLocationId() == null || SP.getLocation().length() <= 1) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }

        // Names and ids are space-separated and must pair up one to one; for example three names
        // with "1 2 3" pass, but three names with "1 2" ask the user to pick the location again.
        if (SP.getLocation().split(" ").length != SP.getLocationId().split(" ").length) {
            MyToast.s(getResources().getString(R.string.pls_re_select_location));
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            MeCardBean bean = mList.get(i);
            if (bean.getCardName() == null || bean.getCardName().isEmpty()) {
                // Row numbers in the messages are 1-based, so a missing name on the first row
                // reports 1.
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d), i + 1));
                return;
            }
            if (bean.getCardImg() == null) {
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d), i + 1));
                return;
            }
        }

        // The upload endpoint follows the current isCoach, which the type dialog may have changed
        // after the fetch.
        if (mIsCoach) {
            httpUploadCoachCert();
        } else {
            httpUploadNutritionistCert();
        }
    }

    /*获取图片*/
    private void refreshImg(String path) {
        // Loading is asynchronous; the slot is chosen from mCurImg when the drawable arrives, not
        // when the load starts.
        Glide.with(mContext).load(path).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (mCurImg == -1) {
                    iv_company_img.setImageDrawable(resource);

                    mCompanyImg = resource;
                } else if (mCurImg == -2) {
                    iv_card_img.setImageDrawable(resource);

                    mCardImg = resource;
                } else {
                    // Row images live in the bean, so the adapter must be refreshed to show the
                    // new picture.
                    mList.get(mCurImg).setCardImg(resource);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*
     * 显示拍摄DIALOG
     * */
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int sel) {
                // Any open dialog is closed first; 0 opens the gallery, 1 the camera, and any
                // other value does nothing.
                DialogUtil.dismissAllDialog();
                switch (sel) {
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

    /*打开相册*/
    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhoto(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each result prefers its Android Q copy path over the compressed path, and every
                // result is loaded into the same slot from mCurImg.
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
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

    /*打开摄像头*/
    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Same path choice as the gallery flow, so camera pictures reach refreshImg the
                // same way.
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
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

    @Override
    public void drawable2File(Drawable drawable, String url, Bitmap.CompressFormat format) {
        if (drawable == null) return;
        try {
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream iO = new FileOutputStream(file);
            //从drawable中获取bitmap对象，再对bitmap进行流操作，得到数据
            ((BitmapDrawable) drawable).getBitmap().compress(format, 100, iO);
            //关闭IO流
            iO.close();
        } catch (IOException e) {
            // IO errors are only printed; the caller goes on to upload whatever is at the path.
            e.printStackTrace();
        }
    }

    /*显示界面属性*/
    private void refreshInfo() {
        // On a first visit the user must pick the track in the type dialog, so the track switcher
        // is hidden; otherwise the track comes from isCoach and counts as already chosen.
        if (mIsFirst) {
            mIsSelectType = false;
            cons_cert.setVisibility(View.GONE);
            cons_cert_type.setVisibility(View.VISIBLE);
        } else {
            mIsSelectType = true;
            cons_cert.setVisibility(View.VISIBLE);
            cons_cert_type.setVisibility(View.GONE);
        }

        // The active tab is shown at 18sp bold and the other at 14sp plain, with the matching
        // switcher background and empty-state message.
        if (mIsCoach) {
            cons_cert.setBackground(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_id_switch_left_bg));

            tv_coach.setTextSize(18f);
            tv_coach.setTypeface(Typeface.DEFAULT_BOLD);
            tv_nutritionist.setTextSize(14f);
            tv_nutritionist.setTypeface(Typeface.DEFAULT);

            tv_no_data.setText(getString(R.string.not_cert_coach));
        } else {
            cons_cert.setBackground(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_id_switch_right_bg));

            tv_coach.setTextSize(14f);
            tv_coach.setTypeface(Typeface.DEFAULT);
            tv_nutritionist.setTextSize(18f);
            tv_nutritionist.setTypeface(Typeface.DEFAULT_BOLD);

            tv_no_data.setText(getString(R.string.not_cert_nutritionist));
        }
    }

    /*HTTP 查询之前是否有提交过资质认证信息*/
    private void httpGetCoachCert() {
        // The loading dialog is dismissed in both callbacks; a failed request closes the screen.
        DialogUtil.showLoadingDialog(mActivity);

        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                HttpCoachGetCertBean httpCoachGetCertBean = (HttpCoachGetCertBean) data;
                // With no earlier submission, the city is prefilled from the stored location. A
                // returning user first sees the no-data panel and reaches the form through
                // tv_to_cert, while a first visit goes straight to the form.
                if (httpCoachGetCertBean.getData().getList().size() == 0) {
                    // 没数据
                    rv_img.setVisibility(View.VISIBLE);

                    if (SP.getLocation() != null) {
                        /*当前城市*/
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }

                    if (!mIsFirst) {
                        cons_has_data.setVisibility(View.GONE);
                        cons_no_data.setVisibility(View.VISIBLE);
                    } else {
                        cons_has_data.setVisibility(View.VISIBLE);
                        cons_no_data.setVisibility(View.GONE);
                    }
                } else {
                    // Only the first record is read; if it is not a company certification, this
                    // screen closes with a toast instead of showing it.
                    if (httpCoachGetCertBean.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_COMPANY) {
                        // 已经获取到信息
                        cons_has_data.setVisibility(View.VISIBLE);
                        cons_no_data.setVisibility(View.GONE);
                    } else {
                        // 不是公司认证
                        MyToast.s(getResources().getString(R.string.you_already_cert_person));
                        finish();
                        return;
                    }

                    HttpCoachGetCertBean.DataBean.ListBean info;
                    info = httpCoachGetCertBean.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息：" + info.getId());

                    mStatus = info.getEditStatus();

                    // An approved record offers an underlined update link; any other status shows
                    // its review text with a tip icon in tv_status.
                    if (info.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        // 展示 更新内容
                        String content = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(content);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        tv_update.setText(spannableString);
                        tv_update.setVisibility(View.VISIBLE);
                    } else {
                        String status = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(status);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);

                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.student_info_shutdown_tips);
                        // setCompoundDrawables uses the drawable's bounds, so they are set to its
                        // minimum size first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_status.setCompoundDrawables(drawable, null, null, null);
                    }

                    /*显示所在城市*/
                    String location = "";
                    if (info.getCountryName() != null) {
                        location += info.getCountryName();
                    }
                    if (info.getProvinceName() != null) {
                        location += " " + info.getProvinceName();
                    }
                    if (info.getCityName() != null) {
                        location += " " + info.getCityName();
                    }
                    if (info.getCountyName() != null) {
                        location += " " + info.getCountyName();
                    }
                    location = TextUtil.getCityByLocation(location);
                    if (location != null) {
                        tv_city.setText(location);
                    }

                    et_company.setText(info.getSelfIntroduction());

                    // The images load asynchronously, so mCompanyImg and mCardImg stay null, and
                    // upload rejects the form, until these callbacks fire.
                    Glide.with(mContext).load(info.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mCompanyImg = resource;
                            iv_company_img.setImageDrawable(resource);
                        }
                    });

                    et_card_name.setText(info.getCompanyName());

                    Glide.with(mContext).load(info.getCompanyCardImg()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mCardImg = resource;
                            iv_card_img.setImageDrawable(resource);
                        }
                    });

                    //获取到服务器传过来的认证信息
                    Gson gson = new Gson();
                    // The certificate rows arrive as a JSON array in the record's content and are
                    // parsed into name/photo pairs.
                    String authenticationData = info.getAuthenticationContent();
                    Type cardType = new TypeToken<List<HttpCoachCertBean>>() {
                    }.getType();
                    List<HttpCoachCertBean> cardList = gson.fromJson(authenticationData, cardType);

                    // Server rows replace the local list; each row's photo goes in the bean's
                    // third argument and the second argument stays null.
                    mList.clear();
                    for (HttpCoachCertBean bean : cardList) {
                        mList.add(new MeCardBean(bean.getName(), null, bean.getPhoto()));
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // A failed record is reopened for editing and keeps its id, so the next
                    // submission carries it; any other status is shown locked with mId reset to
                    // -1.
                    if (info.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        mId = info.getId();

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

    /*HTTP 上传企业认证信息*/
    private void httpUploadCoachCert() {
        // The field text is read here on the main thread before the worker thread starts, and the
        // worker then uses these copies.
        String company = et_company.getText().toString();
        String card_name = et_card_name.getText().toString();
        DialogUtil.showLoadingDialog(mActivity);

        // Each upload call returns a URL directly, so the whole sequence runs on a separate
        // thread.
        new Thread(() -> {
            //把企业LOGO drawable转成文件，上传文件企业LOGO到OSS上
            String company_path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -1 + ".jpg";
            drawable2File(mCompanyImg, company_path, Bitmap.CompressFormat.JPEG);
            String companyUrl = OssUtil.uploadCertImg(company_path, "company_" + -1);

            //把营业执照drawable转成文件，上传文件营业执照到OSS上
            String card_path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -2 + ".jpg";
            drawable2File(mCardImg, card_path, Bitmap.CompressFormat.JPEG);
            String cardUrl = OssUtil.uploadCertImg(card_path, "company_" + -2);

            List<HttpCoachCertBean> cardList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);

                String cardName = bean.getCardName();

                //把资质认证drawable转成文件，上传各个文件资质认证到OSS上
                String path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + i + ".jpg";
                drawable2File(bean.getCardImg(), path, Bitmap.CompressFormat.JPEG);
                String url = OssUtil.uploadCertImg(path, "company_" + i);

                // Rows keep their list order, so row i is sent with the URL uploaded from
                // company_i.
                cardList.add(new HttpCoachCertBean(cardName, url));

            }

            new HttpCertUtil().postCoachCompanyCert(
                    this.mId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    cardList,
                    companyUrl,
                    company,
                    SP.getLocation(),
                    SP.getLocationId(),
                    card_name,
                    cardUrl,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            MyLog.i("企业认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_company_cert_success));
                            DialogUtil.dismissAllDialog();

                            // Result code 1 lets the launching screen tell that a submission went
                            // through.
                            setResult(1);

                            finish();
                        }

                        @Override
                        public <T> void onFail(T data) {
                            super.onFail(data);
                            MyLog.i("企业认证资质认证上传失败");
                            // On failure the screen stays open with the form intact, so the user
                            // can submit again.
                            DialogUtil.dismissAllDialog();
                        }
                    });

        }).start();
    }

    /*HTTP 查询之前是否有提交过资质认证信息*/
    private void httpGetNutritionistCert() {
        // Mirrors the coach fetch against the nutritionist endpoint; a failed request closes the
        // screen.
        DialogUtil.showLoadingDialog(mActivity);

        new HttpCertUtil().postGetNutritionistCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                HttpNutritionistGetCertBean httpNutritionistGetCertBean = (HttpNutritionistGetCertBean) data;
                // With no earlier submission, the city is prefilled, and isFirst decides between
                // the no-data panel and the form.
                if (httpNutritionistGetCertBean.getData().getList().size() == 0) {
                    // 没数据
                    rv_img.setVisibility(View.VISIBLE);

                    if (SP.getLocation() != null) {
                        /*当前城市*/
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }

                    if (!mIsFirst) {
                        cons_has_data.setVisibility(View.GONE);
                        cons_no_data.setVisibility(View.VISIBLE);
                    } else {
                        cons_has_data.setVisibility(View.VISIBLE);
                        cons_no_data.setVisibility(View.GONE);
                    }
                } else {
                    // As in the coach fetch, only the first record is read, and a non-company
                    // record closes the screen.
                    if (httpNutritionistGetCertBean.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_COMPANY) {
                        // 已经获取到信息
                        cons_has_data.setVisibility(View.VISIBLE);
                        cons_no_data.setVisibility(View.GONE);
                    } else {
                        // 不是公司认证
                        MyToast.s(getResources().getString(R.string.you_already_cert_person));
                        finish();
                        return;
                    }

                    HttpNutritionistGetCertBean.DataBean.ListBean info;
                    info = httpNutritionistGetCertBean.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息：" + info.getId());

                    mStatus = info.getEditStatus();

                    // An approved record gets the underlined update link; other statuses show
                    // their review text with a tip icon.
                    if (info.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        // 展示 更新内容
                        String content = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(content);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        tv_update.setText(spannableString);
                        tv_update.setVisibility(View.VISIBLE);
                    } else {
                        String status = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(status);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);

                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.student_info_shutdown_tips);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_status.setCompoundDrawables(drawable, null, null, null);
                    }

                    /*显示所在城市*/
                    String location = "";
                    if (info.getCountryName() != null) {
                        location += info.getCountryName();
                    }
                    if (info.getProvinceName() != null) {
                        location += " " + info.getProvinceName();
                    }
                    if (info.getCityName() != null) {
                        location += " " + info.getCityName();
                    }
                    if (info.getCountyName() != null) {
                        location += " " + info.getCountyName();
                    }
                    location = TextUtil.getCityByLocation(location);
                    if (location != null) {
                        tv_city.setText(location);
                    }

                    et_company.setText(info.getSelfIntroduction());

                    // Company and card images arrive asynchronously; upload rejects the form until
                    // both are set.
                    Glide.with(mContext).load(info.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mCompanyImg = resource;
                            iv_company_img.setImageDrawable(resource);
                        }
                    });

                    et_card_name.setText(info.getCompanyName());

                    Glide.with(mContext).load(info.getCompanyCardImg()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mCardImg = resource;
                            iv_card_img.setImageDrawable(resource);
                        }
                    });

                    //获取到服务器传过来的认证信息
                    Gson gson = new Gson();
                    String authenticationData = info.getAuthenticationContent();
                    Type cardType = new TypeToken<List<HttpNutritionistCertBean>>() {
                    }.getType();
                    // Rows are parsed from the record's JSON content with the nutritionist bean
                    // type.
                    List<HttpNutritionistCertBean> cardList = gson.fromJson(authenticationData, cardType);

                    mList.clear();
                    for (HttpNutritionistCertBean bean : cardList) {
                        mList.add(new MeCardBean(bean.getName(), null, bean.getPhoto()));
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // A failed record stays editable and keeps its id for resubmission; any other
                    // status is locked with mId set to -1.
                    if (info.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) {
                        mId = info.getId();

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

    /*HTTP 上传企业认证信息*/
    private void httpUploadNutritionistCert() {
        // The field text is copied on the main thread before the worker starts.
        String company = et_company.getText().toString();
        String card_name = et_card_name.getText().toString();
        DialogUtil.showLoadingDialog(mActivity);

        new Thread(() -> {
            //把企业LOGO drawable转成文件，上传文件企业LOGO到OSS上
            String company_path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -1 + ".jpg";
            drawable2File(mCompanyImg, company_path, Bitmap.CompressFormat.JPEG);
            String companyUrl = OssUtil.uploadCertImg(company_path, "company_" + -1);

            //把营业执照drawable转成文件，上传文件营业执照到OSS上
            String card_path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + -2 + ".jpg";
            drawable2File(mCardImg, card_path, Bitmap.CompressFormat.JPEG);
            String cardUrl = OssUtil.uploadCertImg(card_path, "company_" + -2);

            List<HttpNutritionistCertBean> cardList = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);

                String cardName = bean.getCardName();

                //把资质认证drawable转成文件，上传各个文件资质认证到OSS上
                String path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_COMPANY_CARD_FILE_NAME_" + "company_" + i + ".jpg";
                drawable2File(bean.getCardImg(), path, Bitmap.CompressFormat.JPEG);
                String url = OssUtil.uploadCertImg(path, "company_" + i);

                // Each row pairs its name with the URL of its uploaded image, in list order.
                cardList.add(new HttpNutritionistCertBean(cardName, url));

            }

            // Same arguments as the coach post, sent to the nutritionist company endpoint.
            new HttpCertUtil().postNutritionistCompanyCert(
                    this.mId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    cardList,
                    companyUrl,
                    company,
                    SP.getLocation(),
                    SP.getLocationId(),
                    card_name,
                    cardUrl,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            MyLog.i("企业认证资质认证上传成功");
                            MyToast.s(getResources().getString(R.string.upload_company_cert_success));
                            DialogUtil.dismissAllDialog();

                            // Result code 1 tells the caller the submission succeeded before the
                            // screen closes.
                            setResult(1);

                            finish();
                        }

                        @Override
                        public <T> void onFail(T data) {
                            super.onFail(data);
                            MyLog.i("企业认证资质认证上传失败");
                            DialogUtil.dismissAllDialog();
                        }
                    });

        }).start();
    }
}
