/*
 * Describes one plan entry. It holds the plan's ids, title and image URL, progress as curDay out
 * of maxDay, a date string, and a creation time. It also holds expected weight, fat and
 * body-fat-rate loss, a coach flag and a status code. With only the default constructor, every
 * field starts at 0, false or null and is filled through setters.
 */
package com.callatro.aifit.pro.ui.bean.study;

public class StudyMyPlanBean {
    //创建时间
    private long createTime;
    //当前天数
    private int curDay;
    //最大天数
    private int maxDay;
    //日期字符串
    private String dateStr;
    //预计减的实际体重
    private float weightLoss;
    //预计减的脂肪量
    private float fatLoss;
    //预计减的体脂率
    private float bfrLoss;
    //计划名称
    private String title;
    //计划id
    private long id;
    //计划图片url
    private String imgUrl;
    private boolean isCoach;
    //服务端的accountId
    private long accountId;
    //状态
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCoach() {
        return isCoach;
    }

    public void setIsCoach(boolean coach) {
        isCoach = coach;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns the raw status code as stored, with no mapping to a meaning.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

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

    public int getCurDay() {
        return curDay;
    }

    public void setCurDay(int curDay) {
        this.curDay = curDay;
    }

    public int getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(int maxDay) {
        this.maxDay = maxDay;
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
