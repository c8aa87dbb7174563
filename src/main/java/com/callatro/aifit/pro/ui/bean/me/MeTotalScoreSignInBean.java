/*
 * Holds one cell of the check-in strip, set whole by its constructor, with a setter for each field
 * to update it in place. done and today are independent flags, so a cell can be today yet not
 * done.
 */
package com.callatro.aifit.pro.ui.bean.me;

/**
 * One day of the 7-day check-in strip.
 */
public class MeTotalScoreSignInBean {
    //显示的日期
    private String dateStr;
    /**
     * Points for that day, stored as given.
     */
    private int score;
    //当天已签到
    private boolean done;
    /**
     * Nothing in this class keeps today true on only one cell of the strip; the caller decides
     * which cell gets it.
     */
    private boolean today;

    public MeTotalScoreSignInBean(String dateStr, int score, boolean done, boolean today) {
        this.dateStr = dateStr;
        this.score = score;
        this.done = done;
        this.today = today;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
