/*
 * Builds the discovery screen: a tab strip whose titles depend on AppConfig.ENABLE_COMMUNITY, with
 * each tab switching the child fragment shown in R.id.frame_layout. onLazyLoad builds the tabs and
 * listener, then shows the first title's fragment. On selection, the tab's title is mapped back to
 * a numeric id by getFragmentIdByTitle, and showFragment hides the current child and shows or adds
 * the target. Child fragments are created on first use and kept in fields, so later switches reuse
 * them. onLazyLoad relies on the views looked up in initView.
 */
package com.callatro.aifit.pro.ui.fragment.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.config.AppConfig;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.fragment.community.FriendCommunityAttentionFragment;
import com.callatro.aifit.pro.ui.fragment.community.FriendCommunityRecommendFragment;
import com.callatro.aifit.pro.ui.fragment.discovery.DiscoveryDiscoveryFragment;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoveryFragment extends BaseLazyFragment implements View.OnClickListener {

    private ConstraintLayout cons_title;
    private MyTabLayout tab_layout;
    private ImageView iv_dynamic;
    private List<String> mTitles;
    /**
     * The visible child fragment; null until the first showFragment call, after which it is hidden
     * before any other child is shown.
     */
    private Fragment mCurFragment;

    private FriendCommunityAttentionFragment mFragmentAttention;
    private FriendCommunityRecommendFragment mFragmentRecommend;
    /**
     * Same class as the recommend child but configured with setIsShowType(true); a separate
     * instance so both can be in the container at once.
     */
    private FriendCommunityRecommendFragment mFragmentHotDoor;
    private DiscoveryDiscoveryFragment mFragmentDiscovery;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_discovery;
    }

    @Override
    protected void initView(View view) {
        cons_title = view.findViewById(R.id.cons_title);
        tab_layout = view.findViewById(R.id.tab_layout);
        iv_dynamic = view.findViewById(R.id.iv_dynamic);
        iv_dynamic.setOnClickListener(this);
    }

    @Override
    protected void onLazyLoad() {
        ScreenUtil.setStateBar(cons_title);
        // With community enabled the order is attention, recommend, hot_door, explore (four tabs);
        // otherwise only explore, which then sits at index 0.
        mTitles = new ArrayList<String>() {{
            if (AppConfig.ENABLE_COMMUNITY){
                add(mContext.getResources().getString(R.string.attention));
                add(mContext.getResources().getString(R.string.recommend));
                add(mContext.getResources().getString(R.string.hot_door));
            }
            add(mContext.getResources().getString(R.string.explore));
        }};

        // Clearing existing tabs here and listeners below keeps a repeated onLazyLoad from
        // duplicating tabs or stacking listeners.
        tab_layout.removeAllTabs();
        for (int i = 0; i < mTitles.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_textview, null);
            TextView tv_text = view.findViewById(R.id.tv_text);
            tv_text.setText(mTitles.get(i));
            tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
            // Index 0 gets the selected look (bold, 21) so it matches the fragment shown at the
            // end of this method; the rest use the unselected look (regular, 18).
            if (i == 0) {
                tv_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_text.setTextSize(21);
            } else {
                tv_text.setTypeface(Typeface.DEFAULT);
                tv_text.setTextSize(18);
            }
            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
        }
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // The title is resolved instead of the raw position because positions shift with
                // the config: with community off, position 0 is explore, which maps to id 3.
                String title = mTitles.get(tab.getPosition());
                showFragment(getFragmentIdByTitle(title));

                View view = tab.getCustomView();
                TextView tv_text = view.findViewById(R.id.tv_text);
                tv_text.setTypeface(Typeface.DEFAULT_BOLD);
                tv_text.setTextSize(21);
                tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv_text.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(view);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv_text = view.findViewById(R.id.tv_text);
                tv_text.setTypeface(Typeface.DEFAULT);
                tv_text.setTextSize(18);
                tv_text.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv_text.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
        // Shows the first tab's fragment directly, for example the attention child (id 0) with
        // community on or the discovery child (id 3) with it off.
        showFragment(getFragmentIdByTitle(mTitles.get(0)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dynamic:
                startActivity(new Intent(mContext, AddDynamicActivity.class));
                break;
        }
    }


    /**
     * Maps a tab title to the showFragment id by comparing against the same string resources used
     * to build mTitles; any unmatched title falls back to 3, the discovery child.
     */
    private int getFragmentIdByTitle(String title) {
        if (title.equals(mContext.getResources().getString(R.string.attention))) {
            return 0;
        } else if (title.equals(mContext.getResources().getString(R.string.recommend))) {
            return 1;
        } else if (title.equals(mContext.getResources().getString(R.string.hot_door))) {
            return 2;
        } else if (title.equals(mContext.getResources().getString(R.string.explore))) {
            return 3;
        } else {
            return 3;
        }
    }

    private void showFragment(int id) {
        // Hiding the previous child keeps only one visible; commitAllowingStateLoss lets the
        // transaction commit even after state is saved, at the cost of that change possibly not
        // being restored.
        if (mCurFragment != null)
            getChildFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        Fragment fragment = null;
        switch (id) {
            case 0:
                if (mFragmentAttention == null)
                    mFragmentAttention = new FriendCommunityAttentionFragment();
                fragment = mFragmentAttention;
                break;
            case 1:
                if (mFragmentRecommend == null) {
                    mFragmentRecommend = new FriendCommunityRecommendFragment();
                    mFragmentRecommend.setIsShowType(false);
                }
                fragment = mFragmentRecommend;
                break;
            case 2:
                if (mFragmentHotDoor == null) {
                    mFragmentHotDoor = new FriendCommunityRecommendFragment();
                    mFragmentHotDoor.setIsShowType(true);
                }
                fragment = mFragmentHotDoor;
                break;
            case 3:
                if (mFragmentDiscovery == null)
                    mFragmentDiscovery = new DiscoveryDiscoveryFragment();
                fragment = mFragmentDiscovery;
                break;
        }
        // Only reached for ids outside 0 to 3, which getFragmentIdByTitle never returns.
        if (fragment == null)
            return;
        // A child is added to the container only once; afterwards it is just shown again, so its
        // view and state persist across tab switches.
        if (fragment.isAdded())
            getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        else
            getChildFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        mCurFragment = fragment;
    }

}
