/*
 * Holds the reply to an add-friend request. It inherits shared reply fields from HttpBaseBean and
 * carries one data object describing the friend relation. The javadoc samples show the JSON shape
 * the fields mirror. Every member is a plain getter or setter with no checks.
 */
package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

public class HttpAddFriendBean extends HttpBaseBean {


    /**
     * data : {"id":0,"createTime":0,"appId":0,"companyNo":0,"accountNo":0,"addAccountId":0,"addedAccountId":0,"addType":0,"addStatus":0,"viewDataStatus":0,"delStatus":0,"friendAlias":"string","friendGroupId":0,"friendRelation":0}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mirrors the data object shown above. Fields absent from the sample, or left unset, keep Java
     * defaults: 0 for numbers, null for strings.
     */
    public static class DataBean {
        /**
         * id : 0
         * createTime : 0
         * appId : 0
         * companyNo : 0
         * accountNo : 0
         * addAccountId : 0
         * addedAccountId : 0
         * addType : 0
         * addStatus : 0
         * viewDataStatus : 0
         * delStatus : 0
         * friendAlias : string
         * friendGroupId : 0
         * friendRelation : 0
         */

        private int id;
        /**
         * createTime is a long while most ids below are int, so large time values fit here but not
         * in the int fields.
         */
        private long createTime;
        /**
         * Not part of the sample above; it stays 0 unless set.
         */
        private long rivalAccountFriendId;

        public long getRivalAccountFriendId() {
            return rivalAccountFriendId;
        }

        public void setRivalAccountFriendId(long rivalAccountFriendId) {
            this.rivalAccountFriendId = rivalAccountFriendId;
        }

        /**
         * These ids are int, so a value above 2147483647 cannot be held, unlike the long fields
         * above.
         */
        private int appId;
        private int companyNo;
        private int accountNo;
        private int addAccountId;
        private int addedAccountId;
        private int addType;
        private int addStatus;
        private int viewDataStatus;
        /**
         * createUserId is not in the sample; 0 means it was never set.
         */
        private int createUserId;
        private int delStatus;
        private String friendAlias;
        private int friendGroupId;
        private int friendRelation;
        /**
         * Not in the sample; stays null when unset, so check for null before loading an image from
         * it.
         */
        private String addAdAvatarUrl;

        public String getAddAdAvatarUrl() {
            return addAdAvatarUrl;
        }

        public void setAddAdAvatarUrl(String addAdAvatarUrl) {
            this.addAdAvatarUrl = addAdAvatarUrl;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        /**
         * id is int here but createTime is long; keep the types as declared if the JSON values
         * grow.
         */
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
         * addAccountId and addedAccountId are separate fields; read both when a change depends on
         * which side of the relation an account is on.
         */
        public int getAddAccountId() {
            return addAccountId;
        }

        public void setAddAccountId(int addAccountId) {
            this.addAccountId = addAccountId;
        }

        public int getAddedAccountId() {
            return addedAccountId;
        }

        public void setAddedAccountId(int addedAccountId) {
            this.addedAccountId = addedAccountId;
        }

        public int getAddType() {
            return addType;
        }

        public void setAddType(int addType) {
            this.addType = addType;
        }

        public int getAddStatus() {
            return addStatus;
        }

        public void setAddStatus(int addStatus) {
            this.addStatus = addStatus;
        }

        public int getViewDataStatus() {
            return viewDataStatus;
        }

        public void setViewDataStatus(int viewDataStatus) {
            this.viewDataStatus = viewDataStatus;
        }

        public String getFriendAlias() {
            return friendAlias;
        }

        public void setFriendAlias(String friendAlias) {
            this.friendAlias = friendAlias;
        }

        /**
         * friendGroupId and friendRelation are raw ints, and nothing here checks their range.
         */
        public int getFriendGroupId() {
            return friendGroupId;
        }

        public void setFriendGroupId(int friendGroupId) {
            this.friendGroupId = friendGroupId;
        }

        public int getFriendRelation() {
            return friendRelation;
        }

        public void setFriendRelation(int friendRelation) {
            this.friendRelation = friendRelation;
        }

        /**
         * accountNo is an int here, so values wider than int cannot be represented in this bean.
         */
        public int getAccountNo() {
            return accountNo;
        }

        public void setAccountNo(int accountNo) {
            this.accountNo = accountNo;
        }
    }
}
