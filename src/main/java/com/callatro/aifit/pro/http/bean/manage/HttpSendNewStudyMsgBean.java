package com.callatro.aifit.pro.http.bean.manage;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre: a
 * new student has joined a coach (userType 0) or nutritionist (1).
 */
public class HttpSendNewStudyMsgBean {

    /**
     * The field names are the JSON keys in msgParameter. Renaming one changes what the message
     * centre reads back.
     */
    private String studentName;
    private String studentHeadPic;
    private long studentAccount;
    private int userType;

    /**
     * studentName and studentHeadPic are both Strings, so passing them in the wrong order still
     * compiles.
     */
    public HttpSendNewStudyMsgBean(String studentName, String studentHeadPic, long studentAccount, int userType) {
        this.studentName = studentName;
        this.studentHeadPic = studentHeadPic;
        this.studentAccount = studentAccount;
        this.userType = userType;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentHeadPic() {
        return studentHeadPic;
    }
}
