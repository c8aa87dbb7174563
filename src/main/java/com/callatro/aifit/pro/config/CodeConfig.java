package com.callatro.aifit.pro.config;

/**
 * @ClassName CodeConfig
 * @Description 跳转的结果码配置信息
 */
public class CodeConfig {
    /**
     * 是
     */
    public static final int RESULT_YES = 1;

    /**
     * 否
     */
    public static final int RESULT_NO = 2;

    /**
     * 删除成功
     */
    public static final int RESULT_DELETE_SUCCESS = 3;


    /**
     * 认证、修改密码页面
     */
    public static final int REQUEST_AUTH_PWD_CODE = 1010;

    /**
     * 初始化账号、修改密码页面
     */
    public static final int REQUEST_AUTH_INIT_CODE = 1011;

    /**
     * 体脂秤选择数据
     */
    public static final int REQUEST_SCALE_SELECT_DATA = 1012;

    //添加好友页面
    public static final int REQUEST_ADD_FRIEND = 1013;
    //删除验证页面
    public static final int REQUEST_DELETE_VERIFY = 1014;
    //被添加好友页面
    public static final int REQUEST_BE_ADD_FRIEND = 1015;
    //修改好友备注页面
    public static final int REQUEST_CHANGE_FRIEND = 1016;
    //重新测量
    public static final int REQUEST_SCALE_RETEST = 1017;
    //请求身体状态
    public static final int REQUEST_BODY_STATUS = 1018;
    //添加计划、签到页面
    public static final int REQUEST_ADD_PROGRAM_SIGN_IN = 1019;
    //添加计划、手动添加页面
    public static final int REQUEST_ADD_PROGRAM = 1020;
    //添加计划
    public static final int REQUEST_ADD_PLAN = 1021;
    //开始案例学习
    public static final int REQUEST_BE_STUDY_IN_CASE = 1022;
    //在日历中开始上报
    public static final int REQUEST_START_REPORT_IN_CALENDAR = 1023;
    //在扫描页面准备连接体重秤
    public static final int REQUEST_SCALE_IN_SCAN = 1024;
    //点击申请成为员工
    public static final int REQUEST_JOIN_COMPANY = 1025;
    //添加动态话题
    public static final int REQUEST_ADD_DYNAMIC_TOPIC = 1026;

    //选择设备
    public static final int REQUEST_SCAN_DEVICE = 1027;

    //选择wifi
    public static final int REQUEST_SCAN_WIFI = 1028;

    //输入wifi密码
    public static final int REQUEST_INPUT_WIFI_PWD = 1029;

    //请求权限
    public static final int REQUEST_PERMISSION_CODE = 1500;
    //打开蓝牙
    public static final int REQUEST_BLUETOOTH_PERMISSION_CODE = 1501;

}
