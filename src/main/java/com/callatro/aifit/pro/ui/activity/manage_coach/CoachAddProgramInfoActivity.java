/*
 * Collects a coach program's basic fields (cover image, name, introduction, period in days and
 * training type) and saves them before opening CoachAddProgramDetailActivity. Values start from
 * the static ManageCoachProgramUtil store and are written back to it, so the program and its
 * server id carry across pages. Edits reach the m-fields through one shared TextWatcher and
 * through dialog and picker callbacks, which redraw via refresh() or refreshImg(). nextStep()
 * validates the fields, writes them to the store, swaps a local cover path for the address
 * OssUtil.uploadImg returns, then posts through HttpCoachProgramUtil and closes on success.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.annotation.SuppressLint;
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
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * 添加计划信息页
 */
public class CoachAddProgramInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;      //返回图标
    private ConstraintLayout cons_program_cover;    //计划封面
    private ProgramPicView program_img;             //计划封面照片
    private EditText et_program_name;               //计划名称
    private EditText et_program_introduction;       //计划简介
    private ConstraintLayout cons_program_circle;   //计划周期
    private TextView tv_program_circle;             //计划周期
    private ConstraintLayout cons_program_type;     //课程类型
    private TextView tv_program_type;               //课程类型
    private TextView tv_next_step;                  //下一步

    private String mFrom;                           //跳转进来的页面

    /**
     * Last path chosen in the photo or camera picker; refreshImg copies it into mCoverPath, which
     * is the value nextStep saves.
     */
    private String mImgPath;                        //图片路径
    private String mTitle;                          //计划
    private String mContent;                        //内容描述
    /**
     * Holds either a local file path from the picker or a remote address from the store; nextStep
     * tells the two apart by the "http" prefix.
     */
    private String mCoverPath;                      //封面
    /**
     * -1 means no period chosen: refresh shows an empty label, the period dialog opens at 7, and
     * nextStep refuses to continue.
     */
    private int mCircle;                            //计划周期（天）
    /**
     * 0 means no type chosen and blocks nextStep; initData overwrites this initial value with the
     * stored type.
     */
    private int mType = 0;                               //训练类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_info);

        //初始化控件
        initView();

        //获取数据
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cons_program_cover = (ConstraintLayout) findViewById(R.id.cons_program_cover);
        program_img = (ProgramPicView) findViewById(R.id.program_img);
        et_program_name = (EditText) findViewById(R.id.et_program_name);
        et_program_introduction = (EditText) findViewById(R.id.et_program_introduction);
        cons_program_circle = (ConstraintLayout) findViewById(R.id.cons_program_circle);
        tv_program_circle = (TextView) findViewById(R.id.tv_program_circle);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        cons_program_type = (ConstraintLayout) findViewById(R.id.cons_program_type);
        tv_program_type = (TextView) findViewById(R.id.tv_program_type);

        //设置虚拟键
        ScreenUtil.setStateBar(iv_back);

        //点击
        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        cons_program_type.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        mFrom = getIntent().getStringExtra("from");

        // Pre-fills every field from the shared store that nextStep writes to, so values already
        // held there appear in the form.
        mTitle = ManageCoachProgramUtil.getTitle();
        mContent = ManageCoachProgramUtil.getContent();
        mCoverPath = ManageCoachProgramUtil.getImgUrl();
        mCircle = ManageCoachProgramUtil.getDay();
        mType = ManageCoachProgramUtil.getType();

        // refresh runs before the watcher is attached, so filling the two EditTexts here does not
        // trigger it.
        refresh();

        // One watcher serves both fields and re-reads both on any change, so mTitle and mContent
        // mirror the current text whichever field was edited.
        TextWatcher watcher = new TextWatcher() {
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
        et_program_name.addTextChangedListener(watcher);
        et_program_introduction.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.cons_program_cover) {
            showCameraDialog();
        } else if (i == R.id.cons_program_circle) {
            // The dialog opens at the current period, or at 7 days when none is set (-1); the
            // chosen value is stored and redrawn through refresh.
            DialogUtil.showProgramCircleDialog(mActivity, getResources().getString(R.string.program_circle),
                    mCircle == -1 ? 7 : mCircle,
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onInteger(int circle) {
                            mCircle = circle;
                            refresh();
                        }
                    });
        } else if (i == R.id.cons_program_type) {
            // The current type, 0 when unset, is passed to the dialog as its starting choice, and
            // the picked type is redrawn through refresh.
            DialogUtil.showProgramTypeDialog(mActivity, mType, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int type) {
                    mType = type;
                    refresh();
                }
            });
        } else if (i == R.id.tv_next_step) {
            nextStep();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回保存成功，关闭
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // type, name, introduction, cover, then period.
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

        //透传数据
        ManageCoachProgramUtil.setTitle(mTitle);
        ManageCoachProgramUtil.setContent(mContent);
        ManageCoachProgramUtil.setImgUrl(mCoverPath);
        ManageCoachProgramUtil.setDay(mCircle);
        ManageCoachProgramUtil.setType(mType);

        String title = ManageCoachProgramUtil.getTitle();
        int day = ManageCoachProgramUtil.getDay();

        //图片
        // 1.如果本地有图片，已oss地址为准
        // 2.如果本地没图片，已服务器地址为准
        String url = mCoverPath;
        // A path not starting with "http" is treated as local and replaced by what
        // OssUtil.uploadImg returns; a picker path such as /sdcard/a.jpg is uploaded, while an
        // address beginning https is sent unchanged. The store keeps the local path set just
        // above.
        if (mCoverPath != null && !mCoverPath.startsWith("http")) {
            // 1.如果本地有图片，已oss地址为准
            url = OssUtil.uploadImg(mCoverPath);
        }

        // The stored id is sent with the post; each successful post replaces it with the id the
        // server returns.
        long planId = ManageCoachProgramUtil.getId();

        DialogUtil.showLoadingDialog(mActivity);

        //保存计划
        HttpCoachProgramUtil programUtil = new HttpCoachProgramUtil();
        programUtil.postCoachProgram(
                planId,
                title, day, url, mContent,
                mType,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // The loading dialog is dismissed on both the success and the failure
                        // path.
                        DialogUtil.dismissAllDialog();

                        HttpCoachProgramBean bean = (HttpCoachProgramBean) response;
                        // Storing the returned id means a later nextStep in this flow sends it as
                        // planId.
                        long id = bean.getData().getId();
                        ManageCoachProgramUtil.setId(id);

                        Intent intent = new Intent(mContext, CoachAddProgramDetailActivity.class);
                        startActivity(intent);

                        // Result 1 tells the caller the program was saved; this page closes while
                        // the detail page it just started stays open.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T message) {
                        super.onFail(message);
                        DialogUtil.dismissAllDialog();
                    }
                });
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void refresh() {
        // Each field is written only when it has a value, so nulls from the store leave the views
        // unchanged.
        if (mTitle != null) {
            et_program_name.setText(mTitle);
        }

        // A cover, local or remote, is loaded by Glide into ProgramPicView; without one the view
        // is given the title instead, and it is not updated if both are null.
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

        if (mContent != null) {
            et_program_introduction.setText(mContent);
        }

        // Shows the number followed by the R.string.sky suffix, e.g. 7 then that suffix; -1 clears
        // the label.
        if (mCircle != -1) {
            tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        } else {
            tv_program_circle.setText("");
        }


        // Set on every refresh, including the unset type 0, with whatever
        // TextUtil.getProgramTypeStr returns for it.
        tv_program_type.setText(TextUtil.getProgramTypeStr(mType));
    }

    //弹窗
    private void showCameraDialog() {
        // The dialog is closed first; 0 then opens the gallery and 1 the camera, while any other
        // value only closes it.
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int integer) {
                DialogUtil.dismissAllDialog();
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

    @SuppressLint("CheckResult")
    private void refreshImg (String path) {
        // The path is replaced at once, before Glide finishes loading, so nextStep sees the new
        // cover even while the image is still pending.
        mCoverPath = path;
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
        MyPictureSelector.Companion.getInstance().openPhoto(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each result overwrites mImgPath and reloads the cover, so with several results
                // the last becomes the cover; the compressed path is used unless getAndroidQToPath
                // is non-null.
                for (LocalMedia media : result) {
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

    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCamera(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Same rule as openPhoto: the compressed path, replaced by getAndroidQToPath when
                // that is non-null, and the last result wins.
                for (LocalMedia media : result) {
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
}
