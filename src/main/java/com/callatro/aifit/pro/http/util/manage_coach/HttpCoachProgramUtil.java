/*
 * Builds request parameters for a coach's programs, the per-day detail rows of each program and
 * the check-in items under each day. Each map goes, with the expected response bean class and the
 * listener, to the inherited http helper. Create-or-update calls share one rule: an id of -1
 * leaves id out of the map, and any other value is put in. Deletes are GET calls that take only an
 * id. List calls ask for page 1, except the program-wide check-in list, which takes a page number.
 */
package com.callatro.aifit.pro.http.util.manage_coach;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramSignInListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramDetailBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachProgramSignInBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own, so unlike the plan utility it keeps no paging state between
 * calls.
 */
public class HttpCoachProgramUtil extends HttpBaseUtil {

    //教练端后台-专项课程--------------------------------------------------------------------------------------begin

    /**
     * 获取 专项课程列表
     */
    public void postGetCoachProgramList(long createUserId,
                                        OnResponseListenerBase listener) {

        // Only page 1 is requested, sorted by "id desc", so at most one page of
        // HttpConfig.PAGE_SIZE programs is asked for.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", createUserId);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetProgramListBean.class,
                HttpUtil.request().postGetCoachProgramList(params));
    }

    /**
     * 创建/更改 专项课程
     */
    public void postCoachProgram(long id,
                                 String planName,
                                 int planDays,
                                 String planTopImg,
                                 String planIntroduction,
                                 int planType,
                                 OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // An id of -1 means create, so id is left out of the map. For example, id -1
                // yields planName, planDays, planIntroduction, planType and possibly planTopImg,
                // while id 12 adds id 12 to those keys.
                if (id != -1) {
                    put("id", id);
                }
                put("planName", planName);
                put("planDays", planDays);
                // A null image is left out of the map rather than put as null. The other string
                // arguments are put even when null.
                if (planTopImg != null) {
                    put("planTopImg", planTopImg);
                }
                put("planIntroduction", planIntroduction);
                put("planType", planType);
            }
        };

        http(listener, HttpCoachProgramBean.class,
                HttpUtil.request().postCoachProgram(params));
    }

    /**
     * 复制 专项课程
     */
    public void postCopyCoachProgram(long id,
                                     String planName,
                                     OnResponseListenerBase listener) {

        // The copy call takes only the source id and the new name.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                put("planName", planName);
            }
        };

        http(listener, HttpBaseBean.class,
                HttpUtil.request().postCopyCoachProgram(params));
    }

    /**
     * 删除 专项课程
     */
    public void getDeleteCoachProgram(long id,
                                      OnResponseListenerBase listener) {

        // Delete is a GET keyed by id alone, with no parameter map.
        http(listener, HttpBaseBean.class,
                HttpUtil.request().getDeleteCoachProgram(id));
    }

    /**
     * 创建 专项课程 详情
     * id = -1 为添加，反之更改
     * programId 为 专项课程的id
     */
    public void postCoachProgramDetail(long id,
                                       long programId,
                                       String time,
                                       int type,
                                       OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // An id of -1 leaves id out. programId goes under coachPlanMainId and time under
                // coachPlanDate.
                if (id != -1) {
                    put("id", id);
                }
                put("coachPlanMainId", programId);
                put("coachPlanDate", time);
                put("coachPlanType", type);
            }
        };

        http(listener, HttpCoachProgramDetailBean.class,
                HttpUtil.request().postCoachProgramDetail(params));
    }

    /**
     * 拷贝 专项课程 详情 接口
     */
    public void postCopyCoachProgramDetail(long accountCoachPlanDetailId,
                                           String coachPlanDate,
                                           OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // The source detail row id goes under id, and coachPlanDate carries the date for
                // the copy.
                put("id", accountCoachPlanDetailId);
                put("coachPlanDate", coachPlanDate);
            }
        };

        http(listener, HttpCoachProgramDetailBean.class,
                HttpUtil.request().postCopyCoachProgramDetail(params));
    }

    /**
     * 切换 专项课程 详情 Bean
     * id = -1 时不发请求
     * programId 为 专项课程的id
     */
    public void postChangeCoachProgramDetailType(long id,
                                                 long programId,
                                                 long type,
                                                 OnResponseListenerBase listener) {

        // With id -1 the method returns before any request, and the listener gets neither
        // onSuccess nor onFail, so a caller must not wait on a callback in that case.
        if (id == -1) {
            return;
        }

        // Uses the same endpoint as postCoachProgramDetail but puts no coachPlanDate, and type
        // here is a long.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                put("coachPlanMainId", programId);
                put("coachPlanType", type);
            }
        };

        http(listener, HttpCoachProgramDetailBean.class,
                HttpUtil.request().postCoachProgramDetail(params));
    }

    /**
     * 获取 专项课程 详情 Bean
     */
    public void postGetCoachProgramDetailList(long programId,
                                              OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // Only page 1 of the program's detail rows is asked for.
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("coachPlanMainId", programId);
            }
        };

        http(listener, HttpCoachGetProgramDetailListBean.class,
                HttpUtil.request().postGetCoachProgramDetailList(params));
    }

    /**
     * 删除 专项课程 详情
     * id 为 专项课程详情的id
     */
    public void getDeleteCoachProgramDetail(long id,
                                            OnResponseListenerBase listener) {

        http(listener, HttpBaseBean.class,
                HttpUtil.request().getDeleteCoachProgramDetail(id));
    }

    /**
     * 创建/更改 专项课程 打卡项 传-1 为创建
     * programId 为 专项课程的id
     */
    public void postCoachProgramSignIn(long id,
                                       long programId,
                                       long detailDayId,
                                       int punchCardTypeId,
                                       String punchCardTime,
                                       String punchCardRemark,
                                       int punchCardSort,
                                       OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // An id of -1 creates a new item. detailDayId goes under coachPlanDetailId, tying
                // the item to one detail day as well as to the program.
                if (id != -1) {
                    put("id", id);
                }
                put("coachPlanMainId", programId);
                put("coachPlanDetailId", detailDayId);
                put("punchCardTypeId", punchCardTypeId);
                put("punchCardTime", punchCardTime);
                put("punchCardRemark", punchCardRemark);
                put("punchCardSort", punchCardSort);
            }
        };

        http(listener, HttpCoachProgramSignInBean.class,
                HttpUtil.request().postCoachProgramSignIn(params));
    }

    /**
     * 获取 专项课程打卡项列表_根据 coachPlanDetailId
     * detailDayId 为 专项课程详情的id
     */
    public void postGetCoachProgramSignInList(long detailDayId,
                                              OnResponseListenerBase listener) {

        // This overload filters by detail day through coachPlanDetailId and always asks for page
        // 1. The overload below filters by program and takes a page number.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("coachPlanDetailId", detailDayId);
            }
        };

        http(listener, HttpCoachGetProgramSignInListBean.class,
                HttpUtil.request().postGetCoachProgramSignInList(params));
    }

    /**
     * 获取 专项课程打卡项列表
     */
    public void postGetCoachProgramSignInList(int startPage,
                                              long programId,
                                              OnResponseListenerBase listener) {

        // Same endpoint as the day overload, keyed by coachPlanMainId with the caller's page
        // number, so paging through all of a program's items is left to the caller.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", startPage);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("coachPlanMainId", programId);
            }
        };

        http(listener, HttpCoachGetProgramSignInListBean.class,
                HttpUtil.request().postGetCoachProgramSignInList(params));
    }

    /**
     * 删除 专项课程打卡项
     * id 为 专项课程打卡项的id
     */
    public void getDeleteCoachProgramSignIn(long id,
                                            OnResponseListenerBase listener) {

        // Removes one check-in item by its id through a GET, like the other deletes.
        http(listener, HttpBaseBean.class,
                HttpUtil.request().getDeleteCoachProgramSignIn(id));
    }

    //教练端后台-专项课程--------------------------------------------------------------------------------------end
}
