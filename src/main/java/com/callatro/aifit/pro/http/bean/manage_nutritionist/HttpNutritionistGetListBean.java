/*
 * Holds one page of nutritionist rows in three levels: the outer bean adds data to what
 * HttpBaseBean carries, DataBean wraps the row list, and ListBean is one row. Callers go
 * getData(), then getList(), then a row getter, and must check each of the first two for null,
 * because a reference field that is never assigned reads null. Every member is a private field
 * with a getter and no setter, so the class offers no way to change a row once it is filled.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccount/getSysAccountRDPage`; data is one page of rows (total, pageSize, pages,
 * list).
 */
public class HttpNutritionistGetListBean extends HttpBaseBean {

    /**
     * Null until assigned; check it before calling getList().
     */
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
             * A row carries three separate identifiers: userAccount as text, and accountNo and id
             * as long. A long that is never assigned reads 0, so an id of 0 cannot be told apart
             * from an absent one.
             */
            private String userAccount;
            private long accountNo;
            private long id;
            private String nickName;
            private int helpUserNum;
            /**
             * This is a float, while the same name is a double in HttpNutritionistGetMyListBean,
             * so values from the two lists can differ in their last digits.
             */
            private float fatLossWeight;
            private String rdAvatarUrl;
            private long authenticationRDId;
            private String provinceName;
            private String cityName;
            private String countyName;
            /**
             * scoreTotal and socreUserNum are both int and read 0 when unassigned. Any average
             * built from them must check socreUserNum for 0 before dividing.
             */
            private int scoreTotal;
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

            public float getFatLossWeight() {
                return fatLossWeight;
            }

            /**
             * The getter spells RD in capitals, but the field stays rdAvatarUrl. Neither name is
             * derived from the other, so renaming one leaves the other as it was.
             */
            public String getRDAvatarUrl() {
                return rdAvatarUrl;
            }

            public long getAuthenticationRDId() {
                return authenticationRDId;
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
