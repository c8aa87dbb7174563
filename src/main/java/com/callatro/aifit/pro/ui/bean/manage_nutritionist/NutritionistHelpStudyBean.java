/*
 * Holds one helped-student row for a nutritionist, filled through setters after the default
 * constructor. The float change fields start at 0 and store the caller's value as is, so the sign
 * alone tells a drop from a rise.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

/**
 * A student the nutritionist has helped: one finished plan and its result.
 */
public class NutritionistHelpStudyBean {

    private String headPic; //头像
    private String nick; //昵称
    /**
     * The plan length is not range-checked, so 0 or a negative value is stored as given.
     */
    private int day; //计划天数
    private float weight; //体重变化
    private float fat; //脂肪变化
    private float fatPercent; //体脂率变化

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public float getFatPercent() {
        return fatPercent;
    }

    public void setFatPercent(float fatPercent) {
        this.fatPercent = fatPercent;
    }
}
