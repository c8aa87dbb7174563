/*
 * Keeps a status string and a time in two separate fields on one eagerly created instance. A
 * caller writes them after a response and reads them back later to compare, and setting one field
 * never touches the other, so callers update them as a pair.
 */
package com.callatro.aifit.pro.util;

/**
 * 记住上一次网络请求的状态码和时间（HttpOnResponseListener 用来忽略一秒内重复的 9931）
 */
public class ErrorStatusHelper {

    private static final ErrorStatusHelper INSTANCE = new ErrorStatusHelper();

    private String mErrStatus;
    private long mErrStatusTime;

    private ErrorStatusHelper() {
    }

    public static ErrorStatusHelper getInstance() {
        return INSTANCE;
    }

    public String getErrStatus() {
        return mErrStatus;
    }

    public void setErrStatus(String errStatus) {
        mErrStatus = errStatus;
    }

    public long getErrStatusTime() {
        return mErrStatusTime;
    }

    public void setErrStatusTime(long errStatusTime) {
        mErrStatusTime = errStatusTime;
    }
}
