/*
 * Describes one sign-in entry: whether it is ticked, its time as text, a type name and number, a
 * source type, a remark, and up to three attached objects of the greendao ScaleDataBean,
 * CircumBean and DynamicBean types. The class enforces no link between typeNo or sourceType and
 * which object is set, so readers should null-check each one.
 */
package com.callatro.aifit.pro.ui.friend.bean;

import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;

public class FriendMyStudyHasPlanSignInBean {

    /**
     * The field is named isCheck while the accessors are isCheck and setCheck. Gson serialises by
     * field name, so the JSON key is isCheck, not check.
     */
    private boolean isCheck;
    private String signInTime;
    private String typeName;
    private String remark;
    private int typeNo;
    private int sourceType;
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
