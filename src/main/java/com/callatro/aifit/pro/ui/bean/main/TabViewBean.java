/*
 * Describes one row of an option list: an id, an icon, a title and a text, plus four flags that
 * show or hide an arrow, a divider, a last-item divider and a mail marker. The five constructors
 * form a telescoping chain. Each shorter one fills in a default and delegates to the next, so all
 * of them end in the eight-argument constructor, which is the only one that assigns fields.
 */
package com.callatro.aifit.pro.ui.bean.main;

import android.graphics.drawable.Drawable;

public class TabViewBean {

    private int id; //机器的id
    private Drawable img; //选项的图标
    private String title; //选项的标题
    private String text; //选项的内容
    private boolean isShowArrow; //显示箭头右
    private boolean isShowLine; //显示下面的线
    private boolean isShowLastLine; //显示最后一条线 即最后一个item的线
    private boolean isShowMail; //绑定的蓝牙 邮箱

    /**
     * Defaults to no arrow and a shown divider. Traced through the chain, this also gives
     * isShowLastLine false and isShowMail false.
     */
    public TabViewBean(int id, Drawable img, String title, String text) {
        this(id, img, title, text, false, true);
    }

    /**
     * Only the arrow is chosen here; the divider still defaults to shown.
     */
    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow) {
        this(id, img, title, text, isShowArrow,true);
    }

    /**
     * The last-line flag defaults to false here, so only the seven- and eight-argument forms can
     * mark an item as the last one.
     */
    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow, boolean isShowLine) {
        this(id, img, title, text, isShowArrow, isShowLine,false);
    }

    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow,
                       boolean isShowLine, boolean isShowLastLine) {
        this(id, img, title, text, isShowArrow, isShowLine,isShowLastLine,false);
    }

    /**
     * A new field must be assigned here and given a default in each shorter constructor of the
     * chain.
     */
    public TabViewBean(int id, Drawable img, String title, String text, boolean isShowArrow,
                       boolean isShowLine, boolean isShowLastLine, boolean isShowMail) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.text = text;
        this.isShowArrow = isShowArrow;
        this.isShowLine = isShowLine;
        this.isShowLastLine = isShowLastLine;
        this.isShowMail = isShowMail;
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

    public boolean isShowMail() {
        return isShowMail;
    }

    public void setShowMail(boolean showMail) {
        isShowMail = showMail;
    }
}
