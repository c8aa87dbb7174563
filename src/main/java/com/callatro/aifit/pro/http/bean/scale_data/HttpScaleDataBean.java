/*
 * Models a response carrying one scale measurement. The outer class adds a single data field to
 * whatever HttpBaseBean holds, and the static nested DataBean keeps the measurement values. Most
 * double values in DataBean have a matching int field whose name ends in Result; each half of a
 * pair is set through its own setter, and nothing here computes or checks one from the other.
 * Every accessor just reads or writes its own field, so an object is only as complete as the calls
 * made on it, and unset numbers read as 0.
 */
package com.callatro.aifit.pro.http.bean.scale_data;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

public class HttpScaleDataBean extends HttpBaseBean {

    /**
     * Stays null until setData is called, so a chained call such as getData().getWeight() on an
     * unfilled object throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static so a DataBean can be created without an outer HttpScaleDataBean instance; it
     * keeps no reference to any enclosing object.
     */
    public static class DataBean {

        /**
         * Measured values are double and their Result partners are int; the doubles with no Result
         * partner are adc, weightControl and removeFatWeight.
         */
        private double bmi;
        private double pp;
        private int sfrResult;
        private double rom;
        private int romResult;
        private int uviResult;
        private int bmrResult;
        private int bodyLevel;
        private double ppWeight;
        private int ppWeightResult;
        private int delStatus;
        private int deviceAlgorithm;
        /**
         * uploadTime and createTime are the only long fields; they are kept separately, and this
         * class neither compares them nor fills one from the other.
         */
        private long uploadTime;
        private double sfr;
        private int id;
        private double adc;
        private double weight;
        private double bm;
        private int vwcResult;
        private int ppResult;
        private int weighScore;
        private int bmResult;
        private double romWeight;
        private int weightResult;
        private int bmiResult;
        private double bodyAge;
        private double bfr;
        private int companyNo;
        private int bodyAgeResult;
        private double vwc;
        private int createUserId;
        private double heartRate;
        private int heartRateResult;
        private double weightControl;
        private long createTime;
        private int fatLevel;
        private double fatWeight;
        /**
         * dataSource is a bare int; this class defines no set of allowed values and accepts any
         * number.
         */
        private int dataSource;
        private int appId;
        private int bfrResult;
        private double uvi;
        private double removeFatWeight;
        private double bmr;

        /**
         * Paired by name with weight but independent of it: this returns whatever setWeightResult
         * last stored, even if weight is still 0.
         */
        public int getWeightResult() {
            return weightResult;
        }

        public void setWeightResult(int weightResult) {
            this.weightResult = weightResult;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getCompanyNo() {
            return companyNo;
        }

        public void setCompanyNo(int companyNo) {
            this.companyNo = companyNo;
        }

        public double getBmi() {
            return bmi;
        }

        /**
         * Stores the value as given and leaves bmiResult untouched, so after a change to bmi the
         * two agree only if setBmiResult is also called.
         */
        public void setBmi(double bmi) {
            this.bmi = bmi;
        }

        public int getBmiResult() {
            return bmiResult;
        }

        public void setBmiResult(int bmiResult) {
            this.bmiResult = bmiResult;
        }

        public double getBfr() {
            return bfr;
        }

        public void setBfr(double bfr) {
            this.bfr = bfr;
        }

        public int getBfrResult() {
            return bfrResult;
        }

        public void setBfrResult(int bfrResult) {
            this.bfrResult = bfrResult;
        }

        public double getSfr() {
            return sfr;
        }

        public void setSfr(double sfr) {
            this.sfr = sfr;
        }

        public int getSfrResult() {
            return sfrResult;
        }

        public void setSfrResult(int sfrResult) {
            this.sfrResult = sfrResult;
        }

        public double getUvi() {
            return uvi;
        }

        public void setUvi(double uvi) {
            this.uvi = uvi;
        }

        public int getUviResult() {
            return uviResult;
        }

        public void setUviResult(int uviResult) {
            this.uviResult = uviResult;
        }

        public double getRom() {
            return rom;
        }

        public void setRom(double rom) {
            this.rom = rom;
        }

        public int getRomResult() {
            return romResult;
        }

        public void setRomResult(int romResult) {
            this.romResult = romResult;
        }

        public double getBmr() {
            return bmr;
        }

        public void setBmr(double bmr) {
            this.bmr = bmr;
        }

        public int getBmrResult() {
            return bmrResult;
        }

        public void setBmrResult(int bmrResult) {
            this.bmrResult = bmrResult;
        }

        public double getBm() {
            return bm;
        }

        public void setBm(double bm) {
            this.bm = bm;
        }

        public int getBmResult() {
            return bmResult;
        }

        public void setBmResult(int bmResult) {
            this.bmResult = bmResult;
        }

        public double getVwc() {
            return vwc;
        }

        public void setVwc(double vwc) {
            this.vwc = vwc;
        }

        public int getVwcResult() {
            return vwcResult;
        }

        public void setVwcResult(int vwcResult) {
            this.vwcResult = vwcResult;
        }

        public double getBodyAge() {
            return bodyAge;
        }

        public void setBodyAge(double bodyAge) {
            this.bodyAge = bodyAge;
        }

        public int getBodyAgeResult() {
            return bodyAgeResult;
        }

        public void setBodyAgeResult(int bodyAgeResult) {
            this.bodyAgeResult = bodyAgeResult;
        }

        public double getPp() {
            return pp;
        }

        public void setPp(double pp) {
            this.pp = pp;
        }

        public int getPpResult() {
            return ppResult;
        }

        public void setPpResult(int ppResult) {
            this.ppResult = ppResult;
        }

        /**
         * adc has no Result partner; the double is stored and returned unchanged.
         */
        public double getAdc() {
            return adc;
        }

        public void setAdc(double adc) {
            this.adc = adc;
        }

        public double getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(double heartRate) {
            this.heartRate = heartRate;
        }

        public int getHeartRateResult() {
            return heartRateResult;
        }

        public void setHeartRateResult(int heartRateResult) {
            this.heartRateResult = heartRateResult;
        }

        /**
         * bodyLevel and fatLevel are int values with no matching double, and no range is enforced
         * on either.
         */
        public int getBodyLevel() {
            return bodyLevel;
        }

        public void setBodyLevel(int bodyLevel) {
            this.bodyLevel = bodyLevel;
        }

        public int getFatLevel() {
            return fatLevel;
        }

        public void setFatLevel(int fatLevel) {
            this.fatLevel = fatLevel;
        }

        public double getWeightControl() {
            return weightControl;
        }

        public void setWeightControl(double weightControl) {
            this.weightControl = weightControl;
        }

        public double getFatWeight() {
            return fatWeight;
        }

        public void setFatWeight(double fatWeight) {
            this.fatWeight = fatWeight;
        }

        /**
         * Reads fatWeightResult, which is declared further down next to romWeightResult; Java lets
         * a method use a field declared later in the class body, and the field still starts at 0
         * like the others.
         */
        public int getFatWeightResult() {
            return fatWeightResult;
        }

        public void setFatWeightResult(int fatWeightResult) {
            this.fatWeightResult = fatWeightResult;
        }

        public double getRemoveFatWeight() {
            return removeFatWeight;
        }

        public void setRemoveFatWeight(double removeFatWeight) {
            this.removeFatWeight = removeFatWeight;
        }

        public double getRomWeight() {
            return romWeight;
        }

        public void setRomWeight(double romWeight) {
            this.romWeight = romWeight;
        }

        public int getRomWeightResult() {
            return romWeightResult;
        }

        public void setRomWeightResult(int romWeightResult) {
            this.romWeightResult = romWeightResult;
        }

        public double getPpWeight() {
            return ppWeight;
        }

        public void setPpWeight(double ppWeight) {
            this.ppWeight = ppWeight;
        }

        public int getPpWeightResult() {
            return ppWeightResult;
        }

        public void setPpWeightResult(int ppWeightResult) {
            this.ppWeightResult = ppWeightResult;
        }

        public int getDeviceAlgorithm() {
            return deviceAlgorithm;
        }

        public void setDeviceAlgorithm(int deviceAlgorithm) {
            this.deviceAlgorithm = deviceAlgorithm;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        /**
         * weighScore is an int set only through setWeighScore; it is not derived from weight or
         * any other value here.
         */
        public int getWeighScore() {
            return weighScore;
        }

        public void setWeighScore(int weighScore) {
            this.weighScore = weighScore;
        }


        public int getDataSource() {
            return dataSource;
        }

        public void setDataSource(int dataSource) {
            this.dataSource = dataSource;
        }

        /**
         * Declared after the methods, yet these are ordinary instance fields of every DataBean,
         * each 0 until setFatWeightResult or setRomWeightResult is called.
         */
        private int fatWeightResult;
        private int romWeightResult;

        /**
         * Returns the stored long unchanged; it is 0 if setUploadTime was never called.
         */
        public long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }
    }
}
