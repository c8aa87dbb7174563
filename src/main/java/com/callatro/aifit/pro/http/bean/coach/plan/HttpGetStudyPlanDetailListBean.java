/*
 * Holds one page of a coach plan's detail rows. The data object carries a list, and each ListBean
 * row has a coachPlanType, punchCardContent, pushCardStatus, coachPlanDate, an id and an
 * accountCoachPlanMainId. Values come in from the parsed response and are read through getters.
 * Only coachPlanType and punchCardContent have setters, so those two are the only row fields a
 * screen can change after parsing.
 */
package com.callatro.aifit.pro.http.bean.coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetStudyPlanDetailListBean: the same JSON from
 * `sysAccountCoachPlanDetail/getSysAccountCoachPlanDetailPage`.
 */
public class HttpGetStudyPlanDetailListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null unless it is set while parsing, so getList() can return null rather than an
         * empty list; check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Java zero-initialises primitive fields, so an int or long that is never set reads
             * back as 0, the same as a real 0.
             */
            private int coachPlanType;
            private String punchCardContent;
            private int pushCardStatus;
            private String coachPlanDate;
            private long id;
            private long accountCoachPlanMainId;

            public int getCoachPlanType() {
                return coachPlanType;
            }

            public void setCoachPlanType(int coachPlanType) {
                this.coachPlanType = coachPlanType;
            }

            public String getPunchCardContent() {
                return punchCardContent;
            }

            public void setPunchCardContent(String punchCardContent) {
                this.punchCardContent = punchCardContent;
            }

            public int getPushCardStatus() {
                return pushCardStatus;
            }

            public String getCoachPlanDate() {
                return coachPlanDate;
            }

            public long getId() {
                return id;
            }

            public long getAccountCoachPlanMainId() {
                return accountCoachPlanMainId;
            }
        }
    }
}
