/*
 * Describes how one sign-in entry is shown: its background, border, text and date colours, the
 * text and date strings, and a today flag, plus an optional id. The two constructors set the same
 * display fields and differ only in whether id is supplied. Setters allow later changes.
 */
package com.callatro.aifit.pro.ui.bean.main;

public class MainSignInBean {

    /**
     * Stays 0 when the shorter constructor is used, so a default id cannot be told apart from an
     * explicitly given id of 0.
     */
    private long id;
    private int colorBg; //背景颜色
    private int colorBorder; //边框颜色
    /**
     * colorData is the text colour and colorDate the date colour. The names differ by one letter,
     * and both constructors take colorData before colorDate, so take care when passing them by
     * position.
     */
    private int colorData; //字体颜色
    private int colorDate; //日期的颜色
    private String text; //文本
    private String date; //日期
    private boolean isToday; //是否是今天

    /**
     * Same as the constructor below except that id keeps its default of 0. Use the other one when
     * the caller has an id to carry.
     */
    public MainSignInBean(int colorBg, int colorBorder, int colorData, int colorDate, String text,
                          String date, boolean isToday) {
        this.colorBg = colorBg;
        this.colorBorder = colorBorder;
        this.colorData = colorData;
        this.colorDate = colorDate;
        this.text = text;
        this.date = date;
        this.isToday = isToday;
    }
    public MainSignInBean(long id ,int colorBg, int colorBorder, int colorData, int colorDate, String text,
                          String date, boolean isToday) {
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
