package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `checkCode/send`; data is a plain string.
 */
public class HttpVerifyBean extends HttpBaseBean {

    /**
     * Null unless the response carried data; this class does not parse it further.
     */
    private String data;

    public String getData() {
        return data;
    }
}
