/*
 * Collects a new user's basic fitness profile (nickname, birthday, gender, height, fitness target,
 * target weight and an avatar) and submits it to the server. onCreate builds a six-row list. Row
 * taps are routed by row type through onTabClick to dialogs, and each dialog callback writes one
 * field and updates its row text. Starting values come from a stored user detail and, when saved
 * Wx info exists, from its nickname, sex and avatar URL. nextStep checks that every field is set,
 * uploads the file at mHeadPicPath, posts the profile, stores the returned detail locally and
 * opens MainActivity. Leaving without a successful post clears the saved token in onDestroy.
 */
package com.callatro.aifit.pro.ui.activity.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.normevik.modulethird.utils.WxInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建基础健身信息
 */
public class AuthInitActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    private ImageView iv_camera;
    private ImageView iv_camera_center;
    private HeadPicView head_pic;
    private RecyclerView recycler_view;
    private TabViewAdapter mAdapter;
    private List<TabViewBean> mList;
    private TextView tv_confirm;
    /**
     * Set only after the profile post succeeds; onDestroy reads it to decide whether to keep the
     * saved token.
     */
    private boolean mIsUpload = false;

    private boolean mHasHeadPic = false;        //是否设置了头像
    /**
     * The birthday fields have no "unset" value, so this flag alone tells nextStep whether a date
     * was picked. The 2000-01-01 defaults only seed the date dialog.
     */
    private boolean mHasBirthday = false;
    /**
     * Holds the nickname after TextUtil.enUnicodeDisable when it is typed or loaded from the
     * database, but the raw nickname when it comes from Wx info. Rows display it through
     * TextUtil.deUnicode.
     */
    private String mNick = "";
    private int mBirthdayYear = 2000;
    private int mBirthdayMonth = 1;
    private int mBirthdayDay = 1;
    /**
     * For gender, height, weight and target type, -1 means not yet set, and nextStep refuses to
     * submit while any of them still holds it.
     */
    private int mGender = -1;
    private float mHeight = -1;     //cm
    private float mWeight = -1;     //kg
    private int mTargetType = -1;
    /**
     * Detail id of the stored user detail, or -1 when none exists; sent as the first argument of
     * postUserDetail.
     */
    private long mId = -1;
    /**
     * Starts as "avatar.jpg" appended to the external cache directory path. It is replaced by the
     * picker's result path once a photo is chosen or taken.
     */
    private String mHeadPicPath;    //头像及缓存路径

    private CheckCameraAndStoragePermissionUtils checkCameraAndStoragePermissionUtils;  //相机及文件权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_init);

        head_pic = findViewById(R.id.head_pic);
        iv_camera_center = findViewById(R.id.iv_camera_center);
        iv_camera = findViewById(R.id.iv_camera);
        recycler_view = findViewById(R.id.recycler_view);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        head_pic.setOnClickListener(this);

        head_pic.setColorBg(ContextCompat.getColor(mContext, R.color.colorWhite));
        head_pic.setName("");
        head_pic.refresh();
        if (TextUtils.isEmpty(mHeadPicPath)) {
            // This default path is where drawable2File writes the Wx or default avatar, and it is
            // what nextStep uploads when no photo was picked.
            mHeadPicPath = getExternalCacheDir().getAbsolutePath() + "avatar.jpg";
        }
        // Row positions and row types differ: position 4 holds type 5 (target) and position 5
        // holds type 4 (target weight). So the dialogs update mList.get(4) for the target and
        // mList.get(5) for the weight, while onTabClick switches on the type.
        mList = new ArrayList<TabViewBean>() {
            {
                String pls_input = mContext.getResources().getString(R.string.pls_input);
                String pls_select = mContext.getResources().getString(R.string.pls_select);
                String pls_set = mContext.getResources().getString(R.string.pls_set);
                add(new TabViewBean(0, ContextCompat.getDrawable(mContext, R.drawable.create_user_name_ic)
                        , mContext.getResources().getString(R.string.nick), pls_input));
                add(new TabViewBean(1, ContextCompat.getDrawable(mContext, R.drawable.creat_user_birthday_ic)
                        , mContext.getResources().getString(R.string.birthday), pls_select));
                add(new TabViewBean(2, ContextCompat.getDrawable(mContext, R.drawable.create_user_gender_ic)
                        , mContext.getResources().getString(R.string.gender), pls_select));
                add(new TabViewBean(3, ContextCompat.getDrawable(mContext, R.drawable.create_user_height_ic)
                        , mContext.getResources().getString(R.string.body_height), pls_select));
                add(new TabViewBean(5, ContextCompat.getDrawable(mContext, R.drawable.create_user_target_ic)
                        , mContext.getResources().getString(R.string.target), pls_select));
                add(new TabViewBean(4, ContextCompat.getDrawable(mContext, R.drawable.create_user_target_weight_ic)
                        , mContext.getResources().getString(R.string.target_weight), pls_set));
            }
        };
        // The adapter shares mList, so the dialogs change row text in place and then only need
        // notifyDataSetChanged.
        mAdapter = new TabViewAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnTabClick(this);

        //填充已有用户信息
        if (DBHelper.getUserDetailHelper().getUserDetailBean() != null) {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            mId = userDetailBean.getDetailId();
            mNick = TextUtil.enUnicodeDisable(userDetailBean.getNick() != null ? userDetailBean.getNick() : "");
            mList.get(0).setText(TextUtil.deUnicode(mNick));
            mAdapter.notifyDataSetChanged();
        }

        // Saved Wx info overrides the stored nickname and also fixes the gender: sex 1 maps to
        // male and any other value to female.
        if (SP.getWxInfo() != null) {
            //Gson解析到类
            WxInfoBean wxInfoBean = new Gson().fromJson(SP.getWxInfo(), WxInfoBean.class);
            mNick = wxInfoBean.getNickname();
            mList.get(0).setText(wxInfoBean.getNickname());
            if (wxInfoBean.getSex() == 1) {
                mGender = UserConfig.GENDER_MALE;
            } else {
                mGender = UserConfig.GENDER_FEMALE;
            }

            mList.get(2).setText(TextUtil.getGenderShortStr(mGender));
            mAdapter.notifyDataSetChanged();

            String headimgurl = wxInfoBean.getHeadimgurl();
            if (null != headimgurl) {
                // Loads asynchronously. Only when the image arrives is the avatar shown, flagged
                // as set and written to mHeadPicPath, so that nextStep has a file to upload.
                Glide.with(mContext).load(headimgurl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        iv_camera_center.setVisibility(View.GONE);
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                        mHasHeadPic = true;
                        iv_camera.setVisibility(View.VISIBLE);
                        drawable2File(resource, mHeadPicPath, Bitmap.CompressFormat.JPEG);
                    }
                });
            } else {
                // With no avatar URL, the default avatar drawable is written to the cache path and
                // counted as a chosen avatar.
                mHasHeadPic = true;
                File file = new File(mHeadPicPath);
                drawable2File(ContextCompat.getDrawable(mContext, R.drawable.default_avatar), file.getPath(), Bitmap.CompressFormat.JPEG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button runs validation and submission; tapping the avatar opens the
        // gallery/camera chooser.
        switch (v.getId()) {
            case R.id.tv_confirm:
                nextStep();
                break;
            case R.id.head_pic:
                showCameraDialog();
                break;
        }
    }

    @Override
    public void onTabClick(int index, int rvType) {
        switch (rvType) {
            case 0:
                showChangeNickDialog();
                break;
            case 1:
                showSelectBirthdayDateDialog();
                break;
            case 2:
                showSelectGenderDialog();
                break;
            case 3:
                showSetHeightDialog();
                break;
            case 4:
                showSetWeightDialog();
                break;
            case 5:
                showSelectTargetTypeDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unless the profile was posted, leaving this screen clears the saved token. Both branches
        // still call super.onDestroy.
        if (mIsUpload) {
            super.onDestroy();
        } else {
            //未提交资料，删除Token
            SP.setToken(null);
            super.onDestroy();
        }
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // The checks run in this order and stop at the first missing field with its own toast, so
        // each tap shows at most one message.
        if (mNick.isEmpty()) {
            MyToast.s(getResources().getString(R.string.init_no_nick));
            return;
        }
        if (!mHasBirthday) {
            MyToast.s(getResources().getString(R.string.init_no_birthday));
            return;
        }
        if (mGender == -1) {
            MyToast.s(getResources().getString(R.string.init_no_sex));
            return;
        }
        if (mHeight == -1) {
            MyToast.s(getResources().getString(R.string.init_no_height));
            return;
        }
        if (mTargetType == -1) {
            MyToast.s(getResources().getString(R.string.init_no_target_type));
            return;
        }
        if (mWeight == -1) {
            MyToast.s(getResources().getString(R.string.init_no_target_weight));
            return;
        }

        // Saved Wx info is cleared once all checks pass, before the upload and the post.
        if (SP.getWxInfo() != null) {
            SP.setWxInfo(null);
        }
        String headPicUrl = "";
        // Both branches upload the file at mHeadPicPath with the account id and nickname. Without
        // a chosen avatar, the default drawable is written there first.
        if (mHasHeadPic) {
            File file = new File(mHeadPicPath);
            headPicUrl = OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), mNick, file.getPath());
        } else {
            File file = new File(mHeadPicPath);
            drawable2File(ContextCompat.getDrawable(mContext, R.drawable.default_avatar), file.getPath(), Bitmap.CompressFormat.JPEG);
            headPicUrl = OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), mNick, file.getPath());
        }
        // Logs every value plus the uploaded URL, or a placeholder when the upload returned an
        // empty string.
        MyLog.e(
                "昵称：" + mNick +
                        "，生日：" + mBirthdayYear + "-" + mBirthdayMonth + "-" + mBirthdayDay +
                        "，性别：" + TextUtil.getGenderShortStr(mGender) +
                        "，身高：" + mHeight +
                        "，目标体重：" + mWeight +
                        "，目标：" + mTargetType +
                        "，头像路径：" + (headPicUrl.isEmpty() ? "未上传" : headPicUrl)
        );
        // Builds yyyy-MM-dd with zero-padded month and day; for example, 2000, 3, 7 gives
        // "2000-03-07". The birthday row uses the same format.
        String date = "" + mBirthdayYear;
        date = date + "-";
        date = date + (mBirthdayMonth < 10 ? "0" + mBirthdayMonth : "" + mBirthdayMonth);
        date = date + "-";
        date = date + (mBirthdayDay < 10 ? "0" + mBirthdayDay : "" + mBirthdayDay);
        // The loading dialog shown here is dismissed in onFail.
        DialogUtil.showLoadingDialog(mActivity);
        // Height is truncated to whole centimetres. The weight in kg is multiplied by 1000 and
        // then truncated, so 62.5 kg is sent as 62500. The second-to-last int argument is fixed at
        // 0.
        new HttpUserUtil().postUserDetail(mId,
                DBHelper.getUserHelper().getCurUser().getAccountId(),
                DBHelper.getUserHelper().getCurUser().getAccountNo()
                , headPicUrl
                , mNick
                , date
                , mGender
                , (int) mHeight
                , (int) (mWeight * 1000)
                , mTargetType
                , 0
                , new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        setResult(1);
                        // The local detail is rebuilt from the server response rather than from
                        // the screen's fields, with an empty email and both integral counters set
                        // to zero.
                        HttpUserDetailBean bean = (HttpUserDetailBean) response;
                        HttpUserDetailBean.DataBean dataBean = bean.getData();
                        UserDetailBean userDetailBean = new UserDetailBean();
                        userDetailBean.setDetailId(dataBean.getId());
                        userDetailBean.setAccountId(dataBean.getCreateUserId());
                        userDetailBean.setHeadPicUrl(dataBean.getAvatarUrl());
                        userDetailBean.setNick(dataBean.getNickName());
                        userDetailBean.setBirthday(dataBean.getBirthday());
                        userDetailBean.setSex(dataBean.getSex());
                        userDetailBean.setHeight(dataBean.getHeight());
                        userDetailBean.setTargetWeight(dataBean.getPonitWeight());
                        userDetailBean.setEmail("");
                        userDetailBean.setIntegralTotal(0L);
                        userDetailBean.setIntegralUsed(0L);
                        userDetailBean.setTargetType(dataBean.getPointType());
                        DBHelper.getUserDetailHelper().addUserDetailBean(userDetailBean);
                        // Must be set before finish so that onDestroy keeps the token. The flags
                        // start MainActivity in a new task and clear the existing one.
                        mIsUpload = true;
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        // On failure the user stays on this screen and every entered value is kept
                        // for another attempt.
                        DialogUtil.dismissAllDialog();
                    }
                });


    }

    private void refreshBtn() {
    }

    /**
     * 修改昵称
     */
    private void showChangeNickDialog() {
        // The dialog is prefilled with the decoded current nickname, or with the input hint when
        // none is set.
        DialogUtil.showInputDialog(this, mContext.getResources().getString(R.string.change_nick)
                , mNick.isEmpty() ? mContext.getResources().getString(R.string.pls_input) : TextUtil.deUnicode(mNick)
                , new DialogUtil.DialogListener() {
                    @Override
                    public void onString(String value) {
                        // Emptiness is tested on the trimmed text, but the untrimmed value is what
                        // gets encoded and stored.
                        String s = value.trim();
                        if (s.isEmpty()) {
                            MyToast.s(getResources().getString(R.string.init_no_nick));
                        } else {
                            mNick = TextUtil.enUnicodeDisable(value);
                            mList.get(0).setText(TextUtil.deUnicode(mNick));
                            mAdapter.notifyDataSetChanged();
                            refreshBtn();
                        }
                    }
                });
    }

    /**
     * 设置生日
     */
    private void showSelectBirthdayDateDialog() {
        DialogUtil.showSelectBirthdayDateDialog(this, mBirthdayYear, mBirthdayMonth, mBirthdayDay, new DialogUtil.DialogListener() {
            @Override
            public void onDate(int year, int month, int day) {
                // Setting this flag is what lets nextStep accept the birthday. The row then shows
                // the same padded date that is sent to the server.
                mHasBirthday = true;
                mBirthdayYear = year;
                mBirthdayMonth = month;
                mBirthdayDay = day;

                String date = "" + mBirthdayYear;
                date = date + "-";
                date = date + (mBirthdayMonth < 10 ? "0" + mBirthdayMonth : "" + mBirthdayMonth);
                date = date + "-";
                date = date + (mBirthdayDay < 10 ? "0" + mBirthdayDay : "" + mBirthdayDay);
                mList.get(1).setText(date);
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    /**
     * 设置性别
     */
    private void showSelectGenderDialog() {
        // An unset gender opens the dialog with female preselected.
        DialogUtil.showSelectGenderDialog(this, mGender == -1 ? UserConfig.GENDER_FEMALE : mGender, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mGender = value;
                mList.get(2).setText(TextUtil.getGenderShortStr(mGender));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    /**
     * 设置身高
     */
    private void showSetHeightDialog() {
        // An unset height opens the dialog at 170 cm. The chosen whole value is shown rounded,
        // followed by the cm unit string.
        DialogUtil.showSetHeightDialog(this, mHeight > -1 ? mHeight : 170, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mHeight = value;
                mList.get(3).setText(Math.round(mHeight) + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    //设置体重
    private void showSetWeightDialog() {
        // An unset weight opens the dialog at 50. The chosen value is kept in kg and written to
        // position 5, the target-weight row.
        float weight = mWeight > -1 ? mWeight : 50;
        DialogUtil.showSetWeightDialog(this, mContext.getResources().getString(R.string.set_target_weight)
                , weight, new DialogUtil.DialogListener() {
                    @Override
                    public void onFloat(float value) {
                        mWeight = value;
                        mList.get(5).setText(UnitUtil.getWeightUnitStr(mWeight, 1));
                        mAdapter.notifyDataSetChanged();
                        refreshBtn();
                    }
                });
    }

    /**
     * 设置运动目标类型
     */
    private void showSelectTargetTypeDialog() {
        // An unset target opens the dialog on lose-weight. The chosen type is written to position
        // 4, the target row.
        DialogUtil.showSelectTargetTypeDialog(this, mTargetType == -1 ? EnumConfig.FITNESS_TARGET_LOSE_WEIGHT : mTargetType, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int value) {
                mTargetType = value;
                mList.get(4).setText(TextUtil.getFitnessTypeStr(mTargetType));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    /**
     * 相机/相册选择
     */
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int index) {
                // Index 0 opens the gallery and 1 the camera. Both crop the image and pass the
                // result path to refreshHeadPic.
                DialogUtil.dismissAllDialog();
                switch (index) {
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
     * 刷新头像
     */
    private void refreshHeadPic() {
        // Does nothing when the file is missing. Otherwise it loads the file asynchronously, swaps
        // the centre camera icon for the corner one and marks the avatar as set.
        File file = new File(mHeadPicPath);
        if (file.exists()) {
            Glide.with(mContext).load(file).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    iv_camera_center.setVisibility(View.GONE);
                    head_pic.setHeadPic(resource);
                    head_pic.refresh();
                    mHasHeadPic = true;
                    iv_camera.setVisibility(View.VISIBLE);
                    refreshBtn();
                }
            });
        }
    }

    /**
     * 打开相册并裁剪
     */
    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhotoCrop(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Each result overwrites mHeadPicPath, using AndroidQToPath when it is present and
                // the compressed path otherwise. With several results, the last one wins.
                for (LocalMedia media : result) {
                    mHeadPicPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) {
                        mHeadPicPath = media.getAndroidQToPath();
                    }
                    refreshHeadPic();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 打开相机并裁剪
     */
    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCameraCrop(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Same path selection as openPhoto: AndroidQToPath wins over the compressed path,
                // and the last result is the one kept.
                for (LocalMedia media : result) {
                    mHeadPicPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) {
                        mHeadPicPath = media.getAndroidQToPath();
                    }
                    refreshHeadPic();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 从Drawable里获取的头像，保存到头像缓存文件夹，删除旧头像
     *
     * @param drawable    the Drawable
     * @param fileName    the path of the file to write the bitmap to
     * @param compressFormat the compression format to use when writing the image
     */
    @Override
    public void drawable2File(Drawable drawable, String fileName,
                                              Bitmap.CompressFormat compressFormat) {
        // A null drawable writes nothing. Any other drawable must be a BitmapDrawable, because its
        // bitmap is obtained by a cast.
        if (drawable == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File f = new File(fileName);
            // Any existing file is deleted and recreated before the bitmap is compressed into it
            // at quality 100. An IOException is printed and the method then returns without
            // rethrowing.
            if (f.exists()) {
                f.delete();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            ((BitmapDrawable) drawable).getBitmap().compress(compressFormat, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
