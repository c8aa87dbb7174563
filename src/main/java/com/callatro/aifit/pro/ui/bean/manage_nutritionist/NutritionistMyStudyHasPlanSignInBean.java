/*
 * Represents one sign-in record on a followed plan: time, section name and number, text, the
 * source of the record, a selection flag, and up to three attached card objects for scale data,
 * body measurements and activity. Any of the three card references stays null when no setter is
 * called for it, since the bean only stores what it is given.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

import com.callatro.aifit.pro.greendao.bean.CircumBean;
import com.callatro.aifit.pro.greendao.bean.DynamicBean;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;

//营养师学生正在跟进的方案打卡记录
public class NutritionistMyStudyHasPlanSignInBean {
    //打卡时间
    private String signInTime;
    //板块名称
    private String typeName;
    //打卡内容
    private String remark;
    //板块ID
    private int typeNo;
    //来源类型：是来源于正常的打卡 还是来源于自由模式的日常打卡
    private int sourceType;

    //是否选中
    private boolean isCheck;

    //体重体脂  体围  运动卡片数据
    private ScaleDataBean scaleDataBean;
    private CircumBean circumBean;
    private DynamicBean dynamicBean;

    /**
     * The field isCheck is paired with isCheck and setCheck, so the bean property is check; it
     * starts false.
     */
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

    /**
     * Only an int is kept; the meaning of each value is decided outside this bean.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public ScaleDataBean getScaleDataBean() {
        return scaleDataBean;
    }

    /**
     * Keeps the given reference, not a copy, so changes made to that bean show through this
     * record.
     */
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
