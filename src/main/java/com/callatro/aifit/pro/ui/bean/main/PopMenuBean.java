/*
 * Holds one menu entry: an int type, an icon and a label. All three are set once through the
 * constructor and only read back, since there are no setters.
 */
package com.callatro.aifit.pro.ui.bean.main;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项
 */
public class PopMenuBean {

    private int type; //菜单类型，点击时回传
    private Drawable img; //图标
    private String text; //文字

    public PopMenuBean(int type, Drawable img, String text) {
        this.type = type;
        this.img = img;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public Drawable getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
