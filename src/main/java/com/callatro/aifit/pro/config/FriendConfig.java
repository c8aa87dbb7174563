package com.callatro.aifit.pro.config;

/**
 * @ClassName FriendConfig
 * @Description 好友配置信息
 */
public class FriendConfig {

    /**
     * 表示空备注的占位值
     */
    public static final String NULL_REMARK = "1111111111111111111111111111111111111111";

    /**
     * 官方的ID
     */
    public static final long OFFICIAL_ID = 3993L;
}
