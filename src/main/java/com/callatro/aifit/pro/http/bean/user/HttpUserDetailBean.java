/*
 * Gson-mapped response for saving or fetching the account detail record. data carries avatar,
 * nickname, birthday, sex, height, ponitWeight and pointType exactly as the server sends them.
 */
package com.callatro.aifit.pro.http.bean.user;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountDetail/saveOrUpdateSysAccountDetail`; data is the saved or fetched
 * record.
 */
public class HttpUserDetailBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private long createUserId;
        private String avatarUrl;
        private String nickName;
        /**
         * Kept as the raw JSON string; nothing here parses or checks its format.
         */
        private String birthday;
        /**
         * Numeric fields default to 0 when the JSON leaves them out, because Gson leaves primitive
         * fields at their Java defaults.
         */
        private int sex;
        private int height;
        private int ponitWeight;
        private int pointType;

        public long getId() {
            return id;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getSex() {
            return sex;
        }

        public int getHeight() {
            return height;
        }

        public int getPonitWeight() {
            return ponitWeight;
        }

        public int getPointType() {
            return pointType;
        }
    }
}
