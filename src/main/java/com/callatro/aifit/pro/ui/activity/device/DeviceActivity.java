/*
 * Lists the bound devices stored in the local database and lets the user open, add or unbind them.
 * onCreate wires the views and an adapter over mList, then refresh copies each DeviceBean into a
 * MeMyDeviceScaleBean and switches between the list and an empty placeholder. Unbinding goes
 * through httpDeleteDevice, which asks the server first and only on success deletes the local bind
 * and sends REFRESH_DEVICE. The delete path does not redraw the list itself; that happens when the
 * broadcast reaches myBroadcastReceiver.
 */
package com.callatro.aifit.pro.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyDeviceScaleBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_to_add;
    private ConstraintLayout cons_no_device;
    private TextView tv_to_add;
    private RecyclerView rv_device;

    /**
     * Shared with mAdapter from onCreate onward. refresh clears and refills this same object
     * instead of replacing it, so the positions the adapter reports index into it.
     */
    private List<MeMyDeviceScaleBean> mList;
    private MeMyDeviceScaleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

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
            public void onSelect(int position) {
                // A row with a MAC opens its detail screen keyed by that MAC. A row whose MAC is
                // null or empty cannot be opened, so tapping it unbinds it by its local id
                // instead.
                String mac = mList.get(position).getMac();
                if (!TextUtils.isEmpty(mac)) {
                    Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                } else {
                    // 解绑
                    httpDeleteDevice(mList.get(position).getId());
                }
            }

            @Override
            public void onDelete(int position) {
                // 解绑
                httpDeleteDevice(mList.get(position).getId());
            }
        });

        rv_device.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_device.setAdapter(mAdapter);

        // Fills the list once on start; later changes arrive as REFRESH_DEVICE broadcasts.
        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_to_add || id == R.id.tv_to_add) {
            // Both add controls, the header icon and the placeholder's text, open the same
            // device-selection screen.
            startActivity(new Intent(mContext, DeviceSelectActivity.class));
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        if (action == BroadcastConfig.REFRESH_DEVICE) {
            refresh();
        }
    }

    /**
     * Rebuilds mList from every device row, copying name, MAC, type and the local id that
     * httpDeleteDevice uses later. With two rows the list gets two items and the RecyclerView is
     * shown. With none, the placeholder is shown and the RecyclerView is hidden.
     */
    private void refresh(){
        List<DeviceBean> list = DBHelper.getDeviceHelper().getDeviceList();
        mList.clear();
        for (DeviceBean bean : list) {
            MeMyDeviceScaleBean scaleBean = new MeMyDeviceScaleBean(bean.getDeviceName(), bean.getDeviceMac(), bean.getDeviceType());
            scaleBean.setId(bean.getId());
            mList.add(scaleBean);
        }
        if (list.size() > 0) {
            cons_no_device.setVisibility(View.GONE);
            rv_device.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            cons_no_device.setVisibility(View.VISIBLE);
            rv_device.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the local database id, not the bind id: the row is looked up to get its bindId for the
     * server call. The loading dialog opened first is dismissed on success, on failure and when no
     * row matches the id.
     */
    private void httpDeleteDevice(long id) {
        DialogUtil.showLoadingDialog(mActivity);
        DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceById(id);
        if (deviceBean != null) {
            new HttpDeviceUtil().getDeleteBindDevice(deviceBean.getBindId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    DialogUtil.dismissAllDialog();
                    MyLog.e("设备：删除新设备成功：bindId：" + deviceBean.getBindId());
                    MyToast.s(getResources().getString(R.string.delete_device_success));
                    // The local bind is removed only after the server confirms, so a failed
                    // request leaves both the row and the list unchanged.
                    DBHelper.getDeviceHelper().deleteBind(deviceBean.getBindId());
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
                }

                @Override
                public <T> void onFail(T errorResponse) {
                    super.onFail(errorResponse);
                    DialogUtil.dismissAllDialog();
                }
            });
        } else {
            MyToast.s("设备不存在？未知异常");
            DialogUtil.dismissAllDialog();
        }
    }
}
