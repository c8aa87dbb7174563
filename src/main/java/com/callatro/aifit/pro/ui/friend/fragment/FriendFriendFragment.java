/*
 * Shows a tab bar over a ViewPager with one page, FriendComprehensiveFragment, titled with the
 * comprehensive string. As in the community screen, views are found in onViewCreated and the pager
 * is filled only in onLazyLoad.
 */
package com.callatro.aifit.pro.ui.friend.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
    protected int getLayoutId() {
        return R.layout.fragment_friend_friend;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
    }

    @Override
    protected void onLazyLoad() {
        // The page list and the title list are paired by index, so a new tab must be added to both
        // at the same position.
        mFragments = new ArrayList<Fragment>() {
            {
                add(new FriendComprehensiveFragment());
            }
        };

        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.comprehensive));
            }
        };

        // Uses the child fragment manager because the page lives inside this fragment. No
        // offscreen limit is set here, so the ViewPager default applies.
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
    }
}
