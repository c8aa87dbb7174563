/*
 * Splits a JSON list of newly joined members from the "studyList" intent extra into three
 * overlapping groups by pass time: the last 7, 30 and 365 days. Each group is shown in its own
 * CoachManagerFragment page of a tabbed ViewPager. onCreate parses the extra, builds the filtered
 * lists and the fragments, then sets up the adapter, the tabs and a page-scroll listener. The
 * group sizes are stored once during setup. The scroll listener reads them to set the tv_add
 * summary label for whichever page is mostly on screen.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachManagerFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// show new member list
public class CoachNewStudyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_add;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    /**
     * Members parsed from the intent. This stays null when the extra is missing or parses to null,
     * and then setup stops early.
     */
    private List<HttpCoachGetStudyListBean.DataBean.ListBean> mNewStudyList;

    private List<String> mTitles;
    private List<Fragment> mFragments;

    private CoachManagerFragment mFragmentWeek;
    private CoachManagerFragment mFragmentMonth;
    private CoachManagerFragment mFragmentYear;

    private BaseViewPagerAdapter mViewPagerAdapter;

    /**
     * Sizes of the three filtered lists. They are computed once in onCreate, so the scroll
     * listener reuses them and never recounts.
     */
    private int mWeekAdd;
    private int mMonthAdd;
    private int mYearAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_new_study);

        iv_back = findViewById(R.id.iv_back);
        tv_add = findViewById(R.id.tv_add);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        // get member list
        String studyList = getIntent().getStringExtra("studyList");
        if (studyList != null) {
            Type type = new TypeToken<List<HttpCoachGetStudyListBean.DataBean.ListBean>>() {
            }.getType();
            mNewStudyList = new Gson().fromJson(studyList, type);
        }
        // When the member list is missing, only a toast is shown and onCreate returns. No adapter
        // is set, so the tabs and pager stay empty, but the back button already works.
        if (mNewStudyList == null) {
            MyToast.s(getResources().getString(R.string.no_new_study));
            return;
        }

        // init view pager
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentWeek = new CoachManagerFragment();
                mFragmentMonth = new CoachManagerFragment();
                mFragmentYear = new CoachManagerFragment();

                long now = System.currentTimeMillis();
                long zeroStamp = DateUtil.getZeroStamp(now);
                List<HttpCoachGetStudyListBean.DataBean.ListBean> weekList = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> monthList = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> yearList = new ArrayList<>();
                for (int i = 0; i < mNewStudyList.size(); i++) {
                    HttpCoachGetStudyListBean.DataBean.ListBean bean = mNewStudyList.get(i);
                    long passZeroStamp = DateUtil.getZeroStamp(bean.getPassTime());
                    // 7 days
                    if (passZeroStamp + 604800000L >= zeroStamp) {
                        weekList.add(bean);
                    }
                    // 30 days
                    if (passZeroStamp + 2592000000L >= zeroStamp) {
                        monthList.add(bean);
                    }
                    // 365 days
                    if (passZeroStamp + 31536000000L >= zeroStamp) {
                        yearList.add(bean);
                    }
                }
                mWeekAdd = weekList.size();
                mMonthAdd = monthList.size();
                mYearAdd = yearList.size();
                // Page 0 is shown first, so the label starts with the week count before any scroll
                // event fires.
                tv_add.setText(String.format(getResources().getString(R.string.near_week_add_d), mWeekAdd));

                mFragmentWeek.setHttpList(weekList);
                mFragmentMonth.setHttpList(monthList);
                mFragmentYear.setHttpList(yearList);

                add(mFragmentWeek);
                add(mFragmentMonth);
                add(mFragmentYear);
            }
        };
        // Titles must stay in the same order as the fragments, because the adapter pairs them by
        // index.
        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.near_week));
                add(mContext.getResources().getString(R.string.near_month));
                add(mContext.getResources().getString(R.string.near_year));
            }
        };

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit far above the page count keeps all three fragments attached, so their lists are
        // not rebuilt when swiping.
        view_pager.setOffscreenPageLimit(1000);        // keep all pages alive
        tab_layout.setupWithViewPager(view_pager);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int pos = position;
                // While dragging from position toward position + 1, the label switches once more
                // than half of the next page is visible. For example, position 0 with offset 0.6
                // shows the month count.
                if (positionOffset > 0.5F) {
                    pos++;
                }
                switch (pos) {
                    case 0:
                        tv_add.setText(String.format(getResources().getString(R.string.near_week_add_d), mWeekAdd));
                        break;
                    case 1:
                        tv_add.setText(String.format(getResources().getString(R.string.near_month_add_d), mMonthAdd));
                        break;
                    case 2:
                        tv_add.setText(String.format(getResources().getString(R.string.near_year_add_d), mYearAdd));
                        break;
                    default:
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
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
