/*
 * Lists one page of plan day entries: each row has its own id, the coachPlanMainId of the plan it
 * belongs to, a String coachPlanDate and an int coachPlanType. The rows have the same fields as
 * HttpCoachProgramDetailBean.DataBean, but the two are separate types, so one cannot stand in for
 * the other.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysCoachPlanDetail/getSysCoachPlanDetailPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpCoachGetProgramDetailListBean extends HttpBaseBean {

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
            private long coachPlanMainId;
            /**
             * Text date that is not parsed here.
             */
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
}
