package com.callatro.aifit.pro.http.bean.manage;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre:
 * the student has unbound the coach, with reason and suggestion.
 */
public class HttpSendUnbindMsgBean {

    /**
     * All four fields are Strings set one by one. An unset field stays null and is written that
     * way into the message.
     */
    private String studentName;
    private String unbindReason;
    private String suggest;
    /**
     * The photo key here is studentPhoto, not the studentHeadPic used by the other message beans.
     */
    private String studentPhoto;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getUnbindReason() {
        return unbindReason;
    }

    public void setUnbindReason(String unbindReason) {
        this.unbindReason = unbindReason;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getStudentPhoto() {
        return studentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        this.studentPhoto = studentPhoto;
    }
}
