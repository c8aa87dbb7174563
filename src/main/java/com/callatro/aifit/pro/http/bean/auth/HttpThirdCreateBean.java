package com.callatro.aifit.pro.http.bean.auth;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccount/updateUserAccountForThird`; the app reads only status and msg.
 */
public class HttpThirdCreateBean extends HttpBaseBean {
}
