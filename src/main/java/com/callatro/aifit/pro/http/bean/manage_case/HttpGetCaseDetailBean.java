/*
 * Holds one case record under data: its image, title, main and other content, creation time and
 * like count, read through getters alone. data is null until filled, and any field the
 * deserializer leaves unset keeps its Java default: 0 for likeNum and createTime, null for the
 * strings.
 */
package com.callatro.aifit.pro.http.bean.manage_case;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysArticleCase/getSysArticleCaseById`; data is the saved or fetched record.
 */
public class HttpGetCaseDetailBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String caseImg;
        private String caseOtherContent;
        private String caseTitle;
        private String caseContent;
        private long createTime;
        private int likeNum;

        public String getCaseImg() {
            return caseImg;
        }

        public String getCaseOtherContent() {
            return caseOtherContent;
        }

        public String getCaseTitle() {
            return caseTitle;
        }

        public String getCaseContent() {
            return caseContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getLikeNum() {
            return likeNum;
        }
    }
}
