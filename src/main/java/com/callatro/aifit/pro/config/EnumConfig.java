/*
 * Groups of int codes, plus a few strings, that name the allowed values of user, sign-in,
 * discovery, friend, plan, message, scope, report and score fields. Each group is its own
 * numbering, so an equal number in two groups means different things. In a few groups two names
 * share one value, and those names cannot be told apart once stored. The score block pairs point
 * amounts with source codes through matching name suffixes. New codes should stay within their own
 * group's range.
 */
package com.callatro.aifit.pro.config;

/**
 * @ClassName EnumConfig
 * @Description 枚举配置
 */
public class EnumConfig {

    /**********************用户信息******************************/
    //证件类型
    public static final int CERT_TYPE_PERSON = 1;//个人
    /**
     * Certificate types start at 1; no constant here uses 0.
     */
    public static final int CERT_TYPE_COMPANY = 2;//集团

    //实名认证状态
    public static final int CERT_STATUS_INIT = 0;//初始化状态
    /**
     * Personal certification runs from 0 to 3, and the failed state (3) is kept separate from the
     * initial state (0).
     */
    public static final int CERT_STATUS_ING = 1;//认证中
    public static final int CERT_STATUS_SUCCESS = 2;//认证成功
    public static final int CERT_STATUS_FAIL = 3;//认证未通过，等待重新认证

    //集团认证状态
    public static final int COMPANY_STATUS_ING = 0;//认证中
    /**
     * Company status numbers differ from the personal ones: here 1 means success, while
     * CERT_STATUS 1 means in progress, so values must not be compared across the two groups.
     */
    public static final int COMPANY_STATUS_SUCCESS = 1;//认证成功
    public static final int COMPANY_STATUS_FAIL = 2;//认证失败

    //用户类型
    public static final int USER_TYPE_GENERAL = 0;//普通用户
    /**
     * Codes run 0 to 2 and coach is 2, whereas RELATIONSHIP_COACH below is 3.
     */
    public static final int USER_TYPE_NUTRITIONIST = 1;//营养师
    public static final int USER_TYPE_COACH = 2;//教练

    //健身目标
    public static final int FITNESS_TARGET_PLASTICITY = 1;//塑形
    public static final int FITNESS_TARGET_LOSE_WEIGHT = 2;//减脂减重
    public static final int FITNESS_TARGET_MUSCLE_GAIN = 3;//增肌

    //数据来源
    public static final int DATA_SOURCE_DEVICE = 0;//体脂秤
    public static final int DATA_SOURCE_MANUAL = 1;//App手动录入
    /**
     * Value 2 is skipped, so the sources are 0, 1, 3 and 4.
     */
    public static final int DATA_SOURCE_WIFI = 3;//WIFI
    public static final int DATA_SOURCE_EIGHT = 4;//八电极秤

    //关系
    public static final int RELATIONSHIP_OTHER = 0;
    public static final int RELATIONSHIP_FRIEND = 1;
    public static final int RELATIONSHIP_FAMILY = 2;//家人
    /**
     * Nutritionist and coach share the value 3, so a stored relationship of 3 matches both names,
     * and the value alone cannot tell the two apart.
     */
    public static final int RELATIONSHIP_NUTRITIONIST = 3;//营养师或教练
    public static final int RELATIONSHIP_COACH = 3;//营养师或教练
    public static final int RELATIONSHIP_STUDENT = 4;//学员

    /**
     * Fixed names for image files, one per purpose; each string here differs from the others.
     */
    public static final String PERSON_CARD_FILE_NAME = "AIFIT_PRO_PERSON_CARD_IMG";//个人身份证图片文件名
    public static final String COMPANY_CARD_FILE_NAME = "AIFIT_PRO_COMPANY_CARD_FILE_NAME";//集团图片文件名
    public static final String COACH_CASE_FILE_NAME = "AIFIT_PRO_COACH_CASE_FILE_NAME";//教练案例图片文件名
    public static final String NUTRITIONIST_CASE_FILE_NAME = "AIFIT_PRO_NUTRITIONIST_CASE_FILE_NAME";//营养师案例图片文件名
    public static final String DYNAMIC_FILE_NAME = "AIFIT_PRO_DYNAMIC_FILE_NAME";//动态图片文件名
    public static final String SHARE_FILE_NAME = "AIFIT_PRO_SHARE_FILE_NAME";//分享图片文件名
    public static final String FEEDBACK_FILE_NAME = "AIFIT_PRO_FEEDBACK_IMG";//反馈图片文件名
    public static final String HEADPIC_FILE_NAME = "AIFIT_PRO_HEADPIC_IMG";//头像图片文件名
    public static final String ID_CARD_FILE_NAME = "AIFIT_PRO_ID_CARD_IMG";//身份证图片文件名


    /**********************朋友圈******************************/
    //朋友圈
    //动态类别 0：日常上报 1：测试上报  2：吃饭上报  3：运动上报
    public static final int SIGN_IN_CLASS_OTHER = 0;//日常上报
    public static final int SIGN_IN_CLASS_TEST = 1;//测试上报
    public static final int SIGN_IN_CLASS_EAT = 2;//吃饭上报
    public static final int SIGN_IN_CLASS_SPORT = 3;//运动上报

    //签到数据源类型
    public static final int SIGN_IN_SOURCE_TYPE_OTHER = 0;
    /**
     * Source type 0 is the catch-all, and 1 to 3 name the scale, dynamic and circumference
     * sign-ins.
     */
    public static final int SIGN_IN_SOURCE_TYPE_SCALE = 1;//体脂秤
    public static final int SIGN_IN_SOURCE_TYPE_DYNAMIC = 2;//动态签到
    public static final int SIGN_IN_SOURCE_TYPE_CIRCUM = 3;//围度签到

    /**********************签到******************************/
    //签到 类型
    public static final int SIGN_IN_TYPE_REST = 0;//休息
    public static final int SIGN_IN_TYPE_NORMAL = 1;//普通
    /**
     * NORMAL and OTHER both equal 1, so they are the same stored code.
     */
    public static final int SIGN_IN_TYPE_OTHER = 1;//其他
    public static final int SIGN_IN_TYPE_SCALE = 2;//体脂秤
    public static final int SIGN_IN_TYPE_CIRCUM = 3;//围度
    public static final int SIGN_IN_TYPE_BREAKFAST = 4;//早餐日记
    public static final int SIGN_IN_TYPE_LUNCH = 5;//午餐日记
    public static final int SIGN_IN_TYPE_DINNER = 6;//晚餐日记
    public static final int SIGN_IN_TYPE_ADD_MEAL = 7;//加餐日记
    public static final int SIGN_IN_TYPE_DRINK = 8;//饮品
    public static final int SIGN_IN_TYPE_SPORT = 9;//运动签到
    public static final int SIGN_IN_TYPE_YOGA = 10;//瑜伽签到
    public static final int SIGN_IN_TYPE_SLOW_RUN = 11;//慢跑签到
    public static final int SIGN_IN_TYPE_FAST_RUN = 12;//快跑签到
    public static final int SIGN_IN_TYPE_WALK = 13;//走路签到
    public static final int SIGN_IN_TYPE_RIDE = 14;//骑行签到
    public static final int SIGN_IN_TYPE_FEATHER = 15;//羽毛球签到
    public static final int SIGN_IN_TYPE_PINGPONG = 16;//乒乓签到
    public static final int SIGN_IN_TYPE_BASKETBALL = 17;//篮球签到
    public static final int SIGN_IN_TYPE_FOOTBALL = 18;//足球签到
    public static final int SIGN_IN_TYPE_SQUAT = 19;//深蹲
    public static final int SIGN_IN_TYPE_ROPE = 20;//跳绳
    public static final int SIGN_IN_TYPE_POPPY = 21;//俯卧撑
    /**
     * Data share uses 999, far outside the 0 to 21 run used by the other sign-in types.
     */
    public static final int SIGN_IN_TYPE_DATA_SHARE = 999;//数据分享

    /**********************发现******************************/
    //发现类型
    public static final int DISCOVERY_TYPE_JINGXUAN = 1;//精选
    public static final int DISCOVERY_TYPE_REMEN = 2;//热门
    public static final int DISCOVERY_TYPE_JIANKANG = 3;//健康
    public static final int DISCOVERY_TYPE_JIANZHI = 4;//减脂


    /**********************体型******************************/
    //体型
    public static final int BODY_TYPE_YXFP = 0;
    /**
     * Body types are consecutive from 0 to 8, so they can serve as positions in a nine-entry
     * table.
     */
    public static final int BODY_TYPE_PP = 1;
    public static final int BODY_TYPE_JSXPP = 2;
    public static final int BODY_TYPE_QFJRX = 3;
    public static final int BODY_TYPE_BZX = 4;
    public static final int BODY_TYPE_BZJRX = 5;
    public static final int BODY_TYPE_PS = 6;
    public static final int BODY_TYPE_PSJRX = 7;
    public static final int BODY_TYPE_JMJRX = 8;

    /**********************意见反馈******************************/
    //意见反馈
    public static final int FEEDBACK_APP = 0;//APP优化
    public static final int FEEDBACK_DATA = 1;//数据异常
    public static final int FEEDBACK_CONNECT = 2;//连接异常
    public static final int FEEDBACK_DEVICE = 3;//设备问题
    public static final int FEEDBACK_OTHER = 4;//其他

    /**********************围度******************************/
    //围度
    public static final int CIRCUM_TYPE_XW = 0;//胸围
    /**
     * Circumference types run from 0 to 5 with no gaps.
     */
    public static final int CIRCUM_TYPE_YW = 1;//腰围
    public static final int CIRCUM_TYPE_TW = 2;//臀围
    public static final int CIRCUM_TYPE_SBW = 3;//上臂围
    public static final int CIRCUM_TYPE_DTW = 4;//大腿围
    public static final int CIRCUM_TYPE_XTW = 5;//小腿围


    /**********************消息类型******************************/
    //制定计划
    public static final String JSON_MAKE_PLAN = "生成计划";
    //请求制定计划
    public static final String JSON_REMIND_MAKE_PLAN = "请求制定计划";
    //评论
    public static final String JSON_COMMENT = "评论消息";
    //点赞
    public static final String JSON_LIKE = "点赞消息";
    //集团信息
    public static final String JSON_COMPANY_INFO = "集团号消息";
    //请求成为学员
    public static final String JSON_REQUEST_BE_STUDY = "申请成为学员";
    //动态举报结果
    public static final String JSON_REPORT = "动态举报结果消息";
    //解绑教练
    public static final String JSON_UNBIND_COACH = "解绑教练";
    //解绑营养师
    public static final String JSON_UNBIND_NUTRITIONIST = "解绑营养师";


    /**********************设备类型******************************/
    //设备类型
    public static final int DEVICE_TYPE_ANDROID = 0;//安卓
    public static final int DEVICE_TYPE_IOS = 1;//苹果
    public static final int DEVICE_TYPE_WINPHONE = 2;//微软


    /**********************好友******************************/
    //好友状态信息：0：待处理 1：通过 2：拒绝
    public static final int FRIEND_STATUS_TODO = 0;
    /**
     * A request starts pending at 0, and 1 and 2 are its two outcomes.
     */
    public static final int FRIEND_STATUS_ACCEPT = 1;
    public static final int FRIEND_STATUS_DENY = 2;

    //添加好友发起来源：0: 扫码 1: 搜索 2: 分享链接
    public static final int ADD_FRIEND_SEND_TYPE_SCAN = 0;
    public static final int ADD_FRIEND_SEND_TYPE_SEARCH = 1;
    public static final int ADD_FRIEND_SEND_TYPE_LINK = 2;


    /**********************学习******************************/
    //学习计划
    public static final int STUDY_COMMENT_STATUS_TODO = 0;//待制定
    /**
     * Study comment status reuses the first three plan status values, 0 to 2; PLAN_STATUS adds 3
     * and 4 on top of them.
     */
    public static final int STUDY_COMMENT_STATUS_ING = 1;//学习中
    public static final int STUDY_COMMENT_STATUS_DONE = 2;//结束


    //计划状态
    public static final int PLAN_STATUS_TODO = 0;//待制定
    public static final int PLAN_STATUS_ING = 1;//学习中
    public static final int PLAN_STATUS_DONE = 2;//学习完成
    public static final int PLAN_STATUS_INVALID = 3;//失效
    public static final int PLAN_STATUS_EVA = 4;//待评估


    /**********************文章******************************/
    //文章类型
    public static final int ARTICLE_TYPE_YHXY = 1;//用户协议
    public static final int ARTICLE_TYPE_YSZC = 2;//隐私政策协议
    public static final int ARTICLE_TYPE_SFRZSYBZ = 3;//身份认证使用帮助
    public static final int ARTICLE_TYPE_ZZRZSYBZ = 4;//资质认证使用帮助
    public static final int ARTICLE_TYPE_SYBZ = 5;//使用帮助
    /**
     * Article types jump from 5 to 22, and values 6 to 21 have no name here.
     */
    public static final int ARTICLE_TYPE_FASYBZ = 22;//方案使用帮助
    public static final int ARTICLE_TYPE_JTH = 23;//集团号


    /**********************消息中心******************************/
    public static final int MSG_CENTER_SYSTEM = 0;//系统和公告
    public static final int MSG_CENTER_FRIEND = 1;//好友消息
    public static final int MSG_CENTER_STUDY = 2;//学习消息
    public static final int MSG_CENTER_COACH = 3;//教练消息
    /**
     * Coach and nutritionist messages share 3 and value 4 is unused, so the codes run 0 to 3 and
     * then 5 to 8.
     */
    public static final int MSG_CENTER_NUTRITIONIST = 3;//营养师消息
    public static final int MSG_CENTER_LIKE = 5;//用户点赞消息
    public static final int MSG_CENTER_COMMENT = 6;//用户评论消息
    public static final int MSG_CENTER_COMPANY = 7;//集团消息
    public static final int MSG_CENTER_REPORT = 8;//举报信息


    /**********************教练营养师******************************/
    //解绑营养师原因
    public static final int UNBIND_NUTRITIONIST_REASON_BUSHIHE = 0;//不适合
    public static final int UNBIND_NUTRITIONIST_REASON_NANDUDA = 1;//难度大
    public static final int UNBIND_NUTRITIONIST_REASON_MEIXIAOGUO = 2;//没效果
    public static final int UNBIND_NUTRITIONIST_REASON_BETTER = 3;//更好
    public static final int UNBIND_NUTRITIONIST_REASON_OTHER = 4;//其它


    //解绑教练原因
    public static final int UNBIND_COACH_REASON_BUSHIHE = 0;//不适合
    /**
     * Coach unbind reasons use exactly the same 0 to 4 values as the nutritionist ones.
     */
    public static final int UNBIND_COACH_REASON_NANDUDA = 1;//难度大
    public static final int UNBIND_COACH_REASON_MEIXIAOGUO = 2;//没效果
    public static final int UNBIND_COACH_REASON_BETTER = 3;//更好
    public static final int UNBIND_COACH_REASON_OTHER = 4;//其它


    /**********************状态**********************/
    public static final int SCOPE_PUBLIC = 0;
    /**
     * These values are out of order: friend is 3, while nutritionist and coach both use 2, so one
     * stored 2 covers either of them.
     */
    public static final int SCOPE_PRIVATE = 1;
    public static final int SCOPE_FRIEND = 3;
    public static final int SCOPE_NUTRITIONIST = 2;
    public static final int SCOPE_COACH = 2;

    /**
     * Report reasons run from 0 to 6 and delete reasons from 10 to 15, so the two sets never
     * overlap.
     */
    public static final int REPORT_REASON_SQ = 0;
    public static final int REPORT_REASON_BYS = 1;
    public static final int REPORT_REASON_ZZ = 2;
    public static final int REPORT_REASON_GG = 3;
    public static final int REPORT_REASON_WF = 4;
    public static final int REPORT_REASON_WKX = 5;
    public static final int REPORT_REASON_OTHER = 6;

    public static final int DELETE_REASON_BAD_EXPERIENCE = 10;
    public static final int DELETE_REASON_NO_HELP = 11;
    public static final int DELETE_REASON_UGLY = 12;
    public static final int DELETE_REASON_OTHER_APP = 13;
    public static final int DELETE_REASON_MUCH_ACCOUNT = 14;
    public static final int DELETE_REASON_OTHER = 15;

    /**********************积分**********************/

    public static final int SCORE_OP_ADD = 0;
    public static final int SCORE_OP_SUB = 1;

    //积分展示类型
    public static final int SCORE_DISPLAY_NEWBIE = 1;//新手
    public static final int SCORE_DISPLAY_DAILY = 2;//日常

    //积分数量
    public static final int SCORE_WECHAT = 50;//微信授权
    /**
     * Point amounts: most are 50, adding a friend gives 30, and the rest range from 3 to 15. For
     * example, a scale reading (5), a sign-in (5) and a circumference entry (3) add up to 13
     * points.
     */
    public static final int SCORE_BIND_DEVICE = 50;//绑定设备
    public static final int SCORE_CERT_PERSON = 50;//个人认证
    public static final int SCORE_SHARE_SCALE_DATA = 50;//分享体脂秤数据
    public static final int SCORE_HAS_FRIEND = 30;//添加好友
    public static final int SCORE_BODY_TEST = 50;//体成分测试
    public static final int SCORE_SCALE_DATA = 5;//体脂秤数据
    public static final int SCORE_CIRCUM_DATA = 3;//围度数据
    public static final int SCORE_SIGN_IN = 5;//签到
    public static final int SCORE_SIGN_IN_WEEK = 15;//每周签到
    public static final int SCORE_SEND_DYNAMIC = 5;//发表动态


    //积分来源

    public static final int SCORE_SOURCE_WECHAT = 1;//微信授权
    /**
     * Source codes are declared out of order (SHARE_SCALE_DATA is 4 and HAS_FRIEND is 3), and 7 to
     * 10 are unused.
     */
    public static final int SCORE_SOURCE_BIND_DEVICE = 2;//绑定设备
    public static final int SCORE_SOURCE_SHARE_SCALE_DATA = 4;//分享体脂秤数据
    public static final int SCORE_SOURCE_HAS_FRIEND = 3;//添加好友
    public static final int SCORE_SOURCE_CERT_PERSON = 5;//个人认证
    public static final int SCORE_SOURCE_BODY_TEST = 6;//体成分测试

    /**
     * A second block runs from 11 to 14 but is declared in the order 12, 13, 11, 14.
     */
    public static final int SCORE_SOURCE_SCALE_DATA = 12;//体脂秤数据
    public static final int SCORE_SOURCE_CIRCUM_DATA = 13;//围度数据
    public static final int SCORE_SOURCE_SIGN_IN = 11;//签到
    public static final int SCORE_SOURCE_SEND_DYNAMIC = 14;//发表动态


}
