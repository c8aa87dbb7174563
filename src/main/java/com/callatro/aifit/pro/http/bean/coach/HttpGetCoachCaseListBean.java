/*
 * Maps one page of case articles for a list screen. Each row has a cover image, an id, a title,
 * comment and like counts and a creation time, reached through getData() and then getList().
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpGetCaseListBean: the same JSON from
 * `sysArticleCase/getSysArticleCasePage`.
 */
public class HttpGetCoachCaseListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either this list or the DataBean around it can be null when the reply omits them.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String caseImg;
            private long id;
            private String caseTitle;
            /**
             * commentNum and likeNum are ints that read 0 when the reply omits them.
             */
            private int commentNum;
            private int likeNum;
            /**
             * Primitive long creation time, which reads 0 when absent.
             */
            private long createTime;

            public String getCaseImg() {
                return caseImg;
            }

            public long getId() {
                return id;
            }

            public String getCaseTitle() {
                return caseTitle;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
