/*
 * Carries one WiFi network's details as plain mutable state. Every field has a matching getter and
 * setter, nothing is validated or derived, and unset fields keep Java defaults of null, 0 and
 * false.
 */
package com.callatro.aifit.pro.ui.bean.device;

public class DeviceWiFiBean {

    private String mac; //路由器Mac
    private int no; //编号
    private String wifiName; //WiFi名称
    private String pwd; //WiFi密码
    /**
     * Nothing here ties this flag to pwd, so hasPwd can be true while pwd is still null. Readers
     * should check both fields.
     */
    private boolean hasPwd; //是否有密码
    /**
     * A dBm reading is normally negative, so a larger number means a stronger signal: -40 is
     * stronger than -80. The unset default is 0.
     */
    private int rssi; //信号强度 单位dbm

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
