/*
 * Lists the circumference records kept in the local database and lets the user delete them or go
 * on to add one. refresh() clears and refills the shared mList from DBHelper, redraws the adapter
 * and switches between the has-data and no-data panels. It runs at creation, after a local-only
 * delete and on every REFRESH_CIRCUM broadcast. A record that has a server id is deleted on the
 * server first. Only then is its local row removed and REFRESH_CIRCUM broadcast, which brings the
 * screen back to refresh().
 */
package com.callatro.aifit.pro.ui.me.activity;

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
import com.callatro.aifit.pro.ui.main.activity.AddCircumActivity;
import com.callatro.aifit.pro.ui.me.adapter.MeCircumAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MeCircumActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_add;
    private ConstraintLayout cons_no_data, cons_has_data;
    private RecyclerView rv_circum;

    /**
     * This is the same list instance handed to the adapter, so refresh() changes its contents in
     * place and never replaces the list.
     */
    private List<CircumBean> mList;
    private MeCircumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_circum);

        iv_back = findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);
        rv_circum = findViewById(R.id.rv_circum);
        cons_no_data = findViewById(R.id.cons_no_data);
        cons_has_data = findViewById(R.id.cons_has_data);

        // Moves the back button down by the status-bar height; the cast requires iv_back's parent
        // to be a ConstraintLayout, otherwise it throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new MeCircumAdapter(mContext, mList);
        mAdapter.setCanDelete(true);
        mAdapter.setOnSelectListener(new MeCircumAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_delete_circum), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // id is the local database key and circumId the server key; both are read
                        // here because delete() chooses its path by circumId.
                        long id = mList.get(pos).getId();
                        long circumId = mList.get(pos).getCircumId();
                        delete(id, circumId);
                    }
                });
            }
        });
        rv_circum.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_circum.setAdapter(mAdapter);

        // Fills the list once at startup; after that only refresh() re-reads the database.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                startActivity(new Intent(mContext, AddCircumActivity.class));
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);

        switch (action) {
            case BroadcastConfig.REFRESH_CIRCUM: {
                // delete() sends this same broadcast after a server delete, so that path reloads
                // the list here rather than calling refresh() directly.
                refresh();
            }
            break;
        }
    }

    private void delete(final long id, final long circumId) {
        // -1: record exists only locally
        if (circumId == -1) {
            // A local-only record needs no network call, so it is deleted and the list reloaded at
            // once, with no broadcast.
            DBHelper.getCircumHelper().deleteById(id);
            refresh();
        } else {
            // The loading dialog is closed by dismissAllDialog in both the success and the failure
            // callback.
            DialogUtil.showLoadingDialog(mActivity);
            HttpCircumDataUtil httpCircumDataUtil = new HttpCircumDataUtil();
            httpCircumDataUtil.postDeleteCircum(circumId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    MyToast.s(getResources().getString(R.string.delete_success));
                    DialogUtil.dismissAllDialog();

                    // The local row is removed only after the server confirms; on failure the
                    // record stays in both the database and the list.
                    DBHelper.getCircumHelper().deleteById(id);

                    // An empty extra list goes with the action; the receiver here acts on the
                    // action code alone.
                    BroadcastIntent broadcastIntent = new BroadcastIntent(BroadcastConfig.REFRESH_CIRCUM, new ArrayList());
                    MeCircumActivity.this.sendBroadcast(broadcastIntent);
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    private void refresh() {
        mList.clear();
        mList.addAll(DBHelper.getCircumHelper().getCircumList());
        mAdapter.notifyDataSetChanged();

        // For example, if the database returns zero records the no-data panel is shown, and if it
        // returns three the list panel is shown.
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
