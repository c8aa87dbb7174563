/*
 * Maps the record returned after saving body circumference data: an id, three optional time stamps
 * and six measurements, all exposed only through getters.
 */
package com.callatro.aifit.pro.http.bean.circum_data;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `deDataBwh/saveOrUpdateDeDataBwh`; data is the saved or fetched record.
 */
public class HttpCircumDataBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        /**
         * Boxed Long, so createTime, updateTime and uploadTime are null when the reply omits them;
         * unboxing one into a long without a null check throws NullPointerException.
         */
        private Long createTime;
        private Long updateTime;
        private Long uploadTime;
        /**
         * The six measurements are primitive doubles, so an omitted one reads as 0.0 and looks the
         * same as a real zero.
         */
        private double bust;
        private double waistline;
        private double hips;
        private double upperArmCircumference;
        private double thighCircumference;
        private double calfCircumference;

        public long getId() {
            return id;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public Long getUpdateTime() {
            return updateTime;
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
    }
}
