/*
 * Shows the scales the user has already bound, read from the local device database, and switches
 * between a device list and an empty-state panel. refresh() rebuilds mList from the database when
 * the screen is created, after a successful delete, and when a REFRESH_DEVICE broadcast arrives.
 * The adapter is built on that same mList, so clearing and refilling it changes the rows shown.
 * Tapping a row opens the weighing screen for that row's mac. Deleting asks the server first and
 * removes the local record only when the server succeeds. Both add controls open the scan screen.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyDeviceScaleBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeMyDeviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_to_add;

    private ConstraintLayout cons_no_device;
    private TextView tv_to_add;
    private DeleteRecyclerView rv_device;
    private MeMyDeviceScaleAdapter mAdapter;
    private List<MeMyDeviceScaleBean> mList;
    /**
     * Set by refresh() from the database row count; it decides which of the list and the empty
     * panel is visible.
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

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_to_add.setOnClickListener(this);
        tv_to_add.setOnClickListener(this);

        mList = new ArrayList<>();

        mAdapter = new MeMyDeviceScaleAdapter(mContext, mList);

        mAdapter.setCanSelect(false);

        mAdapter.setOnSelectListener(new MeMyDeviceScaleAdapter.OnSelectListener() {
            @Override
            public void onSelect(int curSelect) {
                Intent intent_scale = new Intent(mContext, ScaleWeighingActivity.class);
                // curSelect indexes mList, so it refers to the row as it was at the last
                // refresh().
                intent_scale.putExtra("mac", mList.get(curSelect).getMac());
                startActivity(intent_scale);
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showLoadingDialog(mActivity);
                // The server delete needs the device id, which only the local record holds, so the
                // row's mac is used to look that record up. The loading dialog is shown first, so
                // both branches below dismiss it.
                DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mList.get(pos).getMac());
                if (deviceBean != null) {
                    new HttpDeviceUtil().getDeleteDevice(deviceBean.getDeviceId(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T object) {
                            super.onSuccess(object);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.delete_device_success));
                            //从数据库删除
                            DBHelper.getDeviceHelper().deleteDevice(deviceBean.getDeviceId());
                            // Runs after the local delete, so the count reflects the remaining
                            // devices. For example, deleting the only device gives size 0, and the
                            // empty panel replaces the list.
                            refresh();
                        }

                        @Override
                        public <T> void onFail(T object) {
                            super.onFail(object);
                            // On failure only the dialog closes; the local record and the list
                            // stay as they were.
                            DialogUtil.dismissAllDialog();
                        }
                    });
                } else {
                    MyToast.s("设备不存在？未知异常");
                    DialogUtil.dismissAllDialog();
                }
            }
        });

        rv_device.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_device.setAdapter(mAdapter);

        // First fill of the list, done after the adapter and layout manager are attached.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_to_add:
            // Both add controls share one branch and open the same scan screen.
            case R.id.iv_to_add:
                Intent intent = new Intent(mContext, MeMyDeviceScanActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        switch (type) {
            case BroadcastConfig.REFRESH_DEVICE:
                // The scan screen sends REFRESH_DEVICE after it stores a new device, so this list
                // already shows that device when the user comes back.
                refresh();
                break;
        }
    }

    private void refresh() {
        List<DeviceBean> list = DBHelper.getDeviceHelper().getDeviceList();
        mHasDevice = list.size() > 0;
        mList.clear();
        rv_device.closeMenu();
        for (DeviceBean bean : list) {
            mList.add(new MeMyDeviceScaleBean(bean.getDeviceName(),
                    bean.getDeviceMac(), bean.getDeviceType()));
        }
        if (mHasDevice) {
            cons_no_device.setVisibility(View.GONE);
            rv_device.setVisibility(View.VISIBLE);
            // The adapter is notified only in the non-empty branch. When the list is empty the
            // recycler is hidden, so any stale rows are never visible.
            mAdapter.notifyDataSetChanged();
        } else {
            cons_no_device.setVisibility(View.VISIBLE);
            rv_device.setVisibility(View.GONE);
        }
    }
}
