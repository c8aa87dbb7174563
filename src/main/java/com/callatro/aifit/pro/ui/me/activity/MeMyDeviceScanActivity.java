/*
 * Scans for nearby Bluetooth devices and lets the user register one of them to the current
 * account. After the base bluetooth service reports success, requestPermission checks location
 * permission, then Bluetooth, then the location service. Each failed check prompts the user and is
 * later re-entered from a result callback, until all three pass and a scan starts with this
 * activity as both filter and callback. Results pass onFilter, then onScanning, which skips MACs
 * already stored and inserts or updates rows keyed by MAC. Choosing a row and tapping next posts
 * the device, stores the server's record, broadcasts REFRESH_DEVICE, may award a one-time bind
 * score, and opens the weighing screen; coming back from it finishes this screen.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.device.HttpDeviceBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.me.adapter.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.me.bean.MeMyDeviceScaleBean;
import com.callatro.aifit.pro.ui.scale.activity.ScaleWeighingActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.WaterWaveView;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

import java.util.ArrayList;
import java.util.List;

public class MeMyDeviceScanActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle, OnScanFilterListener {
    /**
     * Message code that myHandleMessage routes to requestPermission; onDestroy removes any pending
     * one.
     */
    private final static int MSG_REQUEST_PERMISSION = 10;

    private WaterWaveView water_wave_view;
    private ImageView iv_back;
    private RecyclerView rv_device;
    private TextView tv_next_step;

    /**
     * 扫描到的数据
     */
    private List<MeMyDeviceScaleBean> mList;
    /**
     * Backs the scan list; onScanning appends and updates rows in mList and tells this adapter
     * exactly which position changed.
     */
    private MeMyDeviceScaleAdapter mAdapter;

    /**
     * 选择的列表index
     */
    private int mCurSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_device_scan);
        // Binding starts before the views are set up. Its success arrives in onServiceSuccess,
        // which begins the permission chain that ends in startScan.
        bindService();

        water_wave_view = findViewById(R.id.water_wave_view);
        iv_back = findViewById(R.id.iv_back);
        rv_device = findViewById(R.id.rv_device);
        tv_next_step = findViewById(R.id.tv_next_step);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        water_wave_view.setColor(mContext.getResources().getColor(R.color.colorPurple));
        water_wave_view.setDuration(4000);
        water_wave_view.setSpeed(500);
        water_wave_view.start();

        mList = new ArrayList<>();
        mAdapter = new MeMyDeviceScaleAdapter(mContext, mList);
        rv_device.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_device.setAdapter(mAdapter);
        // Selecting a row only records its index and reveals the next button; addDevice reads
        // mList at that index later.
        mAdapter.setOnSelectListener(new MeMyDeviceScaleAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                mCurSelect = position;
                tv_next_step.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                addDevice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The pending permission message is dropped first, so requestPermission cannot run on a
        // destroyed activity, and then any running scan is stopped.
        mHandler.removeMessages(MSG_REQUEST_PERMISSION);
        stopScan();
        super.onDestroy();
    }

    /**
     * Activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_BLUETOOTH:
                // A resultCode of 0 is Activity.RESULT_CANCELED. The screen closes only if the
                // user cancelled and Bluetooth is still off; otherwise the whole check chain runs
                // again.
                if (resultCode == 0 && !PermissionUtil.hasBluetooth()) {
                    finish();
                } else {
                    requestPermission();
                }
                break;
            case REQUEST_LOCATION:
                // Returning from the location service settings re-runs the chain, which either
                // prompts again or starts the scan.
                requestPermission();
                break;
            case CodeConfig.REQUEST_SCALE_IN_SCAN:
                // Returning from the weighing screen that addDevice opened closes this screen as
                // well, so the user lands back on the device list.
                finish();
            default:
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_PERMISSION:
                requestPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙服务开启
     */
    @Override
    public void onServiceSuccess() {
        // Entry point of the permission chain once the service is available, since startScan needs
        // mBluetoothService.
        requestPermission();
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.REQUEST_CODE:
                // The permission dialog's outcome is never read here; requestPermission checks the
                // permission again itself.
                requestPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Registered on the service in startScan; only a cid of exactly 14 returns true.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        //只搜索体脂秤
        if (bleValueBean.getCid() != 14) {
            return false;
        }
        return true;
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        String name = bleValueBean.getName();
        String mac = bleValueBean.getMac();
        int cid = bleValueBean.getCid();
        int rssi = bleValueBean.getRssi();
        // Rows need both a name and a MAC, and the MAC is the row key, so results missing either
        // are ignored.
        if (name == null || mac == null) {
            return;
        }
        //已添加过相同mac设备的不添加到扫描列表
        List<DeviceBean> dbList = DBHelper.getDeviceHelper().getDeviceList();
        for (DeviceBean deviceBean : dbList) {
            if (deviceBean.getDeviceMac().equals(mac)) {
                return;
            }
        }

        // -1 means the MAC is not in mList yet.
        int index = -1;
        //查找是否已在列表中
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMac().equals(mac)) {
                index = i;
                break;
            }
        }

        //没有这个设备，直接添加
        if (index == -1) {
            mList.add(new MeMyDeviceScaleBean(name, mac, cid, rssi));
            // The row was just appended, so its position is size - 1; for example, a fourth device
            // gives size 4 and notifies position 3.
            mAdapter.notifyItemInserted(mList.size() - 1);
        } else {
            //有这个设备，更新RSSI
            mList.get(index).setRssi(rssi);
            // Passing a payload makes RecyclerView hand it to the adapter's partial bind, so only
            // the signal value is refreshed and not the whole row.
            mAdapter.notifyItemChanged(index, 1);
        }
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        // -1 is the initial value and means no row has been selected yet.
        if (mCurSelect == -1) {
            MyToast.s(getResources().getString(R.string.pls_select_device));
            return;
        }
        MeMyDeviceScaleBean deviceBean = mList.get(mCurSelect);
        final String deviceName = deviceBean.getName();
        final String deviceMac = deviceBean.getMac();
        int cid = deviceBean.getCid();
        // The dialog is dismissed in both onSuccess and onFail.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpDeviceUtil().postAddDevice(deviceName, deviceMac, cid, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                DialogUtil.dismissAllDialog();

                /* 添加设备 */
                HttpDeviceBean data = (HttpDeviceBean) response;
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDeviceId((long) data.getData().getId());
                // Assumes a current user exists; the device is tied to that user's account id.
                deviceBean.setAccountId(DBHelper.getUserHelper().getCurUser().getAccountId());
                deviceBean.setDeviceName(data.getData().getDeviceName());
                deviceBean.setDeviceMac(data.getData().getDeviceMac());
                deviceBean.setDeviceType(data.getData().getDeviceType());
                DBHelper.getDeviceHelper().addDevice(deviceBean);
                MyToast.s(getResources().getString(R.string.add_device_success));
                // REFRESH_DEVICE is the action MeMyDeviceActivity answers by calling refresh(), so
                // its list picks up the new device.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList()));


                /* 添加体脂秤首次添加任务分数 */
                if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_BIND_DEVICE)) {
                    // Only onSuccess is overridden, so a failed score request goes no further than
                    // the base listener.
                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_BIND_DEVICE, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BIND_DEVICE, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpTotalScoreBean data = (HttpTotalScoreBean) response;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(data);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                        }
                    });
                }

                /* 跳转体脂秤测量界面 */
                Intent intent = new Intent(mContext, ScaleWeighingActivity.class);
                intent.putExtra("mac", deviceMac);
                // This request code brings control back to onActivityResult, which finishes this
                // screen.
                startActivityForResult(intent, CodeConfig.REQUEST_SCALE_IN_SCAN);
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Checks run in a fixed order: location permission, Bluetooth, then location service. Each
        // failing check returns early and relies on a later callback to call this method again.
        // Cancelling any prompt finishes the screen.
        if (!PermissionUtil.hasLocationPermission()) {
            DialogUtil.showTipsDialog(mActivity, mContext.getResources().getString(R.string.permission_request), mContext.getResources().getString(R.string.permission_request_location), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    // onRequestPermissionsResult calls this method again for
                    // PermissionUtil.REQUEST_CODE, whatever the user chose.
                    PermissionUtil.requestLocationPermission(mActivity);
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            return;
        }
        if (!PermissionUtil.hasBluetooth()) {
            // onActivityResult handles REQUEST_OPEN_BLUETOOTH by re-running this method, unless
            // Bluetooth stayed off after a cancel.
            requestBluetooth();
            return;
        }
        if (!PermissionUtil.hasLocationService()) {
            DialogUtil.showTipsDialog(mActivity, mContext.getResources().getString(R.string.permission_request), mContext.getResources().getString(R.string.permission_request_location_service), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    requestLocationService();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            return;
        }
        // Reached only when all three checks pass.
        startScan();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // If the service is not bound yet, nothing happens and there is no retry from here.
        if (mBluetoothService != null) {
            // The filter and callback are set before scanning begins, so the first results already
            // go through onFilter and onScanning.
            mBluetoothService.setOnScanFilterListener(this);
            mBluetoothService.setOnCallback(this);
            MyLog.i("startLeScan()");
            mBluetoothService.scanLeDevice(-1, ScaleConfig.SERVER_UUID2);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        // stopScan is called only while a scan is running, so destroying the screen before any
        // scan started does nothing here.
        if (mBluetoothService != null && mBluetoothService.isScanStatus()) {
            MyLog.i("扫描中，停止扫描");
            mBluetoothService.stopScan();
        }
    }
}
