/*
 * Holds the fields of one coach program in static state shared across the app, so one screen can
 * fill them in and another can read them without passing an object around. Each getter returns
 * whatever its setter last stored. clear() puts id, day and createTime back to -1 and the object
 * fields back to null, so callers can treat -1 or null as "not set".
 */
package com.callatro.aifit.pro.util;

import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;

import java.util.List;

public class MeCoachProgramUtil {
    /**
     * Starts at -1, the same value clear() restores, so -1 here means no program has been stored.
     */
    private static long id = -1;
    private static String title;
    private static String imgUrl;
    private static String content;
    private static  int day;
    private  static String dateStr;
    private static List<CoachProgramDetailBean> detailList;
    private static long createTime = -1;

    /**
     * Resets every field together, so a new program never mixes with values left over from the
     * previous one.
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
    }


    public static List<CoachProgramDetailBean> getDetailList() {
        return detailList;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up through getDetailList().
     */
    public static void setDetailList(List<CoachProgramDetailBean> detailList) {
        MeCoachProgramUtil.detailList = detailList;
    }

    public static long getId() {
        return id;
    }

    public static void setId(long id) {
        MeCoachProgramUtil.id = id;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        MeCoachProgramUtil.title = title;
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    public static void setImgUrl(String imgUrl) {
        MeCoachProgramUtil.imgUrl = imgUrl;
    }

    public static String getContent() {
        return content;
    }

    public static void setContent(String content) {
        MeCoachProgramUtil.content = content;
    }

    public static int getDay() {
        return day;
    }

    public static void setDay(int day) {
        MeCoachProgramUtil.day = day;
    }

    public static String getDateStr() {
        return dateStr;
    }

    public static void setDateStr(String dateStr) {
        MeCoachProgramUtil.dateStr = dateStr;
    }

    public static long getCreateTime() {
        return createTime;
    }

    public static void setCreateTime(long createTime) {
        MeCoachProgramUtil.createTime = createTime;
    }
}
