package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountThirdBind/updateSysAccountThirdBind`; the app reads only status and msg.
 */
public class HttpThirdBindBean extends HttpBaseBean {
}
