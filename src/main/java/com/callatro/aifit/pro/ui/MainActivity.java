/*
 * Hosts the four main tabs and drives background sync after login. onCreate adds all four
 * fragments hidden and shows the first. Only if a current user exists does it then fire requests
 * for friends, friend rankings, discovery, topics, unread messages, points, devices and offline
 * scale data. Each success handler replaces or extends database or SP entries, then broadcasts a
 * refresh action so pages redraw. Other screens trigger the same requests by broadcasting the
 * actions handled in myBroadcastReceiver, and mHandler runs the verification-code resend
 * countdown.
 */
package com.callatro.aifit.pro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.VerifyConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.bean.DiscoveryBean;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.TotalScoreBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean;
import com.callatro.aifit.pro.http.bean.device.HttpGetBindDeviceBean;
import com.callatro.aifit.pro.http.bean.discovery.HttpGetDiscoveryBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendListBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendScaleDataBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetStartImgBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpGetTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.http.util.HttpDiscoveryUtil;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.HttpScaleDataUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.fragment.main.MainDiscoveryFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainFriendFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainHomeFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、好友、发现、我的四个页面，并负责后台同步（好友、发现、话题、积分、设备、离线数据、未读消息）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message what for the countdown tick. hasMessages and removeMessages match by this value, so
     * it must differ from any other what posted to mHandler.
     */
    private static final int MSG_VERIFY_REFRESH = 12345;

    /**
     * Indices match mFragments: 0 home, 1 friend, 2 discovery, 3 me.
     */
    private TextView[] mTabs;
    private TextView tv_tab_me_point;
    private final Fragment[] mFragments = new Fragment[4];
    /**
     * -1 means nothing is shown yet, so the first showFragment call has nothing to hide.
     */
    private int mCurIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_friend),
                findViewById(R.id.tv_tab_discovery), findViewById(R.id.tv_tab_me)};
        tv_tab_me_point = findViewById(R.id.tv_tab_me_point);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        // 四个页面启动时都加上并隐藏：后台同步完成的广播（好友 1011、积分 1035 等）各页面都能收到，内容仍在第一次显示时懒加载
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // This index-to-type chain must stay in step with the same chain in showFragment.
            mFragments[i] = i == 0 ? new MainHomeFragment() : i == 1 ? new MainFriendFragment()
                    : i == 2 ? new MainDiscoveryFragment() : new MainMeFragment();
            transaction.add(R.id.frame_main, mFragments[i]).hide(mFragments[i]);
        }
        // Committing synchronously makes isAdded() already true when showFragment(0) runs, so it
        // shows the fragments rather than adding them again.
        transaction.commitNowAllowingStateLoss();
        showFragment(0);
        refreshUnreadPoint();
        // Resets the resend stamp, so a later VERIFY_REFRESH_START counts from its own send time
        // instead of an old one.
        SP.setLastVerifySendStamp(0);

        // Without a logged-in user the tabs still show but no sync runs, because getAccountId
        // dereferences the current user.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {//还没有个人信息（如微信绑定已注册的手机号后直接进入），让“我的”页去取
            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_PERSON_INFO, new ArrayList<>()));
        }
        // These run concurrently and may finish in any order; each handler sends its own refresh
        // broadcast.
        requestFriend();
        requestFriendScaleData();
        requestDiscovery();
        requestTopicList();
        requestUnreadMsg();
        requestTotalScore(1);
        requestDevice();
        requestOfflineData();
    }

    @Override
    public void onClick(View v) {
        // Compares against the four tab views by identity; a click on any other view does nothing.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                showFragment(i);
            }
        }
    }

    private void showFragment(int index) {
        // Re-tapping the current tab is a no-op, so no transaction is committed.
        if (index == mCurIndex) {
            return;
        }
        // The slots are normally filled in onCreate; this fallback builds a fragment only if a
        // slot is still empty.
        if (mFragments[index] == null) {
            mFragments[index] = index == 0 ? new MainHomeFragment() : index == 1 ? new MainFriendFragment()
                    : index == 2 ? new MainDiscoveryFragment() : new MainMeFragment();
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurIndex >= 0) {
            transaction.hide(mFragments[mCurIndex]);
        }
        // A fragment already attached is shown; otherwise it is added to the container for the
        // first time.
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            transaction.add(R.id.frame_main, mFragments[index]);
        }
        // Allowing state loss keeps a tap made while the activity saves its state from throwing;
        // that switch may then be missing after restore.
        transaction.commitAllowingStateLoss();
        mCurIndex = index;
        // Marks only the chosen tab as selected in colorMain and sets every other tab to
        // colorGrayFont.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.colorMain : R.color.colorGrayFont));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.VERIFY_REFRESH_START://验证码已发送：登录页关闭后由主界面做重发倒计时，每秒发 1003（同 AuthActivity）
                // Only one tick chain runs at a time: a repeated start while counting neither
                // resets the stamp nor queues a second message.
                if (!mHandler.hasMessages(MSG_VERIFY_REFRESH)) {
                    // Keeps an existing stamp, so a countdown begun on the login screen continues
                    // from its original send time.
                    if (SP.getLastVerifySendStamp() == 0) {
                        SP.setLastVerifySendStamp(System.currentTimeMillis());
                    }
                    mHandler.sendEmptyMessage(MSG_VERIFY_REFRESH);
                }
                break;
            case BroadcastConfig.VERIFY_REFRESH_STOP://发送失败，结束倒计时
                SP.setLastVerifySendStamp(0);
                // Broadcasts 0 only if a countdown was actually running, so listeners end their
                // display.
                if (mHandler.hasMessages(MSG_VERIFY_REFRESH)) {
                    mHandler.removeMessages(MSG_VERIFY_REFRESH);
                    sendVerifySecond(0);
                }
                break;
            case BroadcastConfig.LOGOUT://退出登录
                logout();
                break;
            case BroadcastConfig.SHOW_MANUAL_ADD_WEIGHT_DIALOG://手动录入体重
                showManualAddWeightDialog();
                break;
            // The request actions re-run the matching sync; each result arrives later as its own
            // refresh broadcast.
            case BroadcastConfig.REQUEST_FRIEND_SCALE_DATA:
                requestFriendScaleData();
                break;
            case BroadcastConfig.REQUEST_FRIEND:
                requestFriend();
                break;
            case BroadcastConfig.REQUEST_DISCOVERY:
                requestDiscovery();
                break;
            case BroadcastConfig.REQUEST_START_IMG:
                requestStartImg();
                break;
            case BroadcastConfig.REFRESH_TOTAL:
                // Restarts points sync from page 1, using the local max id as it is now.
                requestTotalScore(1);
                break;
            case BroadcastConfig.REQUEST_UNREAD_MSG:
                requestUnreadMsg();
                break;
            case BroadcastConfig.REQUEST_SIGN_IN_LIST:
                requestSignInTypeList();
                break;
            case BroadcastConfig.REFRESH_UNREAD_MSG:
                refreshUnreadPoint();
                break;
            case BroadcastConfig.REQUEST_TOPIC_LIST:
                requestTopicList();
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        if (msg.what == MSG_VERIFY_REFRESH) {
            // Seconds left equal RESEND_DELAY minus the whole seconds since the stamp. For
            // example, if RESEND_DELAY were 60 and the stamp 15400 ms old, 15400/1000 = 15 and
            // count is 45.
            int count = (int) (VerifyConfig.RESEND_DELAY - (System.currentTimeMillis() - SP.getLastVerifySendStamp()) / 1000L);
            // A negative count means the time ran out before this tick, so nothing is broadcast.
            if (count >= 0) {
                sendVerifySecond(count);
            }
            // Stops and clears the stamp once count reaches 0, or when the stamp lies in the
            // future so that count exceeds RESEND_DELAY. Otherwise it ticks again after 1000 ms.
            if (count > VerifyConfig.RESEND_DELAY || count <= 0) {
                SP.setLastVerifySendStamp(0);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_VERIFY_REFRESH, 1000);
            }
        }
    }

    private void sendVerifySecond(int second) {
        // Broadcasts VERIFY_REFRESH_ING with the remaining seconds under the key "second"; 0 marks
        // the end.
        sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_ING, new ArrayList<Pair<String, Object>>() {{
            add(new Pair<>("second", second));
        }}));
    }

    private void logout() {
        // With the token cleared, the RetrofitUtil interceptor sends no token header on later
        // requests.
        SP.setToken(null);
        SP.setMyAttentionList(null);
        SP.setMyFansList(null);
        SP.setMyLikeList(null);
        // Deletes the user, detail, device, friend and friend-ranking tables for the signed-out
        // account.
        DBHelper.getUserHelper().deleteAll();
        DBHelper.getUserDetailHelper().deleteAll();
        DBHelper.getDeviceHelper().deleteAll();
        DBHelper.getFriendHelper().deleteAll();
        DBHelper.getFriendScaleDataHelper().deleteAll();
        Intent intent = new Intent(mContext, AuthActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void refreshUnreadPoint() {
        // The dot shows only when the stored unread count is positive. It is refreshed at start
        // and on REFRESH_UNREAD_MSG.
        tv_tab_me_point.setVisibility(SP.getUnreadMsg() > 0 ? View.VISIBLE : View.GONE);
    }

    private long getAccountId() {
        // Precondition: a current user exists, because getCurUser() is dereferenced directly.
        return DBHelper.getUserHelper().getCurUser().getAccountId();
    }

    /**
     * 手动录入体重，默认值为最近一次的体重
     */
    private void showManualAddWeightDialog() {
        ScaleDataBean last = DBHelper.getScaleDataHelper().getLastScaleData(getAccountId());
        // The stored weight is divided by 1000 for the dialog, so a stored 72500 opens at 72.5;
        // with no earlier record the dialog starts at 50.
        float defValue = last == null ? 50 : last.getWeight() / 1000f;
        DialogUtil.showSetWeightDialog(mActivity, getResources().getString(R.string.record_weight), defValue, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
                // Without height, birthday and sex the record can't be built, so the entered value
                // is dropped without a message.
                if (userDetailBean == null) {
                    return;
                }
                // Builds the record from the entered weight, the stored height, the age derived
                // from the birthday, and sex, tagged as DATA_SOURCE_MANUAL.
                ScaleDataBean scaleDataBean = ScaleUtil.getScaleDataBean(getAccountId(), value, userDetailBean.getHeight(),
                        DateUtil.getAgeByBirth(userDetailBean.getBirthday()), userDetailBean.getSex(), 0, -1, -1, EnumConfig.DATA_SOURCE_MANUAL);
                new HttpScaleDataUtil().postAddScaleData(scaleDataBean, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        // The record is saved locally only after the server accepts it, taking the
                        // server id as scaleDataId; a failed post stores nothing.
                        scaleDataBean.setScaleDataId((long) ((HttpScaleDataBean) data).getData().getId());
                        DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
                        MyToast.s(getResources().getString(R.string.manual_add_weight_data));
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_WEIGHT, new ArrayList<>()));
                    }
                });
            }
        });
    }

    /**
     * 好友列表
     */
    private void requestFriend() {
        // Only page 1 is requested.
        new HttpFriendUtil().postGetFriendList(1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                List<FriendBean> list = new ArrayList<>();
                for (HttpGetFriendListBean.DataBean.ListBean item : ((HttpGetFriendListBean) data).getData().getList()) {
                    FriendBean bean = new FriendBean();
                    bean.setFriendId(item.getId());
                    bean.setRivalFriendId(item.getRivalAccountFriendId());
                    bean.setCreateUserId(item.getCreateUserId());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setAddAccountId(item.getAddAccountId());
                    bean.setAddedAccountId(item.getAddedAccountId());
                    bean.setAddType(item.getAddType());
                    bean.setAddStatus(item.getAddStatus());
                    // viewDataStatus 1 becomes allowView true; any other value becomes false.
                    bean.setAllowView(item.getViewDataStatus() == 1);
                    bean.setAlias(item.getFriendAlias());
                    bean.setRelation(item.getFriendRelation());
                    bean.setNick(item.getNickName());
                    bean.setHeadPicUrl(item.getAvatarUrl());
                    bean.setAccountNo(item.getAccountNo());
                    list.add(bean);
                }
                // Replaces the whole table rather than merging, so friends removed on the server
                // disappear locally.
                DBHelper.getFriendHelper().deleteAll();
                DBHelper.getFriendHelper().addFriendList(list);
                // REFRESH_FRIEND is also sent by requestFriendScaleData, so the friend page
                // redraws after either one finishes.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_FRIEND, new ArrayList<>()));
            }
        });
    }

    /**
     * 好友体脂排行
     */
    private void requestFriendScaleData() {
        new HttpFriendUtil().postGetFriendScaleDataList(1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                List<FriendScaleDataBean> list = new ArrayList<>();
                for (HttpGetFriendScaleDataBean.DataBean.ListBean item : ((HttpGetFriendScaleDataBean) data).getData().getList()) {
                    FriendScaleDataBean bean = new FriendScaleDataBean();
                    bean.setCreateTime(item.getCreateTime());
                    bean.setUpdateTime(item.getUpdateTime());
                    bean.setUploadTime(item.getUploadTime());
                    bean.setAddedAccountId((long) item.getAddedAccountId());
                    bean.setFriendId((long) item.getAccountFriendId());
                    bean.setAccountNo((long) item.getAccountNo());
                    bean.setNick(item.getNickName());
                    bean.setAlias(item.getFriendAlias());
                    bean.setHeadPicUrl(item.getAvatarUrl());
                    // Same rule as the friend list: only viewDataStatus 1 allows viewing.
                    bean.setAllowView(item.getViewDataStatus() == 1);
                    bean.setWeight(item.getWeight());
                    bean.setFatWeight(item.getFatWeight());
                    bean.setRomWeight(item.getRomWeight());
                    bean.setWeightChange(item.getWeightChange());
                    bean.setFatWeightChange(item.getFatWeightChange());
                    bean.setRomWeightChange(item.getRomWeightChange());
                    bean.setWeightResult(item.getWeightResult());
                    bean.setTargetWeight(item.getPonitWeight());
                    bean.setAuthStatus(item.getAuthenticationCoachStatus());
                    bean.setAuthTime(item.getAuthenticationCreateTime());
                    list.add(bean);
                }
                // The ranking table is fully replaced as well, so it always holds exactly the
                // latest page 1.
                DBHelper.getFriendScaleDataHelper().deleteAll();
                DBHelper.getFriendScaleDataHelper().addFriendScaleDataList(list);
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_FRIEND, new ArrayList<>()));
            }
        });
    }

    /**
     * 发现列表
     */
    private void requestDiscovery() {
        new HttpDiscoveryUtil().postGetDiscoveryList(1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                List<DiscoveryBean> list = new ArrayList<>();
                for (HttpGetDiscoveryBean.DataBean.ListBean item : ((HttpGetDiscoveryBean) data).getData().getList()) {
                    DiscoveryBean bean = new DiscoveryBean();
                    bean.setDiscoveryId(item.getId());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setType(item.getArticleType());
                    bean.setTitle(item.getTitle());
                    bean.setSubTitle(item.getSubTitle());
                    bean.setContentUrl(item.getContentUrl());
                    bean.setShowInMain(item.getRecommendIndexStatus());
                    bean.setShowInCarousel(item.getRecommendCarouselStatus());
                    bean.setCoverImgUrl(item.getCoverImgUrl());
                    bean.setCarouselImgUrl(item.getCarouselImgUrl());
                    bean.setSort(item.getSortNum());
                    list.add(bean);
                }
                // Full replacement keeps the local list in line with the server's page 1, carrying
                // the sort values as received.
                DBHelper.getDiscoveryHelper().deleteAll();
                DBHelper.getDiscoveryHelper().addDiscoveryList(list);
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DISCOVERY, new ArrayList<>()));
            }
        });
    }

    /**
     * 启动图，下次启动时显示
     */
    private void requestStartImg() {
        new HttpGeneralUtil().postGetStartImg(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                List<HttpGetStartImgBean.DataBean> list = ((HttpGetStartImgBean) data).getData();
                // An empty list stores null and clears the start image; otherwise only the first
                // item's URL is kept.
                SP.setStartImg(list.size() > 0 ? list.get(0).getLoadImgUrl() : null);
            }
        });
    }

    /**
     * 社区话题列表
     */
    private void requestTopicList() {
        new HttpCommunityUtil().postGetTopicList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                // Stores the whole response as JSON text in SP, for pages to parse after
                // REFRESH_TOPIC_LIST.
                SP.setTopicTypeList(new Gson().toJson(data, HttpCommunityGetTopicListBean.class));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOPIC_LIST, new ArrayList<>()));
            }
        });
    }

    /**
     * 打卡类型列表，存好后让首页刷新课程
     */
    private void requestSignInTypeList() {
        new HttpCoachUtil().postGetSignInTypeList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                // Same storage pattern, then REQUEST_PLAN_LIST makes the home page reload its
                // plans with the new types.
                SP.setSignInTypeList(new Gson().toJson(data, HttpGetSignInTypeListBean.class));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));
            }
        });
    }

    /**
     * 未读消息数；消息处理后学员/教练关系可能变化，一并刷新好友页
     */
    private void requestUnreadMsg() {
        new HttpMsgUtil().postGetUnreadMsgList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                // The unread count is the size of this one response's list.
                SP.setUnreadMsg(((HttpGetMsgCenterBean) data).getData().getList().size());
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_UNREAD_MSG, new ArrayList<>()));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_STUDY_LIST, new ArrayList<>()));
            }
        });
    }

    /**
     * 积分记录，从本地最大id之后取，每页100条
     */
    private void requestTotalScore(int page) {
        // This check is needed because the REFRESH_TOTAL broadcast also reaches here, without
        // onCreate's login check.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        // maxId is the largest stored record id for this account, so only newer records are asked
        // for.
        requestTotalScore(page, DBHelper.getTotalScoreHelper().getMaxId(getAccountId()));
    }

    /**
     * 后续页沿用第一页的 maxId（列表按 id 倒序），只翻页
     */
    private void requestTotalScore(int page, long maxId) {
        // Runs once per page, so each recursive call reads the account id again.
        long accountId = getAccountId();
        new HttpTotalScoreUtil().postGetTotalScoreList(page, accountId, maxId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                List<TotalScoreBean> list = new ArrayList<>();
                for (HttpGetTotalScoreBean.DataBean.ListBean item : ((HttpGetTotalScoreBean) data).getData().getList()) {
                    TotalScoreBean bean = new TotalScoreBean();
                    bean.setScoreId(item.getId());
                    bean.setCreateUserId(item.getCreateUserId());
                    bean.setAccountId(item.getAccountId());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setOpType(item.getServiceType());
                    bean.setSourceType(item.getSourceType());
                    bean.setDisplayType(item.getIntegraDisplayType());
                    bean.setScore(item.getCurrIntegral());
                    list.add(bean);
                }
                // Each page is stored as it arrives. If a later page fails, earlier pages stay and
                // REFRESH_TOTAL_SCORE is not sent.
                DBHelper.getTotalScoreHelper().addScoreList(list);
                // Exactly 100 rows means more may follow, so the next page is fetched with the
                // same maxId. For example, 250 new records give pages of 100, 100 and 50, and the
                // broadcast follows page 3; for exactly 200, page 3 returns 0 rows and ends the
                // chain.
                if (list.size() == 100) {
                    requestTotalScore(page + 1, maxId);
                } else {
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                }
            }
        });
    }

    /**
     * 已绑定的设备；首次登录且有设备时让首页去称重
     */
    private void requestDevice() {
        new HttpDeviceUtil().postGetBindDeviceList(getAccountId(), -1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                for (HttpGetBindDeviceBean.DataBean.ListBean item : ((HttpGetBindDeviceBean) data).getData().getList()) {
                    // Skips bind ids already stored, so repeated syncs add only new bindings.
                    if (DBHelper.getDeviceHelper().hasBindId(item.getId())) {
                        continue;
                    }
                    DeviceBean bean = new DeviceBean();
                    bean.setBindId(item.getId());
                    bean.setDeviceId(item.getDeviceId());
                    bean.setAccountId(item.getAccountId());
                    bean.setDeviceType(item.getDeviceType());
                    bean.setDeviceMac(item.getDeviceMac());
                    bean.setDeviceName(item.getDeviceName());
                    bean.setDeviceFirmware(item.getDeviceFirmware());
                    DBHelper.getDeviceHelper().addDevice(bean);
                }
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
                // SCALE_TEST can fire only on the first device sync after first login, because the
                // flag is cleared right after, whether or not a device exists.
                if (SP.isFirstLogin() && DBHelper.getDeviceHelper().getDeviceList().size() > 0) {
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.SCALE_TEST, new ArrayList<>()));
                }
                SP.setFirstLogin(false);
            }
        });
    }

    /**
     * WiFi秤上传的待认领数据
     */
    private void requestOfflineData() {
        // Fetches a single page of up to 100 rows.
        new HttpScaleDataUtil().postGetScaleDataClaimList(1, getAccountId(), 100, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                for (HttpGetScaleDataBean.DataBean.ListBean item : ((HttpGetScaleDataBean) data).getData().getList()) {
                    // Skips server ids already stored, so repeated syncs don't duplicate rows.
                    if (DBHelper.getScaleDataHelper().hasData(item.getId())) {
                        continue;
                    }
                    ScaleDataBean bean = new ScaleDataBean();
                    bean.setScaleDataId(item.getId());
                    // The account comes from the current user, not from the row.
                    bean.setAccountId(getAccountId());
                    bean.setWeight(item.getWeight());
                    bean.setDataSource(item.getDataSource());
                    bean.setUploadTime(item.getUploadTime());
                    bean.setCreateTime(item.getCreateTime());
                    bean.setMatchStatus(item.getMatchStatus());
                    bean.setConfirmStatus(item.getConfirmStatus());
                    bean.setWifiJson(item.getWifiJson());
                    DBHelper.getScaleDataHelper().addScaleData(bean);
                }
                // Sent even when nothing new was added, so listeners reload either way.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_OFFLINE_DATA, new ArrayList<>()));
            }
        });
    }
}
