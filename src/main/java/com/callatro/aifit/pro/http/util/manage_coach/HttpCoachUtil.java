/*
 * Builds request parameter maps for coach, student, case, like, evaluation and message endpoints,
 * and hands each to the inherited http helper along with the listener and the bean class expected
 * back. Each public method fills a fresh HashMap, picks a request method from HttpUtil.request(),
 * and passes all three to http(). No state is kept between calls, so the methods can be called in
 * any order. Several endpoints are reached from more than one method, and only the map contents
 * tell them apart, for example a create call versus a delete call.
 */
package com.callatro.aifit.pro.http.util.manage_coach;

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
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Holds no fields; every method is self-contained and relies only on the http helper from
 * HttpBaseUtil.
 */
public class HttpCoachUtil extends HttpBaseUtil {
    public void postGetCoachList(String searchKeyWord, OnResponseListenerBase onResponseListenerBase) {
        // Double-brace initialization makes an anonymous HashMap subclass whose initializer runs
        // the puts, so the captured method arguments must stay effectively final. Paging starts at
        // 1 here, so this call returns only the first page of HttpConfig.PAGE_SIZE coaches
        // matching the keyword.
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("searchKeyWord", searchKeyWord);
        }};
        // The same postGetCoachListBean endpoint is used by postGetCoachListById; here the filter
        // is the keyword, there it is the id.
        http(onResponseListenerBase, HttpCoachGetListBean.class, HttpUtil.request().postGetCoachListBean(param));
    }

    /**
     * Lists the cases created by the given coach by filtering on createUserId, using the same
     * case-list endpoint and bean type as other case listings.
     */
    public void postGetCoachCaseList(long coachUserId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("createUserId", coachUserId);
        }};
        http(onResponseListenerBase, HttpGetCaseListBean.class, HttpUtil.request().postGetCaseListBean(param));
    }

    /**
     * Delegates with a page size of 100 instead of HttpConfig.PAGE_SIZE, so one call covers up to
     * 100 of the user's coaches.
     */
    public void postGetMyCoachList(OnResponseListenerBase onResponseListenerBase) {
        postGetMyCoachList(100, onResponseListenerBase);
    }

    /**
     * Sends no filter beyond paging, so which coaches come back is decided by the server for the
     * current session.
     */
    public void postGetMyCoachList(int pageSize, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", pageSize);
        }};
        http(onResponseListenerBase, HttpCoachGetMyListBean.class, HttpUtil.request().postGetMyCoachListBean(param));
    }

    /**
     * Reuses the coach-list endpoint with an id filter, so the result arrives as a list bean even
     * though an id is given.
     */
    public void postGetCoachListById(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("id", id);
        }};
        http(onResponseListenerBase, HttpCoachGetListBean.class, HttpUtil.request().postGetCoachListBean(param));
    }

    /**
     * Unfiltered first page of students from the coach student-list endpoint, shared by the next
     * four methods.
     */
    public void postGetStudyList(OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
        }};
        http(onResponseListenerBase, HttpCoachGetStudyListBean.class, HttpUtil.request().postGetCoachStudyListBean(param));
    }

    /**
     * Sends an explicit empty keyword together with planEndTimeSearchEnd, so the result is limited
     * to students whose plan end time falls at or before the given value on the server's terms.
     */
    public void postGetEndPlanStudyList(long date, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("searchKeyWord", "");
            put("planEndTimeSearchEnd", date);
        }};
        http(onResponseListenerBase, HttpCoachGetStudyListBean.class, HttpUtil.request().postGetCoachStudyListBean(param));
    }

    public void postGetStudyListById(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            // The numeric id is sent as a keyword string, e.g. id 42 becomes "42", and results are
            // sorted newest upload first.
            put("searchKeyWord", id + "");
            put("sortColumns", "uploadTime desc");
        }};
        http(onResponseListenerBase, HttpCoachGetStudyListBean.class, HttpUtil.request().postGetCoachStudyListBean(param));
    }

    /**
     * Same endpoint and sort as the id lookup, but the keyword is optional.
     */
    public void postSearchStudyList(String searchKeyWord, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            // A null or empty keyword leaves the key out entirely rather than sending an empty
            // string, so the search becomes an unfiltered list.
            if (!TextUtils.isEmpty(searchKeyWord))
                put("searchKeyWord", searchKeyWord);
            put("sortColumns", "uploadTime desc");
        }};
        http(onResponseListenerBase, HttpCoachGetStudyListBean.class, HttpUtil.request().postGetCoachStudyListBean(param));
    }

    /**
     * Page size 1 with a createUserId filter asks for at most one student record created by that
     * user.
     */
    public void postGetStudy(long createUserId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", 1);
            put("createUserId", createUserId);
        }};
        http(onResponseListenerBase, HttpCoachGetStudyListBean.class, HttpUtil.request().postGetCoachStudyListBean(param));
    }

    /**
     * Sends only the student record id; the response is read as the plain base bean.
     */
    public void postRemindStudyTest(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postCoachRemindStudyTest(param));
    }

    /**
     * Approval and unbinding both go through postUpdateCoach; this variant sets passStatus to 1
     * and stamps passTime with the current epoch milliseconds.
     */
    public void postAllowBeStudy(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("passTime", System.currentTimeMillis());
            put("passStatus", 1);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postUpdateCoach(param));
    }

    /**
     * Uses the same update endpoint as approval but sets delStatus to 1 instead of pass fields.
     */
    public void postUnbindCoach(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("delStatus", 1);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postUpdateCoach(param));
    }

    /**
     * Title, content and image are always put, even when null, since HashMap accepts null values;
     * sortNum is fixed at 0.
     */
    public void postAddCoachCase(String caseTitle, String caseContent, String caseImg, String caseOtherContent, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("caseTitle", caseTitle);
            put("caseContent", caseContent);
            put("caseImg", caseImg);
            // Only the optional extra content is dropped when null, so a null here and a missing
            // key look the same to the server.
            if (caseOtherContent != null)
                put("caseOtherContent", caseOtherContent);
            put("sortNum", 0);
        }};
        http(onResponseListenerBase, HttpCaseBean.class, HttpUtil.request().postCaseBean(param));
    }

    /**
     * The only GET call in this class; the case id is passed directly as an argument to the
     * request method instead of in a map.
     */
    public void getGetCoachCaseDetail(long id, OnResponseListenerBase onResponseListenerBase) {
        http(onResponseListenerBase, HttpGetCaseDetailBean.class, HttpUtil.request().getGetCaseDetail(id));
    }

    /**
     * Fetches at most 8 likes for one case, always from the first page.
     */
    public void postGetCoachCaseLikeList(long articleCaseId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", 8);
            put("articleCaseId", articleCaseId);
        }};
        http(onResponseListenerBase, HttpGetCaseLikeListBean.class, HttpUtil.request().postGetCaseLikeListBean(param));
    }

    /**
     * Filtering on both the case and the user with page size 1 returns at most one like, which
     * tells whether this user has already liked the case.
     */
    public void postGetMyCoachCaseLike(long articleCaseId, long userId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", 1);
            put("articleCaseId", articleCaseId);
            put("createUserId", userId);
        }};
        http(onResponseListenerBase, HttpGetCaseLikeListBean.class, HttpUtil.request().postGetCaseLikeListBean(param));
    }

    /**
     * Creating and deleting a like share postCaseLikeBean; a create map carries the nickname and
     * no id.
     */
    public void postAddCoachCaseLike(long articleCaseId, String createUserNickName, String createUserAvatarUrl, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("articleCaseId", articleCaseId);
            put("createUserNickName", createUserNickName);
            // The avatar key is sent only when non-null, while the nickname is always sent.
            if (createUserAvatarUrl != null)
                put("createUserAvatarUrl", createUserAvatarUrl);
        }};
        http(onResponseListenerBase, HttpCaseLikeBean.class, HttpUtil.request().postCaseLikeBean(param));
    }

    /**
     * A delete map carries the like id and its case id and no nickname, which is the only
     * difference from a create on the same endpoint.
     */
    public void postDeleteCoachCaseLike(long id, long articleCaseId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("articleCaseId", articleCaseId);
        }};
        http(onResponseListenerBase, HttpCaseLikeBean.class, HttpUtil.request().postCaseLikeBean(param));
    }

    /**
     * Shares postCaseBean with postAddCoachCase; sending an id with delStatus 1 instead of case
     * fields marks the case as deleted.
     */
    public void postDeleteCoachCase(long id, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("id", id);
            put("delStatus", 1);
        }};
        http(onResponseListenerBase, HttpCaseBean.class, HttpUtil.request().postCaseBean(param));
    }

    /**
     * First page of sign-in types with the standard page size and no filter.
     */
    public void postGetSignInTypeList(OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
        }};
        http(onResponseListenerBase, HttpGetSignInTypeListBean.class, HttpUtil.request().postGetSignInTypeList(param));
    }

    /**
     * Submits a student application with all three data-visibility flags set to 1 and an immediate
     * pass status and time.
     */
    public void postBeStudy(long accountCoachId, String coachAlias, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("accountCoachId", accountCoachId);
            put("coachAlias", coachAlias);
            put("viewDataStatus", 1);
            put("userInfoDataStatus", 1);
            put("userBodyDataStatus", 1);
            put("passTime", System.currentTimeMillis());
            put("passStatus", 1);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postBeCoachStudy(param));
    }

    /**
     * Same fields as the shorter overload plus nickname and optional body measurements.
     */
    public void postBeStudy(long accountCoachId, String coachAlias, float weight, float fatWeight, float romWeight, String nickName, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("accountCoachId", accountCoachId);
            put("coachAlias", coachAlias);
            put("viewDataStatus", 1);
            put("userInfoDataStatus", 1);
            put("userBodyDataStatus", 1);
            put("passTime", System.currentTimeMillis());
            put("passStatus", 1);
            put("nickName", nickName);
            // A measurement of exactly -1 means absent and its key is omitted; for example weight
            // 62.5 with fatWeight and romWeight at -1 sends only weight. The float comparison is
            // exact, so a value such as -1.5 is still sent.
            if (weight != -1)
                put("weight", weight);
            if (fatWeight != -1)
                put("fatWeight", fatWeight);
            if (romWeight != -1)
                put("romWeight", romWeight);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postBeCoachStudy(param));
    }

    /**
     * The four message senders share one shape: push enabled, pushType 0, the info bean serialized
     * once by Gson and put into both msgParameter and msgContent. Gson serializes a null bean as
     * the string "null".
     */
    public void postSendMakePlanMsg(HttpSendMakePlanMsgBean info, long accountId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String o2s = new Gson().toJson(info);
            put("msgParameter", o2s);
            put("msgContent", o2s);
            put("accountId", accountId);
            // The make-plan message uses the coach service type, while the other three senders use
            // the student one.
            put("serviceType", EnumConfig.MSG_CENTER_COACH);
            put("msgTitle", "生成计划");
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }

    /**
     * Same message layout as above with the student service type and its own fixed title.
     */
    public void postSendNewStudyMsg(HttpSendNewStudyMsgBean info, long accountId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String o2s = new Gson().toJson(info);
            put("msgParameter", o2s);
            put("msgContent", o2s);
            put("accountId", accountId);
            put("serviceType", EnumConfig.MSG_CENTER_STUDY);
            put("msgTitle", "申请成为学员");
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }

    /**
     * Takes the remind-plan bean but otherwise builds the same student-typed message as the
     * new-student sender, differing only in title.
     */
    public void postSendRemindNewStudyMsg(HttpSendRemindMakePlanBean info, long accountId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String o2s = new Gson().toJson(info);
            put("msgParameter", o2s);
            put("msgContent", o2s);
            put("accountId", accountId);
            put("serviceType", EnumConfig.MSG_CENTER_STUDY);
            put("msgTitle", "请求制定计划");
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }

    /**
     * Builds the unbind notice with the student service type; the bean type and title are the only
     * other differences.
     */
    public void postSendRemindUnbindCoachMsg(HttpSendUnbindMsgBean info, long accountId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("whetherPush", 1);
            put("pushType", 0);
            String o2s = new Gson().toJson(info);
            put("msgParameter", o2s);
            put("msgContent", o2s);
            put("accountId", accountId);
            put("serviceType", EnumConfig.MSG_CENTER_STUDY);
            put("msgTitle", "解绑教练");
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postSendMsg(param));
    }

    /**
     * Every argument is put as given, including null nickname or avatar, so the server receives
     * the keys even when their values are null.
     */
    public void postAddCoachEva(String createUserNickName, String createUserAvatarUrl, int createUserAge, int createUserSex
            , String commentText, int commentScore, long coachId, long accountPlanCoachId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("createUserNickName", createUserNickName);
            put("createUserAvatarUrl", createUserAvatarUrl);
            put("createUserAge", createUserAge);
            put("createUserSex", createUserSex);
            put("commentText", commentText);
            put("commentScore", commentScore);
            put("coachId", coachId);
            put("accountPlanCoachId", accountPlanCoachId);
        }};
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postCoachEva(param));
    }

    /**
     * The only list call that takes a page number from the caller; sorting by id descending gives
     * the newest evaluations first.
     */
    public void postGetCoachEvaList(int startPage, long coachId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", startPage);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("coachId", coachId);
            put("sortColumns", "id desc");
        }};
        http(onResponseListenerBase, HttpCoachGetEvaListBean.class, HttpUtil.request().postGetCoachEvaList(param));
    }

    /**
     * Same endpoint and sort as the coach evaluation list, but filtered by the plan-coach relation
     * and fixed to the first page.
     */
    public void postGetCoachEvaListByPlanId(long accountPlanCoachId, OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("accountPlanCoachId", accountPlanCoachId);
            put("sortColumns", "id desc");
        }};
        http(onResponseListenerBase, HttpCoachGetEvaListBean.class, HttpUtil.request().postGetCoachEvaList(param));
    }
}
