/*
 * Carries the content of one help pager page: a drawable, a preparation text and a
 * measuring-method text, each readable and replaceable through its getter and setter.
 */
package com.callatro.aifit.pro.ui.main.bean;

import android.graphics.drawable.Drawable;

/**
 * 帮助页面的ViewPager实体
 */

public class CircumHelpPagerBean {

    //图片
    private Drawable img;
    //准备工作
    private String readyWork;
    //测试方法
    private String testWay;

    /**
     * Stores the three references as given, with no null checks.
     */
    public CircumHelpPagerBean(Drawable img, String readyWork, String testWay) {
        this.img = img;
        this.readyWork = readyWork;
        this.testWay = testWay;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }

    public String getReadyWork() {
        return readyWork;
    }

    public void setReadyWork(String readyWork) {
        this.readyWork = readyWork;
    }

    public String getTestWay() {
        return testWay;
    }

    public void setTestWay(String testWay) {
        this.testWay = testWay;
    }
}
