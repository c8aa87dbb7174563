/*
 * Maps one page of identity-verification rows in the same shape as HttpCertGetBean, with only the
 * field order inside each row differing. Callers reach the rows through getData() and then
 * getList(), and both can return null when the reply lacks those objects.
 */
package com.callatro.aifit.pro.http.bean.cert;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCertGetBean: the same JSON from
 * `sysAccountAuthentication/getSysAccountAuthenticationPage`.
 */
public class HttpGetCertBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only the row list is mapped; the page counters in the reply are dropped.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Primitive int, so a missing edit status reads as 0 and cannot be told apart from a
             * real 0.
             */
            private int editStatus;
            /**
             * Also primitive, so a missing id reads as 0.
             */
            private long id;
            private String realName;
            private String cardNo;
            private String cardPositive;
            private String cardNegative;
            private String cardHand;

            public int getEditStatus() {
                return editStatus;
            }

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
        }
    }
}
