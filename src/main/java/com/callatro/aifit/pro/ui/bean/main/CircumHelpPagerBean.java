/*
 * Bundles one help page, made of an image plus two text blocks for the preparation and the test
 * method. The constructor sets all three, and setters can replace each one later.
 */
package com.callatro.aifit.pro.ui.bean.main;

import android.graphics.drawable.Drawable;

public class CircumHelpPagerBean {

    /**
     * The Drawable is stored by reference, so it is the same instance the caller passed in. Any
     * state change on it shows in both places.
     */
    private Drawable img;
    private String readyWork;
    private String testWay;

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
