/*
 * Declares the app's backend endpoints as a Retrofit interface, where each method stands for one
 * HTTP request and returns a Retrofit Call that sends nothing until the caller runs execute() or
 * enqueue(). Relative paths are resolved against the base URL of the Retrofit instance that builds
 * this interface. Most methods POST a Map, which the configured converter serializes as the
 * request body, and map the reply onto a response bean. Deletes and lookups by id instead use GET
 * with an id query parameter, and getAddShortFriend places its two arguments into URL path
 * segments, which Retrofit URL-encodes by default. Some paths, such as sysMyLog/getSysMyLogPage,
 * are declared twice with different response beans, so the same server reply can be read through
 * either type.
 */
package com.callatro.aifit.pro.http;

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
import com.callatro.aifit.pro.http.bean.cert.HttpCertAddBean;
import com.callatro.aifit.pro.http.bean.cert.HttpCertGetBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachAddCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistAddCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpCircumDataBean;
import com.callatro.aifit.pro.http.bean.circum_data.HttpGetCircumDataBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityDynamicCommentBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicCommentBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetDynamicListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetFansListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyAttentionListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetMyLikeListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetRecommendPersonListBean;
import com.callatro.aifit.pro.http.bean.community.HttpCommunityGetTopicListBean;
import com.callatro.aifit.pro.http.bean.company.HttpGetCompanyBean;
import com.callatro.aifit.pro.http.bean.company.HttpSearchCompanyBean;
import com.callatro.aifit.pro.http.bean.company.HttpUpdateCompanyBean;
import com.callatro.aifit.pro.http.bean.device.HttpBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpGetBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpGetRegisterDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpRegisterDeviceBean;
import com.callatro.aifit.pro.http.bean.discovery.HttpGetDiscoveryBean;
import com.callatro.aifit.pro.http.bean.dynamic.HttpDynamicBean;
import com.callatro.aifit.pro.http.bean.dynamic.HttpGetDynamicBean;
import com.callatro.aifit.pro.http.bean.feedback.HttpGetFeedbackListBean;
import com.callatro.aifit.pro.http.bean.friend.HttpAddFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpChangeFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendListBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendScaleDataBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetRivalFriend;
import com.callatro.aifit.pro.http.bean.friend.HttpGetShortFriendBean;
import com.callatro.aifit.pro.http.bean.friend.HttpSearchUserBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetStartImgBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpCaseBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpCaseLikeBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseDetailBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseLikeListBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseListBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramDetailBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramSignInBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramDetailBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramSignInBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpGetScaleDataBean;
import com.callatro.aifit.pro.http.bean.scale_data.HttpScaleDataBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpGetTotalScoreBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.bean.user.HttpBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetBodyStatusBean;
import com.callatro.aifit.pro.http.bean.user.HttpGetUserDetailListBean;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

//网络请求接口
public interface APIService {
    //登录
    @POST("login")
    Call<HttpLoginBean> postLogin(@Body Map<String, Object> params);

    //本机号码一键登录
    @POST("loginByLocalMobile")
    Call<HttpOneKeyLoginBean> postOneKeyLogin(@Body Map<String, Object> params);

    //退出登录
    @POST("logout")
    Call<HttpBaseBean> postLogout(@Body Map<String, Object> params);

    //注册
    @POST("register")
    Call<HttpRegisterBean> postRegister(@Body Map<String, Object> params);

    //验证码发送
    @POST("checkCode/send")
    Call<HttpVerifyBean> postSendVerify(@Body Map<String, Object> params);

    //验证码校验
    @POST("checkCode/check")
    Call<HttpBaseBean> postCheckVerify(@Body Map<String, Object> params);

    //修改密码
    @POST("sysAccount/updateSysAccountPassword")
    Call<HttpBaseBean> postChangePwd(@Body Map<String, Object> params);

    //修改账号
    @POST("sysAccount/updateUserAccount")
    Call<HttpBaseBean> postChangeAccount(@Body Map<String, Object> params);

    //设备注册
    @POST("sysDevice/saveOrUpdateSysDevice")
    Call<HttpRegisterDeviceBean> postRegisterDevice(@Body Map<String, Object> params);

    //获取授权设备列表
    @POST("sysDevice/getSysDevicePage")
    Call<HttpGetRegisterDeviceBean> postGetRegisterDeviceList(@Body Map<String, Object> params);

    //解除授权设备
    @GET("sysDevice/deleteSysDevice")
    Call<HttpBaseBean> getDeleteRegisterDevice(@Query("id") long id);

    //绑定设备
    @POST("sysAccountDevice/saveOrUpdateSysAccountDevice")
    Call<HttpBindDeviceBean> postBindDevice(@Body Map<String, Object> params);

    //获取绑定设备列表
    @POST("sysAccountDevice/getSysAccountDevicePage")
    Call<HttpGetBindDeviceBean> postGetBindDeviceList(@Body Map<String, Object> params);

    //删除绑定设备
    @GET("sysAccountDevice/deleteSysAccountDevice")
    Call<HttpBaseBean> getDeleteBindDevice(@Query("id") long id);

    //体测数据上传
    @POST("deDataBfr/saveOrUpdateDeDataBfr")
    Call<HttpScaleDataBean> postScaleData(@Body Map<String, Object> params);

    //获取体测数据列表
    @POST("deDataBfr/getDeDataBfrPage")
    Call<HttpGetScaleDataBean> postGetScaleDataList(@Body Map<String, Object> params);

    //按天分类获取体测数据
    @POST("deDataBfr/getDeDataBfrPageGroupDay")
    Call<HttpGetScaleDataBean> postGetScaleDataListGroupDay(@Body Map<String, Object> params);

    //删除体测数据
    @GET("deDataBfr/deleteDeDataBfr")
    Call<HttpBaseBean> getDeleteScaleData(@Query("id") long id);

    //好友体测数据排行
    @POST("deDataBfrRanking/getBfrRankingOfFriendPage")
    Call<HttpGetFriendScaleDataBean> postGetFriendScaleDataList(@Body Map<String, Object> params);

    //获取事件列表
    @POST("sysMyLog/getSysMyLogPage")
    Call<HttpGetDynamicBean> postGetDynamicList(@Body Map<String, Object> params);

    //添加事件
    @POST("sysMyLog/saveOrUpdateSysMyLog")
    Call<HttpDynamicBean> postDynamic(@Body Map<String, Object> params);

    //获取好友列表
    @POST("sysAccountFriend/getSysAccountFriendPage")
    Call<HttpGetFriendListBean> postGetFriendList(@Body Map<String, Object> params);

    //获取对手好友信息
    @GET("sysAccountFriend/getSysAccountFriendById")
    Call<HttpGetRivalFriend> getRivalFriend(@Query("id") long id);

    //删除好友
    @POST("sysAccountFriend/delFriend")
    Call<HttpBaseBean> postDeleteFriend(@Body Map<String, Object> params);

    /**
     * 获取好友短链
     */
    @POST("sysAccountFriend/getAddFriendUrlCode")
    Call<HttpGetShortFriendBean> postGetShortFriend(@Body Map<String, Object> params);

    /**
     * 根据短链code添加好友
     */
    @GET("sysAccountFriend/{urlCode}/{remark}")
    Call<HttpBaseBean> getAddShortFriend(@Path("urlCode") String urlCode,@Path("remark") String remark);

    /**
     * 修改好友备注
     */
    @POST("sysAccountFriend/updateSysAccountFriend")
    Call<HttpChangeFriendBean> postChangeFriend(@Body Map<String, Object> params);


    /**
     * 添加好友
     */
    @POST("sysAccountFriend/saveSysAccountFriend")
    Call<HttpAddFriendBean> postAddFriend(@Body Map<String, Object> params);

    /**
     * 搜索用户
     */
    @POST("sysAccount/getUserForSearch")
    Call<HttpSearchUserBean> postSearchUser(@Body Map<String, Object> params);

    /**
     * 反馈
     */
    @POST("sysFeedback/saveOrUpdateSysFeedback")
    Call<HttpBaseBean> postFeedback(@Body Map<String, Object> params);

    /**
     * 获取反馈列表
     */
    @POST("sysFeedback/getSysFeedbackPage")
    Call<HttpGetFeedbackListBean> postGetFeedbackList(@Body Map<String, Object> params);

    /**
     * 主动上报
     */
    @POST("sysAccountActive/saveOrUpdateSysAccountActive")
    Call<HttpBaseBean> postActive(@Body Map<String, Object> params);

    //获取城市列表
    @POST("sysDataCity/getSysDataCityPage")
    Call<HttpGetCityBean> postGetCityListBean(@Body Map<String, Object> params);

    /**
     * 添加认证信息
     */
    @POST("sysAccountAuthentication/saveSysAccountAuthentication")
    Call<HttpCertAddBean> postAddCertBean(@Body Map<String, Object> params);

    /**
     * 更新认证信息
     */
    @POST("sysAccountAuthentication/updateSysAccountAuthentication")
    Call<HttpBaseBean> postUpdateCertBean(@Body Map<String, Object> params);

    /**
     * 获取认证信息列表
     */
    @POST("sysAccountAuthentication/getSysAccountAuthenticationPage")
    Call<HttpCertGetBean> postGetCertListBean(@Body Map<String, Object> params);

    /**
     * 获取教练列表
     */
    @POST("sysAccount/getSysAccountCoachPage")
    Call<HttpCoachGetListBean> postGetCoachListBean(@Body Map<String, Object> params);

    /**
     * 获取营养师列表
     */
    @POST("sysAccount/getSysAccountRDPage")
    Call<HttpNutritionistGetListBean> postGetNutritionistListBean(@Body Map<String, Object> params);

    /**
     * 申请教练学员
     */
    @POST("sysAccountCoach/saveSysAccountCoach")
    Call<HttpBaseBean> postBeCoachStudy(@Body Map<String, Object> params);

    /**
     * 申请营养师学员
     */
    @POST("sysAccountRD/saveSysAccountRD")
    Call<HttpBaseBean> postBeNutritionistStudy(@Body Map<String, Object> params);

    /**
     * 获取我的教练列表
     */
    @POST("sysAccountCoach/getSysAccountCoachPageOfMine")
    Call<HttpCoachGetMyListBean> postGetMyCoachListBean(@Body Map<String, Object> params);

    /**
     * 获取我的营养师列表
     */
    @POST("sysAccountRD/getSysAccountRDPageOfMine")
    Call<HttpNutritionistGetMyListBean> postGetMyNutritionistListBean(@Body Map<String, Object> params);

    /**
     * 获取教练学员列表
     */
    @POST("sysAccountCoach/getSysAccountCoachPage")
    Call<HttpCoachGetStudyListBean> postGetCoachStudyListBean(@Body Map<String, Object> params);

    /**
     * 获取营养师学员列表
     */
    @POST("sysAccountRD/getSysAccountRDPage")
    Call<HttpNutritionistGetStudyListBean> postGetNutritionistStudyListBean(@Body Map<String, Object> params);

    /**
     * 设置教练学员状态
     */
    @POST("sysAccountCoach/updateSysAccountCoach")
    Call<HttpBaseBean> postUpdateCoach(@Body Map<String, Object> params);

    /**
     * 设置营养师学员状态
     */
    @POST("sysAccountRD/updateSysAccountRD")
    Call<HttpBaseBean> postUpdateNutritionist(@Body Map<String, Object> params);

    /**
     * 添加教练认证信息
     */
    @POST("sysAccountAuthenticationCoachHistory/saveOrUpdateSysAccountAuthenticationCoachHistory")
    Call<HttpCoachAddCertBean> postCoachCertBean(@Body Map<String, Object> params);

    /**
     * 获取教练认证信息列表
     */
    @POST("sysAccountAuthenticationCoachHistory/getSysAccountAuthenticationCoachHistoryPage")
    Call<HttpCoachGetCertBean> postGetCoachCertListBean(@Body Map<String, Object> params);

    /**
     * 获取他人教练认证信息列表
     */
    @POST("sysAccountAuthenticationCoach/getSysAccountAuthenticationCoachPage")
    Call<HttpCoachGetCertBean> postOtherGetCoachCertListBean(@Body Map<String, Object> params);

    /**
     * 获取教练认证信息
     */
    @GET("sysAccountAuthenticationCoach/getSysAccountAuthenticationCoachById")
    Call<HttpCoachGetCertInfoBean> getGetCoachCertInfo(@Query("id") long id);

    /**
     * 添加营养师认证信息
     */
    @POST("sysAccountAuthenticationRDHistory/saveOrUpdateSysAccountAuthenticationRDHistory")
    Call<HttpNutritionistAddCertBean> postNutritionistCertBean(@Body Map<String, Object> params);

    /**
     * 获取营养师认证信息列表
     */
    @POST("sysAccountAuthenticationRDHistory/getSysAccountAuthenticationRDHistoryPage")
    Call<HttpNutritionistGetCertBean> postGetNutritionistCertListBean(@Body Map<String, Object> params);

    /**
     * 获取他人营养师认证信息列表
     */
    @POST("sysAccountAuthenticationRD/getSysAccountAuthenticationRDPage")
    Call<HttpNutritionistGetCertBean> postOtherGetNutritionistCertListBean(@Body Map<String, Object> params);

    /**
     * 获取营养师认证信息
     */
    @GET("sysAccountAuthenticationRD/getSysAccountAuthenticationRDById")
    Call<HttpNutritionistGetCertInfoBean> getGetNutritionistCertInfo(@Query("id") long id);

    /**
     * 获取首页发现列表
     */
    @POST("sysArticle/getSysArticlePage")
    Call<HttpGetDiscoveryBean> postGetDiscoveryListBean(@Body Map<String, Object> params);

    /**
     * 批量更新教练学员学习方案详情
     */
    @POST("sysAccountCoachPlanDetail/saveOrUpdateSysAccountCoachPlanDetailOfBatch")
    Call<HttpBaseBean> postBatchCoachStudyPlan(@Body Map<String, Object> params);

    /**
     * 批量更新营养师学员学习方案详情
     */
    @POST("sysAccountRDPlanDetail/saveOrUpdateSysAccountRDPlanDetailOfBatch")
    Call<HttpBaseBean> postBatchNutritionistStudyPlan(@Body Map<String, Object> params);

    /**
     * 获取个人日志列表
     */
    @POST("sysMyLog/getSysMyLogPage")
    Call<HttpCommunityGetDynamicListBean> postCommunityGetPersonDynamicList(@Body Map<String, Object> params);

    /**
     * 获取推荐日志列表
     */
    @POST("sysMyLog/getSysMyLogPageOfRecommend")
    Call<HttpCommunityGetDynamicListBean> postCommunityGetRecommendDynamicList(@Body Map<String, Object> params);

    /**
     * 获取关注日志列表
     */
    @POST("sysMyLog/getSysMyLogPageOfAdore")
    Call<HttpCommunityGetDynamicListBean> postCommunityGetAttentionDynamicList(@Body Map<String, Object> params);

    /**
     * 获取热门日志列表
     */
    @POST("sysMyLog/getSysMyLogPageOfHot")
    Call<HttpCommunityGetDynamicListBean> postCommunityGetHotDynamicList(@Body Map<String, Object> params);

    /**
     * 获取我的粉丝列表
     */
    @POST("twMyFans/getTwMyFansPage")
    Call<HttpCommunityGetFansListBean> postCommunityGetFansList(@Body Map<String, Object> params);

    /**
     * 获取我关注的人列表
     */
    @POST("twMyAdore/getTwMyAdorePage")
    Call<HttpCommunityGetMyAttentionListBean> postCommunityGetMyAttentionList(@Body Map<String, Object> params);

    /**
     * 获取点赞列表
     */
    @POST("twMylogLike/getTwMylogLikePage")
    Call<HttpCommunityGetMyLikeListBean> postCommunityGetMyLikeList(@Body Map<String, Object> params);

    /**
     * 获取推荐用户列表
     */
    @POST("sysAccount/getSysAccountOfRecommend")
    Call<HttpCommunityGetRecommendPersonListBean> postCommunityGetRecommendPersonList(@Body Map<String, Object> params);

    /**
     * 关注/取消关注
     */
    @POST("twMyFans/saveOrUpdateTwMyFans")
    Call<HttpBaseBean> postCommunityAttention(@Body Map<String, Object> params);

    /**
     * 点赞/取消点赞
     */
    @POST("twMylogLike/saveOrUpdateTwMylogLike")
    Call<HttpBaseBean> postCommunityLike(@Body Map<String, Object> params);

    /**
     * 日志评论
     */
    @POST("twMylogComment/saveOrUpdateTwMylogComment")
    Call<HttpCommunityDynamicCommentBean> postCommunityDynamicEva(@Body Map<String, Object> params);

    /**
     * 获取日志评论列表
     */
    @POST("twMylogComment/getTwMylogCommentPage")
    Call<HttpCommunityGetDynamicCommentBean> postCommunityGetDynamicCommentList(@Body Map<String, Object> params);

    /**
     * 获取话题列表
     */
    @POST("twTopicHot/getTwTopicHotPage")
    Call<HttpCommunityGetTopicListBean> postCommunityGetTopicList(@Body Map<String, Object> params);

    /**
     * 举报
     */
    @POST("twTipoff/saveOrUpdateTwTipoff")
    Call<HttpBaseBean> postCommunityReport(@Body Map<String, Object> params);

    /**
     * 浏览
     */
    @POST("sysMyLog/saveSysMyLogPageOfRead")
    Call<HttpBaseBean> postCommunityRead(@Body Map<String, Object> params);

    /**
     * 营养师评价
     */
    @POST("sysRDComment/saveOrUpdateSysRDComment")
    Call<HttpBaseBean> postNutritionistEva(@Body Map<String, Object> params);

    /**
     * 获取营养师评价列表
     */
    @POST("sysRDComment/getSysRDCommentPage")
    Call<HttpNutritionistGetEvaListBean> postGetNutritionistEvaList(@Body Map<String, Object> params);

    /**
     * 教练评价
     */
    @POST("sysCoachComment/saveOrUpdateSysCoachComment")
    Call<HttpBaseBean> postCoachEva(@Body Map<String, Object> params);

    /**
     * 获取教练评价列表
     */
    @POST("sysCoachComment/getSysCoachCommentPage")
    Call<HttpCoachGetEvaListBean> postGetCoachEvaList(@Body Map<String, Object> params);

    /**
     * 教练提醒测试
     */
    @POST("sysAccountCoach/pushMsgForWeigh")
    Call<HttpBaseBean> postCoachRemindStudyTest(@Body Map<String, Object> params);

    /**
     * 营养师提醒测试
     */
    @POST("sysAccountRD/pushMsgForWeigh")
    Call<HttpBaseBean> postNutritionistRemindStudyTest(@Body Map<String, Object> params);
      /**
     * 获取第三方用户列表
     */
    @POST("sysAccountThirdBind/getAccountThirdBindPage")
    Call<HttpGetThirdBindListBean> postGetThirdBindList(@Body Map<String, Object> params);

    /**
     * 绑定第三方用户
     */
    @POST("sysAccountThirdBind/saveSysAccountThirdBind")
    Call<HttpAddThirdBindBean> postAddThirdBind(@Body Map<String, Object> params);

    /**
     * 解绑第三方用户
     */
    @POST("sysAccountThirdBind/delSysAccountThirdBind")
    Call<HttpBaseBean> postUnbindThirdBind(@Body Map<String, Object> params);

    /**
     * 第三方用户登录
     */
    @POST("thirdLogin")
    Call<HttpThirdLoginBean> postThirdLogin(@Body Map<String, Object> params);

    /**
     * 第三方用户创建账户
     */
    @POST("sysAccount/updateUserAccountForThird")
    Call<HttpThirdCreateBean> postThirdCreate(@Body Map<String, Object> params);

    /**
     * 第三方用户绑定账户
     */
    @POST("sysAccountThirdBind/updateSysAccountThirdBind")
    Call<HttpThirdBindBean> postThirdBind(@Body Map<String, Object> params);

    /**
     * 获取打卡类型
     */
    @POST("sysPunchCardType/getSysPunchCardTypePage")
    Call<HttpGetSignInTypeListBean> postGetSignInTypeList(@Body Map<String, Object> params);

    /**
     * 添加营养师学习方案大类
     */
    @POST("sysRDPlanMain/saveOrUpdateSysRDPlanMain")
    Call<HttpNutritionistProgramBean> postNutritionistProgram(@Body Map<String, Object> params);

    /**
     * 获取营养师学习方案大类列表
     */
    @POST("sysRDPlanMain/getSysRDPlanMainPage")
    Call<HttpNutritionistGetProgramListBean> postGetNutritionistProgramList(@Body Map<String, Object> params);

    /**
     * 删除营养师学习方案大类
     */
    @GET("sysRDPlanMain/deleteSysRDPlanMain")
    Call<HttpBaseBean> getDeleteNutritionistProgram(@Query("id") long id);

    /**
     * 添加营养师学习方案详情
     */
    @POST("sysRDPlanDetail/saveOrUpdateSysRDPlanDetail")
    Call<HttpNutritionistProgramDetailBean> postNutritionistProgramDetail(@Body Map<String, Object> params);

    /**
     * 获取营养师学习方案详情
     */
    @POST("sysRDPlanDetail/getSysRDPlanDetailPage")
    Call<HttpNutritionistGetProgramDetailListBean> postGetNutritionistProgramDetailList(@Body Map<String, Object> params);

    /**
     * 删除营养师学习方案详情
     */
    @GET("sysRDPlanDetail/deleteSysRDPlanDetail")
    Call<HttpBaseBean> getDeleteNutritionistProgramDetail(@Query("id") long id);

    /**
     * 复制营养师学习方案
     */
    @POST("sysRDPlanMain/saveSysRDPlanMainForCopy")
    Call<HttpBaseBean> postCopyNutritionistProgram(@Body Map<String, Object> params);

    /**
     * 添加营养师学习方案详情打卡
     */
    @POST("sysRDPlanDetailPushCardType/saveOrUpdateSysRDPlanDetailPushCardType")
    Call<HttpNutritionistProgramSignInBean> postNutritionistProgramSignIn(@Body Map<String, Object> params);

    /**
     * 获取营养师学习方案详情打卡
     */
    @POST("sysRDPlanDetailPushCardType/getSysRDPlanDetailPushCardTypePage")
    Call<HttpNutritionistGetProgramSignInListBean> postGetNutritionistProgramSignInList(@Body Map<String, Object> params);

    /**
     * 删除营养师学习方案详情打卡
     */
    @GET("sysRDPlanDetailPushCardType/deleteSysRDPlanDetailPushCardType")
    Call<HttpBaseBean> getDeleteNutritionistProgramSignIn(@Query("id") long id);

    /**
     * 营养师复制学习方案详情
     */
    @POST("sysRDPlanDetail/saveSysRDPlanDetailOfCopy")
    Call<HttpNutritionistProgramDetailBean> postCopyNutritionistProgramDetail(@Body Map<String, Object> params);

    /**
     * 添加教练学习方案大类
     */
    @POST("sysCoachPlanMain/saveOrUpdateSysCoachPlanMain")
    Call<HttpCoachProgramBean> postCoachProgram(@Body Map<String, Object> params);

    /**
     * 获取教练学习方案大类列表
     */
    @POST("sysCoachPlanMain/getSysCoachPlanMainPage")
    Call<HttpCoachGetProgramListBean> postGetCoachProgramList(@Body Map<String, Object> params);

    /**
     * 删除教练学习方案大类
     */
    @GET("sysCoachPlanMain/deleteSysCoachPlanMain")
    Call<HttpBaseBean> getDeleteCoachProgram(@Query("id") long id);

    /**
     * 添加教练学习方案详情
     */
    @POST("sysCoachPlanDetail/saveOrUpdateSysCoachPlanDetail")
    Call<HttpCoachProgramDetailBean> postCoachProgramDetail(@Body Map<String, Object> params);

    /**
     * 教练复制学习方案
     */
    @POST("sysCoachPlanMain/saveSysCoachPlanMainForCopy")
    Call<HttpBaseBean> postCopyCoachProgram(@Body Map<String, Object> params);

    /**
     * 获取教练学习方案详情
     */
    @POST("sysCoachPlanDetail/getSysCoachPlanDetailPage")
    Call<HttpCoachGetProgramDetailListBean> postGetCoachProgramDetailList(@Body Map<String, Object> params);

    /**
     * 删除教练学习方案详情
     */
    @GET("sysCoachPlanDetail/deleteSysCoachPlanDetail")
    Call<HttpBaseBean> getDeleteCoachProgramDetail(@Query("id") long id);

    /**
     * 教练复制学习方案详情
     */
    @POST("sysCoachPlanDetail/saveSysCoachPlanDetailOfCopy")
    Call<HttpCoachProgramDetailBean> postCopyCoachProgramDetail(@Body Map<String, Object> params);

    /**
     * 添加教练学习方案详情打卡
     */
    @POST("sysCoachPlanDetailPushCardType/saveOrUpdateSysCoachPlanDetailPushCardType")
    Call<HttpCoachProgramSignInBean> postCoachProgramSignIn(@Body Map<String, Object> params);

    /**
     * 获取教练学习方案详情打卡
     */
    @POST("sysCoachPlanDetailPushCardType/getSysCoachPlanDetailPushCardTypePage")
    Call<HttpCoachGetProgramSignInListBean> postGetCoachProgramSignInList(@Body Map<String, Object> params);

    /**
     * 删除教练学习方案详情打卡
     */
    @GET("sysCoachPlanDetailPushCardType/deleteSysCoachPlanDetailPushCardType")
    Call<HttpBaseBean> getDeleteCoachProgramSignIn(@Query("id") long id);

    /**
     * 营养师发起学习方案记录
     */
    @POST("sysAccountRDPlanMain/saveOrUpdateSysAccountRDPlanMain")
    Call<HttpNutritionistStudyPlanBean> postNutritionistStudyPlan(@Body Map<String, Object> params);

    /**
     * 更新营养师发起学习方案记录详情
     */
    @POST("sysAccountRDPlanDetail/saveOrUpdateSysAccountRDPlanDetail")
    Call<HttpBaseBean> postNutritionistStudyPlanDetail(@Body Map<String, Object> params);

    /**
     * 营养师发起学习方案记录列表
     */
    @POST("sysAccountRDPlanMain/getSysAccountRDPlanMainPage")
    Call<HttpNutritionistGetStudyPlanListBean> postGetNutritionistStudyPlanList(@Body Map<String, Object> params);

    /**
     * 营养师发起学习方案记录详情列表
     */
    @POST("sysAccountRDPlanDetail/getSysAccountRDPlanDetailPage")
    Call<HttpNutritionistGetStudyPlanDetailListBean> postGetNutritionistStudyPlanDetailList(@Body Map<String, Object> params);

    /**
     * 复制营养师发起学习方案
     */
    @POST("sysAccountRDPlanMain/saveSysAccountRDPlanMainCopy")
    Call<HttpNutritionistCopyStudyPlanBean> postCopyNutritionistStudyPlan(@Body Map<String, Object> params);

    /**
     * 教练发起学习方案记录
     */
    @POST("sysAccountCoachPlanMain/saveOrUpdateSysAccountCoachPlanMain")
    Call<HttpCoachStudyPlanBean> postCoachStudyPlan(@Body Map<String, Object> params);

    /**
     * 更新教练发起学习方案记录详情
     */
    @POST("sysAccountCoachPlanDetail/saveOrUpdateSysAccountCoachPlanDetail")
    Call<HttpBaseBean> postCoachStudyPlanDetail(@Body Map<String, Object> params);

    /**
     * 教练发起学习方案记录列表
     */
    @POST("sysAccountCoachPlanMain/getSysAccountCoachPlanMainPage")
    Call<HttpCoachGetStudyPlanListBean> postGetCoachStudyPlanList(@Body Map<String, Object> params);

    /**
     * 教练发起学习方案记录详情列表
     */
    @POST("sysAccountCoachPlanDetail/getSysAccountCoachPlanDetailPage")
    Call<HttpCoachGetStudyPlanDetailListBean> postGetCoachStudyPlanDetailList(@Body Map<String, Object> params);

    /**
     * 复制教练发起学习方案
     */
    @POST("sysAccountCoachPlanMain/saveSysAccountCoachPlanMainCopy")
    Call<HttpCoachCopyStudyPlanBean> postCopyCoachStudyPlan(@Body Map<String, Object> params);

    /**
     * 我的消息列表
     */
    @POST("sysMessage/getSysMessagePage")
    Call<HttpGetMsgCenterBean> postGetMsgCenterList(@Body Map<String, Object> params);

    /**
     * 获取引导图
     */
    @POST("sysAppLoad/getSysAppLoadByAppId")
    Call<HttpGetStartImgBean> postGetStartImg(@Body Map<String, Object> params);

    /**
     * 获取tab下文章列表
     */
    @POST("sysArticleBase/getSysArticleBasePage")
    Call<HttpGetArticleBean> postGetArticleList(@Body Map<String, Object> params);

    /**
     * 发送消息
     */
    @POST("sysMessage/saveSysMessage")
    Call<HttpBaseBean> postSendMsg(@Body Map<String, Object> params);
    /**
     * 删除消息
     */
    @GET("sysMessage/deleteSysMessage")
    Call<HttpBaseBean> getDeleteMsg(@Query("id") long id);
    /**
     * 更新消息
     */
    @POST("sysMessage/updateSysMessage")
    Call<HttpBaseBean> postUpdateMsg(@Body Map<String, Object> params);

    /**
     * 保存公司信息
     */
    @POST("sysAccountGroup/saveSysAccountCoachGroup")
    Call<HttpUpdateCompanyBean> postUpdateCompany(@Body Map<String, Object> params);

    /**
     * 获取公司信息
     */
    @POST("sysAccountGroup/getSysAccountCoachGroup")
    Call<HttpGetCompanyBean> postGetCompany(@Body Map<String, Object> params);

    /**
     * 搜索公司
     */
    @POST("sysAccountGroup/getSysAccountGroup")
    Call<HttpSearchCompanyBean> postSearchCompany(@Body Map<String, Object> params);

    /**
     * 获取案例列表
     */
    @POST("sysArticleCase/getSysArticleCasePage")
    Call<HttpGetCaseListBean> postGetCaseListBean(@Body Map<String, Object> params);

    /**
     * 获取案例详情
     */
    @GET("sysArticleCase/getSysArticleCaseById")
    Call<HttpGetCaseDetailBean> getGetCaseDetail(@Query("id") long id);

    /**
     * 保存/修改案例
     */
    @POST("sysArticleCase/saveOrUpdateSysArticleCase")
    Call<HttpCaseBean> postCaseBean(@Body Map<String, Object> params);

    /**
     * 获取点赞案例列表
     */
    @POST("sysArticleCaseLike/getSysArticleCaseLikePage")
    Call<HttpGetCaseLikeListBean> postGetCaseLikeListBean(@Body Map<String, Object> params);

    /**
     * 保存/修改点赞案例
     */
    @POST("sysArticleCaseLike/saveOrUpdateSysArticleCaseLike")
    Call<HttpCaseLikeBean> postCaseLikeBean(@Body Map<String, Object> params);

    /**
     * 获取围度数据
     */
    @POST("deDataBwh/getDeDataBwhPage")
    Call<HttpGetCircumDataBean> postGetCircumDataListBean(@Body Map<String, Object> params);

    /**
     * 保存/修改围度数据
     */
    @POST("deDataBwh/saveOrUpdateDeDataBwh")
    Call<HttpCircumDataBean> postCircumDataBean(@Body Map<String, Object> params);

    /**
     * 获取热力数据
     */
    @POST("sysIntegralLog/getSysIntegralLogPage")
    Call<HttpGetTotalScoreBean> postGetTotalScoreList(@Body Map<String, Object> params);

    /**
     * 保存热力数据
     */
    @POST("sysIntegralLog/saveSysIntegralLog")
    Call<HttpTotalScoreBean> postTotalScore(@Body Map<String, Object> params);

    /**
     * 获取身体状态数据
     */
    @POST("sysAccountSelfEvaluation/getSysAccountSelfEvaluationPage")
    Call<HttpGetBodyStatusBean> postGetBodyStatus(@Body Map<String, Object> params);

    /**
     * 保存/修改身体状态数据
     */
    @POST("sysAccountSelfEvaluation/saveOrUpdateSysAccountSelfEvaluation")
    Call<HttpBodyStatusBean> postBodyStatus(@Body Map<String, Object> params);

    /**
     * 保存/修改用户信息
     */
    @POST("sysAccountDetail/saveOrUpdateSysAccountDetail")
    Call<HttpUserDetailBean> postUserDetail(@Body Map<String, Object> params);

    /**
     * 获取用户信息列表
     */
    @POST("sysAccountDetail/getSysAccountDetailPage")
    Call<HttpGetUserDetailListBean> postGetUserDetailList(@Body Map<String, Object> params);

    /**
     * 绑定VPC
     */
    @POST("sysDevice/saveVPCBindUser")
    Call<HttpBaseBean> postBindVPC(@Body Map<String, Object> params);

    @GET
    Call<ResponseBody> getImage(@Url String url);
}
