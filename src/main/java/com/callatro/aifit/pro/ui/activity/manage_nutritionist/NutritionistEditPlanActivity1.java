/*
 * First step of editing an existing study plan. It takes the plan as JSON in the "plan" extra and
 * lets the user change its title, introduction and cover. The screen shows the plan's day count,
 * and nextStep re-checks it against the days already checked in before continuing. A text watcher
 * keeps mTitle and mContent in step with the edit fields, and a gallery or camera pick replaces
 * the cover path. nextStep() writes the edits into the parsed plan and passes it on as JSON to
 * NutritionistEditPlanActivity2 with request code 1020. When that screen returns 1, this one
 * returns 1 too and closes.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class NutritionistEditPlanActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * The plan parsed from the intent; edits are written into this object and the whole object is
     * forwarded, so fields this screen does not show travel unchanged to step 2.
     */
    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ProgramPicView program_img;
    private EditText et_program_name, et_program_introduction;
    private ConstraintLayout cons_program_circle;
    private TextView tv_program_circle, tv_next_step;

    private String mTitle, mContent, mCoverPath, mImgPath, mFrom;
    /**
     * Day count of the plan, with -1 treated as not set by refresh and nextStep.
     */
    private int mCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_edit_plan_1);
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

        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");
        // Without a "plan" extra, or when Gson yields null, the screen closes before any view is
        // filled or watcher attached.
        String planStr = intent.getStringExtra("plan");
        if (planStr != null)
            mPlanBean = new Gson().fromJson(planStr, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class);
        if (mPlanBean == null) {
            finish();
            return;
        }
        mTitle = mPlanBean.getPlanTitle();
        mContent = mPlanBean.getPlanIntroduction();
        mCoverPath = mPlanBean.getPlanImg();
        mCircle = mPlanBean.getPlanDays();
        refresh();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are re-read on any change, so one watcher covers both EditTexts.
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cons_program_cover) {
            showCameraDialog();
        } else if (id == R.id.cons_program_circle) {
        } else if (id == R.id.tv_next_step) {
            nextStep();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1020 matches the request code used in nextStep. A result of 1 from step 2 closes this
        // screen too and hands the 1 to its caller.
        if (requestCode == 1020) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    /**
     * Checks run in order: title, introduction, cover, day count. The first failure shows a toast
     * and stops. Unlike the add flow, there is no type check and nothing is posted from here.
     */
    private void nextStep() {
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
        // The plan may not be shorter than the days already checked in
        if (mCircle < mPlanBean.getPlanpunchCardDays()) {
            // For example, a plan set to 10 days with 12 days already checked in gets the confirm
            // dialog and stays on this screen, while 12 days or more passes.
            DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.plan_day_cant_less), getResources().getString(R.string.known), null);
            return;
        }

        // The edits are copied into mPlanBean only after every check passes, so a rejected attempt
        // leaves the bean as it was parsed.
        mPlanBean.setPlanTitle(mTitle);
        mPlanBean.setPlanIntroduction(mContent);
        mPlanBean.setPlanImg(mCoverPath);
        mPlanBean.setPlanDays(mCircle);
        Intent intent = new Intent(mContext, NutritionistEditPlanActivity2.class);
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }

    /**
     * Same redraw as the add flow, minus the type label. A cover path is loaded through Glide, and
     * with no cover the title is shown as the placeholder.
     */
    private void refresh() {
        if (mTitle != null) et_program_name.setText(mTitle);
        if (mCoverPath != null) {
            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            if (mTitle != null) {
                program_img.setName(mTitle);
                program_img.refresh();
            }
        }
        if (mContent != null) et_program_introduction.setText(mContent);
        // For example, a 30-day plan shows "30" followed by the R.string.sky text, and -1 clears
        // the label.
        if (mCircle != -1) tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        else tv_program_circle.setText("");
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                // The dialog is closed first. Choice 0 opens the gallery, 1 opens the camera, and
                // other values do nothing.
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
     * The picked cover stays a local path; this screen does not upload it and forwards it in the
     * plan JSON as is.
     */
    private void refreshImg(String url) {
        mCoverPath = url;
        MyToast.s(getResources().getString(R.string.set_cover_success));
        Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                program_img.setImg(resource);
                program_img.refresh();
            }
        });
    }

    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhoto(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each result overwrites mImgPath and calls refreshImg, so the last item becomes
                // the cover. The Android Q copy path is preferred over the compressed path when it
                // is present.
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) mImgPath = media.getAndroidQToPath();
                    refreshImg(mImgPath);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Camera results are handled like gallery results: the Android Q path wins when
                // present, and the last item sets the cover.
                for (LocalMedia media : result) {
                    mImgPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) mImgPath = media.getAndroidQToPath();
                    refreshImg(mImgPath);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
