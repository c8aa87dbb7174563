/*
 * Holds one plan day. The two ids link the row to its own detail record and to its parent program,
 * the strings carry ready-made display text, and signInList holds the day's tasks. The setter
 * stores the list reference it is given, and the getter returns that same reference, so a change
 * made through either one is seen by the other holder.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

import java.util.List;

/**
 * One day of a coach program or study plan, with that day's sign-in tasks.
 */
public class CoachProgramDetailBean {

    private long id; //方案详情id
    private long programId; //方案的id
    private String dateStr; //第几天
    private String dateStr2; //计划日期（学员计划）
    /**
     * Any int is accepted; nothing here limits type to the two values in the note.
     */
    private int type; //0:休息日, 1:打卡日
    private int cardStatus; //是否推送通知
    /**
     * Stays null until setSignInList runs, so a new object reports null rather than an empty list.
     */
    private List<CoachProgramSignInBean> signInList; //当天的打卡任务

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getDateStr2() {
        return dateStr2;
    }

    public void setDateStr2(String dateStr2) {
        this.dateStr2 = dateStr2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public List<CoachProgramSignInBean> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<CoachProgramSignInBean> signInList) {
        this.signInList = signInList;
    }
}
