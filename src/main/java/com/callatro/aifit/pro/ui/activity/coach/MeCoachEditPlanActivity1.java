/*
 * Edits the basic info of an existing study plan passed in as JSON under the "plan" extra, then
 * hands the edited plan to CoachEditPlanActivity2 without posting it. The plan is parsed into
 * mPlanBean, and its title, introduction, image and day count fill the fields through refresh;
 * without a plan the screen closes at once. The shared TextWatcher keeps title and introduction in
 * step with the EditTexts, and the picker flow sets mCoverPath. nextStep validates, writes the
 * values into mPlanBean and starts the next screen with request 1020. A result of 1 from it is
 * passed back and closes this screen too.
 */
package com.callatro.aifit.pro.ui.activity.coach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachEditPlanActivity2;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.GlideEngine;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class MeCoachEditPlanActivity1 extends BaseActivity implements View.OnClickListener {

    private String mFrom;
    /**
     * Plan being edited; nextStep changes it in place and serializes it again for the next screen.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    private String mTitle;
    private String mContent;
    /**
     * Day count taken from the plan; refresh and nextStep treat -1 as none set.
     */
    private int mCircle;

    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ConstraintLayout cons_program_circle;
    private TextView tv_next_step;

    private String mImgPath;
    /**
     * Cover as read from the plan or as a local path from the picker; it is stored into the plan
     * unchanged, with no upload on this screen.
     */
    private String mCoverPath;

    private EditText et_program_name;
    private EditText et_program_introduction;

    private TextView tv_program_circle;

    private CoachProgramPicView program_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_edit_plan_1);

        iv_back = findViewById(R.id.iv_back);
        cons_program_cover = findViewById(R.id.cons_program_cover);
        program_img = findViewById(R.id.program_img);
        et_program_name = findViewById(R.id.et_program_name);
        et_program_introduction = findViewById(R.id.et_program_introduction);
        cons_program_circle = findViewById(R.id.cons_program_circle);
        tv_program_circle = findViewById(R.id.tv_program_circle);
        tv_next_step = findViewById(R.id.tv_next_step);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");

        // Gson rebuilds the ListBean from the JSON extra; a missing extra leaves mPlanBean null.
        String planBeanStr = getIntent().getStringExtra("plan");
        if (planBeanStr != null) {
            mPlanBean = new Gson().fromJson(planBeanStr, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }

        // With no plan to edit, the screen closes and the return skips refresh and the text
        // watchers.
        if (mPlanBean == null) {
            finish();
            return;
        }

        mTitle = mPlanBean.getPlanTitle();
        mContent = mPlanBean.getPlanIntroduction();
        mCoverPath = mPlanBean.getPlanImg();
        mCircle = mPlanBean.getPlanDays();

        refresh();

        // One watcher for both fields re-reads both on every change; it is attached after refresh,
        // so filling the fields from the plan does not pass through it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTitle = et_program_name.getText().toString();
                mContent = et_program_introduction.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_program_name.addTextChangedListener(textWatcher);
        et_program_introduction.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.cons_program_cover) {
            showCameraDialog();
        } else if (v.getId() ==  R.id.cons_program_circle) {

        } else if (v.getId() == R.id.tv_next_step) {
            nextStep();
        }
    }

    private void nextStep() {
        // Validation stops at the first empty title, introduction or cover, or a day count of -1,
        // and shows that case's toast.
        if (TextUtils.isEmpty(mTitle)) {
            MyToast.s(getResources().getString(R.string.program_title_cant_null));
            return;
        }

        if (TextUtils.isEmpty(mContent)) {
            MyToast.s(getResources().getString(R.string.program_content_cant_null));
            return;
        }

        if (TextUtils.isEmpty(mCoverPath)) {
            MyToast.s(getResources().getString(R.string.program_cover_cant_null));
            return;
        }

        if (mCircle == -1) {
            MyToast.s(getResources().getString(R.string.program_circle_cant_null));
            return;
        }

        // The plan may not have fewer days than its punch-card day count: 10 days against
        // getPlanpunchCardDays() of 12 gives 10 < 12, so a confirm dialog shows and nothing is
        // forwarded. Equal values pass.
        if (mCircle < mPlanBean.getPlanpunchCardDays()) {
            DialogUtil.showCoachProgramConfirmDialog(mActivity,
                    getResources().getString(R.string.plan_day_cant_less),
                    getResources().getString(R.string.known),
                    null);
            return;
        }

        // Values reach mPlanBean only after every check passes, so a rejected tap leaves the bean
        // as parsed.
        mPlanBean.setPlanTitle(mTitle);
        mPlanBean.setPlanIntroduction(mContent);
        mPlanBean.setPlanImg(mCoverPath);
        mPlanBean.setPlanDays(mCircle);

        Intent intent = new Intent(mContext, CoachEditPlanActivity2.class);
        // The whole bean goes on as JSON under the same "plan" key this screen reads, started for
        // a result with request code 1020, which onActivityResult matches.
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the second edit screen is passed up as result 1 and this screen closes as
        // well.
        if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Pushes the fields into the views; null text fields are left as they are. The cover loads
     * asynchronously through Glide, and the title appears on the preview only when there is no
     * cover path.
     */
    private void refresh() {
        if (mTitle != null) {
            et_program_name.setText(mTitle);
        }

        if (mCoverPath != null) {
            Glide.with(mContext)
                    .load(mCoverPath)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else if (mTitle != null) {
            program_img.setName(mTitle);
            program_img.refresh();
        }

        if (mContent != null) {
            et_program_introduction.setText(mContent);
        }

        if (mCircle != -1) {
            // For example, a plan of 21 days shows 21 followed by the R.string.sky text.
            tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        } else {
            tv_program_circle.setText("");
        }
    }

    /**
     * 显示上传封面对话框
     */
    private void showCameraDialog() {

        // Choice 0 opens the gallery and 1 the camera; any other value only closes the dialogs.
        DialogUtil.showCameraDialog(MeCoachEditPlanActivity1.this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                DialogUtil.dismissAllDialog();
                switch (i) {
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

    /**
     * 刷新图像
     */
    private void refreshImg(String path) {
        // Sets the cover to the picked local path and shows the success toast before Glide has
        // loaded the preview.
        mCoverPath = path;
        MyToast.s(getResources().getString(R.string.set_cover_success));
        Glide.with(mContext)
                .load(mCoverPath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
    }

    private void openPhoto() {
        // Picks one image from the gallery, cropped, with compression on at quality 60 and Glide
        // as the image loader.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // Each returned item goes through refreshImg, so with several the last
                        // would win; the Android Q path is preferred when set.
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
                    public void onCancel() {

                    }
                });
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Same as openPhoto but starting from the camera, opened for any media type.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // As in openPhoto, each result updates the cover through refreshImg.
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
                    public void onCancel() {

                    }
                });
    }
}
