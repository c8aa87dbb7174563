/*
 * Holds the summary of one finished plan for a list: title, avatar, coach account id, cycle
 * length, completion percent, whether a coach review exists, a date string and three loss figures.
 * Only setters fill it. The class computes nothing, so percent and the losses are stored exactly
 * as passed.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

public class CoachMyStudyHasPlanDoneBean {

    private long id;
    private String title;//标题
    private String imgUrl;//头像

    private long coachAccountId;//教练的accountId
    private int circle;//方案周期
    /**
     * An int with no range check, so values outside 0 to 100 are kept as given.
     */
    private int percent;//完成度

    private boolean hasEva;//有教练点评

    /**
     * Kept as a ready-made string; this class does no parsing or formatting of the date.
     */
    private String dateStr;//日期

    /**
     * Three float fields share one declaration and one comment. Each still has its own getter and
     * setter, and all three default to 0.
     */
    private float weightLoss, fatLoss, bfrLoss;//斤数


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCoachAccountId() {
        return coachAccountId;
    }

    public void setCoachAccountId(long coachAccountId) {
        this.coachAccountId = coachAccountId;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isHasEva() {
        return hasEva;
    }

    public void setHasEva(boolean hasEva) {
        this.hasEva = hasEva;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public float getWeightLoss() {
        return weightLoss;
    }

    public void setWeightLoss(float weightLoss) {
        this.weightLoss = weightLoss;
    }

    public float getFatLoss() {
        return fatLoss;
    }

    public void setFatLoss(float fatLoss) {
        this.fatLoss = fatLoss;
    }

    public float getBfrLoss() {
        return bfrLoss;
    }

    public void setBfrLoss(float bfrLoss) {
        this.bfrLoss = bfrLoss;
    }
}
