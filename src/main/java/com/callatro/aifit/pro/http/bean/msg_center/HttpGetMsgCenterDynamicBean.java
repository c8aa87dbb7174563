package com.callatro.aifit.pro.http.bean.msg_center;

/**
 * msgContent of a like or comment message: names the dynamic (myLogId) it is about.
 */
public class HttpGetMsgCenterDynamicBean {

    /**
     * 0 when msgContent has no myLogId key.
     */
    private long myLogId;

    public long getMyLogId() {
        return myLogId;
    }
}
