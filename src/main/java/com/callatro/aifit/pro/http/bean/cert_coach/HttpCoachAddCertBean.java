package com.callatro.aifit.pro.http.bean.cert_coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of
 * `sysAccountAuthenticationCoachHistory/saveOrUpdateSysAccountAuthenticationCoachHistory`; the app
 * reads only status and msg.
 */
public class HttpCoachAddCertBean extends HttpBaseBean {
}
