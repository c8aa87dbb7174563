/*
 * Holds a paged reply listing friends with their latest scale readings. DataBean carries the
 * paging counters and a list of ListBean, one per friend. Each ListBean holds identity fields,
 * display strings, float measurements and long timestamps. Every member is a plain getter or
 * setter; the class computes nothing.
 */
package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

public class HttpGetFriendScaleDataBean extends HttpBaseBean {

    /**
     * data : {"pageSize":0,"total":0,"pages":0,"list":[{"accountNo":0,"accountFriendId":0,"friendRelation":0,"viewDataStatus":0,"addedAccountId":0,"avatarUrl":"string","friendAlias":"string","nickName":"string","weight":0,"weightResult":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"ponitWeight":0,"romWeight":0,"romWeightChange":0,"uploadTime":0,"updateTime":0,"createTime":0}]}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * pageSize, total and pages are stored as given; nothing here checks that they agree with each
     * other or with the list length.
     */
    public static class DataBean {
        /**
         * pageSize : 0
         * total : 0
         * pages : 0
         * list : [{"accountNo":0,"accountFriendId":0,"friendRelation":0,"viewDataStatus":0,"addedAccountId":0,"avatarUrl":"string","friendAlias":"string","nickName":"string","weight":0,"weightResult":0,"weightChange":0,"fatWeight":0,"fatWeightChange":0,"ponitWeight":0,"romWeight":0,"romWeightChange":0,"uploadTime":0,"updateTime":0,"createTime":0}]
         */

        private int pageSize;
        private int total;
        private int pages;
        /**
         * Null until set, which is different from an empty list; guard both before iterating.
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
         * Returns the stored list itself, so changes made through it show in this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One friend entry. Number fields default to 0 and strings to null when unset, so a 0
         * reading cannot be told apart from a missing one.
         */
        public static class ListBean {
            /**
             * accountNo : 0
             * accountFriendId : 0
             * friendRelation : 0
             * viewDataStatus : 0
             * addedAccountId : 0
             * avatarUrl : string
             * friendAlias : string
             * nickName : string
             * weight : 0
             * weightResult : 0
             * weightChange : 0
             * fatWeight : 0
             * fatWeightChange : 0
             * ponitWeight : 0
             * romWeight : 0
             * romWeightChange : 0
             * uploadTime : 0
             * updateTime : 0
             * createTime : 0
             */

            private int accountNo;
            /**
             * The ids are int, so values above 2147483647 cannot be held.
             */
            private int accountFriendId;
            private int friendRelation;
            private int viewDataStatus;
            private int addedAccountId;
            private String avatarUrl;
            private String friendAlias;
            private String nickName;
            /**
             * Measurements are float although the sample shows 0. A float keeps about 7
             * significant digits, so 72.45 is stored as 72.44999694824219; round it for display.
             */
            private float weight;
            /**
             * weightResult is an int, not a float like the measurements around it.
             */
            private int weightResult;
            private float weightChange;
            /**
             * Timestamps are long. updateTime, uploadTime, createTime and authenticationCreateTime
             * are kept as separate values.
             */
            private long updateTime;
            private float fatWeight;
            private float fatWeightChange;
            /**
             * ponitWeight is a float, as spelled in the sample key.
             */
            private float ponitWeight;
            private float romWeight;
            private float romWeightChange;
            private long uploadTime;
            private long createTime;
            /**
             * authenticationCreateTime and authenticationCoachStatus are not in the sample and
             * stay 0 unless set.
             */
            private long authenticationCreateTime;
            private int authenticationCoachStatus;

            /**
             * Returns the raw int status; any meaning of its values lies outside this class.
             */
            public int getAuthenticationCoachStatus() {
                return authenticationCoachStatus;
            }

            public void setAuthenticationCoachStatus(int authenticationCoachStatus) {
                this.authenticationCoachStatus = authenticationCoachStatus;
            }

            public long getAuthenticationCreateTime() {
                return authenticationCreateTime;
            }

            public void setAuthenticationCreateTime(long authenticationCreateTime) {
                this.authenticationCreateTime = authenticationCreateTime;
            }

            public long getUploadTime() {
                return uploadTime;
            }

            public void setUploadTime(long uploadTime) {
                this.uploadTime = uploadTime;
            }

            public int getFriendRelation() {
                return friendRelation;
            }

            public void setFriendRelation(int friendRelation) {
                this.friendRelation = friendRelation;
            }

            /**
             * Same value stored by setPonitWeight, with no conversion.
             */
            public float getPonitWeight() {
                return ponitWeight;
            }

            public void setPonitWeight(float ponitWeight) {
                this.ponitWeight = ponitWeight;
            }

            public int getWeightResult() {
                return weightResult;
            }

            public void setWeightResult(int weightResult) {
                this.weightResult = weightResult;
            }

            public int getAccountNo() {
                return accountNo;
            }

            public void setAccountNo(int accountNo) {
                this.accountNo = accountNo;
            }

            public int getViewDataStatus() {
                return viewDataStatus;
            }

            public void setViewDataStatus(int viewDataStatus) {
                this.viewDataStatus = viewDataStatus;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getFriendAlias() {
                return friendAlias;
            }

            public void setFriendAlias(String friendAlias) {
                this.friendAlias = friendAlias;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * Returns the float as stored. Comparing it with == against a decimal literal can fail
             * because of float rounding.
             */
            public float getWeight() {
                return weight;
            }

            public void setWeight(float weight) {
                this.weight = weight;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * romWeightChange, like weightChange and fatWeightChange, is stored as sent; nothing
             * here derives it from the other readings.
             */
            public float getRomWeightChange() {
                return romWeightChange;
            }

            public void setRomWeightChange(float romWeightChange) {
                this.romWeightChange = romWeightChange;
            }

            public float getFatWeight() {
                return fatWeight;
            }

            public void setFatWeight(float fatWeight) {
                this.fatWeight = fatWeight;
            }

            public float getRomWeight() {
                return romWeight;
            }

            public void setRomWeight(float romWeight) {
                this.romWeight = romWeight;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            /**
             * Not computed from weight; two readings and their change can disagree if the sender's
             * values do.
             */
            public float getWeightChange() {
                return weightChange;
            }

            public void setWeightChange(float weightChange) {
                this.weightChange = weightChange;
            }

            public int getAddedAccountId() {
                return addedAccountId;
            }

            public void setAddedAccountId(int addedAccountId) {
                this.addedAccountId = addedAccountId;
            }

            /**
             * A float with the same precision limits as the other measurements.
             */
            public float getFatWeightChange() {
                return fatWeightChange;
            }

            public void setFatWeightChange(float fatWeightChange) {
                this.fatWeightChange = fatWeightChange;
            }

            /**
             * accountFriendId is an int, unlike the long rivalAccountFriendId in the add-friend
             * bean.
             */
            public int getAccountFriendId() {
                return accountFriendId;
            }

            public void setAccountFriendId(int accountFriendId) {
                this.accountFriendId = accountFriendId;
            }
        }
    }
}
