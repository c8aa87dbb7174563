/*
 * Shows how many students were added in the last week, month and year, from a student list passed
 * in as JSON under the "studyList" extra. onCreate parses the list and sorts each student into
 * three overlapping time windows by the day start of their pass time. Each window's list goes to
 * its own NutritionistManagerFragment, and the three fragments are paged in a tabbed ViewPager.
 * During a swipe, the header text above the pager is rewritten to show the count for whichever tab
 * is more than half in view.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistManagerFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 营养师 新增学员页面（近一周 / 近一月 / 近一年）
 */
public class NutritionistNewStudyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_add;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;

    private NutritionistManagerFragment mFragmentWeek, mFragmentMonth, mFragmentYear;

    /**
     * Window sizes, computed once in onCreate and read later by the page scroll listener to
     * rebuild the header text.
     */
    private int mWeekAdd, mMonthAdd, mYearAdd;

    private List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mNewStudyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_new_study);

        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        String studyList = getIntent().getStringExtra("studyList");
        if (studyList != null) {
            Type type = new TypeToken<List<HttpNutritionistGetStudyListBean.DataBean.ListBean>>() {
            }.getType();
            mNewStudyList = new Gson().fromJson(studyList, type);
        }
        // A missing extra, or JSON that parses to null, stops setup here: the pager, tabs and
        // header count are never set up, and only the back button is wired.
        if (mNewStudyList == null) {
            MyToast.s(getResources().getString(R.string.no_new_study));
            return;
        }

        // The bucketing runs inside this list's instance initializer, so the counts and the first
        // header text are set before the adapter is built below. The fragment order (week, month,
        // year) must match the title order in mTitles and the index cases in the scroll listener.
        mFragments = new ArrayList<Fragment>() {{
            mFragmentWeek = new NutritionistManagerFragment();
            mFragmentMonth = new NutritionistManagerFragment();
            mFragmentYear = new NutritionistManagerFragment();

            long nowZeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
            List<HttpNutritionistGetStudyListBean.DataBean.ListBean> weekList = new ArrayList<>();
            List<HttpNutritionistGetStudyListBean.DataBean.ListBean> monthList = new ArrayList<>();
            List<HttpNutritionistGetStudyListBean.DataBean.ListBean> yearList = new ArrayList<>();
            for (int i = 0; i < mNewStudyList.size(); i++) {
                HttpNutritionistGetStudyListBean.DataBean.ListBean bean = mNewStudyList.get(i);
                long passZeroStamp = DateUtil.getZeroStamp(bean.getPassTime());
                // Both stamps are truncated to the start of the day, so the test counts whole
                // days. A student passed exactly 7 days ago gives passZero + 7 days == nowZero and
                // is counted; one passed 8 days ago is not. The windows overlap, so a student
                // counted for the week is also counted for the month and year. This 7-day product
                // is int arithmetic, and 604,800,000 still fits in an int.
                if (passZeroStamp + 7 * 24 * 60 * 60 * 1000 >= nowZeroStamp) {
                    weekList.add(bean);
                }
                if (passZeroStamp + 30L * 24 * 60 * 60 * 1000 >= nowZeroStamp) {
                    monthList.add(bean);
                }
                if (passZeroStamp + 365L * 24 * 60 * 60 * 1000 >= nowZeroStamp) {
                    yearList.add(bean);
                }
            }
            mWeekAdd = weekList.size();
            mMonthAdd = monthList.size();
            mYearAdd = yearList.size();
            tv_add.setText(String.format(getResources().getString(R.string.near_week_add_d), mWeekAdd));

            mFragmentWeek.setHttpList(weekList);
            mFragmentMonth.setHttpList(monthList);
            mFragmentYear.setHttpList(yearList);

            add(mFragmentWeek);
            add(mFragmentMonth);
            add(mFragmentYear);
        }};
        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.near_week));
            add(mContext.getResources().getString(R.string.near_month));
            add(mContext.getResources().getString(R.string.near_year));
        }};

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit far above the three pages keeps every fragment alive rather than recreating
        // pages when they scroll off screen.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Rounds the swipe to the nearer page. At position 0 with offset 0.6 the index
                // becomes 1, so the month count is shown before the swipe settles.
                int index = position + (positionOffset > 0.5f ? 1 : 0);
                switch (index) {
                    case 0:
                        tv_add.setText(String.format(getResources().getString(R.string.near_week_add_d), mWeekAdd));
                        break;
                    case 1:
                        tv_add.setText(String.format(getResources().getString(R.string.near_month_add_d), mMonthAdd));
                        break;
                    case 2:
                        tv_add.setText(String.format(getResources().getString(R.string.near_year_add_d), mYearAdd));
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
