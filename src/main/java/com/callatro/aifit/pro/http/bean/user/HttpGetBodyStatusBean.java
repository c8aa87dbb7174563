/*
 * Gson-mapped page of self-evaluation rows. Only list is mapped from data, and each row gives its
 * id and selfEvaluationContent, so paging totals in the JSON are dropped.
 */
package com.callatro.aifit.pro.http.bean.user;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountSelfEvaluation/getSysAccountSelfEvaluationPage`; data is one page of rows
 * (total, pageSize, pages, list).
 */
public class HttpGetBodyStatusBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null rather than empty when the page JSON has no list, so check for null before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String selfEvaluationContent;
            private long id;

            public String getSelfEvaluationContent() {
                return selfEvaluationContent;
            }

            public long getId() {
                return id;
            }
        }
    }
}
