/*
 * Collects the basic details of a nutritionist program (type, title, introduction, cover image and
 * day count), saves them to a draft, and posts them to the server before opening the detail
 * screen. The form starts from the draft held in ManageNutritionistProgramUtil and is redrawn by
 * refresh() after every dialog choice. A text watcher keeps mTitle and mContent in step with the
 * two edit fields, and a gallery or camera pick replaces the cover. nextStep() checks every field,
 * writes the draft back, uploads a local cover, and posts the program. On success it records the
 * returned id, opens NutritionistAddProgramDetailActivity, and closes with result 1.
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
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistProgramUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class NutritionistAddProgramInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ProgramPicView program_img;
    private EditText et_program_name, et_program_introduction;
    private ConstraintLayout cons_program_circle, cons_program_type;
    private TextView tv_program_circle, tv_program_type, tv_next_step;

    /**
     * mCoverPath holds either a local path from the picker or a remote URL taken from the draft;
     * nextStep tells the two apart by the "http" prefix. mImgPath keeps the last picked path.
     */
    private String mTitle, mContent, mCoverPath, mImgPath, mFrom;
    /**
     * mCircle is the day count, with -1 meaning none chosen yet; nextStep rejects an mType of 0 as
     * no type chosen.
     */
    private int mCircle, mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_program_info);
        iv_back = findViewById(R.id.iv_back);
        cons_program_cover = findViewById(R.id.cons_program_cover);
        program_img = findViewById(R.id.program_img);
        et_program_name = findViewById(R.id.et_program_name);
        et_program_introduction = findViewById(R.id.et_program_introduction);
        cons_program_circle = findViewById(R.id.cons_program_circle);
        tv_program_circle = findViewById(R.id.tv_program_circle);
        tv_next_step = findViewById(R.id.tv_next_step);
        cons_program_type = findViewById(R.id.cons_program_type);
        tv_program_type = findViewById(R.id.tv_program_type);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        cons_program_type.setOnClickListener(this);

        // Seeding from the draft means that returning to this screen shows the values saved by an
        // earlier nextStep.
        Intent intent = getIntent();
        mFrom = intent.getStringExtra("from");
        mTitle = ManageNutritionistProgramUtil.getTitle();
        mContent = ManageNutritionistProgramUtil.getContent();
        mCoverPath = ManageNutritionistProgramUtil.getImgUrl();
        mCircle = ManageNutritionistProgramUtil.getDay();
        mType = ManageNutritionistProgramUtil.getType();
        // refresh runs before the watcher is attached, so its setText calls here do not go through
        // the watcher.
        refresh();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are re-read on any change, so one watcher instance can serve both
                // EditTexts.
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
            // The picker opens at 7 when no day count is set (-1); otherwise it opens at the
            // current value. The chosen index becomes mCircle and the label is redrawn.
            DialogUtil.showProgramCircleDialog(mActivity, getResources().getString(R.string.program_circle), mCircle == -1 ? 7 : mCircle, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int index) {
                    mCircle = index;
                    refresh();
                }
            });
        } else if (id == R.id.cons_program_type) {
            // The current type is passed as the preselection, and the picked index replaces mType.
            DialogUtil.showProgramTypeDialog(mActivity, mType, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int index) {
                    mType = index;
                    refresh();
                }
            });
        } else if (id == R.id.tv_next_step) {
            nextStep();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with REQUEST_ADD_PROGRAM returns 1, this screen passes the 1 to
        // its own caller and closes.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    /**
     * The checks run in a fixed order: type, title, introduction, cover, then day count. The first
     * failure shows its toast and returns. The draft is written only after every check passes, so
     * a rejected attempt leaves the stored draft unchanged.
     */
    private void nextStep() {
        if (mType == 0) {
            MyToast.s(getResources().getString(R.string.program_type_cant_null));
            return;
        }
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
        ManageNutritionistProgramUtil.setTitle(mTitle);
        ManageNutritionistProgramUtil.setContent(mContent);
        ManageNutritionistProgramUtil.setImgUrl(mCoverPath);
        ManageNutritionistProgramUtil.setDay(mCircle);
        ManageNutritionistProgramUtil.setType(mType);

        // These read back the values just written, so they equal mTitle and mCircle.
        String title = ManageNutritionistProgramUtil.getTitle();
        int days = ManageNutritionistProgramUtil.getDay();
        // Local images are uploaded first; remote URLs are used as they are
        String icon = mCoverPath;
        // For example, a picker path under /storage is uploaded and replaced by the value
        // uploadImg returns, while a value starting with http (which includes https) is sent
        // unchanged.
        if (icon != null && !icon.startsWith("http")) {
            icon = OssUtil.uploadImg(mCoverPath);
        }
        long id = ManageNutritionistProgramUtil.getId();
        // The loading dialog opened here is closed by dismissAllDialog in both the success and the
        // failure callback.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpNutritionistProgramUtil().postNutritionistProgram(id, title, days, icon, mContent, mType, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                HttpNutritionistProgramBean bean = (HttpNutritionistProgramBean) t;
                // The server's id for the saved program goes into the draft before the detail
                // screen opens. Result 1 then tells this screen's caller that a program was saved.
                ManageNutritionistProgramUtil.setId(bean.getData().getId());
                Intent intent = new Intent(mContext, NutritionistAddProgramDetailActivity.class);
                startActivity(intent);
                setResult(1);
                finish();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                // On failure only the loading dialog closes; the form and the draft stay as they
                // were, so the user can press next again.
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Pushes the current fields into the views. A cover path is loaded through Glide, and with no
     * cover the picture view shows the title instead. If neither is set, the picture view is left
     * untouched.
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
        // For example, mCircle 14 shows "14" followed by the R.string.sky text, and -1 clears the
        // label.
        if (mCircle != -1) tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        else tv_program_circle.setText("");
        // The type label always comes from TextUtil, including when mType is still 0.
        tv_program_type.setText(TextUtil.getProgramTypeStr(mType));
    }

    private void showCameraDialog() {
        // The camera dialog is closed first. Choice 0 opens the gallery, 1 opens the camera, and
        // any other value does nothing.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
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
     * The new cover is only a local path at this point; it is uploaded later, in nextStep.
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
                // Each result overwrites mImgPath and calls refreshImg, so with several results
                // the last one becomes the cover and a toast shows for each. The Android Q copy
                // path is preferred over the compressed path when it is present.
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
                // Camera results follow the same rule as gallery results: the Android Q path wins
                // when present, and the last item sets the cover.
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
