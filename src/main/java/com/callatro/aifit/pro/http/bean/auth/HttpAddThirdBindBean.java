package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountThirdBind/saveSysAccountThirdBind`; the app reads only status and msg.
 */
public class HttpAddThirdBindBean extends HttpBaseBean {
}
