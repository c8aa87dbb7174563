/*
 * Builds request bodies for the nutritionist side of the app: finding nutritionists, managing
 * students and their link to a nutritionist, success cases and their likes, sign-in types, push
 * messages and nutritionist reviews. Each method either fills an anonymous HashMap in an
 * initializer block or passes a bare id. It then hands the request to the inherited http helper
 * with the bean class the reply is read as and the caller's listener. Several endpoints are shared
 * and told apart only by the keys sent: postUpdateNutritionist for approving and unbinding,
 * postCaseBean for adding and deleting cases, postCaseLikeBean for liking and unliking, and
 * postSendMsg for four kinds of message.
 */
package com.callatro.aifit.pro.http.util.manage_nutritionist;

import android.text.TextUtils;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendUnbindMsgBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpCaseBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpCaseLikeBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseDetailBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseLikeListBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseListBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Declares no fields. The only shared inputs are HttpConfig.PAGE_SIZE, used for most list sizes,
 * and EnumConfig, used for the message service types.
 */
public class HttpNutritionistUtil extends HttpBaseUtil {
    // 获取营养师列表
    public void postGetNutritionistList(final String search, OnResponseListenerBase base) {
        // search is sent as searchKeyWord even when it is null or empty, unlike
        // postSearchStudyList, which drops an empty keyword.
        http(base, HttpNutritionistGetListBean.class,
                        HttpUtil.request().postGetNutritionistListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("searchKeyWord", search);
                            }
                        }));
    }

    // 获取成功案例
    public void postGetNutritionistCaseList(final long createUserId, OnResponseListenerBase base) {
        // Lists the cases of one creator, page 1 only, with no sort key, so the rows come back in
        // whatever order the server returns them.
        http(base, HttpGetCaseListBean.class,
                        HttpUtil.request().postGetCaseListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("createUserId", createUserId);
                            }
                        }));
    }

    // 获取自己的营养师列表
    public void postGetMyNutritionistList(OnResponseListenerBase base) {
        // Defaults to 100 rows rather than HttpConfig.PAGE_SIZE.
        postGetMyNutritionistList(100, base);
    }

    // 获取自己的营养师列表
    public void postGetMyNutritionistList(final int pageSize, OnResponseListenerBase base) {
        // Sends no user filter, only start fixed at 1 and the caller's pageSize.
        http(base, HttpNutritionistGetMyListBean.class,
                        HttpUtil.request().postGetMyNutritionistListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", pageSize);
                            }
                        }));
    }

    // 获取营养师列表
    public void postGetNutritionistListById(final long createUserId, OnResponseListenerBase base) {
        // Uses the same endpoint as postGetNutritionistList, but sends the createUserId argument
        // under the key id and sends no keyword.
        http(base, HttpNutritionistGetListBean.class,
                        HttpUtil.request().postGetNutritionistListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);

                                put("id", createUserId);
                            }
                        }));
    }

    // 获取学员列表
    public void postGetStudyList(OnResponseListenerBase base) {
        // Asks for page 1 of students with no filter or sort.
        http(base, HttpNutritionistGetStudyListBean.class,
                        HttpUtil.request().postGetNutritionistStudyListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                            }
                        }));
    }

    // 获取 结束计划 的学员列表
    public void postGetEndPlanStudyList(final long webStamp, OnResponseListenerBase base) {
        // Sends webStamp as planEndTimeSearchEnd, along with an explicit empty searchKeyWord that
        // postSearchStudyList would instead leave out.
        http(base, HttpNutritionistGetStudyListBean.class,
                        HttpUtil.request().postGetNutritionistStudyListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("searchKeyWord", "");
                                put("planEndTimeSearchEnd", webStamp);
                            }
                        }));
    }

    // 查找 学员列表
    public void postGetStudyListById(final long studyId, OnResponseListenerBase base) {
        // Turns the numeric id into a keyword string, so 1024 is sent as "1024", and the lookup
        // goes through the same text search as postSearchStudyList. Both sort by uploadTime
        // descending.
        http(base, HttpNutritionistGetStudyListBean.class,
                        HttpUtil.request().postGetNutritionistStudyListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("searchKeyWord", "" + studyId);
                                put("sortColumns", "uploadTime desc");
                            }
                        }));
    }

    // 查找 学员列表
    public void postSearchStudyList(final String search, OnResponseListenerBase base) {
        http(base, HttpNutritionistGetStudyListBean.class,
                        HttpUtil.request().postGetNutritionistStudyListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                // TextUtils.isEmpty is true for both null and "", so either one
                                // leaves searchKeyWord out instead of sending a blank value.
                                if (!TextUtils.isEmpty(search)) {
                                    put("searchKeyWord", search);
                                }
                                put("sortColumns", "uploadTime desc");
                            }
                        }));
    }

    // 获取 选择的 学员列表
    public void postGetStudy(final long studyId, OnResponseListenerBase base) {
        // Uses pageSize 1, which limits the reply to at most one row, matched by createUserId set
        // to studyId.
        http(base, HttpNutritionistGetStudyListBean.class,
                        HttpUtil.request().postGetNutritionistStudyListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", 1);
                                put("createUserId", studyId);
                            }
                        }));
    }

    // 提醒学员测试
    public void postRemindStudyTest(final long id, OnResponseListenerBase base) {
        // Sends only the id, and the reply is read as the base bean.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postNutritionistRemindStudyTest(new HashMap<String, Object>() {
                            {
                                put("id", id);
                            }
                        }));
    }

    // 允许成为学员
    public void postAllowBeStudy(final long id, OnResponseListenerBase base) {
        // Sets passTime from the device clock at the moment of the call, in epoch milliseconds,
        // and sends it together with passStatus 1.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postUpdateNutritionist(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("passTime", System.currentTimeMillis());
                                put("passStatus", 1);
                            }
                        }));
    }

    // 解绑营养师
    public void postUnbindNutritionist(final long id, OnResponseListenerBase base) {
        // Uses the same update endpoint as postAllowBeStudy, but sends only the id and delStatus
        // 1, with no timestamp.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postUpdateNutritionist(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("delStatus", 1);
                            }
                        }));
    }

    // 添加案例
    public void postAddNutritionistCase(String title, String text, String imgUrl, String otherUrl, OnResponseListenerBase base) {
        // title, text and imgUrl are captured without final, which Java allows because they are
        // effectively final. A null otherUrl drops caseOtherContent, while the other three are
        // sent even if null. sortNum is fixed at 0.
        http(base, HttpCaseBean.class,
                        HttpUtil.request().postCaseBean(new HashMap<String, Object>() {
                            {
                                put("caseTitle", title);
                                put("caseContent", text);
                                put("caseImg", imgUrl);
                                if (otherUrl != null) {
                                    put("caseOtherContent", otherUrl);
                                }
                                put("sortNum", 0);
                            }
                        }));
    }

    // 获取成功案例详情
    public void getGetNutritionistCaseDetail(long id, OnResponseListenerBase base) {
        // Passes the id straight to the request method, with no body map.
        http(base, HttpGetCaseDetailBean.class,
                        HttpUtil.request().getGetCaseDetail(id));
    }

    // 获取成功案例点赞列表
    public void postGetNutritionistCaseLikeList(long caseId, OnResponseListenerBase base) {
        // Uses a fixed page size of 8 rather than HttpConfig.PAGE_SIZE, and asks for page 1 only.
        http(base, HttpGetCaseLikeListBean.class,
                        HttpUtil.request().postGetCaseLikeListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", 8);
                                put("articleCaseId", caseId);
                            }
                        }));
    }

    // 获取 自己 成功案例 点赞
    public void postGetMyNutritionistCaseLike(long caseId, long createUserId, OnResponseListenerBase base) {
        // Filters by both the case and the liker with pageSize 1, so the reply holds at most one
        // like row for this user and case.
        http(base, HttpGetCaseLikeListBean.class,
                        HttpUtil.request().postGetCaseLikeListBean(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", 1);
                                put("articleCaseId", caseId);
                                put("createUserId", createUserId);
                            }
                        }));
    }

    // 成功案例点赞
    public void postAddNutritionistCaseLike(long caseId, String nick, String headPicUrl, OnResponseListenerBase base) {
        // Sends no id. A null headPicUrl drops createUserAvatarUrl, while nick is sent as given.
        http(base, HttpCaseLikeBean.class,
                        HttpUtil.request().postCaseLikeBean(new HashMap<String, Object>() {
                            {
                                put("articleCaseId", caseId);
                                put("createUserNickName", nick);
                                if (headPicUrl != null) {
                                    put("createUserAvatarUrl", headPicUrl);
                                }
                            }
                        }));
    }

    // 取消成功案例点赞
    public void postDeleteNutritionistCaseLike(long id, long caseId, OnResponseListenerBase base) {
        // Shares its endpoint and response bean with postAddNutritionistCaseLike. This body
        // carries the like's own id plus the case id, and no nickname or avatar.
        http(base, HttpCaseLikeBean.class,
                        HttpUtil.request().postCaseLikeBean(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("articleCaseId", caseId);
                            }
                        }));
    }

    // 删除成功案例
    public void postDeleteNutritionistCase(long id, OnResponseListenerBase base) {
        // Shares its endpoint with postAddNutritionistCase; a body of only the id and delStatus 1
        // is what sets it apart.
        http(base, HttpCaseBean.class,
                        HttpUtil.request().postCaseBean(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("delStatus", 1);
                            }
                        }));
    }

    // 获取打卡类型列表
    public void postGetSignInTypeList(OnResponseListenerBase base) {
        // Asks for page 1 of sign-in types with no filter.
        http(base, HttpGetSignInTypeListBean.class,
                        HttpUtil.request().postGetSignInTypeList(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                            }
                        }));
    }

    // 成为 学员
    public void postBeStudy(long nutritionistUserAccountId, String remark, OnResponseListenerBase base) {
        // This overload sends only the link fields: the nutritionist account, the alias, the three
        // data status flags set to 1, passTime from the device clock, and passStatus 1.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postBeNutritionistStudy(new HashMap<String, Object>() {
                            {
                                put("accountRDId", nutritionistUserAccountId);
                                put("rdAlias", remark);
                                put("viewDataStatus", 1);
                                put("userInfoDataStatus", 1);
                                put("userBodyDataStatus", 1);
                                put("passTime", System.currentTimeMillis());
                                put("passStatus", 1);
                            }
                        }));
    }

    /**
     * Sends the same fields as the shorter overload, plus nickName and up to three body values.
     */
    public void postBeStudy(long nutritionistUserAccountId, String remark, float weight, float fatWeight, float romWeight, String nickName, OnResponseListenerBase base) {
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postBeNutritionistStudy(new HashMap<String, Object>() {
                            {
                                put("accountRDId", nutritionistUserAccountId);
                                put("rdAlias", remark);
                                put("viewDataStatus", 1);
                                put("userInfoDataStatus", 1);
                                put("userBodyDataStatus", 1);
                                put("passTime", System.currentTimeMillis());
                                put("passStatus", 1);
                                put("nickName", nickName);

                                // -1 表示未提供该数据
                                if (weight != -1) {
                                    put("weight", weight);
                                }
                                if (fatWeight != -1) {
                                    put("fatWeight", fatWeight);
                                }
                                if (romWeight != -1) {
                                    put("romWeight", romWeight);
                                }
                            }
                        }));
    }

    // 消息模块——推送添加计划的消息
    public void postSendMakePlanMsg(HttpSendMakePlanMsgBean httpSendMakePlanMsgBean, long studyAccountId, OnResponseListenerBase base) {
        // Creates a new Gson instance per call and serializes the bean once; the same JSON string
        // is sent as both msgParameter and msgContent. whetherPush 1 and pushType 0 are identical
        // in all four message methods. This one goes to the student account under
        // MSG_CENTER_NUTRITIONIST, while the other three go to a nutritionist account under
        // MSG_CENTER_STUDY.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postSendMsg(new HashMap<String, Object>() {
                            {
                                put("whetherPush", 1);
                                put("pushType", 0);

                                Gson gson = new Gson();
                                String str = gson.toJson(httpSendMakePlanMsgBean);
                                put("msgParameter", str);

                                put("msgContent", str);

                                put("accountId", studyAccountId);
                                put("serviceType", EnumConfig.MSG_CENTER_NUTRITIONIST);
                                put("msgTitle", "生成计划");

                            }
                        }));
    }

    // 消息模块——推送新的营养师学员申请消息
    public void postSendNewStudyMsg(HttpSendNewStudyMsgBean HttpSendNewStudyMsgBean, long nutritionistAccountId, OnResponseListenerBase base) {
        // Has the same shape as postSendMakePlanMsg. The parameter named HttpSendNewStudyMsgBean
        // hides the class of the same name inside this method, so gson.toJson receives the
        // instance, not the type.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postSendMsg(new HashMap<String, Object>() {
                            {
                                put("whetherPush", 1);
                                put("pushType", 0);

                                Gson gson = new Gson();
                                String str = gson.toJson(HttpSendNewStudyMsgBean);
                                put("msgParameter", str);

                                put("msgContent", str);

                                put("accountId", nutritionistAccountId);
                                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                                put("msgTitle", "申请成为学员");
                            }
                        }));
    }

    // 消息模块——推送提醒去制定计划的消息
    public void postSendRemindNewStudyMsg(HttpSendRemindMakePlanBean httpSendRemindMakePlanBean, long nutritionistAccountId, OnResponseListenerBase base) {
        // Has the same shape, addressed to the nutritionist under MSG_CENTER_STUDY with its own
        // fixed title.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postSendMsg(new HashMap<String, Object>() {
                            {
                                put("whetherPush", 1);
                                put("pushType", 0);

                                Gson gson = new Gson();
                                String str = gson.toJson(httpSendRemindMakePlanBean);
                                put("msgParameter", str);

                                put("msgContent", str);

                                put("accountId", nutritionistAccountId);
                                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                                put("msgTitle", "请求制定计划");

                            }
                        }));
    }

    /// 消息模块——推送提醒解绑营养师
    public void postSendRemindUnbindNutritionistMsg(HttpSendUnbindMsgBean httpSendUnbindMsgBean, long nutritionistAccountId, OnResponseListenerBase base) {
        // Has the same shape, serializing the unbind bean and sending it to the nutritionist
        // account under MSG_CENTER_STUDY.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postSendMsg(new HashMap<String, Object>() {
                            {
                                put("whetherPush", 1);
                                put("pushType", 0);

                                Gson gson = new Gson();
                                String str = gson.toJson(httpSendUnbindMsgBean);
                                put("msgParameter", str);

                                put("msgContent", str);

                                put("accountId", nutritionistAccountId);
                                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                                put("msgTitle", "解绑营养师");
                            }
                        }));
    }



    /*********************************** 营养师评论 **********************************/
    // 添加营养师点评
    public void postAddNutritionistEva(String studyNick, String studyHeadPicUrl, final int studyAge, final int studySex, String evaContent, int evaScore, long nutritionistAccountId, long planId, OnResponseListenerBase base) {
        // Sends studyAge and studySex as ints, nutritionistAccountId as rdId, and planId as
        // accountPlanrdId, the key that postGetNutritionistEvaListByPlanId filters on. No value is
        // checked or dropped, so nulls go into the map as they are.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postNutritionistEva(new HashMap<String, Object>() {
                            {
                                put("createUserNickName", studyNick);
                                put("createUserAvatarUrl", studyHeadPicUrl);
                                put("createUserAge", studyAge);
                                put("createUserSex", studySex);
                                put("commentText", evaContent);
                                put("commentScore", evaScore);

                                put("rdId", nutritionistAccountId);
                                put("accountPlanrdId", planId);
                            }
                        }));
    }

    // 获取营养师点评列表
    public void postGetNutritionistEvaList(final int start, final long nutritionistAccountId, OnResponseListenerBase base) {
        // Lets the caller pick start for paging, filters by rdId, and sorts by id descending.
        http(base, HttpNutritionistGetEvaListBean.class,
                        HttpUtil.request().postGetNutritionistEvaList(new HashMap<String, Object>() {
                            {
                                put("start", start);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("rdId", nutritionistAccountId);
                                put("sortColumns", "id desc");
                            }
                        }));
    }

    // 获取计划的营养师点评列表
    public void postGetNutritionistEvaListByPlanId(final long planId, OnResponseListenerBase base) {
        // Asks for page 1 only, filtered by accountPlanrdId as set by postAddNutritionistEva, with
        // the same descending id order as postGetNutritionistEvaList.
        http(base, HttpNutritionistGetEvaListBean.class,
                        HttpUtil.request().postGetNutritionistEvaList(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("accountPlanrdId", planId);
                                put("sortColumns", "id desc");
                            }
                        }));
    }

}
