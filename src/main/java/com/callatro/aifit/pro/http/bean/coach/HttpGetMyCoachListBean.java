/*
 * Maps one page of the current user's coaches. Each row holds the coach id, nickname, helped-user
 * count, fat-loss weight, job text, two further link ids, place names and rating totals. Access
 * goes through getData(), getList() and then the row getters, and the first two can be null when
 * the reply lacks them.
 */
package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Older screens' name for HttpCoachGetMyListBean: the same JSON from
 * `sysAccountCoach/getSysAccountCoachPageOfMine`.
 */
public class HttpGetMyCoachListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if the data object has no list, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * coachId, accountAuthenticationCoachId and accountCoachId are distinct primitive
             * longs, and each reads 0 when absent.
             */
            private long coachId;
            private String nickName;
            private int helpUserNum;
            /**
             * A double here, so it reads 0.0 when omitted.
             */
            private double fatLossWeight;
            private String avatarJob;
            private long accountAuthenticationCoachId;
            private long accountCoachId;
            private String provinceName;
            private String cityName;
            private String countyName;
            /**
             * Both rating fields are ints; in int arithmetic 45 / 10 gives 4, and a socreUserNum
             * of 0 makes int division throw ArithmeticException.
             */
            private int scoreTotal;
            private int socreUserNum;

            public long getCoachId() {
                return coachId;
            }

            public String getNickName() {
                return nickName;
            }

            public int getHelpUserNum() {
                return helpUserNum;
            }

            public double getFatLossWeight() {
                return fatLossWeight;
            }

            public String getAvatarJob() {
                return avatarJob;
            }

            public long getAccountAuthenticationCoachId() {
                return accountAuthenticationCoachId;
            }

            public long getAccountCoachId() {
                return accountCoachId;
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

            public int getScoreTotal() {
                return scoreTotal;
            }

            public int getSocreUserNum() {
                return socreUserNum;
            }
        }
    }
}
