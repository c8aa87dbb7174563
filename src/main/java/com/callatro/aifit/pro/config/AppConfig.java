/*
 * Holds app-wide flags and fixed values: environment and feature switches, the filing text, the
 * WIFI scale receiver host and port, and an OSS image-quality suffix; only ENABLE_COMMUNITY is
 * non-final.
 */
package com.callatro.aifit.pro.config;

/**
 * @ClassName AppConfig
 * @Description APP配置信息
 */
public class AppConfig {
    /**
     * 是否使用正式环境（否则为测试环境）
     */
    public static final boolean HTTP_IS_FORMAL = true;

    /**
     * 全局开启停用公司编码的功能
     */
    public static final boolean ENABLE_COMPANY_NO = true;
    public static final String APP_ICP = "粤ICP备20028711号-7A";

    /**
     * WIFI秤数据接收的IP端口
     */
    public static final String WIFI_IP = "receiver.scale-data.example";
    public static final int WIFI_PORT = 80;


    //oss压缩规则
    public static final String COMPRESS = "?x-oss-process=image/quality,q_50";

    /**
     * 程序是否启用社区功能
     */
    public static boolean ENABLE_COMMUNITY = true;

}
