/*
 * Friends page with a single tab, the comprehensive friend list, placed in a ViewPager linked to a
 * TabLayout. initView only finds the two views; the page, its title and the adapter are built in
 * onLazyLoad, so the tab appears only after the base class starts lazy loading.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.ui.friend.fragment.friend.FriendComprehensiveFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendFriendFragment extends BaseLazyFragment {

    private TabLayout tab_layout;
    private ViewPager view_pager;

    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void initView(View mRootView) {
        tab_layout = mRootView.findViewById(R.id.tab_layout);
        view_pager = mRootView.findViewById(R.id.view_pager);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_friend;
    }

    @Override
    protected void onLazyLoad() {
        //初始化Fragment
        mFragments = new ArrayList<Fragment>() {
            {
                // There is only one page, and the titles list must have the same count and order.
                add(new FriendComprehensiveFragment());
            }

        };
        //初始化tabNames
        mTitles = new ArrayList<String>() {

            {
                // The title is read from resources through mContext, which must already be set
                // when lazy loading runs.
                add(mContext.getResources().getString(R.string.comprehensive));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // The tab label comes from the adapter's page title, so this must come after setAdapter.
        tab_layout.setupWithViewPager(view_pager);
    }


}
