/*
 * Holds a plan record response: the part inherited from HttpBaseBean plus one DataBean with
 * identity and audit fields, body readings and their changes, plan status and day counters, and
 * three text fields. Every member is a plain field with a getter and setter; nothing is computed,
 * checked or copied. It mirrors the DataBean of the study plan bean in this package, except that
 * readings are float and there is no detail list.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Adds only the data member; everything else in the response comes from HttpBaseBean.
 */
public class HttpNutritionistCopyStudyPlanBean extends HttpBaseBean {


    /**
     * data : {"id":0,"createUserId":0,"createTime":0,"delStatus":0,"appId":0,"companyNo":0,"rdPlanMainId":0,"accountUserId":0,"weight":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"romWeight":0,"romWeightChange":0,"planStatus":0,"planDays":0,"planpunchCardDays":0,"planTitle":"string","planImg":"string","planIntroduction":"string"}
     */

    private DataBean data;

    /**
     * Returns the stored DataBean, null until setData runs or the field is filled.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The Javadoc lists planStartTime while the top-level sample omits it, so a payload shaped
     * like that sample leaves planStartTime at 0.
     */
    public static class DataBean {
        /**
         * id : 0
         * createUserId : 0
         * createTime : 0
         * delStatus : 0
         * appId : 0
         * companyNo : 0
         * rdPlanMainId : 0
         * accountUserId : 0
         * weight : 0.0
         * weightChange : 0.0
         * fatWeight : 0.0
         * fatWeightChange : 0.0
         * romWeight : 0.0
         * romWeightChange : 0.0
         * planStatus : 0
         * planDays : 0
         * planpunchCardDays : 0
         * planTitle : string
         * planImg : string
         * planIntroduction : string
         * planStartTime : 0
         */

        private int id;
        private int createUserId;
        private long createTime;
        private int delStatus;
        private int appId;
        private int companyNo;
        /**
         * Read and written through getRDPlanMainId and setRDPlanMainId, while the field and sample
         * key use the lower-case rd spelling, so a search for one form misses the other.
         */
        private int rdPlanMainId;
        private int accountUserId;
        /**
         * Readings are float here but double in the study plan bean, so copying one into the other
         * narrows the value and can drop precision.
         */
        private float weight;
        private float weightChange;
        private float fatWeight;
        private float fatWeightChange;
        private float romWeight;
        private float romWeightChange;
        /**
         * planStatus is a plain int, 0 in the sample and 0 again when absent, so the two cases
         * look the same.
         */
        private int planStatus;
        /**
         * planDays and planpunchCardDays are stored separately and never checked against each
         * other.
         */
        private int planDays;
        private int planpunchCardDays;
        private String planTitle;
        private String planImg;
        private String planIntroduction;
        /**
         * Declared last but listed in the Javadoc; defaults to 0 when not delivered.
         */
        private long planStartTime;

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

        /**
         * Returns the same rdPlanMainId field; the accessor name differs only in letter case.
         */
        public int getRDPlanMainId() {
            return rdPlanMainId;
        }

        public void setRDPlanMainId(int rdPlanMainId) {
            this.rdPlanMainId = rdPlanMainId;
        }

        public int getAccountUserId() {
            return accountUserId;
        }

        public void setAccountUserId(int accountUserId) {
            this.accountUserId = accountUserId;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public float getWeightChange() {
            return weightChange;
        }

        public void setWeightChange(float weightChange) {
            this.weightChange = weightChange;
        }

        public float getFatWeight() {
            return fatWeight;
        }

        public void setFatWeight(float fatWeight) {
            this.fatWeight = fatWeight;
        }

        public float getFatWeightChange() {
            return fatWeightChange;
        }

        public void setFatWeightChange(float fatWeightChange) {
            this.fatWeightChange = fatWeightChange;
        }

        public float getRomWeight() {
            return romWeight;
        }

        public void setRomWeight(float romWeight) {
            this.romWeight = romWeight;
        }

        public float getRomWeightChange() {
            return romWeightChange;
        }

        public void setRomWeightChange(float romWeightChange) {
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

        /**
         * Returns the stored count unchanged; it is not derived from planDays.
         */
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

        /**
         * Image string returned as delivered; null when the key is absent.
         */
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
    }
}
