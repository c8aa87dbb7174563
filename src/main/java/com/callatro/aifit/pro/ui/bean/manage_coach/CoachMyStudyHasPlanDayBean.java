/*
 * Holds one day of a plan as a coach views it: the day number, a progress value, that day's time
 * stamp and its list of sign-in details. progress and stamp start at -1, so an unset value differs
 * from a real zero. signInList starts as null and is stored by reference.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

import java.util.List;

public class CoachMyStudyHasPlanDayBean {

    private int day;//第几天
    private int progress = -1;//完成进度

    private long stamp = -1;//当天 时间戳

    private List<CoachMyStudyHasPlanSignInBean> signInList;//当天的打卡明细

    public List<CoachMyStudyHasPlanSignInBean> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<CoachMyStudyHasPlanSignInBean> signInList) {
        this.signInList = signInList;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
