/*
 * Maps one page of saved circumference records. Each ListBean row has an id, create and upload
 * times, six body measurements and the id of the user who created it. Reading goes through
 * getData(), then getList(), then each row's getters, and the first two can return null when the
 * reply lacks those objects.
 */
package com.callatro.aifit.pro.http.bean.circum_data;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `deDataBwh/getDeDataBwhPage`; data is one page of rows (total, pageSize, pages,
 * list).
 */
public class HttpGetCircumDataBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only the row list is mapped from the page; total, pageSize and pages are not kept.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long id;
            /**
             * createTime and uploadTime are Long and may be null, so unbox them with a null check;
             * this row has no updateTime, unlike the single-record bean.
             */
            private Long createTime;
            private Long uploadTime;
            /**
             * Primitive doubles: a missing measurement reads as 0.0.
             */
            private double bust;
            private double waistline;
            private double hips;
            private double upperArmCircumference;
            private double thighCircumference;
            private double calfCircumference;
            /**
             * Primitive long, so it reads 0 when absent.
             */
            private long createUserId;

            public long getId() {
                return id;
            }

            public Long getCreateTime() {
                return createTime;
            }

            public Long getUploadTime() {
                return uploadTime;
            }

            public double getBust() {
                return bust;
            }

            public double getWaistline() {
                return waistline;
            }

            public double getHips() {
                return hips;
            }

            public double getUpperArmCircumference() {
                return upperArmCircumference;
            }

            public double getThighCircumference() {
                return thighCircumference;
            }

            public double getCalfCircumference() {
                return calfCircumference;
            }

            public long getCreateUserId() {
                return createUserId;
            }
        }
    }
}
