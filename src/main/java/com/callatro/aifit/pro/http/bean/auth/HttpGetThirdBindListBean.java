/*
 * Maps the bind-list response. Of the page fields, DataBean declares only list, and each row
 * exposes the third-party open id and the row id. It has getters only, so callers cannot change
 * the parsed values.
 */
package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountThirdBind/getAccountThirdBindPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpGetThirdBindListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the response data has no list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String thirdOpenId;
            private long id;

            public String getThirdOpenId() {
                return thirdOpenId;
            }

            public long getId() {
                return id;
            }
        }
    }
}
