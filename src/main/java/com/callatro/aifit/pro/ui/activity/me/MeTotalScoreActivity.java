/*
 * Shows the user's points screen: a seven-day sign-in strip, a list of one-off newbie tasks and a
 * list of daily tasks, all rebuilt by refresh() from the local score database for the current
 * account. Signing in posts a score to the server, stores the returned record locally, then runs a
 * handler-driven animation that shrinks the sign-in image and header and rolls the total-score
 * counter. Tapping an unfinished task opens the screen where it can be done. The tick counter
 * mSignInStick is shared state: the click handler uses it to block repeat sign-ins, and refresh()
 * uses it to know when the counter is already shown.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.greendao.db.TotalScoreHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.device.DeviceActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.main.AddCircumActivity;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleCompareShareSelectActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeTotalScoreAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeTotalScoreBean;
import com.callatro.aifit.pro.ui.bean.me.MeTotalScoreSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ScrollTextView;
import com.callatro.aifit.pro.view.SignInTotalScoreView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description: 积分
 */

public class MeTotalScoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message id for one animation frame; each handled frame re-posts itself 10 ms later until the
     * counter passes 125.
     */
    private static final int MSG_SIGN_IN = 1000;

    private ImageView iv_back;
    private ImageView iv_sign_in;
    private TextView tv_sign_in;
    private ScrollTextView scroll_text_view;
    private TextView tv_day;

    private RecyclerView rv_newbie;
    private RecyclerView rv_daily;

    private MeTotalScoreAdapter mAdapterNewbie;
    private MeTotalScoreAdapter mAdapterDaily;

    private SignInTotalScoreView sign_in_total_score_view;

    private ConstraintLayout cons_sign_in;
    private ConstraintLayout cons_newbie_quest;
    private ConstraintLayout cons_daily_quest;
    private ConstraintLayout cons_sign_in_detail;

    private TotalScoreHelper mTotalScoreHelper;

    private List<MeTotalScoreSignInBean> mListSignIn;
    private List<MeTotalScoreBean> mListNewbie;
    private List<MeTotalScoreBean> mListDaily;

    /**
     * Animation frame counter. At 0 the animation has not started and the sign-in image accepts
     * taps. Frames 1–49 shrink the image and lift the text, 50–99 only keep the image hidden, and
     * 100–124 shrink the header. Counting stops at 126.
     */
    private long mSignInStick = 0;

    /**
     * Measured header height, image width and text size are captured once layout is done and serve
     * as the 100% baseline for every frame.
     */
    private float mConsHeight = 0;

    private float mImageWidth = 0;

    private float mTvFontSize = 0;

    private long mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_total_score);

        iv_back = findViewById(R.id.iv_back);
        rv_newbie = findViewById(R.id.rv_newbie);
        rv_daily = findViewById(R.id.rv_daily);
        sign_in_total_score_view = findViewById(R.id.sign_in_total_score_view);
        cons_sign_in = findViewById(R.id.cons_sign_in);
        iv_sign_in = findViewById(R.id.iv_sign_in);
        tv_sign_in = findViewById(R.id.tv_sign_in);
        scroll_text_view = findViewById(R.id.scroll_text_view);
        tv_day = findViewById(R.id.tv_day);
        cons_newbie_quest = findViewById(R.id.cons_newbie_quest);
        cons_daily_quest = findViewById(R.id.cons_daily_quest);
        cons_sign_in_detail = findViewById(R.id.cons_sign_in_detail);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_sign_in.setOnClickListener(this);

        // Without a logged-in user there is no account id to query, so the screen closes before
        // any list or adapter is built.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            finish();
            return;
        }
        mUserId = DBHelper.getUserHelper().getCurUser().getAccountId();

        mTotalScoreHelper = DBHelper.getTotalScoreHelper();

        mListSignIn = new ArrayList<>();
        mListNewbie = new ArrayList<>();
        mListDaily = new ArrayList<>();
        mAdapterNewbie = new MeTotalScoreAdapter(mContext, mListNewbie);
        mAdapterDaily = new MeTotalScoreAdapter(mContext, mListDaily);

        rv_newbie.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_daily.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        rv_newbie.setAdapter(mAdapterNewbie);
        rv_daily.setAdapter(mAdapterDaily);

        // One listener serves both lists. Finished tasks are ignored; each unfinished source type
        // opens the screen where it can be done. Certification and body test both lead to the
        // personal information screen.
        MeTotalScoreAdapter.OnSelectListener onSelectListener = new MeTotalScoreAdapter.OnSelectListener() {

            @Override
            public void onSelect(int position, int sourceType, boolean isDone) {
                if (isDone) {
                    return;
                }
                switch (sourceType) {
                    case EnumConfig.SCORE_SOURCE_WECHAT:
                        startActivity(new Intent(mContext, MeAccountSafeActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_BIND_DEVICE:
                        startActivity(new Intent(mContext, DeviceActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_HAS_FRIEND:
                        startActivity(new Intent(mContext, FriendSearchActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA:
                        startActivity(new Intent(mContext, ScaleCompareShareSelectActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_CERT_PERSON:
                    case EnumConfig.SCORE_SOURCE_BODY_TEST:
                        startActivity(new Intent(mContext, MePersonInformationActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_SIGN_IN:
                        // Goes through onClick, so the mSignInStick guard still blocks a second
                        // sign-in.
                        iv_sign_in.callOnClick();
                        break;
                    case EnumConfig.SCORE_SOURCE_SCALE_DATA:
                        startActivity(new Intent(mContext, ScaleWeighingActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_CIRCUM_DATA:
                        startActivity(new Intent(mContext, AddCircumActivity.class));
                        break;
                    case EnumConfig.SCORE_SOURCE_SEND_DYNAMIC:
                        startActivity(new Intent(mContext, AddDynamicActivity.class));
                        break;
                }
            }

        };

        mAdapterNewbie.setOnSelectListener(onSelectListener);
        mAdapterDaily.setOnSelectListener(onSelectListener);

        // Today spans from local midnight for 86,400,000 ms (24 h). If a sign-in record already
        // falls in that window, the animation runs at once so the header opens in its collapsed
        // state.
        long todayStartStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (mTotalScoreHelper.hasSignIn(mUserId, todayStartStamp, todayStartStamp + 86400000L)) {
            startSignInAnimation();
        }
        refresh();
    }

    // 控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sign_in:
                // A nonzero counter means the animation has started, so the user has already
                // signed in today and no second request is posted.
                if (mSignInStick != 0) {
                    return;
                }
                startSignIn();
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadCastCode) {
        switch (broadCastCode) {
            case BroadcastConfig.REFRESH_TOTAL_SCORE:
                refresh();
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SIGN_IN:
                // Worked frame values: at tick 25 the image height is 50% of mImageWidth, the font
                // is 90% of its size and the alpha is 0.875. At tick 50 the font reaches 80% and
                // the alpha 0.75. Header height at tick 112 is 1 − 12/25·0.4 = 80.8%, and at tick
                // 124 it is 61.6%.
                mSignInStick++;
                // 签到图片消失动画
                if (mSignInStick >= 0 && mSignInStick < 50) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_sign_in.getLayoutParams();
                    layoutParams.height = (int) (mImageWidth - mSignInStick / 50f * mImageWidth);
                    layoutParams.bottomMargin = dp2px(mSignInStick);
                    iv_sign_in.setLayoutParams(layoutParams);
                } else {
                    // From frame 50 on, the image is hidden; it is set GONE again on every later
                    // frame.
                    iv_sign_in.setVisibility(View.GONE);
                }
                // 文字向上移动动画
                if (mSignInStick >= 0 && mSignInStick < 50) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_sign_in.getLayoutParams();
                    layoutParams.bottomMargin = dp2px(mSignInStick);
                    tv_sign_in.setLayoutParams(layoutParams);
                    tv_sign_in.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvFontSize - mSignInStick / 50f * mTvFontSize * 0.2F);
                    tv_sign_in.setAlpha((255 - mSignInStick / 50f * 255F * 0.25F) / 255F);
                    tv_sign_in.setText(getResources().getString(R.string.can_use_score));
                }
                // 高度收缩动画
                if (mSignInStick >= 100 && mSignInStick < 125) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cons_sign_in.getLayoutParams();
                    // Reads the baseline taken from the layout params height, not the measured
                    // height, so the shrink scales whatever height those params hold.
                    layoutParams.height = (int) (mConsHeight - (mSignInStick - 100) / 25f * mConsHeight * 0.4F);
                    cons_sign_in.setLayoutParams(layoutParams);
                }
                // About 126 frames at 10 ms apiece give roughly 1.3 s of animation, plus handler
                // latency.
                if (mSignInStick <= 125) {
                    mHandler.sendEmptyMessageDelayed(MSG_SIGN_IN, 10);
                } else {
                    // Drops any other queued frame messages so the counter stays at its final
                    // value.
                    mHandler.removeMessages(MSG_SIGN_IN);
                }
                break;
        }
    }

    /**
     * 签到
     */
    private void startSignIn() {
        DialogUtil.showLoadingDialog(mActivity);
        // The score defaults to the normal sign-in value but uses today's strip entry when one
        // exists. That entry carries the weekly bonus when today is the seventh slot.
        int score = EnumConfig.SCORE_SIGN_IN;
        for (int i = 0; i < mListSignIn.size(); i++) {
            MeTotalScoreSignInBean bean = mListSignIn.get(i);
            if (bean.isToday()) {
                score = bean.getScore();
                break;
            }
        }
        HttpTotalScoreUtil util = new HttpTotalScoreUtil();
        util.postAddTotalScore(EnumConfig.SCORE_SOURCE_SIGN_IN, EnumConfig.SCORE_DISPLAY_DAILY, score, new HttpOnResponseListener() {

            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                HttpTotalScoreBean bean = (HttpTotalScoreBean) data;
                // The server record is stored locally before the animation and refresh run, so the
                // total and the task lists read the new entry.
                mTotalScoreHelper.addScoreByHttp(bean);
                startSignInAnimation();
                refresh();
                // Tells other screens to update their totals; the list payload is empty.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL, new ArrayList<>()));
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
                // A null failure payload only closes the dialog, with no message.
                if (data == null) {
                    return;
                }
                HttpBaseBean bean = (HttpBaseBean) data;
                // Only the already-scored-once status shows a toast; any other failure stays
                // silent.
                if (bean.getStatus().equals(HttpConfig.SCORE_ONLY_ONCE)) {
                    // 签到失败
                    MyToast.s(getResources().getString(R.string.sign_in_fail));
                }
            }

        });
    }

    private void startSignInAnimation() {
        // Posted to run after layout, so the width, height and text size are real values and not
        // zero before the first frame is sent.
        cons_sign_in.post(() -> {
            mConsHeight = cons_sign_in.getLayoutParams().height;
            mImageWidth = iv_sign_in.getWidth();
            mTvFontSize = tv_sign_in.getTextSize();
            mHandler.sendEmptyMessage(MSG_SIGN_IN);
        });
        // The total is read now, and the counter rolls to it over 1000 ms once the view is laid
        // out.
        long totalScore = mTotalScoreHelper.getTotalScore(mUserId);
        scroll_text_view.setVisibility(View.VISIBLE);
        scroll_text_view.post(() -> {
            scroll_text_view.scrollNumTo(totalScore, 1000);
            scroll_text_view.refresh();
        });
    }

    /**
     * 从新刷新总积分及任务列表
     */
    private void refresh() {
        // Once the animation has finished, the counter is already visible, so refresh rolls it to
        // the new total. Before that point, startSignInAnimation does the rolling.
        if (mSignInStick >= 125) {
            scroll_text_view.post(() -> {
                long totalScore = mTotalScoreHelper.getTotalScore(mUserId);
                scroll_text_view.scrollNumTo(totalScore, 1000);
                scroll_text_view.refresh();
            });
        }
        // 获取连续签到天数
        int continuousSignIn = mTotalScoreHelper.getContinuousSignIn(mUserId);
        tv_day.setText(continuousSignIn + getResources().getString(R.string.sky));
        // 重新刷新签到Bean集合
        mListSignIn.clear();
        SimpleDateFormat fmt = new SimpleDateFormat("M.dd", Locale.US);
        long todayTimestamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        // 如果今天已签到，起始点少算今天一天
        boolean isTodaySignIn = DBHelper.getTotalScoreHelper().isTodaySignIn(mUserId);
        // 重新设置一周签到视图时间轴起始点位置
        long minTimestamp = todayTimestamp - (isTodaySignIn ? (continuousSignIn - 1) % 7 : continuousSignIn % 7) * 86400000L;

        // Seven day slots, each covering [start, start + 86,400,000 ms).
        for (int i = 0; i < 7; i++) {
            long startStamp = minTimestamp + i * 86400000L;
            long endStamp = startStamp + 86400000L;
            // Labels look like "3.05"; today's slot uses the localized "today" text instead.
            String text = fmt.format(startStamp);
            if (startStamp == todayTimestamp) {
                text = getResources().getString(R.string.today);
            }
            boolean isSignIn = mTotalScoreHelper.hasSignIn(mUserId, startStamp, endStamp);
            // The seventh slot carries the weekly bonus score and every other slot the normal
            // sign-in score.
            int score = i == 6 ? EnumConfig.SCORE_SIGN_IN_WEEK : EnumConfig.SCORE_SIGN_IN;
            // The last flag marks today's slot, and startSignIn reads it to pick the score.
            mListSignIn.add(new MeTotalScoreSignInBean(text, score, isSignIn, startStamp == todayTimestamp));
        }
        sign_in_total_score_view.setList(mListSignIn);
        sign_in_total_score_view.refresh();
        // 重新设置新手任务列表
        mListNewbie.clear();
        // Newbie tasks count as done if any record of that source exists at all. Daily tasks below
        // check only today's records.
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_WECHAT, "绑定微信", EnumConfig.SCORE_WECHAT, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_WECHAT)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_BIND_DEVICE, "绑定设备", EnumConfig.SCORE_BIND_DEVICE, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_BIND_DEVICE)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_HAS_FRIEND, "添加一位好友", EnumConfig.SCORE_HAS_FRIEND, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_HAS_FRIEND)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, "分享一次测量数据", EnumConfig.SCORE_SHARE_SCALE_DATA, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_CERT_PERSON, "身份认证", EnumConfig.SCORE_CERT_PERSON, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_CERT_PERSON)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_BODY_TEST, "进行一次身体测评", EnumConfig.SCORE_BODY_TEST, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_BODY_TEST)));
        mAdapterNewbie.notifyDataSetChanged();
        // 重新设置每日任务列表
        mListDaily.clear();
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SIGN_IN, "签到", EnumConfig.SCORE_SIGN_IN, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SIGN_IN)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SCALE_DATA, "测体脂", EnumConfig.SCORE_SCALE_DATA, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SCALE_DATA)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_CIRCUM_DATA, "记体围", EnumConfig.SCORE_CIRCUM_DATA, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_CIRCUM_DATA)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SEND_DYNAMIC, "发动态", EnumConfig.SCORE_SEND_DYNAMIC, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SEND_DYNAMIC)));
        mAdapterDaily.notifyDataSetChanged();
        // 如果新手任务已完成，换到列表下面
        boolean newbieComplete = true;
        for (MeTotalScoreBean bean : mListNewbie) {
            if (!bean.isDone()) {
                newbieComplete = false;
                break;
            }
        }
        // When all six newbie tasks are done, the constraints are swapped so the daily list sits
        // under the sign-in detail and the newbie list moves below it. No branch here moves it
        // back.
        if (newbieComplete) {
            ConstraintLayout.LayoutParams newbieParams = (ConstraintLayout.LayoutParams) cons_newbie_quest.getLayoutParams();
            ConstraintLayout.LayoutParams dailyParams = (ConstraintLayout.LayoutParams) cons_daily_quest.getLayoutParams();
            newbieParams.topToBottom = cons_daily_quest.getId();
            dailyParams.topToBottom = cons_sign_in_detail.getId();
            cons_newbie_quest.setLayoutParams(newbieParams);
            cons_daily_quest.setLayoutParams(dailyParams);
        }
    }

}
