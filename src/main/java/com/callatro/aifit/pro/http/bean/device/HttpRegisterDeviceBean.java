package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysDevice/saveOrUpdateSysDevice`; data is the saved or fetched record.
 */
public class HttpRegisterDeviceBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        // read through HttpDeviceBean when HttpDeviceUtil.postAddDevice converts this answer
        private String deviceName;
        /**
         * Like deviceName, these keys match HttpDeviceBean.DataBean, so their values survive the
         * conversion.
         */
        private String deviceMac;
        private int deviceType;

        public long getId() {
            return id;
        }
    }
}
