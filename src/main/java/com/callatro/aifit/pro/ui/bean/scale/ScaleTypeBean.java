/*
 * Holds the display data for one scale measurement type: a type code, a label, several images,
 * evaluation text with its colour and drawable, unit strings, suggestion text, and three lists of
 * numbers, colours and texts. It has only the implicit no-argument constructor, so every field
 * stays null or 0 until a setter fills it. The lists are kept by reference: each setter stores the
 * caller's List and each getter returns that same List. Changes made outside therefore show up
 * here.
 */
package com.callatro.aifit.pro.ui.bean.scale;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ScaleTypeBean {
    private int type;
    private String text;
    private Drawable img;
    private Drawable shareSingleImg;
    /**
     * The values are boxed Floats, so entries may be null. The three lists are never checked for
     * matching length, so a caller that reads them together must keep their sizes aligned.
     */
    private List<Float> numList;
    private List<Integer> colorList;
    private List<String> textList;
    private String evaStr;
    /**
     * This is a plain int that stays 0 until set. Nothing here tells an unset colour apart from
     * one whose value is 0.
     */
    private int evaColor;
    private Drawable evaDrawable;
    //在前面还是后面
    private int shareSingleWhere;
    private Drawable shareSingleDrawable;
    private String unitStr;
    private String shareCompareUnitStr;
    private Drawable shareCompareDrawable;
    private String suggest;
    /**
     * Stored as a bare int with no range check and no link to unitStr. Keeping the two consistent
     * is up to whoever sets them.
     */
    private int unitType;

    private Drawable transImg;

    public Drawable getShareSingleImg() {
        return shareSingleImg;
    }

    public void setShareSingleImg(Drawable shareSingleImg) {
        this.shareSingleImg = shareSingleImg;
    }

    public int getShareSingleWhere() {
        return shareSingleWhere;
    }

    public void setShareSingleWhere(int shareSingleWhere) {
        this.shareSingleWhere = shareSingleWhere;
    }

    public Drawable getShareSingleDrawable() {
        return shareSingleDrawable;
    }

    public void setShareSingleDrawable(Drawable shareSingleDrawable) {
        this.shareSingleDrawable = shareSingleDrawable;
    }

    public String getUnitStr() {
        return unitStr;
    }

    public void setUnitStr(String unitStr) {
        this.unitStr = unitStr;
    }

    public String getShareCompareUnitStr() {
        return shareCompareUnitStr;
    }

    public void setShareCompareUnitStr(String shareCompareUnitStr) {
        this.shareCompareUnitStr = shareCompareUnitStr;
    }

    public Drawable getShareCompareDrawable() {
        return shareCompareDrawable;
    }

    public void setShareCompareDrawable(Drawable shareCompareDrawable) {
        this.shareCompareDrawable = shareCompareDrawable;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getImg() {
        return img;
    }

    public void setImg(Drawable img) {
        this.img = img;
    }

    public List<Float> getNumList() {
        return numList;
    }

    /**
     * Stores the given list itself, not a copy, so later edits by the caller change what
     * getNumList returns. The same holds for the colour and text lists.
     */
    public void setNumList(List<Float> numList) {
        this.numList = numList;
    }

    public List<Integer> getColorList() {
        return colorList;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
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

    public Drawable getTransImg() {
        return transImg;
    }

    public void setTransImg(Drawable transImg) {
        this.transImg = transImg;
    }
}
