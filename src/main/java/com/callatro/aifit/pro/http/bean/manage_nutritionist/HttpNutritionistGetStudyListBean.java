/*
 * Holds a paged list response in memory: the part inherited from HttpBaseBean plus one DataBean
 * with page counters and a list of per-person rows. Values only come in through the setters or by
 * filling the fields directly, and go out through the getters; no method computes, checks or
 * copies anything. The outer bean holds one DataBean, the DataBean holds the counters and a List
 * of ListBean, and each ListBean holds one person's identity and audit fields, body readings and
 * their changes, profile strings, plan window and task-completion flags. Several ListBean fields
 * have no key in the sample payload and keep Java defaults when nothing sets them.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Adds only the data member; every other part of the response comes from HttpBaseBean.
 */
public class HttpNutritionistGetStudyListBean extends HttpBaseBean {

    /**
     * data : {"pageSize":1,"total":10,"pages":10,"list":[{"accountRDId":0,"rdAlias":"string","viewDataStatus":1,"userInfoDataStatus":1,"userBodyDataStatus":1,"id":0,"createUserId":0,"createTime":0,"delStatus":0,"appId":0,"companyNo":0,"passTime":0,"passStatus":0,"commentStatus":0,"uploadTime":0,"weight":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"romWeight":0,"romWeightChange":0,"breakWeighDate":0,"userAvatarUrl":"string","userBirthday":"string","userSex":"string","userNickName":"string"}]}
     */

    private DataBean data;

    /**
     * Returns the stored DataBean reference itself, which stays null until setData runs or the
     * field is filled, so a chain like getData().getList() needs a null check on each step.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole page object by reference with no copy, so later changes to the passed
     * DataBean show through this bean.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Paging envelope with three counters for the full result set and the rows of the current
     * page; the counters and the list are stored independently and never reconciled here.
     */
    public static class DataBean {
        /**
         * pageSize : 1
         * total : 10
         * pages : 10
         * list : [{"accountRDId":0,"rdAlias":"string","viewDataStatus":1,"userInfoDataStatus":1,"userBodyDataStatus":1,"id":0,"createUserId":0,"createTime":0,"delStatus":0,"appId":0,"companyNo":0,"passTime":0,"passStatus":0,"commentStatus":0,"uploadTime":0,"weight":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"romWeight":0,"romWeightChange":0,"breakWeighDate":0,"userAvatarUrl":"string","userBirthday":"string","userSex":"string","userNickName":"string"}]
         */

        private int pageSize;
        /**
         * total counts rows across all pages, not the length of list; in the sample total is 10
         * while list holds one row.
         */
        private int total;
        /**
         * pages is taken as delivered and never recomputed; the sample is consistent with
         * ceil(total / pageSize), since ceil(10 / 1) = 10.
         */
        private int pages;
        /**
         * Stays null until set, so a missing list and an empty page reach callers as two different
         * states.
         */
        private List<ListBean> list;

        /**
         * Rows per page as delivered, 1 in the sample; this class does not relate it to
         * list.size().
         */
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
         * Hands back the live list, so adding or removing rows through it changes this DataBean's
         * page.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the caller's list reference without copying, so later edits by the caller show
         * here.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One person's row; every member is a plain value with a getter and setter, and no field
         * is derived from another.
         */
        public static class ListBean {
            /**
             * accountRDId : 0
             * rdAlias : string
             * viewDataStatus : 1
             * userInfoDataStatus : 1
             * userBodyDataStatus : 1
             * id : 0
             * createUserId : 0
             * createTime : 0
             * delStatus : 0
             * appId : 0
             * companyNo : 0
             * passTime : 0
             * passStatus : 0
             * commentStatus : 0
             * uploadTime : 0
             * weight : 0.0
             * weightChange : 0.0
             * fatWeight : 0.0
             * fatWeightChange : 0.0
             * romWeight : 0.0
             * romWeightChange : 0.0
             * breakWeighDate : 0
             * userAvatarUrl : string
             * userBirthday : string
             * userSex : string
             * userNickName : string
             */

            private int accountRDId;
            /**
             * rdAlias is a String and stays null when the payload omits it, unlike the int fields
             * that fall back to 0.
             */
            private String rdAlias;
            private int viewDataStatus;
            private int userInfoDataStatus;
            private int userBodyDataStatus;
            /**
             * id, createUserId, createTime, delStatus, appId and companyNo also appear under the
             * same names in both plan beans, so code handling them in one bean reads the same in
             * the others.
             */
            private int id;
            private int createUserId;
            /**
             * createTime, passTime and uploadTime are long; the sample gives 0 for each, which
             * shows only the type, not a unit.
             */
            private long createTime;
            private int delStatus;
            private int appId;
            private int companyNo;
            private long passTime;
            private int passStatus;
            private int commentStatus;
            private long uploadTime;
            /**
             * Readings and their changes are float here, while the study plan bean stores the same
             * names as double, so moving a value from there into here needs an explicit narrowing
             * cast and can lose precision.
             */
            private float weight;
            private float weightChange;
            private float fatWeight;
            private float fatWeightChange;
            private float romWeight;
            private float romWeightChange;
            /**
             * breakWeighDate is an int, unlike the long time fields beside it, so it cannot hold a
             * value above Integer.MAX_VALUE.
             */
            private int breakWeighDate;
            private String userAvatarUrl;
            private String userBirthday;
            private String userSex;
            private String userNickName;
            /**
             * updateTime through userCityId have no key in the sample; when the payload leaves
             * them out they keep 0, 0.0f or null, and a caller cannot tell a missing value from a
             * delivered zero.
             */
            private long updateTime;
            private float userHeight;
            /**
             * userPonitWeight is an int while the other readings are float, so it holds whole
             * numbers only.
             */
            private int userPonitWeight;
            private String userCityName;
            private int userCityId;

            /**
             * Like the fields above, these three have no sample key; a row without them reports a
             * plan window from 0 to 0.
             */
            private int pointType;//管理规则类型
            private long planStartTime;//整个阶段开始时间
            private long planEndTime;//整个阶段结束时间

            /**
             * The seven task flags are boxed Integer rather than int, so a missing key leaves
             * null, which a caller can tell apart from the existing 0 value; unboxing a null flag
             * into an int throws NullPointerException.
             */
            private Integer weightResult;//称重任务完成结果 0=未完成，1=完成
            private Integer bmiResult;//BMI任务完成结果 0=未完成，1=完成
            private Integer bfrResult;//脂肪率任务完成结果 0=未完成，1=完成
            private Integer romResult;//肌肉量任务完成结果 0=未完成，1=完成
            private Integer ppResult;//上传正面照任务完成结果 0=未完成，1=完成
            private Integer uviResult;//上传正面视频任务完成结果 0=未完成，1=完成
            private Integer bmrResult;//bmr 基础代谢任务完成结果 0=未完成，1=完成

            /**
             * Starts false and has no sample key, so it changes only when setWarningStudy is
             * called or the field is filled directly.
             */
            private boolean isWarningStudy = false;//是否预警户

            /**
             * JavaBeans introspection derives the boolean property warningStudy from this pair,
             * while anything that reads fields by name sees isWarningStudy.
             */
            public boolean isWarningStudy() {
                return isWarningStudy;
            }

            public void setWarningStudy(boolean warningStudy) {
                isWarningStudy = warningStudy;
            }

            /**
             * Returns null, not 0, when nothing set the flag; assigning the result straight to an
             * int throws NullPointerException in that case.
             */
            public Integer getWeightResult() {
                return weightResult;
            }

            public void setWeightResult(Integer weightResult) {
                this.weightResult = weightResult;
            }

            public Integer getBmiResult() {
                return bmiResult;
            }

            public void setBmiResult(Integer bmiResult) {
                this.bmiResult = bmiResult;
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

            /**
             * Same boxed rule as the other flags: check for null before comparing with 0 or 1.
             */
            public Integer getBmrResult() {
                return bmrResult;
            }

            public void setBmrResult(Integer bmrResult) {
                this.bmrResult = bmrResult;
            }

            public void setUviResult(Integer uviResult) {
                this.uviResult = uviResult;
            }

            public int getPointType() {
                return pointType;
            }

            public void setPointType(int pointType) {
                this.pointType = pointType;
            }

            public long getPlanStartTime() {
                return planStartTime;
            }

            public void setPlanStartTime(long planStartTime) {
                this.planStartTime = planStartTime;
            }

            public long getPlanEndTime() {
                return planEndTime;
            }

            public void setPlanEndTime(long planEndTime) {
                this.planEndTime = planEndTime;
            }

            /**
             * updateTime is a long like the other time fields and defaults to 0 when absent.
             */
            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * userHeight is float and reads 0.0f when the payload omits it, which code using it as
             * a divisor must allow for.
             */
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

            public String getUserCityName() {
                return userCityName;
            }

            public void setUserCityName(String userCityName) {
                this.userCityName = userCityName;
            }

            public int getUserCityId() {
                return userCityId;
            }

            public void setUserCityId(int userCityId) {
                this.userCityId = userCityId;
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

            public int getAccountRDId() {
                return accountRDId;
            }

            public void setAccountRDId(int accountRDId) {
                this.accountRDId = accountRDId;
            }

            public String getRdAlias() {
                return rdAlias;
            }

            public void setRdAlias(String rdAlias) {
                this.rdAlias = rdAlias;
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

            /**
             * Stored exactly as delivered and not computed from weight, so nothing here keeps the
             * reading and its change consistent.
             */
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
             * URL string returned as delivered; null when the key is absent.
             */
            public String getUserAvatarUrl() {
                return userAvatarUrl;
            }

            public void setUserAvatarUrl(String userAvatarUrl) {
                this.userAvatarUrl = userAvatarUrl;
            }

            /**
             * Kept as a String rather than a date type, so any parsing happens in the caller.
             */
            public String getUserBirthday() {
                return userBirthday;
            }

            public void setUserBirthday(String userBirthday) {
                this.userBirthday = userBirthday;
            }

            /**
             * Held as free text, so any comparison is a string comparison done by the caller.
             */
            public String getUserSex() {
                return userSex;
            }

            public void setUserSex(String userSex) {
                this.userSex = userSex;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public void setUserNickName(String userNickName) {
                this.userNickName = userNickName;
            }
        }
    }
}
