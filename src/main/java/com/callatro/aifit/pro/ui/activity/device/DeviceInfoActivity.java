/*
 * Shows one stored device, chosen by the MAC passed as the "mac" extra, and keeps its details
 * current over Bluetooth. refreshDevice draws the fields from the database. Once the Bluetooth
 * service is ready, permissions are checked and the device is connected. After service discovery
 * the firmware version is requested, and for type 17 also the WiFi name and state. Each answer is
 * written to the database and the screen is redrawn from the row rather than from the callback
 * values. The screen also renames the device, opens WiFi setup and unbinds the device through the
 * server.
 */
package com.callatro.aifit.pro.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.ble.device.ScaleDevice;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.ui.activity.device.wifi.WiFiActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle, OnBleVersionListener, ScaleDevice.OnScaleDeviceListener {

    private ImageView iv_back;
    private ImageView iv_device;
    private ConstraintLayout cons_name;
    private ConstraintLayout cons_mac;
    private ConstraintLayout cons_version;
    private ConstraintLayout cons_wifi;
    private TextView tv_name;
    private TextView tv_mac;
    private TextView tv_version;
    private TextView tv_wifi;
    private TextView tv_delete;

    /**
     * MAC of the device on display, taken from the launching intent. Every database lookup, update
     * and delete in this screen uses it, and so does each connect request.
     */
    private String mMac;

    /**
     * Both stay null until onServicesDiscovered runs, which is why onDestroy checks them before
     * use.
     */
    private ScaleDevice mScaleDevice;
    private BleDevice mBleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        iv_back = findViewById(R.id.iv_back);
        iv_device = findViewById(R.id.iv_device);
        cons_name = findViewById(R.id.cons_name);
        cons_mac = findViewById(R.id.cons_mac);
        cons_version = findViewById(R.id.cons_version);
        cons_wifi = findViewById(R.id.cons_wifi);
        tv_name = findViewById(R.id.tv_name);
        tv_mac = findViewById(R.id.tv_mac);
        tv_version = findViewById(R.id.tv_version);
        tv_wifi = findViewById(R.id.tv_wifi);
        tv_delete = findViewById(R.id.tv_delete);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        cons_name.setOnClickListener(this);
        cons_wifi.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        mMac = getIntent().getStringExtra("mac");
        // Without a MAC there is nothing to look up, so the screen closes before registering any
        // listener or reading the database.
        if (mMac == null) {
            finish();
            return;
        }

        // Registered here and removed in onDestroy, so Bluetooth callbacks reach this screen only
        // while it exists.
        CallbackDisIm.getInstance().addListListener(this);

        refreshDevice();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cons_name) {
            changeDeviceName();
        } else if (id == R.id.cons_wifi) {
            configWiFi();
        } else if (id == R.id.tv_delete) {
            deleteDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is always removed; the rest is skipped when the service never bound, since
        // stopScan and the device objects exist only through it.
        CallbackDisIm.getInstance().removeListener(this);
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
            if (mBleDevice != null) {
                mBleDevice.disconnect();
            }
            if (mScaleDevice != null) {
                mScaleDevice.removeOnScaleDeviceListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);
        if (action == BroadcastConfig.REFRESH_DEVICE) {
            refreshDevice();
        }
    }

    @Override
    public void onServiceSuccess() {
        // Bluetooth work starts only once the service is available: first the permission check,
        // then either enabling Bluetooth or connecting.
        requestPermission();
    }


    /**
     * 连接断开
     *
     * @param mac        连接断开的Mac地址
     * @param statusCode 状态码
     */
    @Override
    public void onDisConnected(String mac, int statusCode) {
        // 连接断开后重新连接，需要调用这句话
        connectBle(mMac);
    }

    /**
     * 发现服务
     *
     * @param mac 设备Mac地址
     */
    @Override
    public void onServicesDiscovered(String mac) {
        // Takes the device object for the discovered MAC and listens on it for the version reply,
        // which is delivered to onBmVersion.
        mBleDevice = mBluetoothService.getBleDevice(mac);
        mBleDevice.setOnBleVersionListener(this);
        // The stored row decides what to ask for; if no row matches mMac, nothing is requested.
        DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mMac);
        if (deviceBean != null) {
            // The firmware version is requested only while none is stored, so once the first reply
            // has been saved, later connections skip this request.
            if (TextUtils.isEmpty(deviceBean.getDeviceFirmware())) {
                // 获取固件版本号
                mBleDevice.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()), true);
            }
            // 获取WiFi信息
            mScaleDevice = ScaleDevice.getInstance(mBleDevice);
            // Adds this screen as a listener of the ScaleDevice, which delivers onWiFiName and
            // onWiFiState; onDestroy removes it again.
            mScaleDevice.addOnScaleDeviceListener(this);

            // Only type 17 devices get a WiFi endpoint set and their WiFi name and state queried.
            // This matches the type check in refreshDevice that shows the WiFi row.
            if (deviceBean.getDeviceType() == 17) {
                mScaleDevice.setWiFiIp("receiver.data-service.example");
                mScaleDevice.setWiFiPort(80);

                mScaleDevice.getWiFiName();
                mScaleDevice.getWiFiState();
            }
        }
    }

    /**
     * 主板版本号
     *
     * @param version 版本号
     */
    @Override
    public void onBmVersion(String version) {
        // Stores the reported version against mMac and redraws, which makes the version row
        // visible once the value is non-empty.
        DBHelper.getDeviceHelper().updateFirmware(mMac, version);
        refreshDevice();
    }

    /**
     * WiFi名称
     * @param name  WiFi名称
     */
    @Override
    public void onWiFiName(String name) {
        MyLog.e("设备：WiFi名称：" + name);
        // The name is stored as reported; refreshDevice trims it for display and shows the offline
        // text when it is empty.
        DBHelper.getDeviceHelper().updateWiFiName(mMac, name);
        refreshDevice();
    }

    /**
     * WiFi连接状态
     * @param state WiFi连接状态
     */
    @Override
    public void onWiFiState(int state) {
        MyLog.e("设备：WiFi连接状态：" + state);
        boolean isOffline = false;

        // Only states 0 and 1 count as offline. State 1 can show the reminder, while state 2 is
        // stored and broadcast without any dialog.
        if (state == 0 || state == 1) {
            isOffline = true;
        }

        // Every state, offline or not, is saved before REFRESH_OFFLINE_DATA is broadcast.
        SP.setWifiDeviceState(state);
        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_OFFLINE_DATA, new ArrayList<>()));

        // 当前Activity在最前且没有弹框显示时，提醒用户绑定
        if (isOffline) {
            // The reminder is skipped when another activity is last in the application's stack or
            // a dialog is already open, so repeated state reports do not stack dialogs. Its
            // confirm callback is empty.
            if (BaseApplication.getLastActivity() == mActivity && !DialogUtil.isDialogShow()) {
                DialogUtil.showKnownDialog(mActivity, getString(R.string.tips), getString(R.string.wifi_offline_pls_bind), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        }
    }

    /**
     * If no row matches mMac, the views keep whatever they last showed.
     */
    private void refreshDevice(){
        DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mMac);
        if (deviceBean != null) {
            tv_name.setText(deviceBean.getDeviceName());
            tv_mac.setText(deviceBean.getDeviceMac());
            if (!TextUtils.isEmpty(deviceBean.getDeviceFirmware())) {
                cons_version.setVisibility(View.VISIBLE);
                tv_version.setText(deviceBean.getDeviceFirmware());
            } else {
                cons_version.setVisibility(View.GONE);
            }
            if (deviceBean.getDeviceType() == 17) {
                cons_wifi.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(deviceBean.getDeviceWiFiName())) {
                    tv_wifi.setText(deviceBean.getDeviceWiFiName().trim());
                } else {
                    tv_wifi.setText(getString(R.string.offline));
                }
            } else {
                cons_wifi.setVisibility(View.GONE);
            }
            iv_device.setImageDrawable(getDeviceIcon(deviceBean.getDeviceType()));
        }
    }

    /**
     * Type 19 gets its own image; every other type, including 17, uses the default scale image.
     */
    private Drawable getDeviceIcon(int type) {
        Drawable drawable;
        if (type == 19) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.aifit_8_264);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.aifit_pro_scale_about_device_ic);
        }
        return drawable;
    }

    private void changeDeviceName() {
        DialogUtil.showInputDialog(mActivity, getString(R.string.device_name), tv_name.getText().toString(), tv_name.getText().toString(), new DialogUtil.DialogListener() {
            @Override
            public void onString(String content) {
                // Only the database is updated here. The new name appears when the REFRESH_DEVICE
                // broadcast comes back through myBroadcastReceiver, and the same broadcast
                // triggers the device list's refresh.
                DBHelper.getDeviceHelper().updateName(mMac, content);
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
            }
        });
    }

    private void configWiFi() {
        Intent intent = new Intent(this, WiFiActivity.class);
        intent.putExtra("mac", mMac);
        startActivity(intent);
    }

    private void deleteDevice() {
        DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mMac);
        if (deviceBean != null) {
            // Type 17 devices need an explicit confirmation before unbinding; other types are
            // unbound at once.
            if (deviceBean.getDeviceType() == 17) {
                DialogUtil.showTipsDialog(mActivity, "", getString(R.string.confirm_delete_device_wifi), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        httpDeleteDevice();
                    }
                });
            } else {
                httpDeleteDevice();
            }
        }
    }

    /**
     * Same server-first unbind as the device list, but looked up by mMac. On success the screen
     * also closes, since its row no longer exists.
     */
    private void httpDeleteDevice() {
        DialogUtil.showLoadingDialog(mActivity);
        DeviceBean deviceBean = DBHelper.getDeviceHelper().getDeviceByMac(mMac);
        if (deviceBean != null) {
            new HttpDeviceUtil().getDeleteBindDevice(deviceBean.getBindId(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    DialogUtil.dismissAllDialog();
                    MyLog.e("设备：删除新设备成功：bindId：" + deviceBean.getBindId());
                    MyToast.s(getResources().getString(R.string.delete_device_success));
                    DBHelper.getDeviceHelper().deleteBind(deviceBean.getBindId());
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
                    finish();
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

    private void requestPermission() {
        // When permissions are granted, the device is connected only if Bluetooth is already on.
        // Otherwise an enable request is made and this call returns without connecting. A refused
        // permission closes the screen.
        CheckBluetoothPermissionUtils bluetoothPermissionUtil = new CheckBluetoothPermissionUtils(this);
        bluetoothPermissionUtil.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                //判断是否开启蓝牙
                if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
                    //  请求打开蓝牙
                    requestBluetooth();
                    MyLog.e("设备信息：没有打开蓝牙，尝试打开");
                    return;
                }
                mBluetoothService.connectDevice(mMac);
            }

            @Override
            public void onPermissionsFailure() {
                finish();
            }
        });
    }
}
