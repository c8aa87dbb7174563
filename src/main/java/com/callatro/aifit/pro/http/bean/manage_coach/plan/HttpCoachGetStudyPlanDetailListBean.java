/*
 * Holds a page of plan detail rows together with a total count. Unlike most response beans here,
 * DataBean and ListBean expose setters, so callers can swap the list or edit a row's content,
 * status, type, dates and id in place after parsing. accountCoachPlanMainId has a getter alone.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountCoachPlanDetail/getSysAccountCoachPlanDetailPage`; data is one page of
 * rows (total, pageSize, pages, list).
 */
public class HttpCoachGetStudyPlanDetailListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * A separate field from list.size(); list holds one page, so the two differ whenever there
         * are more rows than one page holds.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Replaces the list reference wholesale, null included; getList() then returns whatever
         * was set.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean {

            private String punchCardContent;
            /**
             * Kept as named, pushCardStatus; name-based JSON mapping binds by the exact field
             * name.
             */
            private int pushCardStatus;
            private int coachPlanType;
            /**
             * Both plan dates are Strings that are not parsed here; any comparison or date
             * arithmetic needs parsing in the caller.
             */
            private String coachPlanDate;
            private String coachPlanFinishDate;
            private long id;
            /**
             * Links the row to its main plan record; since there is no setter, in-place edits
             * cannot move a row to another plan.
             */
            private long accountCoachPlanMainId;

            public String getPunchCardContent() {
                return punchCardContent;
            }

            public void setPunchCardContent(String punchCardContent) {
                this.punchCardContent = punchCardContent;
            }

            public int getPushCardStatus() {
                return pushCardStatus;
            }

            public void setPushCardStatus(int pushCardStatus) {
                this.pushCardStatus = pushCardStatus;
            }

            public int getCoachPlanType() {
                return coachPlanType;
            }

            public void setCoachPlanType(int coachPlanType) {
                this.coachPlanType = coachPlanType;
            }

            public String getCoachPlanDate() {
                return coachPlanDate;
            }

            public void setCoachPlanDate(String coachPlanDate) {
                this.coachPlanDate = coachPlanDate;
            }

            public String getCoachPlanFinishDate() {
                return coachPlanFinishDate;
            }

            public void setCoachPlanFinishDate(String coachPlanFinishDate) {
                this.coachPlanFinishDate = coachPlanFinishDate;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getAccountCoachPlanMainId() {
                return accountCoachPlanMainId;
            }
        }
    }
}
