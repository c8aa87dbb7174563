/*
 * Community page with three tabs: an attention feed and two FriendCommunityRecommendFragment pages
 * that differ only in the flag passed to setIsShowType. initView only looks up the views, and the
 * pages, titles and adapter are built in onLazyLoad and tied to the tab layout through the
 * ViewPager. The dynamic button opens the screen for posting a new entry.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.fragment.community.FriendCommunityAttentionFragment;
import com.callatro.aifit.pro.ui.fragment.community.FriendCommunityRecommendFragment;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FriendCommunityFragment extends BaseLazyFragment implements View.OnClickListener {

    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private ImageView iv_dynamic;

    /**
     * These pages are kept as fields as well as in mFragments, and mFragments and mTitles must
     * keep the same order so that each tab gets its own title.
     */
    private FriendCommunityAttentionFragment mFragmentAttention;
    private FriendCommunityRecommendFragment mFragmentRecommend;
    private FriendCommunityRecommendFragment mFragmentHotDoor;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;


    @Override
    protected void initView(View mRootView) {
        tab_layout = mRootView.findViewById(R.id.tab_layout);
        view_pager = mRootView.findViewById(R.id.view_pager);
        iv_dynamic = mRootView.findViewById(R.id.iv_dynamic);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frient_community;
    }

    @Override
    protected void onLazyLoad() {

        // The listener is set here rather than in initView, so the button does nothing until lazy
        // loading has run.
        iv_dynamic.setOnClickListener(this);

        //初始化Fragment
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentAttention = new FriendCommunityAttentionFragment();
                mFragmentRecommend = new FriendCommunityRecommendFragment();
                mFragmentHotDoor = new FriendCommunityRecommendFragment();

                // The recommend tab gets false and the hot tab gets true; this flag is the only
                // thing that sets the two instances apart.
                mFragmentRecommend.setIsShowType(false);
                mFragmentHotDoor.setIsShowType(true);

                // The order in which pages are added sets the tab order and must match the titles
                // below: attention, recommend, hot.
                add(mFragmentAttention);
                add(mFragmentRecommend);
                add(mFragmentHotDoor);
            }

        };
        //初始化tabNames
        mTitles = new ArrayList<String>() {

            {
                add(mContext.getResources().getString(R.string.attention));
                add(mContext.getResources().getString(R.string.recommend));
                add(mContext.getResources().getString(R.string.hot_door));
            }
        };

        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // With only three pages, this large limit keeps every page alive once created, so
        // switching tabs does not rebuild them.
        view_pager.setOffscreenPageLimit(1000);
        // The tab labels come from the adapter's page titles, so the adapter must be set before
        // this call.
        tab_layout.setupWithViewPager(view_pager);



    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dynamic) {
            startActivity(new Intent(mContext, AddDynamicActivity.class));
        }
    }

}
