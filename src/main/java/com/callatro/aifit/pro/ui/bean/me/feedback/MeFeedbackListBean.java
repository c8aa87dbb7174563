/*
 * Holds one feedback entry, filled through setters after the default constructor. reply stays null
 * until setReply runs.
 */
package com.callatro.aifit.pro.ui.bean.me.feedback;

/**
 * One submitted feedback with the service's reply, if any.
 */
public class MeFeedbackListBean {
    //提交时间
    private long stamp;
    //反馈内容
    private String content;
    //回复内容
    private String reply;

    /**
     * Returns the raw long stamp as set; formatting it for display happens outside this class.
     */
    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
