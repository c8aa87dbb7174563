package com.callatro.aifit.pro.config;

/**
 * @ClassName VerifyConfig
 * @Description 验证相关的参数配置
 */
public class VerifyConfig {

    /**
     * 重新发送验证码的时间间隔
     */
    public static final int RESEND_DELAY = 120;

}
