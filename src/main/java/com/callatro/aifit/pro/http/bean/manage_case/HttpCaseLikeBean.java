package com.callatro.aifit.pro.http.bean.manage_case;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysArticleCaseLike/saveOrUpdateSysArticleCaseLike`; the app reads only status and
 * msg.
 */
public class HttpCaseLikeBean extends HttpBaseBean {
}
