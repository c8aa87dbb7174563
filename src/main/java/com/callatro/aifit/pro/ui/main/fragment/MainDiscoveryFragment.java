/*
 * Builds the discovery screen: a tab layout over a pager holding four child fragments for
 * attention, recommend, hot and explore, plus a button that opens the add-dynamic screen.
 * onViewCreated only binds views, registers the click listener and creates empty lists. The child
 * fragments, titles, adapter and listeners are made in onLazyLoad. mFragments and mTitles are
 * matched by index, so both the adapter and the tab listener rely on the two lists having the same
 * order and length.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.ui.discovery.fragment.DiscoveryDiscoveryFragment;
import com.callatro.aifit.pro.ui.discovery.fragment.community.FriendCommunityAttentionFragment;
import com.callatro.aifit.pro.ui.discovery.fragment.community.FriendCommunityRecommendFragment;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.callatro.aifit.pro.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现主页
 */

public class MainDiscoveryFragment extends BaseLazyFragment implements View.OnClickListener {


    private MyTabLayout tab_layout;
    private MyViewPager view_pager;
    private ImageView iv_dynamic;

    private FriendCommunityAttentionFragment mFragmentAttention;
    private FriendCommunityRecommendFragment mFragmentRecommend, mFragmentHotDoor;
    private DiscoveryDiscoveryFragment mFragmentDiscovery;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private ConstraintLayout cons_title;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_discovery;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cons_title = view.findViewById(R.id.cons_title);

        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        iv_dynamic = view.findViewById(R.id.iv_dynamic);
        iv_dynamic.setOnClickListener(this);
        // These empty lists are replaced by new ones in onLazyLoad.
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        view_pager.setIsScroll(false);

    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    protected void onLazyLoad() {
        ScreenUtil.setViewTopMargin(cons_title);
        // Double-brace initialisation creates an anonymous ArrayList subclass whose initializer
        // block builds the fragments, assigns the fields and adds them in tab order: attention at
        // 0, recommend at 1, hot at 2 and explore at 3.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentAttention = new FriendCommunityAttentionFragment();
                mFragmentRecommend = new FriendCommunityRecommendFragment();
                mFragmentHotDoor = new FriendCommunityRecommendFragment();

                // Both pages use the same class, and this flag (false for recommend, true for hot)
                // is the only difference between them.
                mFragmentRecommend.setIsShowType(false);
                mFragmentHotDoor.setIsShowType(true);

                add(mFragmentAttention);
                add(mFragmentRecommend);
                add(mFragmentHotDoor);

                mFragmentDiscovery = new DiscoveryDiscoveryFragment();
                add(mFragmentDiscovery);
            }
        };
        // Titles must keep the same order as the fragments above, since the adapter and
        // onTabSelected look them up by position.
        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.attention));
                add(mContext.getResources().getString(R.string.recommend));
                add(mContext.getResources().getString(R.string.hot_door));
                add(mContext.getResources().getString(R.string.explore));
            }

        };

        // Clearing first means that if this method runs again, the tab layout keeps a single
        // selection listener instead of one per run.
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {

                //创建新的Textview设置粗体
                TextView newTab = new TextView(getActivity());
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so this is 21,
                // and setTextSize then applies it as 21 sp.
                float dp16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        21, getResources().getDisplayMetrics());
                newTab.setGravity(Gravity.CENTER);
                newTab.setTypeface(Typeface.DEFAULT_BOLD);
                newTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp16);
                newTab.setTextColor(getResources().getColor(R.color.colorBlackFont));
                newTab.setText(mTitles.get(tab.getPosition()));
                // While the tab is selected, this bold TextView replaces its default view; the
                // text comes from mTitles at the tab's position, so position 2 shows the hot
                // title.
                tab.setCustomView(newTab);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                // Removing the custom view returns the tab to its default look, so only the
                // selected tab shows the bold text.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {


            }
        });
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit of 10 exceeds the four pages, so every page stays alive once created instead of
        // being rebuilt when the user moves away.
        view_pager.setOffscreenPageLimit(10);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Adding one when the offset passes 0.5 gives the page nearest the current scroll,
                // so position 2 with offset 0.6 gives 3, the explore page.
                if (position + (positionOffset > 0.5 ? 1 : 0) == 3) {
                    iv_dynamic.setVisibility(View.GONE);
                } else {
                    iv_dynamic.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View v) {
        // Only iv_dynamic is handled; clicks from any other view fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_dynamic:
                startActivity(new Intent(mContext, AddDynamicActivity.class));
                break;
        }
    }
}
