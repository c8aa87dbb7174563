/*
 * Holds one circumference entry: a body-part type code, a measured value as a float, and a unit
 * code.
 */
package com.callatro.aifit.pro.ui.main.bean;

/**
 * 添加圈值记录的实体
 */

public class AddCircumBean {
    private int type;//添加的类型 不同部位
    private int unit;//单位
    private float curNum;//当前圈值

    /**
     * The unit is not a constructor argument, so it stays 0 until setUnit is called.
     */
    public AddCircumBean(int type, float curNum) {
        this.type = type;
        this.curNum = curNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCurNum() {
        return curNum;
    }

    public void setCurNum(float curNum) {
        this.curNum = curNum;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
