/*
 * Shows the coach's students behind a search box, pull-to-refresh and four tabs, each tab a
 * CoachManagerFragment. search sends one query and sorts each returned row into new, ongoing or
 * done. It also adds the row to the warning list when the warning check matches, so a row can
 * appear in two tabs. The four lists are handed to the child fragments, which are then refreshed.
 * Unless mSkipAutoFinish is set, each search also starts a background pass: it asks for students
 * whose plans have ended, then completes each of the coach's in-progress plans that ended before
 * the server's current day. Each completion sets the flag and runs a plain search, so the lists
 * update without starting another pass.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.content.Context;
import android.content.Intent;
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
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScaleUtil;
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

/**
 * 教练端-我的学员，按状态分页显示
 */

public class CoachMyStudyFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Pull-to-refresh container; its refresh runs an empty-text search.
     */
    private MySwipeRefreshLayout swipe_refresh;
    private ImageView iv_search;
    private EditText et_search;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Pages the four child fragments, using mTitles as the tab labels.
     */
    private BaseViewPagerAdapter mViewPagerAdapter;

    //中间内容区域的Fragment
    private List<Fragment> mFragments;
    //中间内容区域的标题
    private List<String> mTitles;
    //进行中的学员Fragment
    private CoachManagerFragment mFragmentIng;
    //新的学员Fragment
    private CoachManagerFragment mFragmentNew;
    //完成减脂的学员Fragment
    private CoachManagerFragment mFragmentDone;
    //预警的学员Fragment
    private CoachManagerFragment mFragmentWarning;
    //为 true 时下一次搜索只刷新列表，不再启动自动完成
    private boolean mSkipAutoFinish;

    @Override
    public void onClick(View view) {
        // Searches with whatever is in the box, which may be empty.
        if (view.getId() == R.id.iv_search) {
            search(et_search.getText().toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_my_study;
    }

    @Override
    protected void initView(View view) {
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        et_search = view.findViewById(R.id.et_search);
        iv_search = view.findViewById(R.id.iv_search);
    }

    @Override
    protected void onLazyLoad() {

        iv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action is routed through the search icon's click handler,
                // so both paths behave the same.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    iv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // Pull-to-refresh ignores the typed text and searches with "". The spinner is stopped at
        // once rather than when the response arrives.
        swipe_refresh.setOnRefreshListener(() -> {
            search("");
            swipe_refresh.setRefreshing(false);
        });

        // The anonymous list initializer assigns the four fields and sets the tab order: ongoing,
        // new, done, warning. mTitles must stay in the same order.
        mFragments = new ArrayList<Fragment>() {
            {
                mFragmentIng = new CoachManagerFragment();
                mFragmentNew = new CoachManagerFragment();
                mFragmentDone = new CoachManagerFragment();
                mFragmentWarning = new CoachManagerFragment();

                add(mFragmentIng);
                add(mFragmentNew);
                add(mFragmentDone);
                add(mFragmentWarning);
            }
        };

        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.lose_fat_ing));
                add(mContext.getResources().getString(R.string.new_study));
                add(mContext.getResources().getString(R.string.lose_fat_done));
                add(mContext.getResources().getString(R.string.early_warning_study));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // This limit is far above the page count, so the pager keeps all four pages rather than
        // destroying the off-screen ones.
        view_pager.setOffscreenPageLimit(1000);

        tab_layout.setupWithViewPager(view_pager);

        // The first search also starts the auto-finish pass, because the flag starts out false.
        search("");
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadcastType) {
        super.myBroadcastReceiver(context, intent, broadcastType);

        // Reruns the search with the current text. This also starts an auto-finish pass unless the
        // flag is set.
        if (broadcastType == BroadcastConfig.REFRESH_EARLY_WARNING_STUDY) {
            search(et_search.getText().toString());
        }
    }


    /**
     * Sends one search and splits the results into the four tabs. Every call also starts the
     * background auto-finish pass below, except the refresh that follows a completed plan.
     */
    private void search(String part) {
        // The request is asynchronous, so the code after this call runs before the lists are
        // filled.
        new HttpCoachUtil().postSearchStudyList(part, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T httpResponse) {
                super.onSuccess(httpResponse);

                HttpCoachGetStudyListBean coachGetStudyListBean = (HttpCoachGetStudyListBean) httpResponse;

                // 未评论的为新学员，其余按计划结束时间分为进行中和已完成；预警学员另外归入预警列表
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listNew = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listIng = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listDone = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> listWarning = new ArrayList<>();
                for (int i = 0; i < coachGetStudyListBean.getData().getList().size(); i++) {
                    HttpCoachGetStudyListBean.DataBean.ListBean listBean = coachGetStudyListBean.getData().getList().get(i);

                    // Both values are cut to the start of their day. A plan ending at any time
                    // today gives end == now and counts as ongoing; one that ended yesterday
                    // counts as done.
                    long end = DateUtil.getZeroStamp(listBean.getPlanEndTime());
                    long now = DateUtil.getZeroStamp(System.currentTimeMillis());

                    // The warning flag is computed here from the seven result fields and stored on
                    // the row, where CoachManagerFragment copies it into its display bean.
                    listBean.setWarningStudy(ScaleUtil.isWarningStudy(listBean.getWeightResult(), listBean.getBmiResult(), listBean.getBfrResult(),
                            listBean.getRomResult(), listBean.getPpResult(), listBean.getUviResult(), listBean.getBmrResult()));

                    // This check is independent of the new/ongoing/done split below.
                    if (listBean.isWarningStudy()) {
                        listWarning.add(listBean);
                    }
                    // A row whose comment status is still to-do goes to the new tab, whatever its
                    // plan end date.
                    if (listBean.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO) {
                        listNew.add(listBean);
                    } else {
                        if (end >= now) {
                            listIng.add(listBean);
                        } else {
                            listDone.add(listBean);
                        }
                    }
                }

                // Each child only stores its list here; the refresh calls below rebuild them.
                mFragmentNew.setHttpList(listNew);
                mFragmentIng.setHttpList(listIng);
                mFragmentDone.setHttpList(listDone);
                mFragmentWarning.setHttpList(listWarning);

                // The refreshes are queued to run on the view's UI thread instead of running
                // inside the response callback.
                view_pager.post(() -> {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                    mFragmentWarning.refresh();
                });
            }

            @Override
            public <T> void onFail(T httpResponse) {
                super.onFail(httpResponse);
            }
        });

        // The flag is checked after the list search has been sent, so that search still runs. Only
        // the auto-finish pass is skipped, and the flag is reset for the next call.
        if (mSkipAutoFinish) {
            mSkipAutoFinish = false;
            return;
        }

        // 将已过结束时间的计划自动完成
        new Thread(() -> {
            // Used only to format the two timestamps in the log line below.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The cutoff is the start of the current day according to BaseApplication.getWebMills.
            long webStamp = DateUtil.getZeroStamp(BaseApplication.getWebMills());
            new HttpCoachUtil().postGetEndPlanStudyList(webStamp, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T httpResponse) {
                    super.onSuccess(httpResponse);
                    HttpCoachGetStudyListBean httpCoachGetStudyListBean = (HttpCoachGetStudyListBean) httpResponse;

                    // The coach's in-progress plans are fetched only when the server reports at
                    // least one student with an ended plan. The coach's account ID comes from the
                    // local database.
                    if (httpCoachGetStudyListBean.getData().getList().size() > 0) {
                        new HttpCoachPlanUtil().postGetStudyPlanListByCoachIng(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T httpResponse) {
                                super.onSuccess(httpResponse);
                                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean listBean : ((HttpCoachGetStudyPlanListBean) httpResponse).getData().getList()) {
                                    // Compares the raw plan end time with the start of the current
                                    // day, so only plans that ended before today qualify.
                                    if (listBean.getPlanEndTime() < webStamp) {
                                        new HttpCoachPlanUtil().postGetStudyPlanDetailList(listBean.getId(), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T httpResponse) {
                                                super.onSuccess(httpResponse);

                                                HttpCoachGetStudyPlanDetailListBean httpCoachGetStudyPlanDetailListBean = (HttpCoachGetStudyPlanDetailListBean) httpResponse;

                                                int num = 0, pushCardSum = 0;

                                                for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean bean : httpCoachGetStudyPlanDetailListBean.getData().getList()) {
                                                    // Only details of type 1 with non-empty punch-card
                                                    // content are parsed. Each one that yields at least
                                                    // one sign-in adds 1 to num and adds its status to
                                                    // pushCardSum.
                                                    if (bean.getCoachPlanType() == 1 && !TextUtils.isEmpty(bean.getPunchCardContent())) {
                                                        Type listType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                                                        }.getType();
                                                        List<HttpCoachPlanUtil.PlanSignIn> signInList = new Gson().fromJson(bean.getPunchCardContent(), listType);
                                                        if (signInList.size() > 0) {
                                                            num += 1;
                                                            pushCardSum += bean.getPushCardStatus();
                                                        }
                                                    }
                                                }

                                                // Stays "0" when the plan has no detail rows.
                                                String punchCardResult = "0";
                                                if (httpCoachGetStudyPlanDetailListBean.getData().getList().size() > 0) {
                                                    // For example, two qualifying details with statuses
                                                    // 2 and 4 give 6 / 2 = 3.0, which becomes "3"
                                                    // through getPreFloat and the int cast.
                                                    punchCardResult = (int) NumUtil.getPreFloat(pushCardSum * 1.0f / num) + "";
                                                }

                                                MyLog.i("教练帮学员完成计划：" + "计划ID：" + listBean.getId() + "，网络时间：" + sdf.format(webStamp) + "；计划结束时间：" + sdf.format(listBean.getPlanEndTime()));

                                                // Completes the plan with the plan's own weight, fat
                                                // and muscle changes and the punch-card score
                                                // computed above.
                                                new HttpCoachPlanUtil().postDoneStudyPlan(listBean.getId(), listBean.getWeightChange(),
                                                        listBean.getFatWeightChange(), listBean.getRomWeightChange(),
                                                        punchCardResult, new HttpOnResponseListener() {
                                                            @Override
                                                            public <T> void onSuccess(T httpResponse) {
                                                                super.onSuccess(httpResponse);

                                                                // Each completed plan refreshes the lists only,
                                                                // without starting another auto-finish pass.
                                                                mSkipAutoFinish = true;
                                                                // Every completed plan triggers its own list search;
                                                                // the flag stops that search from starting another
                                                                // auto-finish pass.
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
            });
        }).start();
    }

    /**
     * Opens a connection to the given URL and returns the date reported by the response
     * (URLConnection.getDate). If the URL is malformed or the connection fails, the stack trace is
     * printed and time is returned, which is still 0 in those paths.
     */
    private static long getWebMills(String webUrl) {
        long time = 0;
        try {
            URL urlObj = new URL(webUrl);
            URLConnection uc = urlObj.openConnection();
            uc.connect();
            // getDate returns 0 when the response carries no date, and 0 is then returned.
            time = uc.getDate();    //取得网站日期时间
            return new Date(time).getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return time;
    }

}
