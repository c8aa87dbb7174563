/*
 * Holds one day of a client's ongoing plan: its stamp, day number, the sign-in records of that day
 * and a progress value.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

import java.util.List;

//营养师正在跟进方案的客户，方案每天打卡详情
public class NutritionistMyStudyHasPlanDayBean {

    //每天的时间戳
    private long stamp = -1;
    //第几天
    private int day;

    //当天打的卡列表
    private List<NutritionistMyStudyHasPlanSignInBean> signInList;

    //当天打卡进度
    private int progress = -1;

    /**
     * Null until setSignInList runs; the setter keeps the caller's list reference, so later edits
     * to that list show here.
     */
    public List<NutritionistMyStudyHasPlanSignInBean> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<NutritionistMyStudyHasPlanSignInBean> signInList) {
        this.signInList = signInList;
    }

    /**
     * stamp and progress both start at -1, so -1 here means no value was set.
     */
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
