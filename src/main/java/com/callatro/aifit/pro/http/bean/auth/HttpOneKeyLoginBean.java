/*
 * Response for login with the device's own number: status and msg plus a DataBean with the same
 * seven account fields as HttpLoginBean. It has getters only, so the parsed values are read-only
 * to callers.
 */
package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `loginByLocalMobile`; data is the saved or fetched record.
 */
public class HttpOneKeyLoginBean extends HttpBaseBean {

    /**
     * Null when the response has no data member. Missing numeric fields read as 0 and missing
     * strings as null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private long accountNo;
        private String userAccount;
        private String token;
        private int statusX;
        private int loginStatus;
        private String loginIp;

        public long getId() {
            return id;
        }

        public long getAccountNo() {
            return accountNo;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public String getToken() {
            return token;
        }

        public int getStatusX() {
            return statusX;
        }

        public int getLoginStatus() {
            return loginStatus;
        }

        public String getLoginIp() {
            return loginIp;
        }
    }
}
