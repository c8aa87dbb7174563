/*
 * Holds one study plan with its per-day entries. The outer class adds one data field to
 * HttpBaseBean. DataBean holds plan ids, status, type, day counts, text, a start time and
 * double-precision weight figures. Its list of SysAccountCoachPlanDetailsBean holds one small
 * record per entry: content text plus two int codes. Every accessor only stores or returns its
 * field, and the detail list is kept by reference.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * data is null until setData runs, so getData callers must check.
 */
public class HttpCoachStudyPlanBean extends HttpBaseBean {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Same shape as the copy-plan record, but its weight fields are double rather than float, and
     * it adds planType and a detail list. planStartTime is declared lower down, after its
     * accessors.
     */
    public static class DataBean {

        private int id;
        private int delStatus;
        private int createUserId;
        private long createTime;
        private int appId;
        private int companyNo;
        private int coachPlanMainId;
        private int accountUserId;
        /**
         * A double keeps about 15 to 16 significant digits, against about 7 for float. The
         * rounding still exists, though: 0.1 is not exact here either.
         */
        private double weight;
        private double weightChange;
        private double fatWeight;
        private double fatWeightChange;
        private double romWeight;
        private double romWeightChange;
        private int planStatus;
        /**
         * planDays and planpunchCardDays are not checked against each other or against the length
         * of the detail list.
         */
        private int planDays;
        private int planpunchCardDays;
        private String planTitle;
        private String planImg;
        private String planIntroduction;
        /**
         * Null when never set, which is distinct from empty. The getter returns this same
         * reference, so edits through it change the plan.
         */
        private List<SysAccountCoachPlanDetailsBean> sysAccountCoachPlanDetails;
        /**
         * Reads as 0 when never set, so a real type 0 cannot be told apart from a missing one.
         */
        private int planType;

        public int getPlanType() {
            return planType;
        }

        public void setPlanType(int planType) {
            this.planType = planType;
        }

        public long getPlanStartTime() {
            return planStartTime;
        }

        public void setPlanStartTime(long planStartTime) {
            this.planStartTime = planStartTime;
        }

        /**
         * Declared after its accessors, which Java permits. With no initializer, the position has
         * no effect.
         */
        private long planStartTime;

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

        public int getCoachPlanMainId() {
            return coachPlanMainId;
        }

        public void setCoachPlanMainId(int coachPlanMainId) {
            this.coachPlanMainId = coachPlanMainId;
        }

        public int getAccountUserId() {
            return accountUserId;
        }

        public void setAccountUserId(int accountUserId) {
            this.accountUserId = accountUserId;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getWeightChange() {
            return weightChange;
        }

        public void setWeightChange(double weightChange) {
            this.weightChange = weightChange;
        }

        public double getFatWeight() {
            return fatWeight;
        }

        public void setFatWeight(double fatWeight) {
            this.fatWeight = fatWeight;
        }

        public double getFatWeightChange() {
            return fatWeightChange;
        }

        public void setFatWeightChange(double fatWeightChange) {
            this.fatWeightChange = fatWeightChange;
        }

        public double getRomWeight() {
            return romWeight;
        }

        public void setRomWeight(double romWeight) {
            this.romWeight = romWeight;
        }

        public double getRomWeightChange() {
            return romWeightChange;
        }

        public void setRomWeightChange(double romWeightChange) {
            this.romWeightChange = romWeightChange;
        }

        public int getPlanStatus() {
            return planStatus;
        }

        public void setPlanStatus(int planStatus) {
            this.planStatus = planStatus;
        }

        public int getPlanDays() {
            return planDays;
        }

        public void setPlanDays(int planDays) {
            this.planDays = planDays;
        }

        public int getPlanpunchCardDays() {
            return planpunchCardDays;
        }

        public void setPlanpunchCardDays(int planpunchCardDays) {
            this.planpunchCardDays = planpunchCardDays;
        }

        public String getPlanTitle() {
            return planTitle;
        }

        public void setPlanTitle(String planTitle) {
            this.planTitle = planTitle;
        }

        public String getPlanImg() {
            return planImg;
        }

        public void setPlanImg(String planImg) {
            this.planImg = planImg;
        }

        public String getPlanIntroduction() {
            return planIntroduction;
        }

        public void setPlanIntroduction(String planIntroduction) {
            this.planIntroduction = planIntroduction;
        }

        public List<SysAccountCoachPlanDetailsBean> getSysAccountCoachPlanDetails() {
            return sysAccountCoachPlanDetails;
        }

        /**
         * Keeps the caller's list itself, so changes the caller makes to it afterwards are seen
         * through getSysAccountCoachPlanDetails.
         */
        public void setSysAccountCoachPlanDetails(List<SysAccountCoachPlanDetailsBean> sysAccountCoachPlanDetails) {
            this.sysAccountCoachPlanDetails = sysAccountCoachPlanDetails;
        }

        /**
         * One entry of the plan's list. It holds no reference back to its DataBean, so the entry's
         * order in the list is the only link to the plan.
         */
        public static class SysAccountCoachPlanDetailsBean {

            private String punchCardContent;
            private int pushCardStatus;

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

            /**
             * Declared after its accessors. Like pushCardStatus it is an int that reads 0 when
             * absent, so 0 cannot be told apart from missing.
             */
            private int coachPlanType;
        }
    }
}
