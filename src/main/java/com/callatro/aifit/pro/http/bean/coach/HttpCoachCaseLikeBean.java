package com.callatro.aifit.pro.http.bean.coach;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Older screens' name for HttpCaseLikeBean: the same JSON from
 * `sysArticleCaseLike/saveOrUpdateSysArticleCaseLike`.
 */
public class HttpCoachCaseLikeBean extends HttpBaseBean {
}
