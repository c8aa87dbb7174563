/*
 * Third step of the coach program wizard: it collects a cover image and an introduction text and
 * keeps both in the shared ManageCoachProgramUtil state that the other steps also read. The cover
 * comes from a choice dialog that opens the album or the camera, and each picked file passes
 * through refreshImg, which updates mCoverPath and the ProgramPicView preview. next() validates
 * the inputs and writes them back. In "study" mode it only returns result 1; otherwise it posts
 * the program and opens the detail screen. Result 1 is passed back up the chain so earlier steps
 * can close as well.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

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
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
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

//计划设置介绍
public class CoachAddProgramActivity3 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private ConstraintLayout cons_img;
    private EditText et_content;
    private TextView tv_cur_page, tv_max_page;
    private ProgramPicView program_img;

    /**
     * Last path returned by the picker; the Android Q copy path takes priority over the compressed
     * path when the picker supplies one.
     */
    private String mImgPath;

    /**
     * Either a local file path or an http url; next() refuses to continue while this is empty.
     */
    private String mCoverPath;
    /**
     * The "from" extra; the value "study" switches the screen to edit-and-return mode.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_3);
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

        // Prefills from the shared state when the wizard comes back to this step; with no cover
        // yet, the preview shows the program title instead of an image.
        if (ManageCoachProgramUtil.getImgUrl() != null) {
            mCoverPath = ManageCoachProgramUtil.getImgUrl();
            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            program_img.setName(ManageCoachProgramUtil.getTitle());
            program_img.refresh();
        }

        if (ManageCoachProgramUtil.getContent() != null) {
            et_content.setText(ManageCoachProgramUtil.getContent());
        }

        mFrom = getIntent().getStringExtra("from");

        // In study mode there is no further step, so the button reads "done" and the page counter
        // is hidden.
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
        } else if (id == R.id.tv_next_step) {
            next();
        } else if (id == R.id.cons_img) {
            showCameraDialog();
        }
    }

    private void next() {
        // The cover is checked before the text, so when both are missing only the cover message is
        // shown.
        if (TextUtils.isEmpty(mCoverPath)) {
            MyToast.s(getResources().getString(R.string.program_cover_cant_null));
            return;
        }

        String mDesc = et_content.getText().toString();
        if (mDesc.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        // Values are saved before branching, so the study caller and the posting path both read
        // the same confirmed cover and text.
        ManageCoachProgramUtil.setImgUrl(mCoverPath);
        ManageCoachProgramUtil.setContent(mDesc);

        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            String title = ManageCoachProgramUtil.getTitle();
            int day = ManageCoachProgramUtil.getDay();
            String img = mCoverPath;
            // local paths are uploaded first, remote urls are sent as they are
            if (img != null && !img.startsWith("http")) {
                // The return value of uploadImg replaces the local path, so the request carries
                // that value rather than a device path.
                img = OssUtil.uploadImg(img);
            }
            // The id comes from the shared state and is sent with the post, which lets the same
            // call serve an existing program.
            long programId = ManageCoachProgramUtil.getId();  //更新Id 转过来的
            int type = ManageCoachProgramUtil.getType();


            // The loading dialog is dismissed in both onSuccess and onFail, so a failed post
            // leaves the user on this screen with the inputs intact.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachProgramUtil().postCoachProgram(programId,title, day, img, mDesc, type, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T httpBaseBean) {
                    super.onSuccess(httpBaseBean);
                    DialogUtil.dismissAllDialog();
                    HttpCoachProgramBean bean = (HttpCoachProgramBean) httpBaseBean;
                    // Stores the id returned by the server in the shared state, so the detail step
                    // and any later post refer to this program.
                    ManageCoachProgramUtil.setId(bean.getData().getId());
                    Intent intent = new Intent(mContext, CoachAddProgramDetailActivity.class);
                    startActivity(intent);
                    // Result 1 tells the caller to close too, the same way onActivityResult below
                    // reacts to result 1.
                    setResult(1);
                    finish();
                }

                @Override
                public <T> void onFail(T httpBaseBean) {
                    super.onFail(httpBaseBean);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from a screen started with REQUEST_ADD_PROGRAM is passed upward, and this step
        // finishes, so the whole wizard stack unwinds.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * The dialog reports 0 for the album and 1 for the camera; any other value only closes the
     * dialog.
     */
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                DialogUtil.dismissAllDialog();
                if (integer == 0) {
                    openPhoto();
                } else if (integer == 1) {
                    openCamera();
                }
            }
        });
    }

    /**
     * mCoverPath is set right away, before Glide finishes loading, so next() already accepts the
     * new cover even if the preview has not updated yet.
     */
    private void refreshImg(String path) {
        mCoverPath = path;
        MyToast.s(getResources().getString(R.string.set_cover_success));
        Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                program_img.setImg(resource);
                program_img.refresh();
            }
        });
    }

    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhoto(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> list) {
                // Each returned item runs through refreshImg in turn, so with several items the
                // last one becomes the cover.
                for (LocalMedia media : list) {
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

    /**
     * Same result handling as openPhoto, with the capture going through the camera instead of the
     * album.
     */
    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> list) {
                for (LocalMedia media : list) {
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

    /**
     * Writes the drawable to pathName in the given format at quality 100; a null drawable returns
     * without touching the file.
     */
    @Override
    public void drawable2File(Drawable drawable, String pathName, Bitmap.CompressFormat imgType) {
        if (drawable == null) return;

        try {
            File file = new File(pathName);
            // An existing file is deleted and recreated, so the output replaces the old content
            // rather than appending to it.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            ((BitmapDrawable) drawable).getBitmap().compress(imgType, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // I/O failures are only printed, so the caller gets no signal that the file was not
            // written.
            e.printStackTrace();
        }
    }

}
