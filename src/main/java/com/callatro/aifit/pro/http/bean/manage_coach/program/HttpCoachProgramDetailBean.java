/*
 * Returns the saved plan day entry with its id, the coachPlanMainId it belongs to, its String date
 * and its int type: the same four fields as a row of HttpCoachGetProgramDetailListBean, but as a
 * separate type.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysCoachPlanDetail/saveOrUpdateSysCoachPlanDetail` and
 * `sysCoachPlanDetail/saveSysCoachPlanDetailOfCopy`; data is the saved or fetched record.
 */
public class HttpCoachProgramDetailBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * long id that stays 0 until set, as does coachPlanMainId.
         */
        private long id;
        private long coachPlanMainId;
        private String coachPlanDate;
        private int coachPlanType;

        public long getId() {
            return id;
        }

        public long getCoachPlanMainId() {
            return coachPlanMainId;
        }

        public String getCoachPlanDate() {
            return coachPlanDate;
        }

        public int getCoachPlanType() {
            return coachPlanType;
        }
    }
}
