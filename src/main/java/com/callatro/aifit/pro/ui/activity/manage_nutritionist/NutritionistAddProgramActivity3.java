/*
 * Third step of adding a program, which collects a cover image and an introduction text. Both are
 * prefilled from ManageNutritionistProgramUtil: a stored image URL is loaded with Glide, and
 * without one the stored title is drawn instead. A new cover comes from the picture selector,
 * through the gallery or the camera, and refreshImg records the path and shows the image. The next
 * button validates and stores both values. In "study" mode it then just returns result 1.
 * Otherwise it uploads a local cover, posts the whole program, stores the returned id, opens the
 * detail screen, and finishes with result 1 so the earlier steps close too.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.callatro.aifit.pro.view.ProgramPicView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NutritionistAddProgramActivity3 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step, tv_cur_page, tv_max_page;
    private ConstraintLayout cons_img;
    private EditText et_content;
    private ProgramPicView program_img;
    /**
     * mImgPath is the last picked file path. mCoverPath is what next() validates and posts, either
     * a remote URL or a local path.
     */
    private String mImgPath, mFrom, mCoverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_program_3);
        setWhiteStateBar();
        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        cons_img = findViewById(R.id.cons_img);
        et_content = findViewById(R.id.et_content);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);
        program_img = findViewById(R.id.program_img);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        cons_img.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // A stored URL becomes mCoverPath at once, so next() passes the cover check even if no new
        // image is picked.
        if (ManageNutritionistProgramUtil.getImgUrl() != null) {
            mCoverPath = ManageNutritionistProgramUtil.getImgUrl();
            // Glide loads asynchronously, so the ProgramPicView changes only when onResourceReady
            // fires.
            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            // Without a stored image, the title is drawn but mCoverPath stays null, so next()
            // still asks for a cover.
            program_img.setName(ManageNutritionistProgramUtil.getTitle());
            program_img.refresh();
        }

        if (ManageNutritionistProgramUtil.getContent() != null) {
            et_content.setText(ManageNutritionistProgramUtil.getContent());
        }

        mFrom = getIntent().getStringExtra("from");
        if (mFrom != null && mFrom.equals("study")) {
            tv_next_step.setText(getResources().getString(R.string.done));
            tv_cur_page.setVisibility(View.GONE);
            tv_max_page.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_img:
                showCameraDialog();
                break;
            case R.id.tv_next_step:
                next();
                break;

        }
    }

    private void next() {
        // The cover is checked before the content. Each failure shows a toast and returns before
        // anything is stored.
        if (TextUtils.isEmpty(mCoverPath)) {
            MyToast.s(getResources().getString(R.string.program_cover_cant_null));
            return;
        }
        String content = et_content.getText().toString();
        // Only an empty string is rejected; text made only of spaces passes.
        if (content.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        // Both values are stored before the branch, so the "study" path and the posting path both
        // see them.
        ManageNutritionistProgramUtil.setImgUrl(mCoverPath);
        ManageNutritionistProgramUtil.setContent(content);

        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            String title = ManageNutritionistProgramUtil.getTitle();
            int day = ManageNutritionistProgramUtil.getDay();
            // Local images are uploaded first; remote URLs are used as they are
            String uploadPath;
            if (mCoverPath != null && !mCoverPath.startsWith("http")) {
                uploadPath = OssUtil.uploadImg(mCoverPath);
            } else {
                uploadPath = mCoverPath;
            }
            long id = ManageNutritionistProgramUtil.getId();
            int type = ManageNutritionistProgramUtil.getType();
            // The loading dialog stays up until one of the two callbacks dismisses it.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpNutritionistProgramUtil().postNutritionistProgram(id, title, day, uploadPath, content, type, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    DialogUtil.dismissAllDialog();
                    HttpNutritionistProgramBean bean = (HttpNutritionistProgramBean) response;
                    // The id from the response is stored, so a later post from this screen sends
                    // that id instead of the earlier one.
                    ManageNutritionistProgramUtil.setId(bean.getData().getId());
                    Intent intent = new Intent(mContext, NutritionistAddProgramDetailActivity.class);
                    startActivity(intent);
                    // Result 1 reaches the onActivityResult of step 2, which then also finishes.
                    setResult(1);
                    finish();
                }

                @Override
                public <T> void onFail(T response) {
                    super.onFail(response);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 for REQUEST_ADD_PROGRAM is passed up, and this screen closes.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                DialogUtil.dismissAllDialog();
                // Choice 0 opens the gallery and 1 opens the camera. Any other value only closes
                // the dialog.
                switch (integer) {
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

    private void refreshImg(String imgPath) {
        // mCoverPath is set before the image finishes loading, so next() can go ahead even while
        // Glide is still working.
        mCoverPath = imgPath;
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
        MyPictureSelector.Companion.getInstance().openPhoto(this, true,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each result overwrites mImgPath and calls refreshImg, so with several
                        // results the last one becomes the cover. The compressed path is replaced
                        // by getAndroidQToPath whenever that is non-null.
                        for (LocalMedia localMedia : result) {
                            mImgPath = localMedia.getCompressPath();
                            if (localMedia.getAndroidQToPath() != null) {
                                mImgPath = localMedia.getAndroidQToPath();
                            }
                            refreshImg(mImgPath);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, true,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same handling as the gallery: the last result wins, and a non-null
                        // getAndroidQToPath takes precedence over the compressed path.
                        for (LocalMedia localMedia : result) {
                            mImgPath = localMedia.getCompressPath();
                            if (localMedia.getAndroidQToPath() != null) {
                                mImgPath = localMedia.getAndroidQToPath();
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
    public void drawable2File(Drawable drawable, String path, Bitmap.CompressFormat format) {
        // A null drawable writes nothing. An existing file is deleted and recreated, so the output
        // replaces its old content. The drawable is cast to BitmapDrawable, and its bitmap is
        // compressed at quality 100 in the given format. An IOException is printed and not
        // rethrown.
        if (drawable == null) return;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bd.getBitmap().compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
