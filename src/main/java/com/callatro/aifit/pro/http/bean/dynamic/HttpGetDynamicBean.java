/*
 * Holds one page of log posts. The data object carries the row list and a total. Each ListBean row
 * has the post's id, author, creation time, title, content, top image, punchCardType, topicId,
 * typeClassification, and read and like counts. Its rows look like those of
 * HttpCommunityGetDynamicListBean but are a separate class.
 */
package com.callatro.aifit.pro.http.bean.dynamic;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysMyLog/getSysMyLogPage`; data is one page of rows (total, pageSize, pages, list).
 */
public class HttpGetDynamicBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Stored independently of list and not derived from it; it reads 0 when unset even if list
         * has rows.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean {

            private long createTime;
            private long id;
            private String logTitle;
            private String logContent;
            private int punchCardType;
            private String logTopImg;
            private int typeClassification;
            private long createUserId;
            private int topicId;
            /**
             * readNum and likeNum are longs here, while HttpCommunityGetDynamicListBean holds the
             * same-named counts as ints, so copying from this class into that one needs a
             * narrowing cast.
             */
            private long readNum;
            private long likeNum;

            public long getCreateTime() {
                return createTime;
            }

            public long getId() {
                return id;
            }

            public String getLogTitle() {
                return logTitle;
            }

            public String getLogContent() {
                return logContent;
            }

            public int getPunchCardType() {
                return punchCardType;
            }

            public String getLogTopImg() {
                return logTopImg;
            }

            public int getTypeClassification() {
                return typeClassification;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public int getTopicId() {
                return topicId;
            }

            public long getReadNum() {
                return readNum;
            }

            public long getLikeNum() {
                return likeNum;
            }
        }
    }
}
