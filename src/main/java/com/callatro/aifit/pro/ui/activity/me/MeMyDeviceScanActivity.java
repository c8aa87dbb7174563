/*
 * Scans over BLE for scales that are not yet bound and lets the user bind one. bindService() leads
 * to onServiceSuccess(), which calls requestPermission(). That method checks location permission,
 * then Bluetooth, then location service, and stops at the first one missing to ask for it. Each
 * answer comes back through onActivityResult, onRequestPermissionsResult or the handler message
 * and calls requestPermission() again, so startScan() runs only once all three pass. Scan results
 * that pass onFilter are merged by mac into mList, which the adapter shares. Next step registers
 * the chosen scale on the server and stores it locally. It also broadcasts a refresh, may award a
 * one-time score, and opens the weighing screen for a result; when that screen returns, this one
 * finishes.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyDeviceScaleBean;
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

public class MeMyDeviceScanActivity extends BaseActivity implements View.OnClickListener
        , OnCallbackBle, OnScanFilterListener {

    private ImageView iv_back;

    private WaterWaveView water_wave_view;
    private RecyclerView rv_device;
    private TextView tv_next_step;
    private MeMyDeviceScaleAdapter mAdapter;
    private List<MeMyDeviceScaleBean> mList;

    /**
     * Handler message code that re-runs the permission chain; onDestroy removes any pending one so
     * the chain can't start again after the screen is gone.
     */
    private final static int MSG_REQUEST_PERMISSION = 10;
    /**
     * Index into mList of the chosen row, or -1 when nothing is chosen; addDevice() stops at -1.
     * Rows are only ever appended or updated in place, never removed, so a stored index keeps
     * pointing at the same scale.
     */
    private int mCurSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_device_scan);

        // Binding comes first because the permission and scan chain starts from
        // onServiceSuccess(), not from onCreate.
        bindService();

        water_wave_view = findViewById(R.id.water_wave_view);
        iv_back = findViewById(R.id.iv_back);
        rv_device = findViewById(R.id.rv_device);
        tv_next_step = findViewById(R.id.tv_next_step);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        water_wave_view.setColor(ContextCompat.getColor(mContext, R.color.colorPurple));//设置水波颜色
        water_wave_view.setDuration(4000);//设置水波扩散时间
        water_wave_view.setSpeed(500);//设置水波速度
        water_wave_view.start();

        mList = new ArrayList<>();

        mAdapter = new MeMyDeviceScaleAdapter(mContext, mList);

        rv_device.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_device.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new MeMyDeviceScaleAdapter.OnSelectListener() {
            @Override
            public void onSelect(int curSelect) {
                mCurSelect = curSelect;
                // The next-step control is shown only after a row has been chosen.
                tv_next_step.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                addDevice();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_REQUEST_PERMISSION);
        // stopScan() does nothing when the service is absent or not scanning, so this is harmless
        // if scanning never started.
        stopScan();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_BLUETOOTH:
                // A result code of 0 is Activity.RESULT_CANCELED. If the user declined and
                // Bluetooth is still off, the screen closes; otherwise the chain is checked again.
                if (resultCode == 0) {
                    if (!PermissionUtil.hasBluetooth()) {
                        finish();
                        return;
                    }
                }
                requestPermission();
                break;
            case REQUEST_LOCATION:
                requestPermission();
                break;
            case CodeConfig.REQUEST_SCALE_IN_SCAN:
                // The weighing screen started from addDevice() returns here, and this screen then
                // closes as well.
                finish();
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_PERMISSION:
                requestPermission();
                break;
        }
    }

    @Override
    public void onServiceSuccess() {
        requestPermission();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtil.REQUEST_CODE:
                requestPermission();
                break;
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // Only advertisements with cid 14 reach onScanning; that cid is later sent to the server
        // as the device type.
        return bleValueBean.getCid() == 14;
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        String name = bleValueBean.getName();
        String mac = bleValueBean.getMac();
        int cid = bleValueBean.getCid();
        int rssi = bleValueBean.getRssi();
        // Both fields are needed because name is stored and mac is the key for duplicates, so
        // entries missing either are dropped.
        if (name == null || mac == null) {
            return;
        }
        // Scales already in the local database are skipped, so only unbound ones are listed; the
        // database is read again for every advertisement.
        List<DeviceBean> list = DBHelper.getDeviceHelper().getDeviceList();
        for (DeviceBean bean : list) {
            if (bean.getDeviceMac().equals(mac)) {
                return;
            }
        }


        // Rows are merged by mac. For example, one scale advertising first at rssi -70 and then at
        // -62 keeps a single row, and its rssi becomes -62.
        int duplicateIndex = -1;
        //返回-1没有找到
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMac().equals(mac)) {
                duplicateIndex = i;
                break;
            }
        }
        if (duplicateIndex == -1) {//没有找到
            mList.add(new MeMyDeviceScaleBean(name, mac, cid, rssi));
            mAdapter.notifyItemInserted(mList.size() - 1);
        } else {
            // The row is updated in place, and the notification passes a non-null payload, which
            // lets RecyclerView rebind that row partly instead of fully.
            mList.get(duplicateIndex).setRssi(rssi);
            //刷新rssi
            mAdapter.notifyItemChanged(duplicateIndex, 1);
        }
    }

    private void addDevice() {
        if (mCurSelect == -1) {
            MyToast.s(getResources().getString(R.string.pls_select_device));

            return;
        }
        // mCurSelect is a valid index here because mList only grows.
        MeMyDeviceScaleBean bean = mList.get(mCurSelect);
        String name = bean.getName();
        String mac = bean.getMac();
        // The cid is sent as the device type.
        int type = bean.getCid();
        DialogUtil.showLoadingDialog(mActivity);
        new HttpDeviceUtil().postAddDevice(name, mac, type, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T object) {
                super.onSuccess(object);
                DialogUtil.dismissAllDialog();

                // The local record is filled from the server's reply rather than from the scan
                // row, so it carries the server-side id that the device list later uses for
                // deleting.
                HttpDeviceBean httpDeviceBean = (HttpDeviceBean) object;

                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDeviceId(httpDeviceBean.getData().getId());
                deviceBean.setAccountId(DBHelper.getUserHelper().getCurUser().getAccountId());
                deviceBean.setDeviceName(httpDeviceBean.getData().getDeviceName());
                deviceBean.setDeviceMac(httpDeviceBean.getData().getDeviceMac());
                deviceBean.setDeviceType(httpDeviceBean.getData().getDeviceType());

                //保存设备到数据库
                DBHelper.getDeviceHelper().addDevice(deviceBean);

                MyToast.s(getResources().getString(R.string.add_device_success));


                // Tells the device list screen to run its refresh so the new scale appears there.
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList()));

                //添加秤类总分
                if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_BIND_DEVICE)) {
                    // Reached only when the local score table has no bind-device entry for this
                    // account, so the reward is requested at most once per account that way. The
                    // server reply is stored locally and a REFRESH_TOTAL_SCORE broadcast is sent.
                    final int sourceType = EnumConfig.SCORE_SOURCE_BIND_DEVICE;
                    final int contentType = EnumConfig.SCORE_DISPLAY_NEWBIE;
                    final long score = EnumConfig.SCORE_BIND_DEVICE;

                    new HttpTotalScoreUtil().postAddTotalScore(sourceType, contentType, score, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T object) {
                            super.onSuccess(object);
                            HttpTotalScoreBean bean = (HttpTotalScoreBean) object;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(bean);

                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                        }
                    });
                }

                //添加成功后直接进入称重页
                Intent intent = new Intent(mContext, ScaleWeighingActivity.class);
                intent.putExtra("mac", mac);
                // The mac comes from the selected scan row. The request code makes
                // onActivityResult finish this screen when the weighing screen returns.
                startActivityForResult(intent, CodeConfig.REQUEST_SCALE_IN_SCAN);


            }

            @Override
            public <T> void onFail(T object) {
                super.onFail(object);
                // On failure only the dialog closes; mCurSelect stays set so the user can tap next
                // step again.
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        /* 判断是否有定位权限 */
        if (!PermissionUtil.hasLocationPermission()) {
            // Confirming asks the system for location permission, and the answer re-enters through
            // onRequestPermissionsResult; cancelling closes the screen.
            DialogUtil.showTipsDialog(mActivity, mContext.getResources().getString(R.string.permission_request),
                    mContext.getResources().getString(R.string.permission_request_location)
                    , new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtil.requestLocationPermission(mActivity);
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
            return;
        }
        /* 判断是否有蓝牙权限 */
        if (!PermissionUtil.hasBluetooth()) {
            // The user's answer arrives in onActivityResult under REQUEST_OPEN_BLUETOOTH, which
            // runs this chain again.
            requestBluetooth();
            return;
        }
        /* 判断定位是否开启 */
        if (!PermissionUtil.hasLocationService()) {
            DialogUtil.showTipsDialog(mActivity, mContext.getResources().getString(R.string.permission_request),
                    mContext.getResources().getString(R.string.permission_request_location_service)
                    , new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // The return is handled under REQUEST_LOCATION in onActivityResult,
                            // which checks everything again.
                            requestLocationService();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
            return;
        }
        // Reached only after all three checks pass.
        startScan();
    }

    private void startScan() {
        // Without a bound service there is nothing to scan with; onServiceSuccess() runs the chain
        // again once binding completes.
        if (mBluetoothService == null) {
            return;
        }
        // Both listeners are set before the scan starts, so the first results already go through
        // onFilter and onScanning.
        mBluetoothService.setOnScanFilterListener(this);
        mBluetoothService.setOnCallback(this);
        MyLog.i("startLeScan()");
        mBluetoothService.scanLeDevice(-1, ScaleConfig.SERVER_UUID2);
    }

    private void stopScan() {
        // Skipped when no scan is running, so onDestroy can call this unconditionally.
        if (mBluetoothService == null || !mBluetoothService.isScanStatus()) {
            return;
        }
        MyLog.i("扫描中，停止扫描");
        mBluetoothService.stopScan();
    }

}
