/*
 * Groups one day's sign-in records with a day number, a timestamp and a progress value.
 */
package com.callatro.aifit.pro.ui.friend.bean;

import java.util.List;

public class FriendMyStudyHasPlanDayBean {

    private List<FriendMyStudyHasPlanSignInBean> signInList;
    /**
     * stamp and progress start at -1 rather than 0, so a value that was never set can be told
     * apart from a real 0. day has no such marker.
     */
    private long stamp = -1;
    private int day;
    private int progress = -1;

    public List<FriendMyStudyHasPlanSignInBean> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<FriendMyStudyHasPlanSignInBean> signInList) {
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
