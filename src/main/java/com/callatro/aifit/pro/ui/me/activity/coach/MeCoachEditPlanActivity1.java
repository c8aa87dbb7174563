/*
 * Edits the basic fields of an existing study plan: title, introduction, cover and day count. The
 * plan arrives as JSON in the "plan" extra and is parsed into a list bean; without it the screen
 * closes at once. Cover capture works as in the add-program flow, through the camera or gallery,
 * then a crop into one cache file. On next step the checked values are written into the bean,
 * which is sent as JSON to MeCoachEditPlanActivity2. A result of 1 from that screen is passed back
 * to this screen's caller.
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;
import com.google.gson.Gson;

import java.io.File;

public class MeCoachEditPlanActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_program_cover;
    private ConstraintLayout cons_program_circle;
    private CoachProgramPicView program_img;
    private EditText et_program_name;
    private EditText et_program_introduction;
    private TextView tv_program_circle;
    private TextView tv_next_step;

    private String mFrom;
    private String mTitle;
    private String mContent;
    private String mCoverPath;
    private int mCircle;
    /**
     * The plan being edited; nextStep changes it in place and forwards it, so it holds the latest
     * accepted values.
     */
    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    /**
     * Request codes that tell onActivityResult which step of the cover flow has returned.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;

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

        ConstraintLayout.LayoutParams ivParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        // Moves the back button down by the status-bar height.
        ivParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(ivParams);

        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // The plan is read from the intent only, not from a shared store as in the add flow.
        mFrom = getIntent().getStringExtra("from");
        String planData = getIntent().getStringExtra("plan");
        if (planData != null) {
            mPlanBean = new Gson().fromJson(planData, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }

        // With no plan to edit the screen finishes; the return keeps the code below from using a
        // null bean.
        if (mPlanBean == null) {
            finish();
            return;
        }
        mTitle = mPlanBean.getPlanTitle();
        mContent = mPlanBean.getPlanIntroduction();
        mCoverPath = mPlanBean.getPlanImg();
        mCircle = mPlanBean.getPlanDays();
        // Fills the views before the watcher is attached, so the initial setText calls do not pass
        // through it.
        refresh();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One watcher serves both fields, so both are re-read on any change.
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

            case R.id.tv_next_step:
                nextStep();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1020 is the one nextStep uses for the second edit screen. Its result 1 is
        // checked before the RESULT_OK filter, which would discard it, and closes this screen with
        // the same result.
        if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();
            return;
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CAMERA_RETURN:
                // The camera saved into the shared avatar.jpg, which is then sent to cropping
                // through a FileProvider URI.
                File file = new File(getAvatarImagePath());
                startPhotoZoom(FileProvider7.getUriForFile(mContext, file), 200);
                break;
            case PHOTO_RETURN:
                if (data != null) {
                    // A gallery pick comes back as a URI in the data; with no data nothing is
                    // cropped.
                    startPhotoZoom(data.getData(), 200);
                }
                break;
            case CROP_RETURN:
                // The crop output went to the avatar path, so the cover is taken from there.
                refreshImg(getAvatarImagePath());
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same field checks as the add flow, then one more: the day count may not drop below
     * the plan's punch-card days. Only then are the values copied into the bean and forwarded.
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

        // Example: a plan with 7 punch-card days set to 5 days shows the confirm dialog and stays
        // here; setting 7 or more proceeds.
        if (mCircle < mPlanBean.getPlanpunchCardDays()) {
            DialogUtil.showCoachProgramConfirmDialog(mActivity,
                    getResources().getString(R.string.plan_day_cant_less),
                    getResources().getString(R.string.known), null);
            return;
        }

        // The cover is stored as a path or URL as is; no upload happens on this screen.
        mPlanBean.setPlanTitle(mTitle);
        mPlanBean.setPlanIntroduction(mContent);
        mPlanBean.setPlanImg(mCoverPath);
        mPlanBean.setPlanDays(mCircle);
        Intent intent = new Intent(mContext, MeCoachEditPlanActivity2.class);
        // The edited bean travels as JSON under the same "plan" key this screen reads.
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }

    /**
     * Copies the working values into the views. A cover, when set, is loaded asynchronously into
     * the preview; only with no cover does the preview show the title.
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
            // For example, 14 days shows "14" followed by the R.string.sky text.
            tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        } else {
            tv_program_circle.setText("");
        }
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                // 0 selects the gallery and 1 the camera; other values are ignored.
                switch (integer) {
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
     * Falls back to the avatar path when given null. The cover changes only if the file exists, so
     * a cancelled crop keeps the current cover.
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

            // The preview is loaded from the cropped file's path with Glide's default cache
            // settings.
            Glide.with(mContext).load(mCoverPath).into(new SimpleTarget<Drawable>() {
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
        // If storage permission is missing it is requested and the picker is not opened in this
        // call.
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
        // Capture needs camera and storage permission together; otherwise all three permissions
        // are requested and nothing is captured.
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
     * Shared file name in the external cache dir, used for the camera output, the crop output and
     * the cover.
     */
    public String getAvatarImagePath() {
        String path = createFile();
        return path + "avatar.jpg";
    }

    /**
     * Cache dir path with a trailing separator, or null when there is no external cache dir.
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
     * Starts the crop with the avatar path as its destination, so CROP_RETURN can read the result
     * from that path.
     */
    private void startPhotoZoom(Uri fromFile, int size) {
        Intent intent = PhotoUtil.startPhotoZoom(fromFile, getAvatarImagePath(), size);
        startActivityForResult(intent, CROP_RETURN);
    }

}
