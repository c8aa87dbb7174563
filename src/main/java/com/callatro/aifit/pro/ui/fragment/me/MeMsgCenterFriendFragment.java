/*
 * Shows friend-request messages from the message center as one unpaged list, which the hosting
 * message-center activity fills through refreshList. Each row action reads the message's JSON
 * content into a friend-content bean. Accepting opens the friend-change screen for a result and
 * marks the message read. Deleting removes a pending friendship before the message. Tapping an
 * avatar opens the image viewer, and tapping an unread row marks it read. None of the handlers
 * edit mList directly: after a successful change they ask the activity to refresh, and that is how
 * the list is updated.
 */
package com.callatro.aifit.pro.ui.fragment.me;

import android.content.Intent;
import android.view.View;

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
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.adapter.me.msg_center.MeMsgCenterFriendAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:好友消息，没有分页
 */
public class MeMsgCenterFriendFragment extends BaseFragment {
    private ConstraintLayout cons_no_data, cons_has_data;
    private DeleteRecyclerView recycler_view;
    /**
     * The adapter holds this same list, so refreshList fills it in place. It stays null until
     * initView runs.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;
    private MeMsgCenterFriendAdapter mAdapter;

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_no_data = view.findViewById(R.id.cons_no_data);
        cons_has_data = view.findViewById(R.id.cons_has_data);

        mList = new ArrayList<>();
        mAdapter = new MeMsgCenterFriendAdapter(mContext, mList);
        mAdapter.setOnSelectListener(new MeMsgCenterFriendAdapter.OnSelectListener() {
            @Override
            public void onAccept(int pos) {
                //接收添加为好友
                MyLog.i("接受好友：" + pos);
                // The extras describe the request's sender to the friend-change screen, with
                // "from" set to "be" and sendType 1. The alias fills both the nickname and the
                // remark, the ids are widened to long, and the message id is passed as well.
                String msgContent = mList.get(pos).getMsgContent();
                HttpGetMsgCenterFriendContentBean bean = new Gson().fromJson(msgContent, HttpGetMsgCenterFriendContentBean.class);

                Intent intent = new Intent(mContext, FriendChangeActivity.class);
                intent.putExtra("from", "be");
                intent.putExtra("sendType", 1);
                intent.putExtra("accountNo", bean.getAddedAccountNo() + "");
                intent.putExtra("headPic", bean.getAddAvatarUrl());
                intent.putExtra("nick", bean.getFriendAlias());//昵称默认
                intent.putExtra("remark", bean.getFriendAlias());//备注默认
                intent.putExtra("contentId", (long) bean.getId());
                intent.putExtra("msgId", mList.get(pos).getId());
                intent.putExtra("addedAccountId", (long) bean.getAddedAccountId());
                intent.putExtra("rivalAccountFriendId", (long) bean.getRivalAccountFriendId());
                // The screen is started for a result so onActivityResult can refresh the list. The
                // message is then marked read straight away, without waiting for that result,
                // using the current count plus one whatever its value.
                startActivityForResult(intent, CodeConfig.REQUEST_BE_ADD_FRIEND);

                //设置消息为已读
                new HttpMsgUtil().postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // getActivity is checked because the response can arrive after the
                        // fragment is detached. The unread-count broadcast is sent either way.
                        if (getActivity() != null) {
                            ((MeMsgCenterActivity) getActivity()).refresh();
                        }
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                    }
                });
            }

            @Override
            public void onDelete(int pos) {
                //删除好友并删除消息
                MyLog.i("左滑删除：" + pos);

                String msgContent = mList.get(pos).getMsgContent();
                HttpGetMsgCenterFriendContentBean bean = new Gson().fromJson(msgContent, HttpGetMsgCenterFriendContentBean.class);
                // The delete path depends on addStatus. A request still in the to-do state has its
                // friend relation deleted first and then its message; any other state deletes only
                // the message.
                int addStatus = bean.getAddStatus();
                bean.getAdded();
                if (addStatus == EnumConfig.FRIEND_STATUS_TODO) {
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpFriendUtil().postDeleteFriend(bean.getAddedAccountId(), new HttpOnResponseListener() {@Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        MyLog.i("删除好友关系成功");
                        // The message delete is chained after the friend delete, so the loading
                        // dialog stays up across both calls. It closes only when the second call
                        // succeeds or fails.
                        new HttpFriendUtil().getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                DialogUtil.dismissAllDialog();
                                MyLog.i("删除消息成功");
                                ((MeMsgCenterActivity) getActivity()).refresh();
                            }

                            @Override
                            public <T> void onFail(T response) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }

                        @Override
                        public <T> void onFail(T response) {
                            // A failure whose status is FRIEND_NOT_EXIST is handled by this
                            // listener's own onSuccess, so the message is still deleted when the
                            // friendship is already gone. A null response or any other status just
                            // closes the dialog.
                            HttpBaseBean bean = (HttpBaseBean) response;
                            if (bean == null) {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            } else if (bean.getStatus().equals(HttpConfig.FRIEND_NOT_EXIST)) {
                                onSuccess(response);
                            } else {
                                super.onFail(response);
                                DialogUtil.dismissAllDialog();
                            }
                        }
                    });
                } else {
                    // For requests no longer pending, only the message is deleted, and the list
                    // updates through the activity refresh.
                    DialogUtil.showLoadingDialog(mActivity);
                    new HttpFriendUtil().getDeleteMsg(mList.get(pos).getId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            MyLog.i("删除消息成功");
                            ((MeMsgCenterActivity) getActivity()).refresh();
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            }

            @Override
            public void onSelectHeadPic(int pos, String headUrl) {
                // The image viewer takes a JSON array of URLs in the "imgList" extra. Here the
                // array holds only the tapped avatar, serialized with a TypeToken for
                // List<String>, and a fade replaces the default transition.
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> list = new ArrayList<String>() {
                    {
                        add(headUrl);
                    }
                };
                intent.putExtra("imgList", new Gson().toJson(list, type));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onSelect(int pos) {
                // Only a message whose read count is exactly 0 is marked read here, which sets it
                // to 1. The tap does nothing else.
                if (mList.get(pos).getMsgReadNum() == 0) {
                    new HttpMsgUtil().postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            if (getActivity() != null) {
                                ((MeMsgCenterActivity) getActivity()).refresh();
                            }
                            mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList()));
                        }
                    });
                }
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the accept request triggers a refresh. Any other result, such as
        // a cancel from pressing back, leaves the list unchanged.
        if (requestCode == CodeConfig.REQUEST_BE_ADD_FRIEND && resultCode == 1) {
            //添加好友成功
            MyLog.i("接受添加为好友成功");
            //刷新
            ((MeMsgCenterActivity) getActivity()).refresh();
        }
    }

    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> list) {
        // mList is null until initView has run, so a call that arrives earlier is ignored instead
        // of failing.
        if (mList == null) {
            return;
        }
        // The contents are replaced in place and redrawn. Then any open swipe menu is closed,
        // because its row may have moved or been removed.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();

        recycler_view.closeMenu();

        // The empty view shows when no messages came back, and the list view otherwise.
        if (mList.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
    }

    public void closeMenu() {
        // Lets the activity close an open swipe menu without replacing the list.
        recycler_view.closeMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }
}
