package com.callatro.aifit.pro.http.bean.manage_nutritionist.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysRDPlanMain/saveOrUpdateSysRDPlanMain`; data is the saved or fetched record.
 */
public class HttpNutritionistProgramBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The id of the saved record, or 0 when the response has no id.
         */
        private long id;

        public long getId() {
            return id;
        }
    }
}
