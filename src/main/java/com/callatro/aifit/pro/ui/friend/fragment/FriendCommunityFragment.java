/*
 * Hosts three community feed tabs, Attention, Recommend and Hot, in a ViewPager linked to a tab
 * bar, plus a button that opens AddDynamicActivity. Views are looked up in onViewCreated, but the
 * pages, titles and the button's listener are set up only in onLazyLoad. So onLazyLoad must run
 * after the views exist, and the button does nothing until then.
 */
package com.callatro.aifit.pro.ui.friend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.ui.discovery.fragment.community.FriendCommunityAttentionFragment;
import com.callatro.aifit.pro.ui.discovery.fragment.community.FriendCommunityRecommendFragment;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendCommunityFragment extends BaseLazyFragment implements View.OnClickListener {

    private ImageView iv_dynamic;

    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    private FriendCommunityAttentionFragment mFragmentAttention;
    private FriendCommunityRecommendFragment mFragmentRecommend, mFragmentHotDoor;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frient_community;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        iv_dynamic = view.findViewById(R.id.iv_dynamic);
    }

    @Override
    protected void onLazyLoad() {
        iv_dynamic.setOnClickListener(this);

        // The initializer block also assigns the three fragment fields as a side effect. Recommend
        // and Hot are the same fragment class and differ only in the setIsShowType flag. Pages and
        // mTitles are matched by index, so both lists must keep the same order.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentAttention = new FriendCommunityAttentionFragment();
                mFragmentRecommend = new FriendCommunityRecommendFragment();
                mFragmentHotDoor = new FriendCommunityRecommendFragment();

                mFragmentRecommend.setIsShowType(false);
                mFragmentHotDoor.setIsShowType(true);

                add(mFragmentAttention);
                add(mFragmentRecommend);
                add(mFragmentHotDoor);
            }
        };

        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.attention));
                add(mContext.getResources().getString(R.string.recommend));
                add(mContext.getResources().getString(R.string.hot_door));
            }
        };

        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit of 10 is above the three pages, so all three are created and kept alive together
        // rather than rebuilt when the user swipes away and back.
        view_pager.setOffscreenPageLimit(10);
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_dynamic) {
            startActivity(new Intent(mContext, AddDynamicActivity.class));
        }
    }
}
