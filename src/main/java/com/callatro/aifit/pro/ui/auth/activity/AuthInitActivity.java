/*
 * Collects a new account's profile (avatar, nickname, birthday, gender, height, fitness target and
 * target weight), posts it to the server, stores the returned detail locally and opens the main
 * screen. Each row of the RecyclerView opens a dialog whose listener writes one field, updates
 * that row's text and notifies the adapter. Every avatar source (camera output, crop output, the
 * cached WeChat avatar and the default avatar) is written to the same avatar.jpg in the external
 * cache directory, and nextStep uploads that file. If the activity is destroyed before the detail
 * upload succeeds, the saved token is cleared.
 */
package com.callatro.aifit.pro.ui.auth.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.callatro.aifit.pro.ui.main.adapter.TabViewAdapter;
import com.callatro.aifit.pro.ui.main.bean.TabViewBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;
import com.normevik.modulethird.utils.WxInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AuthInitActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from each other.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;

    /**
     * Set only in the upload success callback, just before MainActivity is started, so onDestroy
     * keeps the token once the profile is saved.
     */
    private boolean mIsUpload = false;

    private ImageView iv_camera_center, iv_camera;
    private HeadPicView head_pic;
    private RecyclerView recycler_view;
    private List<TabViewBean> mList;
    private TabViewAdapter mAdapter;
    private TextView tv_confirm;

    /**
     * The -1 values below mark fields that have not been set yet, and nextStep refuses to continue
     * while any of them remains -1; the birthday uses a separate flag because its fields start at
     * 2000-01-01, which is only the dialog's initial date.
     */
    private boolean mHasHeadPic = false;//是否已选择头像
    private boolean mHasBirthday = false;//是否已选择生日
    private String mNick = "";
    private int mBirthdayYear = 2000;
    private int mBirthdayMonth = 1;
    private int mBirthdayDay = 1;
    private int mGender = -1;
    private float mHeight = -1;
    private float mWeight = -1;
    private int mTargetType = -1;

    /**
     * Stays -1 unless a locally stored user detail exists; the value is passed as the first
     * argument of postUserDetail.
     */
    private long mId = -1;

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

        head_pic.setColorBg(mContext.getResources().getColor(R.color.colorWhite));
        head_pic.setName("");
        head_pic.refresh();

        // The first TabViewBean argument is the id that onTabClick switches on, while mList.get()
        // uses the list position; target is id 5 at position 4 and target weight is id 4 at
        // position 5, so the dialogs for these two rows write to the opposite indexes from their
        // ids.
        mList = new ArrayList<TabViewBean>() {{
            String hintNick = mContext.getResources().getString(R.string.pls_input);
            String hintOther = mContext.getResources().getString(R.string.pls_select);
            String hindWeight = mContext.getResources().getString(R.string.pls_set);
            add(new TabViewBean(0, mContext.getResources().getDrawable(R.drawable.create_user_name_ic), mContext.getResources().getString(R.string.nick), hintNick));
            add(new TabViewBean(1, mContext.getResources().getDrawable(R.drawable.creat_user_birthday_ic), mContext.getResources().getString(R.string.birthday), hintOther));
            add(new TabViewBean(2, mContext.getResources().getDrawable(R.drawable.create_user_gender_ic), mContext.getResources().getString(R.string.gender), hintOther));
            add(new TabViewBean(3, mContext.getResources().getDrawable(R.drawable.create_user_height_ic), mContext.getResources().getString(R.string.body_height), hintOther));
            add(new TabViewBean(5, mContext.getResources().getDrawable(R.drawable.create_user_target_ic), mContext.getResources().getString(R.string.target), hintOther));
            add(new TabViewBean(4, mContext.getResources().getDrawable(R.drawable.create_user_target_weight_ic), mContext.getResources().getString(R.string.target_weight), hindWeight));
        }};

        mAdapter = new TabViewAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnTabClick(this);

        // Prefills only the nickname from a stored user detail; mNick keeps the enUnicodeDisable
        // form, and the row shows its deUnicode form.
        if (DBHelper.getUserDetailHelper().getUserDetailBean() != null) {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            mId = userDetailBean.getDetailId();
            mNick = TextUtil.enUnicodeDisable(userDetailBean.getNick() != null ? userDetailBean.getNick() : "");
            mList.get(0).setText(TextUtil.deUnicode(mNick));
            mAdapter.notifyDataSetChanged();
        }

        // WeChat info, when present, replaces the stored nickname with the raw WeChat nickname and
        // sets the gender: sex 1 gives male and any other value gives female.
        if (SP.getWxInfo() != null) {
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
            String avar = wxInfoBean.getHeadimgurl();
            if (avar != null) {
                // Glide loads asynchronously, so the avatar view, mHasHeadPic and the cached file
                // are updated only once onResourceReady runs, possibly after the user has started
                // filling in other fields.
                Glide.with(mContext)
                        .load(avar)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                iv_camera_center.setVisibility(View.GONE);
                                head_pic.setHeadPic(resource);//刷新头像
                                head_pic.refresh();
                                mHasHeadPic = true;
                                iv_camera.setVisibility(View.VISIBLE);

                                //更新头像文件
                                drawable2File(resource, getAvatarImagePath(), Bitmap.CompressFormat.JPEG);
                            }
                        });
            } else {
                //如果没有头像！生成一个默认头像
                mHasHeadPic = true;
                // Marks an avatar as chosen and writes the default avatar to the shared file, but
                // leaves the header view as it is.
                File file = new File(getAvatarImagePath());
                drawable2File(mContext.getResources().getDrawable(R.drawable.default_avatar), file.getPath(), Bitmap.CompressFormat.JPEG);
            }

        }


    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the confirm button are registered for clicks; the list rows report
        // through onTabClick instead.
        int i = v.getId();
        if (i == R.id.head_pic) {//头像
            showCameraDialog();
        } else if (i == R.id.tv_confirm) {//新增
            nextStep();
        }
    }

    @Override
    public void onTabClick(int pos, int id) {
        switch (id) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop activity leaves the current avatar unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CAMERA_RETURN: //拍照
                // The camera wrote straight into the avatar file via EXTRA_OUTPUT, so cropping
                // starts from that file; crop output goes back to the same path.
                startPhotoZoom(FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath())), 400);
                break;
            case PHOTO_RETURN:  //相册
                if (data != null) {
                    // Gallery results come back as a content Uri in the Intent data, which is
                    // handed to the crop step with size 400.
                    startPhotoZoom(data.getData(), 400);
                }
                break;
            case CROP_RETURN:   //裁切
                refreshHeadPic();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both branches call super.onDestroy; the only difference is whether the token is cleared
        // first.
        if (mIsUpload) {
            super.onDestroy();
        } else {
            //资料未上传则清除登录令牌
            SP.setToken(null);
            super.onDestroy();
        }
    }

    private void refreshBtn() {
    }

    /**
     * The checks run in a fixed order (nickname, birthday, gender, height, target type, target
     * weight), and the first missing field shows its toast and stops the submit with nothing
     * uploaded.
     */
    private void nextStep() {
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

        // WeChat info is cleared once every field is valid, so it no longer prefills this screen
        // when it opens again.
        if (SP.getWxInfo() != null) {
            SP.setWxInfo(null);
        }

        String headPicUrl;
        // A chosen avatar is decoded, recompressed and written back over the same file before
        // upload; otherwise the default avatar is written there first, so a file is always
        // uploaded. OssUtil.uploadHeadPic returns the URL directly and is called on the current
        // thread.
        if (mHasHeadPic) {
            File file = new File(getAvatarImagePath());
            bitmap2file(compressImage(BitmapFactory.decodeFile(file.getPath())), file.getPath());
            headPicUrl = OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), mNick, file.getPath());
        } else {
            //如果没有头像！生成一个默认头像
            File file = new File(getAvatarImagePath());
            drawable2File(mContext.getResources().getDrawable(R.drawable.default_avatar), file.getPath(), Bitmap.CompressFormat.JPEG);
            headPicUrl = OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), mNick, file.getPath());
        }

        MyLog.e("昵称：" + mNick + "，生日：" + mBirthdayYear + "-" + mBirthdayMonth + "-" + mBirthdayDay +
                "，性别：" + TextUtil.getGenderShortStr(mGender) + "，身高：" + mHeight +
                "，目标体重：" + mWeight + "，目标：" + mTargetType + "，头像路径：" + (headPicUrl.isEmpty() ? "未上传" : headPicUrl));

        // "年-月-日"
        String yearStr = mBirthdayYear + "";
        // Pads month and day to two digits, for example year 1995, month 3, day 7 gives
        // "1995-03-07".
        String monthStr = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
        String dayStr = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";

        String birthday = yearStr + "-" + monthStr + "-" + dayStr;

        //上传用户详情
        DialogUtil.showLoadingDialog(mActivity);
        // Height is truncated to an int, and target weight is multiplied by 1000 and then
        // truncated, for example 50.5 becomes 50500; the trailing 0 is the target step count.
        new HttpUserUtil().postUserDetail(mId, DBHelper.getUserHelper().getCurUser().getAccountId(), DBHelper.getUserHelper().getCurUser().getAccountNo(),
                headPicUrl, mNick, birthday, mGender, (int) mHeight, (int) (mWeight * 1000), mTargetType, 0, new HttpOnResponseListener() {//目标步数0
                    @Override
                    public <T> void onSuccess(T bean) {
                        super.onSuccess(bean);
                        // The success callback casts bean to HttpUserDetailBean, so this listener
                        // relies on postUserDetail delivering that type.
                        setResult(1);
                        HttpUserDetailBean httpUserDetailBean = (HttpUserDetailBean) bean;
                        HttpUserDetailBean.DataBean dataBean = httpUserDetailBean.getData();

                        //本地化用户详情
                        UserDetailBean userDetailBean = new UserDetailBean();
                        userDetailBean.setDetailId((long) dataBean.getId());//用户详情ID
                        userDetailBean.setAccountId((long) dataBean.getCreateUserId());//用户ID
                        userDetailBean.setHeadPicUrl(dataBean.getAvatarUrl());//头像地址
                        userDetailBean.setNick(dataBean.getNickName());//昵称
                        userDetailBean.setBirthday(dataBean.getBirthday());//生日
                        userDetailBean.setSex(dataBean.getSex());//性别
                        userDetailBean.setHeight(dataBean.getHeight());//身高
                        userDetailBean.setTargetWeight(dataBean.getPonitWeight());//目标体重
                        userDetailBean.setEmail("");//邮箱（暂无）
                        userDetailBean.setIntegralTotal(0L);//积分总（暂无，默认使用0）
                        userDetailBean.setIntegralUsed(0L);//已用积分（暂无，默认使用0）

                        userDetailBean.setTargetType(dataBean.getPointType());//目标类型

                        //用户详情插入数据库
                        DBHelper.getUserDetailHelper().addUserDetailBean(userDetailBean);

                        //进入首页
                        mIsUpload = true;
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T msg) {
                        super.onFail(msg);
                        // On failure only the dialogs are dismissed; the fields keep their values
                        // so the user can submit again.
                        DialogUtil.dismissAllDialog();
                    }
                });
    }

    private void showChangeNickDialog() {
        // The input is prefilled with the current nickname decoded for display, or with the input
        // prompt when no nickname is set.
        DialogUtil.showInputDialog(this, mContext.getResources().getString(R.string.change_nick),
                mNick.isEmpty() ? mContext.getResources().getString(R.string.pls_input) : TextUtil.deUnicode(mNick), new DialogUtil.DialogListener() {
                    @Override
                    public void onString(String str) {
                        // Input that is empty or only whitespace is rejected and the previous
                        // nickname is kept; accepted input is stored untrimmed in the
                        // enUnicodeDisable form.
                        if (str.trim().isEmpty()) {
                            MyToast.s(getResources().getString(R.string.init_no_nick));
                        } else {
                            mNick = TextUtil.enUnicodeDisable(str);
                            mList.get(0).setText(TextUtil.deUnicode(mNick));
                            mAdapter.notifyDataSetChanged();
                            refreshBtn();
                        }
                    }
                });
    }

    private void showSelectBirthdayDateDialog() {
        // Opens at the current date values, which start at 2000-01-01 until a date is chosen.
        DialogUtil.showSelectBirthdayDateDialog(this, mBirthdayYear, mBirthdayMonth, mBirthdayDay, new DialogUtil.DialogListener() {
            @Override
            public void onDate(int year, int month, int day) {
                mHasBirthday = true;
                mBirthdayYear = year;
                mBirthdayMonth = month;
                mBirthdayDay = day;
                String yearStr = mBirthdayYear + "";
                // Same two-digit padding as in nextStep, so the row shows the same text that is
                // sent as the birthday.
                String monthStr = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
                String dayStr = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";
                mList.get(1).setText(yearStr + "-" + monthStr + "-" + dayStr);
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    private void showSelectGenderDialog() {
        // When no gender is set, female is only preselected in the dialog; mGender stays -1 until
        // the listener returns a value.
        DialogUtil.showSelectGenderDialog(this, mGender == -1 ? UserConfig.GENDER_FEMALE : mGender, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int id) {
                mGender = id;
                mList.get(2).setText(TextUtil.getGenderShortStr(mGender));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    private void showSetHeightDialog() {
        // 170 is the dialog's starting value when no height is set; the listener returns a whole
        // number, so Math.round only changes the float back to int form for display.
        float height = mHeight > -1 ? mHeight : 170;
        DialogUtil.showSetHeightDialog(this, height, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int height) {
                mHeight = height;
                mList.get(3).setText(Math.round(mHeight) + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    private void showSetWeightDialog() {
        // 50 is the dialog's starting value when no target weight is set.
        float weight = mWeight > -1 ? mWeight : 50;
        DialogUtil.showSetWeightDialog(this, mContext.getResources().getString(R.string.set_target_weight),
                weight, new DialogUtil.DialogListener() {
                    @Override
                    public void onFloat(float weight) {
                        mWeight = weight;
                        // Writes to position 5, which is the target-weight row (id 4).
                        mList.get(5).setText(UnitUtil.getWeightUnitStr(mWeight, 1));
                        mAdapter.notifyDataSetChanged();
                        refreshBtn();
                    }
                });
    }

    private void showSelectTargetTypeDialog() {
        // When no target is set, weight loss is only preselected; mTargetType stays -1 until the
        // listener fires.
        DialogUtil.showSelectTargetTypeDialog(this, mTargetType == -1 ? EnumConfig.FITNESS_TARGET_LOSE_WEIGHT : mTargetType, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int id) {
                mTargetType = id;
                // Writes to position 4, which is the target row (id 5).
                mList.get(4).setText(TextUtil.getFitnessTypeStr(mTargetType));
                mAdapter.notifyDataSetChanged();
                refreshBtn();
            }
        });
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                // 0 opens the gallery and 1 opens the camera; any other value is ignored.
                switch (i) {
                    case 0://选择照片
                        openPhoto();
                        break;
                    case 1://拍照
                        openCamera();
                        break;
                }
            }
        });
    }

    private void refreshHeadPic() {
        // The file is read only if a crop actually produced it; Glide loads asynchronously, so the
        // header and mHasHeadPic change only in onResourceReady.
        File file = new File(getAvatarImagePath());
        if (file.exists()) {
            Glide.with(mContext)
                    .load(file)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            iv_camera_center.setVisibility(View.GONE);
                            head_pic.setHeadPic(resource);//刷新头像
                            head_pic.refresh();
                            mHasHeadPic = true;
                            iv_camera.setVisibility(View.VISIBLE);
                            refreshBtn();//刷新下一步按钮状态
                        }
                    });

        }
    }

    private void openPhoto() {
        // Without the storage permission this only requests it, and the user has to pick the
        // option again after granting it.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//跳到相册
            startActivityForResult(intent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    private void openCamera() {
        // The camera needs both camera and storage permissions; if either is missing all three
        // permissions are requested and no capture starts.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read grant and the FileProvider Uri let the camera app write to the avatar file
            // in this app's external cache directory.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath())));
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            PermissionUtil.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
        }
    }

    /**
     * This one path is shared by capture, crop, the WeChat and default avatars, and upload, so
     * each new image overwrites the previous one.
     */
    public  String getAvatarImagePath() {
        return createFile() + "avatar.jpg";
    }

    /**
     * Returns the external cache directory with a trailing separator, or null when it is
     * unavailable, in which case getAvatarImagePath concatenates the literal text "null".
     */
    public  String createFile() {
        File filePic = getExternalCacheDir();
        if (filePic != null) {
            return filePic.getAbsolutePath() + File.separator;
        }
        return null;
    }

    private void startPhotoZoom(Uri uri, int size) {
        // The crop Intent built by PhotoUtil receives the avatar path as its output target
        // together with the requested size.
        startActivityForResult(PhotoUtil.startPhotoZoom(uri, getAvatarImagePath(), size), CROP_RETURN);
    }

    /**
     * Lowers JPEG quality in steps of 10 until the encoded size, in whole kilobytes by integer
     * division, is at most 200. For example, a 205,823-byte encoding counts as 200 KB and stops at
     * once; a 600 KB one is re-encoded at 100 on the first pass (options is lowered only after
     * compressing), then at 90, 80 and so on.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;

        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        // The result is a newly decoded Bitmap, not the encoded bytes, so the caller re-encodes it
        // when it writes the file.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    //将Bitmap转换为File
    private void bitmap2file(Bitmap bitmap, String filePath) {
        // Without the storage permission this only requests it and writes nothing, so nextStep
        // then uploads whatever the file already holds.
        if (PermissionUtil.hasExternalPermission()) {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                MyLog.e(e.toString());
                MyToast.s(getResources().getString(R.string.permission_not_enough));
            }
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }

    @Override
    public void drawable2File(Drawable drawable, String savePath, Bitmap.CompressFormat format) {
        if (drawable == null)
            return;
        File file = new File(savePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
