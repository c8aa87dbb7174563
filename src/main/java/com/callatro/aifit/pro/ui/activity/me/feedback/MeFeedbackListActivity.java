package com.callatro.aifit.pro.ui.activity.me.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.feedback.HttpGetFeedbackListBean;
import com.callatro.aifit.pro.http.util.HttpFeedbackUtil;
import com.callatro.aifit.pro.ui.adapter.me.feedback.MeFeedbackListAdapter;
import com.callatro.aifit.pro.ui.bean.me.feedback.MeFeedbackListBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's past feedback with replies and marks unread replies as read on the server.
 */
public class MeFeedbackListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private RecyclerView rv_list;
    private MeFeedbackListAdapter mAdapter;
    private List<MeFeedbackListBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_feedback_list);

        iv_back = findViewById(R.id.iv_back);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        rv_list = findViewById(R.id.rv_list);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new MeFeedbackListAdapter(mContext, mList);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_list.setAdapter(mAdapter);

        request();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void request() {
        // The check keeps a second loading dialog from being stacked on one that is already
        // showing.
        if (!DialogUtil.isShowLoadingDialog()) {
            DialogUtil.showLoadingDialog(mActivity);
        }

        // Requests up to 100 records; anything beyond that is not shown.
        new HttpFeedbackUtil().postGetFeedbackList(100, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpGetFeedbackListBean bean = (HttpGetFeedbackListBean) data;
                DialogUtil.dismissAllDialog();

                // The list is rebuilt on a callback thread and the adapter is notified only in
                // refresh() on the UI thread, so mList and the adapter can be out of step until
                // then.
                mList.clear();
                for (HttpGetFeedbackListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                    MeFeedbackListBean bean1 = new MeFeedbackListBean();
                    bean1.setStamp(listBean.getCreateTime());
                    bean1.setContent(listBean.getFeedContent());
                    bean1.setReply(listBean.getBackContent());
                    mList.add(bean1);

                    //如果回复信息不为空，并且还没有看过
                    if (!TextUtils.isEmpty(listBean.getBackContent()) && listBean.getBackReadStatus() == 0) {
                        //则告诉后台，自己已经看了
                        new HttpFeedbackUtil().postReadFeedbackReply(listBean.getId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T data) {
                                super.onSuccess(data);
                                //未读反馈数减一
                                int n = SP.getUnreadMsgFeedback() - 1;
                                if (n < 0) {
                                    n = 0;
                                }
                                SP.setUnreadMsgFeedback(n);
                            }

                            @Override
                            public <T> void onFail(T data) {
                            }
                        });
                    }
                }

                runOnUiThread(() -> refresh());
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();

                // A failed request clears the list so the empty-state view is shown.
                mList.clear();

                runOnUiThread(() -> refresh());
            }
        });
    }

    /**
     * Exactly one of the two containers is visible: the empty state when the list has no items,
     * the list container otherwise.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();

        if (mList.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
    }
}
