/*
 * Holds one multiple-choice option. Its text is fixed at construction, while check and otherStr
 * change as the user answers; check starts false and otherStr null.
 */
package com.callatro.aifit.pro.ui.bean.me.body_status;

/**
 * 身体状况问卷的多选项
 */
public class MeBodyStatusCheckBean {

    private String text; //选项内容
    private boolean check; //是否选中
    /**
     * Kept apart from check, so clearing check leaves any typed text in place.
     */
    private String otherStr; //选“其它”时填写的内容

    public MeBodyStatusCheckBean(String text) {
        this.text = text;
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
