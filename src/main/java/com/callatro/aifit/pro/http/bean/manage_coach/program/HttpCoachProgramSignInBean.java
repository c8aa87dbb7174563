package com.callatro.aifit.pro.http.bean.manage_coach.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysCoachPlanDetailPushCardType/saveOrUpdateSysCoachPlanDetailPushCardType`; the app
 * reads only status and msg.
 */
public class HttpCoachProgramSignInBean extends HttpBaseBean {
}
