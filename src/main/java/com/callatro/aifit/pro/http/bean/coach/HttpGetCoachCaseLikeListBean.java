/*
 * Maps one page of likes on a case, where each row keeps just the liking user's avatar URL and the
 * row id.
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpGetCaseLikeListBean: the same JSON from
 * `sysArticleCaseLike/getSysArticleCaseLikePage`.
 */
public class HttpGetCoachCaseLikeListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply's data has no list, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * May be null; nothing here checks that it is a well-formed URL.
             */
            private String createUserAvatarUrl;
            private long id;

            public String getCreateUserAvatarUrl() {
                return createUserAvatarUrl;
            }

            public long getId() {
                return id;
            }
        }
    }
}
