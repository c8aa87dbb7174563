/*
 * Holds the data part of a third-party login reply: one DataBean with two record ids, the account
 * number, a token and the user account text. All of it is read through getters only.
 */
package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `thirdLogin`; data is the saved or fetched record.
 */
public class HttpThirdLoginBean extends HttpBaseBean {

    /**
     * Stays null when the reply carries no data object, so check it before calling any DataBean
     * getter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private long accountNo;
        private String token;
        private String userAccount;
        private long accountThirdBindId;

        public long getId() {
            return id;
        }

        public long getAccountNo() {
            return accountNo;
        }

        public String getToken() {
            return token;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public long getAccountThirdBindId() {
            return accountThirdBindId;
        }
    }
}
