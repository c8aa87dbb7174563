/*
 * Lists the friend-related messages of the message center in a swipe-to-delete list and turns each
 * row action into network calls or screen launches. The host MeMsgCenterActivity pushes data in
 * through refreshList, which fills mList; the adapter and every row callback index into mList by
 * position. Accepting opens FriendChangeActivity for a result and marks the message read. Deleting
 * removes either the friend relation and then the message, or only the message, depending on the
 * request's add status. After a server change succeeds, the fragment asks the activity to refresh,
 * so the list is rebuilt from the host's data rather than edited here.
 */
package com.callatro.aifit.pro.ui.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterFriendContentBean;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendChangeActivity;
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity;
import com.callatro.aifit.pro.ui.me.activity.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.me.adapter.msg_center.MeMsgCenterFriendAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MeMsgCenterFriendFragment extends BaseFragment {
    private DeleteRecyclerView recycler_view;
    private ConstraintLayout cons_no_data,cons_has_data;
    private MeMsgCenterFriendAdapter mAdapter;
    /**
     * Rows for the adapter; refreshList fills this same object in place with clear and addAll, and
     * never reassigns it.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);

        // refreshList must not run before this point, because mList and mAdapter stay null until
        // onViewCreated sets them.
        mList = new ArrayList<>();







        mAdapter = new MeMsgCenterFriendAdapter(mContext,mList);
        mAdapter.setOnSelectListener(new MeMsgCenterFriendAdapter.OnSelectListener() {
            @Override
            public void onAccept(int pos) {
                // pos must be a valid index into mList, because the row's msgContent is read from
                // it right away.
                MyLog.i("接受好友："+pos);
                Gson gson = new Gson();
                // msgContent holds a JSON string; Gson maps it onto the friend content bean whose
                // fields fill the extras below.
                HttpGetMsgCenterFriendContentBean httpGetMsgCenterFriendContentBean = gson.fromJson(mList.get(pos).getMsgContent(), HttpGetMsgCenterFriendContentBean.class);

                Intent intent = new Intent(mContext, FriendChangeActivity.class);
                intent.putExtra("from","be");
                intent.putExtra("sendType",1);
                // Concatenating with an empty string makes accountNo a String extra, whatever
                // numeric type the getter returns.
                intent.putExtra("accountNo",""+httpGetMsgCenterFriendContentBean.getAddedAccountNo());
                intent.putExtra("headPic",httpGetMsgCenterFriendContentBean.getAddAvatarUrl());
                // Both nick and remark are filled from the same friend alias.
                intent.putExtra("nick",httpGetMsgCenterFriendContentBean.getFriendAlias());
                intent.putExtra("remark",httpGetMsgCenterFriendContentBean.getFriendAlias());
                // The long casts make these extras long-typed, so the receiving screen has to read
                // them as longs.
                intent.putExtra("contentId",(long)httpGetMsgCenterFriendContentBean.getId());
                intent.putExtra("msgId",(long)mList.get(pos).getId());
                intent.putExtra("addedAccountId",(long)httpGetMsgCenterFriendContentBean.getAddedAccountId());
                intent.putExtra("rivalAccountFriendId",(long)httpGetMsgCenterFriendContentBean.getRivalAccountFriendId());
                // The outcome comes back in onActivityResult under REQUEST_BE_ADD_FRIEND.
                startActivityForResult(intent, CodeConfig.REQUEST_BE_ADD_FRIEND);

                HttpMsgUtil httpMsgUtil = new HttpMsgUtil();
                // The read count is sent without waiting for the result of the opened screen; the
                // new value is the current count plus one, so 0 becomes 1.
                httpMsgUtil.postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                    @Override
                    public<T> void onSuccess(T result) {
                        super.onSuccess(result);
                        ((MeMsgCenterActivity)getActivity()).refresh();
                        // Broadcasts REQUEST_UNREAD_MSG with an empty list as its payload once the
                        // read count is saved.
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                    }
                });
            }

            @Override
            public void onDelete(int pos) {
                MyLog.i("左滑删除："+pos);
                Gson gson = new Gson();
                HttpGetMsgCenterFriendContentBean httpGetMsgCenterFriendContentBean = gson.fromJson(mList.get(pos).getMsgContent(), HttpGetMsgCenterFriendContentBean.class);
                // The add status of the request picks the delete path below.
                int addStatus = httpGetMsgCenterFriendContentBean.getAddStatus();
                httpGetMsgCenterFriendContentBean.getAdded();
                // A request still at FRIEND_STATUS_TODO first has its friend relation removed by
                // addedAccountId, and the message is deleted only after that call succeeds.
                if (addStatus == EnumConfig.FRIEND_STATUS_TODO){
                    // The loading dialog stays up across both chained calls; each success or
                    // failure end of the chain dismisses it.
                    DialogUtil.showLoadingDialog(mActivity);
                    HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
                    httpFriendUtil.postDeleteFriend(httpGetMsgCenterFriendContentBean.getAddedAccountId(), new HttpOnResponseListener() {
                        @Override
                        public<T> void onSuccess(T result) {
                            super.onSuccess(result);
                            MyLog.i("删除好友关系成功");
                            HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
                            // mList is read at pos when this callback runs, after the first
                            // request has finished.
                            httpFriendUtil.getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                                @Override
                                public<T> void onSuccess(T result) {
                                    super.onSuccess(result);
                                    DialogUtil.dismissAllDialog();
                                    MyLog.i("删除消息成功");
                                    ((MeMsgCenterActivity)getActivity()).refresh();
                                }

                                @Override
                                public<T> void onFail(T error) {
                                    super.onFail(error);
                                    DialogUtil.dismissAllDialog();
                                }
                            });
                        }
                        @Override
                        public<T> void onFail(T error) {
                            // A null error means there is no server body to inspect, so it is
                            // treated as a plain failure.
                            HttpBaseBean httpBaseBean = (HttpBaseBean) error;
                            if (httpBaseBean == null){
                                super.onFail(error);
                                DialogUtil.dismissAllDialog();
                            }else {
                                String status = httpBaseBean.getStatus();
                                // 9004 is handled like a successful friend deletion
                                if (status.equals(HttpConfig.FRIEND_NOT_EXIST)){
                                    // Calls the onSuccess of this same listener, so the flow goes
                                    // on to delete the message and keeps the dialog open until
                                    // that ends.
                                    onSuccess(error);
                                }else {
                                    super.onFail(error);
                                    DialogUtil.dismissAllDialog();
                                }
                            }

                        }
                    });
                } else {
                    // Any other add status skips the friend call and deletes only the message.
                    DialogUtil.showLoadingDialog(mActivity);
                    HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
                    httpFriendUtil.getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                        @Override
                        public<T> void onSuccess(T result) {
                            super.onSuccess(result);
                            DialogUtil.dismissAllDialog();
                            MyLog.i("删除消息成功");
                            ((MeMsgCenterActivity)getActivity()).refresh();
                        }
                        @Override
                        public<T> void onFail(T error) {
                            super.onFail(error);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }

            }
            @Override
            public void onSelect(int pos) {
                // Only unread rows, with a read count of 0, trigger an update, so tapping a row
                // that is already read sends nothing.
                if (mList.get(pos).getMsgReadNum() == 0){
                    HttpMsgUtil httpMsgUtil = new HttpMsgUtil();
                    httpMsgUtil.postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T result) {
                            super.onSuccess(result);
                            ((MeMsgCenterActivity)getActivity()).refresh();
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                        }
                    });
                }

            }

            @Override
            public void onSelectHeadPic(int pos,String headPic) {
                Intent intent = new Intent(mContext, ImgListActivity.class);
                // TypeToken captures the generic List<String> type, which a plain class literal
                // cannot express, for Gson's toJson.
                Type listType = new TypeToken<List<String>>() {}.getType();
                // Wraps the tapped head picture in a one-element list; ImgListActivity receives it
                // as a JSON string under imgList.
                intent.putExtra("imgList",new Gson().toJson(new ArrayList<String>(){{add(headPic);}}, listType));
                startActivity(intent);
                // Replaces the default activity transition with a fade in and fade out.
                mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the accept-friend request is handled; any other request code is ignored here.
        if (requestCode == CodeConfig.REQUEST_BE_ADD_FRIEND){
            // resultCode 1 means the friend was accepted; any other value, such as 0 on back
            // press, leaves the list as it is.
            if (resultCode == 1){
                MyLog.i("接受添加为好友成功");
                ((MeMsgCenterActivity)getActivity()).refresh();
            }
        }
    }

    /**
     * Replaces all rows with the given list and picks which container is visible; for example, an
     * empty list shows cons_no_data and hides cons_has_data.
     */
    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> list){
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Closes any open swipe menu, so it does not stay open over a row that now shows different
        // data.
        recycler_view.closeMenu();
        if (mList.size() > 0){
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        }else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the host close an open swipe menu without reloading the data.
     */
    public void closeMenu(){
        recycler_view.closeMenu();
    }
}
