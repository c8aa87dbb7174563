/*
 * Unlike the paged beans, data here is a List of DataBean with no wrapper, so callers iterate
 * getData() directly; each entry gives a loadImgUrl string and a createTime number.
 */
package com.callatro.aifit.pro.http.bean.general;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAppLoad/getSysAppLoadByAppId`; data is a plain array of rows.
 */
public class HttpGetStartImgBean extends HttpBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long createTime;
        private String loadImgUrl;

        public long getCreateTime() {
            return createTime;
        }

        public String getLoadImgUrl() {
            return loadImgUrl;
        }
    }
}
