/*
 * Shows the student one coach plan in two tabs, introduction and preview, with a title built from
 * the user's nickname and a subtitle chosen from the plan status and start time passed in the
 * Intent. The plan id comes from ManageCoachProgramUtil, and an id of -1 closes the screen at
 * once. The start button appears only when the student has no plan yet. It starts the plan from
 * the latest local scale record, or offers a manual weight entry when there is none. A successful
 * start fetches the plan's entries, shifts their dates and submits them back, then shows a dialog;
 * closing that dialog finishes the screen and broadcasts a plan-list refresh.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachStudyPlanBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyMyCoachPlanFragment1;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyMyCoachPlanFragment2;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A coach plan seen by the student: introduction and preview tabs, and starting it (mirrors StudyMyNutritionistPlanDetailActivity).
 */
public class StudyMyCoachPlanDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private TextView tv_done;
    private TextView tv_title;
    private TextView tv_sub_title;

    private StudyMyCoachPlanFragment1 mFragment1;
    private StudyMyCoachPlanFragment2 mFragment2;

    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    private long mPlanStartTime; //方案开始时间
    private int mStatus; //方案状态(0=待完成，1=进行中，2=已完成)
    private boolean mAlreadyHasPlan; //是否已经有方案了
    private String mWeightStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_my_plan_detail);

        iv_back = findViewById(R.id.iv_back);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        tv_done = findViewById(R.id.tv_done);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        long id = ManageCoachProgramUtil.getId();
        if (id == -1) {
            finish();
            return;
        }

        tv_title.setText(String.format(getResources().getString(R.string.s_lose_weight_plan), DBHelper.getUserDetailHelper().getUserDetailBean().getNick()));

        mPlanStartTime = getIntent().getLongExtra("planStartTime", 0);
        mStatus = getIntent().getIntExtra("status", 0);
        // A missing already extra counts as true, which hides the start button.
        mAlreadyHasPlan = getIntent().getBooleanExtra("already", true);
        mWeightStr = getIntent().getStringExtra("weight");

        if (mAlreadyHasPlan) {
            tv_done.setVisibility(View.GONE);
        } else {
            tv_done.setVisibility(View.VISIBLE);
        }

        mStatus = getIntent().getIntExtra("status", 0);
        switch (mStatus) {
            case EnumConfig.PLAN_STATUS_TODO:
                tv_sub_title.setText("");
                break;
            // Comparing midnight stamps checks for the same calendar day, whatever the time of
            // day.
            case EnumConfig.PLAN_STATUS_ING:
                //如果是今天开始的计划，显示明天的日期
                if (DateUtil.getZeroStamp(mPlanStartTime) == DateUtil.getZeroStamp(System.currentTimeMillis())) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // Adds one day in milliseconds, 24*60*60*1000 = 86,400,000, to show the day
                    // sign-in begins.
                    String date = simpleDateFormat.format(mPlanStartTime + 24 * 60 * 60 * 1000);
                    tv_sub_title.setText(date + " " + mContext.getResources().getString(R.string.start_sign_in));
                } else {
                    // Counts whole days between the two midnights: a plan started three days ago
                    // shows 进行中：3/ followed by the total from getDay, and a start time after today
                    // gives a negative count, which is clamped to 0.
                    int curDay = (int) ((DateUtil.getZeroStamp(System.currentTimeMillis()) - DateUtil.getZeroStamp(mPlanStartTime)) / (1000 * 60 * 60 * 24));
                    if (curDay < 0) {
                        curDay = 0;
                    }
                    tv_sub_title.setText("进行中：" + curDay + "/" + ManageCoachProgramUtil.getDay());
                }
                break;
            case EnumConfig.PLAN_STATUS_DONE:
                tv_sub_title.setText("");
                break;
        }

        mFragments = new ArrayList<Fragment>() {
            {
                mFragment1 = new StudyMyCoachPlanFragment1();
                // Posted to the pager's queue, so setWeight runs after onCreate returns and the
                // adapter has been set.
                view_pager.post(() -> mFragment1.setWeight(mWeightStr));
                mFragment2 = new StudyMyCoachPlanFragment2();
                add(mFragment1);
                add(mFragment2);
            }
        };

        mTitles = new ArrayList<String>() {
            {
                add(getResources().getString(R.string.plan_introduction));
                add(getResources().getString(R.string.plan_preview));
            }
        };

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // The limit is far above the two pages, so neither fragment is destroyed when switching
        // tabs.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setAdapter(mViewPagerAdapter);
        tab_layout.setupWithViewPager(view_pager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_done) {
            startPlan();
        }
    }

    /**
     * 登录开始方案
     */
    private void startPlan() {
        // Both lookups use the current user's account id.
        ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId()); //优先取有体脂率的最后一条
        if (scaleDataBean == null) {
            scaleDataBean = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId()); //没有则取最后一条
        }

        if (scaleDataBean == null) {
            //本地数据库没有体脂数据，弹框提示
            DialogUtil.showConfirmDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.must_scale_to_start_plan), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    String title = mContext.getResources().getString(R.string.record_weight);
                    // The weight dialog opens with 50 as its starting value.
                    float defValue = 50;

                    //弹出手动录入体重数值框
                    DialogUtil.showSetWeightDialog(mActivity, title, defValue, new DialogUtil.DialogListener() {
                        @Override
                        public void onFloat(float value) {
                            // Only the weight record is saved here and the plan is not started, so
                            // starting needs another tap on the button.
                            manualAddWeight(value);
                        }
                    });
                }
            });
            return;
        }

        // The loading dialog is closed in both onSuccess and onFail.
        DialogUtil.showLoadingDialog(mActivity);
        // The start request sends the record's weight, fat weight and rom weight along with the
        // plan id.
        new HttpCoachPlanUtil().postStartStudyPlan(ManageCoachProgramUtil.getId(), scaleDataBean.getWeight(), scaleDataBean.getFatWeight(), scaleDataBean.getRomWeight(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);

                DialogUtil.dismissAllDialog();

                // bean1 holds the newly created study plan, whose id is used for the detail and
                // batch requests. Those requests run in the background, and the success dialog is
                // shown right after the detail request is sent, without waiting for either.
                HttpCoachStudyPlanBean bean1 = (HttpCoachStudyPlanBean) data;

                //获取原始方案列表
                new HttpCoachPlanUtil().postGetStudyPlanDetailList(bean1.getData().getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        HttpCoachGetStudyPlanDetailListBean bean = (HttpCoachGetStudyPlanDetailListBean) data;

                        //开始时间计算
                        long startTimeStamp = DateUtil.getZeroStamp(ManageCoachProgramUtil.getCreateTime());
                        long curTimeStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
                        long one = 24 * 60 * 60 * 1000;
                        // curDay is the number of whole days from the program's creation date to
                        // today, and every entry moves forward by that many days: with a program
                        // created ten days ago, an entry dated day D becomes D+10 and finishes on
                        // D+11.
                        int curDay = (int) ((curTimeStamp - startTimeStamp) / one);

                        List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> list = new ArrayList<>();
                        for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                            String planDate = listBean.getCoachPlanDate();
                            // Entries without a dash-separated date are left out of the list, so
                            // the batch request does not submit them back.
                            if (planDate == null || !planDate.contains("-")) {
                                continue;
                            }

                            int year = Integer.parseInt(planDate.split("-")[0]);
                            // Calendar months are zero-based, so one is subtracted.
                            int month = Integer.parseInt(planDate.split("-")[1]) - 1;
                            int day = Integer.parseInt(planDate.split("-")[2]);
                            Calendar calendar = Calendar.getInstance();
                            // set changes only the date fields and keeps the current time of day
                            // from getInstance; the formatting below drops it again.
                            calendar.set(year, month, day);
                            // curDay * one is computed as a long because one is a long, so large
                            // day counts do not overflow int.
                            long curTimeStamp1 = calendar.getTimeInMillis() + curDay * one;

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            listBean.setCoachPlanDate(simpleDateFormat.format(curTimeStamp1));
                            listBean.setCoachPlanFinishDate(simpleDateFormat.format(curTimeStamp1 + 24 * 60 * 60 * 1000));
                            list.add(listBean);
                        }

                        //批量提交调整日期后的方案
                        new HttpCoachPlanUtil().postBatchStudyPlan(bean1.getData().getId(), null, null, list, new HttpOnResponseListener());
                    }
                });

                //提示弹框
                showTipsDialog();
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
            }
        });

    }

    private void showTipsDialog() {
        // This dialog uses yyyy/MM/dd, unlike the dashed format in the subtitle.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String day = getResources().getString(R.string.tomorrow);
        // The message fills in the word for tomorrow and the date one day from now.
        String msg = String.format(getResources().getString(R.string.plan_will_start_in_s), day, simpleDateFormat.format(System.currentTimeMillis() + 24 * 60 * 60 * 1000));

        // The first occurrence of the tomorrow word in the message is coloured red.
        int pos = msg.indexOf(day);
        int len = day.length();
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), pos, pos + len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        DialogUtil.showConfirmDialog(mActivity, getResources().getString(R.string.plan_start_success),
                spannableString, new DialogUtil.DialogListener() {
                    // Confirm, cancel and dismiss all finish the screen and broadcast
                    // REQUEST_PLAN_LIST with an empty list.
                    @Override
                    public void onConfirm() {
                        finish();

                        //发送刷新广播
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
                    }

                    @Override
                    public void onCancel() {
                        finish();

                        //发送刷新广播
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
                    }

                    @Override
                    public void onDismiss() {
                        finish();

                        //发送刷新广播
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
                    }
                });
    }

    /**
     * 手动补录入体重
     */
    private void manualAddWeight(float value) {
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // The record is built from the entered weight plus height, age from birthday and sex from
        // the local user detail, and is marked as manual data.
        ScaleDataBean scaleDataBean = ScaleUtil.getScaleDataBean(DBHelper.getUserHelper().getCurUser().getAccountId(), value, userDetailBean.getHeight(),
                DateUtil.getAgeByBirth(userDetailBean.getBirthday()), userDetailBean.getSex(), 0, -1, -1, EnumConfig.DATA_SOURCE_MANUAL);

        //上传数据
        new HttpScaleDataUtil().postAddScaleData(scaleDataBean, new HttpOnResponseListener() {
            // The record is saved locally only after the upload succeeds; onFail is not overridden
            // here, so a failed upload leaves no local record and shows no toast.
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);

                HttpScaleDataBean bean1 = (HttpScaleDataBean) data;
                // The server id is set on the record before it is inserted locally, which links
                // the local row to the uploaded one.
                scaleDataBean.setScaleDataId((long) bean1.getData().getId());

                //数据上传成功，写入到数据库里
                DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);

                MyLog.i("手动录入完成，上传一条体脂数据成功：" + bean1.getData().getId());
                MyToast.s(getResources().getString(R.string.manual_add_weight_data));
            }
        });
    }
}
