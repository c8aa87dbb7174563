/*
 * Builds request bodies for verification codes, registration, login, password and account changes,
 * logout and third-party binding, and sends each one through the shared request interface. Every
 * method fills a String-to-Object map with the server's field names and picks a bean class for the
 * reply. It then passes both to the inherited http method with the caller's listener. A code is
 * requested with a send type (mail or SMS) and one of the CODE_TYPE purposes. Later calls such as
 * the second password change, logout, account change and third-party bind carry a code and a UUID
 * back. Registration, password or code login, and third-party login also attach the device id from
 * DeviceIdUtil.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpAddThirdBindBean;
import com.callatro.aifit.pro.http.bean.auth.HttpGetThirdBindListBean;
import com.callatro.aifit.pro.http.bean.auth.HttpLoginBean;
import com.callatro.aifit.pro.http.bean.auth.HttpOneKeyLoginBean;
import com.callatro.aifit.pro.http.bean.auth.HttpRegisterBean;
import com.callatro.aifit.pro.http.bean.auth.HttpThirdBindBean;
import com.callatro.aifit.pro.http.bean.auth.HttpThirdCreateBean;
import com.callatro.aifit.pro.http.bean.auth.HttpThirdLoginBean;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.util.DeviceIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * ClassName HttpAuthUtil
 * <p>
 * 身份鉴权工具
 */
public class HttpAuthUtil extends HttpBaseUtil {

    /**
     * 验证码的用途
     *
     * 验证码用途(1注册 2重置密码 3登录验证码 4设备删除需要验证码, 5原账号校验 6新账号校验, 7第三方新账号 8第三方关联老账号)
     */

    //注册
    public static final int CODE_TYPE_REGISTER = 1;
    //重置密码
    public static final int CODE_TYPE_CHANGE_PWD = 2;
    //登录
    public static final int CODE_TYPE_LOGIN = 3;
    //删除设备
    public static final int CODE_TYPE_DELETE = 4;
    //原账号校验
    public static final int CODE_TYPE_CHANGE_ACCOUNT_OLD = 5;
    //新账号校验
    public static final int CODE_TYPE_CHANGE_ACCOUNT_NEW = 6;
    //第三方新账号
    public static final int CODE_TYPE_THREE_CREATE = 7;
    //第三方关联老账号
    public static final int CODE_TYPE_THREE_BIND = 8;

    //验证码发送方式 1. 邮箱 2. 手机短信
    public static final int CODE_SEND_TYPE_MAIL = 1;
    public static final int CODE_SEND_TYPE_MMS = 2;

    /**
     * Requests a verification code for number, which is a mail address or phone number according
     * to sendType; codeType is one of the CODE_TYPE constants. The anonymous HashMap subclass
     * fills itself in its initializer block, so any parameter it reads must be effectively final.
     */
    public void postSendVerify(String number, int sendType, int codeType, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpVerifyBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeGetAddress", number);
                put("codeSendType", sendType);
                put("codeType", codeType);
            }
        };
        http(listener, classz, HttpUtil.request().postSendVerify(body));
    }


    /**
     * Registers account with the code it received; sendType tells the server whether account is a
     * mail address or a phone number. Device type is always the Android constant, and the device
     * id is read from DeviceIdUtil on each call.
     */
    public void postRegister(String account, int sendType, String code, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpRegisterBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("userAccount", account);
                put("codeSendType", sendType);
                put("codeNo", code);
                put("deviceType", EnumConfig.DEVICE_TYPE_ANDROID);
                put("loginDeviceMac", DeviceIdUtil.getDeviceId());

            }
        };
        http(listener, classz, HttpUtil.request().postRegister(body));
    }

    public void postLogin(String account, int sendType, String code, String password, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpLoginBean.class;
        Map<String, Object> body = new HashMap<>();
        body.put("userAccount", account);
        body.put("codeSendType", sendType);
        body.put("deviceType", EnumConfig.DEVICE_TYPE_ANDROID);
        body.put("loginDeviceMac", DeviceIdUtil.getDeviceId());

        // Exactly one of code and password chooses the login mode: password alone sends
        // userPassword, code alone sends codeNo. If both are null or both are set, neither field
        // is sent and the body holds only the account, send type and device fields.
        if (code == null && password != null){
            body.put("userPassword", password);
        }else if (code != null && password == null){
            body.put("codeNo", code);
        }
        http(listener, classz, HttpUtil.request().postLogin(body));
    }

    /**
     * Sends the token and request id under the two access-token keys; unlike the other logins, no
     * device id is added here.
     */
    public void postOneKeyLogin(String token, String requestId, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpOneKeyLoginBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("aliyunMobileAccessToken", token);
                put("aliyunMobileOutId", requestId);
            }
        };
        http(listener, classz, HttpUtil.request().postOneKeyLogin(body));
    }

    /**
     * Asks the server to check code against the address it was sent to; the reply is read as a
     * plain HttpBaseBean.
     */
    public void postCheckVerify(String number, int sendType, String code, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeGetAddress", number);
                put("codeSendType", sendType);
                put("codeNo", code);
            }
        };
        http(listener, classz, HttpUtil.request().postCheckVerify(body));
    }

    /**
     * Both password changes use the same postChangePwd endpoint. This one identifies the user by
     * numeric id, while postChangePwdSecond sends a code and requestUUID in place of the id.
     */
    public void postChangePwdFirst(long userId, String pwd, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("id", userId);
                put("userPassword", pwd);
            }
        };
        http(listener, classz, HttpUtil.request().postChangePwd(body));
    }

    public void postChangePwdSecond(String code, String requestUUID, String pwd, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeNo", code);
                put("requestUUID", requestUUID);
                put("userPassword", pwd);
            }
        };
        http(listener, classz, HttpUtil.request().postChangePwd(body));
    }

    /**
     * Sends only the code and requestUUID, the same pair that postChangeAccount sends, to the
     * logout endpoint.
     */
    public void postLogout(String code, String requestUUID, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeNo", code);
                put("requestUUID", requestUUID);
            }
        };
        http(listener, classz, HttpUtil.request().postLogout(body));
    }

    /**
     * Same as the four-argument postSendVerify, but it also sends uuid under redisUUID, the same
     * key that postThirdBind uses for its uuid.
     */
    public void postSendVerify(String number, int sendType, int codeType, String uuid, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpVerifyBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeGetAddress", number);
                put("codeSendType", sendType);
                put("codeType", codeType);
                put("redisUUID", uuid);
            }
        };
        http(listener, classz, HttpUtil.request().postSendVerify(body));
    }

    public void postChangeAccount(String code, String requestUUID, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("codeNo", code);
                put("requestUUID", requestUUID);
            }
        };
        http(listener, classz, HttpUtil.request().postChangeAccount(body));
    }

    //第三方授权登录
    public void postThirdLogin(String openid, final OnResponseListenerBase listener){
        // thirdType and isRegister are both fixed at 1 on every call; only the open id and the
        // device id vary.
        Class< ? extends HttpBaseBean> classz = HttpThirdLoginBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("thirdOpenId", openid);
                //第三方类型（ 1微信 2微博 3钉钉 4人脸）
                put("thirdType", 1);
                //是否注册: 1是, 0否
                put("isRegister", 1);
                put("loginDeviceMac", DeviceIdUtil.getDeviceId());
            }
        };
        http(listener, classz, HttpUtil.request().postThirdLogin(body));
    }

    //关联第三方授权
    public void postAddThirdBind(String openid, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpAddThirdBindBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("thirdOpenId", openid);
                // thirdConfig is sent as the literal string "{}", an empty JSON object, and not as
                // a nested map.
                put("thirdConfig", "{}");
                //第三方类型（ 1微信 2微博 3钉钉 4人脸）
                put("thirdType", 1);
            }
        };
        http(listener, classz, HttpUtil.request().postAddThirdBind(body));
    }

    //创建第三方账号
    public void postThirdCreate(String account, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpThirdCreateBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("userAccount", account);
            }
        };
        http(listener, classz, HttpUtil.request().postThirdCreate(body));
    }

    //第三方关联老账号
    public void postThirdBind(long oldId, String openid, String uuid, String code, final OnResponseListenerBase listener){
        // Sends the existing account id, the open id, and the code with its redisUUID in one body.
        // thirdType and thirdConfig take the same fixed values that postAddThirdBind uses.
        Class< ? extends HttpBaseBean> classz = HttpThirdBindBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                put("id", oldId);
                put("thirdOpenId", openid);
                put("thirdType", 1);
                put("thirdConfig", "{}");
                put("redisUUID", uuid);
                put("codeNo", code);
            }
        };
        http(listener, classz, HttpUtil.request().postThirdBind(body));
    }

    //查询所有关联账号列表
    public void postGetThirdBindList(final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpGetThirdBindListBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                // The only filter sent is thirdType 1, so the request names only that one binding
                // type.
                put("thirdType", 1);
            }
        };
        http(listener, classz, HttpUtil.request().postGetThirdBindList(body));
    }

    //解除第三方授权绑定信息
    public void postUnbindThirdBind(long id, final OnResponseListenerBase listener){
        Class< ? extends HttpBaseBean> classz = HttpBaseBean.class;
        Map<String, Object> body = new HashMap<String, Object>(){
            {
                // Sends only the record id; the reply is read as a plain HttpBaseBean.
                put("id", id);
            }
        };
        http(listener, classz, HttpUtil.request().postUnbindThirdBind(body));
    }

}
