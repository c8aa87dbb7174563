package com.callatro.aifit.pro.http.bean.coach.old_plan;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response type of the older plan calls in http.util.HttpCoachUtil; only status and msg are read.
 */
public class HttpGetPlanDetailBean extends HttpBaseBean {
}
