/*
 * Maps one page of sign-in types, each row pairing an int type number with its display name,
 * reached through getData() and getList().
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysPunchCardType/getSysPunchCardTypePage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpGetSignInTypeListBean extends HttpBaseBean {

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
             * Primitive int, so a missing type number reads as 0.
             */
            private int typeNo;
            /**
             * May be null; nothing here supplies a default name.
             */
            private String typeName;

            public int getTypeNo() {
                return typeNo;
            }

            public String getTypeName() {
                return typeName;
            }
        }
    }
}
