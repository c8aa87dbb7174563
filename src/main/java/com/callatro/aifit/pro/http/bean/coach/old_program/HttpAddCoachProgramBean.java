/*
 * Holds the data of one plan as a tree of plain values. The outer bean carries a single DataBean,
 * and the DataBean carries the plan's fields plus a list of nested CoachPlanPushCardsBean entries.
 * Every member is a private field with a getter and setter that read or write it directly, with no
 * checks, copying or computed values, so a later getter returns exactly what a caller set.
 */
package com.callatro.aifit.pro.http.bean.coach.old_program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

public class HttpAddCoachProgramBean extends HttpBaseBean {

    /**
     * Stays null until setData is called, so callers of getData must handle a missing payload.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer bean instance. Each unset int
     * or long field reads as 0, and each unset String or list reads as null.
     */
    public static class DataBean {

        private int delStatus;
        private int id;
        private int createUserId;
        /**
         * Kept as long, unlike the int ids beside it, so it can hold values above the int maximum
         * of 2147483647.
         */
        private long createTime;
        private int appId;
        private int companyNo;
        private String planName;
        private String planIntroduction;
        private String planTopImg;
        private int planDays;
        /**
         * The list is stored and returned by reference. Adding to the list passed to
         * setCoachPlanPushCards, or to the one getCoachPlanPushCards returns, changes this bean's
         * content.
         */
        private List<CoachPlanPushCardsBean> coachPlanPushCards;

        public int getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getCompanyNo() {
            return companyNo;
        }

        public void setCompanyNo(int companyNo) {
            this.companyNo = companyNo;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getPlanIntroduction() {
            return planIntroduction;
        }

        public void setPlanIntroduction(String planIntroduction) {
            this.planIntroduction = planIntroduction;
        }

        public String getPlanTopImg() {
            return planTopImg;
        }

        public void setPlanTopImg(String planTopImg) {
            this.planTopImg = planTopImg;
        }

        public int getPlanDays() {
            return planDays;
        }

        public void setPlanDays(int planDays) {
            this.planDays = planDays;
        }

        public List<CoachPlanPushCardsBean> getCoachPlanPushCards() {
            return coachPlanPushCards;
        }

        public void setCoachPlanPushCards(List<CoachPlanPushCardsBean> coachPlanPushCards) {
            this.coachPlanPushCards = coachPlanPushCards;
        }

        /**
         * Each entry pairs a type id and a sort number with two text fields. Nothing here orders
         * the list by punchCardSort or checks that the sort numbers are unique.
         */
        public static class CoachPlanPushCardsBean {

            private int punchCardTypeId;
            private String punchCardTime;
            private String punchCardRemark;
            private int punchCardSort;

            public int getPunchCardTypeId() {
                return punchCardTypeId;
            }

            public void setPunchCardTypeId(int punchCardTypeId) {
                this.punchCardTypeId = punchCardTypeId;
            }

            public String getPunchCardTime() {
                return punchCardTime;
            }

            public void setPunchCardTime(String punchCardTime) {
                this.punchCardTime = punchCardTime;
            }

            public String getPunchCardRemark() {
                return punchCardRemark;
            }

            public void setPunchCardRemark(String punchCardRemark) {
                this.punchCardRemark = punchCardRemark;
            }

            public int getPunchCardSort() {
                return punchCardSort;
            }

            public void setPunchCardSort(int punchCardSort) {
                this.punchCardSort = punchCardSort;
            }
        }
    }
}
