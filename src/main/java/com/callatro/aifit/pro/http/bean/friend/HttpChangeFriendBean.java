/*
 * Holds the reply to a friend-relation change. It inherits shared reply fields from HttpBaseBean
 * and carries one data object. The nested bean only stores values through getters and setters.
 */
package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

public class HttpChangeFriendBean extends HttpBaseBean {


    /**
     * data : {"id":0,"addedAccountId":0,"addStatus":0,"viewDataStatus":0,"friendAlias":"string","friendRelation":0}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The sample lists six keys. addAdAvatarUrl, added and msgId are extra fields that stay null
     * or 0 when unset.
     */
    public static class DataBean {
        /**
         * id : 0
         * addedAccountId : 0
         * addStatus : 0
         * viewDataStatus : 0
         * friendAlias : string
         * friendRelation : 0
         */

        private int id;
        private int addedAccountId;
        private int addStatus;
        private int viewDataStatus;
        private String friendAlias;
        private int friendRelation;
        /**
         * The string defaults to null, so guard before using it as a URL.
         */
        private String addAdAvatarUrl;
        /**
         * added is an int rather than a boolean, and this class gives no meaning to its values.
         */
        private int added;
        /**
         * msgId is an int; 0 is also the value it holds when unset, so 0 alone does not show it
         * was sent.
         */
        private int msgId;


        /**
         * Only id, addedAccountId, addStatus, viewDataStatus, friendAlias and friendRelation
         * overlap with the add-friend DataBean's names.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAddedAccountId() {
            return addedAccountId;
        }

        public void setAddedAccountId(int addedAccountId) {
            this.addedAccountId = addedAccountId;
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

        public int getFriendRelation() {
            return friendRelation;
        }

        public void setFriendRelation(int friendRelation) {
            this.friendRelation = friendRelation;
        }

        public String getAddAdAvatarUrl() {
            return addAdAvatarUrl;
        }

        public void setAddAdAvatarUrl(String addAdAvatarUrl) {
            this.addAdAvatarUrl = addAdAvatarUrl;
        }

        public int getAdded() {
            return added;
        }

        public void setAdded(int added) {
            this.added = added;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }
    }
}
