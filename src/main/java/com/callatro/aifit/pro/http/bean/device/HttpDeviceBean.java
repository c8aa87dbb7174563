/*
 * Holds one device record under data, read only through getters; its DataBean has the same four
 * fields as HttpRegisterDeviceBean's.
 */
package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * A device record (id, name, mac, type) as the older device screens receive it.
 */
public class HttpDeviceBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * deviceType is a raw int and deviceMac a plain String; neither is checked or normalised here,
     * and unset values read 0 and null.
     */
    public static class DataBean {

        private long id;
        private String deviceName;
        private String deviceMac;
        private int deviceType;

        public long getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public int getDeviceType() {
            return deviceType;
        }
    }
}
