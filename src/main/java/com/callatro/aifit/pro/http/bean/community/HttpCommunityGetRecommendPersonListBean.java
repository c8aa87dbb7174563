/*
 * Holds the recommended accounts. Unlike the paged responses, data is itself the List of DataBean
 * rows, each with an accountType, id, nickName and avatarUrl.
 */
package com.callatro.aifit.pro.http.bean.community;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccount/getSysAccountOfRecommend`; data is a plain array of rows.
 */
public class HttpCommunityGetRecommendPersonListBean extends HttpBaseBean {

    /**
     * Null rather than empty when not set, so callers check it before looping.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int accountType;
        private long id;
        private String nickName;
        private String avatarUrl;

        public int getAccountType() {
            return accountType;
        }

        public long getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
