package com.callatro.aifit.pro.http.bean.coach;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre: a
 * new student has joined the coach (older screens).
 */
public class HttpSendNewStudyMsgBean {

    private String studentName;
    private String studentHeadPic;
    private long studentAccount;

    /**
     * The three values are written into msgParameter as one JSON object. The field names are its
     * keys, so renaming one stops stored messages from being read back.
     */
    public HttpSendNewStudyMsgBean(String studentName, String studentHeadPic, long studentAccount) {
        this.studentName = studentName;
        this.studentHeadPic = studentHeadPic;
        this.studentAccount = studentAccount;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentHeadPic() {
        return studentHeadPic;
    }
}
