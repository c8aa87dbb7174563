package com.callatro.aifit.pro.ui.bean.me;

/**
 * One scale row: a bound device (name, mac, cid, and its server id) or a device found while
 * scanning (plus vid, pid and the latest rssi).
 */
public class MeMyDeviceScaleBean {
    //服务器上的绑定id
    private long id;
    /**
     * name, mac, cid, vid and pid are fixed at construction. Only id and rssi can change
     * afterwards.
     */
    private String name;
    private String mac;
    //设备类型
    private int cid;
    private int vid;
    private int pid;
    //信号强度
    private int rssi;

    /**
     * The constructors chain, each adding to the shorter one. Built with a shorter one, vid, pid
     * and rssi stay 0, and id stays 0 until setId.
     */
    public MeMyDeviceScaleBean(String name, String mac, int cid) {
        this.name = name;
        this.mac = mac;
        this.cid = cid;
    }

    public MeMyDeviceScaleBean(String name, String mac, int cid, int rssi) {
        this(name, mac, cid);
        this.rssi = rssi;
    }

    public MeMyDeviceScaleBean(String name, String mac, int cid, int vid, int pid, int rssi) {
        this(name, mac, cid, rssi);
        this.vid = vid;
        this.pid = pid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
