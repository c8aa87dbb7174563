package com.callatro.aifit.pro.http.bean.manage;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre:
 * the student asks for a plan to be made.
 */
public class HttpSendRemindMakePlanBean {

    /**
     * Built through the no-arg constructor and setters. Any field left unset is written as null or
     * 0.
     */
    private String studentName;
    private String studentHeadPic;
    /**
     * studentAccount and studentId are both longs, so swapping them in the setters compiles and
     * goes unnoticed.
     */
    private long studentAccount;
    private long studentId;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentHeadPic() {
        return studentHeadPic;
    }

    public void setStudentHeadPic(String studentHeadPic) {
        this.studentHeadPic = studentHeadPic;
    }

    public long getStudentAccount() {
        return studentAccount;
    }

    public void setStudentAccount(long studentAccount) {
        this.studentAccount = studentAccount;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }
}
