/*
 * Holds the single day entry returned after a save or a copy, so the caller can read the id it was
 * stored under, along with rdPlanMainId, the day String and rdPlanType. data may be null, and an
 * unassigned id reads 0, so check both before using the id.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysRDPlanDetail/saveOrUpdateSysRDPlanDetail` and
 * `sysRDPlanDetail/saveSysRDPlanDetailOfCopy`; data is the saved or fetched record.
 */
public class HttpNutritionistProgramDetailBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private long rdPlanMainId;
        private String rdPlanDate;
        private int rdPlanType;

        public long getId() {
            return id;
        }

        public long getRDPlanMainId() {
            return rdPlanMainId;
        }

        public String getRDPlanDate() {
            return rdPlanDate;
        }

        public int getRDPlanType() {
            return rdPlanType;
        }
    }
}
