/*
 * Returns a saved device record: its own id, a deviceId and the deviceMac string.
 */
package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountDevice/saveOrUpdateSysAccountDevice`; data is the saved or fetched
 * record.
 */
public class HttpBindDeviceBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id and deviceId are separate longs, and both read 0 when unset.
         */
        private long id;
        private String deviceMac;
        private long deviceId;

        public long getId() {
            return id;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public long getDeviceId() {
            return deviceId;
        }
    }
}
