/*
 * Shows the user's bound coach, or an empty state inviting them to add one. On lazy load,
 * onLazyLoad wires the listeners and calls refresh(). refresh() requests the coach list, maps its
 * first entry into mFriendCoachBean, starts a second request for that coach's self-introduction,
 * and rebuilds three child tab pages through changeToHasCoach. An empty list or a failed request
 * shows the no-coach layout, and a REQUEST_COACH_LIST broadcast runs refresh() again. The click
 * handlers and refreshBean read mFriendCoachBean, so they need a successful load first.
 */
package com.callatro.aifit.pro.ui.friend.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertInfoBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachCertCardActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachDetailActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendCoachUnbindActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendSearchActivity;
import com.callatro.aifit.pro.ui.friend.bean.FriendCoachBean;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachHelpStudyFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachStudyEvaFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachTasCaseFragment;
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.MySwipeRefreshLayout;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FriendMyCoachFragment
 * @Description: 我的教练
 */
public class FriendMyCoachFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Header text views, filled by refreshBean and by the cert-info callback in refresh.
     */
    private TextView tv_nick, tv_address, tv_help, tv_score, tv_info;
    private TextView tv_cert_card, tv_online_ask;
    private ImageView iv_img;
    private ImageView iv_unbind;
    private TextView tv_more;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Alternate content layouts; changeToHasCoach and changeToNoCoach each show one and hide the
     * other.
     */
    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_to_add;
    private MySwipeRefreshLayout swipe_refresh;
    private CollapsingToolbarLayout coll_layout;
    private AppBarLayout app_bar_layout;

    /**
     * Created once and cleared on every rebuild; a page and its tab title share the same index.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;
    /**
     * The three child pages are recreated each time changeToHasCoach runs.
     */
    private FriendCoachHelpStudyFragment mFriendCoachHelpStudyFragment;//帮他学习
    private FriendCoachTasCaseFragment mFriendCoachTasCaseFragment;//他的案例
    private FriendCoachStudyEvaFragment mFriendCoachStudyEvaFragment;//学习评价

    /**
     * Null until a coach-list response has at least one entry, and replaced on every such
     * response; onClick and refreshBean dereference it without a null check.
     */
    public FriendCoachBean mFriendCoachBean;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_coach;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only looks views up; listeners are attached later in onLazyLoad, so no click is handled
        // before that runs.
        super.onViewCreated(view, savedInstanceState);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        tv_to_add = view.findViewById(R.id.tv_to_add);
        tv_nick = view.findViewById(R.id.tv_nick);
        tv_address = view.findViewById(R.id.tv_address);
        tv_help = view.findViewById(R.id.tv_help);
        tv_score = view.findViewById(R.id.tv_score);
        tv_info = view.findViewById(R.id.tv_info);
        tv_cert_card = view.findViewById(R.id.tv_cert_card);
        tv_online_ask = view.findViewById(R.id.tv_online_ask);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        iv_img = view.findViewById(R.id.iv_img);
        coll_layout = view.findViewById(R.id.coll_layout);
        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        iv_unbind = view.findViewById(R.id.iv_unbind);
        tv_more = view.findViewById(R.id.tv_more);
    }

    @Override
    protected void onLazyLoad() {
        tv_to_add.setOnClickListener(FriendMyCoachFragment.this);
        tv_cert_card.setOnClickListener(FriendMyCoachFragment.this);
        iv_unbind.setOnClickListener(FriendMyCoachFragment.this);
        iv_img.setOnClickListener(FriendMyCoachFragment.this);
        tv_more.setOnClickListener(FriendMyCoachFragment.this);
        // Pull-to-refresh reruns the same request chain as the first load.
        swipe_refresh.setOnRefreshListener(this::refresh);
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses
                // (e.g. -120), so pull-to-refresh works only with the bar fully open.
                swipe_refresh.setEnabled(verticalOffset >= 0);
            }
        });
        // Outline providers need API 21. A null provider removes the app bar's outline, while the
        // collapsing layout takes its outline from its bounds.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            app_bar_layout.setOutlineProvider(null);
            coll_layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        refresh();
    }


    @Override
    public void onClick(View v) {
        // Every case except tv_to_add reads mFriendCoachBean, so those views depend on refresh
        // having stored a coach.
        switch (v.getId()) {
            case R.id.tv_cert_card:
                Intent certCardIntent = new Intent(mContext, FriendCoachCertCardActivity.class);
                // The whole bean goes to the cert card screen as one JSON string under "coach".
                certCardIntent.putExtra("coach", new Gson().toJson(mFriendCoachBean, FriendCoachBean.class));
                startActivity(certCardIntent);
                break;
            case R.id.iv_unbind:
                Intent coachDeleteIntent = new Intent(mContext, FriendCoachUnbindActivity.class);
                // Two different ids: the account-coach link id and getId, which refresh filled
                // from the list item's coachId.
                coachDeleteIntent.putExtra("accountCoachId", mFriendCoachBean.getAccountCoachId());
                coachDeleteIntent.putExtra("coachId", mFriendCoachBean.getId());
                startActivity(coachDeleteIntent);
                break;
            case R.id.iv_img:
                Intent imgIntent = new Intent(mContext, ImgListActivity.class);
                // The TypeToken gives Gson the generic List<String> type; the list holds only the
                // coach's avatar URL.
                Type type1 = new TypeToken<List<String>>() {
                }.getType();
                imgIntent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                    add(mFriendCoachBean.getImgUrl());
                }}, type1));
                startActivity(imgIntent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_more:
                Intent moreIntent = new Intent(mContext, FriendCoachDetailActivity.class);
                moreIntent.putExtra("coachName", mFriendCoachBean.getNick());
                moreIntent.putExtra("coachIntroduction", mFriendCoachBean.getCoachIntroduction());
                startActivity(moreIntent);
                break;
            case R.id.tv_to_add:
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                intent.putExtra("from", "coach");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            // This action reloads the coach list exactly as pull-to-refresh does.
            case BroadcastConfig.REQUEST_COACH_LIST:
                refresh();
                break;
        }
    }

    private void refresh() {
        // Two chained requests: the coach list, then cert info for the coach it returns.
        new HttpCoachUtil().postGetMyCoachList(new HttpOnResponseListener() {

            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                // Stops the spinner before the branch; the empty case stops it again through
                // onFail, which is harmless.
                swipe_refresh.setRefreshing(false);
                HttpGetMyCoachListBean bean = (HttpGetMyCoachListBean) response;
                // Only the first coach is used. An empty list goes through onFail, so it looks the
                // same as a failed request.
                if (bean.getData().getList().size() > 0) {
                    HttpGetMyCoachListBean.DataBean.ListBean listBean = bean.getData().getList().get(0);
                    FriendCoachBean friendCoachBean = new FriendCoachBean();
                    friendCoachBean.setId(listBean.getCoachId());
                    friendCoachBean.setNick(listBean.getNickName());
                    friendCoachBean.setHelp(listBean.getHelpUserNum());
                    // The raw fat-loss value is divided by 1000f before getPreFloat, e.g. 2500
                    // becomes 2.5.
                    friendCoachBean.setLose(NumUtil.getPreFloat(listBean.getFatLossWeight() / 1000f));
                    friendCoachBean.setImgUrl(listBean.getAvatarJob());
                    // getId holds the list's coachId and is passed to the tabs; getCoachId holds
                    // the certification coach id and is used for the cert-info request.
                    friendCoachBean.setCoachId(listBean.getAccountAuthenticationCoachId());
                    friendCoachBean.setAccountCoachId(listBean.getAccountCoachId());
                    // The address is a fixed prefix followed by province, city and county with no
                    // separators, and null parts are skipped. For example, province "A", city null
                    // and county "C" give prefix + "AC".
                    String address = "中国";
                    if (listBean.getProvinceName() != null) {
                        address += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        address += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        address += listBean.getCountyName();
                    }
                    friendCoachBean.setAddress(address);
                    int scoreTotal = listBean.getScoreTotal();
                    int socreUserNum = listBean.getSocreUserNum();
                    // The score is the average over raters. Multiplying by 1f forces float
                    // division, e.g. 47/10 gives 4.7 rather than 4. Zero raters gives 0 instead of
                    // dividing by zero.
                    friendCoachBean.setScore(0 == socreUserNum ? 0f : NumUtil.getPreFloat(1f * scoreTotal / socreUserNum));
                    // Assigned before the cert request and changeToHasCoach, because both read the
                    // field.
                    mFriendCoachBean = friendCoachBean;
                    // Its callback fills in the introduction later, possibly after the tabs are
                    // built. It writes into whatever bean the field holds when the response
                    // arrives.
                    new HttpCertUtil().postGetCoachCertInfo(mFriendCoachBean.getCoachId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpGetCoachCertInfoBean certInfoBean = (HttpGetCoachCertInfoBean) response;
                            // Null data leaves the introduction unset and tv_info unchanged.
                            if (certInfoBean.getData() != null) {
                                mFriendCoachBean.setCoachIntroduction(certInfoBean.getData().getSelfIntroduction());
                                tv_info.setText(certInfoBean.getData().getSelfIntroduction());
                            }
                        }
                    });
                    // Called right away, without waiting for the cert-info response.
                    changeToHasCoach();
                } else {
                    onFail(response);
                }
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                swipe_refresh.setRefreshing(false);
                // Reached on a failed request or an empty coach list.
                changeToNoCoach();
            }
        });
    }

    private void changeToHasCoach() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
        //fragment
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // Each successful refresh discards the old pages and builds new ones under a new adapter.
        mFragments.clear();
        mFriendCoachHelpStudyFragment = new FriendCoachHelpStudyFragment();
        mFriendCoachTasCaseFragment = new FriendCoachTasCaseFragment();
        mFriendCoachStudyEvaFragment = new FriendCoachStudyEvaFragment();
        mFragments.add(mFriendCoachHelpStudyFragment);
        mFragments.add(mFriendCoachTasCaseFragment);
        mFragments.add(mFriendCoachStudyEvaFragment);
        // The help and evaluation pages get only the coach id; the case page gets the whole bean.
        mFriendCoachHelpStudyFragment.setCoachId(mFriendCoachBean.getId());
        mFriendCoachStudyEvaFragment.setCoachId(mFriendCoachBean.getId());
        mFriendCoachTasCaseFragment.setFriendCoachBean(mFriendCoachBean);
        //title
        if (mTitles == null) {
            mTitles = new ArrayList<>();
        }
        mTitles.clear();
        mTitles.add(mContext.getResources().getString(R.string.help_study));
        mTitles.add(mContext.getResources().getString(R.string.tas_case));
        mTitles.add(mContext.getResources().getString(R.string.study_eva));
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        // A limit of 3 covers the two off-screen pages, so no page is destroyed while swiping
        // between tabs.
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(mViewPagerAdapter);
        // Tab titles come from the adapter, so mTitles must stay in the same order as mFragments.
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setCurrentItem(0);
        if (mFriendCoachBean.getImgUrl() != null) {
            // Posted so it runs after layout, when the measured size passed to override is known.
            // The corner radius 20 is in pixels.
            iv_img.post(() -> {
                Glide.with(mContext).load(mFriendCoachBean.getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img);
            });
        }
    }

    private void changeToNoCoach() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

    public void refreshBean() {
        // The nickname goes through TextUtil.deUnicode before display.
        tv_nick.setText(TextUtil.deUnicode(mFriendCoachBean.getNick()));
        tv_address.setText(mFriendCoachBean.getAddress());
        // A zero helped-user count shows the no-data text and skips the weight.
        if(mFriendCoachBean.getHelp()!=0) {
            // The weight is formatted without its sign. A positive value picks help_add_fat; zero
            // or negative picks help_lose_fat.
            String weight = UnitUtil.getWeightUnitStr(Math.abs(mFriendCoachBean.getLose()), SP.getScaleDecimal());
            if (mFriendCoachBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mFriendCoachBean.getHelp(), weight));
            }else{
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mFriendCoachBean.getHelp(), weight));
            }
        }else{
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }
        // A score of 0 (no raters, or an average of 0) shows the no-score text.
        if (mFriendCoachBean.getScore() == 0) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mFriendCoachBean.getScore())));
        }
        // Posted so the widths are known. The nickname's maximum width is the gap between the
        // image and the unbind icon, minus the score width and 20dp. For example, with 900 - 200 -
        // 150 - 60 px at 3x density, that is 490 px.
        tv_score.post(() -> {
            tv_nick.setMaxWidth(iv_unbind.getLeft() - iv_img.getRight() - tv_score.getWidth() - dp2px(20f));
        });
    }


}
