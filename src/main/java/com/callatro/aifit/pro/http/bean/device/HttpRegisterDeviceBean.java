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

        public long getId() {
            return id;
        }
    }
}
