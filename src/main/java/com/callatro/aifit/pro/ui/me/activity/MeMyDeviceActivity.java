/*
 * Shows the devices stored in the local device table as a list, or an empty-state panel when there
 * are none. refresh() rebuilds the list from the database and switches between the two views; it
 * runs on create, after a successful server delete, and when a REFRESH_DEVICE broadcast arrives.
 * Tapping a row opens the weighing screen for that row's MAC. Deleting a row looks up the stored
 * device by MAC, asks the server to delete it by id, and removes the local record only on success.
 * The add icon and the add text both open the scan screen.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.ui.me.adapter.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.me.bean.MeMyDeviceScaleBean;
import com.callatro.aifit.pro.ui.scale.activity.ScaleWeighingActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeMyDeviceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_to_add;
    private ConstraintLayout cons_no_device;
    private TextView tv_to_add;
    private DeleteRecyclerView rv_device;

    /**
     * 列表数据
     */
    private List<MeMyDeviceScaleBean> mList;
    /**
     * Shares mList with this activity; refresh() mutates that same list instance and then notifies
     * this adapter.
     */
    private MeMyDeviceScaleAdapter mAdapter;

    /**
     * 是否有设备数据
     */
    private boolean mHasDevice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_device);
        iv_back = findViewById(R.id.iv_back);
        iv_to_add = findViewById(R.id.iv_to_add);
        cons_no_device = findViewById(R.id.cons_no_device);
        tv_to_add = findViewById(R.id.tv_to_add);
        rv_device = findViewById(R.id.rv_device);

        // The cast assumes iv_back sits directly in a ConstraintLayout. Its top margin is set to
        // the status bar height so the button is drawn below the status bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_to_add.setOnClickListener(this);
        tv_to_add.setOnClickListener(this);
        // mList is created once here and never replaced, because the adapter keeps the reference
        // it is given on the next line.
        mList = new ArrayList<>();

        mAdapter = new MeMyDeviceScaleAdapter(mContext, mList);
        mAdapter.setCanSelect(false);

        mAdapter.setOnSelectListener(new MeMyDeviceScaleAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                Intent intent = new Intent(mContext, ScaleWeighingActivity.class);
                // position indexes mList directly, so it must match the rows the adapter is
                // currently showing.
                intent.putExtra("mac", mList.get(position).getMac());
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                // The loading dialog is shown before the lookup, and every path below dismisses
                // it: server success, server failure, and the missing-record branch.
                DialogUtil.showLoadingDialog(mActivity);
                // The row only carries a MAC, so the stored DeviceBean is fetched by MAC to get
                // the server-side device id that the delete call needs.
                final DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mList.get(position).getMac());
                if (deviceBean != null) {
                    new HttpDeviceUtil().getDeleteDevice(deviceBean.getDeviceId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.delete_device_success));
                            // The local record is removed only after the server confirms, so a
                            // failed request leaves both the database and the list unchanged.
                            DBHelper.getDeviceHelper().deleteDevice(deviceBean.getDeviceId());
                            refresh();
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                } else {
                    // Reached when the row's MAC has no local record; nothing is sent to the
                    // server.
                    MyToast.s("设备不存在？未知异常");
                    DialogUtil.dismissAllDialog();
                }
            }
        });

        rv_device.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_device.setAdapter(mAdapter);
        // Initial fill, run after the adapter is attached so notifyDataSetChanged reaches the
        // RecyclerView.
        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_to_add:
            case R.id.iv_to_add:
                // Devices added on the scan screen show up here through the REFRESH_DEVICE
                // broadcast that MeMyDeviceScanActivity sends after a successful add.
                startActivity(new Intent(mContext, MeMyDeviceScanActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REFRESH_DEVICE:
                refresh();
                break;
            default:
                break;
        }
    }

    private void refresh() {
        List<DeviceBean> dbList = DBHelper.getDeviceHelper().getDeviceList();
        // Emptiness is decided from the database result, not from mList, because mList is cleared
        // and rebuilt on the following lines.
        mHasDevice = dbList.size() > 0;
        mList.clear();
        // Any open row menu is closed before the rows under it are replaced.
        rv_device.closeMenu();
        for (DeviceBean deviceBean : dbList) {
            // getDeviceType() is unboxed with intValue(), so every stored device must have a
            // non-null type or this throws.
            mList.add(new MeMyDeviceScaleBean(deviceBean.getDeviceName(), deviceBean.getDeviceMac(), deviceBean.getDeviceType().intValue()));
        }
        if (mHasDevice) {
            cons_no_device.setVisibility(View.GONE);
            rv_device.setVisibility(View.VISIBLE);
            // The adapter is notified only when there are devices. With none, the RecyclerView is
            // hidden and the empty panel is shown instead.
            mAdapter.notifyDataSetChanged();
        } else {
            cons_no_device.setVisibility(View.VISIBLE);
            rv_device.setVisibility(View.GONE);
        }
    }
}
