/*
 * Shows comment messages from the message center as a list that is paged on the device. The
 * hosting message-center activity passes every message to refreshList, which stores them in
 * mListAll and reveals them into mList, the list the adapter draws, a slice at a time through
 * loadPage. Scrolling to the last row reveals the next slice. Tapping a row marks it read if it is
 * unread, then fetches the dynamic named in the message and opens its detail screen. Swiping to
 * delete removes the message on the server and then from both lists, so mList must stay a prefix
 * of mListAll.
 */
package com.callatro.aifit.pro.ui.fragment.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterDynamicBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityDynamicActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.adapter.me.msg_center.MeMsgCenterCommentAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendCommunityDynamicBean;
import com.callatro.aifit.pro.util.CommunityUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:我的评论
 */
public class MeMsgCenterCommentFragment extends BaseFragment {
    private ConstraintLayout cons_no_data, cons_has_data;
    private DeleteRecyclerView recycler_view;
    /**
     * mListAll holds every message given to refreshList, and mList is the prefix of it shown so
     * far. The adapter reads mList itself, so mList is only cleared and refilled, never replaced.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList, mListAll;
    private MeMsgCenterCommentAdapter mAdapter;
    /**
     * mCurPage counts loadPage calls since the last refresh, and mPageSize sets how many rows each
     * call reveals.
     */
    private int mCurPage = 0;
    private int mMaxPage = 0;
    private int mPageSize = 10;

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);

        mList = new ArrayList<>();
        mListAll = new ArrayList<>();

        mAdapter = new MeMsgCenterCommentAdapter(mContext, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new MeMsgCenterCommentAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // A message is reported as read only when its read count is zero or less, and the
                // count sent is the old one plus one, so 0 becomes 1. On success the activity
                // reloads and a broadcast asks for the unread count again.
                if (mList.get(pos).getMsgReadNum() <= 0) {
                    int currentReadNum = mList.get(pos).getMsgReadNum() + 1;
                    new HttpMsgUtil().postUpdateMsgReadNum(mList.get(pos).getId(), currentReadNum, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            ((MeMsgCenterActivity) mActivity).refresh();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                        }
                    });
                }
                // The detail lookup runs whether or not the message was unread. msgContent is a
                // JSON string, and its myLogId names the dynamic to fetch.
                String msgContent = mList.get(pos).getMsgContent();
                HttpGetMsgCenterDynamicBean bean;
                bean = new Gson().fromJson(msgContent, HttpGetMsgCenterDynamicBean.class);
                // The loading dialog is dismissed on both success and failure of the fetch below.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCommunityUtil().postGetDynamicListById(bean.getMyLogId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpCommunityGetDynamicListBean bean = (HttpCommunityGetDynamicListBean) response;
                        List<HttpCommunityGetDynamicListBean.DataBean.ListBean> list = bean.getData().getList();
                        // An empty result means the dynamic no longer exists, so a toast is shown
                        // and no screen is opened.
                        if (list.size() == 0) {
                            MyToast.s(getString(R.string.dynamic_is_delete));
                            return;
                        }
                        HttpCommunityGetDynamicListBean.DataBean.ListBean curBean = bean.getData().getList().get(0);

                        // Copies the first returned dynamic into the bean the detail screen reads.
                        // The coach flag is always false here, and the type label comes from
                        // typeNo combined with typeClassification.
                        FriendCommunityDynamicBean mBean = new FriendCommunityDynamicBean();
                        mBean.setCoach(false);
                        mBean.setDynamicId(curBean.getId());
                        mBean.setCreateUserId(curBean.getCreateUserId());
                        mBean.setCreateTime(curBean.getCreateTime());
                        mBean.setHotValue(curBean.getHotValue());
                        mBean.setTitle(curBean.getLogContent());
                        mBean.setCommentNum(curBean.getCommentNum());
                        mBean.setLikeNum(curBean.getLikeNum());
                        mBean.setReadNum(curBean.getReadNum());
                        mBean.setTopicId(curBean.getTopicId());
                        int typeNo = curBean.getTypeNo();
                        int typeClassification = curBean.getTypeClassification();
                        mBean.setTypeStr(EnumUtil.getSignInTypeDynamicName(typeNo, typeClassification));

                        // Entries look like "userId:status"; status 1 means liked
                        String likeUserTop10 = curBean.getLikeUserTop10();
                        // The string is parsed only if it contains a dot. All dots are removed,
                        // the rest is split on commas, and index 0 is skipped. For example
                        // ".,5:1,7:0" becomes ",5:1,7:0", which splits to "", "5:1" and "7:0", and
                        // only user 5 is kept.
                        if (!TextUtils.isEmpty(likeUserTop10) && likeUserTop10.contains(".")) {
                            String[] likeUserList = likeUserTop10.replace(".", "").split(",");
                            ArrayList<Long> likeUserIdList = new ArrayList<>();
                            for (int j = 1; j < likeUserList.length; j++) {
                                if (!TextUtils.isEmpty(likeUserList[j])) {
                                    String[] itemStr = likeUserList[j].split(":");
                                    String userId = itemStr[0];
                                    int status = Integer.parseInt(likeUserList[j].split(":")[1]);
                                    if (status == 1) {
                                        likeUserIdList.add((long) Integer.parseInt(userId));
                                    }
                                }
                            }
                            mBean.setLikeUsers(likeUserIdList);
                        }

                        // logTopImg is a comma-separated list of image URLs, so "a.jpg,b.jpg"
                        // gives two entries. A null value leaves the image list unset.
                        String imgUrl = curBean.getLogTopImg();
                        if (imgUrl != null) {
                            mBean.setImgList(Arrays.asList(imgUrl.split(",")));
                        }

                        // The bean reaches the detail screen through CommunityUtil rather than as
                        // an intent extra, so it is set before the activity starts.
                        Intent intent = new Intent(mContext, FriendCommunityDynamicActivity.class);
                        CommunityUtil.setDynamicBean(mBean);
                        startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onDelete(int pos) {
                // The server delete comes first. Both local lists change only after it succeeds,
                // so a failed delete leaves the row in place.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        // pos is a valid index into both lists because mList is a prefix of
                        // mListAll, and removing the same index from each keeps that true. Once no
                        // messages remain, the activity is asked to refresh.
                        mListAll.remove(pos);
                        mList.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                        if (mListAll.size() == 0) {
                            ((MeMsgCenterActivity) mActivity).refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on every scroll state change but loads more only when the last row is
                // visible and some messages are not yet shown. For example, with 25 messages and
                // 10 shown, the last visible index 9 equals the item count minus one and 10 < 25,
                // so the next ten are added.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && mList.size() < mListAll.size()) {
                    loadPage();
                }
            }
        });
    }

    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> list) {
        // Any open swipe menu is closed first, because the rows under it are about to be replaced.
        recycler_view.closeMenu();
        mListAll.clear();
        mListAll.addAll(list);
        // The empty or filled view is chosen from the full list, not from the slice shown so far.
        if (mListAll.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
        // mList is cleared and the page counter reset, so loadPage starts again from index 0.
        mList.clear();
        mCurPage = 0;
        loadPage();
    }

    private void loadPage() {
        List<HttpGetMsgCenterBean.DataBean.ListBean> list;
        // Appends the next slice of at most mPageSize items, starting where mList ends. With 25
        // messages the first call adds 0–9 and the second 10–19. On the third, 20 + 10 is not
        // below 25, so only 20–24 are added. When start equals total the slice is empty and
        // nothing is added.
        int total = mListAll.size();
        int start = mList.size();
        if (start + mPageSize < total) {
            list = mListAll.subList(start, start + mPageSize);
        } else {
            list = mListAll.subList(start, total);
        }
        // subList is a view of mListAll, and addAll copies its elements into mList right away. The
        // adapter then redraws every row.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        mCurPage++;
        mMaxPage = total / mPageSize + 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }
}
