/*
 * Edits the first part of an existing study plan: name, introduction and cover, with the period
 * shown but not editable here. The plan arrives as JSON in the "plan" intent extra and is parsed
 * into mPlanBean, and the page closes at once if it is missing. Text edits reach mTitle and
 * mContent through a shared TextWatcher, and cover changes go through the photo or camera picker
 * and refreshImg. nextStep validates, copies the values into mPlanBean and passes it as JSON to
 * CoachEditPlanActivity2; a result of 1 from that page closes this one with the same result.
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
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class CoachEditPlanActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;      //返回图标
    private ConstraintLayout cons_program_cover;    //计划封面
    private ProgramPicView program_img;             //计划封面照片
    private EditText et_program_name;               //计划名称
    private EditText et_program_introduction;       //计划简介
    private ConstraintLayout cons_program_circle;   //计划周期
    private TextView tv_program_circle;             //计划周期
    private TextView tv_next_step;                  //下一步

    private String mFrom;                           //跳转进来的页面

    /**
     * Last picked path; refreshImg copies it into mCoverPath.
     */
    private String mImgPath;                        //图片路径
    private String mTitle;                          //计划
    private String mContent;                        //内容描述
    /**
     * Starts as the plan's stored image and becomes a local picker path once a new cover is
     * chosen; it is passed on unchanged inside the plan JSON.
     */
    private String mCoverPath;                      //封面
    /**
     * Taken from the plan's day count; the period row ignores clicks, so nothing on this page
     * changes it.
     */
    private int mCircle;                            //计划周期（天）

    /**
     * Parsed from the intent, updated in place by nextStep, then serialised for the next page.
     */
    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;  //修改的计划

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_edit_plan_1);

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

        //设置虚拟键
        ScreenUtil.setStateBar(iv_back);

        //点击
        iv_back.setOnClickListener(this);
        cons_program_cover.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        mFrom = getIntent().getStringExtra("from");

        //获取计划
        String plan = getIntent().getStringExtra("plan");
        if (plan != null) {
            mPlanBean = new Gson().fromJson(plan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class);
        }

        // A missing or empty extra leaves mPlanBean null, so the page finishes before any plan
        // field is read or the watcher is attached.
        if (mPlanBean == null) {
            finish();
            return;
        }

        mTitle = mPlanBean.getPlanTitle();
        mContent = mPlanBean.getPlanIntroduction();
        mCoverPath = mPlanBean.getPlanImg();
        mCircle = mPlanBean.getPlanDays();

        // refresh runs before the watcher is attached, so filling the EditTexts here does not
        // trigger it.
        refresh();

        // One watcher for both fields re-reads both on any change, keeping mTitle and mContent
        // equal to the current text.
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
            //点击周期不做处理
        } else if (i == R.id.tv_next_step) {
            nextStep();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回保存成功，关闭
        if (requestCode == 1020 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Checks stop at the first failure so only one message shows: name, introduction, cover,
        // period, then the punch-card limit.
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

        // The period may not be below getPlanpunchCardDays; e.g. a 7-day plan whose
        // getPlanpunchCardDays is 10 shows the confirm dialog and goes no further.
        if (mCircle < mPlanBean.getPlanpunchCardDays()) {
            DialogUtil.showCoachProgramConfirmDialog(mActivity,
                    getResources().getString(R.string.plan_day_cant_less),
                    getResources().getString(R.string.known), null);
            return;
        }

        // Values are written into mPlanBean only after every check passes, so a failed check
        // leaves the bean as loaded.
        mPlanBean.setPlanTitle(mTitle);
        mPlanBean.setPlanIntroduction(mContent);
        mPlanBean.setPlanImg(mCoverPath);
        mPlanBean.setPlanDays(mCircle);

        Intent intent = new Intent(mContext, CoachEditPlanActivity2.class);
        // The whole bean, including fields this page does not show, travels as JSON under the same
        // "plan" key this page reads.
        intent.putExtra("plan", new Gson().toJson(mPlanBean, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
        startActivityForResult(intent, 1020);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void refresh() {
        // Each field is written only when it has a value, so a null from the plan leaves that view
        // unchanged.
        if (mTitle != null) {
            et_program_name.setText(mTitle);
        }

        // A cover is loaded by Glide into ProgramPicView; without one the view shows the title
        // instead, and it is not updated if both are null.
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

        // Shows the day count followed by the R.string.sky suffix, e.g. 30 then that suffix; -1
        // clears the label.
        if (mCircle != -1) {
            tv_program_circle.setText(mCircle + getResources().getString(R.string.sky));
        } else {
            tv_program_circle.setText("");
        }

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
        // The path is replaced at once, before Glide finishes loading, so nextStep copies the new
        // cover even while the image is pending.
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
        // Called with an extra true argument; each result overwrites mImgPath and reloads the
        // cover, so the last result wins, and getAndroidQToPath replaces the compressed path when
        // non-null.
        MyPictureSelector.Companion.getInstance().openPhoto(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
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
        // Same selection rule as openPhoto: compressed path, replaced by getAndroidQToPath when
        // present, with the last result becoming the cover.
        MyPictureSelector.Companion.getInstance().openCamera(this, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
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
