package com.callatro.aifit.pro.http.bean.msg_center;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre:
 * the student asks for a plan to be made (older screens).
 */
public class HttpSendRemindMakePlanBean {

    /**
     * studentId and studentAccount have setters but no getters, so reading the payload back gives
     * them only through the JSON text.
     */
    private long studentId;
    private long studentAccount;
    /**
     * Unlike the two ids, name and head picture can be both set and read.
     */
    private String studentName;
    private String studentHeadPic;

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public void setStudentAccount(long studentAccount) {
        this.studentAccount = studentAccount;
    }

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
}
