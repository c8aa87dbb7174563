/*
 * Holds one page of feedback entries. The data object wraps a list, and each row pairs feedContent
 * with backContent alongside backReadStatus, id and createTime.
 */
package com.callatro.aifit.pro.http.bean.feedback;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysFeedback/getSysFeedbackPage`; data is one page of rows (total, pageSize, pages,
 * list).
 */
public class HttpGetFeedbackListBean extends HttpBaseBean {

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

            private long createTime;
            private String feedContent;
            /**
             * backContent is null when not set. It is separate from backReadStatus, which reads 0
             * when unset, and the class does not tie one to the other.
             */
            private String backContent;
            private int backReadStatus;
            private long id;

            public long getCreateTime() {
                return createTime;
            }

            public String getFeedContent() {
                return feedContent;
            }

            public String getBackContent() {
                return backContent;
            }

            public int getBackReadStatus() {
                return backReadStatus;
            }

            public long getId() {
                return id;
            }
        }
    }
}
