package com.callatro.aifit.pro.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.cert.HttpCertGetBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetFansListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyAttentionListBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.ui.activity.me.MeAboutUsActivity;
import com.callatro.aifit.pro.ui.activity.me.MeAccountSafeActivity;
import com.callatro.aifit.pro.ui.activity.me.MeCircumActivity;
import com.callatro.aifit.pro.ui.activity.me.feedback.MeFeedbackActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyAttentionActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyMyCoachActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyCompanyActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyDeviceActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyDynamicActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyFansActivity;
import com.callatro.aifit.pro.ui.activity.study.StudyMyPlanActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyQrcodeActivity;
import com.callatro.aifit.pro.ui.activity.me.MePersonInformationActivity;
import com.callatro.aifit.pro.ui.activity.me.MeTotalScoreActivity;
import com.callatro.aifit.pro.ui.activity.me.MeUnitChangeActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertCompanyActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachManagerActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistManagerActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMeFragment extends BaseLazyFragment implements TabViewAdapter.OnTabClick, View.OnClickListener {

    private TextView tv_title;
    private RecyclerView rv_me_1;
    private RecyclerView rv_me_2;
    private RecyclerView rv_me_3;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_user_id,tv_mail;
    private ImageView iv_mail,iv_verify;

    private ConstraintLayout cons_total_like, cons_total_fans, cons_total_attention, cons_total_score;
    private TextView tv_total_like, tv_total_like_text,
            tv_total_fans, tv_total_attention, tv_total_score;
    private ConstraintLayout cons_me;
    private TabViewAdapter mTabViewAdapter1, mTabViewAdapter2, mTabViewAdapter3;
    private List<TabViewBean> mList1, mList2, mList3;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        cons_me = view.findViewById(R.id.cons_me);
        rv_me_1 = view.findViewById(R.id.rv_me_1);
        rv_me_2 = view.findViewById(R.id.rv_me_2);
        rv_me_3 = view.findViewById(R.id.rv_me_3);


        head_pic = view.findViewById(R.id.head_pic);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_user_id = view.findViewById(R.id.tv_user_id);
        iv_mail = view.findViewById(R.id.iv_mail);
        tv_mail = view.findViewById(R.id.tv_mail);
        cons_total_like = view.findViewById(R.id.cons_total_like);
        cons_total_fans = view.findViewById(R.id.cons_total_fans);
        cons_total_attention = view.findViewById(R.id.cons_total_attention);
        cons_total_score = view.findViewById(R.id.cons_total_score);
        tv_total_like = view.findViewById(R.id.tv_total_like);
        tv_total_like_text = view.findViewById(R.id.tv_total_like_text);
        tv_total_fans = view.findViewById(R.id.tv_total_fans);
        tv_total_attention = view.findViewById(R.id.tv_total_attention);
        tv_total_score = view.findViewById(R.id.tv_total_score);
        iv_verify = view.findViewById(R.id.iv_verify);
    }

    @Override
    protected void onLazyLoad() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_title.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        tv_title.setLayoutParams(layoutParams);
        cons_me.setOnClickListener(this);
        iv_mail.setOnClickListener(this);
        cons_total_like.setOnClickListener(this);
        cons_total_attention.setOnClickListener(this);
        cons_total_score.setOnClickListener(this);
        cons_total_fans.setOnClickListener(this);
        mList1 = new ArrayList<TabViewBean>() {
            {
                add(new TabViewBean(0, getContext().getResources().getDrawable(R.drawable.me_my_code_ic),
                        getContext().getResources().getString(R.string.my_qrcode), null, true));
                add(new TabViewBean(9, getContext().getResources().getDrawable(R.drawable.me_my_plan_ic),
                        getContext().getResources().getString(R.string.my_plan), null, true));
                add(new TabViewBean(10, getContext().getResources().getDrawable(R.drawable.me_my_zone_ic),
                        getContext().getResources().getString(R.string.my_zone), null, true, true, true));
            }
        };
        mList2 = new ArrayList<TabViewBean>() {
            {
                add(new TabViewBean(5, getContext().getResources().getDrawable(R.drawable.me_measurement_data_ic),
                        getContext().getResources().getString(R.string.circum_data), null, true));
                add(new TabViewBean(7, getContext().getResources().getDrawable(R.drawable.me_is_coach_ic),
                        getContext().getResources().getString(R.string.im_coach), null, true
                ));
                add(new TabViewBean(11, getContext().getResources().getDrawable(R.drawable.me_company_ic),
                        getContext().getResources().getString(R.string.company_num), null, true
                ));
                add(new TabViewBean(2, getContext().getResources().getDrawable(R.drawable.me_my_device_ic),
                        getContext().getResources().getString(R.string.my_device),
                        null, true, true, true));
                add(new TabViewBean(12, getContext().getResources().getDrawable(R.drawable.me_unit_change_ic),
                        getContext().getResources().getString(R.string.unit_change), mContext.getResources().getString(R.string.kg_unit_change), true));
            }
        };
        mList3 = new ArrayList<TabViewBean>() {
            {
                add(new TabViewBean(3, getContext().getResources().getDrawable(R.drawable.me_feekbook_ic),
                        getContext().getResources().getString(R.string.feedback), null, true));
                add(new TabViewBean(8, getContext().getResources().getDrawable(R.drawable.me_help_ic),
                        getContext().getResources().getString(R.string.use_help), null, true));
                add(new TabViewBean(4, getContext().getResources().getDrawable(R.drawable.me_about_us),
                        getContext().getResources().getString(R.string.about_us), null, true));
                add(new TabViewBean(1, getContext().getResources().getDrawable(R.drawable.me_accout_safe_ic),
                        getContext().getResources().getString(R.string.account_and_safe),
                        null, true, true, true));
            }
        };


        mTabViewAdapter1 = new TabViewAdapter(getContext(), mList1);
        mTabViewAdapter2 = new TabViewAdapter(getContext(), mList2);
        mTabViewAdapter3 = new TabViewAdapter(getContext(), mList3);

        rv_me_1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv_me_2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv_me_3.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        rv_me_1.setAdapter(mTabViewAdapter1);
        rv_me_2.setAdapter(mTabViewAdapter2);
        rv_me_3.setAdapter(mTabViewAdapter3);

        mTabViewAdapter1.setOnTabClick(this);
        mTabViewAdapter2.setOnTabClick(this);
        mTabViewAdapter3.setOnTabClick(this);
        refreshPerson();
        refreshUnit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_me;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_me:
                startActivity(new Intent(mContext, MePersonInformationActivity.class));
                break;
            case R.id.cons_total_attention:
                startActivity(new Intent(mContext, MeMyAttentionActivity.class));
                break;
            case R.id.cons_total_fans:
                startActivity(new Intent(mContext, MeMyFansActivity.class));
                break;
            case R.id.cons_total_score:
                startActivity(new Intent(mContext, MeTotalScoreActivity.class));
                break;
            case R.id.iv_mail:
                startActivity(new Intent(mContext, MeMsgCenterActivity.class));
                break;

        }

    }

    @Override
    public void onTabClick(int position, int tabId) {
        switch (tabId) {
            case 0:
                startActivity(new Intent(mContext, MeMyQrcodeActivity.class));
                break;
            case 1:
                startActivity(new Intent(mContext, MeAccountSafeActivity.class));
                break;
            case 2:
                startActivity(new Intent(mContext, MeMyDeviceActivity.class));
                break;
            case 3:
                startActivity(new Intent(mContext, MeFeedbackActivity.class));
                break;
            case 4:
                startActivity(new Intent(mContext, MeAboutUsActivity.class));
                break;
            case 5:
                startActivity(new Intent(mContext, MeCircumActivity.class));
                break;
            case 6:
                startActivity(new Intent(mContext, StudyMyCoachActivity.class));
                break;
            case 7:
                imCoach();
                break;
            case 8:
                useHelp();
                break;
            case 9:
                startActivity(new Intent(mContext, StudyMyPlanActivity.class));
                break;
            case 10:
                startActivity(new Intent(mContext, MeMyDynamicActivity.class));
                break;
            case 11:
                companyNum();
                break;
            case 12:
                startActivity(new Intent(mContext, MeUnitChangeActivity.class));
                break;
        }


    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int msg_code) {

        switch (msg_code) {
            case BroadcastConfig.REFRESH_PERSON_INFO:
                requestPerson();
                break;
            case BroadcastConfig.REFRESH_TOTAL:
                refreshTotal();
                break;
            case BroadcastConfig.REFRESH_TOTAL_SCORE:
                refreshTotalScore();
                break;
            case BroadcastConfig.REQUEST_UNREAD_MSG:
                requestMsg();
                break;
            case BroadcastConfig.REFRESH_UNIT:
                refreshUnit();
                break;
            default:
                break;
        }
    }

    private void refreshUnit() {
        for (TabViewBean entity : mList2) {
            if (entity.getId() == 12) {
                entity.setText(TextUtil.getWeightUnitChangeStr(SP.getWeightUnit()));
                break;
            }
        }
        mTabViewAdapter2.notifyDataSetChanged();
    }

    private void imCoach() {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetNutritionistCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                boolean isNutritionist = false;
                for (HttpNutritionistGetCertBean.DataBean.ListBean listBean : ((HttpNutritionistGetCertBean) response).getData().getList()) {
                    isNutritionist = isNutritionist || listBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS;
                }
                imCoach(isNutritionist);
            }

            @Override
            public <T> void onFail(T reason) {
                super.onFail(reason);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void imCoach(boolean isNutritionist) {
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCertGetBean bean = (HttpCertGetBean) response;
                if (bean.getData().getList().size() > 0) {
                    if (bean.getData().getList().get(0).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                DialogUtil.dismissAllDialog();
                                HttpCoachGetCertBean bean = (HttpCoachGetCertBean) response;
                                Intent intent = null;
                                if (bean.getData().getList().size() > 0) {
                                    boolean isInCheck = false;
                                    int inCheckIndex = -1;
                                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                                        if (bean.getData().getList().get(i).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                                            isInCheck = true;
                                            inCheckIndex = i;
                                            break;
                                        }
                                    }
                                    if (isInCheck && inCheckIndex >= 0) {
                                        intent = new Intent(mContext, CoachManagerActivity.class);
                                        intent.putExtra("isCoach", true);
                                        intent.putExtra("isNutritionist", isNutritionist);
                                    } else {
                                        for (int i = 0; i < bean.getData().getList().size(); i++) {
                                            if (bean.getData().getList().get(i).getEditStatus() != EnumConfig.CERT_STATUS_SUCCESS) {
                                                intent = bean.getData().getList().get(i).getAuthenticationType() == EnumConfig.CERT_TYPE_PERSON ? new Intent(mContext, CertPersonActivity.class) :
                                                        new Intent(mContext, CertCompanyActivity.class);
                                            }
                                        }
                                    }
                                } else {
                                    intent = new Intent(mContext, CertActivity.class);
                                    intent.putExtra("success", true);
                                }
                                // An approved nutritionist who isn't an approved coach manages as a nutritionist.
                                if (isNutritionist && (intent == null || !intent.getBooleanExtra("isCoach", false))) {
                                    intent = new Intent(mContext, NutritionistManagerActivity.class);
                                    intent.putExtra("isNutritionist", true);
                                }
                                if (intent != null) {
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public <T> void onFail(T reason) {
                                super.onFail(reason);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    } else {
                        DialogUtil.dismissAllDialog();
                        Intent intent;
                        intent = new Intent(mContext, CertActivity.class);
                        intent.putExtra("success", false);
                        startActivity(intent);
                    }
                } else {
                    DialogUtil.dismissAllDialog();
                    Intent intent;
                    intent = new Intent(mContext, CertActivity.class);
                    intent.putExtra("success", false);
                    startActivity(intent);
                }
            }

            @Override
            public <T> void onFail(T reason) {
                super.onFail(reason);
                DialogUtil.dismissAllDialog();
            }
        });

    }


    private void companyNum() {
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCoachGetCertBean bean = (HttpCoachGetCertBean) response;
                if (bean.getData().getList().size() > 0) {
                    if (bean.getData().getList().get(0).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        //审核通过
                        Intent intent = new Intent(mContext, MeMyCompanyActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.showConfirmDialog(mActivity,
                                getResources().getString(R.string.op_permission),
                                getResources().getString(R.string.sorry_only_coach), null);
                    }
                }else {
                    DialogUtil.showConfirmDialog(mActivity,
                            getResources().getString(R.string.op_permission),
                            getResources().getString(R.string.sorry_only_coach), null);
                }
            }

            @Override
            public <T> void onFail(T reason) {
                super.onFail(reason);
            }
        });
    }

    private void requestPerson() {
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        new HttpUserUtil().postGetUserDetailList(
                DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetUserDetailListBean bean = (HttpGetUserDetailListBean) response;
                if (bean == null || bean.getData() == null || bean.getData().getList() == null) {
                    return;
                }
                boolean first = DBHelper.getUserDetailHelper().getUserDetailBean() == null;
                DBHelper.getUserDetailHelper().deleteAll();
                int len = bean.getData().getList().size();
                if (len > 0) {
                    HttpGetUserDetailListBean.DataBean.ListBean dataBean = bean.getData().getList().get(len - 1);
                    UserDetailBean userDetailBean = new UserDetailBean();
                    userDetailBean.setDetailId(dataBean.getId());
                    userDetailBean.setAccountId(dataBean.getAccountId());
                    userDetailBean.setHeadPicUrl(dataBean.getAvatarUrl());
                    userDetailBean.setNick(dataBean.getNickName());
                    userDetailBean.setBirthday(dataBean.getBirthday());
                    userDetailBean.setSex(dataBean.getSex());
                    userDetailBean.setHeight(dataBean.getHeight());
                    userDetailBean.setTargetWeight(dataBean.getPonitWeight());
                    userDetailBean.setEmail(dataBean.getEmailAddress());
                    userDetailBean.setIntegralTotal(dataBean.getIntegralTotal());
                    userDetailBean.setIntegralUsed(dataBean.getIntegralUsed());
                    userDetailBean.setLikeNum(dataBean.getLikedNum());
                    userDetailBean.setFansNum(dataBean.getFansUserNum());
                    userDetailBean.setAttentionNum(dataBean.getAdoreUserNum());
                    userDetailBean.setTargetType(dataBean.getPointType());

                    if (dataBean.getAvatarUrl() != null && !dataBean.getAvatarUrl().isEmpty()) {
                        if (!mActivity.isFinishing()) {
                            Glide.with(mContext).load(dataBean.getAvatarUrl()).preload();
                        }
                    }

                    DBHelper.getUserDetailHelper().addUserDetailBean(userDetailBean);
                    refreshPerson();
                    refreshTotal();
                    if (first) {//第一次取到个人信息（主界面开启时还没有），首页等也刷新
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
                    }
                }

            }

            @Override
            public <T> void onFail(T reason) {

            }
        });
    }

    private void refreshPerson() {
        UserBean userBean = DBHelper.getUserHelper().getCurUser();
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userBean == null || userDetailBean == null) {
            return;
        }
        tv_nick.setText(TextUtil.deUnicode(userDetailBean.getNick()));
        tv_user_id.setText(String.format(getResources().getString(R.string.user_id_s), ""+userBean.getAccountNo()));
        String url = userDetailBean.getHeadPicUrl();
        if (url != null) {
            Glide.with(mContext).load(url)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }
        new HttpCertUtil().postGetCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCertGetBean bean = (HttpCertGetBean) response;
                if (bean.getData().getList().size() > 0) {
                    if (bean.getData().getList().get(0).getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                        //认证通过
                        //加积分
                        if(DBHelper.getUserHelper().getCurUser() != null && !DBHelper.getTotalScoreHelper().hasSourceType(
                                DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_CERT_PERSON)){
                            new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_CERT_PERSON, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_CERT_PERSON, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T response) {
                                    super.onSuccess(response);
                                    HttpTotalScoreBean bean1 = (HttpTotalScoreBean) response;
                                    DBHelper.getTotalScoreHelper().addScoreByHttp(bean1);
                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                                }
                            });
                        }
                        iv_verify.setVisibility(View.VISIBLE);
                    } else {
                        onFail(response);
                        return;
                    }
                } else {
                    onFail(response);
                }
            }

            @Override
            public <T> void onFail(T reason) {
                iv_verify.setVisibility(View.GONE);
            }
        });
    }

    private void refreshTotal() {
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            return;
        }
        tv_total_like.setText(DBHelper.getUserDetailHelper().getUserDetailBean().getLikeNum()+"");
        tv_total_like_text.setText(mContext.getResources().getString(R.string.get_like));
        if(mIsLoadingFans) {
            return;
        }
        mIsLoadingFans = true;
        mFansNum = 0;
        loadFansPage(1);
        if(mIsLoadingAttention) {
            return;
        }
        mIsLoadingAttention  = true;
        mAttentionNum = 0;
        loadAttentionPage(1);
        tv_total_score.setText(DBHelper.getTotalScoreHelper().getTotalScore(DBHelper.getUserHelper().getCurUser().getAccountId()) + "");
    }

    private boolean mIsLoadingFans = false;
    private int mFansNum = 0;
    private void loadFansPage(int page) {
        new HttpCommunityUtil().postGetFansList(page, 100, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCommunityGetFansListBean bean = (HttpCommunityGetFansListBean) response;
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    String userIds = bean.getData().getList().get(i).getUserIds();
                    if(!TextUtils.isEmpty(userIds) && userIds.contains(".")) {
                        userIds = userIds.replace(".", "");
                        String[] userList = userIds.split(",");
                        for (String user : Arrays.asList(userList)) {
                            if(!TextUtils.isEmpty(user)) {
                                mFansNum++;
                            }
                        }
                    }
                    cons_total_fans.setVisibility(View.VISIBLE);
                    tv_total_fans.setText(mFansNum+"");
                }
                if ((bean.getData().getTotal() / 100 <= page) &&
                        (!(bean.getData().getTotal() / 100 == page && bean.getData().getTotal() % 100 != 0))) {
                    mIsLoadingFans = false;
                    return;
                }
                loadFansPage(page+1);
            }

            @Override
            public <T> void onFail(T reason) {
                super.onFail(reason);
                cons_total_fans.setVisibility(View.VISIBLE);
                tv_total_fans.setText("--");
                mIsLoadingFans = false;
            }
        });
    }
    private boolean mIsLoadingAttention = false;
    private int mAttentionNum = 0;
    private void loadAttentionPage(int page) {
        new HttpCommunityUtil().postGetMyAttentionList(page, DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCommunityGetMyAttentionListBean bean = (HttpCommunityGetMyAttentionListBean) response;
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    String userIds = bean.getData().getList().get(i).getUserIds();
                    if(!TextUtils.isEmpty(userIds) && userIds.contains(".")) {
                        userIds = userIds.replace(".", "");
                        String[] userList = userIds.split(",");
                        for (String user : Arrays.asList(userList)) {
                            if(!TextUtils.isEmpty(user)) {
                                mAttentionNum++;
                            }
                        }
                    }
                    cons_total_attention.setVisibility(View.VISIBLE);
                    tv_total_attention.setText(mAttentionNum+"");
                }
                if ((bean.getData().getTotal() / 100 <= page) &&
                        (!(bean.getData().getTotal() / 100 == page && bean.getData().getTotal() % 100 != 0))) {
                    mIsLoadingAttention = false;
                    return;
                }
                loadAttentionPage(page+1);
            }

            @Override
            public <T> void onFail(T reason) {
                super.onFail(reason);
                cons_total_attention.setVisibility(View.VISIBLE);
                tv_total_attention.setText("--");
                mIsLoadingAttention = false;
            }
        });
    }

    private void refreshTotalScore() {
        if (DBHelper.getUserHelper().getCurUser() != null) {
            tv_total_score.setText(DBHelper.getTotalScoreHelper().getTotalScore(DBHelper.getUserHelper().getCurUser().getAccountId()) + "");
        }
    }


    int mMsgNum;

    private void requestMsg() {
        mMsgNum = SP.getUnreadMsg();
        refreshMsg();
        new Thread(() -> {
            new HttpMsgUtil().postGetMsgList(new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    List<String> notReadList = new ArrayList<String>() {
                        {
                            add("身份认证");
                            add("教练认证信息");
                            add("请求添加您为好友");
                            add("被您添加为好友");
                            add("生成计划");
                            add("请求制定计划");
                            add("解绑教练");
                            add("申请成为学员");
                            add("集团号消息");
                        }
                    };
                    HttpGetMsgCenterBean bean = (HttpGetMsgCenterBean) response;
                    mMsgNum = 0;
                    for (HttpGetMsgCenterBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        if(listBean.getMsgReadNum() == 0 && !TextUtils.isEmpty(listBean.getMsgTitle())) {
                            for(String keyStr : notReadList) {
                                if(listBean.getMsgTitle().contains(keyStr)) {
                                    mMsgNum ++;
                                }
                            }

                        }
                    }
                    SP.setUnreadMsg(mMsgNum);
                    mActivity.runOnUiThread( () -> refreshMsg());

                }

                @Override
                public <T> void onFail(T reason) {
                }
            });
        }).start();
    }

    final void refreshMsg() {

        if (mMsgNum > 0) {
            if (mMsgNum >= 10) {
                tv_mail.setText("9+");
                tv_mail.setTextSize(8);
            } else {
                tv_mail.setText(""+mMsgNum);
                tv_mail.setTextSize(9);
            }
            tv_mail.setVisibility(View.VISIBLE);
        } else {
            tv_mail.setVisibility(View.INVISIBLE);

        }
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_UNREAD_MSG, new ArrayList<>()));
    }

    private void useHelp() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", HttpConfig.HTTP_USE_HELP_API);
        startActivity(intent);
    }
}
