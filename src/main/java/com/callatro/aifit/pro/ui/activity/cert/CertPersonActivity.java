/*
 * Shows, creates and edits one personal qualification certification, either as a coach or as a
 * nutritionist. onCreate reads the launch extras, styles the screen with refreshInfo and fetches
 * the existing record. The fetch callbacks either show an empty form, fill the form read-only or
 * editable from the record, or close the screen. Picked photos are routed through showCameraDialog
 * and refreshImg into either the personal image or one card row, selected by mCurImg. upload
 * validates the form, and then a worker thread writes each image to the cache, uploads it and
 * posts the collected URLs together with the stored location.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
 * Every clickable view shares the one onClick, which dispatches on the view id; network results
 * come back through HttpOnResponseListener callbacks that change the same fields the click
 * handlers read.
 */
public class CertPersonActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private RecyclerView rv_img;
    private ImageView iv_person_img;
    private TextView tv_submit;
    private EditText et_person;
    private TextView tv_update;
    private TextView tv_city;
    private ConstraintLayout cons_city;

    private MeCardAdapter mAdapter;
    private List<MeCardBean> mList;

    /**
     * Path of the last picked or captured image; refreshImg loads from the value passed to it, so
     * this field only records that path.
     */
    private String mImgPath;
    /**
     * Target slot for the next loaded image: -1 means the personal photo, any other value is an
     * index into mList, set by the adapter's select listener.
     */
    private int mCurImg;

    /**
     * Personal photo currently on screen, set either by a pick or by loading the stored avatar;
     * upload refuses to proceed while it is null.
     */
    private Drawable mPersonImg;

    private TextView tv_status;
    /**
     * Edit status of the fetched record; the update link works only when it equals
     * CERT_STATUS_SUCCESS.
     */
    private int mStatus;

    private ConstraintLayout cons_cert;
    private TextView tv_coach;
    private TextView tv_nutritionist;

    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;
    private TextView tv_no_data;
    private TextView tv_to_cert;

    private ConstraintLayout cons_cert_type;
    private TextView tv_cert_type;
    /**
     * Whether a certification type counts as chosen: false on a first visit until the type dialog
     * returns, true otherwise because the type then comes from the intent.
     */
    private boolean mIsSelectType = false;

    /**
     * True while the stored record is shown read-only; it blocks the photo, submit and city
     * clicks, and updateData clears it.
     */
    private boolean mIsExists;
    private boolean mIsFirst = false;

    /**
     * Chooses which fetch and which upload run; it starts from the intent and can be flipped by
     * the type dialog before submitting.
     */
    private boolean mIsCoach = false;
    /**
     * Record id sent with the upload: the server id of a record whose status is CERT_STATUS_FAIL,
     * so it is resubmitted, and -1 in every other case.
     */
    private long mId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_person);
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
        iv_person_img.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        cons_city.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_coach.setOnClickListener(this);
        tv_nutritionist.setOnClickListener(this);
        tv_to_cert.setOnClickListener(this);
        tv_cert_type.setOnClickListener(this);

        // A missing isFirst extra counts as not first, and a missing isCoach extra counts as
        // coach; the toggle buttons relaunch this screen with only isCoach set.
        mIsFirst = getIntent().getBooleanExtra("isFirst", false);
        mIsCoach = getIntent().getBooleanExtra("isCoach", true);

        // Runs before the fetch so that the toggle or type row and the no-data text match the type
        // while the request is in flight.
        refreshInfo();

        String s1 = getString(R.string.s_qualification_information);
        // The title resource can hold a "%@" placeholder, which is replaced by the user's nickname
        // from the local database; without the placeholder the text is shown unchanged.
        if (s1.contains("%@")) {
            String s2 = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
            s1 = s1.replace("%@", s2);
        }

        tv_status.setText(s1);
        tv_status.setVisibility(View.VISIBLE);

        // Starts with one blank card, so a new form shows a single empty row; a fetched record
        // replaces this list entirely.
        mList = new ArrayList<MeCardBean>() {{
            add(new MeCardBean(null, null, null));
        }};
        mAdapter = new MeCardAdapter(mContext, mList);
        // Tapping a card row remembers its index so the picked image lands in that row rather than
        // on the personal photo.
        mAdapter.setOnSelectListener(position -> {
            mCurImg = position;
            showCameraDialog();
        });
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_img.setAdapter(mAdapter);
        // Kept hidden until a fetch callback decides which rows to show.
        rv_img.setVisibility(View.GONE);

        if (mIsCoach) { //教练
            httpGetCoachCert();
        } else { //营养师
            httpGetNutritionistCert();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_person_img) {
            // Setting mCurImg to -1 sends the picked image to the personal photo slot in
            // refreshImg.
            if (!mIsExists) {
                mCurImg = -1;
                showCameraDialog();
            }
        } else if (id == R.id.tv_submit) {
            if (!mIsExists) {
                upload();
            }
        } else if (id == R.id.cons_city) {
            if (!mIsExists) {
                // The region screen stores its choice in SP; the city label is refreshed through
                // the REFRESH_LOCATION broadcast handled in myBroadcastReceiver.
                startActivity(new Intent(mContext, CertRegionActivity.class));
            }
        } else if (id == R.id.iv_help) {
            DialogUtil.showLoadingDialog(mActivity);
            // Loads the help article of type ARTICLE_TYPE_ZZRZSYBZ; only the first list entry's
            // app content is opened, passed to WebActivity as its url extra, and an empty list
            // gives a toast instead.
            new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_ZZRZSYBZ, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    DialogUtil.dismissAllDialog();
                    HttpGetArticleBean data = (HttpGetArticleBean) bean;
                    if (data.getData().getList().size() > 0) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", data.getData().getList().get(0).getAppContext());
                        startActivity(intent);
                    } else {
                        MyToast.s(getResources().getString(R.string.now_no_cert_use_help));
                    }
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    DialogUtil.dismissAllDialog();
                }
            });
        } else if (id == R.id.tv_update) {
            // The update link is only shown for an approved record, and this check keeps it inert
            // for other statuses.
            if (mStatus == EnumConfig.CERT_STATUS_SUCCESS) {
                updateData();
            }
        } else if (id == R.id.tv_coach) {
            // Switching type restarts this screen instead of refreshing it in place; the new
            // intent carries no isFirst, so the restarted screen shows the toggle, and the zero
            // transition hides the swap.
            Intent intent = new Intent(mContext, CertPersonActivity.class);
            intent.putExtra("isCoach", true);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.tv_nutritionist) {
            Intent intent = new Intent(mContext, CertPersonActivity.class);
            intent.putExtra("isCoach", false);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (id == R.id.tv_to_cert) {
            // Reveals the empty form hidden behind the not-certified panel.
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        } else if (id == R.id.tv_cert_type) {
            // The dialog takes 2 for coach and 1 for nutritionist as the preselected type; any
            // returned state other than 2 is treated as nutritionist.
            int type = mIsCoach ? 2 : 1;
            DialogUtil.showSelectCertTypeDialog(mActivity, type, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int state) {
                    mIsSelectType = true;
                    if (state == 2) { //教练
                        mIsCoach = true;
                        tv_cert_type.setText(getString(R.string.coach));
                    } else { //营养师
                        mIsCoach = false;
                        tv_cert_type.setText(getString(R.string.nutritionist));
                    }
                }
            });
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int what) {
        // Fired once a location is saved; a null city result leaves the label as it was.
        if (what == BroadcastConfig.REFRESH_LOCATION) { //定位成功后
            String city = TextUtil.getCityByLocation(SP.getLocation());
            if (city != null) {
                tv_city.setText(city);
            }
        }
    }

    /**
     * Turns an approved, read-only record into an editable form. It swaps the update link for a
     * submit button with change wording and unlocks the cards, the text field and the city picker
     * by clearing mIsExists. mId is left as the fetch set it, -1 for an approved record.
     */
    private void updateData() {
        tv_update.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText(getResources().getString(R.string.submit_change));

        mAdapter.mReadOnly = false;
        mAdapter.notifyDataSetChanged();

        et_person.setEnabled(true);

        mIsExists = false;
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the arrow has zero size.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.weight_data_arrow_right_off);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_city.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: type chosen,
     * introduction non-empty, personal photo present, location and location ids stored, then every
     * card.
     */
    private void upload() {
        String person = et_person.getText().toString();
        if (!mIsSelectType) {
            MyToast.s(getResources().getString(R.string.pls_select_cert_type));
            return;
        }
        if (person.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }
        if (mPersonImg == null) {
            MyToast.s(getResources().getString(R.string.must_upload_img));
            return;
        }

        if (SP.getLocation() == null || SP.getLocationId() == null) {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }

        // A location of length 0 or 1 counts as not selected. Otherwise names and ids are split on
        // spaces and must pair up; for example "A B C" with "1 2 3" gives 3 and 3 and passes,
        // while "A B" with "1 2 3" asks for a new selection.
        if (SP.getLocation().length() > 1) {
            String[] split = SP.getLocation().split(" ");
            String[] split1 = SP.getLocationId().split(" ");
            if (split.length != split1.length) {
                MyToast.s(getResources().getString(R.string.pls_re_select_location));
                return;
            }
        } else {
            MyToast.s(getResources().getString(R.string.pls_select_location));
            return;
        }

        // Card numbers in the toasts are 1-based: a missing name on the first row (i = 0) is
        // reported as card 1.
        for (int i = 0; i < mList.size(); i++) {
            MeCardBean bean = mList.get(i);
            if (bean.getCardName() == null || bean.getCardName().isEmpty()) {
                MyToast.s(String.format(getResources().getString(R.string.pls_input_card_name_d), (i + 1)));
                return;
            }

            if (bean.getCardImg() == null) {
                MyToast.s(String.format(getResources().getString(R.string.must_upload_card_img_d), (i + 1)));
                return;
            }
        }

        // Uses the current mIsCoach, which the type dialog may have changed since launch.
        if (mIsCoach) {
            httpUploadCoachCert();
        } else {
            httpUploadNutritionistCert();
        }
    }

    private void refreshImg(String imgPath) {
        // Glide delivers the drawable asynchronously, and mCurImg is read only when it arrives, so
        // the slot is the one chosen most recently at that moment.
        Glide.with(mContext).load(imgPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (mCurImg == -1) {
                    iv_person_img.setImageDrawable(resource);
                    iv_person_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPersonImg = resource;
                } else {
                    // Stores the drawable on the card bean and redraws the list; the upload later
                    // writes this drawable to a file.
                    mList.get(mCurImg).setCardImg(resource);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int position) {
                DialogUtil.dismissAllDialog();
                // Position 0 opens the gallery and 1 the camera; any other value only closes the
                // dialogs.
                switch (position) {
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
        MyPictureSelector.Companion.getInstance().openPhoto(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Every returned item is loaded into the same slot, so with several results the
                // last one to finish loading stays.
                for (LocalMedia media : result) {
                    // The compressed copy is the file loaded into the slot.
                    mImgPath = media.getCompressPath();
                    refreshImg(mImgPath);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
                    // When the selector reports an Android Q copy path, that path is loaded
                    // instead of the compressed one.
                    if (media.getAndroidQToPath() != null) { //Android Q处理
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
     * Writes the drawable as a maximum-quality file at the path, replacing any file already there.
     * A null drawable writes nothing. A drawable other than a BitmapDrawable is first drawn into a
     * bitmap.
     */
    @Override
    public void drawable2File(Drawable drawable, String path, Bitmap.CompressFormat format) {
        if (drawable == null) {
            return;
        }
        try {
            File file = new File(path);
            // Deleting first and then creating an empty file means the stream always writes into a
            // fresh file.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bitmap = drawable instanceof BitmapDrawable
                    ? ((BitmapDrawable) drawable).getBitmap() : drawableToBitmap(drawable);
            // Quality 100 is the highest JPEG quality; lossless formats such as PNG ignore the
            // value.
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //将非BitmapDrawable绘制成Bitmap
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Intrinsic sizes are -1 for drawables without a size, and Bitmap.createBitmap rejects
        // sizes below 1, so each side is clamped to at least 1; an intrinsic size of -1 by 40
        // gives a 1 by 40 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is temporarily resized to fill the bitmap, and its old bounds are restored
        // afterwards so any view showing the same drawable keeps its layout.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    private void refreshInfo() {
        // On a first visit the coach/nutritionist toggle is hidden and a type row is shown
        // instead, which must be answered before upload; later visits take the type from the
        // intent.
        if (mIsFirst) { //第一次进来
            mIsSelectType = false; //是否已选类型
            cons_cert.setVisibility(View.GONE);
            cons_cert_type.setVisibility(View.VISIBLE);
        } else { //不是第一次进来
            mIsSelectType = true;
            cons_cert.setVisibility(View.VISIBLE);
            cons_cert_type.setVisibility(View.GONE);
        }

        // The active type gets the matching switch background and bold 18sp text, and the other
        // gets regular 14sp text; the not-certified message is chosen to match.
        if (mIsCoach) {
            cons_cert.setBackground(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_id_switch_left_bg));
            tv_coach.setTextSize(18);
            tv_coach.setTypeface(Typeface.DEFAULT_BOLD);
            tv_nutritionist.setTextSize(14);
            tv_nutritionist.setTypeface(Typeface.DEFAULT);
            tv_no_data.setText(getString(R.string.not_cert_coach));
        } else {
            cons_cert.setBackground(ContextCompat.getDrawable(mContext, R.drawable.aifitpro_id_switch_right_bg));
            tv_coach.setTextSize(14);
            tv_coach.setTypeface(Typeface.DEFAULT);
            tv_nutritionist.setTextSize(18);
            tv_nutritionist.setTypeface(Typeface.DEFAULT_BOLD);
            tv_no_data.setText(getString(R.string.not_cert_nutritionist));
        }
    }

    /**
     * Decides the screen mode from the first record returned: none means a new form, a personal
     * record fills the form, and any other authentication type closes the screen with a toast.
     */
    private void httpGetCoachCert() {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpCoachGetCertBean data = (HttpCoachGetCertBean) bean;
                if (data.getData().getList().size() == 0) {
                    // With no record, the form keeps the single blank card and prefills the city
                    // from the location already stored in SP.
                    rv_img.setVisibility(View.VISIBLE);

                    if (SP.getLocation() != null) {
                        String city = TextUtil.getCityByLocation(SP.getLocation());
                        if (city != null) {
                            tv_city.setText(city);
                        }
                    }

                    // A returning user first sees the not-certified panel, whose button reveals
                    // the form; a first visit goes straight to the form.
                    if (!mIsFirst) {
                        cons_has_data.setVisibility(View.GONE);
                        cons_no_data.setVisibility(View.VISIBLE);
                    } else {
                        cons_has_data.setVisibility(View.VISIBLE);
                        cons_no_data.setVisibility(View.GONE);
                    }
                } else if (data.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_PERSON) { //是教练的个人认证
                    cons_has_data.setVisibility(View.VISIBLE);
                    cons_no_data.setVisibility(View.GONE);

                    HttpCoachGetCertBean.DataBean.ListBean d = data.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息：" + d.getId());

                    et_person.setText(d.getSelfIntroduction());
                    // The personal photo arrives asynchronously; mPersonImg stays as before until
                    // it loads.
                    Glide.with(mContext).load(d.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mPersonImg = resource;
                            iv_person_img.setImageDrawable(resource);
                        }
                    });

                    // Joins the non-null parts with single spaces in country, province, city,
                    // county order; for example country "X", no province and city "Y" give "X Y",
                    // and a missing country leaves a leading space.
                    String location = "";
                    if (d.getCountryName() != null) {
                        location = location + d.getCountryName();
                    }
                    if (d.getProvinceName() != null) {
                        location = location + " " + d.getProvinceName();
                    }
                    if (d.getCityName() != null) {
                        location = location + " " + d.getCityName();
                    }
                    if (d.getCountyName() != null) {
                        location = location + " " + d.getCountyName();
                    }

                    String city = TextUtil.getCityByLocation(location);
                    if (city != null) {
                        tv_city.setText(city);
                    }

                    mStatus = d.getEditStatus();
                    // An approved record offers an underlined update link, while any other status
                    // shows its review text with a tips icon in the status line.
                    if (d.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        String text = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(text);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_update.setText(spannableString);

                        tv_update.setVisibility(View.VISIBLE);
                    } else {
                        String s = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(s);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);

                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.student_info_shutdown_tips);
                        // Bounds come from the minimum size because setCompoundDrawables draws
                        // with the drawable's own bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_status.setCompoundDrawables(drawable, null, null, null);
                    }

                    // The certificate cards are stored as a JSON array of name and photo pairs;
                    // each becomes a card row whose image is passed as the bean's third argument.
                    String str = d.getAuthenticationContent();
                    Type type = new TypeToken<List<HttpCoachCertBean>>() {
                    }.getType();
                    List<HttpCoachCertBean> list = new Gson().fromJson(str, type);

                    mList.clear();
                    for (HttpCoachCertBean b : list) {
                        MeCardBean item = new MeCardBean(b.getName(), null, b.getPhoto());
                        mList.add(item);
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // Only a failed record may be edited and resubmitted under its own id; every
                    // other status, including approved, is read-only until updateData is used.
                    if (d.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) { //可修改
                        mId = d.getId();

                        mIsExists = false;

                        et_person.setEnabled(true);

                        tv_submit.setVisibility(View.VISIBLE);

                        mAdapter.mReadOnly = false;
                        mAdapter.notifyDataSetChanged();
                    } else { //已存在
                        mId = -1;

                        mIsExists = true;

                        et_person.setEnabled(false);

                        tv_submit.setVisibility(View.GONE);

                        mAdapter.mReadOnly = true;
                        mAdapter.notifyDataSetChanged();

                        // Read-only mode recolors the city text and removes its arrow; updateData
                        // puts the arrow back.
                        tv_city.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                        tv_city.setCompoundDrawables(null, null, null, null);
                    }
                } else { //其它认证
                    MyToast.s(getResources().getString(R.string.you_already_cert_company));
                    finish();
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                // A failed fetch closes the screen, because the form cannot tell whether a record
                // already exists.
                finish();
            }
        });
    }

    private void httpUploadCoachCert() {
        // The introduction is read on the main thread before the worker starts, because the worker
        // must not touch views.
        String person = et_person.getText().toString();
        DialogUtil.showLoadingDialog(mActivity);
        new Thread(() -> {
            // The personal photo always uses the fixed name "person_-1", so each submit overwrites
            // the previous cache file.
            String s1 = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_PERSON_CARD_IMG_" + "person_-1" + ".jpg";
            drawable2File(mPersonImg, s1, Bitmap.CompressFormat.JPEG);
            // Runs on the worker thread and returns the URL that the post below sends as the
            // avatar.
            String bgUrl = OssUtil.uploadCertImg(s1, "person_-1");

            List<HttpCoachCertBean> list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);

                String name = bean.getCardName();
                // Card i is written to a cache file named with its index and uploaded under
                // "person_" + i, so files and keys follow list order.
                String s = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_PERSON_CARD_IMG_person_" + i + ".jpg";
                drawable2File(bean.getCardImg(), s, Bitmap.CompressFormat.JPEG);
                String url = OssUtil.uploadCertImg(s, "person_" + i);

                list.add(new HttpCoachCertBean(name, url));
            }

            // Sends mId, which is -1 or the id of a failed record, along with the nickname, the
            // card list, the avatar URL, the introduction and the stored location names and ids.
            new HttpCertUtil().postCoachPersonCert(mId, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), list, bgUrl, person, SP.getLocation(), SP.getLocationId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    MyLog.i("个人认证资质认证上传成功");
                    MyToast.s(getResources().getString(R.string.upload_person_cert_success));
                    DialogUtil.dismissAllDialog();

                    // Result code 1 tells the calling screen that a certification was submitted.
                    setResult(1);
                    finish();
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    MyLog.i("个人认证资质认证上传失败");
                    // On failure only the loading dialog closes, leaving the form filled so it can
                    // be submitted again.
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();
    }

    /**
     * Same flow as the coach fetch, but against the nutritionist endpoint and its bean types; the
     * mode rules and field updates are identical.
     */
    private void httpGetNutritionistCert() {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetNutritionistCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpNutritionistGetCertBean data = (HttpNutritionistGetCertBean) bean;
                // No record: the form keeps its blank card and prefills the city from SP, and the
                // first-visit flag picks between the form and the not-certified panel.
                if (data.getData().getList().size() == 0) {
                    rv_img.setVisibility(View.VISIBLE);

                    if (SP.getLocation() != null) {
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
                } else if (data.getData().getList().get(0).getAuthenticationType() == EnumConfig.CERT_TYPE_PERSON) { //是营养师的个人认证
                    cons_has_data.setVisibility(View.VISIBLE);
                    cons_no_data.setVisibility(View.GONE);

                    HttpNutritionistGetCertBean.DataBean.ListBean d = data.getData().getList().get(0);
                    MyLog.i("获取到之前就有的资质认证信息：" + d.getId());

                    et_person.setText(d.getSelfIntroduction());
                    Glide.with(mContext).load(d.getAvatarJob()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mPersonImg = resource;
                            iv_person_img.setImageDrawable(resource);
                        }
                    });

                    // The location label is joined from the non-null parts in the same order and
                    // with the same spacing as in the coach fetch.
                    String location = "";
                    if (d.getCountryName() != null) {
                        location = location + d.getCountryName();
                    }
                    if (d.getProvinceName() != null) {
                        location = location + " " + d.getProvinceName();
                    }
                    if (d.getCityName() != null) {
                        location = location + " " + d.getCityName();
                    }
                    if (d.getCountyName() != null) {
                        location = location + " " + d.getCountyName();
                    }

                    String city = TextUtil.getCityByLocation(location);
                    if (city != null) {
                        tv_city.setText(city);
                    }

                    mStatus = d.getEditStatus();
                    if (d.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        String text = mContext.getResources().getString(R.string.update_data);
                        SpannableString spannableString = new SpannableString(text);
                        UnderlineSpan underlineSpan = new UnderlineSpan();
                        spannableString.setSpan(underlineSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_update.setText(spannableString);

                        tv_update.setVisibility(View.VISIBLE);
                    } else {
                        String s = EnumUtil.getQualificationReviewStr(mStatus);
                        tv_status.setText(s);
                        tv_update.setVisibility(View.GONE);
                        tv_status.setVisibility(View.VISIBLE);

                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.student_info_shutdown_tips);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_status.setCompoundDrawables(drawable, null, null, null);
                    }

                    // The nutritionist cards use their own bean type, but the JSON array maps to
                    // card rows in the same way.
                    String str = d.getAuthenticationContent();
                    Type type = new TypeToken<List<HttpNutritionistCertBean>>() {
                    }.getType();
                    List<HttpNutritionistCertBean> list = new Gson().fromJson(str, type);

                    mList.clear();
                    for (HttpNutritionistCertBean b : list) {
                        MeCardBean item = new MeCardBean(b.getName(), null, b.getPhoto());
                        mList.add(item);
                    }
                    rv_img.setVisibility(View.VISIBLE);

                    // A failed record stays editable under its id; every other status becomes
                    // read-only with mId reset to -1.
                    if (d.getEditStatus() == EnumConfig.CERT_STATUS_FAIL) { //可修改
                        mId = d.getId();

                        mIsExists = false;

                        et_person.setEnabled(true);

                        tv_submit.setVisibility(View.VISIBLE);

                        mAdapter.mReadOnly = false;
                        mAdapter.notifyDataSetChanged();
                    } else { //已存在
                        mId = -1;

                        mIsExists = true;

                        et_person.setEnabled(false);

                        tv_submit.setVisibility(View.GONE);

                        mAdapter.mReadOnly = true;
                        mAdapter.notifyDataSetChanged();

                        tv_city.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                        tv_city.setCompoundDrawables(null, null, null, null);
                    }
                } else { //其它认证
                    MyToast.s(getResources().getString(R.string.you_already_cert_company));
                    finish();
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                // As with the coach fetch, a failed request closes the screen.
                finish();
            }
        });
    }

    /**
     * Mirrors the coach upload, with the same cache file names and upload keys, but builds
     * nutritionist beans and posts to the nutritionist endpoint.
     */
    private void httpUploadNutritionistCert() {
        String person = et_person.getText().toString();
        DialogUtil.showLoadingDialog(mActivity);
        new Thread(() -> {
            String s1 = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_PERSON_CARD_IMG_" + "person_-1" + ".jpg";
            drawable2File(mPersonImg, s1, Bitmap.CompressFormat.JPEG);
            String bgUrl = OssUtil.uploadCertImg(s1, "person_-1");

            List<HttpNutritionistCertBean> list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                MeCardBean bean = mList.get(i);

                String name = bean.getCardName();
                // The cache file names match the coach upload, so switching types reuses and
                // overwrites the same files.
                String s = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_PERSON_CARD_IMG_person_" + i + ".jpg";
                drawable2File(bean.getCardImg(), s, Bitmap.CompressFormat.JPEG);
                String url = OssUtil.uploadCertImg(s, "person_" + i);

                list.add(new HttpNutritionistCertBean(name, url));
            }

            // The arguments keep the same order as the coach call; mId decides whether a failed
            // record is resubmitted or a new one is created.
            new HttpCertUtil().postNutritionistPersonCert(mId, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), list, bgUrl, person, SP.getLocation(), SP.getLocationId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    MyLog.i("个人认证资质认证上传成功");
                    MyToast.s(getResources().getString(R.string.upload_person_cert_success));
                    DialogUtil.dismissAllDialog();

                    // On success it closes with result code 1, as the coach path does.
                    setResult(1);
                    finish();
                }

                @Override
                public <T> void onFail(T bean) {
                    super.onFail(bean);
                    MyLog.i("个人认证资质认证上传失败");
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();
    }
}
