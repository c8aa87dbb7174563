/*
 * Holds one page of plan-detail rows together with a total count, reached as getData(), then
 * getList() or getTotal(), then row getters. Unlike the read-only beans beside it,
 * DataBean.setList and most row setters let the app replace the list or edit a row in place
 * without a new response. total is kept apart from list, and the bean does not tie the two, so
 * calling setList leaves total unchanged.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountRDPlanDetail/getSysAccountRDPlanDetailPage`; data is one page of rows
 * (total, pageSize, pages, list).
 */
public class HttpNutritionistGetStudyPlanDetailListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Reads 0 when unassigned and is not updated by setList.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Swaps the list reference itself; the previous list is neither copied nor cleared.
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
             * pushCardStatus is an int code whose values are not defined in this class; 0 is also
             * what an unassigned field reads.
             */
            private int pushCardStatus;
            private int rdPlanType;
            /**
             * Both plan dates are kept as Strings and never parsed here, so their format is
             * whatever the response gave.
             */
            private String rdPlanDate;
            private String rdPlanFinishDate;
            private long id;
            /**
             * accountRDPlanMainId is the only field in this row with a getter and no setter.
             */
            private long accountRDPlanMainId;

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

            public int getRDPlanType() {
                return rdPlanType;
            }

            public void setRDPlanType(int rdPlanType) {
                this.rdPlanType = rdPlanType;
            }

            public String getRDPlanDate() {
                return rdPlanDate;
            }

            public void setRDPlanDate(String rdPlanDate) {
                this.rdPlanDate = rdPlanDate;
            }

            public String getRDPlanFinishDate() {
                return rdPlanFinishDate;
            }

            public void setRDPlanFinishDate(String rdPlanFinishDate) {
                this.rdPlanFinishDate = rdPlanFinishDate;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getAccountRDPlanMainId() {
                return accountRDPlanMainId;
            }
        }
    }
}
