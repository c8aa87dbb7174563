/*
 * Hosts MeMyDynamicFragment pages in a ViewPager under one of two header bars, whose back icon
 * closes the screen and whose add icon opens AddDynamicActivity. AppConfig.ENABLE_COMMUNITY, read
 * once in onCreate, picks the setup: two titled pages linked to the tab strip with the new header,
 * or one untitled page with the old header. The unused header is hidden, but its icons stay wired
 * to the same onClick.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.config.AppConfig;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.fragment.community.MeMyDynamicFragment;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 */
public class MeMyDynamicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two alternative header bars, each with its own back and add icon; onCreate makes exactly one
     * of them visible.
     */
    private ConstraintLayout cons_top_old, cons_top_new;
    private ImageView iv_back_old, iv_back_new, iv_add_old, iv_add_new;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Hold the fragments created inside the list initializers; mFragment2 stays null when the
     * community flag is off.
     */
    private MeMyDynamicFragment mFragment1, mFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_dynamic);

        cons_top_old = findViewById(R.id.cons_top_old);
        cons_top_new = findViewById(R.id.cons_top_new);
        iv_back_old = findViewById(R.id.iv_back_old);
        iv_back_new = findViewById(R.id.iv_back_new);
        iv_add_old = findViewById(R.id.iv_add_old);
        iv_add_new = findViewById(R.id.iv_add_new);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        ScreenUtil.setStateBar(iv_back_new);
        ScreenUtil.setStateBar(iv_back_old);

        // All four icons share one listener, so the back and add actions work whichever header is
        // shown.
        iv_back_old.setOnClickListener(this);
        iv_back_new.setOnClickListener(this);
        iv_add_old.setOnClickListener(this);
        iv_add_new.setOnClickListener(this);

        if (AppConfig.ENABLE_COMMUNITY) {
            // Double-brace initialization: the anonymous ArrayList subclass fills the list and
            // assigns the fragment fields in one block, so the add order (0, then 1) fixes the
            // page order.
            mFragments = new ArrayList<Fragment>() {{
                mFragment1 = new MeMyDynamicFragment(0);
                add(mFragment1);
                mFragment2 = new MeMyDynamicFragment(1);
                add(mFragment2);
            }};
            // Titles are matched to pages by index, so this order must follow mFragments: index 0
            // labels the fragment built with 0, index 1 the one built with 1.
            mTitles = new ArrayList<String>() {{
                add(mContext.getResources().getString(R.string.already_release));
                add(mContext.getResources().getString(R.string.draft_box));
            }};
            mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
            view_pager.setAdapter(mViewPagerAdapter);
            // Linked only after the adapter is set, since the pager supplies the pages the tabs
            // follow.
            tab_layout.setupWithViewPager(view_pager);
            cons_top_old.setVisibility(View.GONE);
            cons_top_new.setVisibility(View.VISIBLE);
        } else {
            mFragments = new ArrayList<Fragment>() {{
                mFragment1 = new MeMyDynamicFragment(0);
                add(mFragment1);
            }};
            // No titles here, and tab_layout is never linked to the pager in this branch, so only
            // the single page is shown.
            mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments);
            view_pager.setAdapter(mViewPagerAdapter);
            cons_top_old.setVisibility(View.VISIBLE);
            cons_top_new.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_old:
            case R.id.iv_back_new:
                finish();
                break;
            case R.id.iv_add_old:
            case R.id.iv_add_new:
                Intent intent = new Intent(mContext, AddDynamicActivity.class);
                intent.putExtra("from", "myDynamic");
                startActivity(intent);
                break;
        }
    }
}
