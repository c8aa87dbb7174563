/*
 * Maps the article page response down to one text field per row: data holds a DataBean, its list
 * holds ListBean rows, and each row exposes just appContext.
 */
package com.callatro.aifit.pro.http.bean.general;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysArticleBase/getSysArticleBasePage`; data is one page of rows (total, pageSize,
 * pages, list).
 */
public class HttpGetArticleBean extends HttpBaseBean {

    /**
     * Null until filled, so getData().getList() throws NullPointerException when data is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String appContext;

            public String getAppContext() {
                return appContext;
            }
        }
    }
}
