/*
 * Describes a page of coach accounts. Each row combines identifiers (userAccount text, accountNo,
 * id, authenticationCoachId), a profile (nickname, avatar, province, city and county names) and
 * track-record figures (helpUserNum, fatLossWeight, scoreTotal, socreUserNum). Every member is a
 * getter, so rows cannot be changed through this class after parsing.
 */
package com.callatro.aifit.pro.http.bean.manage_coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccount/getSysAccountCoachPage`; data is one page of rows (total, pageSize,
 * pages, list).
 */
public class HttpCoachGetListBean extends HttpBaseBean {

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
             * userAccount is text while accountNo is a long; both are kept, and this class derives
             * neither from the other.
             */
            private String userAccount;
            private long accountNo;
            private long id;
            private String nickName;
            private int helpUserNum;
            /**
             * double here but float in HttpCoachGetMyListBean, so a value copied from this bean
             * into that one narrows to float precision.
             */
            private double fatLossWeight;
            private String coachAvatarUrl;
            private long authenticationCoachId;
            private String provinceName;
            private String cityName;
            private String countyName;
            /**
             * scoreTotal and socreUserNum are both ints stored as sent; this class computes no
             * average from them, and any division by socreUserNum needs a zero check.
             */
            private int scoreTotal;
            /**
             * The name socreUserNum is kept as written; under name-based JSON mapping, renaming
             * the field changes the key it binds to, and it would stay 0.
             */
            private int socreUserNum;

            public String getUserAccount() {
                return userAccount;
            }

            public long getAccountNo() {
                return accountNo;
            }

            public long getId() {
                return id;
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

            public String getCoachAvatarUrl() {
                return coachAvatarUrl;
            }

            public long getAuthenticationCoachId() {
                return authenticationCoachId;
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
