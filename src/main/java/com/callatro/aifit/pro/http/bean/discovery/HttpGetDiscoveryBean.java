package com.callatro.aifit.pro.http.bean.discovery;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysArticle/getSysArticlePage`; the app reads only status and msg.
 */
public class HttpGetDiscoveryBean extends HttpBaseBean {
}
