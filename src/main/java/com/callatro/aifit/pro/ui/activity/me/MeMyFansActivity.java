/*
 * Shows a fans list fetched page by page from HttpCommunityUtil.postGetFansList, where each row
 * can be followed or unfollowed. request() resets all paging state and loads page 1; it runs on
 * create and on pull-to-refresh. Scrolling to the last row calls loadPage() for the next page.
 * Each page's userIds strings are split into ids, and a separate head-picture request per id later
 * fills in that row's nick and picture. mGeneration tags each load so that callbacks from an older
 * load are ignored after a refresh.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.FriendConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetFansListBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeMyFansAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyFansBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝
 */
public class MeMyFansActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ConstraintLayout cons_no_data, cons_has_data;
    private MySwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_fans;
    private MeMyFansAdapter mAdapter;
    private List<MeMyFansBean> mList;
    /**
     * mCurPage is the next page to request and mMaxPage the last page derived from the server's
     * total; the scroll listener stops loading once mCurPage passes mMaxPage.
     */
    private int mCurPage = 1;
    private int mMaxPage = 1;
    private int mPageSize = 100;
    /**
     * True from the start of a page request until its success or failure, so the scroll listener
     * cannot start a second page load meanwhile.
     */
    private boolean mLoading = false;
    /**
     * Bumped by each request(); every callback compares it with the value captured when its
     * request was sent, and returns early if a refresh has happened since.
     */
    private int mGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_fans);

        iv_back = findViewById(R.id.iv_back);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        rv_fans = findViewById(R.id.rv_fans);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new MeMyFansAdapter(mContext, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_fans.setLayoutManager(layoutManager);
        rv_fans.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new MeMyFansAdapter.OnSelectListener() {
            @Override
            public void onAttention(int pos) {
                attention(pos, 1);
            }

            @Override
            public void onDeAttention(int pos) {
                // Compares the row id with the logged-in account id so a user cannot unfollow
                // themselves; only the unfollow path has these guards, and following goes straight
                // to attention().
                if (mList.get(pos).getId() == DBHelper.getUserHelper().getCurUser().getAccountId().longValue()) {
                    MyToast.s(getString(R.string.cant_unsubscribe_yourself));
                } else if (mList.get(pos).getId() == FriendConfig.OFFICIAL_ID) {
                    // the official account cannot be unfollowed
                    MyToast.s(getString(R.string.cant_unsubscribe_official));
                } else {
                    attention(pos, 0);
                }
            }
        });

        rv_fans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads only when the last row is visible, pages remain and no load
                // is pending. This check runs on every scroll-state change, not only when the list
                // comes to rest.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && mCurPage <= mMaxPage && !mLoading) {
                    // Shows the spinner for the page load; both page callbacks turn it off again.
                    swipe_refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });

        swipe_refresh.setOnRefreshListener(this::request);

        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void request() {
        // Incremented first, so any response still in flight from the previous load sees a
        // different generation and leaves the cleared list and the reset counters alone.
        mGeneration++;
        mCurPage = 1;
        mMaxPage = 1;
        mList.clear();
        // Notified right after clearing so the RecyclerView does not keep showing rows that are no
        // longer in mList.
        mAdapter.notifyDataSetChanged();
        loadPage();
    }

    private void loadPage() {
        mLoading = true;
        // Captured per call; the page callback and every head-picture callback it starts close
        // over this value.
        final int generation = mGeneration;
        new HttpCommunityUtil().postGetFansList(mCurPage, mPageSize,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T bean) {
                        super.onSuccess(bean);
                        if (generation != mGeneration) {
                            return;
                        }
                        mLoading = false;
                        HttpCommunityGetFansListBean datas = (HttpCommunityGetFansListBean) bean;
                        // Example: userIds "12.,34." contains a dot, becomes "12,34" once all dots
                        // are removed, and yields fans 12 and 34. A string without any dot adds
                        // nothing, empty pieces between commas are skipped, and a piece that is
                        // not a decimal number makes Long.parseLong throw.
                        for (HttpCommunityGetFansListBean.Data.ListBean fans : datas.getData().getList()) {
                            String attentions = fans.getUserIds();
                            if (!TextUtils.isEmpty(attentions) && attentions.contains(".")) {
                                attentions = attentions.replace(".", "");
                                String[] attentionList = attentions.split(",");
                                for (String s : attentionList) {
                                    if (!TextUtils.isEmpty(s)) {
                                        MeMyFansBean fansBean = new MeMyFansBean();
                                        fansBean.setId(Long.parseLong(s));
                                        mList.add(fansBean);
                                        // The row index is fixed here and the head-picture reply
                                        // writes back to it later; this holds because the
                                        // generation check drops replies after request() has
                                        // cleared the list.
                                        int pos = mList.size() - 1;

                                        // One request per fan, sent without waiting for the
                                        // others; replies may arrive in any order and each updates
                                        // only its own row, with payload 1. A failed reply leaves
                                        // the row holding its id alone.
                                        new HttpUserUtil().postGetHeadPic(Long.parseLong(s), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T bean) {
                                                if (generation != mGeneration) {
                                                    return;
                                                }
                                                HttpGetHeadPicBean datas = (HttpGetHeadPicBean) bean;
                                                fansBean.setNick(datas.getNick());
                                                fansBean.setHeadPicUrl(datas.getHeadPicUrl());
                                                mList.set(pos, fansBean);
                                                mAdapter.notifyItemChanged(pos, 1);
                                            }

                                            @Override
                                            public <T> void onFail(T bean) {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        // The whole list is refreshed once, after all ids of the page are
                        // appended; the list or the empty view is then shown based on the number
                        // of rows collected so far.
                        mAdapter.notifyDataSetChanged();
                        swipe_refresh.setRefreshing(false);
                        if (mList.size() > 0) {
                            cons_has_data.setVisibility(View.VISIBLE);
                            cons_no_data.setVisibility(View.GONE);
                        } else {
                            cons_has_data.setVisibility(View.GONE);
                            cons_no_data.setVisibility(View.VISIBLE);
                        }

                        // Example: total 250 with page size 100 gives mMaxPage 3, so pages 1 to 3
                        // load and mCurPage ends at 4; total 40 gives mMaxPage 1, so no page
                        // follows the first.
                        int total = datas.getData().getTotal();
                        mCurPage++;
                        mMaxPage = (total / mPageSize) + 1;
                    }

                    @Override
                    public <T> void onFail(T bean) {
                        super.onFail(bean);
                        if (generation != mGeneration) {
                            return;
                        }
                        // A failed page leaves mCurPage unchanged, so the next scroll to the
                        // bottom requests the same page again.
                        mLoading = false;
                        swipe_refresh.setRefreshing(false);
                    }
                });
    }

    /**
     * op is 1 to follow and 0 to unfollow. A loading dialog stays up until either callback
     * dismisses it. On success, SP is updated through addMyAttention or removeMyAttention before
     * the broadcast goes out.
     */
    private void attention(int pos, int op) {
        long userId = mList.get(pos).getId();
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCommunityUtil().postAttention(userId, op, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                if (op == 1) {
                    SP.addMyAttention(userId);
                } else {
                    SP.removeMyAttention(userId);
                }

                // Broadcast 1054 carries the user id and the op, so other screens can update their
                // follow state.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION,
                        new ArrayList<Pair<String, Object>>() {{
                            add(new Pair<>("userId", userId));
                            add(new Pair<>("op", op));
                        }}));

                // Partial update of this row only, with payload 2, which is distinct from payload
                // 1 used for head-picture updates.
                mAdapter.notifyItemChanged(pos, 2);
            }

            @Override
            public <T> void onFail(T bean) {
                super.onFail(bean);
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
