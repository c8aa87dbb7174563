/*
 * Collects a body-status questionnaire. Two of its questions keep their selections as Strings,
 * each with a separate free-text field for the "other" answer. It also holds two int choices and a
 * health-status pair. There is no constructor, so the String fields start as null and the two int
 * choices start at -1, meaning nothing picked yet.
 */
package com.callatro.aifit.pro.ui.bean.me.body_status;

public class MeBodyStatusBean {
    //常见病症的选择
    private String happenFrequentlys;
    //常见病症的选择-其他的具体内容
    private String happenFrequentlyOtherData;
    //当前状况的选择
    private String currentSituations;
    //当前状况的选择-其他的具体内容
    private String currentSituationOtherData;
    //-1为未选择
    private int sportStatus = -1;
    //-1为未选择
    private int fitnessMethod = -1;
    //健康状况
    private String healthStatus;
    //健康状况的具体内容
    private String healthStatusList;

    public String getHappenFrequentlys() {
        return happenFrequentlys;
    }

    /**
     * Any String is stored as given, null included. No splitting or joining of multiple selections
     * happens in this class.
     */
    public void setHappenFrequentlys(String happenFrequentlys) {
        this.happenFrequentlys = happenFrequentlys;
    }

    public String getHappenFrequentlyOtherData() {
        return happenFrequentlyOtherData;
    }

    public void setHappenFrequentlyOtherData(String happenFrequentlyOtherData) {
        this.happenFrequentlyOtherData = happenFrequentlyOtherData;
    }

    public String getCurrentSituations() {
        return currentSituations;
    }

    public void setCurrentSituations(String currentSituations) {
        this.currentSituations = currentSituations;
    }

    public String getCurrentSituationOtherData() {
        return currentSituationOtherData;
    }

    public void setCurrentSituationOtherData(String currentSituationOtherData) {
        this.currentSituationOtherData = currentSituationOtherData;
    }


    public int getSportStatus() {
        return sportStatus;
    }

    /**
     * Any int is stored without a range check. Passing -1 puts the field back into the unselected
     * state.
     */
    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }


    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getHealthStatusList() {
        return healthStatusList;
    }

    public void setHealthStatusList(String healthStatusList) {
        this.healthStatusList = healthStatusList;
    }


    public int getFitnessMethod() {
        return fitnessMethod;
    }

    /**
     * Works the same way as setSportStatus: any int is stored, and -1 means unselected.
     */
    public void setFitnessMethod(int fitnessMethod) {
        this.fitnessMethod = fitnessMethod;
    }
}
