/*
 * Turns BLE notifications from a scale into listener callbacks, and builds the command frames sent
 * back to it. getInstance returns one cached instance per BleDevice reference. The onNotifyData
 * and onNotifyDataA6 overrides dispatch on the first payload byte to private mcu* parsers. Some
 * parsers notify every registered OnScaleDeviceListener at once. Others gather state across
 * packets (body-fat fields, ADC values, app mode, heart rate, a pending WiFi list entry) until a
 * later "done" packet passes it to the listeners and resets it. Outgoing methods wrap byte arrays
 * in SendBleBean or SendMcuBean for sendData, and long strings go out in 14-byte chunks with a
 * continuation flag.
 */
package com.callatro.aifit.pro.ble.device;

import android.text.TextUtils;

import com.callatro.aifit.pro.ble.data.ScaleBodyFatData;
import com.callatro.aifit.pro.util.MyLog;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.utils.BleDataUtils;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleDevice extends BaseBleDeviceData {
    /**
     * The device the cached instance was built for; getInstance compares it by reference, not by
     * equals.
     */
    private static BleDevice mBleDevice;
    /**
     * Shared cached instance, replaced whenever getInstance receives a different device reference.
     */
    private static ScaleDevice mScaleDevice;
    /**
     * Plain ArrayList walked with for-each during every dispatch, so a listener that adds or
     * removes listeners from inside a callback makes the loop throw
     * ConcurrentModificationException.
     */
    private volatile List<OnScaleDeviceListener> mOnScaleDeviceListenerList;

    /**
     * Set by 0x07 packets and by cid 0x13 ADC packets, and reported by both done callbacks; only
     * the non-body-fat branch of mcuWeightDone resets it to 0.
     */
    private int mAppMode = 0;
    /**
     * Created by body-fat part 1 and filled further by part 2; while it is non-null, mcuWeightDone
     * reports it instead of the raw ADC values.
     */
    private ScaleBodyFatData mScaleBodyFatData = null;
    private int mCid;
    /**
     * Entry waiting between a WiFi list name packet and its matching detail packet, keyed by the
     * entry's index.
     */
    private WiFiListBean mWiFiListBean;//wifi对象

    /**
     * Reuses the cached instance when called again with the same device reference, and builds a
     * new one otherwise. Example: calls with A then A return the same object; a call with B then
     * creates a fresh instance with an empty listener list, so listeners registered earlier are
     * not carried over.
     */
    public static ScaleDevice getInstance(BleDevice bleDevice) {
        // Locks on BleDevice.class so that swapping the two static fields cannot interleave across
        // threads.
        synchronized (BleDevice.class) {
            if (mBleDevice != bleDevice) {
                mScaleDevice = new ScaleDevice(bleDevice);
            } else {
                if (mScaleDevice == null) {
                    mScaleDevice = new ScaleDevice(bleDevice);
                }
            }
            mBleDevice = bleDevice;
        }
        return mScaleDevice;
    }

    /**
     * Private, so instances come only from getInstance; each new instance starts with its own
     * empty listener list.
     */
    private ScaleDevice(BleDevice bleDevice) {
        super(bleDevice);
        if (mOnScaleDeviceListenerList == null) {
            mOnScaleDeviceListenerList = new ArrayList<>();
        }
    }

    /**
     * A listener equal to one already present is ignored, so registering twice still yields a
     * single callback per event.
     */
    public void addOnScaleDeviceListener(OnScaleDeviceListener listener) {
        if (!mOnScaleDeviceListenerList.contains(listener)) {
            mOnScaleDeviceListenerList.add(listener);
            MyLog.i("add：" + mOnScaleDeviceListenerList.size() + "  " + listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeOnScaleDeviceListener(OnScaleDeviceListener listener) {
        mOnScaleDeviceListenerList.remove(listener);
        MyLog.i("remove：" + mOnScaleDeviceListenerList.size() + "  " + listener);
    }

    /**
     * Cid of the last accepted notification (0x0E, 0x11 or 0x13), or 0 before any has arrived.
     */
    public int getBleCid() {
        return mCid;
    }

    /**
     * Cids 0x0E and 0x11 share one command table; cid 0x13 uses a separate table in which 0x01 and
     * 0x02 name different handlers.
     */
    @Override
    public void onNotifyData(byte[] value, int cid) {
        // Other cids are dropped before mCid is written, so getBleCid keeps the previous value.
        if (cid != 0x0E && cid != 0x11 && cid != 0x13) return;
        mCid = cid;
        if (value != null) {
            MyLog.i("收到蓝牙数据：" + BleStrUtils.byte2HexStr(value));
            if (mCid == 0x0E || mCid == 0x11) {
                // Code 0x01 passes stable=true, which mcuWeight reports through onWeightNow; 0x02
                // reports through onWeight. Unlisted codes are ignored.
                switch (value[0]) {
                    case 0x01:
                        mcuWeight(value, true);
                        break;
                    case 0x02:
                        mcuWeight(value, false);
                        break;
                    case 0x05:
                        mcuAdc05(value);
                        break;
                    case 0x07:
                        mcuAdc07(value);
                        break;
                    case 0x0a:
                        mcuWeightDone();
                        break;
                    case 0x0c:
                        mcuHeartRate(value);
                        break;
                    case 0x09:
                        mcuFatData(value);
                        break;
                    case 0x08:
                        mcuSyncUser(value);
                        break;
                    // Java bytes are signed, so 0x82 arrives as -126; the cases below use the same
                    // form.
                    case -126://0x82
                        mcuSetUnit(value);
                        break;
                    default:
                        break;
                }
            } else if (mCid == 0x13) {
                // Under cid 0x13, stability is read from byte 1 inside mcuEightWeight rather than
                // from the command byte.
                switch (value[0]) {
                    case 0x01:
                        mcuEightWeight(value);
                        break;
                    case 0x02:
                        mcuEightAdc(value);
                        break;
                    case 0x0f:
                        mcuEightDone(value);
                        break;
                }
            }
        }
    }

    /**
     * Handles the WiFi replies. Codes at or above 0x80 are written as negative numbers because
     * bytes are signed, and unmatched codes are ignored. The 0x82 reply here means a list detail,
     * unlike 0x82 on onNotifyData.
     */
    @Override
    public void onNotifyDataA6(byte[] value) {
        if (value != null) {
            switch (value[0]) {
                case -109://0x93
                    mcuWiFiSN(value);
                    break;
                case -108://0x94
                    mcuWiFiName(value);
                    break;
                case -127://0x81
                    mcuWiFiListName(value);
                    break;
                case -126://0x82
                    mcuWiFiListDetail(value);
                    break;
                case -125://0x83
                    mcuWiFiListDone(value);
                    break;
                case 0x26:
                    mcuWiFiState(value);
                    break;
                case -120://0x88
                    mcuWiFiConnectResult(value);
                    break;
                case -124://0x84
                    mcuWiFiSetMacResult(value);
                    break;
                case -122://0x86
                    mcuWiFiSetPwdResult(value);
                    break;
                case -117://0x8b
                    mcuWiFiSetIpResult(value);
                    break;
                case -115://0x8d
                    mcuWiFiSetPortResult(value);
                    break;

            }
        }
    }

    /**
     * 握手结果
     *
     * @param success
     */
    @Override
    public void onHandshake(boolean success) {
        super.onHandshake(success);
        MyLog.i("onHandshake:" + success);
        // On failure with a known device, the link is dropped and listeners are not told. If
        // mBleDevice is null, a failure still falls through and listeners get onHandShake.
        if (!success) {
//            握手不成功则断开连接
            if (mBleDevice != null) {
                mBleDevice.disconnect();
                return;
            }
        }
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onHandShake();
        }
    }

    /*发送系统同步时间*/
    public void setSyncTime() {
        SendBleBean sendBleBean = new SendBleBean();
        // The frame content and time format come from the library's setSysTime helper, fed the
        // current time.
        sendBleBean.setHex(BleSendCmdUtil.getInstance().setSysTime(BleDataUtils.getInstance().getCurrentTime(), true));
        sendData(sendBleBean);
    }

    /*发送用户信息*/
    public void setSyncUser(int weightKg, int sex) {

        SendMcuBean sendMcuBean = new SendMcuBean();
        // Packs weight and sex into one byte: the low 7 bits hold the weight and the top bit the
        // lowest bit of sex. Example: weightKg=70 (0x46) with sex=1 gives 0xC6; weights above 127
        // wrap, so 130 is sent as 2.
        sendMcuBean.setHex(0x0E,new byte[]{0x00, (byte) ((weightKg & 0x7F) | (sex << 7 & 0x80))});
        sendData(sendMcuBean);
    }
    /*发送设置单位*/
    public void setUnit(int v) {
        SendMcuBean bleBean = new SendMcuBean();
        // Frame 0x81 plus the unit byte; a 0x82 notification on cid 0x0E/0x11 is handled by
        // mcuSetUnit.
        bleBean.setHex(0x0e,new byte[]{(byte) 0x81, (byte) v});
        sendData(bleBean);
    }

    public void stopDataTrans(){
        SendMcuBean bleBean = new SendMcuBean();
        bleBean.setHex(0x11,new byte[]{(byte) 0xfe, 0x01});
        sendData(bleBean);
    }


    /**
     * Raw frames have no cid wrapper, unlike the SendMcuBean frames above; the first byte is the
     * command code.
     */
    private SendBleBean getSendBleBean(byte[] data){
        SendBleBean sendBleBean = new SendBleBean();
        sendBleBean.setHex(data);
        return sendBleBean;
    }

    // 命令:0x94 获取设备wifi名称
    public void getWiFiName(){
        sendData(getSendBleBean(new byte[]{ (byte) 0x94 }));
    }

    // 命令:0x93 获取设备wifi序列号字段
    public void getWiFiSN(){
        sendData(getSendBleBean(new byte[]{(byte) 0x93}));
    }

    // 命令:0x26 获取wifi连接状态
    public void getWiFiState(){
        sendData(getSendBleBean(new byte[]{0x26}));
    }

    // 命令:0x80 扫描wifi
    public void scanWiFi(){
        sendData(getSendBleBean(new byte[]{(byte) 0x80,0x01}));
    }

    // 命令:0x84 设置wifi MAC地址
    public void setWifiMac(String mac){
        // One command byte followed by six address bytes; with fewer than six parts the rest stay
        // zero.
        byte[] bytes = new byte[1 + 6];
        bytes[0] = (byte) 0x84;
        // Each colon-separated part is parsed in base 10 with Integer.parseInt, so "1:2:3:4:5:6"
        // becomes bytes 1..6. More than six parts overrun the array, and a non-numeric part throws
        // NumberFormatException.
        String[] macList = mac.split(":");
        for (int i = 0; i < macList.length; i++) {
            bytes[i+1] = (byte) Integer.parseInt(macList[i]);
        }
        sendData(getSendBleBean(bytes));
    }

    // 命令:0x88 连接wifi
    public void connectWiFi(){
        sendData(getSendBleBean(new byte[]{(byte) 0x88,0x01}));
    }

    // 命令:取消连接wifi
    public void disconnectWiFi(){
        sendData(getSendBleBean(new byte[]{(byte) 0x88,0x00}));
    }

    // 命令:0x86 设置wifi密码
    public void setWiFiPwd(String pwd){
        // An empty password still sends a final frame, 0x86 0x00, with no data bytes.
        if(pwd.isEmpty()){
            sendData(setWiFiPwdBean(0x00,new byte[]{}));
        }else{
            byte[] passwordByte = BleStrUtils.stringToBytes(pwd);
            // If the library conversion returns null, nothing is sent.
            if(passwordByte != null){
                // Up to 13 bytes fit in one final frame; exactly 14 goes through the loop, which
                // also sends them as a single final frame.
                if(passwordByte.length < SEND_COUNT){
                    sendData(setWiFiPwdBean(0x00,passwordByte));
                }else{
                    // Splits the password into 14-byte frames flagged 0x01 and ends with a frame
                    // flagged 0x00. Example, 30 bytes: bytes 0-13 flag 1, bytes 14-27 flag 1,
                    // bytes 28-29 flag 0.
                    byte[] cutBytes = passwordByte;
                    boolean whileFlag = false;
                    int index = 0;
                    while(!whileFlag){
                        if(cutBytes.length > SEND_COUNT){//长度
                            byte[] bytes = new byte[SEND_COUNT];
                            System.arraycopy(passwordByte,index,bytes,0,SEND_COUNT);
                            sendData(setWiFiPwdBean(0x01,bytes));
                            index += SEND_COUNT;
                            // Only the length of cutBytes is read, and it always equals the number
                            // of bytes not yet sent.
                            cutBytes = Arrays.copyOf(passwordByte,passwordByte.length-index);
                        }else{
                            byte[] bytes = new byte[passwordByte.length-index];
                            System.arraycopy(passwordByte,index,bytes,0,bytes.length);
                            sendData(setWiFiPwdBean(0x00,bytes));
                            whileFlag = true;
                        }
                    }
                }
            }
        }
    }

    // 命令:0x8b 设置ip地址
    public void setWiFiIp(String ipStr){
        // String.getBytes uses the platform default charset.
        byte[] ipByte = stringToAscii(ipStr);
        // A local 14 shadows the class constant of the same value.
        int SEND_COUNT = 14;
        if(ipByte.length <= SEND_COUNT){
            sendData(setIpBean(0x00,ipByte));
        }else{
            byte[] cutBytes = ipByte;
            boolean whileFlag = false;
            int index = 0;
            while(!whileFlag){
                if(cutBytes.length > SEND_COUNT){//长度
                    byte[] bytes = new byte[SEND_COUNT];
                    System.arraycopy(ipByte,index,bytes,0,SEND_COUNT);
                    sendData(setIpBean(0x01,bytes));
                    index += SEND_COUNT;
                    cutBytes = Arrays.copyOf(ipByte,ipByte.length-index);
                }else{
                    byte[] bytes = new byte[ipByte.length-index];
                    System.arraycopy(ipByte,index,bytes,0,bytes.length);
                    sendData(setIpBean(0x00,bytes));
                    whileFlag = true;
                }
            }
        }
    }

    // 命令:0x8d 设置端口号
    public void setWiFiPort(int port){
        // Sent big-endian in two bytes: 8080 (0x1F90) becomes 0x8D 0x1F 0x90. Bits above 16 are
        // dropped.
        sendData(setPortBean(port));
    }

    // 命令:0x96 设置ip地址
    public void setWiFiIpUrl(String ipStr){
        // Same chunking as setWiFiIp, but frames carry command 0x96 instead of 0x8b.
        byte[] ipByte = stringToAscii(ipStr);
        int SEND_COUNT = 14;
        if(ipByte.length <= SEND_COUNT){
            sendData(setIpUrlBean(0x00,ipByte));
        }else{
            byte[] cutBytes = ipByte;
            boolean whileFlag = false;
            int index = 0;
            while(!whileFlag){
                if(cutBytes.length > SEND_COUNT){//长度
                    byte[] bytes = new byte[SEND_COUNT];
                    System.arraycopy(ipByte,index,bytes,0,SEND_COUNT);
                    sendData(setIpUrlBean(0x01,bytes));
                    index += SEND_COUNT;
                    cutBytes = Arrays.copyOf(ipByte,ipByte.length-index);
                }else{
                    byte[] bytes = new byte[ipByte.length-index];
                    System.arraycopy(ipByte,index,bytes,0,bytes.length);
                    sendData(setIpUrlBean(0x00,bytes));
                    whileFlag = true;
                }
            }
        }
    }

    /**
     * Bytes 1-3 form a big-endian 24-bit raw weight. In byte 4 the high nibble is the decimal
     * count and the low nibble the type. Example: 01 00 1B 58 21 gives raw 7000, decimal 2, type
     * 1; the raw integer and decimal are reported separately. Packets under 5 bytes are ignored.
     */
    private void mcuWeight(byte[] value, boolean stable) {
        if (value.length >= 5) {
            float weight = ((value[1] & 0xFF) << 16) + ((value[2] & 0xFF) << 8) + ((value[3] & 0xFF));
            int decimal = (value[4] & 0xF0) >> 4;
            MyLog.i("weight：" + weight + "，decimal：" + decimal);
            int type = value[4] & 0x0F;
            if (stable) {
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onWeightNow(weight, type, decimal);
                }
            } else {
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onWeight(weight, type, decimal);
                }
            }
        }
    }

    private int mAdc;

    /**
     * Bytes 1-2 form a big-endian value, e.g. 0x01 0xF4 gives 500. It is held until mcuWeightDone
     * reports it.
     */
    private void mcuAdc05(byte[] value) {
        mAdc = ((value[1] & 0xFF) << 8) + (value[2] & 0xFF);
    }

    /**
     * Same value as code 0x05, plus an app mode in byte 3.
     */
    private void mcuAdc07(byte[] value) {
        mAdc = ((value[1] & 0xFF) << 8) + (value[2] & 0xFF);
        mAppMode = (value[3] & 0xFF);
    }

    private int mHeartRate;

    /**
     * Stored unsigned and reported only through the non-body-fat onWeightDone.
     */
    private void mcuHeartRate(byte[] value) {
        mHeartRate = value[1] & 0xFF;
    }

    /**
     * Byte 1 selects the part. Part 1 creates the result object and fills its first fields; part 2
     * adds to it. Most two-byte fields are scaled by 0.1, so 0x00 0xE6 (230) becomes 23.0.
     */
    private void mcuFatData(byte[] value) {
        switch (value[1] & 0xff) {
            case 1:
                if (mScaleBodyFatData == null) mScaleBodyFatData = new ScaleBodyFatData();
                mScaleBodyFatData.setBfr(0.1f * ((value[2] & 0xff) << 8 | (value[3] & 0xff)));
                mScaleBodyFatData.setSfr(0.1f * (value[4] << 8 | (value[5] & 0xff)));
                mScaleBodyFatData.setUvi(((value[6] & 0xff) << 8) | (value[7] & 0xff));
                mScaleBodyFatData.setRom(0.1f * (((value[8] & 0xff) << 8) | (value[9] & 0xff)));
                mScaleBodyFatData.setBmr((value[10] & 0xff) << 8 | (value[11] & 0xff));
                mScaleBodyFatData.setBodyAge(value[12] & 0xff);
                break;
            case 2:
                // A part 2 with no earlier part 1 in this measurement is dropped.
                if (mScaleBodyFatData == null) return;
                mScaleBodyFatData.setBm(0.1f * (((value[2] & 0xff) << 8) | (value[3] & 0xff)));
                mScaleBodyFatData.setVwc(0.1f * ((value[4] << 8) | (value[5] & 0xff)));
                mScaleBodyFatData.setPp(0.1f * ((value[6] << 8) | (value[7] & 0xff)));
                mScaleBodyFatData.setHr(value[8] & 0xff);
                break;
        }
    }

    private void mcuSyncUser(byte[] value) {
        // Sub-code 1 asks listeners to send user data (see setSyncUser), 3 reports success and 4
        // failure; other sub-codes are ignored.
        switch (value[1] & 0xFF) {
            case 1:
                MyLog.i("Tag3", "MCU请求用户信息");
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onRequestSyncUser();
                }
                break;
            case 3:
                MyLog.i("Tag3", "设置用户信息成功");
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onSyncUser(true);
                }
                break;
            case 4:
                MyLog.i("Tag3", "设置用户信息失败");
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onSyncUser(false);
                }
                break;
            default:
                break;
        }
    }

    private void mcuSetUnit(byte[] value) {
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            // Forwards byte 1 as an unsigned unit value.
            listener.onSetUnit(value[1] & 0xFF);
        }
    }

    /**
     * Chooses which onWeightDone overload fires: the body-fat object if part 1 arrived, otherwise
     * the raw ADC, app mode and heart rate.
     */
    private void mcuWeightDone() {
        MyLog.i("Tag3", "测量完成");
        if (mScaleBodyFatData != null) {
            for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                listener.onWeightDone(mScaleBodyFatData);
            }
            // The field is cleared rather than reused, so a listener may keep the object it
            // received; the next part 1 builds a new one. mAppMode and mHeartRate are not reset on
            // this branch.
            mScaleBodyFatData = null;
            mAdc = 0;
        } else {
            for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                listener.onWeightDone(mAdc, mAppMode, mHeartRate);
            }
            mAdc = 0;
            mAppMode = 0;
            mHeartRate = 0;
        }
    }

    /**
     * Needs at least 7 bytes. Byte 1 equal to 0x01 marks a stable reading, bytes 2-4 hold the
     * big-endian raw weight, the high nibble of byte 5 the decimal count and the low nibble of
     * byte 6 the type. Results go to the same onWeight/onWeightNow callbacks as cids 0x0E/0x11.
     */
    private void mcuEightWeight(byte[] value) {
        if (value.length >= 7) {
            boolean stable = (value[1] & 0xff) == 0x01;
            float weight = ((value[2] & 0xFF) << 16) + ((value[3] & 0xFF) << 8) + ((value[4] & 0xFF));
            int decimal = (value[5] & 0xF0) >> 4;
            MyLog.i("weight：" + weight + "，decimal：" + decimal);
            int type = value[6] & 0x0F;
            if (stable) {
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onWeightNow(weight, type, decimal);
                }
            } else {
                for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                    listener.onWeight(weight, type, decimal);
                }
            }
        }
    }

    /**
     * Per-channel values for cid 0x13, filled by mcuEightAdc and passed on and zeroed by
     * mcuEightDone.
     */
    private int mSjAdc=0;
    private int mSsAdc=0;
    private int mZsAdc=0;
    private int mYsAdc=0;
    private int mZjAdc=0;
    private int mYjAdc=0;
    private int mZqsAdc=0;
    private int mYqsAdc=0;
    private int mYsZjAdc=0;
    private int mZsYjAdc=0;
    private int mQgAdc=0;
    /**
     * Byte 2 picks the channel (0x00-0x0a), bytes 3-6 hold a big-endian 32-bit value and byte 7
     * the app mode. Example: 00 00 12 34 gives 4660. A zero value returns early, keeping the
     * earlier channel value and mode. An unknown channel updates only the mode.
     */
    private void mcuEightAdc(byte[] value) {
        if (value.length >= 9) {
            byte type = value[1];
            int adc = ((value[3] & 0xff) << 24)+((value[4] & 0xff) << 16)+((value[5] & 0xff) << 8)+(value[6] & 0xff);
            if(adc==0){
                return;
            }
            switch (value[2] & 0xFF){
                case 0x00:
                    mSjAdc = adc;
                    break;
                case 0x01:
                    mSsAdc = adc;
                    break;
                case 0x02:
                    mZsAdc = adc;
                    break;
                case 0x03:
                    mYsAdc = adc;
                    break;
                case 0x04:
                    mZjAdc = adc;
                    break;
                case 0x05:
                    mYjAdc = adc;
                    break;
                case 0x06:
                    mZqsAdc = adc;
                    break;
                case 0x07:
                    mYqsAdc = adc;
                    break;
                case 0x08:
                    // Channel 0x08 fills mZsYjAdc, which is the tenth ADC argument of onEightDone;
                    // channel 0x09 fills the ninth.
                    mZsYjAdc = adc;
                    break;
                case 0x09:
                    mYsZjAdc = adc;
                    break;
                case 0x0a:
                    mQgAdc = adc;
                    break;
            }
            mAppMode = value[7] & 0xff;
        }
    }

    /**
     * Listeners are called only for packets of 2 bytes or more, but the channel values are zeroed
     * either way; mAppMode is left as is.
     */
    private void mcuEightDone(byte[] value) {
        if(value.length>=2){
            for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                listener.onEightDone(mAppMode,mSjAdc,mSsAdc,mZsAdc,mYsAdc,mZjAdc,mYjAdc,mZqsAdc,mYqsAdc,mYsZjAdc,mZsYjAdc,mQgAdc);
            }
        }
        mSjAdc=0;
        mSsAdc=0;
        mZsAdc=0;
        mYsAdc=0;
        mZjAdc=0;
        mYjAdc=0;
        mZqsAdc=0;
        mYqsAdc=0;
        mYsZjAdc=0;
        mZsYjAdc=0;
        mQgAdc=0;
    }

    /**
     * Everything after the command byte is the name, decoded with the platform charset; a 1-byte
     * packet gives an empty string.
     */
    private void mcuWiFiName(byte[] value) {
        int length = value.length - 1;
        byte[] bytes1 = new byte[length];
        System.arraycopy(value, 1, bytes1, 0, length);
        String wifiName = asciiToString(bytes1);
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiName(wifiName);
        }
    }

    private void mcuWiFiSN(byte[] value) {
        // Bytes 1-4 are combined big-endian and passed on as a long.
        double wifiSn = ((value[1] & 0xFF) << 24)+((value[2] & 0xFF) << 16)+((value[3] & 0xFF) << 8)+((value[4] & 0xFF));
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiSN((long) wifiSn);
        }
    }

    private void mcuWiFiState(byte[] value) {
        if (value.length >= 2) {
            // Only the high nibble of byte 1 is reported, e.g. 0x30 gives state 3.
            int type = ((value[1] & 0xFF)) >> 4;
            for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                listener.onWiFiState(type);
            }
        }
    }

    /**
     * One scanned network. It is assembled from a name packet and a detail packet and handed to
     * listeners once complete.
     */
    public class WiFiListBean {
        private int no;
        private String wifiName;
        private String mac;
        private int dbm;
        private int safeType;
        private int pwdType;

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getDbm() {
            return dbm;
        }

        public void setDbm(int dbm) {
            this.dbm = dbm;
        }

        public int getSafeType() {
            return safeType;
        }

        public void setSafeType(int safeType) {
            this.safeType = safeType;
        }

        public int getPwdType() {
            return pwdType;
        }

        public void setPwdType(int pwdType) {
            this.pwdType = pwdType;
        }

    }

    /**
     * Byte 1 is the entry index and the rest is the name. An empty name leaves any pending entry
     * untouched. Names of 14 or more characters are cut to 13 plus "...", so a 20-character name
     * becomes 16 characters.
     */
    private void mcuWiFiListName(byte[] value) {
        int no = value[1] & 0xff;
        int length = value.length - 2;
        byte[] bytes1 = new byte[length];
        System.arraycopy(value, 2, bytes1, 0, length);
        String wifiName = asciiToString(bytes1);
        if (!TextUtils.isEmpty(wifiName)) {
            mWiFiListBean = new WiFiListBean();
            mWiFiListBean.setNo(no);
            if (wifiName.length() < 14) {//普通显示
                mWiFiListBean.setWifiName(wifiName);
            } else {//特殊显示
                mWiFiListBean.setWifiName(wifiName.substring(0, 13) + "...");
            }
        }
    }

    private void mcuWiFiListDetail(byte[] value) {
        int no = value[1] & 0xff;
        StringBuilder mac = new StringBuilder();
        // Each address byte is appended as a signed decimal, so 0xAB appears as -85.
        mac.append(value[2]).append(":").append(value[3]).append(":").append(value[4]).append(":").append(value[5]).append(":").append(value[6]).append(":").append(value[7]);
        int dbm = value[8]&0xff;
        int safeType = value[9]&0xff;
        int pwdType = value[10]&0xff;

        // The detail is used only when it matches the pending entry's index; the entry is then
        // sent and cleared, so a detail without a preceding name, or a second detail for the same
        // index, is dropped.
        if (mWiFiListBean != null && mWiFiListBean.getNo() == no) {
            mWiFiListBean.setMac(mac.toString());
            mWiFiListBean.setDbm(dbm);
            mWiFiListBean.setSafeType(safeType);
            mWiFiListBean.setPwdType(pwdType);
            for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
                listener.onWiFiListBean(mWiFiListBean);
            }
            mWiFiListBean = null;
        }
    }

    private void mcuWiFiListDone(byte[] value) {
        // Byte 1 is forwarded unsigned as the count reported by the device.
        int number = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiListDone(number);
        }
    }

    private void mcuWiFiConnectResult(byte[] value) {
        // Each result handler below forwards byte 1 unsigned to its own callback, without checking
        // the packet length.
        int result = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiConnectResult(result);
        }
    }

    private void mcuWiFiSetMacResult(byte[] value) {
        int result = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiSetMacResult(result);
        }
    }

    private void mcuWiFiSetPwdResult(byte[] value) {
        int result = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiSetPwdResult(result);
        }
    }

    private void mcuWiFiSetIpResult(byte[] value) {
        int result = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiSetIpResult(result);
        }
    }

    private void mcuWiFiSetPortResult(byte[] value) {
        int result = value[1] & 0xff;
        for (OnScaleDeviceListener listener : mOnScaleDeviceListenerList) {
            listener.onWiFiSetPortResult(result);
        }
    }

    /**
     * Every method has an empty default, so an implementor overrides only the events it needs.
     */
    public interface OnScaleDeviceListener {
        default void onWeight(float weight, int type, int decimal) {
        }

        default void onWeightNow(float weight, int type, int decimal) {
        }

        /**
         * Called instead of the three-int overload when body-fat part 1 arrived during the
         * measurement.
         */
        default void onWeightDone(ScaleBodyFatData data) {
        }

        default void onWeightDone(int mAdc, int appMode, int mHeartRate) {
        }

        default void onRequestSyncUser() {
        }

        default void onSyncUser(boolean result) {
        }

        default void onHandShake() {
        }

        default void onSetUnit(int unit) {
        }

        default void onWiFiState(int state) {
        }

        default void onWiFiName(String wifiName) {
        }

        default void onWiFiListBean(WiFiListBean wiFiListBean) {
        }

        default void onWiFiListDone(int number) {
        }

        default void onWiFiSN(long wifiSn){}

        default void onWiFiConnectResult(int result) {
        }

        default void onWiFiSetMacResult(int result) {
        }

        default void onWiFiSetIpResult(int result) {
        }

        default void onWiFiSetPortResult(int result) {
        }

        default void onWiFiSetPwdResult(int result) {
        }

        default void onEightDone(int appMode,int sjAdc,int ssAdc,int zsAdc,int ysAdc,int zjAdc,int yjAdc
                                ,int zqsAdc,int yqsAdc,int ysZjAdc,int zsYjAdc,int qgAdc) {
        }

        default void onEightWeight(float weight, int type, int decimal) {
        }
    }

    /**
     * Null or empty input gives ""; otherwise decoding uses the platform default charset.
     */
    private String asciiToString(byte[] value) {
        if (value == null || value.length == 0) {
            return "";
        }
        return new String(value);
    }

    private byte[] stringToAscii(String value) {
        return value.getBytes();
    }


    /**
     * Chunk size for setWiFiPwd; the IP methods declare their own local value of 14.
     */
    private static final int SEND_COUNT = 14;

    /**
     * Frame layout: 0x8b, the continuation flag (1 means more follows, 0 means last), then the
     * data. Null data gives a frame with only the command byte.
     */
    private SendBleBean setIpBean(int id,byte[] bytes){
        byte[] mBytes;
        if(bytes != null){
            mBytes = new byte[bytes.length + 2];
            mBytes[0] = (byte) 0x8b;//cid
            mBytes[1] = (byte) id;
            System.arraycopy(bytes,0,mBytes,2,bytes.length);
        }else{
            mBytes = new byte[1];
            mBytes[0] = (byte) 0x8b;//cid
        }
        return getSendBleBean(mBytes);
    }

    private SendBleBean setPortBean(int port){
        byte[] mBytes = new byte[3];
        mBytes[0] = (byte) 0x8d;//cid
        mBytes[1] = (byte) (port >> 8);
        mBytes[2] = (byte) (port & 0xff);
        return getSendBleBean(mBytes);
    }

    /**
     * Same layout as setIpBean with command 0x96.
     */
    private SendBleBean setIpUrlBean(int id,byte[] bytes){
        byte[] mBytes;
        if(bytes != null){
            mBytes = new byte[bytes.length + 2];
            mBytes[0] = (byte) 0x96;//cid
            mBytes[1] = (byte) id;
            System.arraycopy(bytes,0,mBytes,2,bytes.length);
        }else{
            mBytes = new byte[1];
            mBytes[0] = (byte) 0x96;//cid
        }
        return getSendBleBean(mBytes);
    }

    /**
     * Same layout with command 0x86; an empty array gives the two-byte frame 0x86 plus the flag.
     */
    private SendBleBean setWiFiPwdBean(int id,byte[] bytes){
        byte[] mBytes;
        if(bytes != null){
            mBytes = new byte[bytes.length + 1 + 1];
            mBytes[0] = (byte) 0x86;//cid
            mBytes[1] = (byte) id;
            System.arraycopy(bytes,0,mBytes,2,bytes.length);
        }else{
            mBytes = new byte[1];
            mBytes[0] = (byte) 0x86;//cid
        }
        return getSendBleBean(mBytes);
    }
}
