/*
 * Describes one day cell of the home sign-in strip: an id, four int colours for background,
 * border, number and date, the cell's text and date strings, and whether it is today.
 */
package com.callatro.aifit.pro.ui.main.bean;

/**
 * 主页的签到实体
 */

public class MainSignInBean {

    /**
     * Stays 0 when the seven-argument constructor is used; only the eight-argument constructor or
     * setId gives it a value.
     */
    private long id;
    //背景颜色
    private int colorBg;
    //边框颜色
    private int colorBorder;
    //数字颜色
    private int colorData;
    //日期颜色
    private int colorDate;
    //文字
    private String text;
    //日期文字
    private String date;
    //是否是今天
    private boolean isToday;

    /**
     * Same as the eight-argument constructor except that id keeps its default of 0, so callers
     * that need an id must use the other constructor or call setId.
     */
    public MainSignInBean(int colorBg, int colorBorder, int colorData, int colorDate, String text, String date, boolean isToday) {
        this.colorBg = colorBg;
        this.colorBorder = colorBorder;
        this.colorData = colorData;
        this.colorDate = colorDate;
        this.text = text;
        this.date = date;
        this.isToday = isToday;
    }

    /**
     * Copies every argument into its field unchanged; the colours are stored as plain ints and
     * nothing here checks them.
     */
    public MainSignInBean(long id, int colorBg, int colorBorder, int colorData, int colorDate, String text, String date, boolean isToday) {
        this.id = id;
        this.colorBg = colorBg;
        this.colorBorder = colorBorder;
        this.colorData = colorData;
        this.colorDate = colorDate;
        this.text = text;
        this.date = date;
        this.isToday = isToday;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
    }

    public int getColorBorder() {
        return colorBorder;
    }

    public void setColorBorder(int colorBorder) {
        this.colorBorder = colorBorder;
    }

    public int getColorData() {
        return colorData;
    }

    public void setColorData(int colorData) {
        this.colorData = colorData;
    }

    public int getColorDate() {
        return colorDate;
    }

    public void setColorDate(int colorDate) {
        this.colorDate = colorDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }
}
