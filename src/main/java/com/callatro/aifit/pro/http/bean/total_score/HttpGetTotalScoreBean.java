/*
 * Holds one page of log entries as getData(), then getList(), then read-only rows. Each row has
 * its own id, plus createUserId and accountId as separate longs, a createTime, three int codes
 * (serviceType, sourceType, integraDisplayType) and currIntegral as a long.
 */
package com.callatro.aifit.pro.http.bean.total_score;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysIntegralLog/getSysIntegralLogPage`; data is one page of rows (total, pageSize, pages, list).
 */
public class HttpGetTotalScoreBean extends HttpBaseBean {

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
            private long id;
            private long createUserId;
            private long accountId;
            private long createTime;
            /**
             * The three codes are ints whose values are not defined in this class; 0 is also what
             * an unassigned one reads.
             */
            private int serviceType;
            private int sourceType;
            private int integraDisplayType;
            /**
             * currIntegral is a long, so values beyond the int range still fit. It is read exactly
             * as stored and is not summed from the rows here.
             */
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
}
