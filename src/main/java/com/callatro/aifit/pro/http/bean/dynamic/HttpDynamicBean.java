/*
 * Returns a log post after a save: its id, createUserId, createTime, logTitle, logContent,
 * logTopImg and punchCardType, all under data and read-only.
 */
package com.callatro.aifit.pro.http.bean.dynamic;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysMyLog/saveOrUpdateSysMyLog`; data is the saved or fetched record.
 */
public class HttpDynamicBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * id, createUserId and createTime are longs that read 0 when unset, while the String
         * fields read null.
         */
        private long id;
        private long createUserId;
        private long createTime;
        private String logTitle;
        private String logContent;
        private String logTopImg;
        /**
         * A raw int with no named values in this class.
         */
        private int punchCardType;

        public long getId() {
            return id;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getLogTitle() {
            return logTitle;
        }

        public String getLogContent() {
            return logContent;
        }

        public String getLogTopImg() {
            return logTopImg;
        }

        public int getPunchCardType() {
            return punchCardType;
        }
    }
}
