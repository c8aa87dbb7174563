package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountFriend/getSysAccountFriendById`; data is the saved or fetched record.
 */
public class HttpGetRivalFriend extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only viewDataStatus is read. data is null when it is missing, and a missing key gives 0.
         */
        private int viewDataStatus;

        public int getViewDataStatus() {
            return viewDataStatus;
        }
    }
}
