/*
 * Maps one page of rows that keep only a plan end time and a comment status, read through
 * getData() and then getList().
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetStudyListBean: the same JSON from
 * `sysAccountCoach/getSysAccountCoachPage`.
 */
public class HttpGetStudyListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The only page field mapped here; it can be null when the reply has no list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Primitive long, so an absent end time reads as 0.
             */
            private long planEndTime;
            /**
             * An int code that reads 0 when absent.
             */
            private int commentStatus;

            public long getPlanEndTime() {
                return planEndTime;
            }

            public int getCommentStatus() {
                return commentStatus;
            }
        }
    }
}
