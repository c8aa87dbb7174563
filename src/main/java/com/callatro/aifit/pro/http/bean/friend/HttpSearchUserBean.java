/*
 * Holds the accounts a user search returns. The data field is itself the List of rows, each with
 * an accountNo, userAccount, nickName and avatarUrl.
 */
package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccount/getUserForSearch`; data is a plain array of rows.
 */
public class HttpSearchUserBean extends HttpBaseBean {

    /**
     * Null rather than empty when not set, so check it before looping. getData() hands out the
     * field itself, so changes to the returned list change this bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long accountNo;
        private String userAccount;
        private String nickName;
        private String avatarUrl;

        public long getAccountNo() {
            return accountNo;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
