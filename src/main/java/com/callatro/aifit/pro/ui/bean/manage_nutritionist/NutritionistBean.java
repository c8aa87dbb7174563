/*
 * Carries one nutritionist from a search result to the list view as plain fields. Each getter
 * returns its field as stored and each setter overwrites it, with no checks or derived values.
 * Unset fields keep Java defaults: null for the strings, 0 for the ids, counts and scores, and
 * false for the bound flag. The three ids are independent fields, so whoever fills the bean must
 * set each one the screen needs.
 */
package com.callatro.aifit.pro.ui.bean.manage_nutritionist;

//营养师搜索结果列表
public class NutritionistBean {

    //营养师简介
    private String nutritionistIntroduction;
    //账户跟营养师的关系id
    private long accountNutritionistId;
    //营养师ID
    private long nutritionistId;
    /**
     * Kept apart from nutritionistId and accountNutritionistId; nothing in this class links the
     * three, so setting one leaves the others unchanged.
     */
    private long id;

    //营养师头像地址
    private String imgUrl;
    //营养师名称
    private String nick;
    //营养师地址
    private String address;

    //营养师帮助人数
    private int help;
    //成功变瘦用户数
    private float lose;

    //营养师评分
    private float score;

    //标识当前登录用户是否已经绑定当前营养师
    private boolean alreadyIsNutritionist;

    public String getNutritionistIntroduction() {
        return nutritionistIntroduction;
    }

    public void setNutritionistIntroduction(String nutritionistIntroduction) {
        this.nutritionistIntroduction = nutritionistIntroduction;
    }

    public long getAccountNutritionistId() {
        return accountNutritionistId;
    }

    public void setAccountNutritionistId(long accountNutritionistId) {
        this.accountNutritionistId = accountNutritionistId;
    }

    public long getNutritionistId() {
        return nutritionistId;
    }

    public void setNutritionistId(long nutritionistId) {
        this.nutritionistId = nutritionistId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHelp() {
        return help;
    }

    public void setHelp(int help) {
        this.help = help;
    }

    public float getLose() {
        return lose;
    }

    public void setLose(float lose) {
        this.lose = lose;
    }

    /**
     * No range is enforced, so any float, including a negative one, passes straight through to the
     * caller.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Reads false on a bean whose setter never ran, so an unfilled entry shows as not bound.
     */
    public boolean isAlreadyIsNutritionist() {
        return alreadyIsNutritionist;
    }

    public void setAlreadyIsNutritionist(boolean alreadyIsNutritionist) {
        this.alreadyIsNutritionist = alreadyIsNutritionist;
    }
}
