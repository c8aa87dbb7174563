/*
 * Drives one body-fat scale weighing session, from the "please step on" screen through connecting
 * to weighing and saving the result. On start it checks the user's age, restores the voice setting
 * and starts the animations. Once the Bluetooth service binds, `requestPermission` walks through
 * location permission, Bluetooth and location service, then `startScan` connects or scans under a
 * 30-second timeout. Scale callbacks switch panels and update the weight; each finished reading
 * goes through `weightDone`, which saves a `ScaleDataBean` and opens the report screen. The report
 * screen's result decides whether to retest or close.
 */
package com.callatro.aifit.pro.ui.activity.scale;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.ble.config.BleDeviceConfig;
import com.callatro.aifit.pro.ble.data.ScaleBodyFatData;
import com.callatro.aifit.pro.ble.device.ScaleDevice;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.ScaleConfig;
import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleSettingListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.utils.BleLog;

import java.util.List;

/**
 * 体脂称的称量界面
 */
public class ScaleWeighingActivity extends BaseActivity implements View.OnClickListener, OnCallbackBle, OnScanFilterListener, OnBleSettingListener, ScaleDevice.OnScaleDeviceListener {
    /**
     * Handler message codes read in `myHandleMessage`: permission retry, the scan/connect timeout
     * and one tick of the floating "step on" label.
     */
    private static final int MSG_REQUEST_PERMISSION = 10;
    private static final int MSG_TIMEOUT = 11;
    private static final int MSG_MOVE = 12;

    private ImageView iv_rotate_out;
    private ImageView iv_rotate_in;
    private TextView tv_weight;
    private TextView tv_weight_unit;
    private ConstraintLayout cons_has_device;
    private ConstraintLayout cons_no_device;
    private ConstraintLayout cons_pls_up;
    private ConstraintLayout cons_scale_ing;
    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private ImageView iv_voice;
    private TextView tv_no_device;
    private TextView tv_pls_up;
    private TextView tv_try_again;
    private TextView tv_status;

    private boolean mIsOutAlong = true; //外圆顺时针旋转
    private boolean mIsInAlong = false;
    private int mOutSpeed = 2000;//ms 外圆旋转一圈时间
    private int mInSpeed = 1500;//ms 内圆旋转一圈时间
    private MediaPlayer mMediaPlayer;
    /**
     * Last weight from `onWeightNow` or `onWeight`, after `ScaleUtil.getWeightSource`;
     * `weightDone` treats 0 as a failed reading, and `onRequestSyncUser` sends it truncated to an
     * int.
     */
    private float mWeight;
    private String mCurMac;
    private boolean mIsVoiceOn;
    /**
     * Delay in ms for `MSG_TIMEOUT` after `startScan`; if no services are discovered within it,
     * the no-device panel is shown.
     */
    private long mTimeout = 30000L;
    /**
     * MAC passed in the "mac" intent extra; when set, `startScan` connects to it directly instead
     * of scanning.
     */
    private String mSelectMac;
    private ScaleDevice mScaleDevice;
    /**
     * Times of each connection stage, written by the matching callbacks as
     * `System.currentTimeMillis()`.
     */
    private long mStartStamp;
    private long mConnectingStamp;
    private long mConnectedStamp;
    private long mFindServiceStamp;
    private long mHandShakeStamp;
    private long mTestDoneStamp;
    /**
     * Resting Y of `tv_pls_up`, captured after layout, plus its current offset and direction for
     * the bobbing animation.
     */
    private float mMoveDefaultY;
    private int mOffset = 0;
    private boolean mMoveIsUp = true;
    /**
     * Decimal places reported by the scale with the latest weight, also saved through
     * `SP.setScaleDecimal`.
     */
    private int mWeightDecimal = 1;

    /**
     * Binds the Bluetooth service first, so `onServiceSuccess` can later start the permission
     * chain. It then finds the views and offsets the back button below the status bar. The rest of
     * the setup runs only if the user passes the age rule.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_weighing);
        bindService();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        head_pic = (HeadPicView) findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        cons_has_device = findViewById(R.id.cons_has_device);
        cons_pls_up = findViewById(R.id.cons_pls_up);
        cons_scale_ing = findViewById(R.id.cons_scale_ing);
        cons_no_device = findViewById(R.id.cons_no_device);
        iv_rotate_out = (ImageView) findViewById(R.id.iv_rotate_out);
        iv_rotate_in = (ImageView) findViewById(R.id.iv_rotate_in);
        tv_weight = findViewById(R.id.tv_weight);
        tv_weight_unit = findViewById(R.id.tv_weight_unit);
        tv_no_device = findViewById(R.id.tv_no_device);
        tv_try_again = findViewById(R.id.tv_try_again);
        tv_pls_up = findViewById(R.id.tv_pls_up);
        tv_status = findViewById(R.id.tv_status);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);

        //通知栏布局
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_try_again.setOnClickListener(this);
        cons_scale_ing.setOnClickListener(this);
        cons_no_device.setOnClickListener(this);
        iv_voice.setOnClickListener(this);

        mMediaPlayer = new MediaPlayer();

        //规则：禁止5岁以及5岁以下用户进行体脂测量
        String birth = DBHelper.getUserDetailHelper().getUserDetailBean().getBirthday();
        int age;
        // A missing birthday is allowed. Otherwise age must be at least 6: age 5 shows the toast
        // and finishes, age 6 proceeds.
        if (birth == null || (age = DateUtil.getAgeByBirth(birth)) >= 6) {
            tv_no_device.setText(String.format(mContext.getResources().getString(R.string.scale_no_device_s), mContext.getResources().getString(R.string.app_name)));
            mIsVoiceOn = SP.isVoiceOn();
            if (mIsVoiceOn) {
                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.measure_vioce_on));
            } else {
                iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.measure_voice_off));
            }

            // A null extra leaves `mSelectMac` null, so `startScan` falls back to the saved device
            // list.
            mSelectMac = getIntent().getStringExtra("mac");
            refreshPerson();
            changeToPlsUp();
            startRotate();
            BleLog.init(true);

            // Posted so it runs after layout, when `getY()` returns the laid-out position; reading
            // it directly in `onCreate` would give an unmeasured value.
            tv_pls_up.post(() -> {
                mMoveDefaultY = tv_pls_up.getY();
                mHandler.sendEmptyMessage(MSG_MOVE);
            });
            tv_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));//设置保存的单位
        } else {
            MyToast.s("禁止五岁以及五岁以下用户进行体脂测量");
            finish();
        }
    }

    /**
     * Back closes the screen; "try again" returns to the step-on panel and reruns the permission
     * chain, which ends in a new scan.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_pls_up:
                startReportActivity();
                break;
            case R.id.tv_try_again:
                changeToPlsUp();
                requestPermission();
                break;
            // The weighing panel has a listener but takes no action on tap.
            case R.id.cons_scale_ing:
                break;
            case R.id.iv_voice:
                changeVoiceState();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only a playing player is stopped here. The player is then released.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        // Pending permission and timeout messages are removed before Bluetooth is torn down, so
        // neither fires after destruction. The listener is removed so the shared `ScaleDevice`
        // stops calling back into this activity.
        mHandler.removeMessages(MSG_REQUEST_PERMISSION);
        mHandler.removeMessages(MSG_TIMEOUT);
        stopScan();
        stopConnecting();
        disConnected(mCurMac);
        if (mScaleDevice != null) mScaleDevice.removeOnScaleDeviceListener(this);
        mScaleDevice = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 is a cancel; if Bluetooth is still off the screen cannot weigh, so it
        // closes. Any other outcome rechecks the whole chain.
        if (requestCode == REQUEST_OPEN_BLUETOOTH) {
            if (resultCode == 0 && !PermissionUtil.hasBluetooth()) {
                //没有权限，必须退出。
                finish();
            } else {
                requestPermission();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            requestPermission();
        } else if (requestCode == CodeConfig.REQUEST_SCALE_RETEST) {
            if (resultCode == 1) {
                //重新测试
                changeToPlsUp();
                requestPermission();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_PERMISSION:
                requestPermission();
                break;
            // No service discovery within `mTimeout`: scan and connection attempts are cancelled
            // and the no-device panel shown, where "try again" restarts.
            case MSG_TIMEOUT:
                MyLog.i("扫描连接超时");
                mHandler.removeMessages(MSG_REQUEST_PERMISSION);
                stopScan();
                stopConnecting();
                changeToNoDevice();
                break;
            // Bobs the label by one pixel per tick. Starting at 0 and moving up, it reaches 50,
            // reverses to -50 and back, so a full cycle is 200 ticks, about 6 seconds at 30 ms
            // each. The message reposts itself, so it runs until the handler is cleared.
            case MSG_MOVE:
                if (mMoveIsUp) {
                    mOffset++;
                } else {
                    mOffset--;
                }

                if (mOffset >= 50) {
                    mMoveIsUp = false;
                } else if (mOffset <= -50) {
                    mMoveIsUp = true;
                }
                tv_pls_up.setY(mMoveDefaultY + mOffset);
                mHandler.sendEmptyMessageDelayed(MSG_MOVE, 30);
                break;
        }
    }

    /**
     * The service is now bound, so the permission chain can reach `startScan`, which needs
     * `mBluetoothService`.
     */
    @Override
    public void onServiceSuccess() {
        requestPermission();
    }

    /**
     * Whatever the user chose, the chain is rerun; a refused location permission shows its dialog
     * again, whose cancel or dismiss closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_CODE) {
            requestPermission();
        }
    }

    /**
     * Only advertisements whose cid is 14 or the eight-electrode body-fat scale type reach
     * `onScanning`.
     */
    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        if (bleValueBean.getCid() == 14 || bleValueBean.getCid() == BleDeviceConfig.BLE_EIGHT_WEIGHT_BODY_FAT_SCALE) {
            return true;
        }
        return false;
    }

    @Override
    public void onStartScan() {
        MyLog.i("onStartScan()");
    }

    /**
     * With a chosen MAC, only that device is accepted. Otherwise a non-empty saved list restricts
     * matches to saved MACs, and an empty or null list accepts any filtered device. A match stops
     * the scan and connects.
     */
    @Override
    public void onScanning(BleValueBean bleValueBean) {
        MyLog.i("onScanning()：扫描到设备：" + bleValueBean.getMac() + "，" + bleValueBean.getName());
        if (mSelectMac != null) {
            if (!bleValueBean.equals(mSelectMac)) {
                return;
            }
        } else {
            List<DeviceBean> deviceList = DBHelper.getDeviceHelper().getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                boolean isContainer = false;
                for (DeviceBean deviceBean : deviceList) {
                    if (bleValueBean.equals(deviceBean.getDeviceMac())) {
                        isContainer = true;
                        break;
                    }
                }

                if (!isContainer) {
                    return;
                }
            }
        }

        mBluetoothService.stopScan();
        mBluetoothService.connectDevice(bleValueBean.getMac());
    }

    @Override
    public void onConnecting(String mac) {
        mConnectingStamp = System.currentTimeMillis();
        MyLog.i("onConnecting()：" + mac);
    }

    /**
     * Any disconnect returns the UI to the step-on panel and clears `mCurMac` if it was the
     * current device. A non-zero status closes the screen with a toast, unless a permission retry
     * message is pending.
     */
    @Override
    public void onDisConnected(String mac, int status) {
        MyLog.i("onDisConnected()：" + status);
        changeToPlsUp();
        if (mCurMac != null && mCurMac.equals(mac)) {
            mCurMac = null;
        }
        if (status != 0) {
            if (!mHandler.hasMessages(MSG_REQUEST_PERMISSION)) {
                MyToast.s(getResources().getString(R.string.device_disconnect));
                finish();
            }
        }
    }

    @Override
    public void OnSettingReturn(byte cmd, byte sendValue) {
        // The scale reports setting command 0x19 with value 0; the log says the scale screen went
        // off, so the connection is dropped and the screen closed.
        if (cmd == 0x19 && sendValue == 0) {
            MyLog.i("秤息屏了，断开连接，关闭界面");
            disConnected(mCurMac);
            finish();
        }
    }

    @Override
    public void onConnectionSuccess(String mac) {
        mConnectedStamp = System.currentTimeMillis();
        MyLog.i("onConnectionSuccess()：" + mac);
    }

    /**
     * Service discovery counts as a successful connection: the timeout is cancelled and `mCurMac`
     * set. A `ScaleDevice` is wrapped around the service's `BleDevice` and given the phone time
     * and saved unit before the weighing panel shows.
     */
    @Override
    public void onServicesDiscovered(String mac) {
        mFindServiceStamp = System.currentTimeMillis();
        MyLog.i("onServicesDiscovered()：" + mac);
        mHandler.removeMessages(MSG_TIMEOUT);
        mCurMac = mac;
        mScaleDevice = ScaleDevice.getInstance(mBluetoothService.getBleDevice(mCurMac));
        mScaleDevice.addOnScaleDeviceListener(this);
        mScaleDevice.setSyncTime();
        mScaleDevice.setUnit(SP.getWeightUnit());
        tv_status.setText(getResources().getString(R.string.weighing_not_down));
        startVoice("mp3/scale_ing.mp3");
        changeToWeighing();
    }

    @Override
    public void onHandShake() {
        mHandShakeStamp = System.currentTimeMillis();
    }

    @Override
    public void bleOpen() {
        MyLog.i("bleOpen()");
        requestPermission();
    }

    @Override
    public void bleClose() {
        MyLog.i("bleClose()");
        requestPermission();
    }

    /**
     * Converts the scale's raw value with its unit and decimal count, then shows it. The unit
     * label comes from the saved unit setting, not from the `unit` argument. `onWeight` below does
     * exactly the same steps.
     */
    @Override
    public void onWeightNow(float weight, int unit, int decimal) {
        changeToWeighing();
        weight = ScaleUtil.getWeightSource(weight, unit, decimal);
        mWeight = weight;
        mWeightDecimal = decimal;
        tv_weight.setText(UnitUtil.getWeightStr(weight, decimal));
        tv_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));
        SP.setScaleDecimal(mWeightDecimal);
        tv_status.setText(getResources().getString(R.string.weighing_not_down));
    }

    @Override
    public void onWeight(float weight, int unit, int decimal) {
        changeToWeighing();
        weight = ScaleUtil.getWeightSource(weight, unit, decimal);
        mWeight = weight;
        mWeightDecimal = decimal;
        tv_weight.setText(UnitUtil.getWeightStr(weight, decimal));
        tv_weight_unit.setText(TextUtil.getWeightUnitStr(SP.getWeightUnit()));
        SP.setScaleDecimal(mWeightDecimal);
        tv_status.setText(getResources().getString(R.string.weighing_not_down));
    }

    /**
     * Each of the three completion callbacks passes `weightDone` a `RecordMaker` lambda that
     * builds its own kind of record. Reading `mWeight` inside the lambda picks up the value at the
     * time `make` runs.
     */
    @Override
    public void onWeightDone(ScaleBodyFatData scaleBodyFatData) {
        weightDone((accountId, height, age, gender) -> ScaleUtil.getScaleDataBean(accountId, mWeight, height, age, gender, EnumConfig.DATA_SOURCE_DEVICE, scaleBodyFatData));
    }

    /**
     * Variant for scales that report weight, kdlen and bf as integers; they are handed to
     * `ScaleUtil.getScaleDataBean` together with `mWeight` and the profile.
     */
    @Override
    public void onWeightDone(int weight, int kdlen, int bf) {
        weightDone((accountId, height, age, gender) -> ScaleUtil.getScaleDataBean(accountId, mWeight, height, age, gender, weight, kdlen, bf, EnumConfig.DATA_SOURCE_DEVICE));
    }

    /**
     * Eight-electrode variant: the eleven ADC readings and `appMode` go to
     * `ScaleUtil.getEightScaleDataBean` with source `DATA_SOURCE_EIGHT` instead of
     * `DATA_SOURCE_DEVICE`.
     */
    @Override
    public void onEightDone(int appMode, int sjAdc, int ssAdc, int zsAdc, int ysAdc, int zjAdc, int yjAdc,
                            int zqsAdc, int yqsAdc, int ysZjAdc, int zsYjAdc, int qgAdc) {
        weightDone((accountId, height, age, gender) -> ScaleUtil.getEightScaleDataBean(accountId, gender, height, mWeight, age, appMode, 0,
                EnumConfig.DATA_SOURCE_EIGHT, sjAdc, ssAdc, zsAdc, ysAdc, zjAdc, yjAdc, zqsAdc, yqsAdc, ysZjAdc, zsYjAdc, qgAdc));
    }

    /**
     * Makes the record of a finished weighing from the user's profile.
     */
    private interface RecordMaker {
        ScaleDataBean make(long accountId, int height, int age, int gender);
    }

    /**
     * Shared end of a measurement: plays the done sound, then either reports an error or saves a
     * record and opens the report.
     */
    private void weightDone(RecordMaker recordMaker) {
        mTestDoneStamp = System.currentTimeMillis();
        //本地记录一个测量值
        startVoice("mp3/scale_done.mp3");
        tv_status.setText(getResources().getString(R.string.weight_done));
        // A zero weight means no reading was received. The scale is disconnected and a dialog lets
        // the user retry through the permission chain or close.
        if (mWeight == 0.0F) {
            //没有测出体重，数据有错误
            disConnected(mCurMac);
            DialogUtil.showTestErrorTipsDialog(mActivity, new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    changeToPlsUp();
                    requestPermission();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            // Height, age from birthday, sex and the current account id come from the local
            // database; the saved record then opens in the report screen.
            UserDetailBean bean = DBHelper.getUserDetailHelper().getUserDetailBean();
            long accountId = DBHelper.getUserHelper().getCurUser().getAccountId();
            int height = bean.getHeight();
            int age = DateUtil.getAgeByBirth(bean.getBirthday());
            int gender = bean.getSex();
            ScaleDataBean scaleDataBean = recordMaker.make(accountId, height, age, gender);
            DBHelper.getScaleDataHelper().addScaleData(scaleDataBean);
            startReportActivity();
        }
    }

    /**
     * Answers the scale's request for user data with the current weight cast to int (72.6 becomes
     * 72) and the profile's sex. It does nothing before `onServicesDiscovered` has created
     * `mScaleDevice`.
     */
    @Override
    public void onRequestSyncUser() {
        if (mScaleDevice != null) {
            UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
            int age = DateUtil.getAgeByBirth(userDetailBean.getBirthday());
            int sex = userDetailBean.getSex();
            mScaleDevice.setSyncUser((int) mWeight, sex);
        }
    }

    /**
     * 刷新个人信息显示
     */
    private void refreshPerson() {
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userDetailBean != null) {
            String nick = TextUtil.deUnicode(userDetailBean.getNick());
            tv_nick.setText(nick);
            String imageUrl = userDetailBean.getHeadPicUrl();
            // A null or empty URL falls back to the bundled default avatar.
            if (imageUrl == null || imageUrl.isEmpty()) {
                head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                head_pic.refresh();
            } else {
                //这里把最后一次刷新时间戳作为key
                Glide.with(mContext).load(imageUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }
        }
    }

    /**
     * Checks three conditions in order and stops at the first one missing. Each failing branch
     * shows the step-on panel and cancels the timeout, so waiting on a dialog does not count
     * toward it. Every later callback that calls this method starts again from the top, and only
     * when all three hold does it scan.
     */
    private void requestPermission() {
        if (!PermissionUtil.hasLocationPermission()) {
            changeToPlsUp();
            mHandler.removeMessages(MSG_TIMEOUT);
            DialogUtil.showTipsDialog(mActivity, mContext.getResources().getString(R.string.permission_request), mContext.getResources().getString(R.string.permission_request_location), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    PermissionUtil.requestLocationPermission(mActivity);
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });
            return;
        }

        // Bluetooth is off: `requestBluetooth` asks the user, and `onActivityResult` with
        // `REQUEST_OPEN_BLUETOOTH` reenters this chain.
        if (!PermissionUtil.hasBluetooth()) {
            changeToPlsUp();
            mHandler.removeMessages(MSG_TIMEOUT);
            requestBluetooth();
            return;
        }

        // System location service is off; confirming opens the request, cancelling closes the
        // screen.
        if (!PermissionUtil.hasLocationService()) {
            changeToPlsUp();
            mHandler.removeMessages(MSG_TIMEOUT);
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

        startScan();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // Registers this activity as scan filter and callback before connecting. With no bound
        // service nothing connects, but the timeout is still armed below.
        if (mBluetoothService != null) {
            mBluetoothService.setOnScanFilterListener(this);
            mBluetoothService.setOnCallback(this);
            MyLog.i("startLeScan()");
            mStartStamp = System.currentTimeMillis();
            tv_status.setText(getResources().getString(R.string.connecting));
            startVoice("mp3/scale_up.mp3");
            // Connects directly when the target is known: the MAC from the intent, or the only
            // saved device. Zero or several saved devices fall back to a filtered scan, passing -1
            // and `ScaleConfig.SERVER_UUID2` to `scanLeDevice`.
            if (mSelectMac != null) {
                mBluetoothService.connectDevice(mSelectMac);
            } else {
                List<DeviceBean> deviceList = DBHelper.getDeviceHelper().getDeviceList();
                if (deviceList.size() == 1) {
                    mBluetoothService.connectDevice(deviceList.get(0).getDeviceMac());
                } else {
                    mBluetoothService.scanLeDevice(-1, ScaleConfig.SERVER_UUID2);
                }
            }
        }

        // Arms the timeout only if none is pending, so calling this again does not push the
        // deadline past 30 seconds from the first attempt.
        if (!mHandler.hasMessages(MSG_TIMEOUT)) {
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        if (mBluetoothService != null && mBluetoothService.isScanStatus()) {
            MyLog.i("扫描中，停止扫描");
            mBluetoothService.stopScan();
        }
    }

    /**
     * 停止连接
     */
    private void stopConnecting() {
        // `disconnectAll` is used while a connection is still being set up, because no device is
        // in `mCurMac` yet.
        if (mBluetoothService != null && mBluetoothService.isConnectStatus()) {
            MyLog.i("正在连接中，取消连接");
            mBluetoothService.disconnectAll();
        }
    }

    /**
     * 断开连接
     */
    private void disConnected(String mac) {
        // Does nothing when the service is unbound, the MAC is null, or the service has no device
        // for it.
        if (mBluetoothService != null) {
            if (mac != null) {
                BleDevice bleDevice = mBluetoothService.getBleDevice(mac);
                if (bleDevice != null) {
                    MyLog.i("已连接上设备：" + mac + "，断开连接");
                    bleDevice.disconnect();
                }
            }
        }
    }


    /**
     * 开始旋转动画
     */
    private void startRotate() {
        // Both rings turn about their own centre (pivot 0.5, 0.5), endlessly and at constant
        // speed. The outer ring turns +360° every 2000 ms and the inner one -360° every 1500 ms,
        // so they spin in opposite directions.
        float point = 0.5f;
        RotateAnimation outRotate = null;
        RotateAnimation inRotate = null;

        int outAngle = mIsOutAlong ? 360 : -360;
        outRotate = new RotateAnimation(0f, outAngle, Animation.RELATIVE_TO_SELF, point, Animation.RELATIVE_TO_SELF, point);

        outRotate.setRepeatCount(-1);//-1表示设置动画循环播放
        outRotate.setInterpolator(new LinearInterpolator());
        outRotate.setDuration(mOutSpeed);

        iv_rotate_out.startAnimation(outRotate);

        //内圆
        int inAngle = mIsInAlong ? 360 : -360;
        inRotate = new RotateAnimation(0f, inAngle, Animation.RELATIVE_TO_SELF, point, Animation.RELATIVE_TO_SELF, point);//设置动画的属性,属性为由自身的中心点进行旋转

        inRotate.setRepeatCount(-1);
        inRotate.setInterpolator(new LinearInterpolator());
        inRotate.setDuration(mInSpeed);

        iv_rotate_in.startAnimation(inRotate);
    }

    /**
     * 停止旋转动画
     */
    private void stopRotate() {
        iv_rotate_out.clearAnimation();
        iv_rotate_in.clearAnimation();
    }

    /**
     * 转场到测试界面
     */
    private void changeToPlsUp() {
        // Hides the no-device panel and, inside the device panel, shows the step-on view instead
        // of the weighing view.
        cons_has_device.setVisibility(View.VISIBLE);
        cons_no_device.setVisibility(View.GONE);
        cons_pls_up.setVisibility(View.VISIBLE);
        cons_scale_ing.setVisibility(View.GONE);
    }

    /**
     * 转场到测试中界面
     */
    private void changeToWeighing() {
        cons_has_device.setVisibility(View.VISIBLE);
        cons_no_device.setVisibility(View.GONE);
        cons_pls_up.setVisibility(View.GONE);
        cons_scale_ing.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到无设备界面
     */
    private void changeToNoDevice() {
        // Only the outer panels are swapped; the inner step-on and weighing views keep their state
        // until `changeToPlsUp` resets them.
        cons_has_device.setVisibility(View.GONE);
        cons_no_device.setVisibility(View.VISIBLE);
    }

    /**
     * 打开报告界面
     */
    private void startReportActivity() {
        // Forwards the optional "time" extra and opens the report for result
        // `REQUEST_SCALE_RETEST`, which `onActivityResult` uses to decide between retest and
        // finish. The scale is disconnected after the report has been started.
        Intent intent = new Intent(mContext, ScaleReportActivity.class);
        String showTime = getIntent().getStringExtra("time");
        if (showTime != null) {
            intent.putExtra("time", showTime);
        }
        startActivityForResult(intent, CodeConfig.REQUEST_SCALE_RETEST);
        disConnected(mCurMac);
    }

    /**
     * 切换声音状态
     */
    private void changeVoiceState() {
        // Flips the flag and saves it in one step. Turning voice off also cuts any sound now
        // playing; turning it on only affects later sounds.
        SP.setVoiceOn(mIsVoiceOn = !mIsVoiceOn);
        if (mIsVoiceOn) {
            iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.measure_vioce_on));
        } else {
            iv_voice.setImageDrawable(getResources().getDrawable(R.drawable.measure_voice_off));
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
    }

    /**
     * 播放声音
     */
    private void startVoice(String name) {
        // Muted sessions skip playback entirely; failures such as a missing asset are logged and
        // do not interrupt weighing.
        if (!mIsVoiceOn) {
            return;
        }
        try {
            AssetFileDescriptor fileDescriptor = getAssets().openFd(name);
            // The player is reused across sounds: stopping and resetting first lets a new prompt
            // replace one still playing. `prepare` runs synchronously before `start`.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            MyLog.e(e.toString());
        }
    }

}
