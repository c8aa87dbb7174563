package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysAccountDevice/getSysAccountDevicePage`; the app reads only status and msg.
 */
public class HttpGetBindDeviceBean extends HttpBaseBean {
}
