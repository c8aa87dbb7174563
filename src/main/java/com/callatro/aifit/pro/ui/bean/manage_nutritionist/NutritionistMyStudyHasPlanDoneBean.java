/*
 * Summarises one plan a client has finished under a nutritionist: plan identity and image,
 * completion, whether the client has rated it, a display date and three loss figures. Fields are
 * plain with getters and setters and nothing is computed or checked, so every value is exactly
 * what was last set, or its Java default.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

//营养师单个客户已经做完方案的效果概述
public class NutritionistMyStudyHasPlanDoneBean {

    //方案ID
    private long id;
    //方案名称
    private String title;
    //方案图片地址
    private String imgUrl;
    //营养师ID
    private long nutritionistAccountId;
    /**
     * Reached through getCircle and setCircle, and 0 until set.
     */
    private int circle;
    //周期完成度
    private int percent;
    //学生是否完成评价
    private boolean hasEva;

    //日期
    private String dateStr;

    //体重减少
    private float weightLoss;
    //脂肪量减少
    private float fatLoss;
    //体脂率减少
    private float bfrLoss;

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

    public long getNutritionistAccountId() {
        return nutritionistAccountId;
    }

    public void setNutritionistAccountId(long nutritionistAccountId) {
        this.nutritionistAccountId = nutritionistAccountId;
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

    /**
     * No range check, so any int, negative or above 100, is kept as given.
     */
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

    /**
     * The date arrives as a ready string; the bean neither parses nor formats it.
     */
    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public float getWeightLoss() {
        return weightLoss;
    }

    /**
     * Stored as given, with no sign rule; weightLoss, fatLoss and bfrLoss all default to 0.
     */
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
