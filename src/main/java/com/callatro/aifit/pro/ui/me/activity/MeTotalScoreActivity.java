/*
 * Shows the current user's points page: a seven-day sign-in strip, one-time newbie tasks and daily
 * tasks, all rebuilt from the local score store by refresh(). Tapping the sign-in image posts a
 * sign-in score to the server. On success the page saves the result locally, runs a collapse
 * animation driven by handler ticks, and rebuilds the lists. The tick counter mSignInStick is
 * shared by the click guard, the handler and refresh(), and a sign-in request is only sent while
 * it is still zero. A REFRESH_TOTAL_SCORE broadcast also triggers refresh().
 */
package com.callatro.aifit.pro.ui.me.activity;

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
import com.callatro.aifit.pro.ui.friend.activity.FriendSearchActivity;
import com.callatro.aifit.pro.ui.main.activity.AddCircumActivity;
import com.callatro.aifit.pro.ui.main.activity.AddDynamicActivity;
import com.callatro.aifit.pro.ui.me.adapter.MeTotalScoreAdapter;
import com.callatro.aifit.pro.ui.me.bean.MeTotalScoreBean;
import com.callatro.aifit.pro.ui.me.bean.MeTotalScoreSignInBean;
import com.callatro.aifit.pro.ui.scale.activity.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.scale.activity.share.ScaleCompareShareSelectActivity;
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

/** 用户积分页面 */
public class MeTotalScoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv_newbie;
    private RecyclerView rv_daily;
    private ImageView iv_sign_in;
    private TextView tv_sign_in;
    private ScrollTextView scroll_text_view;
    private TextView tv_day;
    private SignInTotalScoreView sign_in_total_score_view;
    private ConstraintLayout cons_sign_in;
    private ConstraintLayout cons_newbie_quest;
    private ConstraintLayout cons_daily_quest;
    private ConstraintLayout cons_sign_in_detail;

    private long mUserId;
    private TotalScoreHelper mTotalScoreHelper;
    private List<MeTotalScoreSignInBean> mListSignIn;
    private List<MeTotalScoreBean> mListNewbie;
    private List<MeTotalScoreBean> mListDaily;
    private MeTotalScoreAdapter mAdapterNewbie;
    private MeTotalScoreAdapter mAdapterDaily;
    private static final int MSG_SIGN_IN = 1000;
    /**
     * Animation tick counter. Zero means the sign-in animation has not started, and only then does
     * a tap on the sign-in image send a request. The loop stops with the counter at 126, and
     * refresh() treats 125 or more as finished.
     */
    private long mSignInStick = 0;
    /**
     * Starting sizes captured after layout in startSignInAnimation(). Every tick scales from these
     * bases rather than from the already shrunk views, so each step stays linear.
     */
    private float mConsHeight = 0;
    private float mImageWidth = 0;
    private float mTvFontSize = 0;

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

        // Pushes the back button down by the status bar height.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_sign_in.setOnClickListener(this);

        // Without a current user there is no account id to query, so the page closes before any
        // list or adapter is built and refresh() is never reached.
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
        // Shared by both task lists. A finished task does nothing; otherwise the task's source
        // type picks the screen where the task can be done.
        MeTotalScoreAdapter.OnSelectListener selectListener = (position, sourceType, isDone) -> {
            if (isDone) return;
            switch (sourceType) {
                case EnumConfig.SCORE_SOURCE_WECHAT:
                    Intent intentFirstBindWechat = new Intent(mContext, MeAccountSafeActivity.class);
                    startActivity(intentFirstBindWechat);
                    break;
                case EnumConfig.SCORE_SOURCE_BIND_DEVICE:
                    Intent intentFirstBindDevice = new Intent(mContext, MeMyDeviceScanActivity.class);
                    startActivity(intentFirstBindDevice);
                    break;
                case EnumConfig.SCORE_SOURCE_HAS_FRIEND:
                    Intent intentFirstAddFriend = new Intent(mContext, FriendSearchActivity.class);
                    startActivity(intentFirstAddFriend);
                    break;
                case EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA:
                    Intent intentFirstShare = new Intent(mContext, ScaleCompareShareSelectActivity.class);
                    startActivity(intentFirstShare);
                    break;
                // Identity certification and the body test both open the personal information
                // screen.
                case EnumConfig.SCORE_SOURCE_CERT_PERSON:
                case EnumConfig.SCORE_SOURCE_BODY_TEST:
                    Intent intentFirstAuthentication = new Intent(mContext, MePersonInformationActivity.class);
                    startActivity(intentFirstAuthentication);
                    break;
                // ========== 每日任务 ==========
                case EnumConfig.SCORE_SOURCE_SIGN_IN:
                    // Goes through the sign-in image's click path, so the same zero-tick guard
                    // applies.
                    iv_sign_in.callOnClick();
                    break;
                case EnumConfig.SCORE_SOURCE_SCALE_DATA:
                    Intent intentScan = new Intent(mContext, ScaleWeighingActivity.class);
                    startActivity(intentScan);
                    break;
                case EnumConfig.SCORE_SOURCE_CIRCUM_DATA:
                    Intent intentCircum = new Intent(mContext, AddCircumActivity.class);
                    startActivity(intentCircum);
                    break;
                case EnumConfig.SCORE_SOURCE_SEND_DYNAMIC:
                    Intent intentDynamic = new Intent(mContext, AddDynamicActivity.class);
                    startActivity(intentDynamic);
                    break;
            }
        };
        mAdapterNewbie.setOnSelectListener(selectListener);
        mAdapterDaily.setOnSelectListener(selectListener);
        // Today runs from local midnight for 86400000 ms, one day. If a sign-in already exists in
        // that window, the card goes straight to its collapsed, signed state instead of waiting
        // for a tap.
        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (mTotalScoreHelper.hasSignIn(mUserId, zeroStamp, zeroStamp + 86400000L)) {
            startSignInAnimation();
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sign_in:
                // Once the animation has started, either after a sign-in or because today was
                // already signed, further taps are ignored.
                if (mSignInStick == 0) {
                    startSignIn();
                }
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int intentId) {
        switch (intentId) {
            case BroadcastConfig.REFRESH_TOTAL_SCORE:
                // The score changed elsewhere, so every section is rebuilt from the local store.
                refresh();
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SIGN_IN:
                // Each message advances one tick and reposts itself after 10 ms. Ticks 1 to 49
                // shrink the image and lift the text, ticks 50 to 99 change nothing visible, and
                // ticks 100 to 124 shrink the card.
                mSignInStick++;
                if (mSignInStick >= 0 && mSignInStick < 50) {
                    ConstraintLayout.LayoutParams paramsImage = (ConstraintLayout.LayoutParams) iv_sign_in.getLayoutParams();
                    // Image height falls linearly to zero while its bottom margin grows by the
                    // tick count in dp; at tick 25 the height is half of mImageWidth.
                    paramsImage.height = (int) (mImageWidth - (mSignInStick / 50F * mImageWidth));
                    paramsImage.bottomMargin = dp2px(mSignInStick);
                    iv_sign_in.setLayoutParams(paramsImage);
                } else {
                    iv_sign_in.setVisibility(View.GONE);
                }
                if (mSignInStick >= 0 && mSignInStick < 50) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_sign_in.getLayoutParams();
                    params.bottomMargin = dp2px(mSignInStick);
                    tv_sign_in.setLayoutParams(params);
                    // Font size shrinks by up to 20% and alpha falls from 1 toward 0.75. At tick
                    // 25 that gives 90% size and an alpha of (255 - 31.875) / 255 = 0.875.
                    tv_sign_in.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvFontSize - (mSignInStick / 50F * mTvFontSize * 0.2f));
                    tv_sign_in.setAlpha((255.0f - (mSignInStick / 50F * 255.0f * 0.25f)) / 255.0f);
                    tv_sign_in.setText(getResources().getString(R.string.can_use_score));
                }
                if (mSignInStick >= 100 && mSignInStick < 125) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cons_sign_in.getLayoutParams();
                    // Card height drops by up to 40% over 25 ticks. At tick 112 it is 1 - 0.48 *
                    // 0.4 = 0.808 of mConsHeight.
                    params.height = (int) (mConsHeight - ((mSignInStick - 100) / 25F * mConsHeight * 0.4f));
                    cons_sign_in.setLayoutParams(params);
                }
                // Reposts through tick 125; the message handled at tick 126 ends the loop and
                // leaves the counter there.
                if (mSignInStick <= 125) {
                    mHandler.sendEmptyMessageDelayed(MSG_SIGN_IN, 10);
                } else {
                    mHandler.removeMessages(MSG_SIGN_IN);
                }
                break;
        }
    }

    /** 开始签到 */
    private void startSignIn() {
        DialogUtil.showLoadingDialog(mActivity);
        // Default daily score, replaced by the score of today's slot in the strip built by
        // refresh(). When today is the seventh slot this is the weekly value, so the strip must
        // already be built.
        int score = EnumConfig.SCORE_SIGN_IN;
        for (int i = 0; i < mListSignIn.size(); i++) {
            MeTotalScoreSignInBean bean = mListSignIn.get(i);
            if (bean.isToday()) {
                score = bean.getScore();
                break;
            }
        }
        new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_SIGN_IN, EnumConfig.SCORE_DISPLAY_DAILY, score, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpTotalScoreBean signInBean = (HttpTotalScoreBean) bean;
                // The returned record is stored locally before animating, so the total read in
                // startSignInAnimation() and the lists rebuilt by refresh() already include this
                // sign-in.
                mTotalScoreHelper.addScoreByHttp(signInBean);
                startSignInAnimation();
                refresh();
                // Tells other listening screens that the total changed.
                BroadcastIntent signInIntent = new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL, new ArrayList<>());
                sendBroadcast(signInIntent);
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
                // A null body gets no message. Only the server's once-only status shows the
                // sign-in failure toast; other failures just close the dialog.
                if (bean == null) return;
                HttpBaseBean baseBean = (HttpBaseBean) bean;
                if (baseBean.getStatus().equals(HttpConfig.SCORE_ONLY_ONCE))
                    MyToast.s(getResources().getString(R.string.sign_in_fail));
            }
        });
    }

    /** 签到积分动画 */
    private void startSignInAnimation() {
        // Posted so the sizes are read after layout. The first tick is sent only after these bases
        // are set, because every frame scales from them.
        cons_sign_in.post(() -> {
            mConsHeight = cons_sign_in.getLayoutParams().height;
            mImageWidth = iv_sign_in.getWidth();
            mTvFontSize = tv_sign_in.getTextSize();
            // 启动签到效果
            mHandler.sendEmptyMessage(MSG_SIGN_IN);
        });
        // Read before posting, so the count-up target is the total at call time.
        long totalScore = mTotalScoreHelper.getTotalScore(mUserId);
        scroll_text_view.setVisibility(View.VISIBLE);
        scroll_text_view.post(() -> {
            scroll_text_view.scrollNumTo(totalScore, 1000);
            scroll_text_view.refresh();
        });
    }

    /** 刷新界面 */
    private void refresh() {
        // 签到动画结束后直接滚动到最新积分
        if (mSignInStick >= 125) {
            // When called right after startSignInAnimation() the counter is still below 125, so
            // the number is not scrolled twice. Later refreshes scroll it to the latest total
            // here.
            scroll_text_view.post(() -> {
                long totalScore = mTotalScoreHelper.getTotalScore(mUserId);
                scroll_text_view.scrollNumTo(totalScore, 1000);
                scroll_text_view.refresh();
            });
        }
        // 连续签到
        int continuousSignIn = mTotalScoreHelper.getContinuousSignIn(mUserId);
        // Shows the streak length followed by the day-unit string.
        tv_day.setText(continuousSignIn + getResources().getString(R.string.sky));
        // 签到明细
        mListSignIn.clear();
        // Slot labels are month.day, so March 5 shows as 3.05; today's slot shows the today string
        // instead.
        SimpleDateFormat sdf = new SimpleDateFormat("M.dd", Locale.US);
        long zeroStamp = DateUtil.getZeroStamp(System.currentTimeMillis());
        // This is the offset back to the first day of the current 7-day streak cycle. For example,
        // with a 9-day streak signed today, (9 - 1) % 7 = 1, so the week starts yesterday; with 9
        // days and not yet signed today, it starts 2 days ago. A streak of 7, 14 and so on that is
        // signed today gives 6, which puts today in the seventh slot.
        long monDay = (DBHelper.getTotalScoreHelper().isTodaySignIn(mUserId)) ? ((continuousSignIn - 1) % 7) : (continuousSignIn % 7);
        // Midnight of the first slot; the seven slots then step forward one day each from here.
        long zeroMonDay = zeroStamp - monDay * 86400000L;
        for (int i = 0; i < 7; i++) {
            long startDate = zeroMonDay + i * 86400000L;
            long endDate = startDate + 86400000L;
            String date = sdf.format(startDate);
            if (startDate == zeroStamp) {
                date = getResources().getString(R.string.today);
            }
            // A slot counts as done if any sign-in falls inside that slot's one-day window.
            boolean isDone = mTotalScoreHelper.hasSignIn(mUserId, startDate, endDate);
            // The seventh slot carries the weekly sign-in score and the other six the daily one;
            // startSignIn() reads this value back for today's slot.
            int score = i == 6 ? EnumConfig.SCORE_SIGN_IN_WEEK : EnumConfig.SCORE_SIGN_IN;
            mListSignIn.add(new MeTotalScoreSignInBean(date, score, isDone, startDate == zeroStamp));
        }
        sign_in_total_score_view.setList(mListSignIn);
        sign_in_total_score_view.refresh();
        // 新手任务
        mListNewbie.clear();
        // Newbie tasks are checked without any date range, so once a score of that source exists
        // the task stays done.
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_WECHAT, "绑定微信", EnumConfig.SCORE_WECHAT, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_WECHAT)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_BIND_DEVICE, "绑定设备", EnumConfig.SCORE_BIND_DEVICE, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_BIND_DEVICE)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_HAS_FRIEND, "添加一位好友", EnumConfig.SCORE_HAS_FRIEND, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_HAS_FRIEND)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA, "分享一次测量数据", EnumConfig.SCORE_SHARE_SCALE_DATA, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_SHARE_SCALE_DATA)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_CERT_PERSON, "身份认证", EnumConfig.SCORE_CERT_PERSON, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_CERT_PERSON)));
        mListNewbie.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_BODY_TEST, "进行一次身体测评", EnumConfig.SCORE_BODY_TEST, mTotalScoreHelper.hasSourceType(mUserId, EnumConfig.SCORE_SOURCE_BODY_TEST)));
        mAdapterNewbie.notifyDataSetChanged();
        // 每日任务
        mListDaily.clear();
        // Daily tasks are checked with the today variant, so their done state follows only today's
        // records.
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SIGN_IN, "签到", EnumConfig.SCORE_SIGN_IN, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SIGN_IN)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SCALE_DATA, "测体脂", EnumConfig.SCORE_SCALE_DATA, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SCALE_DATA)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_CIRCUM_DATA, "记体围", EnumConfig.SCORE_CIRCUM_DATA, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_CIRCUM_DATA)));
        mListDaily.add(new MeTotalScoreBean(EnumConfig.SCORE_SOURCE_SEND_DYNAMIC, "发动态", EnumConfig.SCORE_SEND_DYNAMIC, mTotalScoreHelper.hasSourceTypeToday(mUserId, EnumConfig.SCORE_SOURCE_SEND_DYNAMIC)));
        mAdapterDaily.notifyDataSetChanged();
        // 新手任务全部完成后移到每日任务下面
        boolean isAllDone = true;
        for (MeTotalScoreBean bean : mListNewbie) {
            if (!bean.isDone()) {
                isAllDone = false;
                break;
            }
        }
        // When every newbie task is done, the daily block is anchored under the sign-in detail and
        // the newbie block under the daily block, which swaps their vertical order.
        if (isAllDone) {
            ConstraintLayout.LayoutParams paramsNewbie = (ConstraintLayout.LayoutParams) cons_newbie_quest.getLayoutParams();
            ConstraintLayout.LayoutParams paramsDaily = (ConstraintLayout.LayoutParams) cons_daily_quest.getLayoutParams();
            paramsNewbie.topToBottom = cons_daily_quest.getId();
            paramsDaily.topToBottom = cons_sign_in_detail.getId();
            cons_newbie_quest.setLayoutParams(paramsNewbie);
            cons_daily_quest.setLayoutParams(paramsDaily);
        }
    }
}
