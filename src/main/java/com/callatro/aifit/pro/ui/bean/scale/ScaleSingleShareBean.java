/*
 * Holds one shared indicator row, filled through setters after the default constructor. The
 * strings and drawables are null and the ints 0 until set.
 */
package com.callatro.aifit.pro.ui.bean.scale;

import android.graphics.drawable.Drawable;

/**
 * 单次报告分享中的一项指标
 */
public class ScaleSingleShareBean {

    private int type; //指标类型
    private String title; //指标名称
    private String numStr; //数值和单位
    /**
     * An int color. It is 0 until set, and 0 as an ARGB value is fully transparent.
     */
    private int numColor; //数值颜色
    private String evaStr; //评价
    /**
     * The setters keep the Drawable objects themselves, so one Drawable placed in several rows
     * shares state such as bounds across them.
     */
    private Drawable evaDrawable; //评价背景
    private Drawable img; //指标图标

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumStr() {
        return numStr;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }

    public int getNumColor() {
        return numColor;
    }

    public void setNumColor(int numColor) {
        this.numColor = numColor;
    }

    public String getEvaStr() {
        return evaStr;
    }

    public void setEvaStr(String evaStr) {
        this.evaStr = evaStr;
    }

    public Drawable getEvaDrawable() {
        return evaDrawable;
    }

    public void setEvaDrawable(Drawable evaDrawable) {
        this.evaDrawable = evaDrawable;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }
}
