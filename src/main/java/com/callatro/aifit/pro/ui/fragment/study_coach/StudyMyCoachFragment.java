/*
 * Shows the student's coach: a refresh asks the server for the student's coach list, keeps only
 * the first entry and shows the coach panel, or shows the no-coach panel when the list is empty or
 * the request fails. The first entry is copied into mCoachBean, which the tab pages, the click
 * handlers and refreshBean all read afterwards. A second request fills in the coach's
 * self-introduction later. Refresh runs on first lazy load, on pull-to-refresh and on the
 * REQUEST_COACH_LIST broadcast.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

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
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachCertCardActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachDetailActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachUnbindActivity;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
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

public class StudyMyCoachFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * The no-coach and has-coach panels take turns: each refresh result makes one of them visible
     * and hides the other.
     */
    private ConstraintLayout cons_no_data;
    private TextView tv_to_add;
    private ConstraintLayout cons_has_data;
    private TextView tv_nick;
    private TextView tv_address;
    private TextView tv_help;
    private TextView tv_score;
    private TextView tv_info;
    private TextView tv_cert_card;
    private TextView tv_online_ask;
    private MySwipeRefreshLayout swipe_refresh;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    /**
     * The three tab pages are created again on every successful refresh, so these references
     * always point to the current set.
     */
    private StudyCoachHelpFragment mStudyCoachHelpFragment;
    private StudyCoachCaseFragment mStudyCoachCaseFragment;
    private StudyCoachEvaFragment mStudyCoachEvaFragment;
    private ImageView iv_img;
    private CollapsingToolbarLayout coll_layout;
    private AppBarLayout app_bar_layout;
    /**
     * Null until a refresh returns at least one coach; the cert-card, unbind, image and more
     * handlers and refreshBean all read it.
     */
    public CoachBean mCoachBean;
    private TextView tv_more;
    private ImageView iv_unbind;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_coach;
    }

    @Override
    protected void initView(View view) {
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
        // Listeners are attached here rather than in initView, so clicks only take effect once the
        // lazy load has run.
        tv_to_add.setOnClickListener(this);
        tv_cert_card.setOnClickListener(this);
        iv_unbind.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        // Pull-to-refresh sends the same request again and shows the same result handling as the
        // first load.
        swipe_refresh.setOnRefreshListener(() -> {
            refresh();
        });
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative while it
                // collapses, so a pull-down refresh only starts from the expanded state; otherwise
                // the gesture would conflict with scrolling the app bar back open.
                swipe_refresh.setEnabled(i >= 0);
            }
        });
        // View outlines exist from API 21 on; dropping the app bar's outline removes its shadow,
        // and the collapsing layout takes its outline from its bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            app_bar_layout.setOutlineProvider(null);
            coll_layout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // The first load happens here, after the listeners are set, so its result can use the
        // swipe layout.
        refresh();
    }

    /**
     * Every branch except tv_to_add reads mCoachBean, so these views only work once the coach
     * panel has been filled.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_to_add) {
            Intent intent = new Intent(mContext, FriendSearchActivity.class);
            intent.putExtra("from", "coach");
            startActivity(intent);
        } else if (id == R.id.tv_cert_card) {
            Intent intent = new Intent(mContext, StudyCoachCertCardActivity.class);
            // The whole coach is passed as one Gson JSON string, which the card screen has to
            // parse back into a CoachBean.
            intent.putExtra("coach", new Gson().toJson(mCoachBean, CoachBean.class));
            startActivity(intent);
        } else if (id == R.id.iv_unbind) {
            Intent intent = new Intent(mContext, StudyCoachUnbindActivity.class);
            intent.putExtra("accountCoachId", mCoachBean.getAccountCoachId());
            intent.putExtra("coachId", mCoachBean.getId());
            startActivity(intent);
        } else if (id == R.id.iv_img) {
            Intent intent = new Intent(mContext, ImgListActivity.class);
            // Anonymous-subclass initialiser that builds a one-element list holding the avatar
            // URL, because the viewer takes a JSON list of images.
            List<String> imgList = new ArrayList<String>() {
                {
                    add(mCoachBean.getImgUrl());
                }
            };

            Type listType = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(imgList, listType));
            startActivity(intent);
            // Called right after startActivity so the viewer fades in and out instead of using the
            // default slide.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.tv_more) {
            Intent intent = new Intent(mContext, StudyCoachDetailActivity.class);
            intent.putExtra("coachName", mCoachBean.getNick());
            intent.putExtra("coachIntroduction", mCoachBean.getCoachIntroduction());
            startActivity(intent);
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int what) {
        if (what == BroadcastConfig.REQUEST_COACH_LIST) {
            refresh();
        }
    }

    /**
     * Sends the my-coach request; success with a non-empty list builds the coach and shows it, and
     * anything else ends in onFail.
     */
    private void refresh() {
        HttpCoachUtil httpCoachUtil = new HttpCoachUtil();
        httpCoachUtil.postGetMyCoachList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                // The spinner is stopped on both paths so a pull-to-refresh never stays spinning.
                swipe_refresh.setRefreshing(false);
                HttpCoachGetMyListBean httpCoachGetMyListBean = (HttpCoachGetMyListBean) bean;
                // Only index 0 is read; any further coaches in the list are ignored.
                if (httpCoachGetMyListBean.getData().getList().size() > 0) {
                    HttpCoachGetMyListBean.DataBean.ListBean listBean = httpCoachGetMyListBean.getData().getList().get(0);
                    CoachBean coachBean = new CoachBean();
                    coachBean.setId(listBean.getCoachId());
                    coachBean.setNick(listBean.getNickName());
                    coachBean.setHelp(listBean.getHelpUserNum());
                    // The fat-loss weight is divided by 1000 before being stored, for example 2500
                    // becomes 2.5, and the result then passes through NumUtil.getPreFloat.
                    coachBean.setLose(NumUtil.getPreFloat(listBean.getFatLossWeight() / 1000f));
                    coachBean.setImgUrl(listBean.getAvatarJob());
                    coachBean.setCoachId(listBean.getAccountAuthenticationCoachId());
                    coachBean.setAccountCoachId(listBean.getAccountCoachId());
                    // The address starts with a fixed prefix, then the province, city and county
                    // names are joined in that order with no separator; null parts are skipped.
                    String strAdddress = "中国";
                    if (listBean.getProvinceName() != null) {
                        strAdddress += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        strAdddress += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        strAdddress += listBean.getCountyName();
                    }
                    coachBean.setAddress(strAdddress);
                    int totalScore = listBean.getScoreTotal();
                    int scorePeopleNum = listBean.getSocreUserNum();
                    // Average score is total divided by voters, with zero voters giving 0, which
                    // refreshBean shows as "no score"; for example a total of 45 from 10 users
                    // gives 4.5 before getPreFloat.
                    coachBean.setScore(scorePeopleNum == 0 ? 0f : NumUtil.getPreFloat(totalScore * 1.0f / scorePeopleNum));

                    // Assigned before the cert request and changeToHasCoach because both read it.
                    mCoachBean = coachBean;
                    HttpCertUtil httpCertUtil = new HttpCertUtil();
                    // Runs alongside changeToHasCoach, so the coach panel shows before the
                    // introduction arrives; on failure nothing is overridden, and tv_info keeps
                    // its earlier text.
                    httpCertUtil.postGetCoachCertInfo(mCoachBean.getCoachId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            super.onSuccess(bean);
                            HttpCoachGetCertInfoBean httpCoachGetCertInfoBean = (HttpCoachGetCertInfoBean) bean;
                            // The introduction is stored on the bean as well, so the "more" screen
                            // can pass it on later.
                            if (httpCoachGetCertInfoBean.getData() != null) {
                                mCoachBean.setCoachIntroduction(httpCoachGetCertInfoBean.getData().getSelfIntroduction());
                                tv_info.setText(httpCoachGetCertInfoBean.getData().getSelfIntroduction());
                            }
                        }
                    });
                    changeToHasCoach();
                } else {
                    // An empty list is handled the same way as a failed request: the spinner stops
                    // and the no-coach panel shows.
                    onFail(bean);
                }
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                swipe_refresh.setRefreshing(false);
                changeToNoCoach();
            }
        });
    }

    /**
     * Swaps to the coach panel and rebuilds the tab pager from scratch on each call, using the
     * current mCoachBean.
     */
    private void changeToHasCoach() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);

        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // The lists are reused between refreshes but cleared first, so repeated refreshes never
        // add duplicate pages or titles.
        mFragments.clear();
        mStudyCoachHelpFragment = new StudyCoachHelpFragment();
        mStudyCoachCaseFragment = new StudyCoachCaseFragment();
        mStudyCoachEvaFragment = new StudyCoachEvaFragment();

        mFragments.add(mStudyCoachHelpFragment);
        mFragments.add(mStudyCoachCaseFragment);
        mFragments.add(mStudyCoachEvaFragment);
        // The help and evaluation pages only need the coach id, while the case page receives the
        // whole bean.
        mStudyCoachHelpFragment.setCoachId(mCoachBean.getId());
        mStudyCoachEvaFragment.setCoachId(mCoachBean.getId());
        mStudyCoachCaseFragment.setCoachBean(mCoachBean);
        if (mTitles == null) {
            mTitles = new ArrayList<>();
        }
        mTitles.clear();
        // Titles are added in the same order as the fragments (help, case, evaluation) because the
        // adapter pairs them by index.
        mTitles.add(mContext.getResources().getString(R.string.help_study));
        mTitles.add(mContext.getResources().getString(R.string.tas_case));
        mTitles.add(mContext.getResources().getString(R.string.study_eva));

        // A new adapter on the child fragment manager replaces the old one, together with the
        // newly created pages.
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setOffscreenPageLimit(1000);     //ViewPager使用懒加载问题,用最笨的方法解决,直接加载所有页面
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setCurrentItem(0);

        if (mCoachBean.getImgUrl() != null) {
            // Posted so the image view has been measured; the measured width and height then set
            // Glide's target size.
            iv_img.post(() -> {
                Glide.with(mContext)
                        .load(mCoachBean.getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                        .into(iv_img);
            });
        }
    }

    /**
     * Only the panels are toggled; mCoachBean and the tab pages keep the values from the last
     * successful refresh.
     */
    private void changeToNoCoach() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the coach header fields from mCoachBean, which must be set before this is called.
     */
    public void refreshBean() {
        tv_nick.setText(TextUtil.deUnicode(mCoachBean.getNick()));
        tv_address.setText(mCoachBean.getAddress());
        // A help count of zero shows the no-data text instead of a weight sentence.
        if (mCoachBean.getHelp() != 0) {
            String strLose = UnitUtil.getWeightUnitStr(Math.abs(mCoachBean.getLose()), SP.getScaleDecimal());
            // The weight shown is the absolute value, so the sign only picks the string: positive
            // uses help_add_fat, and zero or negative uses help_lose_fat.
            if (mCoachBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat),
                        mCoachBean.getHelp(), strLose));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat),
                        mCoachBean.getHelp(), strLose));
            }
        } else {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }
        // A score of exactly 0 covers both the no-voters case and a real zero average.
        if (mCoachBean.getScore() == 0) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mCoachBean.getScore())));
        }
        // Runs after layout so the widths are known: the nickname's width is capped to the gap
        // between the avatar and the unbind icon, minus the score width and 20dp.
        tv_score.post(() -> {
            tv_nick.setMaxWidth(iv_unbind.getLeft() - iv_img.getRight() - tv_score.getWidth() - dp2px(20));
        });
    }

}
