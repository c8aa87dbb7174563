/*
 * Collects the basic details of a coach program: title, introduction, cover image and cycle length
 * in days. It starts from a draft held in the static MeCoachProgramUtil store and keeps local
 * copies of those values while the user edits. A cover comes from the gallery or the camera and
 * always passes through a crop step into one cache file. The next-step button checks every field,
 * writes the values back to MeCoachProgramUtil, uploads a local cover and posts the program. On
 * success it stores the server id and opens the detail screen.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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

public class MeCoachAddProgramInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ConstraintLayout cons_program_circle;
    private CoachProgramPicView program_img;
    private EditText et_program_name;
    private EditText et_program_introduction;
    private TextView tv_program_circle;
    private TextView tv_next_step;

    private String mFrom;
    /**
     * Working copies of the draft; the text watcher keeps the two strings in step with the edit
     * fields, and nextStep validates and saves only these copies.
     */
    private String mTitle;
    private String mContent;
    private String mCoverPath;
    /**
     * Cycle length in days; -1 is treated as "not chosen" by both refresh and nextStep.
     */
    private int mCircle;

    /**
     * Request codes that tell onActivityResult which step of the cover flow (camera, gallery,
     * crop) has returned.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;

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

        // Pushes the back button below the status bar by the status-bar height.
        ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        ivParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(ivParams);

        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // Seeds the working copies from the shared draft, so returning to this screen shows
        // earlier input before any edit.
        mFrom = getIntent().getStringExtra("from");
        mTitle = MeCoachProgramUtil.getTitle();
        mContent = MeCoachProgramUtil.getContent();
        mCoverPath = MeCoachProgramUtil.getImgUrl();
        mCircle = MeCoachProgramUtil.getDay();
        // refresh calls setText before the watcher below is attached, so this initial fill does
        // not go through the watcher.
        refresh();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are re-read whichever one changed, because one watcher instance
                // serves both EditTexts.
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.cons_program_cover:
                showCameraDialog();
                break;

            case R.id.cons_program_circle:
                DialogUtil.showProgramCircleDialog(mActivity, getResources().getString(R.string.program_circle),
                        mCircle == -1 ? 7 : mCircle, new DialogUtil.DialogListener() {
                            @Override
                            public void onInteger(int integer) {
                                mCircle = integer;
                                refresh();
                            }
                        });
                break;

            case R.id.tv_next_step:
                nextStep();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test because result code 1 is not RESULT_OK and would
        // otherwise be dropped; it passes result 1 to the caller and closes.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CAMERA_RETURN:
                // The camera wrote its photo to the shared avatar.jpg path, so that file is
                // cropped through a FileProvider URI.
                File file = new File(getAvatarImagePath());
                startPhotoZoom(FileProvider7.getUriForFile(mContext, file), 200);
                break;
            case PHOTO_RETURN:
                if (data != null) {
                    // The gallery returns the picked image as a content URI in the result data;
                    // with no data the crop step is skipped.
                    startPhotoZoom(data.getData(), 200);
                }
                break;
            case CROP_RETURN:
                // The crop step was given the same avatar.jpg path as its output, so the cover is
                // reloaded from there.
                refreshImg(getAvatarImagePath());
                break;
        }
    }

    /**
     * Validates title, introduction, cover and cycle in that order and shows a toast for the first
     * one missing. It then saves the copies to MeCoachProgramUtil and posts them.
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

        // The draft is saved before the request, so it keeps these values even if the post fails.
        MeCoachProgramUtil.setTitle(mTitle);
        MeCoachProgramUtil.setContent(mContent);
        MeCoachProgramUtil.setImgUrl(mCoverPath);
        MeCoachProgramUtil.setDay(mCircle);

        String name = MeCoachProgramUtil.getTitle();
        int day = MeCoachProgramUtil.getDay();

        String photo = mCoverPath;
        // A path that does not start with "http" is treated as a local file and replaced by what
        // OssUtil.uploadImg returns; a remote URL is posted unchanged.
        if (photo != null && !photo.startsWith("http")) {
            photo = OssUtil.uploadImg(photo);
        }

        String brief = mContent;
        // The id comes from the draft and is sent together with the other fields.
        long id = MeCoachProgramUtil.getId();

        DialogUtil.showLoadingDialog(mActivity);

        HttpProgramUtil httpProgramUtil = new HttpProgramUtil();
        httpProgramUtil.postCoachProgram(id, name, day, photo, brief, new HttpOnResponseListener() {

            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                HttpCoachProgramBean programBean = (HttpCoachProgramBean) t;
                // The returned id is written back to the draft, so later calls on the draft carry
                // it.
                MeCoachProgramUtil.setId(programBean.getData().getId());

                Intent intent = new Intent(mContext, MeCoachAddProgramDetailActivity.class);
                startActivity(intent);

                // Result 1 tells the caller that the program was posted before this screen closes.
                setResult(1);
                finish();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                // On failure only the loading dialog closes; the screen and its values stay for
                // another try.
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Pushes the working copies into the views. The preview shows the cover when there is one, and
     * only falls back to the title when there is no cover.
     */
    private void refresh() {
        if (mTitle != null) {
            et_program_name.setText(mTitle);
        }

        if (mCoverPath != null) {
            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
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
            // The day count is joined to the R.string.sky text, so 7 shows as "7" followed by that
            // string.
            tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        } else {
            tv_program_circle.setText("");
        }
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                // Choice 0 opens the gallery and choice 1 the camera; any other value does
                // nothing.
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

    /**
     * A null path falls back to the shared avatar.jpg. The cover is updated only if that file
     * exists, so a cancelled or failed crop leaves the old cover.
     */
    private void refreshImg(String path) {
        File file;
        if (path == null) {
            file = new File(getAvatarImagePath());
        } else {
            file = new File(path);
        }

        if (file.exists()) {
            mCoverPath = file.getPath();
            MyToast.s(getResources().getString(R.string.set_cover_success));

            // Caching is turned off because every crop overwrites the same file path, and a cached
            // entry for that path would show the previous image.
            Glide.with(mContext).load(mCoverPath)
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        }
    }

    /**
     * 打开图库
     */
    private void openPhoto() {
        // Without storage permission this only asks for it, so the user has to tap the gallery
        // option again after granting.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // The camera needs both camera and storage permission; if either is missing all three are
        // requested and no capture starts.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();

            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            File file = new File(getAvatarImagePath());
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mContext, file));
            startActivityForResult(imageCaptureIntent, CAMERA_RETURN);
        } else {
            PermissionUtil.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
        }
    }

    /**
     * One fixed file name in the external cache dir holds the camera output, the crop output and
     * the final local cover.
     */
    public String getAvatarImagePath() {
        String path = createFile();
        return path + "avatar.jpg";
    }

    /**
     * Returns the external cache dir with a trailing separator, or null when that dir is
     * unavailable.
     */
    public String createFile() {
        String path = null;
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            path = cacheDir.getAbsolutePath() + File.separator;
        }
        return path;
    }

    /**
     * Builds the crop intent through PhotoUtil with the shared avatar path as its target; size is
     * passed through as given (200 at every call here).
     */
    private void startPhotoZoom(Uri fromFile, int size) {
        Intent intent = PhotoUtil.startPhotoZoom(fromFile, getAvatarImagePath(), size);
        startActivityForResult(intent, CROP_RETURN);
    }

}
