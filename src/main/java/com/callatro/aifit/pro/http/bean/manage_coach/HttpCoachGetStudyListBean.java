/*
 * Holds a paged list of rows. The outer bean adds one data field to HttpBaseBean. DataBean carries
 * the paging counters and a list of ListBean rows. Each ListBean is a flat record of ids, status
 * codes, timestamps, weight figures and nullable result codes. No method computes anything: every
 * setter stores its argument as given and every getter returns it unchanged, so the values mean
 * whatever the code that fills these beans puts in them. The DataBean and the row list are kept by
 * reference, not copied. Each getter returns its type's default (0, false or null) until its
 * setter has run.
 */
package com.callatro.aifit.pro.http.bean.manage_coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Adds only the data field to what HttpBaseBean already holds, so any status or message handling
 * stays in the base class.
 */
public class HttpCoachGetStudyListBean extends HttpBaseBean {

    private DataBean data;

    /**
     * Returns null until setData has been called, so callers must check before reaching into the
     * page.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Paging counters sit beside the rows, and nothing here ties them together. For example, total
     * 45 with pageSize 20 is stored next to whatever pages value arrives, 3 or not, and list may
     * hold any number of rows regardless of pageSize.
     */
    public static class DataBean {

        private int total;
        private int pageSize;
        private int pages;
        /**
         * Null when never set, which is distinct from an empty list; callers that iterate must
         * handle both.
         */
        private List<ListBean> list;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Hands back the stored reference itself, so adding or removing rows through the result
         * changes this bean. setList likewise keeps the caller's list, so later edits to that list
         * show up here.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the list. Most fields are primitives that read as 0 when absent. The result
         * codes are boxed Integer so they can be null. The warning flag defaults to false.
         */
        public static class ListBean {

            private int id;
            private int delStatus;
            private int createUserId;
            /**
             * Held as long, like the other time fields below, so values above 2,147,483,647 (the
             * int maximum) fit without overflow.
             */
            private long createTime;
            private int appId;
            private int companyNo;
            private int accountCoachId;
            private String userNickName;
            private String userAvatarUrl;
            private String userSex;
            private String userBirthday;
            private int userCityId;
            private String userCityName;
            /**
             * A float keeps about seven significant decimal digits, so a decimal input is stored
             * approximately; 0.1 becomes 0.100000001490116. Equality checks on these values are
             * therefore unreliable.
             */
            private float userHeight;
            /**
             * Unlike userHeight this is an int, so a fractional value cannot be held here.
             */
            private int userPonitWeight;
            private String coachAlias;
            private int viewDataStatus;
            private int userInfoDataStatus;
            private int userBodyDataStatus;
            private long passTime;
            private int passStatus;
            private int commentStatus;
            private long uploadTime;
            /**
             * Each value and its matching change field are set independently. Nothing derives
             * weightChange from weight or checks its sign, so the two may disagree.
             */
            private float weight;
            private float weightChange;
            private float fatWeight;
            private float fatWeightChange;
            private float romWeight;
            private float romWeightChange;
            private int breakWeighDate;


            public String getUserAvatarUrl() {
                return userAvatarUrl;
            }

            public void setUserAvatarUrl(String userAvatarUrl) {
                this.userAvatarUrl = userAvatarUrl;
            }

            public String getUserBirthday() {
                return userBirthday;
            }

            public void setUserBirthday(String userBirthday) {
                this.userBirthday = userBirthday;
            }

            public String getUserSex() {
                return userSex;
            }

            public void setUserSex(String userSex) {
                this.userSex = userSex;
            }


            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getDelStatus() {
                return delStatus;
            }

            public void setDelStatus(int delStatus) {
                this.delStatus = delStatus;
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

            public int getAccountCoachId() {
                return accountCoachId;
            }

            public void setAccountCoachId(int accountCoachId) {
                this.accountCoachId = accountCoachId;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public void setUserNickName(String userNickName) {
                this.userNickName = userNickName;
            }


            public float getUserHeight() {
                return userHeight;
            }

            public void setUserHeight(float userHeight) {
                this.userHeight = userHeight;
            }

            public int getUserPonitWeight() {
                return userPonitWeight;
            }

            public void setUserPonitWeight(int userPonitWeight) {
                this.userPonitWeight = userPonitWeight;
            }

            public int getUserCityId() {
                return userCityId;
            }

            public void setUserCityId(int userCityId) {
                this.userCityId = userCityId;
            }

            public String getUserCityName() {
                return userCityName;
            }

            public void setUserCityName(String userCityName) {
                this.userCityName = userCityName;
            }

            public String getCoachAlias() {
                return coachAlias;
            }

            public void setCoachAlias(String coachAlias) {
                this.coachAlias = coachAlias;
            }

            public int getViewDataStatus() {
                return viewDataStatus;
            }

            public void setViewDataStatus(int viewDataStatus) {
                this.viewDataStatus = viewDataStatus;
            }

            public int getUserInfoDataStatus() {
                return userInfoDataStatus;
            }

            public void setUserInfoDataStatus(int userInfoDataStatus) {
                this.userInfoDataStatus = userInfoDataStatus;
            }

            public int getUserBodyDataStatus() {
                return userBodyDataStatus;
            }

            public void setUserBodyDataStatus(int userBodyDataStatus) {
                this.userBodyDataStatus = userBodyDataStatus;
            }

            public long getPassTime() {
                return passTime;
            }

            public void setPassTime(long passTime) {
                this.passTime = passTime;
            }

            public int getPassStatus() {
                return passStatus;
            }

            public void setPassStatus(int passStatus) {
                this.passStatus = passStatus;
            }

            public int getCommentStatus() {
                return commentStatus;
            }

            public void setCommentStatus(int commentStatus) {
                this.commentStatus = commentStatus;
            }

            public long getUploadTime() {
                return uploadTime;
            }

            public void setUploadTime(long uploadTime) {
                this.uploadTime = uploadTime;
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

            public int getBreakWeighDate() {
                return breakWeighDate;
            }

            public void setBreakWeighDate(int breakWeighDate) {
                this.breakWeighDate = breakWeighDate;
            }

            /**
             * The updateTime field is declared after these accessors, which Java allows. It has no
             * initializer, so its position changes nothing.
             */
            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            private long updateTime;

            public int getPointType() {
                return pointType;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

            private int pointType;

            /**
             * Boxed so that a missing result stays null instead of reading as 0. Unboxing a null,
             * as in int r = getBmiResult(), throws NullPointerException, so callers must
             * null-check first.
             */
            private Integer weightResult;
            private Integer bmiResult;

            public Integer getBmiResult() {
                return bmiResult;
            }

            public void setBmiResult(Integer bmiResult) {
                this.bmiResult = bmiResult;
            }

            public Integer getWeightResult() {
                return weightResult;
            }

            public void setWeightResult(Integer weightResult) {
                this.weightResult = weightResult;
            }

            public Integer getBfrResult() {
                return bfrResult;
            }

            public void setBfrResult(Integer bfrResult) {
                this.bfrResult = bfrResult;
            }

            public Integer getRomResult() {
                return romResult;
            }

            public void setRomResult(Integer romResult) {
                this.romResult = romResult;
            }

            public Integer getPpResult() {
                return ppResult;
            }

            public void setPpResult(Integer ppResult) {
                this.ppResult = ppResult;
            }

            public Integer getUviResult() {
                return uviResult;
            }

            public void setUviResult(Integer uviResult) {
                this.uviResult = uviResult;
            }

            public Integer getBmrResult() {
                return bmrResult;
            }

            public void setBmrResult(Integer bmrResult) {
                this.bmrResult = bmrResult;
            }

            /**
             * planStartTime and planEndTime are stored as given, with no check that the end is not
             * before the start. A start of 100 and an end of 50 are both kept as they are.
             */
            public long getPlanStartTime() {
                return planStartTime;
            }

            public void setPlanStartTime(long planStartTime) {
                this.planStartTime = planStartTime;
            }

            private long planStartTime;

            public long getPlanEndTime() {
                return planEndTime;
            }

            public void setPlanEndTime(long planEndTime) {
                this.planEndTime = planEndTime;
            }

            private long planEndTime;
            /**
             * These four result fields and bmrResult follow the same null rule as weightResult and
             * bmiResult, even though they are declared apart from those two and from their
             * accessors.
             */
            private Integer bfrResult;
            private Integer romResult;
            private Integer ppResult;
            private Integer uviResult;
            private Integer bmrResult;
            /**
             * The explicit false matches the default a boolean field gets anyway. The accessors
             * are isWarningStudy and setWarningStudy, so the bean property name is warningStudy
             * while the field is isWarningStudy. Anything that maps by field name rather than by
             * accessor sees a different name.
             */
            private boolean isWarningStudy = false;

            public boolean isWarningStudy() {
                return isWarningStudy;
            }

            public void setWarningStudy(boolean warningStudy) {
                isWarningStudy = warningStudy;
            }
        }
    }
}
