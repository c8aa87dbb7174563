/*
 * Maps one page of coaches for browsing. Each row has rating totals, the number of users helped, a
 * fat-loss weight, place names, several ids, a nickname, an avatar and account fields. Callers
 * read getData(), then getList(), then each row's getters, and the outer two can be null. id,
 * authenticationCoachId and accountNo are separate longs kept side by side.
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetListBean: the same JSON from
 * `sysAccount/getSysAccountCoachPage`.
 */
public class HttpGetCoachListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only the rows are mapped from the page.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * scoreTotal and socreUserNum are raw ints; dividing them in int arithmetic truncates
             * (45 / 10 gives 4), and socreUserNum reads 0 when absent, which would make an int
             * division throw ArithmeticException.
             */
            private int scoreTotal;
            private int socreUserNum;
            private int helpUserNum;
            /**
             * Held as float, which keeps about seven significant decimal digits; it reads 0.0 when
             * absent.
             */
            private float fatLossWeight;
            private String provinceName;
            private String cityName;
            private String countyName;
            private long id;
            private String nickName;
            private String coachAvatarUrl;
            /**
             * Primitive long that reads 0 when the reply omits it, as do id and accountNo.
             */
            private long authenticationCoachId;
            private String userAccount;
            private long accountNo;

            public int getScoreTotal() {
                return scoreTotal;
            }

            public int getSocreUserNum() {
                return socreUserNum;
            }

            public int getHelpUserNum() {
                return helpUserNum;
            }

            public float getFatLossWeight() {
                return fatLossWeight;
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

            public long getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public String getCoachAvatarUrl() {
                return coachAvatarUrl;
            }

            public long getAuthenticationCoachId() {
                return authenticationCoachId;
            }

            public String getUserAccount() {
                return userAccount;
            }

            public long getAccountNo() {
                return accountNo;
            }
        }
    }
}
