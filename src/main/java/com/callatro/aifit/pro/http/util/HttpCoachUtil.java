/*
 * Builds the request bodies for coach-related server calls and hands each one, with the expected
 * response bean class and the caller's listener, to the inherited http helper. The calls cover
 * coach and student listings, coach cases and their likes, training programs, student plans with
 * their check-in details, message-center notices and coach evaluations. Every method fills a fresh
 * HashMap from its own arguments, and none of them keeps state of its own between calls. Several
 * endpoints are shared by methods that differ only in filter keys, and several deletions are sent
 * as updates carrying delStatus 1. A student plan goes through three calls on the same endpoint:
 * it is created in the to-do status, then started, then marked done.
 */
package com.callatro.aifit.pro.http.util;

import android.text.TextUtils;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.coach.HttpCoachCaseBean;
import com.callatro.aifit.pro.http.bean.coach.HttpCoachCaseLikeBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseDetailBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseLikeListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachEvaListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetSignInTypeListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetStudyListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.coach.old_plan.HttpGetPlanDetailBean;
import com.callatro.aifit.pro.http.bean.coach.old_plan.HttpGetStudyPlanBean;
import com.callatro.aifit.pro.http.bean.coach.old_plan.HttpPlanDetailBean;
import com.callatro.aifit.pro.http.bean.coach.old_plan.HttpStudyPlanBean;
import com.callatro.aifit.pro.http.bean.coach.old_program.HttpAddCoachProgramBean;
import com.callatro.aifit.pro.http.bean.coach.old_program.HttpGetCoachProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.old_program.HttpGetCoachProgramListBean;
import com.callatro.aifit.pro.http.bean.coach.old_program.OldHttpCoachProgramContentBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpSendUnbindCoachMsgBean;
import com.callatro.aifit.pro.ui.bean.coach.OldMeCoachProgramBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listing methods ask for the first page (start 1), except postGetCoachEvaList, which takes the
 * page number. Page size is HttpConfig.PAGE_SIZE unless a method asks for exactly one record or a
 * fixed count.
 */
public class HttpCoachUtil extends HttpBaseUtil {

    /**
     * Keyword search over coaches. The key is sent as given, even when null or empty, unlike
     * postSearchStudyList, which leaves an empty key out.
     */
    public void postGetCoachList(final String key
            , OnResponseListenerBase listener) {

        // The double-brace form creates an anonymous HashMap subclass whose instance block runs at
        // construction, so the map is complete before the request call receives it. The block
        // reads the method's captured parameters, and as an inner class it also holds a reference
        // to this HttpCoachUtil.
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("searchKeyWord", key);
            }
        };

        // HttpUtil.request() supplies the endpoint call, and http receives HttpGetCoachListBean as
        // the class the response is expected in.
        http(listener, HttpGetCoachListBean.class, HttpUtil.request().
                postGetCoachListBean(params));
    }

    /**
     * Lists the cases written by one coach, filtered on the creator's user id.
     */
    public void postGetCoachCaseList(long coachUserId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", coachUserId);
            }
        };

        http(listener, HttpGetCoachCaseListBean.class, HttpUtil.request().
                postGetCaseListBean(params));
    }

    /**
     * Defaults to a page size of 100 rather than HttpConfig.PAGE_SIZE, so the single page
     * requested can hold up to 100 coaches.
     */
    public void postGetMyCoachList(OnResponseListenerBase listener) {
        postGetMyCoachList(100, listener);
    }

    public void postGetMyCoachList(final int pageSize
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", pageSize);
            }
        };

        http(listener, HttpGetMyCoachListBean.class, HttpUtil.request().
                postGetMyCoachListBean(params));
    }

    /**
     * Uses the same endpoint and response type as postGetCoachList, but filters on a coach id
     * instead of a keyword.
     */
    public void postGetCoachListById(final long id
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("id", id);
            }
        };

        http(listener, HttpGetCoachListBean.class, HttpUtil.request().
                postGetCoachListBean(params));
    }

    /**
     * Requests the unfiltered first page of students. The study-list methods that follow reuse
     * this endpoint and differ only in their filters and sort order.
     */
    public void postGetStudyList(OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };

        http(listener, HttpGetStudyListBean.class, HttpUtil.request().
                postGetCoachStudyListBean(params));
    }
    /**
     * Sends an explicit empty keyword rather than omitting the key, and passes endTime unchanged
     * under planEndTimeSearchEnd.
     */
    public void postGetEndPlanStudyList(long endTime, OnResponseListenerBase listener) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("searchKeyWord", "");
                put("planEndTimeSearchEnd", endTime);
            }
        };

        http(listener, HttpGetStudyListBean.class, HttpUtil.request().
                postGetCoachStudyListBean(params));
    }
    public void postGetStudyListById(long id, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                // The id travels as text in the keyword field, made by string concatenation, so id
                // 42 becomes "42".
                put("searchKeyWord", "" + id);
                put("sortColumns", "uploadTime desc");
            }
        };

        http(listener, HttpGetStudyListBean.class, HttpUtil.request().
                postGetCoachStudyListBean(params));
    }

    /**
     * Searches students by an optional keyword, newest upload first.
     */
    public void postSearchStudyList(final String key, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                // TextUtils.isEmpty is true for both null and "", so in either case the map has no
                // searchKeyWord key at all and only paging and sort are sent.
                if(!TextUtils.isEmpty(key)){
                    put("searchKeyWord", key);
                }

                put("sortColumns", "uploadTime desc");
            }
        };

        http(listener, HttpGetStudyListBean.class, HttpUtil.request().
                postGetCoachStudyListBean(params));
    }

    /**
     * Requests a single record (pageSize 1) filtered on createUserId.
     */
    public void postGetStudy(final long id, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("createUserId", id);
            }
        };

        http(listener, HttpGetStudyListBean.class, HttpUtil.request().
                postGetCoachStudyListBean(params));
    }

    /**
     * Sends only the record id, and the reply is read as the plain HttpBaseBean.
     */
    public void postRemindStudyTest(final long id, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postCoachRemindStudyTest(params));
    }

    /**
     * Approval is sent as an update to the coach record: passStatus 1, with passTime taken from
     * the device clock in epoch milliseconds.
     */
    public void postAllowBeStudy(final long coachAccountId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", coachAccountId);
                put("passTime", System.currentTimeMillis());
                put("passStatus", 1);
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postUpdateCoach(params));
    }

    /**
     * Goes to the same update endpoint as postAllowBeStudy, but sets delStatus 1 instead of the
     * pass fields.
     */
    public void postUnbindCoach(final long coachAccountId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", coachAccountId);
                put("delStatus", 1);
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postUpdateCoach(params));
    }

    /**
     * Creates a coach case with sortNum fixed at 0. Title, content and image are sent even when
     * null.
     */
    public void postAddCoachCase(final String title
            , final String content
            , final String caseImg
            , final String otherContent
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("caseTitle", title);
                put("caseContent", content);
                put("caseImg", caseImg);
                // caseOtherContent is added only when non-null; an empty string is still sent.
                if(otherContent != null){
                    put("caseOtherContent", otherContent);
                }
                put("sortNum", 0);
            }
        };

        http(listener, HttpCoachCaseBean.class, HttpUtil.request().
                postCaseBean(params));
    }

    /**
     * A GET call that carries the case id directly, so no parameter map is built.
     */
    public void getGetCoachCaseDetail(long caseId, OnResponseListenerBase listener) {

        http(listener, HttpGetCoachCaseDetailBean.class, HttpUtil.request().
                getGetCaseDetail(caseId));
    }

    public void postGetCoachCaseLikeList(long caseId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                // Uses a fixed page size of 8, independent of HttpConfig.PAGE_SIZE.
                put("pageSize", 8);
                put("articleCaseId", caseId);
            }
        };

        http(listener, HttpGetCoachCaseLikeListBean.class, HttpUtil.request().
                postGetCaseLikeListBean(params));
    }

    /**
     * Asks whether one user liked a case: at most one like record that matches both the case id
     * and the creator id is requested.
     */
    public void postGetMyCoachCaseLike(long caseId, long userId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("articleCaseId", caseId);
                put("createUserId", userId);
            }
        };

        http(listener, HttpGetCoachCaseLikeListBean.class, HttpUtil.request().
                postGetCaseLikeListBean(params));
    }

    /**
     * Adds a like to a case; the nickname is always sent.
     */
    public void postAddCoachCaseLike(long caseId, String userName, String UserHead, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("articleCaseId", caseId);
                put("createUserNickName", userName);
                // The avatar key is added only when non-null.
                if(UserHead != null){
                    put("createUserAvatarUrl", UserHead);
                }
            }
        };

        http(listener, HttpCoachCaseLikeBean.class, HttpUtil.request().
                postCaseLikeBean(params));
    }

    /**
     * Goes to the same endpoint as postAddCoachCaseLike. What sets it apart from an add is the
     * like's own id sent next to the case id; no nickname or avatar is included.
     */
    public void postDeleteCoachCaseLike(long likeId, long caseId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", likeId);
                put("articleCaseId", caseId);
            }
        };

        http(listener, HttpCoachCaseLikeBean.class, HttpUtil.request().
                postCaseLikeBean(params));
    }

    /**
     * Deletes through postCaseBean, the endpoint postAddCoachCase also uses, by sending the case
     * id with delStatus 1.
     */
    public void postDeleteCoachCase(long caseId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", caseId);
                put("delStatus", 1);
            }
        };

        http(listener, HttpCoachCaseBean.class, HttpUtil.request().
                postCaseBean(params));
    }

    public void postGetSignInTypeList(OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
            }
        };

        http(listener, HttpGetSignInTypeListBean.class, HttpUtil.request().
                postGetSignInTypeList(params));
    }

    /**
     * Creates a program from its header fields plus one HttpAddProgram card for each sign-in
     * entry, in list order.
     */
    public void postAddCoachProgram(OldMeCoachProgramBean oldMeCoachProgramBean
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("planName", oldMeCoachProgramBean.getTitle());
                put("planIntroduction", oldMeCoachProgramBean.getContent());
                put("planTopImg", oldMeCoachProgramBean.getImgUrl());
                put("planDays", oldMeCoachProgramBean.getDay());

                // Unlike postAddStudyPlan, the card list goes into the map as a List object rather
                // than a JSON string, so its encoding is left to the request layer.
                List<HttpAddProgram> coachPlanPushCards = new ArrayList<>();

                for(OldHttpCoachProgramContentBean oldHttpCoachProgramContentBean
                        : oldMeCoachProgramBean.getSignInList()){

                    // The entry's punch card type id is passed as typeNo, and HttpBaseProgram
                    // copies it into punchCardTypeId as well, so both fields carry the same value.
                    coachPlanPushCards.add(new HttpAddProgram(oldHttpCoachProgramContentBean.getPunchCardTime()
                            , oldHttpCoachProgramContentBean.getPunchCardRemark()
                            , oldHttpCoachProgramContentBean.getPunchCardSort()
                            , oldHttpCoachProgramContentBean.getTypeName()
                            , oldHttpCoachProgramContentBean.getPunchCardTypeId()));

                }

                put("coachPlanPushCards", coachPlanPushCards);
            }
        };

        http(listener, HttpAddCoachProgramBean.class, HttpUtil.request().
                postCoachProgram(params));
    }

    /**
     * Sends the program id with the full header and card list. The loop splits the cards into new
     * ones and ones that already exist.
     */
    public void postUpdateCoachProgram(OldMeCoachProgramBean oldMeCoachProgramBean
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", oldMeCoachProgramBean.getId());
                put("planName", oldMeCoachProgramBean.getTitle());
                put("planIntroduction", oldMeCoachProgramBean.getContent());
                put("planTopImg", oldMeCoachProgramBean.getImgUrl());
                put("planDays", oldMeCoachProgramBean.getDay());

                // Declared with the base type so that HttpAddProgram and HttpUpdateProgram entries
                // can share one list.
                List<HttpBaseProgram> coachPlanPushCards = new ArrayList<>();

                for(OldHttpCoachProgramContentBean oldHttpCoachProgramContentBean
                        : oldMeCoachProgramBean.getSignInList()){

                    // entries with a negative id are new and not yet on the server
                    if(oldHttpCoachProgramContentBean.getId() < 0){
                        coachPlanPushCards.add(new HttpAddProgram(oldHttpCoachProgramContentBean.getPunchCardTime()
                                , oldHttpCoachProgramContentBean.getPunchCardRemark()
                                , oldHttpCoachProgramContentBean.getPunchCardSort()
                                , oldHttpCoachProgramContentBean.getTypeName()
                                , oldHttpCoachProgramContentBean.getPunchCardTypeId()));
                    }else{
                        // Any id of zero or more takes this branch, so id 0 counts as existing.
                        // The card carries its id and its delStatus, which means an entry with
                        // delStatus set is still sent in the list, together with that status.
                        coachPlanPushCards.add(new HttpUpdateProgram(oldHttpCoachProgramContentBean.getPunchCardTime()
                                , oldHttpCoachProgramContentBean.getPunchCardRemark()
                                , oldHttpCoachProgramContentBean.getPunchCardSort()
                                , oldHttpCoachProgramContentBean.getTypeName()
                                , oldHttpCoachProgramContentBean.getPunchCardTypeId()
                                , oldHttpCoachProgramContentBean.getId()
                                , oldHttpCoachProgramContentBean.getDelStatus()));
                    }
                }

                put("coachPlanPushCards", coachPlanPushCards);
            }
        };

        http(listener, HttpAddCoachProgramBean.class, HttpUtil.request().
                postCoachProgram(params));
    }

    /**
     * Sends delStatus 1 with the program's full header and an empty card list to postCoachProgram.
     * getDeleteCoachProgram is a separate deletion that uses a GET call by id.
     */
    public void postDeleteCoachProgram(OldMeCoachProgramBean oldMeCoachProgramBean
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("delStatus", 1);
                put("id", oldMeCoachProgramBean.getId());
                put("planName", oldMeCoachProgramBean.getTitle());
                put("planIntroduction", oldMeCoachProgramBean.getContent());
                put("planTopImg", oldMeCoachProgramBean.getImgUrl());
                put("planDays", oldMeCoachProgramBean.getDay());

                put("coachPlanPushCards", new ArrayList<>());
            }
        };

        http(listener, HttpAddCoachProgramBean.class, HttpUtil.request().
                postCoachProgram(params));
    }

    /**
     * Deletes a student plan by id through postCoachStudyPlan, the same endpoint that creates
     * plans and changes their status.
     */
    public void postDeletePlan(long id, OnResponseListenerBase listener) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("delStatus", 1);
                put("id", id);
            }
        };

        http(listener, HttpStudyPlanBean.class, HttpUtil.request().
                postCoachStudyPlan(params));
    }

    /**
     * Lists the programs created by the given account.
     */
    public void postGetCoachProgramList(long accountId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", accountId);
            }
        };

        http(listener, HttpGetCoachProgramListBean.class, HttpUtil.request().
                postGetCoachProgramList(params));
    }

    /**
     * Lists the cards of one program, filtered on coachPlanId.
     */
    public void postGetCoachProgramDetailList(long programId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("coachPlanId", programId);
            }
        };

        http(listener, HttpGetCoachProgramDetailListBean.class, HttpUtil.request().
                postGetCoachProgramDetailList(params));
    }

    /**
     * A GET call that carries only the program id.
     */
    public void getDeleteCoachProgram(long programId, OnResponseListenerBase listener) {

        http(listener, HttpBaseBean.class, HttpUtil.request().
                getDeleteCoachProgram(programId));
    }

    /**
     * Sends the coach account id and alias, sets viewDataStatus, userInfoDataStatus and
     * userBodyDataStatus all to 1, and sets passStatus 1 with the device time in milliseconds.
     */
    public void postBeStudy(final long coachUserAccountId
            , final String coachAlias
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("accountCoachId", coachUserAccountId);
                put("coachAlias", coachAlias);

                put("viewDataStatus", 1);
                put("userInfoDataStatus", 1);
                put("userBodyDataStatus", 1);

                put("passTime", System.currentTimeMillis());
                put("passStatus", 1);
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postBeCoachStudy(params));
    }

    /**
     * Sends the same fields as the two-argument overload, plus nickName and up to three body
     * measurements.
     */
    public void postBeStudy(final long coachUserAccountId
            , final String coachAlias
            , final float weight
            , final float fatWeight
            , final float romWeight
            , final String nickName
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("accountCoachId", coachUserAccountId);
                put("coachAlias", coachAlias);

                put("viewDataStatus", 1);
                put("userInfoDataStatus", 1);
                put("userBodyDataStatus", 1);

                put("passTime", System.currentTimeMillis());
                put("passStatus", 1);

                put("nickName", nickName);
                // -1 means the value is not available and is left out
                if(weight != -1){
                    put("weight", weight);
                }
                if(fatWeight != -1){
                    put("fatWeight", fatWeight);
                }
                if(romWeight != -1){
                    put("romWeight", romWeight);
                }
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postBeCoachStudy(params));
    }

    /**
     * Creates a plan for a student from a program template. The plan starts in the to-do status
     * with zero check-in days.
     */
    public void postAddStudyPlan(final OldMeCoachProgramBean coachProgramBean
            , final long studyAccountId
            , final float allowWeight
            , final float allowChangeWeight
            , final String accountDesc
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("accountUserId", studyAccountId);
                // coachPlanId links the new plan to the program whose id, days, title, image and
                // cards are copied into it.
                put("coachPlanId", coachProgramBean.getId());
                put("planStatus", EnumConfig.PLAN_STATUS_TODO);
                put("planpunchCardDays", 0);
                put("planDays", coachProgramBean.getDay());
                put("planTitle", coachProgramBean.getTitle());
                put("planImg", coachProgramBean.getImgUrl());

                // allowWeight and allowChangeWeight go under weight and weightChange. accountDesc
                // becomes planIntroduction, and the program's own introduction is not sent.
                put("weight", allowWeight);
                put("weightChange", allowChangeWeight);
                put("planIntroduction", accountDesc);

                List<HttpAddPlan> list = new ArrayList<>();

                for(OldHttpCoachProgramContentBean oldHttpCoachProgramContentBean
                        : coachProgramBean.getSignInList()){

                    // Every card starts with pushCardStatus 0. Its punch card type id is stored as
                    // typeNo, because HttpAddPlan has no separate punchCardTypeId field.
                    list.add(new HttpAddPlan(oldHttpCoachProgramContentBean.getPunchCardTime()
                            , oldHttpCoachProgramContentBean.getPunchCardRemark()
                            , oldHttpCoachProgramContentBean.getPunchCardSort()
                            , oldHttpCoachProgramContentBean.getTypeName()
                            , oldHttpCoachProgramContentBean.getPunchCardTypeId()
                            , 0));
                }

                // The TypeToken gives Gson the list's element type. The resulting JSON array text
                // is sent as the single string field planContent, so the request carries nested
                // JSON, unlike the program methods, which put a List.
                Type type = new TypeToken<List<HttpAddPlan>>(){}.getType();
                String planContent = new Gson().toJson(list, type);

                put("planContent", planContent);
            }
        };

        http(listener, HttpStudyPlanBean.class, HttpUtil.request()
                .postCoachStudyPlan(params));
    }

    /**
     * Moves a plan to the in-progress status and records the three starting measurements. Unlike
     * postBeStudy, every value is sent, including -1.
     */
    public void postStartStudyPlanStatus(long planId
            , float weight
            , float fatWeight
            , float romWeight
            , OnResponseListenerBase listener) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", planId);
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("weight", weight);
                put("fatWeight", fatWeight);
                put("romWeight", romWeight);
            }
        };

        http(listener, HttpStudyPlanBean.class, HttpUtil.request()
                .postCoachStudyPlan(params));
    }

    /**
     * Marks a plan done on the same endpoint and records the three change values. Nothing here
     * checks the plan's current status, so calling start before done is left to the caller.
     */
    public void postDoneStudyPlanStatus(long planId
            , float weightChange
            , float fatWeightChange
            , float romWeightChange
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", planId);
                put("planStatus", EnumConfig.PLAN_STATUS_DONE);
                put("weightChange", weightChange);
                put("fatWeightChange", fatWeightChange);
                put("romWeightChange", romWeightChange);
            }
        };

        http(listener, HttpStudyPlanBean.class, HttpUtil.request()
                .postCoachStudyPlan(params));
    }

    /**
     * Lists the plans of one student, filtered on accountUserId.
     */
    public void postGetStudyPlanList(final long studyId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountUserId", studyId);
            }
        };

        http(listener, HttpGetStudyPlanBean.class, HttpUtil.request().
                postGetCoachStudyPlanList(params));
    }

    /**
     * Lists the plans a coach created, filtered on createUserId instead of the student account.
     */
    public void postGetStudyPlanListByCoach(final long coachId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", coachId);
            }
        };

        http(listener, HttpGetStudyPlanBean.class, HttpUtil.request().
                postGetCoachStudyPlanList(params));
    }

    /**
     * Fetches one plan by requesting a page of size 1 filtered on its id.
     */
    public void postGetStudyPlan(final long planId, OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", 1);
                put("id", planId);
            }
        };

        http(listener, HttpGetStudyPlanBean.class, HttpUtil.request().
                postGetCoachStudyPlanList(params));
    }

    /**
     * Lists the check-in detail records of a plan, keyed by accountPlanCoachId, the same key
     * postPlanDetail writes.
     */
    public void postGetPlanDetail(final long planId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountPlanCoachId", planId);
            }
        };

        http(listener, HttpGetPlanDetailBean.class, HttpUtil.request().
                postGetCoachStudyPlanDetailList(params));
    }

    /**
     * Creates or updates the check-in detail of one plan. planStatus is sent under pushCardStatus,
     * while each card's own status goes inside the JSON content.
     */
    public void postPlanDetail(final long planDetailId
            , final long planId
            , final List<OldHttpCoachProgramContentBean> list
            , final int planStatus
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                // -1 creates a new detail record instead of updating one
                if(planDetailId != -1){
                    put("id", planDetailId);
                }

                put("accountPlanCoachId", planId);
                put("pushCardStatus", planStatus);

                List<HttpAddPlan> saveList = new ArrayList<>();

                for(OldHttpCoachProgramContentBean item : list){
                    saveList.add(new HttpAddPlan(item.getPunchCardTime()
                            , item.getPunchCardRemark()
                            , item.getPunchCardSort()
                            , item.getTypeName()
                            , item.getPunchCardTypeId() == 0? item.getTypeNo() : item.getPunchCardTypeId()
                            , item.getPushCardStatus()));
                }

                // The list is serialized to JSON text and sent as punchCardContent. It has the
                // same card layout as planContent in postAddStudyPlan, since both are built from
                // HttpAddPlan.
                String coachPlanPushCards = new Gson().toJson(saveList);
                put("punchCardContent", coachPlanPushCards);
            }
        };

        http(listener, HttpPlanDetailBean.class, HttpUtil.request().
                postCoachStudyPlanDetail(params));
    }

    /**
     * Sends a message-center notice to a student account under the coach service type. The other
     * three senders address a coach account under the study service type.
     */
    public void postSendMakePlanMsg(HttpSendMakePlanMsgBean httpSendMakePlanMsgBean
            , final long studyAccountId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                // whetherPush 1 and pushType 0 are the same in all four message senders.
                put("whetherPush", 1);
                put("pushType", 0);
                // The bean is serialized once, and the same JSON string fills both msgParameter
                // and msgContent.
                String json = new Gson().toJson(httpSendMakePlanMsgBean);
                put("msgParameter", json);
                put("msgContent", json);
                put("accountId", studyAccountId);
                put("serviceType", EnumConfig.MSG_CENTER_COACH);
                // A fixed title string marks this kind of message; each sender has its own title.
                put("msgTitle", "生成计划");
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postSendMsg(params));
    }

    /**
     * Notifies a coach account of a student application; the bean's JSON is both parameter and
     * content.
     */
    public void postSendNewStudyMsg(HttpSendNewStudyMsgBean httpSendNewStudyMsgBean
            , final long coachAccountId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("whetherPush", 1);
                put("pushType", 0);
                String json = new Gson().toJson(httpSendNewStudyMsgBean);
                put("msgParameter", json);
                put("msgContent", json);
                put("accountId", coachAccountId);
                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                put("msgTitle", "申请成为学员");
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postSendMsg(params));
    }

    /**
     * Sends a reminder notice to a coach account under the study service type with its own fixed
     * title.
     */
    public void postSendRemindNewStudyMsg(HttpSendRemindMakePlanBean httpSendRemindMakePlanBean
            , final long coachAccountId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("whetherPush", 1);
                put("pushType", 0);
                String json = new Gson().toJson(httpSendRemindMakePlanBean);
                put("msgParameter", json);
                put("msgContent", json);
                put("accountId", coachAccountId);
                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                put("msgTitle", "请求制定计划");
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postSendMsg(params));
    }

    /**
     * Sends an unbind notice to a coach account, built the same way as the other three senders.
     */
    public void postSendRemindUnbindCoachMsg(HttpSendUnbindCoachMsgBean httpSendUnbindCoachMsgBean
            , final long coachAccountId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("whetherPush", 1);
                put("pushType", 0);
                String json = new Gson().toJson(httpSendUnbindCoachMsgBean);
                put("msgParameter", json);
                put("msgContent", json);
                put("accountId", coachAccountId);
                put("serviceType", EnumConfig.MSG_CENTER_STUDY);
                put("msgTitle", "解绑教练");
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postSendMsg(params));
    }

    /**
     * Records an evaluation of a coach tied to a plan. Unlike postAddCoachCaseLike, the avatar url
     * is sent even when null.
     */
    public void postAddCoachEva(String userName
            , String UserHead
            , int age
            , int sex
            , String contest
            , int score
            , long coachId
            , long planId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("createUserNickName", userName);
                put("createUserAvatarUrl", UserHead);
                put("createUserAge", age);
                put("createUserSex", sex);

                put("commentText", contest);
                put("commentScore", score);
                put("coachId", coachId);
                put("accountPlanCoachId", planId);
            }
        };

        http(listener, HttpBaseBean.class, HttpUtil.request().
                postCoachEva(params));
    }

    /**
     * page is sent unchanged as start, so passing 1 gives the same first page the other methods
     * request. Results are sorted by id descending, highest id first.
     */
    public void postGetCoachEvaList(int page
            , long coachId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", page);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("coachId", coachId);

                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpGetCoachEvaListBean.class, HttpUtil.request().
                postGetCoachEvaList(params));
    }

    /**
     * Uses the same list endpoint and sort as postGetCoachEvaList, but filters on the plan instead
     * of the coach and asks only for the first page.
     */
    public void postGetCoachEvaListByPlanId(long planId
            , OnResponseListenerBase listener) {

        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountPlanCoachId", planId);

                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpGetCoachEvaListBean.class, HttpUtil.request().
                postGetCoachEvaList(params));
    }

    /**
     * Card payload for program requests. Its last constructor argument fills both typeNo and
     * punchCardTypeId, so the two are equal in every instance built here.
     */
    private class HttpBaseProgram{
        private String punchCardTime;//打卡时间
        private String punchCardRemark;//打卡内容
        private int punchCardSort;//打卡排序
        private String typeName;//打卡类型名称
        private int typeNo;
        private int punchCardTypeId;

        public HttpBaseProgram(String punchCardTime
                , String punchCardRemark
                , int punchCardSort
                , String typeName
                , int typeNo) {
            this.punchCardTime = punchCardTime;
            this.punchCardRemark = punchCardRemark;
            this.punchCardSort = punchCardSort;
            this.typeName = typeName;
            this.typeNo = typeNo;
            this.punchCardTypeId = typeNo;
        }
    }

    /**
     * Adds no fields of its own and marks a card that has no server id yet, used in both create
     * and update requests.
     */
    private class HttpAddProgram extends HttpBaseProgram{
        public HttpAddProgram(String punchCardTime
                , String punchCardRemark
                , int punchCardSort
                , String typeName
                , int typeNo) {
            super(punchCardTime
                    , punchCardRemark
                    , punchCardSort
                    , typeName
                    , typeNo);
        }
    }

    /**
     * A card that already exists: adds the card's id and its delStatus to the base fields.
     */
    private class HttpUpdateProgram extends HttpBaseProgram{
        private long id;
        private int delStatus;

        public HttpUpdateProgram(String punchCardTime
                , String punchCardRemark
                , int punchCardSort
                , String typeName
                , int typeNo
                , long id
                , int delStatus) {
            super(punchCardTime
                    , punchCardRemark
                    , punchCardSort
                    , typeName
                    , typeNo);
            this.id = id;
            this.delStatus = delStatus;
        }
    }

    /**
     * Card payload for student plans, turned by Gson into the planContent and punchCardContent
     * strings. It carries typeNo but no punchCardTypeId, and adds the per-card pushCardStatus.
     */
    private class HttpAddPlan{
        private String punchCardTime;//打卡时间
        private String punchCardRemark;//打卡内容
        private int punchCardSort;//打卡排序
        private String typeName;//打卡类型名称
        private int typeNo;
        private int pushCardStatus;//打卡状态

        public HttpAddPlan(String punchCardTime
                , String punchCardRemark
                , int punchCardSort
                , String typeName
                , int typeNo
                , int pushCardStatus) {
            this.punchCardTime = punchCardTime;
            this.punchCardRemark = punchCardRemark;
            this.punchCardSort = punchCardSort;
            this.typeName = typeName;
            this.typeNo = typeNo;
            this.pushCardStatus = pushCardStatus;
        }
    }

}
