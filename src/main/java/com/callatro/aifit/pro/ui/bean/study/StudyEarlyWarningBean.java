package com.callatro.aifit.pro.ui.bean.study;

/**
 * One early-warning rule a coach can switch on for students.
 */
public class StudyEarlyWarningBean {

    private int type; //预警类型
    private String title; //预警说明
    private boolean choose; //是否选中

    /**
     * type and title are fixed at construction. Only choose changes as the rule is toggled.
     */
    public StudyEarlyWarningBean(int type, String title, boolean choose) {
        this.type = type;
        this.title = title;
        this.choose = choose;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
