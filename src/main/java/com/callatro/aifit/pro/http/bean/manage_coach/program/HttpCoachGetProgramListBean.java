/*
 * Holds a page of plan headers, each row giving an id, planName, planDays, a top image, an
 * introduction, a creation time and a planType, all read through getters.
 */
package com.callatro.aifit.pro.http.bean.manage_coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysCoachPlanMain/getSysCoachPlanMainPage`; data is one page of rows (total,
 * pageSize, pages, list).
 */
public class HttpCoachGetProgramListBean extends HttpBaseBean {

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
             * Detail and punch-card rows in this package refer to a plan through a coachPlanMainId
             * field; this class itself holds no link to them.
             */
            private long id;
            private String planName;
            /**
             * int day count kept as sent; nothing here checks it against any number of detail
             * rows.
             */
            private int planDays;
            private String planTopImg;
            private String planIntroduction;
            private long createTime;
            /**
             * Raw int code with no mapping in this class.
             */
            private int planType;

            public long getId() {
                return id;
            }

            public String getPlanName() {
                return planName;
            }

            public int getPlanDays() {
                return planDays;
            }

            public String getPlanTopImg() {
                return planTopImg;
            }

            public String getPlanIntroduction() {
                return planIntroduction;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getPlanType() {
                return planType;
            }
        }
    }
}
