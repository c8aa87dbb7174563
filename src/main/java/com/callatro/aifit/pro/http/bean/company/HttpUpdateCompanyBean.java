package com.callatro.aifit.pro.http.bean.company;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountGroup/saveSysAccountCoachGroup`; the app reads only status and msg.
 */
public class HttpUpdateCompanyBean extends HttpBaseBean {
}
