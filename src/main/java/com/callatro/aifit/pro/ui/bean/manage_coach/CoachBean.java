/*
 * Holds one coach entry for display: three separate ids, profile text, a student count, a
 * weight-loss figure, an overall score and a flag for whether this coach is already the user's.
 * There is no constructor beyond the default, so setters fill each value and unset ones stay null,
 * 0 or false. Nothing is derived or checked.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

public class CoachBean {

    /**
     * id, coachId and accountCoachId are three separate values. Nothing here keeps them in step,
     * so callers must pick the one their lookup expects.
     */
    private long id;
    private long coachId; //教练的id
    private long accountCoachId;
    private String imgUrl; //头像
    private String nick; //名字
    private String address;
    private int help; //绑定学员的人数
    private float lose; //减重斤数
    private float score; //综合评分
    /**
     * Defaults to false, so an entry whose setter is never called reads as not yet this user's
     * coach.
     */
    private boolean alreadyIsCoach; //是否已经是我的教练

    private String coachIntroduction;//教练简介

    public String getCoachIntroduction() {
        return coachIntroduction;
    }

    public void setCoachIntroduction(String coachIntroduction) {
        this.coachIntroduction = coachIntroduction;
    }

    public long getAccountCoachId() {
        return accountCoachId;
    }

    public void setAccountCoachId(long accountCoachId) {
        this.accountCoachId = accountCoachId;
    }

    public long getCoachId() {
        return coachId;
    }

    public void setCoachId(long coachId) {
        this.coachId = coachId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHelp() {
        return help;
    }

    public void setHelp(int help) {
        this.help = help;
    }

    public float getLose() {
        return lose;
    }

    public void setLose(float lose) {
        this.lose = lose;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isAlreadyIsCoach() {
        return alreadyIsCoach;
    }

    public void setAlreadyIsCoach(boolean alreadyIsCoach) {
        this.alreadyIsCoach = alreadyIsCoach;
    }
}
