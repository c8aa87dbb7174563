/*
 * Runs the third step of a coach program editor: the user picks a cover image from the gallery or
 * camera, crops it, and enters an introduction. Cover and text are prefilled from
 * MeCoachProgramUtil on create. Tapping the cover area opens a chooser whose result flows through
 * onActivityResult into a crop, and the cropped file at a fixed cache path becomes mCoverPath.
 * When the "from" extra is "study", Next becomes Done and both values are only saved back;
 * otherwise the cover is uploaded and the program is posted, and the server-assigned id is stored
 * before the detail screen opens.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.callatro.aifit.pro.http.bean.coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.util.HttpProgramUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeCoachAddProgramActivity3 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private TextView tv_cur_page, tv_max_page;
    private ConstraintLayout cons_img;
    private CoachProgramPicView program_img;
    private EditText et_content;

    /**
     * Request codes for startActivityForResult that onActivityResult dispatches on;
     * CodeConfig.REQUEST_ADD_PROGRAM is checked before them, so they must not collide with it.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;

    /**
     * Holds the "from" intent extra; "study" selects edit mode, and null or any other value
     * selects publish mode.
     */
    private String mFrom;

    // cover，本地路径或网络地址
    private String mCoverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_3);

        this.setWhiteStateBar();
        initView();

        initData();
    }

    private void initView() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_next_step = this.findViewById(R.id.tv_next_step);

        cons_img = this.findViewById(R.id.cons_img);
        et_content = this.findViewById(R.id.et_content);

        tv_cur_page = this.findViewById(R.id.tv_cur_page);
        tv_max_page = this.findViewById(R.id.tv_max_page);

        program_img = this.findViewById(R.id.program_img);

        // Sets the back button's top margin to the status bar height so it sits below the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams2.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams2);

        iv_back.setOnClickListener(this);
        cons_img.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    private void initData() {
        // A stored image URL wins over the title: it becomes mCoverPath and is loaded
        // asynchronously into the cover view. Without one, mCoverPath stays null, so next()
        // refuses until a cover is picked, and the view shows the title instead.
        if (MeCoachProgramUtil.getImgUrl() != null) {
            mCoverPath = MeCoachProgramUtil.getImgUrl();

            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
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
        // The null check comes first because getStringExtra returns null when no "from" extra was
        // sent.
        if (mFrom != null && mFrom.equals("study")) {
            // 修改
            tv_next_step.setText(getResources().getString(R.string.done));
            tv_cur_page.setVisibility(View.GONE);
            tv_max_page.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // 返回操作
                finish();
                break;
            case R.id.cons_img:
                // 设置封面图
                showCameraDialog();
                break;
            case R.id.tv_next_step:
                // 下一步
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        // 封面图未设置时进行提示
        if (TextUtils.isEmpty(mCoverPath)) {
            MyToast.s(getResources().getString(R.string.program_cover_cant_null));
            return;
        }

        // 简介未填写时进行提示
        String content = et_content.getText().toString();
        if (content.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_introduction));
            return;
        }

        // Both values are saved before branching, so edit and publish modes share them; the local
        // path is stored, not the uploaded address.
        MeCoachProgramUtil.setImgUrl(mCoverPath);
        MeCoachProgramUtil.setContent(content);

        if (mFrom != null && mFrom.equals("study")) {
            // 直接返回
            setResult(1);
            finish();
        } else {
            // 跳转到下一步，即发布：先上传 img 到 oss，然后与其他字段一起上传到后台

            // 获取名称
            String title = MeCoachProgramUtil.getTitle();
            // 获取天数
            int day = MeCoachProgramUtil.getDay();
            // 将图片上传到 oss 并获取图片地址
            String coverPath = mCoverPath;
            // Only a local path is uploaded. A cover that already starts with "http", such as one
            // restored in initData, is posted as is, while a picked file like <cache>/avatar.jpg
            // is replaced by the address OssUtil.uploadImg returns.
            if (coverPath != null && !coverPath.startsWith("http")) {
                coverPath = OssUtil.uploadImg(mCoverPath);
            }
            // 获取 id
            long id = MeCoachProgramUtil.getId();

            // Both callbacks dismiss this loading dialog, so success and failure each close it.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpProgramUtil().postCoachProgram(id, title, day, coverPath, content,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);

                            DialogUtil.dismissAllDialog();

                            // 绑定本地的 id 数据
                            HttpCoachProgramBean httpCoachProgramBean = (HttpCoachProgramBean) t;
                            MeCoachProgramUtil.setId(httpCoachProgramBean.getData().getId());

                            Intent intent = new Intent(mContext, MeCoachAddProgramDetailActivity.class);
                            startActivity(intent);

                            // Result code 1 tells the starting screen this step completed, the
                            // same code onActivityResult here watches for.
                            setResult(1);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);

                            DialogUtil.dismissAllDialog();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A screen started with REQUEST_ADD_PROGRAM that returns 1 closes this one too and passes
        // 1 upward. Every other result is handled only when resultCode is -1 (Activity.RESULT_OK),
        // so a cancelled pick, capture or crop leaves the cover unchanged.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        } else if (resultCode == -1) {
            switch (requestCode) {
                case CAMERA_RETURN:
                    // The camera wrote its photo to the avatar path passed as EXTRA_OUTPUT, so the
                    // crop reads that same file back through a FileProvider URI.
                    startPhotoZoom(FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath())), 200);
                    break;
                case PHOTO_RETURN:
                    if (intent != null) {
                        // A gallery pick returns the image URI as the intent data; a null intent
                        // skips the crop.
                        startPhotoZoom(intent.getData(), 200);
                    }
                    break;
                case CROP_RETURN:
                    // startPhotoZoom pointed the crop output at the avatar path, so that file
                    // becomes the new cover.
                    refreshImg(getAvatarImagePath());
                    break;
                default:
                    break;
            }
        }
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                // Choice 0 opens the gallery and choice 1 the camera; any other value does
                // nothing.
                switch (type) {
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

    private void refreshImg(final String path) {
        File file;

        // A null path falls back to the avatar path. If the file does not exist, mCoverPath, the
        // preview and the toast are all left untouched.
        if (path == null) {
            file = new File(getAvatarImagePath());
        } else {
            file = new File(path);
        }

        if (file.exists()) {
            mCoverPath = file.getPath();
            // 修改封面成功
            MyToast.s(getResources().getString(R.string.set_cover_success));

            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        }
    }

    private void openPhoto() {
        // Without storage permission, only the permission request is made and the chooser dialog
        // is not dismissed.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    private void openCamera() {
        // The camera branch needs both camera and storage permission, since the photo goes to the
        // external cache; if either is missing, all three listed permissions are requested.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read the FileProvider URI it is given as the output target.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath())));
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            PermissionUtil.requestPermissions(this, permissions);
        }
    }

    //图片路径
    public String getAvatarImagePath() {
        // The camera capture and the crop both use this one file, for example <external cache
        // dir>/avatar.jpg, so each new pick overwrites the previous image.
        return createFile() + "avatar.jpg";
    }

    //获取缓存目录路径
    public String createFile() {
        // Returns the external cache directory with a trailing separator, or null when
        // getExternalCacheDir reports no available shared storage.
        File file = getExternalCacheDir();
        if (file != null)
            return file.getAbsolutePath() + File.separator;
        return null;
    }

    @Override
    public void drawable2File(Drawable drawable, String saveFilePath, Bitmap.CompressFormat format) {
        // Writes the drawable as an image compressed at quality 100 and replaces any existing
        // file. A null drawable does nothing, IO errors are only printed, and the drawable must be
        // a BitmapDrawable for the cast to succeed.
        if (drawable == null) {
            return;
        }
        try {
            File file = new File(saveFilePath);
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            ((BitmapDrawable) drawable).getBitmap().compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //裁剪图片方法实现
    private void startPhotoZoom(Uri uri, int size) {
        // PhotoUtil builds the crop intent with the avatar path as destination and the caller's
        // size (200 at both call sites); the result comes back as CROP_RETURN.
        Intent intent = PhotoUtil.startPhotoZoom(uri, getAvatarImagePath(), size);
        startActivityForResult(intent, CROP_RETURN);
    }
}
