/*
 * Third step of a coach program form, where the user edits a cover image and an introduction text.
 * Both values are read from and written back to the shared state kept by MeCoachProgramUtil.
 * onCreate fills the screen from that state, and tapping the image area opens a gallery-or-camera
 * dialog whose pick replaces the cover through refreshImg. next checks both fields and stores
 * them. When launched with from="study" it returns result 1 at once; otherwise it posts the
 * program to the server and opens the detail screen.
 */
package com.callatro.aifit.pro.ui.activity.coach;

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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MeCoachAddProgramActivity3 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_content;
    private ConstraintLayout cons_img;
    private CoachProgramPicView program_img;
    private TextView tv_cur_page, tv_max_page;
    private TextView tv_next_step;
    /**
     * Holds either a remote URL restored from shared state or a local file path from the picker;
     * next treats a value starting with "http" as already uploaded.
     */
    private String mCoverPath;
    /**
     * Value of the "from" intent extra; "study" switches the screen to finish-only mode with no
     * server call.
     */
    private String mFrom;
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_3);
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

        // A saved cover is loaded asynchronously into the picture view; without one, the view is
        // given the program title instead, so it still shows something.
        if (MeCoachProgramUtil.getImgUrl() != null) {
            mCoverPath = MeCoachProgramUtil.getImgUrl();
            Glide.with(mContext)
                    .load(mCoverPath)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            program_img.setName(MeCoachProgramUtil.getTitle());
            program_img.refresh();
        }

        if (MeCoachProgramUtil.getContent() != null) {
            et_content.setText(MeCoachProgramUtil.getContent());
        }

        mFrom = getIntent().getStringExtra("from");
        // In "study" mode next only stores the edits and finishes, so the button reads done and
        // the page counters are hidden.
        if (mFrom != null && mFrom.equals("study")) {
            tv_next_step.setText(getResources().getString(R.string.done));
            tv_cur_page.setVisibility(View.GONE);
            tv_max_page.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cons_img) {
            showCameraDialog();
        } else if (id == R.id.tv_next_step) {
            next();
        }
    }

    private void next() {
        // The cover is checked before the text, so an empty cover is reported first; text made
        // only of spaces passes the isEmpty check.
        if (TextUtils.isEmpty(mCoverPath)) {
            MyToast.s(getResources().getString(R.string.program_cover_cant_null));
            return;
        }
        String content = et_content.getText().toString();
        if (content.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        // Both values are stored before branching, so either mode keeps the edits in shared state
        // for other screens.
        MeCoachProgramUtil.setImgUrl(mCoverPath);
        MeCoachProgramUtil.setContent(content);

        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            String name = MeCoachProgramUtil.getTitle();
            int otal_days = MeCoachProgramUtil.getDay();

            String imgPath = mCoverPath;
            if (imgPath != null && !imgPath.startsWith("http")) {
                imgPath = OssUtil.uploadImg(mCoverPath);
            }

            // The id comes from shared state, and the response id is written back on success, so
            // later steps refer to the same program record.
            long id = MeCoachProgramUtil.getId();
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachProgramUtil().postCoachProgram(id, name, otal_days, imgPath, content, 0, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    DialogUtil.dismissAllDialog();

                    // The cast expects the listener to deliver an HttpCoachProgramBean for this
                    // request.
                    HttpCoachProgramBean bean = (HttpCoachProgramBean) result;
                    MeCoachProgramUtil.setId(bean.getData().getId());

                    Intent intent = new Intent(mContext, CoachAddProgramDetailActivity.class);
                    startActivity(intent);

                    // This step finishes right after starting the detail screen, so going back
                    // from there skips this form; result 1 goes to whatever launched it.
                    setResult(1);
                    finish();
                }

                @Override
                public <T> void onFail(T message) {
                    super.onFail(message);
                    // On failure only the loading dialog closes; the user stays on the form and
                    // can press next again.
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen for REQUEST_ADD_PROGRAM that returns 1 closes this step too, passing the
        // same result code up the chain.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int v) {
                DialogUtil.dismissAllDialog();

                // The dialog reports 0 for the gallery and 1 for the camera; any other value does
                // nothing.
                switch (v) {
                    case 0:
                        openPhoto();
                        break;
                    case 1:
                        openCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The new path replaces mCoverPath at once but reaches shared state only in next; the success
     * toast shows before the image finishes loading.
     */
    private void refreshImg(String path) {
        mCoverPath = path;
        MyToast.s(getResources().getString(R.string.set_cover_success));

        Glide.with(mContext)
                .load(mCoverPath)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        program_img.setImg(resource);
                        program_img.refresh();
                    }
                });
    }

    /**
     * Single selection with cropping and compression at quality 60; Glide renders the picker's
     * thumbnails.
     */
    private void openPhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Each returned item calls refreshImg, so if several came back the last
                        // one would be the cover kept.
                        for (LocalMedia media : result) {
                            // The Android Q copy path is preferred when the picker provides one;
                            // otherwise the plain path is used.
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

    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same handling as the gallery result: prefer the Android Q path, fall
                        // back to getPath, then refresh the cover.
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

    // Drawable转File
    @Override
    public void drawable2File(Drawable drawable, String path, Bitmap.CompressFormat format) {
        // Writes the drawable as a bitmap file at path in the given format; a null drawable writes
        // nothing, and an IOException is only printed.
        if (drawable == null) {
            return;
        }

        try {
            File file = new File(path);
            /** 如果存在，则删除 */
            if (file.exists()) {
                // Any existing file is removed and recreated empty, so the compressed bitmap is
                // written into a fresh file.
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);

            /** Drawable强行转换成BitmapDrawable。然后在调用getBitmap();方法 */
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Quality 100 asks lossy formats such as JPEG for the least compression; lossless PNG
            // ignores this value.
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
