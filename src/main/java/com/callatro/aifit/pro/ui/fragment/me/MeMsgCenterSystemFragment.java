/*
 * Shows the system messages of the message center in a swipe-to-delete list, with either a no-data
 * or a has-data layout visible. Tapping a row can open its detail screen and marks it read on the
 * server. A swipe delete asks the server to remove the row and then asks the host activity to
 * refresh. New data arrives from outside through refreshList, which replaces the contents of the
 * list the adapter was built on.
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
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.activity.me.msg_center.MeMsgCenterCertActivity;
import com.callatro.aifit.pro.ui.adapter.me.msg_center.MeMsgCenterSystemAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MeMsgCenterSystemFragment extends BaseFragment {

    private DeleteRecyclerView recycler_view;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private MeMsgCenterSystemAdapter mAdapter;
    /**
     * Same list instance the adapter was built on, so refreshList edits it in place rather than
     * reassigning it; it stays null until initView runs, which refreshList checks.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }

    @Override
    protected void initView(View findViewById) {
        recycler_view = findViewById.findViewById(R.id.recycler_view);
        cons_no_data = findViewById.findViewById(R.id.cons_no_data);
        cons_has_data = findViewById.findViewById(R.id.cons_has_data);
        mList = new ArrayList<>();

        mAdapter = new MeMsgCenterSystemAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new MeMsgCenterSystemAdapter.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // Any message with a non-null title other than the two listed titles opens the
                // detail screen, with the row serialized to JSON in the "bean" extra.
                if (mList.get(index).getMsgTitle() != null
                        && !mList.get(index).getMsgTitle().equals("动态举报结果消息")
                        && !mList.get(index).getMsgTitle().equals("集团号消息")) {
                    Intent intent = new Intent(mContext, MeMsgCenterCertActivity.class);
                    intent.putExtra("bean", new Gson().toJson(mList.get(index), HttpGetMsgCenterBean.DataBean.ListBean.class));
                    startActivity(intent);
                }
                // Only unread rows (read count 0) are reported, so tapping an already read message
                // sends no request.
                if (mList.get(index).getMsgReadNum() > 0) {
                    return;
                }
                // The posted count is therefore always 1, e.g. a row with count 0 is sent as 1.
                int msgReadNum = mList.get(index).getMsgReadNum() + 1;
                new HttpMsgUtil().postUpdateMsgReadNum(mList.get(index).getId(), msgReadNum, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T str) {
                        super.onSuccess(str);
                        // The cast requires the host to be MeMsgCenterActivity; after the host
                        // refresh, a REQUEST_UNREAD_MSG broadcast with an empty list is sent.
                        if (getActivity() != null) {
                            ((MeMsgCenterActivity) getActivity()).refresh();
                        }
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList<>()));
                    }
                });
            }

            @Override
            public void onDelete(int index) {
                // The loading dialog is dismissed on both success and failure; the row is not
                // removed locally, and the list changes only when the host's refresh leads to
                // refreshList.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().getDeleteMsg(mList.get(index).getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T str) {
                        super.onSuccess(str);
                        DialogUtil.dismissAllDialog();
                        ((MeMsgCenterActivity) getActivity()).refresh();
                    }

                    @Override
                    public <T> void onFail(T str) {
                        super.onFail(str);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
        });
    }

    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> list) {
        //视图尚未初始化时不处理
        if (mList == null)
            return;
        // Replaces the contents in place so the adapter's reference stays valid.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Closes any open row menu, since the row it belonged to may have moved or gone.
        recycler_view.closeMenu();
        // An empty list shows the no-data layout and hides the list area; otherwise the reverse.
        if (mList.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the host close an open row menu without reloading data.
     */
    public void closeMenu() {
        recycler_view.closeMenu();
    }

}
