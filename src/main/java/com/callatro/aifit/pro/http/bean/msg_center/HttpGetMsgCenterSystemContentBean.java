package com.callatro.aifit.pro.http.bean.msg_center;

/**
 * msgContent of a certification review message: editStatus 2 passed, 3 failed; editType lists the
 * reason codes ("1,2"), editContext the note.
 */
public class HttpGetMsgCenterSystemContentBean {

    /**
     * 0 when absent, which is neither of the two codes documented above.
     */
    private int editStatus;
    /**
     * Text rather than a list, so callers split it on the comma. null when absent.
     */
    private String editType;
    private String editContext;
    private long updateTime;

    public int getEditStatus() {
        return editStatus;
    }

    public String getEditType() {
        return editType;
    }

    public String getEditContext() {
        return editContext;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
