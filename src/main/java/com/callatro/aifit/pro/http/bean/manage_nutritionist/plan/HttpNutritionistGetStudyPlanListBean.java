/*
 * Holds one page of student plans as getData(), then getList(), then row getters, and either of
 * the first two may be null. Each row combines the plan (title, introduction, image, planDays,
 * planpunchCardDays, start and end times, planStatus), the account it refers to (accountUserId,
 * avatar, nickname), and body figures held as float (weight, fatWeight, romWeight and their
 * changes). Only the first four fields have setters, so the app can rewrite a row's title,
 * introduction, image and day count in place. Every other field is read through its getter only.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountRDPlanMain/getSysAccountRDPlanMainPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpNutritionistGetStudyPlanListBean extends HttpBaseBean {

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

            private String planTitle;
            private String planIntroduction;
            private String planImg;
            /**
             * planDays and planpunchCardDays are separate ints, and nothing here keeps the second
             * at or below the first. A progress ratio must check planDays for 0 before dividing;
             * for example, 7 days with 3 punched gives 3/7.
             */
            private int planDays;
            private int planpunchCardDays;
            private long id;
            /**
             * Start, end and create times are longs, while the detail rows keep dates as Strings.
             * The unit of these longs is not set by this class.
             */
            private long planStartTime;
            private long accountUserId;
            /**
             * planStatus is an int code whose values are not defined here; 0 is also what an
             * unassigned field reads.
             */
            private int planStatus;
            private long planEndTime;
            /**
             * Each change field is a float held apart from its matching value (weight, fatWeight,
             * romWeight). The bean does not compute one from the other, so the two are only as
             * consistent as the response makes them.
             */
            private float weightChange;
            private float fatWeightChange;
            private float romWeightChange;
            private String remark;
            private float fatWeight;
            private long createTime;
            private long createUserId;
            private float weight;
            private String accountAvatarUrl;
            private String accountNickName;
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

            public long getId() {
                return id;
            }

            public long getPlanStartTime() {
                return planStartTime;
            }

            public long getAccountUserId() {
                return accountUserId;
            }

            public int getPlanStatus() {
                return planStatus;
            }

            public long getPlanEndTime() {
                return planEndTime;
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

            public String getRemark() {
                return remark;
            }

            public float getFatWeight() {
                return fatWeight;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public float getWeight() {
                return weight;
            }

            public String getAccountAvatarUrl() {
                return accountAvatarUrl;
            }

            public String getAccountNickName() {
                return accountNickName;
            }

            public float getRomWeight() {
                return romWeight;
            }
        }
    }
}
