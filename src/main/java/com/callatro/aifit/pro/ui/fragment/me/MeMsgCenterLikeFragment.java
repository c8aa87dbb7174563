/*
 * Shows the message center's "like" messages in a swipe-to-delete list that is paged on the
 * client. The host passes the full message list to refreshList, which keeps it in mListAll.
 * loadPage copies that list ten rows at a time into mList, the list the adapter draws, and the
 * scroll listener asks for the next slice when the last row becomes visible. Tapping a row marks
 * an unread message as read, then fetches the liked post by an id taken from the message's JSON
 * and opens it. Swiping a row deletes the message on the server and then removes it locally. The
 * host activity must be MeMsgCenterActivity, because the callbacks cast mActivity to it.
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
import com.callatro.aifit.pro.ui.adapter.me.msg_center.MeMsgCenterLikeAdapter;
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

public class MeMsgCenterLikeFragment extends BaseFragment {
    private DeleteRecyclerView recycler_view;
    /**
     * Rows the adapter shows. This list is always a prefix of mListAll in the same order, because
     * loadPage only appends the next slice and delete removes one index from both lists. So one
     * index names the same message in both lists.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;
    /**
     * Every message from the last refreshList call, and the source that pages are copied from.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mListAll;
    private MeMsgCenterLikeAdapter mAdapter;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);

        mList = new ArrayList<>();
        mListAll = new ArrayList<>();
        mAdapter = new MeMsgCenterLikeAdapter(mContext, mList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new MeMsgCenterLikeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // Only a message with a read count of zero or less is marked as read, so a count
                // of 0 is sent as 1. On success the host reloads and a broadcast asks for the
                // unread total again. The post lookup below runs either way and does not wait for
                // this request.
                if (mList.get(pos).getMsgReadNum() <= 0) {
                    int msgReadNum = mList.get(pos).getMsgReadNum() + 1;
                    HttpMsgUtil httpMsgUtil = new HttpMsgUtil();
                    httpMsgUtil.postUpdateMsgReadNum(mList.get(pos).getId(), msgReadNum, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            ((MeMsgCenterActivity) mActivity).refresh();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                        }
                    });
                }

                // msgContent holds JSON, and the post id used for the lookup is its myLogId field.
                String json = mList.get(pos).getMsgContent();
                Gson gson = new Gson();
                HttpGetMsgCenterDynamicBean msgCenterDynamicBean = gson.fromJson(json, HttpGetMsgCenterDynamicBean.class);
                // The loading dialog is closed in both the success callback and the failure
                // callback.
                DialogUtil.showLoadingDialog(mActivity);
                HttpCommunityUtil communityUtil = new HttpCommunityUtil();
                communityUtil.postGetDynamicListById(msgCenterDynamicBean.getMyLogId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpCommunityGetDynamicListBean dynamicListBean = (HttpCommunityGetDynamicListBean) response;
                        // An empty result means the liked post no longer exists, so a toast is
                        // shown and nothing is opened.
                        if (dynamicListBean.getData().getList().size() == 0) {
                            MyToast.s(getString(R.string.dynamic_is_delete));
                            return;
                        }
                        // Only the first result is used, and its fields are copied into a
                        // FriendCommunityDynamicBean marked as not from a coach.
                        HttpCommunityGetDynamicListBean.DataBean.ListBean itemData = dynamicListBean.getData().getList().get(0);
                        FriendCommunityDynamicBean bean = new FriendCommunityDynamicBean();
                        bean.setCoach(false);
                        bean.setDynamicId(itemData.getId());
                        bean.setCreateUserId(itemData.getCreateUserId());
                        bean.setCreateTime(itemData.getCreateTime());
                        bean.setHotValue(itemData.getHotValue());
                        bean.setTitle(itemData.getLogContent());
                        bean.setCommentNum(itemData.getCommentNum());
                        bean.setLikeNum(itemData.getLikeNum());
                        bean.setReadNum(itemData.getReadNum());
                        bean.setTopicId(itemData.getTopicId());
                        String signTypeName = EnumUtil.getSignInTypeDynamicName(itemData.getTypeNo(), itemData.getTypeClassification());
                        bean.setTypeStr(signTypeName);
                        String likeUserTop10 = itemData.getLikeUserTop10();
                        if (!TextUtils.isEmpty(likeUserTop10) && likeUserTop10.contains(".")) { // entries after the first are "userId:flag"; flag 1 marks a like
                            ArrayList<Long> likeUsers = new ArrayList<>();
                            // Dots are stripped and the first comma-separated entry is skipped, so
                            // "7,12:1,34:0" gives [12]. Each later non-empty entry needs a colon
                            // followed by a numeric flag. Each id is parsed as an int before it is
                            // widened to Long, so it must fit in int range or parsing throws.
                            String[] splitStartPoint = likeUserTop10.replace(".", "").split(",");
                            for (int i = 1; i < splitStartPoint.length; i++) {
                                String item = splitStartPoint[i];
                                if (!TextUtils.isEmpty(item)) {
                                    String userIdStr = item.split(":")[0];
                                    int likeFlag = Integer.parseInt(item.split(":")[1]);
                                    if (likeFlag == 1) {
                                        likeUsers.add(Long.valueOf(Integer.parseInt(userIdStr)));
                                    }
                                }
                            }
                            bean.setLikeUsers(likeUsers);
                        }
                        String imgStr = itemData.getLogTopImg();
                        // A null image string leaves the image list unset. Otherwise the string is
                        // split on commas into a fixed-size list backed by the array.
                        if (imgStr != null) {
                            String[] imgArray = imgStr.split(",");
                            List<String> imgArrayList = Arrays.asList(imgArray);
                            bean.setImgList(imgArrayList);
                        }
                        Intent intent = new Intent(mContext, FriendCommunityDynamicActivity.class);
                        // The bean reaches the new activity through CommunityUtil rather than the
                        // intent, so it has to be stored before startActivity.
                        CommunityUtil.setDynamicBean(bean);
                        startActivity(intent);
                    }

                    @Override
                    public <T> void onFail(T failMsg) {
                        super.onFail(failMsg);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showLoadingDialog(mActivity);
                HttpMsgUtil httpMsgUtil = new HttpMsgUtil();
                // pos is the row index at the time of the swipe. On success that same index is
                // removed from both lists, which is correct because mList is a prefix of mListAll.
                httpMsgUtil.getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        mListAll.remove(pos);
                        mList.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                        // Deleting does not switch between the empty and data layouts, since only
                        // refreshList does that. So the host is asked to refresh once no messages
                        // remain.
                        if (mListAll.size() == 0) {
                            ((MeMsgCenterActivity) mActivity).refresh();
                        }
                    }

                    @Override
                    public <T> void onFail(T failMsg) {
                        super.onFail(failMsg);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when the last row is visible after a scroll-state
                // change. Further calls stop once every entry of mListAll has been copied.
                if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                    if (mList.size() < mListAll.size()) {
                        loadPage();
                    }
                }
            }
        });
    }

    /**
     * Replaces all data. The given list is copied into mListAll, the empty or data layout is
     * chosen by its size, and paging restarts with the first ten rows. This must be called after
     * initView, which creates the views and lists it uses.
     */
    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> listBeans) {
        recycler_view.closeMenu();
        mListAll.clear();
        mListAll.addAll(listBeans);
        if (mListAll.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
        mList.clear();
        mCurPage = 0;
        loadPage();
    }

    /**
     * mCurPage counts loadPage calls since the last refresh, and mMaxPage is recomputed on every
     * load.
     */
    private int mCurPage = 0;
    private int mMaxPage = 0;
    /**
     * Rows copied from mListAll per slice.
     */
    private int mPageSize = 10;

    /**
     * Appends the next slice, running from mList's size for up to ten rows and stopping at the end
     * of mListAll. With 23 messages the calls take rows 0-9, then 10-19, then 20-22, since 20 + 10
     * is not below 23. With no rows left the slice is empty, and only the counters and the adapter
     * refresh change.
     */
    private void loadPage() {
        int loadmore_size = mListAll.size();
        List<HttpGetMsgCenterBean.DataBean.ListBean> listBeanList;
        int start = mList.size();
        if (start + mPageSize < loadmore_size) {
            listBeanList = mListAll.subList(start,
                    start + mPageSize);
        } else {
            listBeanList = mListAll.subList(start, loadmore_size);
        }
        // subList returns a view of mListAll, and addAll copies that view's elements into mList.
        mList.addAll(listBeanList);
        mAdapter.notifyDataSetChanged();
        mCurPage++;

        // Integer division plus one, so 23 messages give 23 / 10 + 1 = 3.
        mMaxPage = loadmore_size / mPageSize + 1;
    }
}
