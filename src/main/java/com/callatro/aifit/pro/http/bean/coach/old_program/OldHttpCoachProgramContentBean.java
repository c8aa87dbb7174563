/*
 * Holds one content entry as mutable fields with plain getters and setters, and can be copied
 * through clone. It has the same punchCard field names as the nested entry bean of
 * HttpAddCoachProgramBean, plus a type name, a status, a type number and a delete status.
 */
package com.callatro.aifit.pro.http.bean.coach.old_program;

public class OldHttpCoachProgramContentBean implements Cloneable {


    /**
     * Starts at -1 rather than 0, so a fresh instance can be told apart from one whose id was set.
     * A test for an unset id compares with -1.
     */
    private long id = -1;

    private int delStatus;

    private String punchCardTime;

    private String punchCardRemark;

    private int punchCardSort;

    private int punchCardTypeId;
    private String typeName;
    private int pushCardStatus;
    private int typeNo;

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public int getPushCardStatus() {
        return pushCardStatus;
    }

    public void setPushCardStatus(int pushCardStatus) {
        this.pushCardStatus = pushCardStatus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public String getPunchCardTime() {
        return punchCardTime;
    }

    public void setPunchCardTime(String punchCardTime) {
        this.punchCardTime = punchCardTime;
    }

    public String getPunchCardRemark() {
        return punchCardRemark;
    }

    public void setPunchCardRemark(String punchCardRemark) {
        this.punchCardRemark = punchCardRemark;
    }

    public int getPunchCardSort() {
        return punchCardSort;
    }

    public void setPunchCardSort(int punchCardSort) {
        this.punchCardSort = punchCardSort;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPunchCardTypeId() {
        return punchCardTypeId;
    }

    public void setPunchCardTypeId(int punchCardTypeId) {
        this.punchCardTypeId = punchCardTypeId;
    }

    /**
     * Object.clone makes a shallow field-by-field copy. All fields are primitives or Strings, so
     * the copy shares only immutable String references. Because the class implements Cloneable,
     * the declared exception is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
