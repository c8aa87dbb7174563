/*
 * Pager adapter over a caller-owned fragment list with optional titles.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds off-screen pages at STARTED, so only the visible
 * page gets onResume.
 */
package com.callatro.aifit.pro.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，标题给 TabLayout.setupWithViewPager 用。只有当前页 resume，
 * 这样 BaseLazyFragment 在切到它时才加载。
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public BaseViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    public BaseViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when no fragment for that position exists in
        // the manager yet; the list entry is handed over as it is.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem is never called.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the title list, or all pages when there are no titles, get no
        // title.
        return mTitles == null || position >= mTitles.size() ? null : mTitles.get(position);
    }
}
