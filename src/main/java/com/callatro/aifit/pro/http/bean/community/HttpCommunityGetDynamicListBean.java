/*
 * Holds one page of community log posts for the four listing calls. The data object carries the
 * row list and a total. Each ListBean row gives the post's id, author id, creation time, text and
 * top image, its topic and type fields, its hotValue and its comment, like and read counts. No
 * setters exist, so rows keep exactly the parsed values.
 */
package com.callatro.aifit.pro.http.bean.community;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysMyLog/getSysMyLogPage` and `sysMyLog/getSysMyLogPageOfRecommend` and
 * `sysMyLog/getSysMyLogPageOfAdore` and `sysMyLog/getSysMyLogPageOfHot`; data is one page of rows
 * (total, pageSize, pages, list).
 */
public class HttpCommunityGetDynamicListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * total is held apart from list and is never recomputed from it; an unset total reads 0
         * even when list has rows.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean {

            private long id;
            private long createUserId;
            private long createTime;
            /**
             * hotValue is a long, while the three counters below are ints.
             */
            private long hotValue;
            private String logContent;
            private int commentNum;
            private int likeNum;
            private int readNum;
            /**
             * topicId, typeNo and typeClassification are raw ints with no named values in this
             * class, and each reads 0 when unset.
             */
            private int topicId;
            private int typeNo;
            private int typeClassification;
            /**
             * likeUserTop10 and logTopImg are plain Strings; this class does not split or parse
             * them, so any structure inside is left to the reader.
             */
            private String likeUserTop10;
            private String logTopImg;

            public long getId() {
                return id;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getHotValue() {
                return hotValue;
            }

            public String getLogContent() {
                return logContent;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getLikeNum() {
                return likeNum;
            }

            public int getReadNum() {
                return readNum;
            }

            public int getTopicId() {
                return topicId;
            }

            public int getTypeNo() {
                return typeNo;
            }

            public int getTypeClassification() {
                return typeClassification;
            }

            public String getLikeUserTop10() {
                return likeUserTop10;
            }

            public String getLogTopImg() {
                return logTopImg;
            }
        }
    }
}
