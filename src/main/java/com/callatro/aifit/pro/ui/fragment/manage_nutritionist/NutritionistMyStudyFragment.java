/*
 * Shows a nutritionist's students in four tabs and closes out expired plans. Each search fetches
 * the student list and sorts every entry into the new, in-progress or finished tab by comment
 * status and plan end date. An entry whose scale results flag it also goes into the warning tab.
 * The lists are handed to the four child fragments, which are then refreshed. The same search
 * starts a chain of background requests that finishes overdue in-progress plans and reruns the
 * search after each one, and the mSkipAutoFinish field stops that rerun from starting the chain
 * again.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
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

public class NutritionistMyStudyFragment extends BaseLazyFragment implements View.OnClickListener
{
    private MySwipeRefreshLayout     swipe_refresh;
    private MyTabLayout              tab_layout;
    private ViewPager                view_pager;
    private List<Fragment>           mFragments;
    private List<String>             mTitles;
    private BaseViewPagerAdapter     mViewPagerAdapter;
    private EditText                 et_search;
    private ImageView                iv_search;
    /**
     * The four tab fragments are assigned only in onLazyLoad, and search writes into all of them,
     * so a search before the lazy load would reach null fields.
     */
    private NutritionistManagerFragment mFragmentIng;
    private NutritionistManagerFragment mFragmentNew;
    private NutritionistManagerFragment mFragmentDone;
    private NutritionistManagerFragment mFragmentWarning;
    //为 true 时下一次搜索只刷新列表，不再启动自动完成
    private boolean mSkipAutoFinish;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_nutritionist_my_study;
    }

    @Override
    protected void initView(View rootView)
    {
        swipe_refresh = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        tab_layout = (MyTabLayout) rootView.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
    }

    @Override
    protected void onLazyLoad()
    {
        // The icon click is the single entry point for a typed search; the keyboard action below
        // reuses it rather than calling search itself.
        iv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {

                    // Routing the IME search key through the icon keeps one code path that reads
                    // the text box.
                    iv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });
        // Pull-to-refresh searches with an empty string, ignoring whatever is typed, and clears
        // the spinner at once instead of waiting for the response.
        swipe_refresh.setOnRefreshListener(() ->
        {
            search("");
            swipe_refresh.setRefreshing(false);
        });
        // List order fixes tab order: in progress, new, finished, warning; mTitles below must stay
        // in the same order or tabs get the wrong labels.
        mFragments = new ArrayList<Fragment>()
        {
            {
                mFragmentIng = new NutritionistManagerFragment();
                mFragmentNew = new NutritionistManagerFragment();
                mFragmentDone = new NutritionistManagerFragment();
                mFragmentWarning = new NutritionistManagerFragment();
                add(mFragmentIng);
                add(mFragmentNew);
                add(mFragmentDone);
                add(mFragmentWarning);
            }
        };
        mTitles = new ArrayList<String>()
        {
            {
                add(mContext.getResources().getString(R.string.lose_fat_ing));
                add(mContext.getResources().getString(R.string.new_study));
                add(mContext.getResources().getString(R.string.lose_fat_done));
                add(mContext.getResources().getString(R.string.early_warning_study));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit far above the four pages keeps every tab's fragment alive off screen, so the
        // refresh calls in search always reach existing fragments.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);
        // The first load fetches the full, unfiltered list and also triggers the background
        // plan-closing pass.
        search("");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_search:
                // Any other view id falls through to default and does nothing.
                search(et_search.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the study list and sorts it into the four tabs. It then starts a background pass
     * that closes every in-progress plan whose end is before the start of today by server time,
     * except on the refresh that follows a completed plan.
     */
    private void search(String search_str)
    {
        HttpNutritionistUtil mHttpNutritionistHelper = new HttpNutritionistUtil();

        mHttpNutritionistHelper.postSearchStudyList(search_str, new HttpOnResponseListener()
        {
            @Override
            public <T> void onSuccess(T arg)
            {
                super.onSuccess(arg);

                HttpNutritionistGetStudyListBean mHttpNutritionistGetStudyListBean = ((HttpNutritionistGetStudyListBean) arg);

                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mHttpListNew = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mHttpListIng = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mHttpListDone = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mHttpListWarning = new ArrayList<>();

                // Every student lands in exactly one of new, in progress or finished, and may also
                // appear in the warning list, so the warning tab overlaps the others.
                for (int i = 0; i < mHttpNutritionistGetStudyListBean.getData().getList().size(); i++)
                {
                    HttpNutritionistGetStudyListBean.DataBean.ListBean mStudy = mHttpNutritionistGetStudyListBean.getData().getList().get(i);

                    // The plan end goes through the same DateUtil.getZeroStamp as the device
                    // clock, so both sides of the comparison below are normalized the same way;
                    // note this uses the device time, while the background pass uses server time.
                    long web_mill = DateUtil.getZeroStamp(mStudy.getPlanEndTime());
                    long mills = DateUtil.getZeroStamp(System.currentTimeMillis());

                    // The warning flag is computed here from seven scale results and stored on the
                    // item itself, overwriting any value it arrived with.
                    mStudy.setWarningStudy(ScaleUtil.isWarningStudy(mStudy.getWeightResult(), mStudy.getBmiResult(),
                            mStudy.getBfrResult(), mStudy.getRomResult(), mStudy.getPpResult(), mStudy.getUviResult(),
                            mStudy.getBmrResult()));
                    if (mStudy.isWarningStudy())
                    {
                        mHttpListWarning.add(mStudy);
                    }

                    if (mStudy.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO)
                    {
                        // 新学员
                        mHttpListNew.add(mStudy);
                    } else if (web_mill >= mills)
                    {
                        // 进行中
                        mHttpListIng.add(mStudy);
                    } else
                    {
                        // 已结束
                        mHttpListDone.add(mStudy);
                    }
                }

                // Lists are set synchronously, but the refresh calls are posted to the pager's
                // queue so they run on the UI thread after this callback returns.
                mFragmentNew.setHttpList(mHttpListNew);
                mFragmentIng.setHttpList(mHttpListIng);
                mFragmentDone.setHttpList(mHttpListDone);
                mFragmentWarning.setHttpList(mHttpListWarning);
                view_pager.post(() ->
                {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                    mFragmentWarning.refresh();
                });
            }

            @Override
            public <T> void onFail(T arg)
            {
                super.onFail(arg);
            }
        });

        // The flag is checked after the list request is already sent, so a skipped pass still
        // refreshes the lists; clearing it here means only one search is skipped per completed
        // plan.
        if (mSkipAutoFinish)
        {
            mSkipAutoFinish = false;
            return;
        }

        new Thread(() ->
        {
            // Used only to format timestamps for the log message; the fixed locale keeps the
            // digits and layout stable.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // 已结束的学员列表
            long web_mill = DateUtil.getZeroStamp(BaseApplication.getWebMills());
            // web_mill is server time normalized by getZeroStamp; it is both the query for
            // ended-plan students and the cutoff for closing plans below.
            HttpNutritionistUtil mHttpEndList = new HttpNutritionistUtil();
            mHttpEndList.postGetEndPlanStudyList(web_mill, new HttpOnResponseListener()
            {
                @Override
                public <T> void onSuccess(T arg)
                {
                    super.onSuccess(arg);
                    // The ended-plan list serves only as a gate: its entries are not read, and
                    // when it is empty no plans are fetched or closed.
                    if (((HttpNutritionistGetStudyListBean) arg).getData().getList().size() > 0)
                    {
                        // 获取进行中的计划
                        HttpNutritionistPlanUtil mHttpStudyPlanListByNutritionistIng = new HttpNutritionistPlanUtil();
                        mHttpStudyPlanListByNutritionistIng.postGetStudyPlanListByNutritionistIng(
                                DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener()
                        {
                            @Override
                            public <T> void onSuccess(T arg)
                            {
                                super.onSuccess(arg);
                                // Each in-progress plan of the current account whose raw end time
                                // is earlier than the normalized server stamp is closed by its own
                                // chain of detail and done requests.
                                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mStudyPlan : ((HttpNutritionistGetStudyPlanListBean) arg)
                                        .getData().getList())
                                {
                                    // 计划结束时间早于网络时间，帮学员完成计划
                                    if (mStudyPlan.getPlanEndTime() < web_mill)
                                    {
                                        HttpNutritionistPlanUtil mHttpStudyPlanDetailList = new HttpNutritionistPlanUtil();
                                        mHttpStudyPlanDetailList.postGetStudyPlanDetailList(mStudyPlan.getId(),
                                                new HttpOnResponseListener()
                                        {
                                            @Override
                                            public <T> void onSuccess(T arg)
                                            {
                                                super.onSuccess(arg);
                                                HttpNutritionistGetStudyPlanDetailListBean httpStudyPlanDetailList = (HttpNutritionistGetStudyPlanDetailListBean) arg;
                                                // Only type 1 items with a non-empty punch-card JSON
                                                // array count; each counted item adds its status to
                                                // the pass total and one to the item total.
                                                int pass_punch_card = 0;
                                                int total_punch_card = 0;
                                                for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean mListBean : httpStudyPlanDetailList
                                                        .getData().getList())
                                                {
                                                    if (mListBean.getRDPlanType() == 1 && !TextUtils
                                                            .isEmpty(mListBean.getPunchCardContent()))
                                                    {
                                                        // 解析打卡内容
                                                        Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {}.getType();
                                                        List<HttpNutritionistPlanUtil.PlanSignIn> calendar_array = new Gson()
                                                                .fromJson(mListBean.getPunchCardContent(), type);
                                                        // An array that parses to no entries is skipped, so
                                                        // it neither passes nor fails the ratio.
                                                        if (calendar_array.size() > 0)
                                                        {
                                                            pass_punch_card += mListBean.getPushCardStatus();
                                                            total_punch_card++;
                                                        }
                                                    }
                                                }

                                                // Stays "0" when the detail list is empty, so that
                                                // case never divides.
                                                String str_pass_punch_card = "0";
                                                if (httpStudyPlanDetailList.getData().getList().size() > 0)
                                                {
                                                    // With counted statuses 1, 1 and 0, pass is 2 and
                                                    // total 3, giving about 0.667 before
                                                    // NumUtil.getPreFloat; the int cast then drops any
                                                    // fraction of that result.
                                                    str_pass_punch_card = "" + (int) NumUtil
                                                            .getPreFloat((pass_punch_card * 1.0f) / total_punch_card);
                                                }

                                                // Logs the plan id with both the server cutoff and
                                                // the plan end, formatted by sdf, so a closed plan
                                                // can be matched to the times that triggered it.
                                                MyLog.i("营养师帮学员完成计划：计划ID：" + mStudyPlan.getId() +
                                                        "，网络时间：" + sdf.format(web_mill) +
                                                        "；计划结束时间：" + sdf.format(mStudyPlan.getPlanEndTime()));

                                                HttpNutritionistPlanUtil mHttpDoneStudyPlan = new HttpNutritionistPlanUtil();
                                                // The weight, fat and muscle changes are passed as
                                                // the plan list reported them; only the punch-card
                                                // ratio is computed here.
                                                mHttpDoneStudyPlan.postDoneStudyPlan(mStudyPlan.getId(),
                                                        mStudyPlan.getWeightChange(), mStudyPlan.getFatWeightChange(),
                                                        mStudyPlan.getRomWeightChange(), str_pass_punch_card,
                                                        new HttpOnResponseListener()
                                                {
                                                    @Override
                                                    public <T> void onSuccess(T arg)
                                                    {
                                                        super.onSuccess(arg);
                                                        // Each completed plan refreshes the lists only,
                                                        // without starting this background pass again.
                                                        mSkipAutoFinish = true;
                                                        // N closed plans cause N list refreshes, each one
                                                        // consuming the flag set just before it.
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
     * Reads the Date response header of the given URL as epoch milliseconds. It returns 0 on a
     * malformed URL or an I/O failure, and also when the header is absent, since
     * URLConnection.getDate reports 0 then.
     */
    private static long getWebMills(String webUrl)
    {
        try
        {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            // Opening and connecting is needed before the headers, including Date, can be read.
            long ld = uc.getDate();//响应头中的日期
            return new Date(ld).getTime();
        } catch (MalformedURLException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action)
    {
        super.myBroadcastReceiver(context, intent, action);
        switch (action)
        {
            // A warning-refresh broadcast reruns the current typed search, which also starts the
            // background pass unless the skip flag is set.
            case BroadcastConfig.REFRESH_EARLY_WARNING_STUDY:
                search(et_search.getText().toString());
                break;
            default:
                break;
        }
    }
}
