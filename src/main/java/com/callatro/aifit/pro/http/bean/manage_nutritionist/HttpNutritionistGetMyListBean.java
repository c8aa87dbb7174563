/*
 * Holds one page of the caller's own nutritionist rows, nested like HttpNutritionistGetListBean:
 * getData(), then getList(), then row getters, with null possible at the first two steps. The row
 * shape differs from that list. It carries accountRDId, rdId and accountAuthenticationRDId instead
 * of a single id, has avatarJob, and keeps fatLossWeight as a double. All fields are read through
 * getters only.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountRD/getSysAccountRDPageOfMine`; data is one page of rows (total, pageSize,
 * pages, list).
 */
public class HttpNutritionistGetMyListBean extends HttpBaseBean {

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
             * Each row has two ids: accountRDId and rdId, the latter read by getRDId(). Both are
             * long and read 0 when unassigned.
             */
            private long accountRDId;
            private String nickName;
            private int helpUserNum;
            /**
             * This is a double here but a float in the other nutritionist list, so code shared by
             * both lists must widen one or cast the other.
             */
            private double fatLossWeight;
            private String avatarJob;
            private long accountAuthenticationRDId;
            private String provinceName;
            private String cityName;
            private String countyName;
            private int scoreTotal;
            /**
             * Spelled socre, as in the other list; it is an int and reads 0 when unassigned.
             */
            private int socreUserNum;
            private long rdId;

            public long getAccountRDId() {
                return accountRDId;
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

            public long getAccountAuthenticationRDId() {
                return accountAuthenticationRDId;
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

            public long getRDId() {
                return rdId;
            }
        }
    }
}
