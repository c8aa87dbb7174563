/*
 * Carries the summary of one finished plan: ids, title, image URL, a date given as text, a
 * percent, an evaluation flag and three float loss values. It has no logic: every field is a plain
 * value with a getter and a setter, and unset fields keep Java defaults (0, false, null).
 */
package com.callatro.aifit.pro.ui.friend.bean;

public class FriendMyStudyHasPlanDoneBean {

    private long id;
    private String title;
    private String imgUrl;
    private long coachAccountId;
    private int circle;
    /**
     * Stored as an int, so any fraction is dropped before it gets here, and no range is enforced.
     */
    private int percent;
    private boolean hasEva;
    /**
     * Kept as a ready-made string, so whoever fills the bean makes every formatting and locale
     * choice.
     */
    private String dateStr;
    private float weightLoss;
    private float fatLoss;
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
