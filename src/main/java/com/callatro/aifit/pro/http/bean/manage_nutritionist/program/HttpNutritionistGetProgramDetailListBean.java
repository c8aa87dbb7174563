/*
 * Holds one page of day entries for a program as getData(), then getList(), then rows. Each row
 * gives its own id, rdPlanMainId, the day as a String and an int rdPlanType. This row matches
 * HttpNutritionistProgramDetailBean.DataBean field for field, but the two are separate classes, so
 * one cannot be passed where the other is expected.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysRDPlanDetail/getSysRDPlanDetailPage`; data is one page of rows (total, pageSize,
 * pages, list).
 */
public class HttpNutritionistGetProgramDetailListBean extends HttpBaseBean {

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

            private long id;
            private long rdPlanMainId;
            private String rdPlanDate;
            private int rdPlanType;

            public long getId() {
                return id;
            }

            public long getRDPlanMainId() {
                return rdPlanMainId;
            }

            public String getRDPlanDate() {
                return rdPlanDate;
            }

            public int getRDPlanType() {
                return rdPlanType;
            }
        }
    }
}
