package com.callatro.aifit.pro.http.bean.manage_case;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysArticleCase/saveOrUpdateSysArticleCase`; the app reads only status and msg.
 */
public class HttpCaseBean extends HttpBaseBean {
}
