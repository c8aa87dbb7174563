/*
 * Describes one training plan item on the home page: a remark, an actual time string, a scheduled
 * time string, a checked flag, a training type number, a body-part class and a type name. All
 * values come from the constructor and can be changed later through the setters.
 */
package com.callatro.aifit.pro.ui.main.bean;

/**
 * 首页训练计划
 */

public class HomePlanBean {

    // 备注
    private String remark;

    // 实际时间
    private String actuallyTimeStr;

    // 应该如此时间
    private String timeStr;

    private boolean isCheck;

    // 分类-----训练类型
    private int typeNo;

    // 所属部位
    private int typeClass;

    private String typeName;

    /**
     * Argument order differs from field order because typeName comes before typeClass, so new
     * HomePlanBean(r, a, t, true, 2, "Run", 5) sets typeNo to 2, typeName to "Run" and typeClass
     * to 5.
     */
    public HomePlanBean(String remark, String actuallyTimeStr, String timeStr, boolean isCheck, int typeNo, String typeName, int typeClass) {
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
