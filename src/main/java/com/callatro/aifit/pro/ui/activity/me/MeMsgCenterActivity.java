/*
 * Shows the user's message center as a tabbed pager, with one page per message category; the
 * comment and like pages exist only when the community feature is on. refresh sends one list
 * request per message type. Each reply replaces that type's entry in mMsgMap, and show then gives
 * the matching page a new list merged from every type that page covers. The pages are kept in
 * fields and called directly, so refresh is posted to run after the pager is set up, and
 * restoredOr makes the fields point at the fragments the FragmentManager restores after
 * recreation.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.AppConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterCommentFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterFriendFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterLikeFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterOtherFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterSystemFragment;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：评论、点赞（社区开启时）、好友、教练/营养师、系统五类消息，每类一页。
 * 列表由这里按消息类型请求后交给各页的 refreshList；各页已读/删除后调用 refresh 重新加载。
 */
public class MeMsgCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;

    private MeMsgCenterCommentFragment mCommentFragment;
    private MeMsgCenterLikeFragment mLikeFragment;
    private MeMsgCenterFriendFragment mFriendFragment;
    private MeMsgCenterOtherFragment mOtherFragment;
    private MeMsgCenterSystemFragment mSystemFragment;

    /**
     * 每种消息类型最近一次请求到的列表；一页有多种类型时合并显示。
     */
    private final Map<Integer, List<HttpGetMsgCenterBean.DataBean.ListBean>> mMsgMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg_center);
        iv_back = findViewById(R.id.iv_back);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // 评论和点赞属于社区功能
        if (AppConfig.ENABLE_COMMUNITY) {
            // After recreation the FragmentManager has already re-added the old page instances.
            // Reusing them keeps these fields pointing at the fragments on screen, so the
            // refreshList and closeMenu calls reach the visible pages and not unattached new ones.
            mCommentFragment = restoredOr(new MeMsgCenterCommentFragment());
            fragments.add(mCommentFragment);
            titles.add(getString(R.string.comment_msg));
            mLikeFragment = restoredOr(new MeMsgCenterLikeFragment());
            fragments.add(mLikeFragment);
            titles.add(getString(R.string.like_msg));
        }
        mFriendFragment = restoredOr(new MeMsgCenterFriendFragment());
        fragments.add(mFriendFragment);
        titles.add(getString(R.string.friend_msg));
        mOtherFragment = restoredOr(new MeMsgCenterOtherFragment());
        fragments.add(mOtherFragment);
        titles.add(getString(R.string.coach_msg));
        mSystemFragment = restoredOr(new MeMsgCenterSystemFragment());
        fragments.add(mSystemFragment);
        titles.add(getString(R.string.system_msg));

        view_pager.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // 所有页常驻，这样请求回来时每页都能收到数据
        view_pager.setOffscreenPageLimit(fragments.size());
        tab_layout.setupWithViewPager(view_pager);
        // Only the friend, coach and system pages have their swipe menus closed; the comment and
        // like fields, which stay null when community is off, are never touched here.
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 换页时收起其它页打开的左滑删除菜单
                mFriendFragment.closeMenu();
                mOtherFragment.closeMenu();
                mSystemFragment.closeMenu();
            }
        });
        // 等各页创建后再加载
        view_pager.post(this::refresh);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 重新请求所有类型的消息。
     */
    public void refresh() {
        // These two requests must stay under the same flag as the page setup, because show
        // dereferences the comment and like fields, which are null when the community feature is
        // off.
        if (AppConfig.ENABLE_COMMUNITY) {
            request(EnumConfig.MSG_CENTER_COMMENT);
            request(EnumConfig.MSG_CENTER_LIKE);
        }
        request(EnumConfig.MSG_CENTER_FRIEND);
        // Study and coach replies both feed the coach page, and system, company and report replies
        // feed the system page; the requests are independent and may complete in any order.
        request(EnumConfig.MSG_CENTER_STUDY);
        request(EnumConfig.MSG_CENTER_COACH);
        request(EnumConfig.MSG_CENTER_SYSTEM);
        request(EnumConfig.MSG_CENTER_COMPANY);
        request(EnumConfig.MSG_CENTER_REPORT);
    }

    private void request(int serviceType) {
        new HttpFriendUtil().postGetMsgList(serviceType, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                // A reply that arrives after the activity has started finishing is dropped, so no
                // page is updated while the screen is closing.
                if (isFinishing()) {
                    return;
                }
                // put replaces the type's previous list, so a repeated refresh does not duplicate
                // messages.
                mMsgMap.put(serviceType, ((HttpGetMsgCenterBean) t).getData().getList());
                show(serviceType);
            }
        });
    }

    private void show(int serviceType) {
        switch (serviceType) {
            case EnumConfig.MSG_CENTER_COMMENT:
                mCommentFragment.refreshList(merge(EnumConfig.MSG_CENTER_COMMENT));
                break;
            case EnumConfig.MSG_CENTER_LIKE:
                mLikeFragment.refreshList(merge(EnumConfig.MSG_CENTER_LIKE));
                break;
            case EnumConfig.MSG_CENTER_FRIEND:
                mFriendFragment.refreshList(merge(EnumConfig.MSG_CENTER_FRIEND));
                break;
            case EnumConfig.MSG_CENTER_STUDY:
            case EnumConfig.MSG_CENTER_COACH:
                // Either reply re-merges both stored lists, so the page shows whatever has arrived
                // so far: if coach answers first the page holds only coach messages, and once
                // study arrives both are shown together.
                mOtherFragment.refreshList(merge(EnumConfig.MSG_CENTER_STUDY, EnumConfig.MSG_CENTER_COACH));
                break;
            // System, company and report replies all land here, as does any other type value.
            default:
                mSystemFragment.refreshList(merge(EnumConfig.MSG_CENTER_SYSTEM, EnumConfig.MSG_CENTER_COMPANY, EnumConfig.MSG_CENTER_REPORT));
                break;
        }
    }

    /**
     * 合并几种类型的消息，新消息（id 大）在前，和服务器的排序一致。
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> merge(int... serviceTypes) {
        List<HttpGetMsgCenterBean.DataBean.ListBean> list = new ArrayList<>();
        for (int type : serviceTypes) {
            // A type that has not answered yet has no entry and adds nothing.
            List<HttpGetMsgCenterBean.DataBean.ListBean> part = mMsgMap.get(type);
            if (part != null) {
                list.addAll(part);
            }
        }
        // Sorted by descending id: ids 5 and 9 from one type and 7 from another come out as 9, 7,
        // 5.
        list.sort((a, b) -> Long.compare(b.getId(), a.getId()));
        return list;
    }

    /**
     * 重建时使用 FragmentManager 中已恢复的同类页面，没有则用新建的。
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredOr(T created) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Matching is by exact class, and the first restored fragment of that class is
            // returned.
            if (f != null && f.getClass() == created.getClass()) {
                return (T) f;
            }
        }
        return created;
    }
}
