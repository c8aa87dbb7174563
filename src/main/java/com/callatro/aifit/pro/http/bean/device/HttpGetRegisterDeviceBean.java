package com.callatro.aifit.pro.http.bean.device;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

/**
 * Response of `sysDevice/getSysDevicePage`; the app reads only status and msg.
 */
public class HttpGetRegisterDeviceBean extends HttpBaseBean {
}
