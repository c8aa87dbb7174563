/*
 * Both strings are fixed in the constructor and have no setters, so changing a page means building
 * a new bean.
 */
package com.callatro.aifit.pro.ui.bean.main;

/**
 * 卡片轮播的一页：图片和点击后打开的地址
 */
public class CardImgPagerBean {

    private String imgUrl; //图片地址
    private String targetUrl; //点击打开的地址

    public CardImgPagerBean(String imgUrl, String targetUrl) {
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
