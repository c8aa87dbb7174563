/*
 * Defines one shared ACTION string and a set of integer event codes, one per app-wide event such
 * as login, logout, a data refresh, showing a dialog or opening a page. The codes count up by one
 * from 1000 to 1062 and then jump to 1070 for GET_H5_URL, so every value is distinct and 1063 to
 * 1069 are free. A new event needs a value not already taken here, because two names with one
 * value could not be told apart. The numbers 1010 to 1029 also appear in CodeConfig with unrelated
 * meanings, so codes from the two classes must not be compared with each other.
 */
package com.callatro.aifit.pro.config;

/**
 * @ClassName BroadcastConfig
 * @Description 广播配置信息
 */
public class BroadcastConfig {

    /**
     * One action string serves every event in this class. Only the integer codes below differ
     * between events, so the code, not this string, tells which event occurred. Changing this
     * value changes the identifier for all events at once.
     */
    public static final String ACTION = "AIFIT_PRO";

    //开始认证页面
    public static final int START_AUTH_PWD_ACTIVITY = 1000;
    //登录成功
    public static final int LOGIN_SUCCESS = 1001;
    //重新认证
    public static final int VERIFY_REFRESH_START = 1002;
    //认证中
    public static final int VERIFY_REFRESH_ING = 1003;
    //认证结束
    public static final int VERIFY_REFRESH_STOP = 1004;

    //刷新我的个人信息
    public static final int REFRESH_PERSON_INFO = 1005;
    //退出登录
    public static final int LOGOUT = 1006;
    //刷新我的设备列表
    public static final int REFRESH_DEVICE = 1007;
    //刷新体重数据
    public static final int REFRESH_WEIGHT = 1008;
    //弹出手动录入体重的对话框
    public static final int SHOW_MANUAL_ADD_WEIGHT_DIALOG = 1009;
    //清空所有数据
    public static final int DELETE_ALL = 1010;
    //刷新好友列表
    public static final int REFRESH_FRIEND = 1011;
    //请求好友数据
    public static final int REQUEST_FRIEND_SCALE_DATA = 1012;
    //请求消息中心
    public static final int REQUEST_MSG_CENTER = 1013;
    //请求好友列表
    public static final int REQUEST_FRIEND = 1014;
    //刷新围度
    public static final int REFRESH_CIRCUM = 1015;
    //刷新定位
    public static final int REFRESH_LOCATION = 1016;
    //请求案例
    public static final int REQUEST_CASE = 1017;
    //请求身体状态
    public static final int REQUEST_BODY_STATUS = 1018;
    //请求发现
    public static final int REQUEST_DISCOVERY = 1019;
    //刷新发现
    public static final int REFRESH_DISCOVERY = 1020;
    //请求启动页
    public static final int REQUEST_START_IMG = 1021;
    //请求教练列表
    public static final int REQUEST_COACH_LIST = 1022;
    //计划继续设置
    public static final int PLAN_CONTINUE_SET = 1023;
    //计划稍后制定
    public static final int PLAN_MAKE_LATER = 1024;
    //请求计划列表
    public static final int REQUEST_PLAN_LIST = 1025;
    //请求学习列表
    public static final int REQUEST_STUDY_LIST = 1026;
    //刷新体重报告
    public static final int REFRESH_WEIGHT_REPORT = 1027;
    //体重秤签到
    public static final int SIGN_IN_WEIGHT = 1028;
    //围度签到
    public static final int SIGN_IN_CIRCUM = 1029;
    //动态签到
    public static final int SIGN_IN_DYNAMIC = 1030;
    //刷新动态
    public static final int REFRESH_DYNAMIC = 1031;

    //刷新评估
    public static final int REFRESH_EVA = 1032;
    //学员提醒制定计划
    public static final int SHOW_STUDENT_REMIND_MAKE_PLAN_DIALOG = 1033;
    //刷新总量
    public static final int REFRESH_TOTAL = 1034;
    //刷新总分
    public static final int REFRESH_TOTAL_SCORE = 1035;
    //打开用户协议
    public static final int START_USER_AGREEMENT_ACTIVITY = 1036;
    //打开隐私政策协议
    public static final int START_PRIVACY_POLICY_ACTIVITY = 1037;
    //刷新首页提示
    public static final int REFRESH_HOME_TIPS = 1038;
    //显示新手引导
    public static final int SHOW_NEWBIE_GUIDE = 1039;
    //获取未读消息数量
    public static final int REQUEST_UNREAD_MSG = 1040;
    //启动第三方
    public static final int START_THREE_PARTY = 1041;
    //请求签到列表
    public static final int REQUEST_SIGN_IN_LIST = 1042;
    //修改评估状态
    public static final int CHANGE_EVA_STATUS = 1043;
    //编辑计划
    public static final int EDIT_PLAN = 1044;
    //显示中心提示框
    public static final int SHOW_CENTER_TIPS_DIALOG = 1045;
    //刷新未读消息
    public static final int REFRESH_UNREAD_MSG = 1046;
    //秤测试
    public static final int SCALE_TEST = 1047;

    //跳转找回密码界面
    public static final int START_AUTH_RETRIEVE_ACTIVITY = 1048;

    //刷新单位
    public static final int REFRESH_UNIT = 1049;

    //一键登录
    public static final int ONE_KEY_LOGIN = 1050;

    //请求公司码
    public static final int REQUEST_COMPANY = 1051;

    //刷新动态详情
    public static final int REFRESH_COMMUNITY_DYNAMIC_IN_DYNAMIC = 1052;

    //刷新个人详情
    public static final int REFRESH_COMMUNITY_DYNAMIC_IN_PERSON = 1053;

    //刷新关注列表
    public static final int REFRESH_COMMUNITY_ATTENTION = 1054;

    //请求话题列表
    public static final int REQUEST_TOPIC_LIST = 1055;

    //请求动态列表
    public static final int REQUEST_ACTIVE = 1056;

    //刷新话题列表
    public static final int REFRESH_TOPIC_LIST = 1057;

    //请求社区数据
    public static final int REQUEST_COMMUNITY = 1058;

    //刷新离线数据
    public static final int REFRESH_OFFLINE_DATA = 1059;

    //请求离线数据
    public static final int REQUEST_OFFLINE_DATA = 1060;

    //请求营养师
    public static final int REQUEST_NUTRITIONIST_LIST = 1061;

    //刷新预警 学习计划
    public static final int REFRESH_EARLY_WARNING_STUDY = 1062;

    //获取H5地址
    public static final int GET_H5_URL = 1070;
}
