/*
 * Lists the networks a scale reports over Bluetooth and lets the user pick one. When the Bluetooth
 * service is ready, it wraps the scale named by the "mac" extra in a ScaleDevice and asks it to
 * scan. Each reported network is converted and appended to the list, and the progress bar hides
 * when the scale signals the end. Picking a network not marked connected opens WiFiPwdActivity,
 * and its password result is forwarded to the caller with that network's mac and name under result
 * code 1.
 */
package com.callatro.aifit.pro.ui.activity.device.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ble.device.ScaleDevice;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.adapter.device.WiFiListAdapter;
import com.callatro.aifit.pro.ui.bean.device.DeviceWiFiBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi选择页面
 */
public class WiFiSelectActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle, ScaleDevice.OnScaleDeviceListener {

    private ImageView iv_back;
    private ProgressBar progress_sync;
    private RecyclerView recycler_view;


    private BleDevice mBleDevice;
    private ScaleDevice mScaleDevice;
    private String mMac;
    /**
     * Mac and name of the tapped network, kept until WiFiPwdActivity returns and then added to its
     * result intent.
     */
    private String mWiFiMac;
    private String mWiFiName;

    /**
     * Backing list shared with the adapter; entries are only appended, so positions from the
     * select callback index into it directly.
     */
    private List<DeviceWiFiBean> mList;
    private WiFiListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_select);
        iv_back = findViewById(R.id.iv_back);
        progress_sync = findViewById(R.id.progress_sync);
        recycler_view = findViewById(R.id.recycler_view);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        mMac = getIntent().getStringExtra("mac");
        if (mMac == null) {
            finish();
            return;
        }

        mList = new ArrayList<>();
        mAdapter = new WiFiListAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(position -> {
            // The pwd field holds a status label, not a password; a network labelled as currently
            // connected closes the list with no result, which makes WiFiActivity close too.
            if (mList.get(position).getPwd().equals(getString(R.string.wifi_pwd_connected))) {
                //如果已连接，直接关闭当前页面
                finish();
            } else {
                //如果未连接，进入输入密码页面
                Intent intent = new Intent(mContext, WiFiPwdActivity.class);
                intent.putExtra("wifiName", mList.get(position).getWifiName());
                intent.putExtra("hasPwd", mList.get(position).isHasPwd());
                startActivityForResult(intent, CodeConfig.REQUEST_INPUT_WIFI_PWD);
                // These fields are set after starting the activity but before any result can
                // arrive, so onActivityResult reads the network from this tap.
                mWiFiMac = mList.get(position).getMac();
                mWiFiName = mList.get(position).getWifiName();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_INPUT_WIFI_PWD) {
            // Only result code 1 with data is forwarded; anything else leaves the list open for
            // another pick.
            if (resultCode == 1) {
                if (data != null) {
                    data.putExtra("mac", mWiFiMac);
                    data.putExtra("wifiName", mWiFiName);
                    setResult(1, data);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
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
        // Registers for Bluetooth callbacks and then starts the scan, treating the scale as
        // already connected.
        CallbackDisIm.getInstance().addListListener(this);
        //手机已连接机体
        startScanWiFi();
    }

    /**
     * Any discovery report restarts the scan, which looks up the device by this screen's mac and
     * adds the listener again.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        //手机已连接机体
        startScanWiFi();
    }

    @Override
    public void onWiFiListBean(ScaleDevice.WiFiListBean bean) {
        addWiFiBean(bean);
    }

    @Override
    public void onWiFiListDone(int i) {
        // The argument is not used; the callback only hides the progress bar.
        progress_sync.setVisibility(View.GONE);
    }

    /**
     * 开始搜索WiFi
     */
    private void startScanWiFi() {
        // Wraps the device found for this mac and asks it to scan; each network then arrives in
        // onWiFiListBean and the end of the list in onWiFiListDone.
        mBleDevice = mBluetoothService.getBleDevice(mMac);
        //手机已连接机体
        mScaleDevice = ScaleDevice.getInstance(mBleDevice);
        mScaleDevice.addOnScaleDeviceListener(this);
        mScaleDevice.scanWiFi();
        progress_sync.setVisibility(View.VISIBLE);
    }

    /**
     * 新增加扫到的WiFi
     */
    private void addWiFiBean(ScaleDevice.WiFiListBean bean) {
        DeviceWiFiBean wiFiBean = new DeviceWiFiBean();
        wiFiBean.setNo(bean.getNo());
        wiFiBean.setWifiName(bean.getWifiName());
        // A nonzero safe type marks the network as secured, which picks the label below and makes
        // WiFiPwdActivity enforce the password length.
        wiFiBean.setHasPwd(bean.getSafeType() != 0);
        wiFiBean.setRssi(bean.getDbm());
        wiFiBean.setMac(bean.getMac());
        // The label depends on the pwd type: 0 gives the secured or open label according to
        // hasPwd, 1 the saved label and 2 the connected label, while other values leave it unset.
        switch (bean.getPwdType()) {
            case 0://未连接过
                if (wiFiBean.isHasPwd()) {
                    wiFiBean.setPwd(getString(R.string.wifi_pwd_secret));
                } else {
                    wiFiBean.setPwd(getString(R.string.wifi_pwd_open));
                }
                break;
            case 1://保存过但未连接
                wiFiBean.setPwd(getString(R.string.wifi_pwd_save));
                break;
            case 2://当前已连接
                wiFiBean.setPwd(getString(R.string.wifi_pwd_connected));
                break;
        }
        mList.add(wiFiBean);
        // Notifies only the appended row; for example, the third network reported is inserted at
        // position 2.
        mAdapter.notifyItemInserted(mList.size() - 1);
    }
}
