package com.callatro.aifit.pro.http.bean.manage;

/**
 * Message payload the app writes as JSON into msgParameter and reads back in the message centre: a
 * coach (userType 0) or nutritionist (1) has made a plan for the student.
 */
public class HttpSendMakePlanMsgBean {

    /**
     * The field names are the JSON keys in msgParameter. Renaming one changes what the message
     * centre reads back.
     */
    private String name;
    private int userType;
    private String headPic;
    private long planId;
    private String planTitle;

    /**
     * The argument order differs from the field order. The first three arguments are all Strings,
     * so swapping them compiles without complaint.
     */
    public HttpSendMakePlanMsgBean(String name, String headPic, String planTitle, long planId, int userType) {
        this.name = name;
        this.headPic = headPic;
        this.planTitle = planTitle;
        this.planId = planId;
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public int getUserType() {
        return userType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getPlanId() {
        return planId;
    }
}
