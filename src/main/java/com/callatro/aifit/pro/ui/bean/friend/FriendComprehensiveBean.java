/*
 * Holds one friend row's data as plain fields, each with a getter and setter and no logic, so
 * every value is exactly what the building code set. Unset fields keep Java defaults: numbers are
 * 0, while the strings and the drawable are null. That is how the evaluation fields stay empty
 * when nothing is written to them. Display values are stored already prepared, such as the
 * measurement time as a string and colors as ints.
 */
package com.callatro.aifit.pro.ui.bean.friend;

import android.graphics.drawable.Drawable;

/**
 * One friend row of the comprehensive list, built from the friend's latest scale record.
 * Weights are in kilograms; the eva fields stay empty when the friend hides their data.
 */
public class FriendComprehensiveBean {
    private long id;
    //账号
    private long accountNo;
    private long addedAccountId;
    //头像
    private String img;
    private String nick;
    //备注
    private String remark;
    private long createTime;
    private long updateTime;
    private long uploadTime;
    /**
     * Stored as a raw int; the meaning of its values comes from the code that sets it.
     */
    private int authStatus;
    private long authTime;
    //显示的测量时间
    private String day;
    //体重
    private float val;
    /**
     * A color for val stored as an int. The bean does not say whether it is a resource id or a
     * color value, so it must be used the same way the setting code produced it.
     */
    private int valColor;
    /**
     * evaStr, evaColor and evaDrawable describe one evaluation, but each has its own setter, and
     * nothing here keeps them consistent with each other or with val.
     */
    private String evaStr;
    private int evaColor;
    private Drawable evaDrawable;
    //体重变化
    private float weight;
    //体脂变化
    private float fat;
    //肌肉变化
    private float muscle;
    /**
     * Defaults to 0 when not set, which cannot be told apart from a target of zero.
     */
    private float targetWeight;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(long accountNo) {
        this.accountNo = accountNo;
    }

    public long getAddedAccountId() {
        return addedAccountId;
    }

    public void setAddedAccountId(long addedAccountId) {
        this.addedAccountId = addedAccountId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getValColor() {
        return valColor;
    }

    public void setValColor(int valColor) {
        this.valColor = valColor;
    }

    public String getEvaStr() {
        return evaStr;
    }

    public void setEvaStr(String evaStr) {
        this.evaStr = evaStr;
    }

    public int getEvaColor() {
        return evaColor;
    }

    public void setEvaColor(int evaColor) {
        this.evaColor = evaColor;
    }

    public Drawable getEvaDrawable() {
        return evaDrawable;
    }

    public void setEvaDrawable(Drawable evaDrawable) {
        this.evaDrawable = evaDrawable;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getMuscle() {
        return muscle;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }
}
