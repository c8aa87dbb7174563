/*
 * Lists circumference records from the local database, switches between a has-data and a no-data
 * panel, and lets the user delete a record or open the add screen. refresh reloads the whole list
 * from DBHelper. It runs in onCreate, after a local-only delete, and whenever a REFRESH_CIRCUM
 * broadcast arrives. Deleting a record that has a server id first sends the delete to the server.
 * Only after that succeeds is the local row removed and REFRESH_CIRCUM sent.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpCircumDataUtil;
import com.callatro.aifit.pro.ui.activity.main.AddCircumActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeCircumAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MeCircumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ConstraintLayout cons_no_data;
    private ConstraintLayout cons_has_data;
    private RecyclerView rv_circum;
    /**
     * The same instance is given to the adapter; refresh clears and refills it in place, so
     * notifyDataSetChanged shows the new contents.
     */
    private List<CircumBean> mList;
    private MeCircumAdapter mAdapter;
    private ImageView iv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_circum);
        iv_back = findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);
        rv_circum = findViewById(R.id.rv_circum);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        mList = new ArrayList<>();
        mAdapter = new MeCircumAdapter(mContext, mList);
        mAdapter.setCanDelete(true);
        mAdapter.setOnSelectListener(new MeCircumAdapter.OnSelectListener() {
            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_delete_circum), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // Both ids are read when the user confirms, from mList at pos. getId is
                        // the local row key passed to deleteById, and getCircumId is the id sent
                        // to the server.
                        long deleteId = mList.get(pos).getId();
                        long betcheId = mList.get(pos).getCircumId();
                        delete(deleteId, betcheId);
                    }
                });
            }

            @Override
            public void onSelect(int pos) {

            }
        });
        rv_circum.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_circum.setAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_add) {
            startActivity(new Intent(mContext, AddCircumActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        super.myBroadcastReceiver(context, intent, type);
        // Only REFRESH_CIRCUM is handled here; every other type goes only to the base class.
        switch (type) {

            case BroadcastConfig.REFRESH_CIRCUM:
                refresh();
                break;
        }
    }

    // A circumference id of -1 means the record exists only locally
    private void delete(long deleteId, long betcheId) {
        // A local-only record is removed and the list reloaded without any network call. Otherwise
        // the server delete comes first. If it fails, the local row is kept and only the loading
        // dialog is closed.
        if (betcheId == -1) {
            DBHelper.getCircumHelper().deleteById(deleteId);
            refresh();
        } else {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCircumDataUtil().postDeleteCircum(betcheId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T bean) {
                    super.onSuccess(bean);
                    MyToast.s(getResources().getString(R.string.delete_success));
                    DialogUtil.dismissAllDialog();
                    DBHelper.getCircumHelper().deleteById(deleteId);
                    // Instead of calling refresh directly, this sends REFRESH_CIRCUM, the same
                    // signal myBroadcastReceiver answers with refresh.
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_CIRCUM, new ArrayList()));
                }

                @Override
                public <T> void onFail(T result) {
                    super.onFail(result);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * The whole list is rebuilt from the database each time. For example, 3 stored records show
     * the has-data panel, and 0 records show the no-data panel.
     */
    private void refresh() {
        mList.clear();
        mList.addAll(DBHelper.getCircumHelper().getCircumList());
        mAdapter.notifyDataSetChanged();
        if (mList.size() > 0) {
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    private void changeToHasData() {
        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
