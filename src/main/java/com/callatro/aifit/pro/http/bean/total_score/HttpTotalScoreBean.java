/*
 * Gson-mapped response wrapper for one points-log record. HttpBaseUtil checks the inherited status
 * for success, and data holds the record's ids, creation time, type codes and currIntegral.
 */
package com.callatro.aifit.pro.http.bean.total_score;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysIntegralLog/saveSysIntegralLog`; data is the saved or fetched record.
 */
public class HttpTotalScoreBean extends HttpBaseBean {

    /**
     * Stays null when the JSON has no data object, so callers should check getData() before
     * reading its fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Gson fills these fields by reflection only and there are no setters; primitive fields
         * stay 0 when the JSON leaves them out.
         */
        private long id;
        private long createUserId;
        private long accountId;
        private long createTime;
        private int serviceType;
        private int sourceType;
        private int integraDisplayType;
        private long currIntegral;

        public long getId() {
            return id;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public long getAccountId() {
            return accountId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getServiceType() {
            return serviceType;
        }

        public int getSourceType() {
            return sourceType;
        }

        public int getIntegraDisplayType() {
            return integraDisplayType;
        }

        public long getCurrIntegral() {
            return currIntegral;
        }
    }
}
