/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender, height,
 * fitness target and target weight, plus status rows for identity certification and a
 * self-described body condition. Values are read from the local user-detail record into fields by
 * init, drawn into two RecyclerView lists by refresh, and each edit is first sent to the server;
 * only a successful response updates the local record, refreshes the rows and broadcasts a refresh
 * to other screens. Avatar changes move through chained activity results: album or camera, then
 * crop, then compress and upload from one fixed cache file. The body-status row is backed by a
 * string cached in SP and parsed into the shared MeBodyStatusUtil bean.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert.HttpGetCertBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.main.adapter.TabViewAdapter;
import com.callatro.aifit.pro.ui.main.bean.TabViewBean;
import com.callatro.aifit.pro.ui.me.activity.body_status.MeBodyStatusActivity1;
import com.callatro.aifit.pro.ui.me.activity.body_status.MeBodyStatusActivityReport;
import com.callatro.aifit.pro.ui.me.activity.cert.MeCertIdentityActivity;
import com.callatro.aifit.pro.ui.me.bean.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.FileProvider7;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.PhotoUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息主页面
 * 1.支持修改头像、昵称、生日、性别、身高、目标等信息
 * 2.支持进入用户认证页面，显示认证状态
 * 3.支持身体状况编辑
 */
public class MePersonInformationActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {
    
    private ImageView iv_back;
    private ConstraintLayout cons_head_pic;
    private HeadPicView head_pic;
    private RecyclerView rv_person, rv_other;
    
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them. The avatar
     * flow goes camera (2) or album (3) into crop (4), which then triggers the upload.
     */
    private final int CAMERA_RETURN = 2;
    private final int PHOTO_RETURN = 3;
    private final int CROP_RETURN = 4;
    private final int BODY_STATUS_RETURN = 5;
    
    /**
     * Rows are found by list index in refresh and refreshCert, and by the type number in
     * onTabClick, so index and type differ for some rows: person index 4 is type 7 (target) and
     * index 5 is type 4 (target weight). Other-list index 0 is certification and index 1 is body
     * status.
     */
    private List<TabViewBean> mPersonList, mOtherList;    //个人信息、其他信息列表
    private TabViewAdapter mPersonAdapter, mOtherAdapter;

    /**
     * Becomes true only after Glide has delivered an avatar image; while false, refresh draws the
     * default avatar.
     */
    private boolean mHasHeadPic = false;
    private String mNick = "";
    /**
     * Defaults used until init copies the stored birthday; refresh pads month and day to two
     * digits when drawing them.
     */
    private int mBirthdayYear = 2000, mBirthdayMonth = 1, mBirthdayDay = 1;
    private int mGender = 0;
    private int mTargetType = 0;
    /**
     * -1 marks a height or target weight that has not been set; the set dialogs then fall back to
     * a gender-based default value.
     */
    private float mHeight = -1, mWeight = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_person_information);
        iv_back = findViewById(R.id.iv_back);
        cons_head_pic = findViewById(R.id.cons_head_pic);
        head_pic = findViewById(R.id.head_pic);
        rv_person = findViewById(R.id.rv_person);
        rv_other = findViewById(R.id.rv_other);
        
        // Pushes the back button down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams pm = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        pm.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(pm);
        
        cons_head_pic.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    
        // Row type numbers are what onTabClick switches on. The person rows start with a "please
        // input/select/set" placeholder that refresh replaces once init has data.
        mPersonList = new ArrayList<TabViewBean>() {{
            String pls_input = mContext.getResources().getString(R.string.pls_input);
            String pls_select = mContext.getResources().getString(R.string.pls_select);
            String pls_set = mContext.getResources().getString(R.string.pls_set);
            
            add(new TabViewBean(0, null, mContext.getResources().getString(R.string.nick), pls_input, true));
            add(new TabViewBean(1, null, mContext.getResources().getString(R.string.birthday), pls_select, true));
            add(new TabViewBean(2, null, mContext.getResources().getString(R.string.gender), pls_select, true));
            add(new TabViewBean(3, null, mContext.getResources().getString(R.string.body_height), pls_select, true));
            add(new TabViewBean(7, null, mContext.getResources().getString(R.string.target), pls_set, true, true, true));
            add(new TabViewBean(4, null, mContext.getResources().getString(R.string.target_weight), pls_set, true, true, true));
        }};
        mPersonAdapter = new TabViewAdapter(mContext, mPersonList);
        rv_person.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_person.setAdapter(mPersonAdapter);
        mPersonAdapter.setOnTabClick(this);
    
        // Both rows start with their "off" icon; refreshCert and refreshBodyStatus switch them to
        // "on" after checking the server or the cache.
        mOtherList = new ArrayList<TabViewBean>() {{
            add(new TabViewBean(5, getResources().getDrawable(R.drawable.info_authentication_off), getResources().getString(R.string.authentication), null, true));
            add(new TabViewBean(6, getResources().getDrawable(R.drawable.info_body_status_off), getResources().getString(R.string.body_readme), null, true));
        }};
        mOtherAdapter = new TabViewAdapter(mContext, mOtherList);
        rv_other.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_other.setAdapter(mOtherAdapter);
        mOtherAdapter.setOnTabClick(this);
    
        // Must run after both adapters exist, because init calls refresh, refreshCert and
        // refreshBodyStatus, which all write into the lists and notify the adapters.
        init();
    }
    
    @Override
    public void onClick(View v) {
        // A tap on the avatar area opens the album/camera chooser; the back arrow closes the
        // screen.
        switch (v.getId()) {
            case R.id.cons_head_pic:
                showCameraDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
    
    @Override
    public void onTabClick(int pos, int type) {
        // Switches on the row's type number, not its position, so reordering rows in onCreate does
        // not change which dialog opens.
        switch (type) {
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
                startActivity(new Intent(mContext, MeCertIdentityActivity.class));
                break;
            case 6:
                // With no cached body status, the user starts the body-status questionnaire.
                // Otherwise the cached JSON is parsed into the shared bean so the report screen
                // can read it.
                if (SP.getBodyStatus() == null) {   //未做过体况申请
                    startActivityForResult(new Intent(mContext, MeBodyStatusActivity1.class), BODY_STATUS_RETURN);
                } else {
                    /*
                     * 保存身体状况数据
                     * */
                    MeBodyStatusUtil.setBean(new Gson().fromJson(SP.getBodyStatus(), MeBodyStatusBean.class));
                    Intent intent = new Intent(mContext, MeBodyStatusActivityReport.class);
                    intent.putExtra("from", "me");
                    startActivityForResult(intent, BODY_STATUS_RETURN);
                }
                break;
            case 7:
                showSelectTargetTypeDialog();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch is keyed only on the request code; the avatar branches continue only on
        // RESULT_OK, so a cancelled camera, album or crop ends the flow.
        switch (requestCode) {
            case BODY_STATUS_RETURN:
                // Reloads everything from the local record first, which may set the shared
                // body-status bean again. Any result code other than 1 then clears that bean.
                init();
                if (resultCode != 1) {
                    MeBodyStatusUtil.setBean(null);
                }
                break;
            case CROP_RETURN:     //裁切返回
                if (resultCode == RESULT_OK) {
                    uploadHeadPic();
                }
                break;
            case PHOTO_RETURN:  //相册选择返回
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The album result's content URI is cropped to size 400; a null data
                        // intent is ignored.
                        startPhotoZoom(data.getData(), 400);
                    }
                }
                break;
            case CAMERA_RETURN:
                if (resultCode == RESULT_OK) {
                    // The camera wrote its picture to the avatar path given as EXTRA_OUTPUT in
                    // openCamera, so the same FileProvider URI is rebuilt here for cropping.
                    Uri imageUri = FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath()));
                    startPhotoZoom(imageUri, 400);
                }
                break;
        }
    }
    
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        // Only REQUEST_BODY_STATUS is handled, and it re-evaluates the body-status row.
        switch (action) {
            case BroadcastConfig.REQUEST_BODY_STATUS:
                refreshBodyStatus();
                break;
        }
    }
    
    /**
     * Copies the locally stored user detail into the fields, then redraws the rows and starts the
     * certification and body-status checks. If no local record exists nothing is loaded, and the
     * rows keep their placeholders.
     */
    private void init() {
        UserDetailBean bean = DBHelper.getUserDetailHelper().getUserDetailBean();
        String headPicUrl;
        if (bean != null) {
            // The assignment inside the condition both reads and tests the URL; only a non-null
            // URL starts a Glide load.
            if ((headPicUrl = bean.getHeadPicUrl()) != null) {
                refreshHeadPic(headPicUrl);
            }
            
            mNick = bean.getNick();
            
            String bd = bean.getBirthday();
            // An 8-digit numeric birthday is converted by TextUtil.getBirthday first. The lines
            // below split on '-' and read three parts, so the stored value must end up in
            // dash-separated year-month-day form.
            if (bd.length() == 8 && TextUtil.isNumeric(bd)) {
                bd = TextUtil.getBirthday(bd);
            }
            mBirthdayYear = Integer.parseInt(bd.split("-")[0]);
            mBirthdayMonth = Integer.parseInt(bd.split("-")[1]);
            mBirthdayDay = Integer.parseInt(bd.split("-")[2]);
            
            mGender = bean.getSex();
            
            mHeight = bean.getHeight();
            
            // Target weight is stored as an integer 1000 times the displayed value, e.g. 65500
            // becomes 65.5; showSetWeightDialog multiplies by 1000 again when saving.
            mWeight = NumUtil.getPreFloat(bean.getTargetWeight() / 1000f);
                
            // A missing or zero target type is shown as lose-weight.
            if (bean.getTargetType() == null || bean.getTargetType() == 0) {
                mTargetType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
            } else {
                mTargetType = bean.getTargetType();
            }
            
            refresh();
            
            refreshCert();
            
            refreshBodyStatus();
        }
    }
    
    /**
     * 刷新用户认证
     * */
    private void refreshCert() {
        // Only the first certificate in the returned list decides the icon: it is "on" only when
        // its edit status equals CERT_STATUS_SUCCESS. An empty list or a failed request gives
        // "off".
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T res) {
                super.onSuccess(res);
                HttpGetCertBean bean = (HttpGetCertBean) res;
                if (bean.getData().getList().size() > 0) {
                    if (bean.getData().getList().get(0).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        mOtherList.get(0).setImg(getResources().getDrawable(R.drawable.info_authentication_on));
                    } else {
                        mOtherList.get(0).setImg(getResources().getDrawable(R.drawable.info_authentication_off));
                    }
                } else {
                    mOtherList.get(0).setImg(getResources().getDrawable(R.drawable.info_authentication_off));
                }
                mOtherAdapter.notifyDataSetChanged();
            }
            
            @Override
            public <T> void onFail(T res) {
                mOtherList.get(0).setImg(getResources().getDrawable(R.drawable.info_authentication_off));
                mOtherAdapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * 刷新自我描述身体状况
     * */
    private void refreshBodyStatus() {
        // Cached branch: the row turns "on" and the cached JSON is parsed into the shared bean.
        // The body-test score is then awarded once per account, guarded by the local score table.
        if (SP.getBodyStatus() != null) {
            String bodyStatus = SP.getBodyStatus();
            mOtherList.get(1).setImg(getResources().getDrawable(R.drawable.info_body_status_on));
            MeBodyStatusUtil.setBean(new Gson().fromJson(bodyStatus, MeBodyStatusBean.class));
    
            // Award check: if the local score table has no BODY_TEST entry for this account, one
            // is requested from the server.
            if (!DBHelper.getTotalScoreHelper().hasSourceType(
                    DBHelper.getUserHelper().getCurUser().getAccountId(),
                    EnumConfig.SCORE_SOURCE_BODY_TEST   //自我体况描述申请
            )) {
                new HttpTotalScoreUtil().postAddTotalScore(
                        EnumConfig.SCORE_SOURCE_BODY_TEST, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BODY_TEST, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T res) {
                                super.onSuccess(res);
                                HttpTotalScoreBean bean = (HttpTotalScoreBean) res;
                                // Stores the returned score locally, so the hasSourceType check
                                // above is true next time, then broadcasts so other screens reload
                                // the total score.
                                DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                            }
                        });
            }
        } else {
            // No cache branch: asks the server for the account's body status. A non-empty
            // self-evaluation from the first item is cached in SP, so a later call, such as one
            // from the REQUEST_BODY_STATUS broadcast, takes the cached branch. Otherwise, or on
            // failure, the row turns "off" and the shared bean is cleared.
            new HttpUserUtil().postGetBodyStatus(
                    DBHelper.getUserHelper().getCurUser().getAccountId(),
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T res) {
                            super.onSuccess(res);
                            HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) res;
                            if (bean.getData().getList().size() > 0) {
                                String selfEvaluationContent = bean.getData().getList().get(0).getSelfEvaluationContent();
                                if (!selfEvaluationContent.isEmpty()) {
                                    mOtherList.get(1).setImg(getResources().getDrawable(R.drawable.info_body_status_on));
                                    SP.setBodyStatus(selfEvaluationContent);
                                } else {
                                    mOtherList.get(1).setImg(getResources().getDrawable(R.drawable.info_body_status_off));
                                    MeBodyStatusUtil.setBean(null);
                                }
                            } else {
                                mOtherList.get(1).setImg(getResources().getDrawable(R.drawable.info_body_status_off));
                                MeBodyStatusUtil.setBean(null);
                            }
                            mOtherAdapter.notifyDataSetChanged();
                        }
            
                        @Override
                        public <T> void onFail(T res) {
                            mOtherList.get(1).setImg(getResources().getDrawable(R.drawable.info_body_status_off));
                            MeBodyStatusUtil.setBean(null);
                            mOtherAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }
    
    /**
     * 刷新个人信息UI（无头像时显示默认头像）
     * */
    private void refresh() {
        // Nicknames are stored in an encoded form (see enUnicodeDisable in showChangeNickDialog)
        // and decoded only for display.
        mPersonList.get(0).setText(TextUtil.deUnicode(mNick));
    
        // Avatar loading is asynchronous, so the default may be drawn first and later replaced
        // when refreshHeadPic's callback fires.
        if (!mHasHeadPic) {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        }
        
        String year = mBirthdayYear + "";
        // Zero-pads month and day, e.g. 2000, 3, 7 gives "2000-03-07".
        String month = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
        String day = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";
        mPersonList.get(1).setText(year + "-" + month + "-" + day);
        
        mPersonList.get(2).setText(TextUtil.getGenderShortStr(mGender));
        
        // Height is rounded and always labelled in centimetres, e.g. 172.6 shows as 173 with the
        // cm unit string.
        mPersonList.get(3).setText(Math.round(mHeight) + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
        
        // Index 5 holds the target weight row and index 4 the target type row; see the row order
        // built in onCreate.
        mPersonList.get(5).setText(UnitUtil.getWeightUnitStr(mWeight, 1));
    
        mPersonList.get(4).setText(TextUtil.getFitnessTypeStr(mTargetType));
        
        mPersonAdapter.notifyDataSetChanged();
    }
    
    /**
     * Edits the nickname through an input dialog whose hint shows the current decoded nick, or the
     * "please input" text when none is set.
     */
    private void showChangeNickDialog() {
        String title = mContext.getResources().getString(R.string.change_nick);
        if (mNick == null) {
            mNick = "";
        }
        String hint = mNick.isEmpty() ? mContext.getResources().getString(R.string.pls_input) : TextUtil.deUnicode(mNick);
        DialogUtil.showInputDialog(MePersonInformationActivity.this, title, hint, new DialogUtil.DialogListener() {
            @Override
            public void onString(String str) {
                // Input that is blank after trimming is rejected with a toast, and no request is
                // sent.
                if (str.trim().isEmpty()) {
                    MyToast.s(getResources().getString(R.string.init_no_nick));
                    return;
                }
                // The field holds the encoded nick even before the server confirms it, so refresh
                // shows the new name only if the request succeeds and calls it.
                mNick = TextUtil.enUnicodeDisable(str);
                new HttpUserUtil().postUpdateNick(
                        DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        mNick,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T res) {
                                super.onSuccess(res);
                                MyLog.i("修改昵称成功：" + mNick);
                                // When an avatar URL exists, the current avatar is downloaded
                                // again, written to a new timestamp-named JPEG in the external
                                // cache and uploaded through OssUtil with the account id and the
                                // nick from the local record. The path OssUtil returns is not used
                                // here.
                                if (!TextUtils.isEmpty(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl())) {
                                    Glide.with((Context) mContext)
                                            .load(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl())
                                            .into(new SimpleTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                    String cacheDir = getExternalCacheDir().getPath()
                                                            + "/" + System.currentTimeMillis() + ".jpg";
                                                    drawable2File(resource, cacheDir, Bitmap.CompressFormat.JPEG);
                                                    
                                                    OssUtil.uploadHeadPic(
                                                            DBHelper.getUserHelper().getCurUser().getAccountId(),
                                                            DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                                            cacheDir);
                                                    
                                                    MyLog.i("这样就能实现王五要的效果：" + mNick);
                                                }
                                            });
                                }
                                
                                // The local record is updated from the server's response (id and
                                // nickname), not from the local field.
                                HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                DBHelper.getUserDetailHelper().updateNick(bean.getData().getId(), bean.getData().getNickName());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList()));
                            }
                        });
            }
        });
    }
    
    /**
     * Opens a date picker preset to the current birthday; the chosen date is sent in the same
     * zero-padded year-month-day form that refresh displays.
     */
    private void showSelectBirthdayDateDialog() {
        DialogUtil.showSelectBirthdayDateDialog(
                MePersonInformationActivity.this,
                mBirthdayYear,
                mBirthdayMonth,
                mBirthdayDay,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onDate(int year, int month, int day) {
                        mBirthdayYear = year;
                        mBirthdayMonth = month;
                        mBirthdayDay = day;
                        
                        String birthday_year = mBirthdayYear + "";
                        String birthday_month = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
                        String birthday_day = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";
                        String birthday = birthday_year + "-" + birthday_month + "-" + birthday_day;
                        new HttpUserUtil().postUpdateBirthday(
                                DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                                birthday,
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T res) {
                                        super.onSuccess(res);
                                        MyLog.i("修改生日成功：" + birthday);
                                        HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                        // The stored birthday comes from the server response; the
                                        // fields already hold the picked date, so refresh shows
                                        // it.
                                        DBHelper.getUserDetailHelper().updateBirthday(bean.getData().getId(), bean.getData().getBirthday());
                                        refresh();
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList()));
                                    }
                                });
                    }
                });
    }
    
    /**
     * Opens a gender picker on the current value. The new value is sent, and on success the
     * server-returned sex is written locally and other screens are told to refresh.
     */
    private void showSelectGenderDialog() {
        DialogUtil.showSelectGenderDialog(
                MePersonInformationActivity.this,
                mGender,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int val) {
                        mGender = val;
                        new HttpUserUtil().postUpdateSex(
                                DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                                mGender,
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T res) {
                                        super.onSuccess(res);
                                        MyLog.i("修改性别成功：" + mGender);
                                        HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                        DBHelper.getUserDetailHelper().updateSex(bean.getData().getId(), bean.getData().getSex());
                                        refresh();
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList()));
                                    }
                                });
                    }
                });
    }
    
    /**
     * Opens the target-type picker on the current type. Success stores the server's point type
     * locally and sends REFRESH_WEIGHT, not REFRESH_PERSON_INFO, since the target relates to
     * weight screens.
     */
    private void showSelectTargetTypeDialog() {
        DialogUtil.showSelectTargetTypeDialog(
                MePersonInformationActivity.this, mTargetType, new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int val) {
                        mTargetType = val;
                        new HttpUserUtil().postUpdateTargetType(
                                DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                                mTargetType,
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T res) {
                                        super.onSuccess(res);
                                        MyLog.i("修改健身目标成功：" + mTargetType);
                                        HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                        DBHelper.getUserDetailHelper().updateTargetType(bean.getData().getId(), bean.getData().getPointType());
                                        refresh();
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                                    }
                                });
                    }
                });
    }
    
    /**
     * Presets the picker to the current height, or to the gender default when the height is still
     * -1. A stored 0 counts as set, because 0 > -1.
     */
    private void showSetHeightDialog() {
        float h;
        if (mHeight > -1) {
            h = mHeight;
        } else {
            h = mGender == UserConfig.GENDER_FEMALE ? UserConfig.HEIGHT_FEMALE : UserConfig.HEIGHT_MALE;
        }
        
        DialogUtil.showSetHeightDialog(MePersonInformationActivity.this, h, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int val) {
                // The picker returns whole centimetres; the value is cast back to int for the
                // request.
                mHeight = val;
                new HttpUserUtil().postUpdateHeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        (int) mHeight,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T res) {
                                super.onSuccess(res);
                                MyLog.i("修改身高成功：" + mHeight);
                                HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                DBHelper.getUserDetailHelper().updateHeight(bean.getData().getId(), bean.getData().getHeight());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList()));
                            }
                        });
            }
        });
    }
    
    /**
     * Presets the target-weight picker to the current value, or to the gender default while it is
     * -1.
     */
    private void showSetWeightDialog() {
        float w;
        if (mWeight > -1) {
            w = mWeight;
        } else {
            w = mGender == UserConfig.GENDER_FEMALE ? UserConfig.WEIGHT_FEMALE : UserConfig.WEIGHT_MALE;
        }
        
        DialogUtil.showSetWeightDialog(MePersonInformationActivity.this, mContext.getResources().getString(R.string.set_target_weight), w, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float val) {
                mWeight = val;
                // Converts back to the stored integer form, e.g. 62.5 becomes 62500; the cast
                // drops any remainder below a thousandth.
                new HttpUserUtil().postUpdateTargetWeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        (int) (mWeight * 1000),
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T res) {
                                super.onSuccess(res);
                                MyLog.i("修改目标体重成功：" + mWeight);
                                HttpUserDetailBean bean = (HttpUserDetailBean) res;
                                DBHelper.getUserDetailHelper().updateTargetWeight(bean.getData().getId(), bean.getData().getPonitWeight());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList()));
                            }
                        });
            }
        });
    }

    private void showCameraDialog() {
        DialogUtil.showCameraDialog(MePersonInformationActivity.this,new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int pos) {
                // Choice 0 opens the album and choice 1 the camera; any other value does nothing.
                switch (pos) {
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
     * Runs after a successful crop. It reads the cropped avatar file, re-encodes it under the size
     * limit, overwrites it in place, uploads it through OssUtil and then saves the returned path
     * on the server. If the file is missing nothing happens.
     */
    private void uploadHeadPic() {
        File file = new File(getAvatarImagePath());
        if (file.exists()) {
            Bitmap image = BitmapFactory.decodeFile(file.getPath());
            image = compressImage(image);
            bitmap2file(image, file.getPath());
            // OssUtil.uploadHeadPic returns the storage path directly, and that path is what the
            // server and the local record store.
            String savePath = OssUtil.uploadHeadPic(
                    DBHelper.getUserHelper().getCurUser().getAccountId(),
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    file.getPath());
            
            // The loading dialog is opened only after the OssUtil call, and it is closed on both
            // success and failure of the server update.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpUserUtil().postUpdateHeadPic(
                    DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                    savePath,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T res) {
                            super.onSuccess(res);
                            DialogUtil.dismissAllDialog();
                    
                            HttpUserDetailBean bean = (HttpUserDetailBean) res;
                    
                            MyLog.i("上传用户头像到服务器成功，强制刷新头像：" + savePath);
                            DBHelper.getUserDetailHelper().updateHeadPic(bean.getData().getId(), savePath);
                            // Saving a new timestamp changes the Glide signature in
                            // refreshHeadPic, so the same URL is fetched again instead of served
                            // from Glide's cache.
                            SP.setLastRefreshHeadPic(System.currentTimeMillis());
                            refreshHeadPic(savePath);
    
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList()));
                        }
    
                        @Override
                        public <T> void onFail(T res) {
                            super.onFail(res);
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }
    }
    
    /**
     * The signature is the last refresh time from SP, so the cache entry for a URL stays valid
     * until uploadHeadPic stores a newer time. On load it replaces the header image and marks the
     * avatar as present.
     */
    private void refreshHeadPic(String url) {
        Glide.with(mContext)
                .load(url)
                .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                        mHasHeadPic = true;
                    }
                });
    }
    
    //打开相册
    private void openPhoto() {
        // Album access needs external storage permission. Without it, this call only requests
        // permission and returns, so the picker is not opened.
        if (PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PHOTO_RETURN);
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }
    
    //打开相机
    private void openCamera() {
        // The camera needs camera and external storage permissions. Without either one, all three
        // permissions are requested and the camera is not started.
        if (PermissionUtil.hasCameraPermission() && PermissionUtil.hasExternalPermission()) {
            DialogUtil.dismissAllDialog();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The read-grant flag and the FileProvider URI let the camera app write the photo to
            // the avatar file; CAMERA_RETURN then reads the same file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mContext, new File(getAvatarImagePath())));
            startActivityForResult(intent, CAMERA_RETURN);
        } else {
            PermissionUtil.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            });
        }
    }
    
    //头像文件存储位置
    public String getAvatarImagePath() {
        // A single fixed file name in the external cache directory, shared by camera output, crop
        // output and upload, so each new avatar overwrites the last one.
        return createFile() + "avatar.jpg";
    }
    
    //获取外部缓存目录路径
    public String createFile() {
        // Returns the external cache directory with a trailing separator, or null when that
        // directory is unavailable.
        File file = getExternalCacheDir();
        if (file == null) {
            return null;
        } else {
            return file.getAbsolutePath() + File.separator;
        }
    }
    
    //裁剪
    private void startPhotoZoom(Uri uri, int size) {
        // The avatar path is also handed to PhotoUtil; uploadHeadPic later reads that same path
        // after CROP_RETURN.
        Intent intent = PhotoUtil.startPhotoZoom(uri, getAvatarImagePath(), size);
        startActivityForResult(intent, CROP_RETURN);
    }
    
    /**
     * 图片压缩
     * @param image Bitmap格式图片
     * @return Bitmap格式图片
     * 逐步降低JPEG质量，直到大小不超过200KB
     * */
    public static Bitmap compressImage(Bitmap image) {
        // The image is first encoded at quality 100. While the result is over 200 KB, the loop
        // re-encodes at the current quality and then lowers it by 10. For example, a result of 500
        // KB is re-encoded at 100, then 90, 80 and so on until it fits.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        
        // Integer division rounds down, so anything below 201 KB counts as within the limit.
        while (baos.toByteArray().length / 1024 > 200) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        
        // Decodes the final JPEG bytes back into a Bitmap, so the caller gets an image carrying
        // the reduced quality rather than the encoded bytes.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }
    
    /** * 将图片保存到指定路径
     * @param bitmap 图片资源
     * @param outName 输出的图片路径
     */
    private void bitmap2file(Bitmap bitmap, String outName) {
        // Writing needs external storage permission. Without it, permission is requested and
        // nothing is written, so the uploaded file keeps its cropped, uncompressed content.
        if (PermissionUtil.hasExternalPermission()) {
            try {
                File f = new File(outName);
                if (!f.exists()) {
                    f.mkdirs();
                }
                FileOutputStream os = new FileOutputStream(f);
                // Re-encodes at quality 100. Any exception is logged and reported with a
                // permission toast, and the method returns normally.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
            } catch (Exception e) {
                MyLog.e(e.toString());
                MyToast.s(getResources().getString(R.string.permission_not_enough));
            }
        } else {
            PermissionUtil.requestExternalPermission(this);
        }
    }
    
}
