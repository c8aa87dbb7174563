/*
 * Models one page of study plans. The data object wraps a list, and each ListBean row carries the
 * plan's text and image, its day counters and start and end times, the account's id, nickname and
 * avatar, and the weight, fatWeight and romWeight figures with their change values. Rows are read
 * through getters. planTitle, planIntroduction, planImg and planDays also have setters, so only
 * those four can be edited on a row after parsing; every other field keeps its parsed value.
 */
package com.callatro.aifit.pro.http.bean.coach.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetStudyPlanListBean: the same JSON from
 * `sysAccountCoachPlanMain/getSysAccountCoachPlanMainPage`. coachId and evaluationTime are read
 * only by these screens.
 */
public class HttpGetStudyPlanListBean extends HttpBaseBean {

    /**
     * Null until set, so a caller reaching a row goes through getData() and getList() with a null
     * check at each step.
     */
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

            /**
             * The four setters only change this object in the parsed list; nothing here sends the
             * change anywhere.
             */
            private String planTitle;
            private String planIntroduction;
            private String planImg;
            private int planDays;
            /**
             * The getter keeps the field's spelling as it stands, lowercase p included, and the
             * value is held apart from planDays.
             */
            private int planpunchCardDays;
            /**
             * planStartTime and planEndTime are stored as plain longs, and this class never
             * derives planDays from their difference; all three come in independently.
             */
            private long planEndTime;
            private long id;
            /**
             * weightChange, fatWeightChange and romWeightChange are stored floats, not computed
             * here from weight, fatWeight and romWeight, so a change value and its base can
             * disagree without anything in this class noticing.
             */
            private float weightChange;
            private float fatWeightChange;
            private float romWeightChange;
            private long accountUserId;
            private long planStartTime;
            private int planStatus;
            private String remark;
            private float fatWeight;
            /**
             * accountAvatarUrl and accountNickName are Strings and stay null when unset, while the
             * numeric fields read 0 instead.
             */
            private String accountAvatarUrl;
            private String accountNickName;
            private float weight;
            /**
             * Like every primitive in this row, coachId and evaluationTime read 0 when the
             * response does not set them.
             */
            private long coachId;
            private long evaluationTime;
            private long createTime;
            private float romWeight;

            public String getPlanTitle() {
                return planTitle;
            }

            public void setPlanTitle(String planTitle) {
                this.planTitle = planTitle;
            }

            public String getPlanIntroduction() {
                return planIntroduction;
            }

            public void setPlanIntroduction(String planIntroduction) {
                this.planIntroduction = planIntroduction;
            }

            public String getPlanImg() {
                return planImg;
            }

            public void setPlanImg(String planImg) {
                this.planImg = planImg;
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

            public long getPlanEndTime() {
                return planEndTime;
            }

            public long getId() {
                return id;
            }

            public float getWeightChange() {
                return weightChange;
            }

            public float getFatWeightChange() {
                return fatWeightChange;
            }

            public float getRomWeightChange() {
                return romWeightChange;
            }

            public long getAccountUserId() {
                return accountUserId;
            }

            public long getPlanStartTime() {
                return planStartTime;
            }

            public int getPlanStatus() {
                return planStatus;
            }

            public String getRemark() {
                return remark;
            }

            public float getFatWeight() {
                return fatWeight;
            }

            public String getAccountAvatarUrl() {
                return accountAvatarUrl;
            }

            public String getAccountNickName() {
                return accountNickName;
            }

            public float getWeight() {
                return weight;
            }

            public long getCoachId() {
                return coachId;
            }

            public long getEvaluationTime() {
                return evaluationTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public float getRomWeight() {
                return romWeight;
            }
        }
    }
}
