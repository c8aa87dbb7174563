/*
 * Shows two MeMyDynamicFragment pages in a ViewPager linked to a tab bar. The pages are built with
 * arguments 0 and 1 and titled with the already_release and draft_box strings. The layout has two
 * header variants, old and new, each with a back icon and an add icon. Both back icons finish the
 * screen, and both add icons open AddDynamicActivity with the extra from=myDynamic. Only the new
 * header is left visible.
 */
package com.callatro.aifit.pro.ui.me.activity;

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
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.ui.me.fragment.MeMyDynamicFragment;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MeMyDynamicActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout cons_top_old, cons_top_new;
    private ImageView iv_back_old, iv_back_new, iv_add_old, iv_add_new;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    /**
     * TabLayout
     */
    private List<Fragment> mFragments;
    /**
     * These hold the same two fragment instances that are placed in mFragments.
     */
    private MeMyDynamicFragment mFragment1, mMeMyDynamicFragment2;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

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

        // Both back icons are pushed below the status bar, even the one in the header hidden at
        // the end of onCreate, so either header can be shown without more layout work.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back_new.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back_new.setLayoutParams(params);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) iv_back_old.getLayoutParams();
        params2.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back_old.setLayoutParams(params2);

        iv_back_old.setOnClickListener(this);
        iv_back_new.setOnClickListener(this);
        iv_add_old.setOnClickListener(this);
        iv_add_new.setOnClickListener(this);

        // Double-brace initialisation creates an anonymous ArrayList subclass and assigns the
        // fragment fields while filling it. The order matters: index 0 gets argument 0 and index 1
        // gets argument 1, matching the title order below.
        mFragments = new ArrayList<Fragment>() {{
            mFragment1 = new MeMyDynamicFragment(0);
            add(mFragment1);
            mMeMyDynamicFragment2 = new MeMyDynamicFragment(1);
            add(mMeMyDynamicFragment2);
        }};

        // Titles are paired with fragments by index, so already_release labels the page at index 0
        // and draft_box the page at index 1.
        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.already_release));
            add(mContext.getResources().getString(R.string.draft_box));
        }};

        // The adapter receives both lists, so they must have the same length and the same order.
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // The tab bar is bound after the adapter is set, so the pager already has its two pages.
        tab_layout.setupWithViewPager(view_pager);

        // Header visibility is set here in code; the new header is the one shown.
        cons_top_old.setVisibility(View.GONE);
        cons_top_new.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_old:
            case R.id.iv_back_new:
                finish();
                break;
            case R.id.iv_add_old:
            case R.id.iv_add_new:
                Intent intent = new Intent(mContext, AddDynamicActivity.class);
                // The same "from" extra is sent whichever add icon is tapped.
                intent.putExtra("from", "myDynamic");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
