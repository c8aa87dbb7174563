/*
 * Holds one plan item for a daily list: its category, type number and name, the planned time, what
 * was actually done, a reason, and whether it was checked in. The single constructor sets all
 * seven fields, and setters can change them later. Nothing is checked, so a typeClass outside the
 * commented range is stored as given.
 */
package com.callatro.aifit.pro.ui.bean.main;

public class HomePlanBean {

    private int typeClass; //动态类型分类：1.普通项目、2.饮食类、3.运动类
    private String remark; //原因
    private String actuallyTimeStr; //其他实际运动时间（或者其他现象）（比如身高变化，就是0.25cm）
    private String timeStr; //类型的计划时间
    private boolean isCheck; //是否打卡
    private int typeNo; //类型

    private String typeName; //动态类型名称

    /**
     * Parameter order differs from field order. typeClass comes last and typeNo comes before
     * typeName, so positional calls must follow this signature, not the field list.
     */
    public HomePlanBean(String remark, String actuallyTimeStr, String timeStr, boolean isCheck, int typeNo, String typeName,
                        int typeClass) {
        this.remark = remark;
        this.actuallyTimeStr = actuallyTimeStr;
        this.timeStr = timeStr;
        this.isCheck = isCheck;
        this.typeNo = typeNo;
        this.typeName = typeName;
        this.typeClass = typeClass;
    }

    public int getTypeClass() {
        return typeClass;
    }

    public void setTypeClass(int typeClass) {
        this.typeClass = typeClass;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getActuallyTimeStr() {
        return actuallyTimeStr;
    }

    public void setActuallyTimeStr(String actuallyTimeStr) {
        this.actuallyTimeStr = actuallyTimeStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * The getter is isCheck and the setter is setCheck, so bean tools that derive property names
     * see a property called check, not isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
