/*
 * Models one page of bound devices. The data object wraps a list, and each ListBean row holds a
 * record id together with a deviceId, accountId, deviceType, deviceMac, deviceName and
 * deviceFirmware.
 */
package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountDevice/getSysAccountDevicePage`; data is one page of rows (total, pageSize, pages, list).
 */
public class HttpGetBindDeviceBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only list is declared under data, so no total or other page count is kept; getList()
         * returns null when no list was set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * id, deviceId and accountId are three separate longs, and each reads 0 when unset.
             */
            private long id;
            private long deviceId;
            private long accountId;
            private int deviceType;
            private String deviceMac;
            private String deviceName;
            /**
             * An opaque String; this class does not parse or compare versions.
             */
            private String deviceFirmware;

            public long getId() {
                return id;
            }

            public long getDeviceId() {
                return deviceId;
            }

            public long getAccountId() {
                return accountId;
            }

            public int getDeviceType() {
                return deviceType;
            }

            public String getDeviceMac() {
                return deviceMac;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getDeviceFirmware() {
                return deviceFirmware;
            }
        }
    }
}
