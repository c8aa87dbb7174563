/*
 * Describes one sign-in entry in a day's detail list: whether it was done, its time, type, remark,
 * type number and source type, and up to three attached records. Those records are a scale
 * reading, a circumference record and a dynamic entry. The three record fields are independent
 * references that default to null, so readers must check each one before use. Nothing here says
 * which record goes with which typeNo or sourceType.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;

public class CoachMyStudyHasPlanSignInBean {

    private boolean isCheck; //是否打卡

    private String signInTime;//打卡时间
    private String typeName;//打卡类型
    private String remark;//打卡备注

    private int typeNo;
    private int sourceType;

    /**
     * Stored by reference, so any change made through these objects after they are set also shows
     * through the getters.
     */
    private ScaleDataBean scaleDataBean;
    private CircumBean circumBean;
    private DynamicBean dynamicBean;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public ScaleDataBean getScaleDataBean() {
        return scaleDataBean;
    }

    public void setScaleDataBean(ScaleDataBean scaleDataBean) {
        this.scaleDataBean = scaleDataBean;
    }

    public CircumBean getCircumBean() {
        return circumBean;
    }

    public void setCircumBean(CircumBean circumBean) {
        this.circumBean = circumBean;
    }

    public DynamicBean getDynamicBean() {
        return dynamicBean;
    }

    public void setDynamicBean(DynamicBean dynamicBean) {
        this.dynamicBean = dynamicBean;
    }
}
