/*
 * Maps one page of identity-verification rows. The outer bean wraps a DataBean, which wraps a list
 * of ListBean rows holding a name, a card number, three card image strings and an edit status.
 * Readers go through getData(), then getList(), then the row getters, and the first two of these
 * can each return null.
 */
package com.callatro.aifit.pro.http.bean.cert;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountAuthentication/getSysAccountAuthenticationPage`; data is one page of rows
 * (total, pageSize, pages, list).
 */
public class HttpCertGetBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Of the page fields, only list is mapped, so total, pageSize and pages are not available
         * to callers of this class.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Primitive, so a missing id reads as 0 rather than null.
             */
            private long id;
            private String realName;
            private String cardNo;
            private String cardPositive;
            private String cardNegative;
            private String cardHand;
            /**
             * Kept as a plain int code; an absent value reads as 0.
             */
            private int editStatus;

            public long getId() {
                return id;
            }

            public String getRealName() {
                return realName;
            }

            public String getCardNo() {
                return cardNo;
            }

            public String getCardPositive() {
                return cardPositive;
            }

            public String getCardNegative() {
                return cardNegative;
            }

            public String getCardHand() {
                return cardHand;
            }

            public int getEditStatus() {
                return editStatus;
            }
        }
    }
}
