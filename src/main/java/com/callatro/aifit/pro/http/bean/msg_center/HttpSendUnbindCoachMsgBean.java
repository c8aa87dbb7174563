package com.callatro.aifit.pro.http.bean.msg_center;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre:
 * the student has unbound the coach (older screens).
 */
public class HttpSendUnbindCoachMsgBean {

    /**
     * Read-only; each of the four strings is null when the message JSON lacks its key.
     */
    private String studentName;
    private String unbindReason;
    private String suggest;
    private String studentPhoto;

    public String getStudentName() {
        return studentName;
    }

    public String getUnbindReason() {
        return unbindReason;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }
}
