package com.callatro.aifit.pro.http.bean.coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysCoachPlanMain/saveOrUpdateSysCoachPlanMain`; data is the saved or fetched
 * record.
 */
public class HttpCoachProgramBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * data stays null when the response has no data object, so check it before calling
         * getId().
         */
        private long id;

        public long getId() {
            return id;
        }
    }
}
