/*
 * Holds one coach entry for the coach list and for the hand-off to the coach detail screen.
 * FriendCoachFragment fills id, coachId, nick, help, lose, imgUrl, address and score from each
 * server list item. It then turns a chosen bean into JSON with Gson for an Intent extra, so the
 * field names here become the JSON keys.
 */
package com.callatro.aifit.pro.ui.bean.friend;

public class FriendCoachBean {

    private String coachIntroduction;
    private long id;
    private long coachId;
    /**
     * The coach list fragment never sets this field, so it stays 0 there. coachIntroduction and
     * alreadyIsCoach likewise keep null and false.
     */
    private long accountCoachId;
    private String imgUrl;
    private String nick;
    private String address;
    private int help;
    private float lose; // 减脂kg
    /**
     * This is the average rating. The fragment stores 0 when nobody has rated, otherwise the score
     * total divided by the rater count.
     */
    private float score;
    private boolean alreadyIsCoach;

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
