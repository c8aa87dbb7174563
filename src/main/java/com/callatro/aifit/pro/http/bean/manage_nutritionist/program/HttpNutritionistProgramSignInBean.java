package com.callatro.aifit.pro.http.bean.manage_nutritionist.program;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysRDPlanDetailPushCardType/saveOrUpdateSysRDPlanDetailPushCardType`; the app reads
 * only status and msg.
 */
public class HttpNutritionistProgramSignInBean extends HttpBaseBean {
}
