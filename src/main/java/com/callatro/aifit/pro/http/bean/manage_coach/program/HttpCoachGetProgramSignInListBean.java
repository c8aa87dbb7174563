/*
 * Carries a page of punch-card entries plus a total count. Each row ties itself to both a
 * coachPlanDetailId and a coachPlanMainId and names its card type by typeNo and typeName.
 * punchCardTime is text and punchCardSort an int, and both pass through unchanged.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysCoachPlanDetailPushCardType/getSysCoachPlanDetailPushCardTypePage`; data is one
 * page of rows (total, pageSize, pages, list).
 */
public class HttpCoachGetProgramSignInListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Sits beside list; list holds only the returned page, so total can be larger than
         * list.size().
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean {

            private long coachPlanDetailId;
            private long id;
            private long coachPlanMainId;
            private int typeNo;
            private String typeName;
            private String punchCardRemark;
            /**
             * Text, not parsed or validated here.
             */
            private String punchCardTime;
            /**
             * This class does not sort rows by punchCardSort; list order is whatever the response
             * gave.
             */
            private int punchCardSort;

            public long getCoachPlanDetailId() {
                return coachPlanDetailId;
            }

            public long getId() {
                return id;
            }

            public long getCoachPlanMainId() {
                return coachPlanMainId;
            }

            public int getTypeNo() {
                return typeNo;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPunchCardRemark() {
                return punchCardRemark;
            }

            public String getPunchCardTime() {
                return punchCardTime;
            }

            public int getPunchCardSort() {
                return punchCardSort;
            }
        }
    }
}
