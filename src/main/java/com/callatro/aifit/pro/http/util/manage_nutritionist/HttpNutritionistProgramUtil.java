/*
 * Builds request bodies for a nutritionist's programs, for the dated detail entries inside a
 * program, and for the sign-in items inside each detail. Each body is handed to the inherited http
 * helper together with the bean class the reply is read as and the caller's listener. Details
 * point to their program through rdPlanMainId, and sign-ins point to both the program and the
 * detail through rdPlanMainId and rdPlanDetailId. The save methods take -1 as id to leave the id
 * out of the body. The delete methods pass only the id to the request method instead of a map.
 */
package com.callatro.aifit.pro.http.util.manage_nutritionist;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramDetailBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistProgramSignInBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;

import java.util.HashMap;

/**
 * Declares no fields of its own. Each method builds its body as an anonymous HashMap subclass
 * whose initializer block runs the put calls, which is why the captured parameters are final.
 */
public class HttpNutritionistProgramUtil extends HttpBaseUtil {
    // 获取课程列表
    public void postGetNutritionistProgramList(final long createUserId, OnResponseListenerBase base) {
        // Always asks for page 1 only, so a creator with more than HttpConfig.PAGE_SIZE programs
        // gets back just that many. The sort string requests the highest ids first.
        http(base, HttpNutritionistGetProgramListBean.class,
                        HttpUtil.request().postGetNutritionistProgramList(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("createUserId", createUserId);
                                put("sortColumns", "id desc");
                            }
                        }));
    }


    // 添加课程
    public void postNutritionistProgram(final long id, final String planName, final int day, final String img, final String introduction, final int type, OnResponseListenerBase base) {
        // Used to both add and save a program. An id of -1 leaves the id key out, while any other
        // value, including 0, is sent. A null img drops planTopImg, but an empty string is still
        // sent. planName and introduction go in even when null, because HashMap accepts null
        // values.
        http(base, HttpNutritionistProgramBean.class,
                        HttpUtil.request().postNutritionistProgram(new HashMap<String, Object>() {
                            {
                                if (id != -1) {
                                    put("id", id);
                                }
                                put("planName", planName);
                                put("planDays", day);
                                if (img != null) {
                                    put("planTopImg", img);
                                }
                                put("planIntroduction", introduction);
                                put("planType", type);
                            }
                        }));
    }

    // 复制课程
    public void postCopyNutritionistProgram(final long id, final String planName, OnResponseListenerBase base) {
        // Sends only the source id and the name for the copy. The reply is read as the plain base
        // bean rather than a program bean.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().postCopyNutritionistProgram(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("planName", planName);
                            }
                        }));
    }

    // 删除课程
    public void getDeleteNutritionistProgram(final long id, OnResponseListenerBase base) {
        // Builds no body map: the id goes straight to the request method, and the reply is read as
        // the base bean.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().getDeleteNutritionistProgram(id));
    }

    // 添加课程内容
    public void postNutritionistProgramDetail(final long id, final long programId, final String dateStr, final int type, OnResponseListenerBase base) {
        // Follows the same -1 rule for id as postNutritionistProgram. dateStr is sent as given;
        // nothing here checks its format.
        http(base, HttpNutritionistProgramDetailBean.class,
                        HttpUtil.request().postNutritionistProgramDetail(new HashMap<String, Object>() {
                            {
                                if (id != -1) {
                                    put("id", id);
                                }
                                put("rdPlanMainId", programId);
                                put("rdPlanDate", dateStr);
                                put("rdPlanType", type);
                            }
                        }));
    }

    // 复制课程内容   yyyy-MM-dd
    public void postCopyNutritionistProgramDetail(final long id, final String dateStr, OnResponseListenerBase base) {
        // Sends the detail id with a target rdPlanDate; the date string is not parsed or checked
        // here. Unlike the program copy, the reply is read as a detail bean.
        http(base, HttpNutritionistProgramDetailBean.class,
                        HttpUtil.request().postCopyNutritionistProgramDetail(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("rdPlanDate", dateStr);
                            }
                        }));
    }

    // 修改课程内容类型
    public void postChangeNutritionistProgramDetailType(final long id, final long programId, final long type, OnResponseListenerBase base) {
        // Returns before any request when id is -1, so base is never handed to http and gets no
        // callback from this call.
        if (id == -1) {
            return;
        }
        // Reuses the detail save endpoint but leaves out rdPlanDate, so the body holds only the
        // id, the program and the type.
        http(base, HttpNutritionistProgramDetailBean.class,
                        HttpUtil.request().postNutritionistProgramDetail(new HashMap<String, Object>() {
                            {
                                put("id", id);
                                put("rdPlanMainId", programId);
                                put("rdPlanType", type);
                            }
                        }));
    }

    // 获取课程内容列表
    public void postGetNutritionistProgramDetailList(final long programId, OnResponseListenerBase base) {
        // Asks for page 1 only, filtered by program through rdPlanMainId, and sends no sort key.
        http(base, HttpNutritionistGetProgramDetailListBean.class,
                        HttpUtil.request().postGetNutritionistProgramDetailList(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("rdPlanMainId", programId);
                            }
                        }));
    }

    // 删除课程内容
    public void getDeleteNutritionistProgramDetail(final long id, OnResponseListenerBase base) {
        http(base, HttpBaseBean.class,
                        HttpUtil.request().getDeleteNutritionistProgramDetail(id));
    }

    // 添加课程内容打卡
    public void postNutritionistProgramSignIn(final long id, final long programId, final long detailId, final int cardType, final String cardTime, final String cardRemark, final int sort, OnResponseListenerBase base) {
        // Follows the same -1 rule for id. cardType is sent as punchCardTypeId and sort as
        // punchCardSort. cardTime and cardRemark go in even when null.
        http(base, HttpNutritionistProgramSignInBean.class,
                        HttpUtil.request().postNutritionistProgramSignIn(new HashMap<String, Object>() {
                            {
                                if (id != -1) {
                                    put("id", id);
                                }
                                put("rdPlanMainId", programId);
                                put("rdPlanDetailId", detailId);
                                put("punchCardTypeId", cardType);

                                put("punchCardTime", cardTime);
                                put("punchCardRemark", cardRemark);
                                put("punchCardSort", sort);

                            }
                        }));
    }

    // 获取课程内容打卡列表
    public void postGetNutritionistProgramSignInList(final long detailId, OnResponseListenerBase base) {
        // This overload filters by a single detail through rdPlanDetailId and always asks for page
        // 1.
        http(base, HttpNutritionistGetProgramSignInListBean.class,
                        HttpUtil.request().postGetNutritionistProgramSignInList(new HashMap<String, Object>() {
                            {
                                put("start", 1);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("rdPlanDetailId", detailId);
                            }
                        }));
    }

    // 获取所有课程内容打卡列表
    public void postGetNutritionistProgramSignInList(final int start, final long programId, OnResponseListenerBase base) {
        // This overload filters by the whole program through rdPlanMainId and takes start from the
        // caller, so it can page past the first HttpConfig.PAGE_SIZE rows. The two overloads are
        // told apart only by their parameter types: long versus int plus long.
        http(base, HttpNutritionistGetProgramSignInListBean.class,
                        HttpUtil.request().postGetNutritionistProgramSignInList(new HashMap<String, Object>() {
                            {
                                put("start", start);
                                put("pageSize", HttpConfig.PAGE_SIZE);
                                put("rdPlanMainId", programId);
                            }
                        }));
    }

    // 删除课程内容打卡
    public void getDeleteNutritionistProgramSignIn(final long id, OnResponseListenerBase base) {
        // Sends only the id to the request method, and the reply is read as the base bean.
        http(base, HttpBaseBean.class,
                        HttpUtil.request().getDeleteNutritionistProgramSignIn(id));
    }

}
