/*
 * Holds one to-be-claimed row: the same id, title and date as the auto-match row, plus a choose
 * flag. choose starts false and is toggled through setChoose, while the other fields are filled by
 * setters.
 */
package com.callatro.aifit.pro.ui.bean.scale;

/**
 * 待认领数据列表的一项
 */
public class ScaleClaimToBeBean {

    private long id; //本地数据id
    private String title; //体重
    private String date; //测量时间
    private boolean choose; //是否选中

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
