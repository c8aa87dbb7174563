/*
 * Holds one sign-in task of a coach's plan: its own id, the plan and plan-detail ids, type number
 * and name, the time it should be done, a remark, a sort key and a status flag. It implements
 * Cloneable so that clone() can copy a task field by field.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

public class CoachProgramSignInBean implements Cloneable{

    private long id; //主健，存储用到比较自由
    private long programId; //方案的id
    private long detailId; //方案详情id

    private int typeNo; //打卡类型
    private String typeName; //打卡类型名称
    private String cardTime; //这个打卡任务要做的时间
    private String cardRemark; //打卡备注
    private int sort; //排序字段
    /**
     * Stored unchecked as an int, so values other than the two commented ones are kept as given.
     */
    private int cardStatus; //1:计划打卡外的数据，2：计划打卡内的数据

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public void setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * super.clone() copies every field. The String fields end up shared, but Strings are
     * immutable, so editing the copy through its setters leaves the source unchanged. The class
     * implements Cloneable, so the catch branch should not run. If it did, null would be returned.
     */
    @Override
    public Object clone() {
        CoachProgramSignInBean bean = null;
        try {
            bean = (CoachProgramSignInBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
