/*
 * Holds one page of friend records. The data object wraps a list. Each ListBean row combines
 * several ids (id, rivalAccountFriendId, addAccountId, addedAccountId) and the addType, addStatus,
 * viewDataStatus, friendAlias and friendRelation fields with a nickName, avatarUrl and accountNo.
 * No setters exist, so rows stay as parsed.
 */
package com.callatro.aifit.pro.http.bean.friend;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountFriend/getSysAccountFriendPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpGetFriendListBean extends HttpBaseBean {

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
            private long id;
            /**
             * rivalAccountFriendId is a separate long from id, and this class does not relate the
             * two.
             */
            private long rivalAccountFriendId;
            private long createUserId;
            private long createTime;
            private long addAccountId;
            /**
             * addAccountId and addedAccountId are distinct fields; nothing here picks between
             * them, so choosing which account to show is left to the reader.
             */
            private long addedAccountId;
            /**
             * addType, addStatus, viewDataStatus and friendRelation are raw ints with no named
             * values here, and each reads 0 when unset.
             */
            private int addType;
            private int addStatus;
            private int viewDataStatus;
            /**
             * friendAlias and nickName are separate Strings; nothing here falls back from one to
             * the other when the alias is null.
             */
            private String friendAlias;
            private int friendRelation;
            private String nickName;
            private String avatarUrl;
            /**
             * A long, matching the accountNo type in HttpSearchUserBean.
             */
            private long accountNo;

            public long getId() {
                return id;
            }

            public long getRivalAccountFriendId() {
                return rivalAccountFriendId;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getAddAccountId() {
                return addAccountId;
            }

            public long getAddedAccountId() {
                return addedAccountId;
            }

            public int getAddType() {
                return addType;
            }

            public int getAddStatus() {
                return addStatus;
            }

            public int getViewDataStatus() {
                return viewDataStatus;
            }

            public String getFriendAlias() {
                return friendAlias;
            }

            public int getFriendRelation() {
                return friendRelation;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public long getAccountNo() {
                return accountNo;
            }
        }
    }
}
