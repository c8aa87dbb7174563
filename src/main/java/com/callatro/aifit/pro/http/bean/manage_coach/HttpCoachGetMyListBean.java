/*
 * Models a page of coach rows similar to HttpCoachGetListBean, but with avatarJob in place of
 * coachAvatarUrl, three long ids (accountCoachId, accountAuthenticationCoachId, coachId) and a
 * float fatLossWeight. All members are getters, so rows cannot be changed through this class after
 * parsing.
 */
package com.callatro.aifit.pro.http.bean.manage_coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysAccountCoach/getSysAccountCoachPageOfMine`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpCoachGetMyListBean extends HttpBaseBean {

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
             * accountCoachId, accountAuthenticationCoachId and coachId are separate longs that
             * this class never links to one another, so choose the one you need by its name.
             */
            private long accountCoachId;
            private String nickName;
            private int helpUserNum;
            /**
             * float, unlike the double in HttpCoachGetListBean; a value such as 0.1 is stored as
             * the nearest float, 0.100000001490116, so exact comparisons can fail.
             */
            private float fatLossWeight;
            private String avatarJob;
            private long accountAuthenticationCoachId;
            private String provinceName;
            private String cityName;
            private String countyName;
            private int scoreTotal;
            /**
             * The name socreUserNum is kept as written, matching HttpCoachGetListBean; name-based
             * mapping binds by exact field name.
             */
            private int socreUserNum;
            private long coachId;

            public long getAccountCoachId() {
                return accountCoachId;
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

            public String getAvatarJob() {
                return avatarJob;
            }

            public long getAccountAuthenticationCoachId() {
                return accountAuthenticationCoachId;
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

            public long getCoachId() {
                return coachId;
            }
        }
    }
}
