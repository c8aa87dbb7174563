/*
 * Carries one page of coach programs. The data object wraps a list of ListBean rows, each with a
 * planName, planDays, createTime and planTopImg, and these are read only through getters because
 * no setters exist.
 */
package com.callatro.aifit.pro.http.bean.coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetProgramListBean: the same JSON from
 * `sysCoachPlanMain/getSysCoachPlanMainPage`.
 */
public class HttpGetCoachProgramListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when not set, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String planName;
            /**
             * An int that reads 0 when unset.
             */
            private int planDays;
            private long createTime;
            private String planTopImg;

            public String getPlanName() {
                return planName;
            }

            public int getPlanDays() {
                return planDays;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getPlanTopImg() {
                return planTopImg;
            }
        }
    }
}
