/*
 * Holds one hot-article entry built in a single constructor call. The four strings cannot change
 * afterwards, because the class has no setters.
 */
package com.callatro.aifit.pro.ui.bean.main;

import android.graphics.drawable.Drawable;

/**
 * 热门文章列表的一项
 */
public class HotTopicBean {

    private Drawable img; //本地图片，优先于网络图片
    private String imgUrl; //封面图片地址
    private String title; //标题
    private String text; //副标题
    private String url; //文章地址

    /**
     * Takes the cover url, title, subtitle and article url in that order. All four are Strings, so
     * swapping two arguments still compiles without complaint.
     */
    public HotTopicBean(String imgUrl, String title, String text, String url) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public Drawable getImg() {
        return img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
