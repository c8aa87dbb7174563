/*
 * Holds one page of body-scale records plus a total count, read as getData(), then getList() and
 * getTotal(), then per-record getters. Each record mixes measured values, mostly floats, with int
 * result fields for many of them. It also carries userHeight, userSex and userAge; bookkeeping
 * fields (id, createUserId, dataSource, times, matchStatus, confirmStatus); and per-segment fat
 * and muscle masses. All members are private fields with getters only, and every primitive reads 0
 * when unassigned, so a 0 measurement and an absent one look the same.
 */
package com.callatro.aifit.pro.http.bean.scale_data;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `deDataBfr/getDeDataBfrPage` and `deDataBfr/getDeDataBfrPageGroupDay`; data is one
 * page of rows (total, pageSize, pages, list).
 */
public class HttpGetScaleDataBean extends HttpBaseBean {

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

            /**
             * Most measurements come as a float value plus an int partner whose name ends in
             * Result; for example, bmi pairs with bmiResult. The result codes are not defined
             * here, and this class does nothing to keep a pair consistent.
             */
            private float bfr;
            private float weight;
            private long id;
            private long createUserId;
            private float bmi;
            private int bmiResult;
            private int bfrResult;
            private float sfr;
            private int sfrResult;
            private float uvi;
            private int uviResult;
            private float rom;
            private int romResult;
            private float bmr;
            private int bmrResult;
            private float bm;
            private int bmResult;
            private float vwc;
            private int vwcResult;
            /**
             * bodyAge is an int rather than a float, with bodyAgeResult beside it.
             */
            private int bodyAge;
            private int bodyAgeResult;
            private float pp;
            private int ppResult;
            /**
             * adc is an int with no Result partner.
             */
            private int adc;
            /**
             * heartRate is an int, graded by heartRateResult.
             */
            private int heartRate;
            private int heartRateResult;
            /**
             * bodyLevel and fatLevel are ints with no Result partner.
             */
            private int bodyLevel;
            private int fatLevel;
            /**
             * weightControl, fatWeight, removeFatWeight, romWeight and ppWeight are floats, and
             * only fatWeight, romWeight and ppWeight have a Result int. This class derives none of
             * them from weight.
             */
            private float weightControl;
            private float fatWeight;
            private int fatWeightResult;
            private float removeFatWeight;
            private float romWeight;
            private int romWeightResult;
            private float ppWeight;
            private int ppWeightResult;
            /**
             * deviceAlgorithm is an int code whose values are not defined here.
             */
            private int deviceAlgorithm;
            /**
             * weightResult grades weight, even though it is declared far from the weight field.
             */
            private int weightResult;
            /**
             * The name is spelled weigh, not weight, and its getter keeps that spelling.
             */
            private float weighScore;
            /**
             * dataSource is an int code with no values defined in this class.
             */
            private int dataSource;
            /**
             * uploadTime and createTime are separate longs; the class neither orders nor compares
             * them.
             */
            private long uploadTime;
            private long createTime;
            /**
             * userHeight, userSex and userAge are ints; userSex is a code whose values are not set
             * here.
             */
            private int userHeight;
            private int userSex;
            private int userAge;
            /**
             * Fat mass is given for four segments, named RightTop, RightBottom, LeftTop and
             * LeftBottom, plus Body. This class neither sums the parts nor checks them against
             * fatWeight.
             */
            private float fatMassRightTop;
            private float fatMassRightBottom;
            private float fatMassLeftTop;
            private float fatMassLeftBottom;
            private float fatMassBody;
            /**
             * Muscle mass uses the same split under the musle spelling, plus musleMassLimbs, the
             * only segment value with a Result int. The getters keep the musle spelling too.
             */
            private float musleMassRightTop;
            private float musleMassRightBottom;
            private float musleMassLeftTop;
            private float musleMassLeftBottom;
            private float musleMassBody;
            private float musleMassLimbs;
            private int musleMassLimbsResult;
            /**
             * matchStatus and confirmStatus are int codes with no values defined here, and both
             * read 0 when unassigned.
             */
            private int matchStatus;
            private int confirmStatus;
            /**
             * wifiJson is kept as a raw String and nothing here parses it, so a caller must handle
             * null and empty text before reading it.
             */
            private String wifiJson;

            /**
             * Each getter returns its stored field unchanged, one per field, in the order the
             * fields are declared.
             */
            public float getBfr() {
                return bfr;
            }

            public float getWeight() {
                return weight;
            }

            public long getId() {
                return id;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public float getBmi() {
                return bmi;
            }

            public int getBmiResult() {
                return bmiResult;
            }

            public int getBfrResult() {
                return bfrResult;
            }

            public float getSfr() {
                return sfr;
            }

            public int getSfrResult() {
                return sfrResult;
            }

            public float getUvi() {
                return uvi;
            }

            public int getUviResult() {
                return uviResult;
            }

            public float getRom() {
                return rom;
            }

            public int getRomResult() {
                return romResult;
            }

            public float getBmr() {
                return bmr;
            }

            public int getBmrResult() {
                return bmrResult;
            }

            public float getBm() {
                return bm;
            }

            public int getBmResult() {
                return bmResult;
            }

            public float getVwc() {
                return vwc;
            }

            public int getVwcResult() {
                return vwcResult;
            }

            public int getBodyAge() {
                return bodyAge;
            }

            public int getBodyAgeResult() {
                return bodyAgeResult;
            }

            public float getPp() {
                return pp;
            }

            public int getPpResult() {
                return ppResult;
            }

            public int getAdc() {
                return adc;
            }

            public int getHeartRate() {
                return heartRate;
            }

            public int getHeartRateResult() {
                return heartRateResult;
            }

            public int getBodyLevel() {
                return bodyLevel;
            }

            public int getFatLevel() {
                return fatLevel;
            }

            public float getWeightControl() {
                return weightControl;
            }

            public float getFatWeight() {
                return fatWeight;
            }

            public int getFatWeightResult() {
                return fatWeightResult;
            }

            public float getRemoveFatWeight() {
                return removeFatWeight;
            }

            public float getRomWeight() {
                return romWeight;
            }

            public int getRomWeightResult() {
                return romWeightResult;
            }

            public float getPpWeight() {
                return ppWeight;
            }

            public int getPpWeightResult() {
                return ppWeightResult;
            }

            public int getDeviceAlgorithm() {
                return deviceAlgorithm;
            }

            public int getWeightResult() {
                return weightResult;
            }

            public float getWeighScore() {
                return weighScore;
            }

            public int getDataSource() {
                return dataSource;
            }

            public long getUploadTime() {
                return uploadTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getUserHeight() {
                return userHeight;
            }

            public int getUserSex() {
                return userSex;
            }

            public int getUserAge() {
                return userAge;
            }

            public float getFatMassRightTop() {
                return fatMassRightTop;
            }

            public float getFatMassRightBottom() {
                return fatMassRightBottom;
            }

            public float getFatMassLeftTop() {
                return fatMassLeftTop;
            }

            public float getFatMassLeftBottom() {
                return fatMassLeftBottom;
            }

            public float getFatMassBody() {
                return fatMassBody;
            }

            public float getMusleMassRightTop() {
                return musleMassRightTop;
            }

            public float getMusleMassRightBottom() {
                return musleMassRightBottom;
            }

            public float getMusleMassLeftTop() {
                return musleMassLeftTop;
            }

            public float getMusleMassLeftBottom() {
                return musleMassLeftBottom;
            }

            public float getMusleMassBody() {
                return musleMassBody;
            }

            public float getMusleMassLimbs() {
                return musleMassLimbs;
            }

            public int getMusleMassLimbsResult() {
                return musleMassLimbsResult;
            }

            public int getMatchStatus() {
                return matchStatus;
            }

            public int getConfirmStatus() {
                return confirmStatus;
            }

            public String getWifiJson() {
                return wifiJson;
            }
        }
    }
}
