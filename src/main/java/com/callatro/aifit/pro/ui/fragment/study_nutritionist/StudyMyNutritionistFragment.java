/*
 * Shows the user's bound nutritionist, or an empty state with an add entry when none is bound.
 * onLazyLoad wires the click handlers and calls refresh. refresh fetches the bound-nutritionist
 * list, builds mNutritionistBean from its first entry, sends a second request for the
 * certification self-introduction, and switches to the populated layout. A failed or empty
 * response switches to the empty layout instead. A REQUEST_NUTRITIONIST_LIST broadcast and
 * pull-to-refresh both run refresh again. The click handlers and refreshBean read
 * mNutritionistBean, so they expect a successful refresh to have set it.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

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
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistCertCardActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistUnbindActivity;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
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

import java.util.ArrayList;
import java.util.List;

public class StudyMyNutritionistFragment extends BaseLazyFragment implements View.OnClickListener {
    private ConstraintLayout cons_no_data, cons_has_data;
    private TextView tv_to_add;
    private MySwipeRefreshLayout swipe_refresh;
    private TextView tv_nick, tv_address, tv_help, tv_score, tv_info, tv_online_ask, tv_cert_card;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private ImageView iv_img;
    private AppBarLayout app_bar_layout;
    private CollapsingToolbarLayout coll_layout;
    private ImageView iv_unbind;
    private TextView tv_more;

    private List<Fragment> mFragments;
    private StudyNutritionistHelpFragment mStudyNutritionistHelpFragment;
    private StudyNutritionistCaseFragment mStudyNutritionistCaseFragment;
    private StudyNutritionistEvaFragment mStudyNutritionistEvaFragment;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    /**
     * Holds the nutritionist built from the latest successful refresh; a failed or empty refresh
     * leaves the previous value in place.
     */
    public NutritionistBean mNutritionistBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_nutritionist;
    }

    @Override
    protected void initView(View v) {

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
        swipe_refresh.setOnRefreshListener(() -> refresh());

        // The offset is 0 when the app bar is fully expanded and negative once it starts
        // collapsing, so pull-to-refresh is enabled only at full expansion; otherwise a downward
        // drag meant to expand the header would also start a refresh.
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                swipe_refresh.setEnabled(offset >= 0);
            }
        });
        // Outline providers exist from API 21; a null provider on the app bar removes its shadow
        // outline, while the collapsing layout gets an outline matching its bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            app_bar_layout.setOutlineProvider(null);
            coll_layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        // Only the nutritionist-list broadcast is handled; any other type is ignored.
        switch (type) {
            case BroadcastConfig.REQUEST_NUTRITIONIST_LIST:
                refresh();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_to_add: {
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                // The "from" extra tells the search screen it was opened to add a nutritionist.
                intent.putExtra("from", "nutritionist");
                startActivity(intent);
                break;
            }
            case R.id.tv_cert_card: {
                Intent intent = new Intent(mContext, StudyNutritionistCertCardActivity.class);
                // The whole bean is passed as a JSON string, so the certificate screen works on a
                // parsed copy rather than this fragment's object.
                intent.putExtra("nutritionist", new Gson().toJson(mNutritionistBean, NutritionistBean.class));
                startActivity(intent);
                break;
            }
            case R.id.iv_unbind: {
                Intent intent = new Intent(mContext, StudyNutritionistUnbindActivity.class);
                // Both ids come from the list entry: the account-level id and the RDId stored as
                // the bean's id.
                intent.putExtra("accountNutritionistId", mNutritionistBean.getAccountNutritionistId());
                intent.putExtra("nutritionistId", mNutritionistBean.getId());
                startActivity(intent);
                break;
            }
            case R.id.iv_img: {
                Intent intent = new Intent(mContext, ImgListActivity.class);
                // The avatar URL is wrapped in a one-element list and serialized with an explicit
                // List<String> type, giving a JSON array holding one URL.
                intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
                    {
                        add(mNutritionistBean.getImgUrl());
                    }
                }, new TypeToken<List<String>>() {
                }.getType()));
                startActivity(intent);
                // Replaces the default activity transition with a fade for the image viewer.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case R.id.tv_more: {
                Intent intent = new Intent(mContext, StudyNutritionistDetailActivity.class);
                // The introduction is only filled in by the certification request in refresh, so
                // it stays null until that request has succeeded.
                intent.putExtra("nutritionistName", mNutritionistBean.getNick());
                intent.putExtra("nutritionistIntroduction", mNutritionistBean.getNutritionistIntroduction());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Fetches the bound-nutritionist list and uses only its first entry; both callbacks stop the
     * refresh spinner before changing the layout.
     */
    private void refresh() {
        new HttpNutritionistUtil().postGetMyNutritionistList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                swipe_refresh.setRefreshing(false);
                HttpNutritionistGetMyListBean httpNutritionistGetMyListBean = (HttpNutritionistGetMyListBean) data;
                // An empty list is routed through onFail, so having no nutritionist and a failed
                // request both end in the empty layout.
                if (httpNutritionistGetMyListBean.getData().getList().size() > 0) {
                    HttpNutritionistGetMyListBean.DataBean.ListBean httpBean = httpNutritionistGetMyListBean.getData().getList().get(0);

                    NutritionistBean bean = new NutritionistBean();
                    bean.setId(httpBean.getRDId());
                    bean.setNick(httpBean.getNickName());
                    bean.setHelp(httpBean.getHelpUserNum());
                    // The fat-loss weight is divided by 1000 and then passed through
                    // NumUtil.getPreFloat, e.g. 2500 becomes 2.5. The sign is kept, and
                    // refreshBean uses it to pick the gain or loss wording.
                    bean.setLose(NumUtil.getPreFloat(httpBean.getFatLossWeight() / 1000.f));
                    bean.setImgUrl(httpBean.getAvatarJob());
                    bean.setNutritionistId(httpBean.getAccountAuthenticationRDId());
                    bean.setAccountNutritionistId(httpBean.getAccountRDId());
                    // The address starts with a fixed country prefix and then appends the
                    // province, city and county names, skipping any that are null.
                    String address = "中国";
                    if (httpBean.getProvinceName() != null) {
                        address += httpBean.getProvinceName();
                    }
                    if (httpBean.getCityName() != null) {
                        address += httpBean.getCityName();
                    }
                    if (httpBean.getCountyName() != null) {
                        address += httpBean.getCountyName();
                    }
                    bean.setAddress(address);

                    int scoreTotal = httpBean.getScoreTotal();
                    int socreUserNum = httpBean.getSocreUserNum();
                    // The score is the average of the total over the number of raters, e.g. 45
                    // over 10 gives 4.5. With no raters the score is 0, which avoids a float
                    // division by zero that would give NaN or infinity; refreshBean shows 0 as "no
                    // score".
                    bean.setScore(socreUserNum == 0 ? 0 : NumUtil.getPreFloat(scoreTotal * 1.f / socreUserNum));

                    mNutritionistBean = bean;

                    // This request runs asynchronously and can finish after
                    // changeToHasNutritionist. It writes the self-introduction into the shared
                    // bean, which the tv_more click later passes on, and into tv_info. Only
                    // success is handled here, so without it the introduction stays unset.
                    new HttpCertUtil().postGetNutritionistCertInfo(mNutritionistBean.getNutritionistId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            HttpNutritionistGetCertInfoBean httpBean = (HttpNutritionistGetCertInfoBean) data;
                            // A null data body leaves both the bean's introduction and tv_info
                            // unchanged.
                            if (httpBean.getData() != null) {
                                mNutritionistBean.setNutritionistIntroduction(httpBean.getData().getSelfIntroduction());
                                tv_info.setText(httpBean.getData().getSelfIntroduction());
                            }
                        }
                    });

                    // Runs right after the certification request is sent, without waiting for its
                    // answer.
                    changeToHasNutritionist();
                } else {
                    onFail(data);
                }
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                swipe_refresh.setRefreshing(false);
                changeToNoNutritionist();
            }
        });

    }

    /**
     * Rebuilds the tabs on every successful refresh. The lists are cleared and new child fragments
     * and a new adapter are created, so the pages always belong to the current nutritionist.
     */
    private void changeToHasNutritionist() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        if (mFragments == null) {
            mFragments = new ArrayList<Fragment>();
        }
        mFragments.clear();
        mStudyNutritionistHelpFragment = new StudyNutritionistHelpFragment();
        mStudyNutritionistCaseFragment = new StudyNutritionistCaseFragment();
        mStudyNutritionistEvaFragment = new StudyNutritionistEvaFragment();
        mFragments.add(mStudyNutritionistHelpFragment);
        mFragments.add(mStudyNutritionistCaseFragment);
        mFragments.add(mStudyNutritionistEvaFragment);
        // The help and evaluation tabs get only the nutritionist id; the case tab gets the whole
        // bean.
        mStudyNutritionistHelpFragment.setNutritionistId(mNutritionistBean.getId());
        mStudyNutritionistEvaFragment.setNutritionistId(mNutritionistBean.getId());
        mStudyNutritionistCaseFragment.setNutritionistBean(mNutritionistBean);
        if (mTitles == null) {
            mTitles = new ArrayList<String>();
        }
        mTitles.clear();
        // Titles are added in the same order as the fragments above, so each label lines up with
        // its page.
        mTitles.add(mContext.getResources().getString(R.string.help_study));
        mTitles.add(mContext.getResources().getString(R.string.tas_case));
        mTitles.add(mContext.getResources().getString(R.string.study_eva));

        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        // A limit far above the three pages keeps every tab's fragment alive instead of letting
        // the pager destroy off-screen pages.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setCurrentItem(0);

        // A null URL leaves whatever image was shown before. The load is posted so that it runs
        // after layout, when the view's measured size is known and can be passed to override
        // before the center crop and 20-pixel corner rounding.
        if (mNutritionistBean.getImgUrl() != null) {
            iv_img.post(() -> {
                Glide.with(mContext)
                        .load(mNutritionistBean.getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img);
            });
        }
    }

    private void changeToNoNutritionist() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header text from mNutritionistBean, so it expects a bean to have been set by a
     * successful refresh.
     */
    public void refreshBean() {
        tv_nick.setText(TextUtil.deUnicode(mNutritionistBean.getNick()));
        tv_address.setText(mNutritionistBean.getAddress());
        // A help count of zero shows the no-data text instead of a weight figure.
        if (mNutritionistBean.getHelp() != 0) {
            // The weight is shown as an absolute value, so the sign only picks the wording: a
            // positive value selects help_add_fat, while zero or a negative value selects
            // help_lose_fat.
            String loseStr = UnitUtil.getWeightUnitStr(Math.abs(mNutritionistBean.getLose()), SP.getScaleDecimal());
            if (mNutritionistBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mNutritionistBean.getHelp(), loseStr));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mNutritionistBean.getHelp(), loseStr));
            }
        } else {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }
        if (mNutritionistBean.getScore() == 0) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mNutritionistBean.getScore())));
        }

        tv_score.post(() -> {
            // Posted so that tv_score has been measured with its new text. The nickname gets the
            // gap between the image and the unbind icon, minus the score width and a 20dp margin;
            // e.g. 400 − 100 − 80 − 40 (20dp at density 2) leaves 180px.
            tv_nick.setMaxWidth(iv_unbind.getLeft() - iv_img.getRight() - tv_score.getWidth() - dp2px(20));
        });
    }
}
