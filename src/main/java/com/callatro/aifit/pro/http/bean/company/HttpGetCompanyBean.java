/*
 * Models a coach's group record as fetched. The data object holds the record id and two nested
 * objects. accountCustomerDetail has the customer's name, logo, introduction, target, serverPhone
 * and customerId; accountCoachGroup has its own id and statusX. Each level can be null on its own,
 * so reading a customer field goes through getData() and getAccountCustomerDetail() with a check
 * at both.
 */
package com.callatro.aifit.pro.http.bean.company;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountGroup/getSysAccountCoachGroup`; data is the saved or fetched record.
 */
public class HttpGetCompanyBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private AccountCustomerDetailBean accountCustomerDetail;
        private long id;
        /**
         * accountCoachGroup is separate from accountCustomerDetail. Its id is a different field
         * from DataBean.id and from customerId, and the code links none of these.
         */
        private AccountCoachGroupBean accountCoachGroup;

        public AccountCustomerDetailBean getAccountCustomerDetail() {
            return accountCustomerDetail;
        }

        public long getId() {
            return id;
        }

        public AccountCoachGroupBean getAccountCoachGroup() {
            return accountCoachGroup;
        }

        public static class AccountCoachGroupBean {

            /**
             * statusX is kept as a raw int with no named values here; an unset value reads 0.
             */
            private int statusX;
            private long id;

            public int getStatusX() {
                return statusX;
            }

            public long getId() {
                return id;
            }
        }

        public static class AccountCustomerDetailBean {

            private String serverPhone;
            private String customerLogo;
            private String customerName;
            private String customerIntroduction;
            private String customerTarget;
            private long customerId;

            public String getServerPhone() {
                return serverPhone;
            }

            public String getCustomerLogo() {
                return customerLogo;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getCustomerIntroduction() {
                return customerIntroduction;
            }

            public String getCustomerTarget() {
                return customerTarget;
            }

            public long getCustomerId() {
                return customerId;
            }
        }
    }
}
