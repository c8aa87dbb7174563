/*
 * Holds a plan record with its detail rows: the part inherited from HttpBaseBean plus a DataBean
 * with identity and audit fields, body readings with changes, plan status and day counters, text
 * fields and a list of SysAccountRDPlanDetailsBean rows. Values come in through setters or by
 * filling the fields and go out through getters; no method computes, copies or checks anything.
 * Each detail row carries a type number, a status number and a content string. Readings are double
 * here, unlike the float readings of the list and copy beans.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Adds only the data member; everything else in the response comes from HttpBaseBean.
 */
public class HttpNutritionistStudyPlanBean extends HttpBaseBean {

    /**
     * data : {"id":0,"createUserId":0,"createTime":0,"delStatus":0,"appId":0,"companyNo":0,"rdPlanMainId":0,"accountUserId":0,"weight":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"romWeight":0,"romWeightChange":0,"planStatus":0,"planDays":0,"planpunchCardDays":0,"planTitle":"string","planImg":"string","planIntroduction":"string","sysAccountRDPlanDetails":[{"rdPlanType":1,"pushCardStatus":0,"punchCardContent":"string"}]}
     */

    private DataBean data;

    /**
     * Returns the stored DataBean, null until setData runs or the field is filled, so callers
     * check it before reading details.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Same fields as the copy bean's DataBean plus the detail list, with readings widened to
     * double.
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
         * sysAccountRDPlanDetails : [{"rdPlanType":1,"pushCardStatus":0,"punchCardContent":"string"}]
         */

        private int id;
        private int createUserId;
        private long createTime;
        private int delStatus;
        private int appId;
        private int companyNo;
        private int rdPlanMainId;
        private int accountUserId;
        /**
         * Readings are double; the list and copy beans store the same names as float, so passing
         * these values into them needs a cast that narrows the value.
         */
        private double weight;
        private double weightChange;
        private double fatWeight;
        private double fatWeightChange;
        private double romWeight;
        private double romWeightChange;
        /**
         * planStatus is a plain int, 0 both in the sample and when the key is missing.
         */
        private int planStatus;
        private int planDays;
        private int planpunchCardDays;
        private String planTitle;
        private String planImg;
        private String planIntroduction;
        /**
         * Present in the DataBean Javadoc but not in the top-level sample, so a payload shaped
         * like that sample leaves it at 0.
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
         * Accessor spelled RDPlanMainId while the field and sample key are rdPlanMainId.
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

        /**
         * Returned as stored; it is not derived from planDays or from the detail rows.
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

        /**
         * Returns the live list reference, null when no details were set, so callers check before
         * iterating.
         */
        public List<SysAccountRDPlanDetailsBean> getSysAccountRDPlanDetails() {
            return sysAccountRDPlanDetails;
        }

        /**
         * Stores the caller's list without copying, so later edits to that list show here.
         */
        public void setSysAccountRDPlanDetails(List<SysAccountRDPlanDetailsBean> sysAccountRDPlanDetails) {
            this.sysAccountRDPlanDetails = sysAccountRDPlanDetails;
        }

        /**
         * Declared after its accessors; Java resolves fields regardless of their position, so
         * moving it changes nothing.
         */
        private List<SysAccountRDPlanDetailsBean> sysAccountRDPlanDetails;

        /**
         * One detail row holding rdPlanType (1 in the sample), pushCardStatus (0 in the sample)
         * and punchCardContent, all plain values.
         */
        public static class SysAccountRDPlanDetailsBean {
            /**
             * rdPlanType : 1
             * pushCardStatus : 0
             * punchCardContent : string
             */

            private int rdPlanType;
            /**
             * pushCardStatus and punchCardContent use different stems, and each matches its sample
             * key exactly, so each keeps its own spelling.
             */
            private int pushCardStatus;
            private String punchCardContent;

            /**
             * Returns the content string as delivered; null when the row omits it.
             */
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

            /**
             * Accessor spelled RDPlanType while the field and sample key are rdPlanType.
             */
            public int getRDPlanType() {
                return rdPlanType;
            }

            public void setRDPlanType(int rdPlanType) {
                this.rdPlanType = rdPlanType;
            }
        }
    }
}
