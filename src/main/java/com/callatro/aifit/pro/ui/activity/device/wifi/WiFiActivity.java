/*
 * Guides a scale through joining a WiFi network over Bluetooth and shows each stage on one screen.
 * Once the Bluetooth service is ready, it either uses the scale the phone is already connected to,
 * or checks permissions and connects it. It then opens WiFiSelectActivity, which returns the
 * chosen network's mac, name and password. Configuration runs as a chain in which each ScaleDevice
 * result callback sends the next command: upload host, port 80, network mac, password, connect,
 * and finally a state query. The show methods switch the panels for each state, and a successful
 * state saves the network name for the device and closes the screen.
 */
package com.callatro.aifit.pro.ui.activity.device.wifi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.ble.device.ScaleDevice;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.solretro.modulepermission.permission.CheckBluetoothPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;

/**
 * WiFi配网页面
 */
public class WiFiActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle, ScaleDevice.OnScaleDeviceListener {

    private ImageView iv_back, iv_anim;
    private TextView tv_retry, tv_cancel, tv_title, tv_sub_title;
    /**
     * Status panels; each show method sets the visibility of all five, so a new panel has to be
     * handled in every one of them.
     */
    private ConstraintLayout cons_connect, cons_connect_fail, cons_config, cons_config_fail, cons_fail;


    /**
     * Scale Bluetooth address from the "mac" extra; without it the screen closes at once, and it
     * filters the disconnect and discovery callbacks.
     */
    private String mMac;
    /**
     * Starts as an empty string rather than null, so before any selection the retry check depends
     * only on mWiFiMac and mWiFiPwd.
     */
    private String mWiFiName = "";
    /**
     * Set only by onWiFiConnectResult; onWiFiState ignores reports while it is false and clears it
     * after handling one, so only the state that follows a connect attempt decides success or
     * failure.
     */
    private boolean mIsConfig = false;

    /**
     * Non-null means the phone holds a connection to the scale; onClick uses it to choose between
     * resending the configuration, rescanning and reconnecting.
     */
    private BleDevice mBleDevice;
    private ScaleDevice mScaleDevice;
    /**
     * Network mac and password returned by WiFiSelectActivity; both stay null until a network has
     * been chosen.
     */
    private String mWiFiMac;
    private String mWiFiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi);
        iv_back = findViewById(R.id.iv_back);
        tv_retry = findViewById(R.id.tv_retry);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_anim = findViewById(R.id.iv_anim);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);
        cons_connect = findViewById(R.id.cons_connect);
        cons_connect_fail = findViewById(R.id.cons_connect_fail);
        cons_config = findViewById(R.id.cons_config);
        cons_config_fail = findViewById(R.id.cons_config_fail);
        cons_fail = findViewById(R.id.cons_fail);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_retry.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        mMac = getIntent().getStringExtra("mac");
        if (mMac == null) {
            finish();
            return;
        }

        // The image's drawable must be an AnimationDrawable from the layout, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
        animationDrawable.start();

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.tv_retry) {
            // Retry has three paths: resend the configuration if a network was already chosen,
            // reopen the network list if connected but nothing was chosen, or reconnect through
            // the permission check if the scale is not connected.
            if (mBleDevice != null) {
                //手机已连接机体
                //检查是否搜索到WiFi
                if (mWiFiMac != null && mWiFiPwd != null && mWiFiName != null) {
                    //已搜索到WiFi，直接配网
                    MyLog.i("开始配网：Mac：" + mWiFiMac + "，Name：" + mWiFiName);
                    if (mWiFiMac != null && mWiFiPwd != null && mWiFiName != null) {
                        showConfiguring();
                        // Starts the chain from its first step; each command's result callback
                        // sends the next one, so the whole configuration is repeated.
                        mScaleDevice.setWiFiIp("upload.scale-service.example");
                    } else {
                        showConfigFail();
                    }
                } else {
                    //未搜索到WiFi，重新搜索
                    toScanWiFi();
                    mHandler.postDelayed(() -> {
                        showConnecting();
                    }, 300);
                }
            } else {
                requestPermission();
                showConnecting();
            }
        } else if (vId == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WiFiSelectActivity finishes with result code 1 and the "mac", "pwd" and "wifiName"
        // extras. Any other outcome closes this screen as well, including a tap on a network
        // already marked connected, which closes the list with the default cancelled result.
        if (requestCode == CodeConfig.REQUEST_SCAN_WIFI) {
            if (resultCode == 1 && data != null) {
                //搜索到WiFi
                mWiFiMac = data.getStringExtra("mac");
                mWiFiPwd = data.getStringExtra("pwd");
                mWiFiName = data.getStringExtra("wifiName");
                MyLog.i("开始配网：Mac：" + mWiFiMac + "，Name：" + mWiFiName);
                if (mWiFiMac != null && mWiFiPwd != null && mWiFiName != null) {
                    showConfiguring();
                    mScaleDevice.setWiFiIp("upload.scale-service.example");
                } else {
                    showConfigFail();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the shared callback dispatcher; the scan stop and the scale listener
        // removal happen only when the service reference exists.
        CallbackDisIm.getInstance().removeListener(this);
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
            if (mScaleDevice != null) {
                mScaleDevice.removeOnScaleDeviceListener(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onServiceSuccess() {
        // Registers for Bluetooth callbacks before the lookup, so a connection made later and
        // reported through onServicesDiscovered reaches this screen.
        CallbackDisIm.getInstance().addListListener(this);
        // A null result is treated as the phone not being connected to this mac, which selects the
        // permission and connect path.
        mBleDevice = mBluetoothService.getBleDevice(mMac);
        if (mBleDevice != null) {
            //手机已连接机体
            mScaleDevice = ScaleDevice.getInstance(mBleDevice);
            mScaleDevice.addOnScaleDeviceListener(this);
            //搜索WiFi
            toScanWiFi();
        } else {
            //手机未连接机体
            requestPermission();
        }
    }

    @Override
    public void onDisConnected(String mac, int connStatus) {
        //手机已断开连接机体
        if (TextUtils.equals(mac, mMac)) {
            if (mScaleDevice != null) {
                mScaleDevice.removeOnScaleDeviceListener(this);
            }
            mBleDevice = null;
        }
        showConnectFail();
    }

    @Override
    public void onServicesDiscovered(String mac) {
        //手机已连接机体
        if (!TextUtils.equals(mac, mMac)) {
            return;
        }
        mBleDevice = mBluetoothService.getBleDevice(mac);
        mScaleDevice = ScaleDevice.getInstance(mBleDevice);
        mScaleDevice.addOnScaleDeviceListener(this);
        toScanWiFi();
    }

    @Override
    public void onWiFiConnectResult(int status) {
        //配网回复，不用管，要从onWiFiState判断是否成功
        MyLog.i("配网：配网结果：" + status + "，这个不用管，要从onWiFiState判断是否成功");
        // The status here is only logged; the flag lets the following onWiFiState report decide
        // the outcome.
        mIsConfig = true;
        mScaleDevice.getWiFiState();

    }

    @Override
    public void onWiFiState(int status) {
        if (!mIsConfig) {
            return;
        }
        // Status 3 is treated as success; every other value ends on the failure panel.
        if (status == 3) {
            mIsConfig = false;
            //配网成功
            showConfigSuccess();
            // Stores the network name against the scale's mac, then broadcasts REFRESH_DEVICE with
            // an empty list.
            DBHelper.getDeviceHelper().updateWiFiName(mMac, mWiFiName);
            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_DEVICE, new ArrayList<>()));
            // The success panel stays up for 2000 ms before closing; the check skips finish if the
            // screen is already finishing or destroyed.
            mHandler.postDelayed(() -> {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                finish();
            }, 2000);
        } else {
            mIsConfig = false;
            //配网失败
            showConfigFail();
        }
    }

    @Override
    public void onWiFiSetIpResult(int status) {
        MyLog.i("配网：设置IP结果：" + status);
        // Second step of the chain: status 0 means success and sends port 80, and any other value
        // stops the chain on the failure panel.
        if (status == 0) {
            //设置成功
            mScaleDevice.setWiFiPort(80);
        } else {
            //设置失败
            showConfigFail();
        }
    }

    @Override
    public void onWiFiSetPortResult(int status) {
        MyLog.i("配网：设置端口结果：" + status);
        // Without a chosen network mac the chain stops here without changing the panel, leaving
        // the configuring panel shown.
        if (mWiFiMac == null) {
            return;
        }
        if (status == 0) {
            //设置成功
            mScaleDevice.setWifiMac(mWiFiMac);
        } else {
            //设置失败
            showConfigFail();
        }
    }

    @Override
    public void onWiFiSetMacResult(int status) {
        MyLog.i("配网：设置MAC结果：" + status);
        // Fourth step: sends the password collected by WiFiPwdActivity, which may be empty for an
        // open network.
        if (status == 0) {
            //设置成功
            mScaleDevice.setWiFiPwd(mWiFiPwd);
        } else {
            //设置失败
            showConfigFail();
        }

    }

    @Override
    public void onWiFiSetPwdResult(int status) {
        MyLog.i("配网：设置密码结果：" + status);
        // Fifth step: asks the scale to join the network; its reply arrives in
        // onWiFiConnectResult.
        if (status == 0) {
            //设置成功
            mScaleDevice.connectWiFi();
        } else {
            //设置失败
            showConfigFail();
        }
    }

    /**
     * 进入搜索WiFi界面
     */
    private void toScanWiFi() {
        // Passes the scale mac so the list screen looks up the same device; its result comes back
        // to onActivityResult under REQUEST_SCAN_WIFI.
        Intent intent = new Intent(mContext, WiFiSelectActivity.class);
        intent.putExtra("mac", mMac);
        startActivityForResult(intent, CodeConfig.REQUEST_SCAN_WIFI);
    }

    /**
     * 显示正在连接的界面
     */
    private void showConnecting() {
        // Purple title with the animation running and no subtitle; only the connect panel is
        // visible.
        iv_anim.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.connecting));
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
        tv_sub_title.setVisibility(View.GONE);

        cons_connect.setVisibility(View.VISIBLE);
        cons_connect_fail.setVisibility(View.GONE);
        cons_config.setVisibility(View.GONE);
        cons_config_fail.setVisibility(View.GONE);
        cons_fail.setVisibility(View.GONE);
    }

    /**
     * 显示手机连接设备失败的界面
     */
    private void showConnectFail() {
        // Both failure screens show cons_fail next to their own panel, stop the animation and turn
        // the title red.
        iv_anim.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.connect_fail));
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
        tv_sub_title.setVisibility(View.GONE);

        cons_connect.setVisibility(View.GONE);
        cons_connect_fail.setVisibility(View.VISIBLE);
        cons_config.setVisibility(View.GONE);
        cons_config_fail.setVisibility(View.GONE);
        cons_fail.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正在配网的界面
     */
    private void showConfiguring() {
        iv_anim.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.configuring));
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
        tv_sub_title.setVisibility(View.VISIBLE);
        // The %@ placeholder in the string resource is replaced literally with the network name,
        // so a template "X %@" with the name Home becomes "X Home".
        tv_sub_title.setText(getString(R.string.cur_config_wifi).replace("%@", mWiFiName));

        cons_connect.setVisibility(View.GONE);
        cons_connect_fail.setVisibility(View.GONE);
        cons_config.setVisibility(View.VISIBLE);
        cons_config_fail.setVisibility(View.GONE);
        cons_fail.setVisibility(View.GONE);
    }

    /**
     * 显示配网成功的界面
     */
    private void showConfigSuccess() {
        // Reuses the configuring panel and subtitle, changing only the title and hiding the
        // animation.
        iv_anim.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.config_success));
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPurpleFont));
        tv_sub_title.setVisibility(View.VISIBLE);
        tv_sub_title.setText(getString(R.string.cur_config_wifi).replace("%@", mWiFiName));

        cons_connect.setVisibility(View.GONE);
        cons_connect_fail.setVisibility(View.GONE);
        cons_config.setVisibility(View.VISIBLE);
        cons_config_fail.setVisibility(View.GONE);
        cons_fail.setVisibility(View.GONE);
    }

    /**
     * 显示配网有错误的界面
     */
    private void showConfigFail() {
        iv_anim.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.config_fail));
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
        tv_sub_title.setVisibility(View.GONE);

        cons_connect.setVisibility(View.GONE);
        cons_connect_fail.setVisibility(View.GONE);
        cons_config.setVisibility(View.GONE);
        cons_config_fail.setVisibility(View.VISIBLE);
        cons_fail.setVisibility(View.VISIBLE);
    }


    /**
     * 检测蓝牙权限并连接设备
     */
    private void requestPermission() {
        // The permission result arrives asynchronously; on success with Bluetooth off,
        // requestBluetooth is called instead of connecting, and on denial the screen closes.
        CheckBluetoothPermissionUtils utils = new CheckBluetoothPermissionUtils(this);
        utils.checkPermissions(new OnPermissionListener() {

            @Override
            public void onPermissionsSuccess(String[] permissions) {
                if (!CheckBluetoothPermissionUtils.hasBluetooth()) {
                    requestBluetooth();
                    MyLog.e("设备信息：没有打开蓝牙，尝试打开");
                } else {
                    // The connection outcome comes back through onServicesDiscovered or
                    // onDisConnected.
                    mBluetoothService.connectDevice(mMac);
                    showConnecting();
                }
            }

            @Override
            public void onPermissionsFailure() {
                finish();
            }
        });
    }
}
