/*
 * Shows two tabs, auto-match and to-be-claimed, each backed by a fragment in one shared container.
 * onCreate finds both fragments by tag or adds them, hides both, then calls refresh to build the
 * tabs. refresh makes the to-be-claimed tab the default. Selecting a tab calls showFragment, which
 * hides the current fragment and shows the chosen one, while the listener sets the selected title
 * to bold 17 and others to normal 16. The select-all button is visible only on the to-be-claimed
 * tab and forwards to that fragment. onDestroy sends two refresh broadcasts carrying empty lists.
 */
package com.callatro.aifit.pro.ui.activity.scale;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.ui.fragment.scale.ScaleClaimAutoMatchFragment;
import com.callatro.aifit.pro.ui.fragment.scale.ScaleClaimToBeFragment;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ScaleClaimActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back, iv_all;
    private MyTabLayout tab_layout;
    private FrameLayout frame_layout;
    private View view_line;

    private List<String> mTitles;

    private ScaleClaimAutoMatchFragment mFragmentAutoMatch;  //自动匹配
    private ScaleClaimToBeFragment mFragmentToBe;            //待认领

    //当前显示的fragment
    private Fragment mCurFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_claim);

        iv_back = findViewById(R.id.iv_back);
        iv_all = findViewById(R.id.iv_all);
        tab_layout = findViewById(R.id.tab_layout);
        frame_layout = findViewById(R.id.frame_layout);
        view_line = findViewById(R.id.view_line);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_all.setOnClickListener(this);

        mTitles = new ArrayList<>();
        // These tags must match the ones passed to add below, or a recreated activity would add a
        // second copy of each fragment to the container.
        mFragmentAutoMatch = (ScaleClaimAutoMatchFragment) getSupportFragmentManager().findFragmentByTag("auto_match");
        mFragmentToBe = (ScaleClaimToBeFragment) getSupportFragmentManager().findFragmentByTag("to_be");

        // Both fragments are added hidden up front, so showFragment only toggles visibility.
        // Switching tabs keeps each fragment's state instead of recreating it.
        // After recreation the restored fragments are reused and only hidden again.
        if (mFragmentAutoMatch == null) {
            mFragmentAutoMatch = new ScaleClaimAutoMatchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,mFragmentAutoMatch,"auto_match").commit();
        }
        if (mFragmentToBe == null) {
            mFragmentToBe = new ScaleClaimToBeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,mFragmentToBe,"to_be").commit();
        }
        // Commits run in the order they were made, so this hide applies after both adds. Nothing
        // is visible until refresh picks a tab.
        getSupportFragmentManager().beginTransaction().hide(mFragmentAutoMatch).hide(mFragmentToBe).commit();

        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_all:
                // Select-all is only forwarded while the to-be-claimed fragment is the one on
                // screen. On the auto-match tab the button is GONE anyway.
                if(mFragmentToBe != null){
                    if(mCurFragment == mFragmentToBe){
                        mFragmentToBe.allChoose();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The broadcasts are sent on every destruction of this activity, whether from the back
        // button, finish or recreation, and always before super.onDestroy.
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_OFFLINE_DATA, new ArrayList<>()));
        super.onDestroy();
    }

    private void refresh(){

        view_line.setVisibility(View.VISIBLE);

        //重新加载数据
        mTitles.clear();
        mTitles.add(mContext.getResources().getString(R.string.auto_match));
        mTitles.add(mContext.getResources().getString(R.string.to_be_claim));

        // Clearing the tabs here, and the listeners below, lets refresh run again without
        // duplicate tabs or duplicate callbacks.
        tab_layout.removeAllTabs();

        for (int i = 0; i < mTitles.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_textview, null);
            TextView title = (TextView) view.findViewById(R.id.tv_text);
            title.setText(mTitles.get(i));
            title.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));

            // The initial styling marks the to-be-claimed tab (id 1) as bold 17 because it is the
            // default selection. All other tabs start as normal 16.
            int id = getFragmentIdByTitle(mTitles.get(i));
            if (id == 1){
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(17);
            }else {
                title.setTypeface(Typeface.DEFAULT);
                title.setTextSize(16);
            }
            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
        }

        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // The position maps to a title and then to an id. For example, position 1 gives
                // the to_be_claim string, which gives id 1 and so mFragmentToBe. The order of
                // mTitles therefore decides which fragment each tab shows.
                String title = mTitles.get(tab.getPosition());
                showFragment(getFragmentIdByTitle(title));
                View view = tab.getCustomView();
                TextView tv = (TextView) view.findViewById(R.id.tv_text);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(17);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(view);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView tv = (TextView) view.findViewById(R.id.tv_text);
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(view);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        //设置默认显示的fragment
        showFragment(getFragmentIdByTitle(mTitles.get(mTitles.size() - 1)));
        // With two titles, index 1 is the to-be-claimed tab, so both the selected tab and the
        // shown fragment default to it.
        tab_layout.selectTab(tab_layout.getTabAt(mTitles.size() - 1));

    }

    /**
     * Compares against the localized strings on each call. Any unmatched title falls back to 0
     * (auto-match), and if both strings were equal, auto-match would win.
     */
    private int getFragmentIdByTitle(String title) {
        if (title.equals(mContext.getResources().getString(R.string.auto_match))){
            return 0;
        }else if(title.equals(mContext.getResources().getString(R.string.to_be_claim))){
            return 1;
        }
        return 0;
    }

    private void showFragment(int id) {

        //判空,避免空指针
        if (mCurFragment != null) {
            // commitAllowingStateLoss lets this run after state is saved without throwing, but
            // such a change may not survive restoration.
            getSupportFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        Fragment fragment = null;

        switch (id) {
            case 0:
                // This only runs if the field is null. The new fragment then goes through the add
                // branch below.
                if (mFragmentAutoMatch == null) {
                    mFragmentAutoMatch = new ScaleClaimAutoMatchFragment();
                }
                fragment = mFragmentAutoMatch;

                iv_all.setVisibility(View.GONE);
                break;
            case 1:
                if (mFragmentToBe == null) {
                    mFragmentToBe = new ScaleClaimToBeFragment();
                }
                fragment = mFragmentToBe;
                iv_all.setVisibility(View.VISIBLE);
                break;
        }

        if (fragment == null) return;

        // Flushes the add commits from onCreate so that isAdded reflects them. Without this, the
        // first call during onCreate could see false and add the fragment a second time.
        getSupportFragmentManager().executePendingTransactions();

        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            // This add has no tag, so a fragment added here is not found by the tag lookups in
            // onCreate.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
        }

        // Remembered so the next call hides it first. Selecting the same fragment twice just hides
        // it and then shows it again.
        mCurFragment = fragment;
    }
}
