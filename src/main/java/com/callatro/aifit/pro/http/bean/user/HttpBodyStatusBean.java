/*
 * Gson-mapped response for saving a self-evaluation. HttpBaseUtil checks the inherited status, and
 * data carries the stored selfEvaluationContent text.
 */
package com.callatro.aifit.pro.http.bean.user;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountSelfEvaluation/saveOrUpdateSysAccountSelfEvaluation`; data is the saved
 * or fetched record.
 */
public class HttpBodyStatusBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if the JSON leaves it out.
         */
        private String selfEvaluationContent;

        public String getSelfEvaluationContent() {
            return selfEvaluationContent;
        }
    }
}
