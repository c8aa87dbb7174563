/*
 * Maps one page of comments on a coach. Each row has a score, the comment text, the commenting
 * user's avatar, nickname, age and sex code, and the creation time. Callers go through getData()
 * and getList(), and either can be null.
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetEvaListBean: the same JSON from
 * `sysCoachComment/getSysCoachCommentPage`.
 */
public class HttpGetCoachEvaListBean extends HttpBaseBean {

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
             * Primitive int score; an omitted score reads as 0, and no range is enforced here.
             */
            private int commentScore;
            private String commentText;
            private String createUserAvatarUrl;
            private String createUserNickName;
            private int createUserAge;
            /**
             * Sex is an int code whose values come from the server and are not checked here.
             */
            private int createUserSex;
            private long createTime;

            public int getCommentScore() {
                return commentScore;
            }

            public String getCommentText() {
                return commentText;
            }

            public String getCreateUserAvatarUrl() {
                return createUserAvatarUrl;
            }

            public String getCreateUserNickName() {
                return createUserNickName;
            }

            public int getCreateUserAge() {
                return createUserAge;
            }

            public int getCreateUserSex() {
                return createUserSex;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
