package com.callatro.aifit.pro.http.bean;

/**
 * Common part of every response: status is "1" on success, msg carries the server's message.
 * Subclasses add their own data member.
 */
public class HttpBaseBean {

    /**
     * status is a string; success is compared with "1", not parsed as a number.
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
