/*
 * Holds one points-task row, set whole by its four-argument constructor. Every field also has a
 * setter, so a row can be updated in place; for example, setDone(true) marks it earned without
 * building a new row.
 */
package com.callatro.aifit.pro.ui.bean.me;

/**
 * One points task row: type is the score source type, done tells whether it was already earned.
 */
public class MeTotalScoreBean {
    //积分来源类型
    private int type;
    private String title;
    /**
     * The int amount shown for the task, stored as given with no range check.
     */
    private int score;
    private boolean done;

    public MeTotalScoreBean(int type, String title, int score, boolean done) {
        this.type = type;
        this.title = title;
        this.score = score;
        this.done = done;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
