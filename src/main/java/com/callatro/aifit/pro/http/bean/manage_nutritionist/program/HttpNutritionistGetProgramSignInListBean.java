/*
 * Holds one page of punch-card entries plus a total count, read through getData(), then getList()
 * and getTotal(), then rows. Each row holds rdPlanDetailId and rdPlanMainId, names its type by
 * both typeNo and typeName, and carries a remark, a time String and an int punchCardSort. The list
 * keeps the order it was filled in; nothing here sorts it by punchCardSort.
 */
package com.callatro.aifit.pro.http.bean.manage_nutritionist.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysRDPlanDetailPushCardType/getSysRDPlanDetailPushCardTypePage`; data is one page
 * of rows (total, pageSize, pages, list).
 */
public class HttpNutritionistGetProgramSignInListBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Reads 0 when unassigned and is not tied to the list's size.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public static class ListBean {

            private long rdPlanDetailId;
            private long id;
            private long rdPlanMainId;
            private int typeNo;
            private String typeName;
            private String punchCardRemark;
            /**
             * The time is kept as a String and never parsed here.
             */
            private String punchCardTime;
            /**
             * punchCardSort is only stored; any ordering that uses it happens outside this class.
             */
            private int punchCardSort;

            public long getRDPlanDetailId() {
                return rdPlanDetailId;
            }

            public long getId() {
                return id;
            }

            public long getRDPlanMainId() {
                return rdPlanMainId;
            }

            public int getTypeNo() {
                return typeNo;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getPunchCardRemark() {
                return punchCardRemark;
            }

            public String getPunchCardTime() {
                return punchCardTime;
            }

            public int getPunchCardSort() {
                return punchCardSort;
            }
        }
    }
}
