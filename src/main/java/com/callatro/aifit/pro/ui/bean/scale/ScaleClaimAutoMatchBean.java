/*
 * Holds one auto-match row: a long id plus title and date strings, each filled by its setter after
 * the default constructor.
 */
package com.callatro.aifit.pro.ui.bean.scale;

/**
 * 自动匹配数据列表的一项
 */
public class ScaleClaimAutoMatchBean {

    private long id; //本地数据id
    /**
     * Holds display text, not a number, so no unit conversion happens here.
     */
    private String title; //体重
    private String date; //测量时间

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
}
