/*
 * Carries one card's title with two image sources: a ready Drawable and a URL string. The
 * constructor takes all three values and checks none, so either image field may be null.
 */
package com.callatro.aifit.pro.ui.bean.me;

import android.graphics.drawable.Drawable;

public class MeCardBean {
    //标题
    private String cardName;
    //图片
    private Drawable cardImg;
    //图片url
    private String cardImgUrl;

    /**
     * Both image forms are stored side by side, and nothing here prefers one over the other, so
     * the caller decides which one to show.
     */
    public MeCardBean(String cardName, Drawable cardImg, String cardImgUrl) {
        this.cardName = cardName;
        this.cardImg = cardImg;
        this.cardImgUrl = cardImgUrl;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Drawable getCardImg() {
        return cardImg;
    }

    public void setCardImg(Drawable cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardImgUrl() {
        return cardImgUrl;
    }

    public void setCardImgUrl(String cardImgUrl) {
        this.cardImgUrl = cardImgUrl;
    }
}
