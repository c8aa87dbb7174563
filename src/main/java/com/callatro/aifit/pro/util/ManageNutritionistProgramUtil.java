/*
 * Keeps a single nutritionist program in process-wide static fields: id, title, image URL,
 * content, day, date text, detail list, creation time and type. It follows the same layout as the
 * coach program holder but uses NutritionistProgramDetailBean entries. Setters overwrite, getters
 * return the last value written, and clear() resets every field. There is no locking, so access
 * from several threads is unordered.
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;

import java.util.List;

public class ManageNutritionistProgramUtil {
    /**
     * id and createTime use -1 to mean unset, both here and after clear().
     */
    private static long id = -1;
    private static String title = null;
    private static String imgUrl = null;
    private static String content = null;
    /**
     * Without an initializer day starts at 0, while clear() sets it to -1, so the two unset states
     * differ.
     */
    private static int day;
    private static String dateStr = null;
    private static List<NutritionistProgramDetailBean> detailList = null;
    private static long createTime = -1;

    private static int type = 0;

    /**
     * Restores the declared defaults for every field except day, which clear() sets to -1.
     */
    public static void clear() {
        id = -1;
        title = null;
        imgUrl = null;
        content = null;
        day = -1;
        dateStr = null;
        detailList = null;
        createTime = -1;
        type = 0;
    }

    public static List<NutritionistProgramDetailBean> getDetailList() {
        return detailList;
    }

    /**
     * Keeps the same List object that was passed in; nothing is copied, so edits to it remain
     * visible here.
     */
    public static void setDetailList(List<NutritionistProgramDetailBean> detailList) {
        ManageNutritionistProgramUtil.detailList = detailList;
    }

    public static long getId() {
        return id;
    }

    public static void setId(long id) {
        ManageNutritionistProgramUtil.id = id;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        ManageNutritionistProgramUtil.title = title;
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    public static void setImgUrl(String imgUrl) {
        ManageNutritionistProgramUtil.imgUrl = imgUrl;
    }

    public static String getContent() {
        return content;
    }

    public static void setContent(String content) {
        ManageNutritionistProgramUtil.content = content;
    }

    public static int getDay() {
        return day;
    }

    public static void setDay(int day) {
        ManageNutritionistProgramUtil.day = day;
    }

    public static String getDateStr() {
        return dateStr;
    }

    public static void setDateStr(String dateStr) {
        ManageNutritionistProgramUtil.dateStr = dateStr;
    }

    public static long getCreateTime() {
        return createTime;
    }

    public static void setCreateTime(long createTime) {
        ManageNutritionistProgramUtil.createTime = createTime;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        ManageNutritionistProgramUtil.type = type;
    }
}
