/*
 * Shows a coach's students in three swipeable tabs: in progress, new and done. A search request
 * fills the tabs. Each search sorts the returned list by comment status and by plan end day, gives
 * each CoachManagerFragment page its list, then posts a refresh of all three pages. Each search
 * also starts a background thread that reads network time and asks the server for ended studies.
 * For each ongoing plan of the current account whose end day is before today, it loads the plan
 * details, works out a sign-in rate and asks the server to complete the plan. Each completion runs
 * search("") again.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachManagerFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.view.MySwipeRefreshLayout;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FriendMyStudyFragment extends BaseLazyFragment implements View.OnClickListener {
    private MySwipeRefreshLayout swipe_refresh;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private EditText et_search;
    private ImageView iv_search;

    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    /**
     * The pages are kept as fields so search results can be pushed straight into them, and their
     * order in mFragments fixes the tab order, which must match the titles in mTitles.
     */
    private CoachManagerFragment mFragmentIng;
    private CoachManagerFragment mFragmentNew;
    private CoachManagerFragment mFragmentDone;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_my_study;
    }

    @Override
    protected void initView(View rootView) {
        swipe_refresh = rootView.findViewById(R.id.swipe_refresh);
        tab_layout = (MyTabLayout) rootView.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
    }

    @Override
    protected void onLazyLoad() {
        // Listeners, pages and adapter are wired here on first lazy load, not in initView, and the
        // closing search("") loads the full unfiltered list.
        iv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard search action delegates to the icon's click handler, so both paths
                // run the same query from et_search.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    iv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });
        swipe_refresh.setOnRefreshListener(() -> {
            // Pull-to-refresh always searches with an empty query, ignoring any text in et_search,
            // and stops the spinner at once rather than when the response arrives.
            search("");
            swipe_refresh.setRefreshing(false);
        });
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentIng = new CoachManagerFragment();
                mFragmentNew = new CoachManagerFragment();
                mFragmentDone = new CoachManagerFragment();
                add(mFragmentIng);
                add(mFragmentNew);
                add(mFragmentDone);
            }
        };
        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.lose_fat_ing));
                add(mContext.getResources().getString(R.string.new_study));
                add(mContext.getResources().getString(R.string.lose_fat_done));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // With exactly three pages, a limit of 3 keeps every page alive in the pager, so refresh
        // calls reach pages that are not on screen.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);
        search("");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search) {
            search(et_search.getText().toString());
        }
    }

    final void search(String s) {
        HttpCoachUtil coachUtil = new HttpCoachUtil();
        coachUtil.postSearchStudyList(s, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpCoachGetStudyListBean bean = (HttpCoachGetStudyListBean) t;
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listNew = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listIng = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listDone = new ArrayList<>();
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    HttpCoachGetStudyListBean.DataBean.ListBean dataBean = bean.getData().getList().get(i);
                    // Both times are reduced to the start of their day, so a plan ending at any
                    // hour of today equals curMillis and stays in progress; it moves to done only
                    // from the next day.
                    long endMillis = DateUtil.getZeroStamp(dataBean.getPlanEndTime());
                    long curMillis = DateUtil.getZeroStamp(System.currentTimeMillis());
                    // 如果学习未评论，则新学习
                    if (dataBean.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO) {
                        listNew.add(dataBean);
                    } else {
                        // 未过结束日的为进行中，否则为已完成
                        if (endMillis >= curMillis) {
                            listIng.add(dataBean);
                        } else {
                            listDone.add(dataBean);
                        }
                    }
                }
                // Lists are handed over first and refresh is posted to the pager's UI-thread
                // queue, so the pages redraw from the new data on the main thread.
                mFragmentNew.setHttpList(listNew);
                mFragmentIng.setHttpList(listIng);
                mFragmentDone.setHttpList(listDone);
                view_pager.post(() -> {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                });
            }

            @Override
            public <T> void onFail(T t) {
                // On failure the pages keep whatever lists they had before.
                super.onFail(t);

            }
        });

        // This runs on a new thread for every search, independent of the search response above.
        new Thread(() -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long curStamp = BaseApplication.getWebMills();
            // Network time, not device time, cut to the start of today, serves both as the query
            // for ended studies and as the cutoff for finishing plans.
            long curZeroStamp = DateUtil.getZeroStamp(curStamp);
            HttpCoachUtil httpCoachUtil = new HttpCoachUtil();
            httpCoachUtil.postGetEndPlanStudyList(curZeroStamp, (new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpCoachGetStudyListBean studyListBean = (HttpCoachGetStudyListBean) t;
                    // The plan list for the current account is fetched only when the server
                    // reports at least one ended study.
                    if (studyListBean.getData().getList().size() > 0) {
                        HttpCoachPlanUtil planUtil = new HttpCoachPlanUtil();
                        long accountId = DBHelper.getUserHelper().getCurUser().getAccountId();
                        planUtil.postGetStudyPlanListByCoachIng(accountId, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                HttpCoachGetStudyPlanListBean beanPlanList = (HttpCoachGetStudyPlanListBean) t;
                                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean planBean : beanPlanList.getData().getList()) {
                                    // 计划结束时间早于今天零点的计划需要结束
                                    long planEndStamp = planBean.getPlanEndTime();
                                    // The test is strict, so a plan whose end time is exactly
                                    // today's zero stamp or later is left running.
                                    if (planEndStamp < curZeroStamp) {
                                        new HttpCoachPlanUtil().postGetStudyPlanDetailList(planBean.getId(), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T t) {
                                                super.onSuccess(t);
                                                // 统计有打卡内容的训练天数及打卡状态之和
                                                HttpCoachGetStudyPlanDetailListBean beanDetailList = (HttpCoachGetStudyPlanDetailListBean) t;
                                                int signDayCount = 0;
                                                int signDayYesCount = 0;
                                                for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean detailBean : beanDetailList.getData().getList()) {
                                                    // Only detail entries with coach plan type 1 and
                                                    // non-empty punch-card JSON count; the TypeToken
                                                    // gives Gson the generic list type to parse into
                                                    // PlanSignIn items.
                                                    if (detailBean.getCoachPlanType() == 1 && !TextUtils.isEmpty(detailBean.getPunchCardContent())) {
                                                        Type listType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {}.getType();
                                                        Gson gson = new Gson();
                                                        List<HttpCoachPlanUtil.PlanSignIn> signList = gson.fromJson(detailBean.getPunchCardContent(), listType);
                                                        if (signList.size() > 0) {
                                                            // signDayCount sums the punch-card status of each
                                                            // counted day, and signDayYesCount counts days whose
                                                            // sign-in list is non-empty; for example, three such
                                                            // days with statuses 1, 1, 0 give 2 and 3.
                                                            signDayCount += detailBean.getPushCardStatus();
                                                            signDayYesCount++;
                                                        }
                                                    }
                                                }
                                                String signRate = "0";
                                                if (beanDetailList.getData().getList().size() > 0) {
                                                    // The rate is the float ratio of the two counts,
                                                    // passed through NumUtil.getPreFloat and cast to
                                                    // int; with 2 and 3 the ratio is about 0.667. It
                                                    // stays "0" when the detail list is empty.
                                                    signRate = (int) NumUtil.getPreFloat(signDayCount * 1.0f / signDayYesCount) + "";
                                                }
                                                // 计算训练计划完成率完毕
                                                MyLog.i("教练帮学员完成计划：" +
                                                        "计划ID：" + planBean.getId() +
                                                        "，网络时间：" + sdf.format(curZeroStamp) +
                                                        "；计划结束时间：" + sdf.format(planEndStamp)
                                                );
                                                // 向服务器发送请求完成计划
                                                new HttpCoachPlanUtil().postDoneStudyPlan(
                                                        planBean.getId(),
                                                        planBean.getWeightChange(),
                                                        planBean.getFatWeightChange(),
                                                        planBean.getRomWeightChange(),
                                                        signRate,
                                                        new HttpOnResponseListener() {
                                                            @Override
                                                            public <T> void onSuccess(T t) {
                                                                super.onSuccess(t);
                                                                // After the server completes a plan, the tabs are
                                                                // reloaded, and that search starts another
                                                                // end-of-plan check as well.
                                                                search("");
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
            }));
        }).start();
    }

    /**
     * 获取服务器端的系统时间（unix时间戳）
     */
    private static long getWebMills(String webUrl) {
        // Connects to webUrl and returns the response's Date header in milliseconds.
        // URLConnection.getDate gives 0 when the header is absent. A malformed URL or I/O error is
        // printed, and the method also returns 0 then.
        long webMills = 0;//网站时间
        try {
            URL url = new URL(webUrl);
            URLConnection urlConn = url.openConnection();
            urlConn.connect();
            long dateL = urlConn.getDate();
            Date date = new Date(dateL);
            webMills = date.getTime();//毫秒
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return webMills;
    }
}
