/*
 * Holds one nutritionist case row with the same fields as the coach case row. Each field is set
 * through its setter after the default constructor, so the counts read 0 and the strings null
 * until then.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

/**
 * One success case in a nutritionist's case list.
 */
public class NutritionistCaseBean {

    /**
     * A long, so ids above the int range survive unchanged.
     */
    private long id; //案例id
    private String title; //标题
    private String img; //封面图
    /**
     * eva and like are int counts with no bounds check. Incrementing past Integer.MAX_VALUE wraps
     * negative.
     */
    private int eva; //评论数
    private int like; //点赞数
    private long releaseMills; //发布时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getEva() {
        return eva;
    }

    public void setEva(int eva) {
        this.eva = eva;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setReleaseMills(long releaseMills) {
        this.releaseMills = releaseMills;
    }
}
