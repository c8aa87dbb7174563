package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Older screens' name for HttpCaseBean: the same JSON from
 * `sysArticleCase/saveOrUpdateSysArticleCase`.
 */
public class HttpCoachCaseBean extends HttpBaseBean {
}
