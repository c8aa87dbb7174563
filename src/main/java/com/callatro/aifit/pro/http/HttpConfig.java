/*
 * Holds constants shared by the HTTP layer: a page size, fixed identifiers, the JSON content type,
 * and result and error codes kept as strings for comparison with server replies. It also holds
 * mutable base addresses. Every member is static and the class has no behavior.
 */
package com.callatro.aifit.pro.http;

public class HttpConfig {


    //=================================================================================
    public static final int PAGE_SIZE = 100;//默认每页返回的最大值
    //=================================================================================

    //公司id
    public static final String COMPANY_ID = "1000";
    //aifitPro
    public static final String APP_ID = "1";
    /**
     * APP_ID and APP_VERSION_ID are distinct strings, "1" and "2"; take care not to swap them when
     * building requests.
     */
    public static final String APP_VERSION_ID = "2";

    //请求json类型
    public static final String CONTENT_TYPE = "application/json";

    //返回值
    public static final String SUCCESS = "1";
    /**
     * FAIL is "0" and SUCCESS is "1". Any other code, such as those below, is neither.
     */
    public static final String FAIL = "0";


    //参数空
    public static final String PARAMS_NULL = "9901";
    /**
     * The error codes are not in numeric order; PHONE_NOT_REGISTER "9903" sits below "9904" and
     * "9905".
     */
    public static final String DATABASE_ERROR = "9902";
    public static final String PASSWORD_ERROR = "9904";
    public static final String PHONE_ALREADY_REGISTER = "9905";
    public static final String PHONE_NOT_REGISTER = "9903";

    public static final String UNKNOWN_ERROR = "9999";

    //微信解绑异常
    public static final String WECHAT_UNBIND_ERROR = "9300";

    //数据库中存在账号
    public static final String ACCOUNT_NOT_NULL = "9939";
    //登录标识符重复
    public static final String LOGIN_TAG_NULL = "9924";

    //另一个设备登录
    public static final String LOGIN_OTHER = "9931";

    //验证码不存在或过期
    public static final String VERIFY_CODE_NOT_EXIST = "9909";
    //验证码错误
    public static final String VERIFY_CODE_ERROR = "7004";
    //验证太多次
    public static final String VERIFY_CODE_ERROR_TOO_MUCH = "7007";
    //验证超时
    public static final String VERIFY_TIMEOUT = "9933";

    //验证错误
    public static final String VERIFY_CODE_ERROR2 = "9907";

    //验证发送太频繁
    public static final String VERIFY_SEND_TOO_MUCH = "9911";

    //阿里云发送验证码过多,
    public static final String VERIFY_TOO_MUCH = "7009";
    /**
     * Has the same value as VERIFY_TOO_MUCH, "7009", so a reply carrying 7009 matches both names.
     */
    public static final String VERIFY_CODE_ALI_ERROR = "7009";

    //uuid未被使用
    public static final String UUID_NOT_USED = "9303";

    //用户信息已存在
    public static final String USER_DETAIL_IS_EXIST = "9801";

    //基础数据查询异常
    public static final String COMPANY_NOT_EXISTS = "10001";

    //已经是好友
    public static final String ALREADY_FRIEND = "9003";

    //好友不存在
    public static final String FRIEND_NOT_EXIST = "9004";
    //今日已对该文章评分(单独社区服务器)
    public static final String SCORE_ONLY_ONCE = "9703";
    //已经评论过该文章(单独社区服务器)
    public static final String ALREADY_COMMENT = "10000";
    //已经学过该文章
    public static final String ALREADY_STUDY = "9501";
    //已经不喜欢该文章
    public static final String NOT_AGREE_STUDY = "9505";

    /**
     * The base addresses are static but not final. Assigning one at runtime changes it for every
     * later reader in the process.
     */
    public static String HTTP_API = "https://app.fitness.example/";
    public static String HTTP_H5_API = "https://h5.fitness.example/";
    public static String HTTP_COMMUNITY_API = "http://community.api.fitness.example/";
    public static String HTTP_USE_HELP_API = "https://h5.fitness.example/faq/";
    public static String HTTP_PRIVACY_POLICY = "https://res.fitness.example/agreement/app/privacy_policy.html";


}
