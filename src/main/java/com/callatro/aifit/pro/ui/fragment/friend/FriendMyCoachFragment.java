/*
 * Shows the user's bound coach, or an empty state with a way to find one. After the views are
 * bound, onLazyLoad wires clicks, pull-to-refresh and the app bar, then refresh() asks the server
 * for the user's coach list. A non-empty reply maps its first entry into mFriendCoachBean, starts
 * a second request for the coach's self-introduction and switches to the coach view, which builds
 * three child tabs fed from that bean; an empty reply or a failure switches to the empty state.
 * The click handlers other than the add button read mFriendCoachBean, so they rely on a prior
 * successful refresh.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachCertCardActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendCoachDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachUnbindActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachHelpStudyFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachStudyEvaFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachTasCaseFragment;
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

public class FriendMyCoachFragment extends BaseLazyFragment implements View.OnClickListener {

    private MySwipeRefreshLayout swipe_refresh;
    private ConstraintLayout cons_no_data;
    private TextView tv_to_add;
    private ConstraintLayout cons_has_data;
    private TextView tv_nick;
    private ImageView iv_img;
    private TextView tv_address;
    private TextView tv_help;
    private TextView tv_score;
    private TextView tv_info;
    private TextView tv_cert_card;
    private TextView tv_online_ask;

    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> mFragments;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<String> mTitles;

    private CollapsingToolbarLayout coll_layout;
    private AppBarLayout app_bar_layout;

    private FriendCoachHelpStudyFragment mFriendCoachHelpStudyFragment;
    private FriendCoachTasCaseFragment mFriendCoachTasCaseFragment;
    private FriendCoachStudyEvaFragment mFriendCoachStudyEvaFragment;

    /**
     * Public; set by each successful refresh() and read by the click handlers, the tab setup and
     * refreshBean().
     */
    public FriendCoachBean mFriendCoachBean;
    private ImageView iv_unbind;
    private TextView tv_more;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_coach;
    }

    @Override
    protected void initView(View v) {
        // Only binds views here; listeners and loading wait for onLazyLoad.
        swipe_refresh = v.findViewById(R.id.swipe_refresh);
        cons_no_data = v.findViewById(R.id.cons_no_data);
        cons_has_data = v.findViewById(R.id.cons_has_data);
        tv_to_add = v.findViewById(R.id.tv_to_add);
        tv_nick = v.findViewById(R.id.tv_nick);
        tv_address = v.findViewById(R.id.tv_address);
        tv_help = v.findViewById(R.id.tv_help);
        tv_score = v.findViewById(R.id.tv_score);
        tv_info = v.findViewById(R.id.tv_info);
        tv_cert_card = v.findViewById(R.id.tv_cert_card);
        tv_online_ask = v.findViewById(R.id.tv_online_ask);
        tab_layout = v.findViewById(R.id.tab_layout);
        view_pager = v.findViewById(R.id.view_pager);
        iv_img = v.findViewById(R.id.iv_img);

        coll_layout = v.findViewById(R.id.coll_layout);
        app_bar_layout = v.findViewById(R.id.app_bar_layout);
        iv_unbind = v.findViewById(R.id.iv_unbind);
        tv_more = v.findViewById(R.id.tv_more);
    }

    @Override
    protected void onLazyLoad() {
        tv_to_add.setOnClickListener(this);
        tv_cert_card.setOnClickListener(this);
        iv_unbind.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        // A pull reloads via refresh(), whose callbacks stop the spinner on both success and
        // failure.
        swipe_refresh.setOnRefreshListener(() -> refresh());
        // Pull-to-refresh only while the app bar is fully expanded
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative as the bar collapses.
                swipe_refresh.setEnabled(verticalOffset >= 0);
            }
        });

        // On API 21 and up, a null outline provider stops the app bar from casting its shadow, and
        // the collapsing layout gets an outline from its bounds instead.
        if (Build.VERSION.SDK_INT >= 21) {
            app_bar_layout.setOutlineProvider(null);
            coll_layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // The first load happens here rather than in initView, so the request waits until the lazy
        // load fires.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_add:
                Intent intentSearch = new Intent(mContext, FriendSearchActivity.class);
                // The search screen is told it was opened for a coach.
                intentSearch.putExtra("from", "coach");
                startActivity(intentSearch);
                break;
            case R.id.tv_cert_card:
                Intent intentCard = new Intent(mContext, FriendCoachCertCardActivity.class);

                Gson gson = new Gson();
                // The whole bean goes across as Gson JSON under the coach key.
                intentCard.putExtra("coach", gson.toJson(mFriendCoachBean, FriendCoachBean.class));

                startActivity(intentCard);
                break;
            case R.id.iv_unbind:
                Intent intent = new Intent(mContext, StudyCoachUnbindActivity.class);

                // Unbinding is given both the account-coach id and the coach id of the current
                // bean.
                intent.putExtra("accountCoachId", mFriendCoachBean.getAccountCoachId());
                intent.putExtra("coachId", mFriendCoachBean.getId());

                startActivity(intent);
                break;
            case R.id.iv_img:
                Intent intentImg = new Intent(mContext, ImgListActivity.class);
                Gson gson2 = new Gson();
                // The single avatar URL is wrapped in a one-item list and serialized with an
                // explicit List<String> type, then passed as JSON under imgList.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                String toJson = gson2.toJson(new ArrayList<String>() {{
                    add(mFriendCoachBean.getImgUrl());
                }}, type);
                intentImg.putExtra("imgList", toJson);
                startActivity(intentImg);
                // Fade animations replace the default activity transition for the viewer.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_more:
                Intent intent2 = new Intent(mContext, FriendCoachDetailActivity.class);
                intent2.putExtra("coachName", mFriendCoachBean.getNick());
                // The introduction comes from the cert-info request started in refresh(), which
                // may finish after the coach view appears.
                intent2.putExtra("coachIntroduction", mFriendCoachBean.getCoachIntroduction());
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            // Only REQUEST_COACH_LIST reloads; other actions are ignored.
            case BroadcastConfig.REQUEST_COACH_LIST:
                refresh();
                break;
        }
    }

    private void refresh() {
        new HttpCoachUtil().postGetMyCoachList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T success) {
                super.onSuccess(success);

                // The spinner is stopped before parsing so it ends even when the list turns out
                // empty.
                swipe_refresh.setRefreshing(false);

                HttpGetMyCoachListBean httpGetMyCoachListBean = (HttpGetMyCoachListBean) success;

                // Only the first coach in the list is used; any further entries are ignored.
                if (httpGetMyCoachListBean.getData().getList().size() > 0) {
                    HttpGetMyCoachListBean.DataBean.ListBean listBean = httpGetMyCoachListBean.getData().getList().get(0);

                    FriendCoachBean friendCoachBean = new FriendCoachBean();

                    // Here id holds the coach id and coachId the authentication coach id, which
                    // the cert-info request below takes.
                    friendCoachBean.setId(listBean.getCoachId());
                    friendCoachBean.setNick(listBean.getNickName());
                    friendCoachBean.setHelp(listBean.getHelpUserNum());
                    // Divided by 1000 and rounded through NumUtil, e.g. 1500 becomes 1.5;
                    // refreshBean shows its sign and size separately.
                    friendCoachBean.setLose(NumUtil.getPreFloat(listBean.getFatLossWeight() / 1000f));
                    friendCoachBean.setImgUrl(listBean.getAvatarJob());
                    friendCoachBean.setCoachId(listBean.getAccountAuthenticationCoachId());
                    friendCoachBean.setAccountCoachId(listBean.getAccountCoachId());

                    // Address: fixed prefix plus the non-null province, city and county, joined
                    // with no separator.
                    String sTemp = "中国";
                    if (listBean.getProvinceName() != null) {
                        sTemp += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        sTemp += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        sTemp += listBean.getCountyName();
                    }

                    friendCoachBean.setAddress(sTemp);

                    int scoreTotal = listBean.getScoreTotal();
                    int socreUserNum = listBean.getSocreUserNum();
                    float score = 0;
                    // Average of scoreTotal over raters, e.g. 43 over 10 gives 4.3; with no raters
                    // it stays 0, which refreshBean shows as no score.
                    if (socreUserNum != 0) {
                        score = scoreTotal * 1.0f / socreUserNum;
                        score = NumUtil.getPreFloat(score);
                    }
                    friendCoachBean.setScore(score);

                    // Published before the cert request and changeToHasCoach so both read this
                    // coach.
                    mFriendCoachBean = friendCoachBean;

                    // Runs alongside the tab setup; when it answers with data, the introduction is
                    // stored on the bean for the tv_more screen and shown in tv_info. A null data
                    // field leaves both untouched.
                    new HttpCertUtil().postGetCoachCertInfo(mFriendCoachBean.getCoachId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T success) {
                            super.onSuccess(success);

                            HttpCoachGetCertInfoBean httpGetCoachCertInfoBean = (HttpCoachGetCertInfoBean) success;

                            if (httpGetCoachCertInfoBean.getData() != null) {

                                mFriendCoachBean.setCoachIntroduction(httpGetCoachCertInfoBean.getData().getSelfIntroduction());

                                tv_info.setText(httpGetCoachCertInfoBean.getData().getSelfIntroduction());
                            }
                        }
                    });

                    changeToHasCoach();
                } else {
                    // An empty list is routed through this listener's own onFail, so it ends in
                    // the same empty state as a failed request.
                    onFail(success);
                }
            }

            @Override
            public <T> void onFail(T fail) {
                super.onFail(fail);
                swipe_refresh.setRefreshing(false);
                // Stops the spinner and shows the add-coach state.
                changeToNoCoach();
            }
        });
    }

    /**
     * Each call swaps the panels and rebuilds all three tabs with new fragment instances and a new
     * adapter, so a refresh never shows tabs bound to the previous coach.
     */
    private void changeToHasCoach() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.clear();
        mFriendCoachHelpStudyFragment = new FriendCoachHelpStudyFragment();
        mFriendCoachTasCaseFragment = new FriendCoachTasCaseFragment();
        mFriendCoachStudyEvaFragment = new FriendCoachStudyEvaFragment();

        mFragments.add(mFriendCoachHelpStudyFragment);
        mFragments.add(mFriendCoachTasCaseFragment);
        mFragments.add(mFriendCoachStudyEvaFragment);

        // The help and evaluation tabs take only the coach id; the case tab gets the whole bean.
        mFriendCoachHelpStudyFragment.setCoachId(mFriendCoachBean.getId());
        mFriendCoachStudyEvaFragment.setCoachId(mFriendCoachBean.getId());
        mFriendCoachTasCaseFragment.setFriendCoachBean(mFriendCoachBean);

        if (mTitles == null) {
            mTitles = new ArrayList<>();
        }
        mTitles.clear();
        // Titles are added in the same order as mFragments, so tab i labels page i.
        mTitles.add(mContext.getResources().getString(R.string.help_study));
        mTitles.add(mContext.getResources().getString(R.string.tas_case));
        mTitles.add(mContext.getResources().getString(R.string.study_eva));

        // The child fragment manager ties the pages to this fragment's lifecycle.
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        // With three pages, a limit of 3 keeps every page alive when switching tabs.
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setCurrentItem(0);

        if (mFriendCoachBean.getImgUrl() != null) {
            // Posted so the view has been measured; Glide then loads at that size, center-crops
            // and rounds corners with a 20 px radius. A null URL skips loading and leaves the
            // image as is.
            iv_img.post(() -> Glide.with(mContext).load(mFriendCoachBean.getImgUrl())
                    .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(20)))
                    .into(iv_img));
        }
    }

    private void changeToNoCoach() {
        // Only toggles visibility; tabs and mFriendCoachBean from an earlier coach stay as they
        // were.
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

    public void refreshBean() {
        // Fills the header text from mFriendCoachBean, which must already be set.
        tv_nick.setText(TextUtil.deUnicode(mFriendCoachBean.getNick()));

        tv_address.setText(mFriendCoachBean.getAddress());
        // A zero helped-user count shows the no-data text; otherwise the phrase is chosen by the
        // sign of lose, and its magnitude is formatted with the user's weight unit and decimal
        // setting.
        if (mFriendCoachBean.getHelp() != 0) {
            String str1 = UnitUtil.getWeightUnitStr(Math.abs(mFriendCoachBean.getLose()), SP.getScaleDecimal());
            // Positive lose selects help_add_fat; zero or negative selects help_lose_fat. E.g.
            // lose -2.0 shows 2.0 in the lose-fat phrase.
            if (mFriendCoachBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat),
                        mFriendCoachBean.getHelp(),
                        str1
                ));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat),
                        mFriendCoachBean.getHelp(),
                        str1
                ));
            }
        } else {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }

        // A score of exactly 0, as set when nobody has rated, shows the no-score text.
        if (mFriendCoachBean.getScore() == 0.0f) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score),
                    NumUtil.getPreFloat(mFriendCoachBean.getScore())
            ));
        }

        // Limit the nickname width so it does not overlap the score and unbind icon
        tv_score.post(() -> {
            // Width left between the avatar and unbind icon after the score and a 20 dp margin;
            // e.g. unbind left 900, avatar right 200, score 150 and 20 dp as 60 px give 490 px.
            tv_nick.setMaxWidth(iv_unbind.getLeft() - iv_img.getRight() - tv_score.getWidth() - dp2px(20));
        });
    }
}
