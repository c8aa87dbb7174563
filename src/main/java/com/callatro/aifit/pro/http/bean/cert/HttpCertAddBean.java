package com.callatro.aifit.pro.http.bean.cert;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountAuthentication/saveSysAccountAuthentication`; the app reads only status
 * and msg.
 */
public class HttpCertAddBean extends HttpBaseBean {
}
