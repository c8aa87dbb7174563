/*
 * Holds one page of message-centre entries as getData(), then getList(), then read-only rows with
 * a title, content, read count, create and update times and an id. msgContent stays an unparsed
 * String in this class. Turning it into a typed object is left to whoever reads the row.
 */
package com.callatro.aifit.pro.http.bean.msg_center;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysMessage/getSysMessagePage`; data is one page of rows (total, pageSize, pages,
 * list).
 */
public class HttpGetMsgCenterBean extends HttpBaseBean {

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

            private String msgContent;
            private String msgTitle;
            /**
             * msgReadNum is an int and reads 0 when unassigned.
             */
            private int msgReadNum;
            /**
             * createTime and updateTime are separate longs; this class neither sets their unit nor
             * compares them.
             */
            private long createTime;
            private long updateTime;
            private long id;

            public String getMsgContent() {
                return msgContent;
            }

            public String getMsgTitle() {
                return msgTitle;
            }

            public int getMsgReadNum() {
                return msgReadNum;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public long getId() {
                return id;
            }
        }
    }
}
