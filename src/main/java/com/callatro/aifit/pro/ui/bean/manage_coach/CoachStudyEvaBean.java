/*
 * Holds one evaluation row, filled through setters after the default constructor. The numbers
 * start at 0 and the strings at null.
 */
package com.callatro.aifit.pro.ui.bean.manage_coach;

/**
 * One evaluation a student gave the coach.
 */
public class CoachStudyEvaBean {

    private String headPic; //头像
    private String nick; //昵称
    private int age; //年龄
    /**
     * sex is a bare int with no coding defined in this class, so its meaning comes from whoever
     * sets it.
     */
    private int sex; //性别
    /**
     * The date is kept as ready-made text, not a timestamp, so no formatting or time-zone handling
     * happens here.
     */
    private String date; //评价日期
    private int star; //评分
    private String eva; //评价内容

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getEva() {
        return eva;
    }

    public void setEva(String eva) {
        this.eva = eva;
    }
}
