package com.callatro.aifit.pro.http.bean.coach.old_program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response type of the older program calls in http.util.HttpCoachUtil; only status and msg are
 * read.
 */
public class HttpGetCoachProgramDetailListBean extends HttpBaseBean {
}
