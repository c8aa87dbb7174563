/*
 * Holds one single-choice option. group, title, textColor and text are fixed at construction, and
 * only check and otherStr can change afterwards.
 */
package com.callatro.aifit.pro.ui.bean.me.body_status;

/**
 * 身体状况问卷的单选项，同一 group 的选项互斥
 */
public class MeBodyStatusRadioBean {

    /**
     * Setting check here does not clear the other options in the same group; keeping the group
     * exclusive is left to the caller.
     */
    private int group; //所在的组
    private String title; //组标题，只有组内第一项有
    private int textColor; //文字颜色，0为默认
    private String text; //选项内容
    private boolean check; //是否选中
    private String otherStr; //选“有”时填写的内容

    /**
     * Delegates with group 0 and a null title, so every option built through this short form falls
     * into group 0.
     */
    public MeBodyStatusRadioBean(int textColor, String text) {
        this(0, null, textColor, text);
    }

    public MeBodyStatusRadioBean(int group, String title, int textColor, String text) {
        this.group = group;
        this.title = title;
        this.textColor = textColor;
        this.text = text;
    }

    public int getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getOtherStr() {
        return otherStr;
    }

    public void setOtherStr(String otherStr) {
        this.otherStr = otherStr;
    }
}
