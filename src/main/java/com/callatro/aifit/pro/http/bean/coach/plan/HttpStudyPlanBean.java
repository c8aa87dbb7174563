/*
 * Holds one plan record with its detail entries. The outer bean carries a single DataBean, and the
 * DataBean has the same ids, measurements, plan state, timing and text fields as
 * HttpCopyStudyPlanBean, plus a list of nested SysAccountCoachPlanDetailsBean items. Measurements
 * here are double rather than float. Moving values from that bean into this one widens them
 * without a cast, while the reverse direction needs a cast and may lose precision. Every accessor
 * stores or returns its field as is, with no checks, copies or derived values.
 */
package com.callatro.aifit.pro.http.bean.coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

public class HttpStudyPlanBean extends HttpBaseBean {

    /**
     * Null until setData is called, so callers must check it before reading plan fields through
     * getData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int delStatus;
        private int id;
        private int createUserId;
        private long createTime;
        private int appId;
        private int companyNo;
        private int coachPlanMainId;
        private int accountUserId;
        /**
         * Double keeps about fifteen to sixteen significant digits, so a value such as 72.35 comes
         * back through these accessors unchanged, unlike in the float fields of
         * HttpCopyStudyPlanBean.
         */
        private double weight;
        /**
         * Nothing derives the change values from the current ones, so each pair must be set
         * separately to stay in step.
         */
        private double weightChange;
        private double fatWeight;
        private double fatWeightChange;
        private double romWeight;
        private double romWeightChange;
        private int planStatus;
        /**
         * Held as long, so it takes values past the int limit of 2147483647.
         */
        private long planStartTime;
        private int planDays;
        /**
         * No code here ties this count to planDays or to the number of entries in
         * sysAccountCoachPlanDetails.
         */
        private int planpunchCardDays;
        private String planTitle;
        private String planImg;
        private String planIntroduction;
        /**
         * Stays null, not empty, until a list is set. The setter keeps the caller's list object,
         * so later changes to that list show up through getSysAccountCoachPlanDetails.
         */
        private List<SysAccountCoachPlanDetailsBean> sysAccountCoachPlanDetails;

        public long getPlanStartTime() {
            return planStartTime;
        }

        public void setPlanStartTime(long planStartTime) {
            this.planStartTime = planStartTime;
        }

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

        public void setSysAccountCoachPlanDetails(List<SysAccountCoachPlanDetailsBean> sysAccountCoachPlanDetails) {
            this.sysAccountCoachPlanDetails = sysAccountCoachPlanDetails;
        }

        /**
         * A static nested class that can be used without a DataBean instance. Each item holds one
         * content string plus two int codes that default to 0 when unset.
         */
        public static class SysAccountCoachPlanDetailsBean {

            private String punchCardContent;
            /**
             * The values these two int codes may take are not checked or limited here; any int is
             * accepted.
             */
            private int pushCardStatus;
            private int coachPlanType;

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
        }
    }
}
