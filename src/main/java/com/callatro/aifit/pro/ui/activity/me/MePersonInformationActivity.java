/*
 * Shows and edits the signed-in user's profile: avatar, nick, birthday, gender, height, fitness
 * target type and target weight, plus status rows for identity certification and body status. init
 * reads the cached user detail from the local database into the fields, and refresh copies those
 * fields into the row beans of the first list. Each edit dialog sets its field first and then
 * posts the new value to the server. Only on success does it store the value the server returned
 * in the database, redraw the rows and broadcast a refresh to other screens. Avatar changes go
 * from the picker or camera through mHeadPicPath into uploadHeadPic, which uploads the file and
 * then reloads the image with a time-based cache signature.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.http.bean.cert.HttpCertGetBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.activity.cert.CertIdentityActivity;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity1;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivityReport;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MePersonInformationActivity extends BaseActivity implements View.OnClickListener,
        TabViewAdapter.OnTabClick {

    private ImageView iv_back;

    private ConstraintLayout cons_head_pic;
    private HeadPicView head_pic;

    /**
     * rv_person shows the editable profile rows; rv_other shows the certification and body-status
     * rows.
     */
    private RecyclerView rv_person, rv_other;
    /**
     * refresh addresses mPersonList by position, not by type id, so the order built in onCreate is
     * part of the contract: the target-type row (type 7) sits at index 4 and the target-weight row
     * (type 4) at index 5.
     */
    private List<TabViewBean> mPersonList, mOtherList;

    private TabViewAdapter mPersonAdapter, mOtherAdapter;

    /**
     * Request code shared by the body-status questionnaire and the report screen, so
     * onActivityResult handles a return from either one the same way.
     */
    private final int BODY_STATUS_RETURN = 5;

    /**
     * Becomes true only when Glide delivers an avatar drawable; after that, refresh stops
     * resetting the view to the default avatar.
     */
    private boolean mHasHeadPic = false;
    private String mHeadPicPath;    //头像及缓存路径

    //个人信息
    private String mNick = "";
    /**
     * Defaults used when no detail bean exists; refresh shows them as 2000-01-01.
     */
    private int mBirthdayYear = 2000, mBirthdayMonth = 1, mBirthdayDay = 1, mGender = 0;

    /**
     * A stored value of null or 0 is treated as unset and replaced by the lose-weight target in
     * init.
     */
    private int mTargetType = 0;
    /**
     * -1 marks height or target weight as unknown; the height and weight dialogs then preselect
     * 170 and 50 instead. mWeight holds the server and database value divided by 1000, so 65.5
     * here travels as 65500.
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

        ScreenUtil.setStateBar(iv_back);
        cons_head_pic.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Each row carries a type id that the adapter passes back to onTabClick; the id selects
        // the dialog, while the list position selects the row that refresh writes.
        mPersonList = new ArrayList<TabViewBean>() {{
            String pleaseInput = mContext.getResources().getString(R.string.pls_input);
            String pleaseSelect = mContext.getResources().getString(R.string.pls_select);
            String pleaseSet = mContext.getResources().getString(R.string.pls_set);
            add(new TabViewBean(0, null, mContext.getResources().getString(R.string.nick), pleaseInput, true));
            add(new TabViewBean(1, null, mContext.getResources().getString(R.string.birthday), pleaseSelect, true));
            add(new TabViewBean(2, null, mContext.getResources().getString(R.string.gender), pleaseSelect, true));
            add(new TabViewBean(3, null, mContext.getResources().getString(R.string.body_height), pleaseSelect, true));
            add(new TabViewBean(7, null, mContext.getResources().getString(R.string.target),
                    pleaseSet, true, true, true));
            add(new TabViewBean(4, null, mContext.getResources().getString(R.string.target_weight),
                    pleaseSet, true, true, true));
        }};
        mPersonAdapter = new TabViewAdapter(mContext, mPersonList);
        rv_person.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_person.setAdapter(mPersonAdapter);
        mPersonAdapter.setOnTabClick(this);

        // Index 0 is the certification row (type 5) and index 1 the body-status row (type 6);
        // refreshCert and refreshBodyStatus swap their icons by these indexes.
        mOtherList = new ArrayList<TabViewBean>() {{
            add(new TabViewBean(5, ContextCompat.getDrawable(mContext, R.drawable.info_authentication_off),
                    getResources().getString(R.string.authentication), null, true));
            add(new TabViewBean(6, ContextCompat.getDrawable(mContext, R.drawable.info_body_status_off),
                    getResources().getString(R.string.body_readme), null, true));
        }};
        mOtherAdapter = new TabViewAdapter(mContext, mOtherList);
        rv_other.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_other.setAdapter(mOtherAdapter);
        mOtherAdapter.setOnTabClick(this);

        // Runs last because refresh and the status lookups notify the adapters created above.
        init();
    }

    private void init() {
        // If no detail bean is cached, nothing below runs: the rows keep their placeholder hints
        // and no certification or body-status request is sent.
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userDetailBean != null) {
            String headPicUrl = userDetailBean.getHeadPicUrl();
            if (headPicUrl != null) {
                refreshHeadPic(headPicUrl);
            }
            mNick = userDetailBean.getNick();
            String birthday = userDetailBean.getBirthday();
            // The split below needs a dash-separated year-month-day string, so an 8-digit numeric
            // birthday first goes through TextUtil.getBirthday. For example, "1995-03-04" yields
            // 1995, 3 and 4, because parseInt reads "03" as 3.
            if (birthday.length() == 8 && TextUtil.isNumeric(birthday)) {
                birthday = TextUtil.getBirthday(birthday);
            }
            mBirthdayYear = Integer.parseInt(birthday.split("-")[0]);
            mBirthdayMonth = Integer.parseInt(birthday.split("-")[1]);
            mBirthdayDay = Integer.parseInt(birthday.split("-")[2]);
            mGender = userDetailBean.getSex();
            mHeight = userDetailBean.getHeight();
            // The stored target weight is divided by 1000, and NumUtil.getPreFloat is applied to
            // the quotient.
            mWeight = NumUtil.getPreFloat(userDetailBean.getTargetWeight() / 1000f);
            if (userDetailBean.getTargetType() == null || userDetailBean.getTargetType() == 0) {
                mTargetType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
            } else {
                mTargetType = userDetailBean.getTargetType();
            }
            // refresh fills the rows right away from local data, while the two status calls finish
            // later and update the second list.
            refresh();
            refreshCert();
            refreshBodyStatus();
        }
    }

    private void refreshCert() {
        // Only the first certificate in the server list decides the icon: the "on" icon needs
        // EnumConfig.CERT_STATUS_SUCCESS, and an empty list or a failed request shows the "off"
        // icon.
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCertGetBean bean = (HttpCertGetBean) response;
                if (bean.getData().getList().size() > 0) {
                    if (bean.getData().getList().get(0).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        mOtherList.get(0).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_authentication_on));
                    } else {
                        mOtherList.get(0).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_authentication_off));
                    }
                } else {
                    mOtherList.get(0).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_authentication_off));
                }
                mOtherAdapter.notifyDataSetChanged();
            }

            @Override
            public <T> void onFail(T response) {
                mOtherList.get(0).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_authentication_off));
                mOtherAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshBodyStatus() {
        // A cached body-status JSON in SP counts as completed: the row gets the "on" icon and the
        // JSON is parsed into the shared MeBodyStatusUtil bean without any network call.
        if (SP.getBodyStatus() != null) {
            String bodyStatus = SP.getBodyStatus();
            mOtherList.get(1).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_body_status_on));
            MeBodyStatusUtil.setBean(new Gson().fromJson(bodyStatus, MeBodyStatusBean.class));
            // The body-test score is posted only when the local score table has no entry of that
            // source type for the current account. After a successful post, addScoreByHttp records
            // one, so later calls skip the award.
            if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_BODY_TEST)) {
                new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_BODY_TEST, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BODY_TEST, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        HttpTotalScoreBean bean = (HttpTotalScoreBean) response;
                        DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                        // Other screens showing the total score are told to reload it.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                    }
                });
            }
        } else {
            // With no cache, the first server record's self-evaluation content decides the icon;
            // an empty list, empty content or a failure clears the shared bean.
            new HttpUserUtil().postGetBodyStatus(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    HttpGetBodyStatusBean bean = (HttpGetBodyStatusBean) response;
                    if (bean.getData().getList().size() > 0) {
                        String str = bean.getData().getList().get(0).getSelfEvaluationContent();
                        if (!str.isEmpty()) {
                            mOtherList.get(1).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_body_status_on));
                            // Caching the content makes the next call take the SP branch above,
                            // where the same string is parsed as MeBodyStatusBean JSON.
                            SP.setBodyStatus(str);
                        } else {
                            mOtherList.get(1).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_body_status_off));
                            MeBodyStatusUtil.setBean(null);
                        }
                    } else {
                        mOtherList.get(1).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_body_status_off));
                        MeBodyStatusUtil.setBean(null);
                    }
                    mOtherAdapter.notifyDataSetChanged();
                }

                @Override
                public <T> void onFail(T response) {
                    mOtherList.get(1).setImg(ContextCompat.getDrawable(mContext, R.drawable.info_body_status_off));
                    MeBodyStatusUtil.setBean(null);
                    mOtherAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void refresh() {
        // The nick is kept in the form produced by TextUtil.enUnicodeDisable in the nick dialog
        // and is shown through TextUtil.deUnicode.
        mPersonList.get(0).setText(TextUtil.deUnicode(mNick));
        // Until a downloaded avatar arrives, the default avatar is drawn, and it is drawn again on
        // every refresh.
        if (!mHasHeadPic) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }
        String year = mBirthdayYear + "";
        // Single-digit months and days get a leading zero, so month 3 and day 7 show as "03" and
        // "07".
        String month = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
        String day = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";
        mPersonList.get(1).setText(year + "-" + month + "-" + day);
        mPersonList.get(2).setText(TextUtil.getGenderShortStr(mGender));
        // Height is rounded and always shown with the centimetre unit string: 172.6 shows as 173.
        mPersonList.get(3).setText(Math.round(mHeight) + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
        // Index 5 is the target-weight row and index 4 the target-type row, which is the reverse
        // of their type ids 4 and 7.
        mPersonList.get(5).setText(UnitUtil.getWeightUnitStr(mWeight, 1));
        mPersonList.get(4).setText(TextUtil.getFitnessTypeStr(mTargetType));
        // One notify redraws all six rows after every text has been set.
        mPersonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_head_pic:
                showCameraDialog();
                break;
        }
    }

    @Override
    public void onTabClick(int group, int type) {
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
                startActivity(new Intent(mContext, CertIdentityActivity.class));
                break;
            case 6:
                // With no cached body status, the questionnaire opens. Otherwise the shared bean
                // is rebuilt from the cache and the report opens with from=me. Both use
                // BODY_STATUS_RETURN so that returning reloads this screen.
                if (SP.getBodyStatus() == null) {
                    startActivityForResult(new Intent(mContext, MeBodyStatusActivity1.class),
                            BODY_STATUS_RETURN);
                } else {
                    MeBodyStatusUtil.setBean(new Gson().fromJson(SP.getBodyStatus(),
                            MeBodyStatusBean.class));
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BODY_STATUS_RETURN) {
            // init reloads everything from the database and requests both statuses again. Only a
            // result code of 1 keeps the bean that init may have parsed from the cache; any other
            // code clears it afterwards.
            init();
            if (resultCode != 1) {
                MeBodyStatusUtil.setBean(null);
            }
        }
    }

    /**
     * 广播接收器
     */
    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        // Another screen can ask this one to reread the body status by sending
        // REQUEST_BODY_STATUS.
        if (type == BroadcastConfig.REQUEST_BODY_STATUS) {
            refreshBodyStatus();
        }
    }

    private void showChangeNickDialog() {
        String title = mContext.getResources().getString(R.string.change_nick);
        // A null nick is turned into "" so that the isEmpty check below cannot throw.
        if (mNick == null) {
            mNick = "";
        }
        String hint;
        // The dialog shows the decoded current nick, or the generic input prompt when the nick is
        // empty.
        if (mNick.isEmpty()) {
            hint = mContext.getResources().getString(R.string.pls_input);
        } else {
            hint = TextUtil.deUnicode(mNick);
        }
        DialogUtil.showInputDialog(this, title, hint, hint, new DialogUtil.DialogListener() {
            @Override
            public void onString(String str) {
                // Input that is empty after trimming is rejected with a toast, and no request is
                // sent.
                if (str.trim().isEmpty()) {
                    MyToast.s(getResources().getString(R.string.init_no_nick));
                    return;
                }
                // mNick takes the encoded value before the request is sent; only a successful
                // response writes it to the database.
                mNick = TextUtil.enUnicodeDisable(str);
                new HttpUserUtil().postUpdateNick(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        mNick, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.i("修改昵称成功：" + mNick);
                                // When an avatar URL is stored, the avatar is downloaded again,
                                // written to a new cache file and uploaded again through OssUtil
                                // with the nick read from the database when the image arrives.
                                if (!TextUtils.isEmpty(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl())) {
                                    Glide.with(mContext).load(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl()).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            // The millisecond timestamp gives each rewrite its own
                                            // file name in the external cache directory.
                                            String path = getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                                            drawable2File(resource, path, Bitmap.CompressFormat.JPEG);
                                            OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), path);
                                            MyLog.i("修改昵称：" + mNick);
                                        }
                                    });
                                }
                                HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                // The database stores the id and nickname returned by the server,
                                // not the local input.
                                DBHelper.getUserDetailHelper().updateNick(bean.getData().getId(), bean.getData().getNickName());
                                refresh();
                                // Other screens listening for REFRESH_PERSON_INFO reload the
                                // profile.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                            }
                        });
            }
        });
    }

    private void showSelectBirthdayDateDialog() {
        // The picker opens at the current birthday, which defaults to 2000-01-01.
        DialogUtil.showSelectBirthdayDateDialog(this, mBirthdayYear, mBirthdayMonth,
                mBirthdayDay, new DialogUtil.DialogListener() {
                    @Override
                    public void onDate(int y, int m, int d) {
                        mBirthdayYear = y;
                        mBirthdayMonth = m;
                        mBirthdayDay = d;
                        // Uses the same zero-padded format as refresh, so y=1995, m=3, d=4 is sent
                        // as "1995-03-04".
                        String year = mBirthdayYear + "";
                        String month = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : mBirthdayMonth + "";
                        String day = mBirthdayDay < 10 ? "0" + mBirthdayDay : mBirthdayDay + "";
                        String birthday = year + "-" + month + "-" + day;
                        new HttpUserUtil().postUpdateBirthday(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                                birthday, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        MyLog.i("修改生日成功：" + birthday);
                                        HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                        // The row text comes from the fields set above, while the
                                        // database keeps the birthday string returned by the
                                        // server.
                                        DBHelper.getUserDetailHelper().updateBirthday(bean.getData().getId(), bean.getData().getBirthday());
                                        refresh();
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                                    }
                                });
                    }
                });
    }

    private void showSelectGenderDialog() {
        DialogUtil.showSelectGenderDialog(this, mGender, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                // The field changes before the request, so refresh shows the chosen gender even
                // though the database holds the server's value.
                mGender = i;
                new HttpUserUtil().postUpdateSex(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), mGender,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.i("修改性别成功：" + mGender);
                                HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                DBHelper.getUserDetailHelper().updateSex(bean.getData().getId(), bean.getData().getSex());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                            }
                        });
            }
        });
    }

    private void showSelectTargetTypeDialog() {
        DialogUtil.showSelectTargetTypeDialog(this, mTargetType, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                mTargetType = i;
                new HttpUserUtil().postUpdateTargetType(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        mTargetType, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.i("修改健身目标成功：" + mTargetType);
                                HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                // The server's point-type field is what is stored as the target
                                // type in the database.
                                DBHelper.getUserDetailHelper().updateTargetType(bean.getData().getId(), bean.getData().getPointType());
                                refresh();
                                // Target-type and target-weight changes send REFRESH_WEIGHT
                                // instead of REFRESH_PERSON_INFO.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                            }
                        });
            }
        });
    }

    private void showSetHeightDialog() {
        // Any height above -1, including 0, is preselected as it is; only the -1 marker falls back
        // to 170.
        float height = mHeight > -1 ? mHeight : 170;
        DialogUtil.showSetHeightDialog(this, height, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                mHeight = i;
                new HttpUserUtil().postUpdateHeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        (int) mHeight, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.i("修改身高成功：" + mHeight);
                                HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                DBHelper.getUserDetailHelper().updateHeight(bean.getData().getId(), bean.getData().getHeight());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                            }
                        });
            }
        });
    }

    private void showSetWeightDialog() {
        // 50 is preselected only while the weight is still the -1 marker.
        float weight = mWeight > -1 ? mWeight : 50f;
        String title = mContext.getResources().getString(R.string.set_target_weight);
        DialogUtil.showSetWeightDialog(this, title, weight, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float it) {
                mWeight = it;
                new HttpUserUtil().postUpdateTargetWeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                        (int) (mWeight * 1000), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                MyLog.i("修改目标体重成功：" + mWeight);
                                HttpUserDetailBean bean = (HttpUserDetailBean) response;
                                DBHelper.getUserDetailHelper().updateTargetWeight(bean.getData().getId(),
                                        bean.getData().getPonitWeight());
                                refresh();
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                            }
                        });
            }
        });
    }

    //拍照或者选图片
    private void showCameraDialog() {
        DialogUtil.showCameraDialog(this, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int i) {
                // Every open dialog is closed before the picker starts. Choice 0 opens the
                // gallery, choice 1 the camera, and any other value does nothing.
                DialogUtil.dismissAllDialog();
                switch (i) {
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

    private void uploadHeadPic() {
        // When no picker path is set, the code falls back to a name built by appending
        // "avatar.jpg" to the external cache directory path.
        if (TextUtils.isEmpty(mHeadPicPath)) {
            mHeadPicPath = getExternalCacheDir().getAbsolutePath() + "avatar.jpg";
        }
        File file = new File(mHeadPicPath);
        // If the file does not exist, nothing happens: no upload, no loading dialog and no
        // message.
        if (file.exists()) {
            // OssUtil.uploadHeadPic receives the account id, the current nick and the file path,
            // and returns the path that is then sent to the server as the new avatar.
            String uploadPath = OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(),
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), file.getPath());
            // The loading dialog is closed on both success and failure.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpUserUtil().postUpdateHeadPic(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(),
                    uploadPath, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            HttpUserDetailBean bean = (HttpUserDetailBean) response;
                            MyLog.i("上传用户头像到服务器成功，强制刷新头像：" + uploadPath);
                            // The database stores the locally computed upload path, not a value
                            // from the response.
                            DBHelper.getUserDetailHelper().updateHeadPic(bean.getData().getId(), uploadPath);
                            // Saving the time before reloading changes the Glide signature in
                            // refreshHeadPic, so a new image at an unchanged path is fetched
                            // instead of served from the cache.
                            SP.setLastRefreshHeadPic(System.currentTimeMillis());
                            refreshHeadPic(uploadPath);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }
    }

    private void refreshHeadPic(String url) {
        // The cache key is tied to the last refresh time, so the image is downloaded again only
        // after that stored time changes; mHasHeadPic flips to true only once a drawable is
        // delivered.
        Glide.with(mContext).load(url).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                head_pic.setHeadPic(resource);
                head_pic.refresh();
                mHasHeadPic = true;
            }
        });
    }

    private void openPhoto() {
        MyPictureSelector.Companion.getInstance().openPhotoCrop(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Every selected item is uploaded in turn; for each one the Android Q copy path,
                // when present, replaces the compressed path.
                for (LocalMedia media : result) {
                    mHeadPicPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) {
                        mHeadPicPath = media.getAndroidQToPath();
                    }
                    uploadHeadPic();
                }
            }

            // Cancelling leaves the avatar and mHeadPicPath unchanged.
            @Override
            public void onCancel() {
            }
        });
    }

    private void openCamera() {
        MyPictureSelector.Companion.getInstance().openCameraCrop(this, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Handled the same way as gallery results: each captured item prefers the Android
                // Q path and triggers its own upload.
                for (LocalMedia media : result) {
                    mHeadPicPath = media.getCompressPath();
                    if (media.getAndroidQToPath() != null) {
                        mHeadPicPath = media.getAndroidQToPath();
                    }
                    uploadHeadPic();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
