/*
 * Maps one page of nutritionist certification rows from both the history listing and the current
 * listing. Each ListBean row has a type code, an id, an edit status, four place names, a self
 * introduction, job text, company name and card image, and the certificate content. Reading goes
 * getData(), getList(), then the row getters, and the outer two can return null. The row layout is
 * the same as in the coach certification page beans.
 */
package com.callatro.aifit.pro.http.bean.cert_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountAuthenticationRDHistory/getSysAccountAuthenticationRDHistoryPage` and
 * `sysAccountAuthenticationRD/getSysAccountAuthenticationRDPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpNutritionistGetCertBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Holds only the rows; the page counters are not mapped.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * authenticationType and editStatus are primitive ints, so a field the reply omits
             * reads as 0.
             */
            private int authenticationType;
            private long id;
            private int editStatus;
            /**
             * Each place level is its own nullable string, with no combined form kept here.
             */
            private String countryName;
            private String provinceName;
            private String cityName;
            private String countyName;
            private String selfIntroduction;
            private String avatarJob;
            private String companyName;
            private String companyCardImg;
            /**
             * Raw JSON text; any list of named photos inside must be parsed by the caller.
             */
            private String authenticationContent;

            public int getAuthenticationType() {
                return authenticationType;
            }

            public long getId() {
                return id;
            }

            public int getEditStatus() {
                return editStatus;
            }

            public String getCountryName() {
                return countryName;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getCountyName() {
                return countyName;
            }

            public String getSelfIntroduction() {
                return selfIntroduction;
            }

            public String getAvatarJob() {
                return avatarJob;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getCompanyCardImg() {
                return companyCardImg;
            }

            public String getAuthenticationContent() {
                return authenticationContent;
            }
        }
    }
}
