package com.callatro.aifit.pro.http.bean.cert_nutritionist;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountAuthenticationRDHistory/saveOrUpdateSysAccountAuthenticationRDHistory`;
 * the app reads only status and msg.
 */
public class HttpNutritionistAddCertBean extends HttpBaseBean {
}
