/*
 * Reads a page of like rows, each reduced to an avatar URL and a long id; the rows sit at
 * data.list, so both data and list need null checks before iterating.
 */
package com.callatro.aifit.pro.http.bean.manage_case;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysArticleCaseLike/getSysArticleCaseLikePage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpGetCaseLikeListBean extends HttpBaseBean {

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

            private String createUserAvatarUrl;
            /**
             * long, so ids above 2,147,483,647 keep their value.
             */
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
