/*
 * Holds one measurement entry: a type and its current value. The constructor sets only type and
 * curNum, so unit stays 0 until setUnit is called.
 */
package com.callatro.aifit.pro.ui.bean.main;

public class AddCircumBean {

    private int type; //类型
    private float curNum; //当前数值
    private int unit; //单位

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
