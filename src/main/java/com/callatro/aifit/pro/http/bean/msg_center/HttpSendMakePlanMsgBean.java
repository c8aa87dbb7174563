package com.callatro.aifit.pro.http.bean.msg_center;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre:
 * the coach has made a plan (older screens).
 */
public class HttpSendMakePlanMsgBean {

    /**
     * coachName and coachHeadPic are null when the message JSON lacks either key.
     */
    private String coachName;
    private String coachHeadPic;

    public String getCoachName() {
        return coachName;
    }

    public String getCoachHeadPic() {
        return coachHeadPic;
    }
}
