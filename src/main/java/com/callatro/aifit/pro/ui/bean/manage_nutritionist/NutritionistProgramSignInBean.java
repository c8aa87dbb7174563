/*
 * Describes one sign-in card of a nutritionist's plan: its links to a plan row and a detail row,
 * section number and name, card text, time, sort order and status. Callers can duplicate a card
 * with clone, which copies every field into a new object.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

public class NutritionistProgramSignInBean implements Cloneable {

    private long id;
    //参照NutritionistProgram表ID
    private long programId;

    //参照打卡详情表ID
    private long detailId;
    //板块类型号
    private int typeNo;
    //板块类型名称
    private String typeName;

    //营养师计划-打卡板块内容
    private String cardRemark;

    //打卡时间
    private String cardTime;

    //排序
    private int sort;

    //卡片状态
    private int cardStatus;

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

    /**
     * Plain int; the bean does not sort anything itself, so ordering by this value is up to
     * callers.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public Object clone() {
        NutritionistProgramSignInBean cardBean = null;
        // The class implements Cloneable, so super.clone does not throw here and the null start is
        // replaced; callers still must cast the returned Object.
        try {
            //浅拷贝
            cardBean = (NutritionistProgramSignInBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cardBean;

    }
}
