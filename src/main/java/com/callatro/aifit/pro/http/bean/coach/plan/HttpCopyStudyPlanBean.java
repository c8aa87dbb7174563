/*
 * Holds one plan record in a single DataBean inside the outer bean, with ids, body measurements,
 * plan state, timing and display text. Every accessor reads or writes its field directly, with no
 * validation or derived values. Keeping related fields consistent, such as a value and its change,
 * is left to whoever fills the bean. Unlike HttpStudyPlanBean in the same package, it has no list
 * of detail entries and keeps its measurements as float.
 */
package com.callatro.aifit.pro.http.bean.coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

public class HttpCopyStudyPlanBean extends HttpBaseBean {

    /**
     * Null until setData runs; getData then returns that null rather than an empty DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field starts at Java's default, so an unset number reads as 0 and an unset String as
     * null. An unset number cannot be told apart from a real zero.
     */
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
         * The six measurement fields are float, which holds about seven significant digits. A
         * double passed in needs an explicit cast, and 0.1 stored here and widened back to double
         * reads 0.10000000149011612.
         */
        private float weight;
        /**
         * Nothing recomputes this from weight, so setting weight alone leaves the change value as
         * it was.
         */
        private float weightChange;
        private float fatWeight;
        private float fatWeightChange;
        private float romWeight;
        private float romWeightChange;
        private int planStatus;
        /**
         * Long like createTime, so values above the int maximum of 2147483647 fit without
         * overflow.
         */
        private long planStartTime;
        /**
         * planDays and planpunchCardDays are independent ints, and no code here keeps the second
         * at or below the first.
         */
        private int planDays;
        private int planpunchCardDays;
        private String planTitle;
        private String planImg;
        private String planIntroduction;

        /**
         * This accessor pair comes before the others even though its field is declared later; the
         * order of methods has no effect on behaviour.
         */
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
    }
}
