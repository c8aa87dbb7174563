/*
 * Collects the title, introduction, cover image and cycle length in days for a new coach program,
 * then saves them as the first step of creating it. The form starts from the draft held in
 * MeCoachProgramUtil. A shared TextWatcher and the cycle dialog keep the fields current, and the
 * cover dialog leads through PictureSelector to refreshImg. On next, nextStep validates the
 * fields, writes them back to MeCoachProgramUtil and uploads a local cover through OssUtil. It
 * then posts the program through HttpCoachProgramUtil. On success it stores the returned id, opens
 * CoachAddProgramDetailActivity, returns result 1 and closes.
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
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramDetailActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.GlideEngine;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * 新建计划-第一步 基本信息
 */
public class MeCoachAddProgramInfoActivity extends BaseActivity implements View.OnClickListener {

    private String mFrom;

    /**
     * Draft title and introduction, seeded from MeCoachProgramUtil and kept equal to the EditTexts
     * by the shared watcher; nextStep rejects them when null or empty.
     */
    private String mTitle;
    private String mContent;
    /**
     * Cycle length in days; -1 means none chosen, which refresh shows as an empty label and
     * nextStep rejects.
     */
    private int mCircle;

    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ConstraintLayout cons_program_circle;
    private TextView tv_next_step;

    /**
     * Local path of the last image returned by the picker, handed straight to refreshImg.
     */
    private String mImgPath;
    /**
     * Cover as either a remote URL or a local file path; nextStep uploads it first unless it
     * starts with "http".
     */
    private String mCoverPath;

    private EditText et_program_name;
    private EditText et_program_introduction;

    private TextView tv_program_circle;

    /**
     * Preview that shows the loaded cover drawable, or the title when there is no cover path.
     */
    private CoachProgramPicView program_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_info);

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

        // Reads the draft stored in MeCoachProgramUtil so the form opens with any values saved
        // there earlier; refresh needs both these reads and the view lookups above to have run.
        mTitle = MeCoachProgramUtil.getTitle();
        mContent = MeCoachProgramUtil.getContent();
        mCoverPath = MeCoachProgramUtil.getImgUrl();
        mCircle = MeCoachProgramUtil.getDay();

        refresh();

        // One watcher serves both fields and re-reads both on every change, so typing in either
        // keeps mTitle and mContent equal to the screen. It is attached after refresh, so the
        // initial setText calls do not pass through it.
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
            // Opens the cycle picker preselected at 7 days when nothing is chosen yet, otherwise
            // at the current value; the picked number replaces mCircle and refresh redraws the
            // label.
            DialogUtil.showProgramCircleDialog(mActivity, getResources().getString(R.string.program_circle), mCircle == -1 ? 7 : mCircle,
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onInteger(int integer) {
                            mCircle = integer;
                            refresh();
                        }
                    });
        } else if (v.getId() == R.id.tv_next_step) {
            nextStep();
        }
    }

    private void nextStep() {
        // Checks run in the order title, introduction, cover, cycle; the first failure shows its
        // toast and returns, so one tap gives at most one message.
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

        // The validated values go into MeCoachProgramUtil before the request, so they stay there
        // even if the request fails.
        MeCoachProgramUtil.setTitle(mTitle);
        MeCoachProgramUtil.setContent(mContent);
        MeCoachProgramUtil.setImgUrl(mCoverPath);
        MeCoachProgramUtil.setDay(mCircle);

        String title = MeCoachProgramUtil.getTitle();
        int day = MeCoachProgramUtil.getDay();

        String imgUrl = mCoverPath;

        if (mCoverPath != null && !mCoverPath.startsWith("http")) {
            //上传本地图片
            imgUrl = OssUtil.uploadImg(mCoverPath);
        }

        // Program id held in MeCoachProgramUtil, sent with the post; on success it is replaced by
        // the id in the response.
        long id = MeCoachProgramUtil.getId();

        DialogUtil.showLoadingDialog(mActivity);
        new HttpCoachProgramUtil().postCoachProgram(id, title, day, imgUrl, mContent, 0, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                DialogUtil.dismissAllDialog();

                // The response is cast to HttpCoachProgramBean and its id stored; the detail
                // screen then opens, and result 1 is set before this screen finishes.
                HttpCoachProgramBean httpCoachProgramBean = (HttpCoachProgramBean) response;
                MeCoachProgramUtil.setId(httpCoachProgramBean.getData().getId());

                Intent intent = new Intent(mContext, CoachAddProgramDetailActivity.class);
                startActivity(intent);
                setResult(1);
                finish();
            }

            @Override
            public <T> void onFail(T response) {
                // On failure only the loading dialog closes; the form and the values saved in
                // MeCoachProgramUtil remain, so next can be tapped again.
                super.onFail(response);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 from a screen started with REQUEST_ADD_PROGRAM is passed up as result 1
        // and this screen closes as well.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Pushes the fields into the views; a null title or introduction leaves its EditText
     * untouched. The cover loads asynchronously through Glide, and the title appears on the
     * preview only when there is no cover path.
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
            // For example, mCircle 30 shows 30 followed by the R.string.sky text.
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
        DialogUtil.showCameraDialog(MeCoachAddProgramInfoActivity.this, new DialogUtil.DialogListener() {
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
        // Sets the cover to the picked local path and shows the success toast at once, before
        // Glide has finished loading the image into the preview.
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
        // Picks one image from the gallery, cropped, with compression quality 60 and Glide as the
        // image loader.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // Each returned item goes through refreshImg; single selection gives one
                        // item, and if several came back the last would win. The Android Q path is
                        // used when set, else the plain path.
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
        // Same flow as openPhoto but starting from the camera, which is opened for any media type.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(PictureConfig.SINGLE)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // As in openPhoto, each result goes through refreshImg, preferring the
                        // Android Q path.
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
