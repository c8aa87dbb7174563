/*
 * Lists nearby Bluetooth scales of the chosen type, then connects to, registers and binds the one
 * the user picks before opening the next screen. The flow is a chain of callbacks. Getting
 * permission and turning Bluetooth on starts a scan, and each scan result updates the list.
 * Tapping next either registers the device straight away or connects to it first. For a connected
 * device, discovering services leads to a version reply, which leads to registration or an SN
 * request and then to binding. The fields mMac, mDeviceCid, mVid, mPid and mBmVersion carry the
 * picked device through these steps, and mIsBmVersion with the -1 values of mVid and mPid stops a
 * step from running twice.
 */
package com.callatro.aifit.pro.ui.activity.device;

import android.app.Activity;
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
import com.callatro.aifit.pro.ble.config.LicenceConfig;
import com.callatro.aifit.pro.ble.device.ScaleDevice;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.device.HttpBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpRegisterDeviceBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.adapter.me.MeMyDeviceScaleAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeMyDeviceScaleBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.WaterWaveView;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself as the scan filter, the connection callback, the version listener and the scale
 * listener, so every Bluetooth event for this screen arrives here.
 */
public class DeviceScanActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle,
        OnBleVersionListener, OnScanFilterListener, ScaleDevice.OnScaleDeviceListener {

    private ImageView iv_back;

    private WaterWaveView water_wave_view;
    private RecyclerView rv_device;

    private TextView tv_next_step;

    //蓝牙
    private BleDevice mBleDevice;

    private ScaleDevice mScaleDevice;

    private static final int MSG_REQUEST_PERMISSION = 10;
    private long mDeviceId;
    private String mDeviceName;
    /**
     * Starts as the "deviceType" extra, which defaults to 14 and is used to filter the scan.
     * addDevice then overwrites it with the picked row's cid, so later steps use the device's own
     * cid.
     */
    private int mDeviceCid = -1;
    private String mMac;

    /**
     * Index into mList, or -1 while no row is picked.
     */
    private int mCurSelect = -1;

    private MeMyDeviceScaleAdapter mAdapter;
    private List<MeMyDeviceScaleBean> mList;
    /**
     * Both are -1 until a row is picked. onBmVersion ignores replies while either one is -1, and
     * registerDevice resets both to -1.
     */
    private int mVid = -1, mPid = -1;

    private String mBmVersion = null;
    private long mSn = -1;

    private String mWiFiName = null;

    /**
     * Set only just before opening the weighing screen, so onDestroy leaves the connection open
     * for that screen.
     */
    private boolean isToScaleWeighingActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);

        water_wave_view = findViewById(R.id.water_wave_view);
        iv_back = findViewById(R.id.iv_back);
        rv_device = findViewById(R.id.rv_device);
        tv_next_step = findViewById(R.id.tv_next_step);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // DeviceSelectActivity sends -1 for the jump-rope card. No device cid matches -1 in
        // onFilter, so only broadcast modules get through.
        mDeviceCid = getIntent().getIntExtra("deviceType", 14);

        water_wave_view.setColor(ContextCompat.getColor(mContext, R.color.colorPurple));
        water_wave_view.setDuration(4000);
        water_wave_view.setSpeed(500);
        water_wave_view.start();

        mList = new ArrayList<>();
        mAdapter = new MeMyDeviceScaleAdapter(mContext, mList);
        rv_device.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_device.setAdapter(mAdapter);

        // Picking a row stores its vid and pid and shows the next button. The other device fields
        // are only copied in addDevice.
        mAdapter.setOnSelectListener(new MeMyDeviceScaleAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                mCurSelect = position;
                mVid = mList.get(position).getVid();
                mPid = mList.get(position).getPid();
                tv_next_step.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_next_step) {
            addDevice();

        }
    }

    @Override
    protected void onDestroy() {
        MyLog.i("DeviceScanActivity：onDestroy()");
        mHandler.removeMessages(MSG_REQUEST_PERMISSION);
        // When moving on to the weighing screen, this cleanup is skipped. bindDevice has already
        // removed the listeners on that path, and the connection must stay up for the next screen.
        if (mBluetoothService != null) {
            if (!isToScaleWeighingActivity) {
                mBluetoothService.setOnCallback(null);
                if (mBleDevice != null) {
                    mBleDevice.disconnect();
                }
                if (mScaleDevice != null) {
                    mScaleDevice.removeOnScaleDeviceListener(DeviceScanActivity.this);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeConfig.REQUEST_SCALE_IN_SCAN:
                finish();
                break;

            // If the user declines and Bluetooth is still off, the screen closes. If Bluetooth
            // came on anyway, or the user agreed, the permission check runs again and leads on to
            // scanning.
            case REQUEST_OPEN_BLUETOOTH:
                //请求打开蓝牙
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
                        //没有打开蓝牙
                        finish();
                        return;
                    }
                }
                requestPermission();
                break;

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
        }
    }

    @Override
    public void onServiceSuccess() {
        // Starts the chain of permission check, then Bluetooth on, then scan.
        requestPermission();
    }

    @Override
    public boolean onFilter(BleValueBean value) {
        // Broadcast modules always pass. Other devices pass only if their cid equals the requested
        // type and is 14, 17 or 19. For example, with mDeviceCid 19 a cid-19 device passes, but a
        // cid-14 device does not.
        if (value.isBroadcastModule()) {
            return true;
        }

        if (mDeviceCid == value.getCid()) {
            int cid = value.getCid();
            if (cid == 14 ||
                    cid == 17 ||
                    cid == 19) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onScanRecord(BleValueBean value) {
        // Advertisement records can add rows here: licence-protocol devices and cid 1 or 22
        // devices. Other cids are ignored.
        if (LicenceConfig.isLicenceProtocol(value.getCid(), value.getVid(), value.getPid())) {
            MyLog.i("设备：扫描到License广播设备：" + value.getName() + "，cid：" + value.getCid());
            refreshBleDevice(value);
        } else {
            int cid = value.getCid();
            if (cid == 1 || cid == 22) {
                MyLog.i("设备：扫描到广播设备：" + value.getName() + "，cid：" + value.getCid());
                refreshBleDevice(value);
            }
        }
    }

    @Override
    public void onScanning(BleValueBean value) {
        // Broadcast modules are handled only through onScanRecord, so they are skipped here.
        if (value.isBroadcastModule()) {
            return;
        }
        MyLog.i("设备：扫描到连接设备：" + value.getName() + "，cid：" + value.getCid());
        refreshBleDevice(value);
    }

    /**
     * Each scan hit either adds a row or updates the signal strength of an existing row, with rows
     * matched by MAC. Devices with no name or MAC are dropped, and so are devices whose MAC is
     * already saved in the local device table, so bound devices never show.
     */
    private void refreshBleDevice(BleValueBean value) {
        final String name = value.getName();
        final String mac = value.getMac();
        final int cid = value.getCid();
        final int rssi = value.getRssi();
        final int vid = value.getVid();
        final int pid = value.getPid();

        if (name == null || mac == null) {
            return;
        }
        List<DeviceBean> allDeviceList = DBHelper.getDeviceHelper().getDeviceList();
        for (DeviceBean deviceBean : allDeviceList) {
            if (deviceBean.getDeviceMac().equals(mac)) {
                //已经添加过该设备
                return;
            }
        }
        int position = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMac().equals(mac)) {
                //列表已经有该设备
                position = i;
                break;
            }
        }
        if (position == -1) {
            mList.add(new MeMyDeviceScaleBean(name, mac, cid, vid, pid, rssi));
            mAdapter.notifyItemInserted(mList.size() - 1);

        } else {
            mList.get(position).setRssi(rssi);
            // The payload 1 asks the adapter for a partial rebind, so only the signal strength
            // changes and the row is not redrawn.
            mAdapter.notifyItemChanged(position, 1);

        }
    }

    private int mFailCount = 0;

    @Override
    public void onDisConnected(String mac, int code) {
        MyLog.i("设备：断开连接：code：" + code + "，" + mFailCount);
        // A disconnect with code 133 reconnects to mMac after 500 ms, up to three times. On the
        // fourth such disconnect, or any other code, the counter resets and the loading dialog
        // closes.
        if (code == 133 && mFailCount < 3) {
            mFailCount++;
            mHandler.postDelayed(() -> {
                connectBle(mMac);
            }, 500);
        } else {
            mFailCount = 0;
            DialogUtil.dismissAllDialog();
        }

    }

    @Override
    public void onServicesDiscovered(String mac) {
        // The version command is sent only after listeners are attached, so the reply reaches
        // onBmVersion. Clearing mIsBmVersion lets this new connection handle one reply.
        mBleDevice = mBluetoothService.getBleDevice(mac);
        mBleDevice.setOnBleVersionListener(DeviceScanActivity.this);
        mScaleDevice = ScaleDevice.getInstance(mBleDevice);
        mScaleDevice.addOnScaleDeviceListener(DeviceScanActivity.this);
        // The reply arrives later in onWiFiName. The name is only saved there, for use in the
        // record that bindDevice stores.
        mScaleDevice.getWiFiName();
        //发现服务
        MyLog.i("设备：发现服务，获取固件版本号");
        mIsBmVersion = false;
        mBleDevice.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()), true);
    }




    private boolean mIsBmVersion = false;

    @Override
    public void onBmVersion(String version) {
        MyLog.i("设备：获取到版本号：pid：" + mPid + "，vid：" + mVid + "，是否处理：" + (!mIsBmVersion));
        // Only the first reply after a connection is used. Replies are also ignored after
        // registerDevice has reset mPid and mVid.
        if (mIsBmVersion) {
            return;
        }
        if (mPid == -1 || mVid == -1) {
            return;
        }
        mIsBmVersion = true;
        mBmVersion = version;
        // A cid-17 device is bound with its SN as the device id and needs no server registration.
        // Every other cid is registered first.
        if (mDeviceCid == 17) {
            MyLog.e("设备：是WiFi秤，请求获取SN号");
            mScaleDevice.getWiFiSN();
        } else {
            MyLog.e("设备：其他设备，直接绑定");
            registerDevice();
        }
    }

    @Override
    public void onWiFiSN(long sn) {
        MyLog.e("设备：返回SN号：" + sn);
        mSn = sn;
        // The SN becomes the id that bindDevice sends, replacing any id from registration.
        mDeviceId = sn;
        bindDevice();
    }

    @Override
    public void onWiFiName(String wifiName) {
        MyLog.e("设备：返回WiFi名称：" + wifiName);
        mWiFiName = wifiName;
    }

    private void registerDevice() {
        String typeCode;
        // The type code joins the first four characters of the firmware version with the cid, pid
        // and vid. For example, prefix "abcd", cid 14, pid 3 and vid 2 give "abcd_14_3_2". For
        // devices registered without connecting, mBmVersion is still null unless an earlier reply
        // set it, so the localized "unknown" string is sent.
        if (mBmVersion == null || mBmVersion.length() < 4) {
            typeCode = getString(R.string.unknown);
        } else {
            String prefixCode = mBmVersion.substring(0, 4);
            typeCode = prefixCode + "_" + mDeviceCid + "_" + mPid + "_" + mVid;
        }
        // These are cleared before the request, so a later version reply cannot start a second
        // registration. A new row selection or a new bind attempt sets them again.
        mPid = -1;
        mVid = -1;
        new HttpDeviceUtil().postRegisterDevice(mDeviceName, mMac, mDeviceCid, typeCode, mBmVersion, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpRegisterDeviceBean tempBean = (HttpRegisterDeviceBean) response;
                // The server-assigned id replaces mDeviceId and is used as the device id in the
                // bind request.
                mDeviceId = tempBean.getData().getId();
                bindDevice();
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
                // Clearing the flag lets a later version reply try again. mPid and mVid are
                // already -1, though, so that reply is still ignored until they are set again.
                mIsBmVersion = false;
            }
        });
    }

    private void bindDevice() {
        MyLog.i("设备：请求绑定");
        new HttpDeviceUtil().postBindDevice(DBHelper.getUserHelper().getCurUser().getAccountId(), mDeviceId, mDeviceCid, mMac, mDeviceName, mBmVersion, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                MyLog.i("设备：绑定成功");
                HttpBindDeviceBean tempBean = (HttpBindDeviceBean) response;

                DialogUtil.dismissAllDialog();
                // The local record takes its MAC from the server's bind reply, not from mMac.
                // refreshBleDevice compares against this MAC to hide bound devices.
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDeviceId(mDeviceId);
                deviceBean.setBindId(tempBean.getData().getId());
                deviceBean.setAccountId(DBHelper.getUserHelper().getCurUser().getAccountId());
                deviceBean.setDeviceName(mDeviceName);
                deviceBean.setDeviceMac(tempBean.getData().getDeviceMac());
                deviceBean.setDeviceType(mDeviceCid);
                deviceBean.setDeviceFirmware(mBmVersion);
                deviceBean.setDeviceWiFiName(mWiFiName);
                DBHelper.getDeviceHelper().addDevice(deviceBean);

                MyLog.e("设备：绑定设备成功：deviceId：" + tempBean.getData().getDeviceId() + "，bindId：" + tempBean.getData().getId());
                MyToast.s(getResources().getString(R.string.add_device_success));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
                // The bind-device score is added only if none is recorded locally for this
                // account. Its result is saved and announced, but a failure is not handled here.
                if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_BIND_DEVICE)) {
                    new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_BIND_DEVICE, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_BIND_DEVICE, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpTotalScoreBean bean = (HttpTotalScoreBean) response;
                            DBHelper.getTotalScoreHelper().addScoreByHttp(bean);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList<>()));
                        }
                    });
                }

                // Result 1 tells DeviceSelectActivity to close as well. finish() does not run
                // onDestroy at once, so the flag set below is already in place when the cleanup
                // runs.
                setResult(1);
                finish();

                // For non-17 devices, the listeners and the scale reference are dropped here, and
                // the flag keeps onDestroy from disconnecting, so the weighing screen inherits a
                // live connection. For cid 17, onDestroy disconnects as usual.
                if (deviceBean.getDeviceType() != 17) {
                    if (mBluetoothService != null) {
                        if (mScaleDevice != null) {
                            mScaleDevice.removeOnScaleDeviceListener(DeviceScanActivity.this);
                        }
                        mBluetoothService.setOnCallback(null);
                    }
                    mScaleDevice = null;
                    isToScaleWeighingActivity = true;
                    Intent intent = new Intent(mContext, ScaleWeighingActivity.class);
                    intent.putExtra("mac", mMac);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                    intent.putExtra("mac", mMac);
                    startActivity(intent);
                }
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
                mIsBmVersion = false;
            }
        });
    }

    private void addDevice() {
        if (mCurSelect == -1) {
            MyToast.s(getResources().getString(R.string.pls_select_device));
            return;
        }
        MeMyDeviceScaleBean bean = mList.get(mCurSelect);
        DialogUtil.showLoadingDialog(mActivity);
        String mac = bean.getMac();
        mDeviceName = bean.getName();
        mDeviceCid = bean.getCid();
        mMac = mac;
        mVid = bean.getVid();
        mPid = bean.getPid();

        // Licence-protocol devices, and cid 1 or 22 devices, are registered without connecting, so
        // no version, SN or Wi-Fi name is read. Every other device is connected, which leads into
        // onServicesDiscovered.
        if (LicenceConfig.isLicenceProtocol(bean.getCid(), bean.getVid(), bean.getPid())) {
            MyLog.i("设备：直接绑定License设备：" + mMac);
            registerDevice();
        } else {
            int cid = mDeviceCid;
            if (cid == 1 || cid == 22) {
                //直接绑定
                MyLog.i("设备：直接绑定广播设备：" + mMac);
                registerDevice();
            } else {
                MyLog.i("设备：开始连接设备：" + mMac);
                // Scanning stops before the connection attempt.
                mBluetoothService.stopScan();
                mBluetoothService.connectDevice(mac);
            }
        }
    }


    /**
     * 请求权限
     */
    private void requestPermission() {
        new CheckBluetoothPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {

                // Bluetooth being off is checked only after permissions are granted.
                // requestBluetooth leads back here through onActivityResult.
                if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
                    //没有打开蓝牙
                    requestBluetooth();
                    MyLog.e("设备信息：没有打开蓝牙，尝试打开");
                    return;
                }
                startScan();
            }

            @Override
            public void onPermissionsFailure() {
                finish();
            }
        });
    }

    private void startScan() {
        if (mBluetoothService != null) {
            // The filter and callback are set before scanning, so results reach onFilter,
            // onScanRecord and onScanning. The UUID array lists the services passed to the scan.
            mBluetoothService.setOnScanFilterListener(DeviceScanActivity.this);
            mBluetoothService.setOnCallback(DeviceScanActivity.this);
            MyLog.i("startLeScan()");
            UUID[] uuids = new UUID[]{ScaleConfig.SERVER_UUID, ScaleConfig.SERVER_UUID2, ScaleConfig.SERVER_UUID_BROADCAST_AILINK};
            mBluetoothService.scanLeDevice(-1, uuids);
        }
    }

    private void stopScan() {
        if (mBluetoothService != null) {
            if (mBluetoothService.isScanStatus()) {
                MyLog.i("扫描中，停止扫描");
                mBluetoothService.stopScan();
            }
        }
    }
}
