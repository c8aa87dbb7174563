/*
 * Holds one chart point, fixed by its constructor since there are no setters. date is the axis
 * label text, while stamp keeps the raw time, so points can be compared by stamp whatever the
 * label looks like.
 */
package com.callatro.aifit.pro.ui.bean.scale;

/**
 * 趋势图上的一个点
 */
public class ScaleDataLineBean {

    private long id; //本地数据id
    private String date; //横轴日期
    private String numStr; //数值
    private long stamp; //测量时间戳

    public ScaleDataLineBean(long id, String date, String numStr, long stamp) {
        this.id = id;
        this.date = date;
        this.numStr = numStr;
        this.stamp = stamp;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getNumStr() {
        return numStr;
    }

    public long getStamp() {
        return stamp;
    }
}
