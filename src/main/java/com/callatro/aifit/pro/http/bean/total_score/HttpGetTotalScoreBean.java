package com.callatro.aifit.pro.http.bean.total_score;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysIntegralLog/getSysIntegralLogPage`; the app reads only status and msg.
 */
public class HttpGetTotalScoreBean extends HttpBaseBean {
}
