package com.callatro.aifit.pro.ui.bean.coach;

import com.callatro.aifit.pro.http.bean.coach.old_program.OldHttpCoachProgramContentBean;

import java.util.List;

/**
 * A coach program being edited in the old program flow, held by OldMeCoachProgramUtil and sent by HttpCoachUtil.
 */
public class OldMeCoachProgramBean {

    /**
     * Nothing in this class assigns the fields, so they keep Java defaults (0 or null) unless set
     * from outside. getSignInList may return null.
     */
    private long id; //课程id
    private String title; //课程名称
    private String content; //课程介绍
    private String imgUrl; //封面图
    private int day; //课程天数
    private List<OldHttpCoachProgramContentBean> signInList; //打卡内容

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDay() {
        return day;
    }

    public List<OldHttpCoachProgramContentBean> getSignInList() {
        return signInList;
    }
}
