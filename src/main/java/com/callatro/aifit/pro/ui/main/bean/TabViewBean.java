/*
 * Describes one row of a menu tab list: an int id, an icon, a title, a text and three flags for a
 * right arrow, a divider line and a trailing line. The shorter constructors chain into the
 * seven-argument one and fill the missing flags with defaults.
 */
package com.callatro.aifit.pro.ui.main.bean;

import android.graphics.drawable.Drawable;

/**
 * 菜单Tab控件的实体
 */

public class TabViewBean {

    private int id;
    private Drawable img;
    private String title;
    private String text;
    //是否显示右侧箭头
    private boolean isShowArrow;
    //是否显示横线
    private boolean isShowLine;
    //是否显示尾部线
    private boolean isShowLastLine;

    /**
     * Defaults to no arrow, a shown divider line and no trailing line, so new TabViewBean(1, icon,
     * "A", "B") ends with isShowArrow false, isShowLine true and isShowLastLine false.
     */
    public TabViewBean(int id, Drawable img, String title, String text) {
        this(id, img, title, text, false, true);
    }

    /**
     * Keeps the caller's arrow flag but still sets isShowLine to true and isShowLastLine to false.
     */
    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow) {
        this(id, img, title, text, isShowArrow, true);
    }

    /**
     * Only isShowLastLine is defaulted here, to false.
     */
    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow, boolean isShowLine) {
        this(id, img, title, text, isShowArrow, isShowLine, false);
    }

    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow, boolean isShowLine, boolean isShowLastLine) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.text = text;
        this.isShowArrow = isShowArrow;
        this.isShowLine = isShowLine;
        this.isShowLastLine = isShowLastLine;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public void setShowArrow(boolean showArrow) {
        isShowArrow = showArrow;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    public boolean isShowLastLine() {
        return isShowLastLine;
    }

    public void setShowLastLine(boolean showLastLine) {
        isShowLastLine = showLastLine;
    }
}
