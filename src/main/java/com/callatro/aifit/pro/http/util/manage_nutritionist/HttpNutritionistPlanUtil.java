/*
 * Builds request bodies for a nutritionist's study plans and sends each one through the inherited
 * http helper, along with the caller's listener and the bean class expected back. Most writes go
 * to one plan endpoint, and the keys in the map decide what changes: status, soft delete, days and
 * text, or end time. Check-ins, copying and batch edits of plan entries each use their own
 * endpoint. Detail entries are fetched page by page into an instance field, and the caller hears
 * back once, after the last page. Let one paged fetch finish before starting another on the same
 * instance, because both would share that field.
 */
package com.callatro.aifit.pro.http.util.manage_nutritionist;

import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistStudyPlanBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method builds a map, picks the request call from HttpUtil.request() and passes the
 * listener on, so results come back through onSuccess or onFail.
 */
public class HttpNutritionistPlanUtil extends HttpBaseUtil {

    /**
     * Holds the detail entries gathered across pages during a paged fetch. A fetch from page 1
     * replaces it with a new list, and on the last page it is put into the reply bean given to the
     * caller.
     */
    private List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> mStudyPlanDetailList;

    /**
     * Marks the plan as in progress and records the three float arguments as its starting weight,
     * fat weight and rom weight, with the three change keys set to 0.
     */
    public void postStartStudyPlan(long programId, float changeWeight, float changeFatWeight, float changeRomWeight, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("weight", changeWeight);
                put("fatWeight", changeFatWeight);
                put("romWeight", changeRomWeight);
                put("commentStatus", EnumConfig.STUDY_COMMENT_STATUS_ING);
                put("planStartTime", System.currentTimeMillis());
                // The end time is the current time plus getDay() days in milliseconds; for 7 days
                // that adds 7 × 86,400,000 = 604,800,000 ms. The 24L makes the product a long, so
                // large day counts cannot overflow int.
                put("planEndTime", System.currentTimeMillis() + ManageNutritionistProgramUtil.getDay() * 24L * 60 * 60 * 1000);
                put("weightChange", 0);
                put("fatWeightChange", 0);
                put("romWeightChange", 0);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));
    }

    /**
     * Closes the plan: the floats are sent as the change values, not as weights, along with the
     * done comment status and the remark.
     */
    public void postDoneStudyPlan(long programId, float changeWeight, float changeFatWeight, float changeRomWeight, String remark, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planStatus", EnumConfig.PLAN_STATUS_DONE);
                put("weightChange", changeWeight);
                put("fatWeightChange", changeFatWeight);
                put("romWeightChange", changeRomWeight);
                put("commentStatus", EnumConfig.STUDY_COMMENT_STATUS_DONE);
                put("remark", remark);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));
    }

    /**
     * Sends no status, only delStatus 1 for the plan id, to the same endpoint the status updates
     * use.
     */
    public void postDeleteStudyPlan(long programId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("delStatus", 1);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));

    }

    /**
     * Changes only planStatus, so weights, days and times stay as the server has them.
     */
    public void postInvalidStudyPlan(long programId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planStatus", EnumConfig.PLAN_STATUS_INVALID);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));

    }

    /**
     * Edits the plan's days, title, introduction and image, but not planEndTime; to move the end
     * date as well, use postChangeStudyPlanCircle.
     */
    public void postChangeStudyPlan(long programId, int day, String planTitle, String planIntroduction, String planImg, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planDays", day);
                put("planTitle", planTitle);
                put("planIntroduction", planIntroduction);
                put("planImg", planImg);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));
    }

    /**
     * Sets a new day count and moves the end to startTime plus that many days, so the caller must
     * pass the plan's existing start time.
     */
    public void postChangeStudyPlanCircle(long programId, long startTime, int day, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planDays", day);
                // For 30 days the offset is 30 × 86,400,000 = 2,592,000,000 ms, which is above
                // int's maximum of 2,147,483,647, so the 24L long math is needed.
                put("planEndTime", startTime + day * 24L * 60 * 60 * 1000);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));
    }

    /**
     * Sets only the EVA plan status on the same plan endpoint.
     */
    public void postEvaStudyPlan(long programId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);
                put("planStatus", EnumConfig.PLAN_STATUS_EVA);
            }
        };
        http(onResponseListenerBase, HttpNutritionistStudyPlanBean.class, HttpUtil.request().postNutritionistStudyPlan(map));

    }

    /**
     * Here id is programStudyId and accountRDPlanMainId is programId, the reverse of the plan
     * endpoint's keys. The reply is read only as HttpBaseBean.
     */
    public void postStudyPlanSignIn(long programId, long programStudyId, List<PlanSignIn> planSignInList, int pushCardStatus, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programStudyId);
                put("accountRDPlanMainId", programId);
                // A TypeToken keeps the generic List<PlanSignIn> type at runtime, so Gson writes
                // each element by its PlanSignIn fields.
                Type type = new TypeToken<List<PlanSignIn>>() {
                }.getType();
                // The check-in list is sent as one JSON string inside punchCardContent, not as a
                // nested array.
                String punchCardContent = new Gson().toJson(planSignInList, type);
                put("punchCardContent", punchCardContent);
                put("pushCardStatus", pushCardStatus);
            }
        };
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postNutritionistStudyPlanDetail(map));
    }

    /**
     * Entry point for a full fetch: it always starts at page 1, so the accumulator is reset first.
     */
    public void postGetStudyPlanDetailList(long programId, OnResponseListenerBase onResponseListenerBase) {
        getStudyPlanDetailList(1, programId, onResponseListenerBase);
    }

    /**
     * Fetches one page, and after each success either finishes or asks for the next page. The
     * requests therefore run one after another, never at the same time.
     */
    private void getStudyPlanDetailList(int start, long programId, OnResponseListenerBase onResponseListenerBase) {
        if (start == 1) {
            mStudyPlanDetailList = new ArrayList<>();
        }
        // This overload sends one page request with an inner listener, so the caller's listener is
        // called only once, at the end.
        postGetStudyPlanDetailList(start, programId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                HttpNutritionistGetStudyPlanDetailListBean httpNutritionistGetStudyPlanDetailListBean = (HttpNutritionistGetStudyPlanDetailListBean) bean;
                // The page's entries are added in arrival order, so the final list keeps page
                // order.
                mStudyPlanDetailList.addAll(httpNutritionistGetStudyPlanDetailListBean.getData().getList());
                // The test below ends after page start when total/100 < start, or when they are
                // equal and total%100 is 0. With total 250: page 1 continues, page 2 continues
                // (remainder 50), page 3 finishes. With total 200, page 2 finishes. With total 0
                // or 50, page 1 finishes.
                int total = httpNutritionistGetStudyPlanDetailListBean.getData().getTotal();
                // Pages hold 100 entries; stop once the current page is the last one
                if (total / 100 <= start && (!(total / 100 == start) || total % 100 == 0)) {
                    // The last page's bean is reused, its list replaced by all gathered entries,
                    // so the caller sees the server's total along with every entry.
                    httpNutritionistGetStudyPlanDetailListBean.getData().setList(mStudyPlanDetailList);
                    onResponseListenerBase.onSuccess(httpNutritionistGetStudyPlanDetailListBean);
                } else {
                    // Recursion happens inside the callback, so each page is asked for only after
                    // the one before it has arrived.
                    getStudyPlanDetailList(start + 1, programId, onResponseListenerBase);
                }
            }

            @Override
            public <T> void onFail(T bean) {
                // A failure on any page goes straight to the caller, and the entries gathered so
                // far are not passed on.
                onResponseListenerBase.onFail(bean);
            }
        });
    }

    /**
     * Fetches a single page of detail entries for a plan; the paging loop above calls it once per
     * page.
     */
    public void postGetStudyPlanDetailList(int start, long programId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", start);
                // The page count in the stop test works in steps of 100, so it relies on PAGE_SIZE
                // giving pages of that size.
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountRDPlanMainId", programId);
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanDetailListBean.class, HttpUtil.request().postGetNutritionistStudyPlanDetailList(map));
    }

    /**
     * Lists plans whose accountUserId is the given id. Only page 1 is asked for, newest id first,
     * so entries past PAGE_SIZE are not returned.
     */
    public void postGetStudyPlanList(long nutritionistId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountUserId", nutritionistId);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }

    /**
     * Same query as postGetStudyPlanList, narrowed to one plan id.
     */
    public void postGetStudyPlanListById(long programId, long nutritionistId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountUserId", nutritionistId);
                put("id", programId);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }


    /**
     * Filters by creator (createUserId) and by the account the plan belongs to (accountUserId),
     * for one nutritionist and one student.
     */
    public void postGetStudyPlanListByNutritionistAndStudy(long nutritionistId, long studyId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", nutritionistId);
                put("accountUserId", studyId);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }

    /**
     * Same as the query above, but only plans whose status is in progress.
     */
    public void postGetStudyPlanListByNutritionistAndStudyIng(long nutritionistId, long studyId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", nutritionistId);
                put("accountUserId", studyId);
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }

    /**
     * Lists every plan the nutritionist created, whatever the account, first page only.
     */
    public void postGetStudyPlanListByNutritionist(long nutritionistId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", nutritionistId);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }

    /**
     * Plans the nutritionist created that are still in progress, newest id first.
     */
    public void postGetStudyPlanListByNutritionistIng(long nutritionistId, OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", nutritionistId);
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("sortColumns", "id desc");
            }
        };
        http(onResponseListenerBase, HttpNutritionistGetStudyPlanListBean.class, HttpUtil.request().postGetNutritionistStudyPlanList(map));
    }

    /**
     * Creates a new plan for a student from an existing plan id, copying the weights, changes,
     * status, day counts and text given. It goes to a separate copy endpoint and returns
     * HttpNutritionistCopyStudyPlanBean.
     */
    public void postCopyStudyPlan(long programId,
                                  long studyId,
                                  float weight,
                                  float weightChange,
                                  float fatWeight,
                                  float fatWeightChange,
                                  float romWeight,
                                  float romWeightChange, int planStatus, int
                                          planDay,
                                  int planAlreadyDay, String planTitle,
                                  String planImg,
                                  String planIntroduction,
                                  OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("rdPlanMainId", programId);// 模板id
                put("accountUserId", studyId);// 学员id
                put("weight", weight);// 体重
                put("weightChange", weightChange);// 体重变化
                put("fatWeight", fatWeight);// 脂肪重量
                put("fatWeightChange", fatWeightChange);
                put("romWeight", romWeight);// 骨骼量
                put("romWeightChange", romWeightChange);
                put("planStatus", planStatus);// 方案状态：1 进行中 2 已完成 3已失效
                put("planDays", planDay);// 打卡总天数
                put("planpunchCardDays", planAlreadyDay);// 已打卡天数
                put("planTitle", planTitle);// 方案标题
                put("planImg", planImg);
                put("planIntroduction", planIntroduction);
            }
        };
        http(onResponseListenerBase, HttpNutritionistCopyStudyPlanBean.class, HttpUtil.request().postCopyNutritionistStudyPlan(map));
    }

    /**
     * One check-in entry in the list that postStudyPlanSignIn serializes; Gson writes its private
     * fields under their field names.
     */
    public static class PlanSignIn {
        private int delStatus;
        private int id;
        private int createUserId;
        private long createTime;
        private int appId;
        private int companyNo;
        private int rdPlanMainId;
        private int rdPlanDetailId;
        private int punchCardTypeId;
        private String punchCardTime;
        private String punchCardRemark;
        private int punchCardSort;
        private int typeNo;
        private long sourceId;
        /**
         * Starts as an empty string, so it is always written. The other String fields, if left
         * null, are skipped by the default Gson settings used here.
         */
        private String actualPunchCardTime = "";
        private int sourceType;
        private int typeClassification;
        private int pushCardStatus;

        public int getPushCardStatus() {
            return pushCardStatus;
        }

        public void setPushCardStatus(int pushCardStatus) {
            this.pushCardStatus = pushCardStatus;
        }

        public int getTypeClassification() {
            return typeClassification;
        }

        public void setTypeClassification(int typeClassification) {
            this.typeClassification = typeClassification;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public long getSourceId() {
            return sourceId;
        }

        public void setSourceId(long sourceId) {
            this.sourceId = sourceId;
        }

        public String getActualPunchCardTime() {
            return actualPunchCardTime;
        }

        public void setActualPunchCardTime(String actualPunchCardTime) {
            this.actualPunchCardTime = actualPunchCardTime;
        }

        public int getTypeNo() {
            return typeNo;
        }

        public void setTypeNo(int typeNo) {
            this.typeNo = typeNo;
        }

        public int getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public int getCompanyNo() {
            return companyNo;
        }

        public void setCompanyNo(int companyNo) {
            this.companyNo = companyNo;
        }

        public int getRdPlanMainId() {
            return rdPlanMainId;
        }

        public void setRdPlanMainId(int rdPlanMainId) {
            this.rdPlanMainId = rdPlanMainId;
        }

        public int getRdPlanDetailId() {
            return rdPlanDetailId;
        }

        public void setRdPlanDetailId(int rdPlanDetailId) {
            this.rdPlanDetailId = rdPlanDetailId;
        }

        public int getPunchCardTypeId() {
            return punchCardTypeId;
        }

        public void setPunchCardTypeId(int punchCardTypeId) {
            this.punchCardTypeId = punchCardTypeId;
        }

        public String getPunchCardTime() {
            return punchCardTime;
        }

        public void setPunchCardTime(String punchCardTime) {
            this.punchCardTime = punchCardTime;
        }

        public String getPunchCardRemark() {
            return punchCardRemark;
        }

        public void setPunchCardRemark(String punchCardRemark) {
            this.punchCardRemark = punchCardRemark;
        }

        public int getPunchCardSort() {
            return punchCardSort;
        }

        public void setPunchCardSort(int punchCardSort) {
            this.punchCardSort = punchCardSort;
        }
    }

    /**
     * Sends the added, removed and changed detail entries of one plan in a single request. Any of
     * the three lists may be null and is then skipped; if all are null, the request carries the id
     * and an empty list.
     */
    public void postBatchStudyPlan(long programId,
                                   List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> addStudyPlanDetailList,
                                   List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> deleteStudyPlanDetailList,
                                   List<HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean> notifyStudyPlanDetailList,
                                   OnResponseListenerBase onResponseListenerBase) {
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("id", programId);// id
                // Inserts, deletes and updates share one list in that order, told apart only by
                // which fields each element carries.
                List<PlanBatch> sysAccountRDPlanDetails = new ArrayList<>();
                if (addStudyPlanDetailList != null) {
                    for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean : addStudyPlanDetailList) {
                        // An insert has no id, so the server treats each one as a new entry.
                        PlanBatchInsert planBatchInsert = new PlanBatchInsert();
                        // 无需传id
                        planBatchInsert.punchCardContent = listBean.getPunchCardContent();
                        planBatchInsert.pushCardStatus = listBean.getPushCardStatus();
                        planBatchInsert.rdPlanType = listBean.getRDPlanType();
                        planBatchInsert.rdPlanDate = listBean.getRDPlanDate();
                        planBatchInsert.rdPlanFinishDate = listBean.getRDPlanFinishDate();
                        sysAccountRDPlanDetails.add(planBatchInsert);
                    }
                }
                if (deleteStudyPlanDetailList != null) {
                    for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean : deleteStudyPlanDetailList) {
                        // A delete carries only the entry id and delStatus 1, so the entry's other
                        // fields are left as they are.
                        PlanBatchDelete planBatchDelete = new PlanBatchDelete();
                        planBatchDelete.id = listBean.getId();
                        planBatchDelete.delStatus = 1;
                        sysAccountRDPlanDetails.add(planBatchDelete);
                    }
                }
                if (notifyStudyPlanDetailList != null) {
                    for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean listBean : notifyStudyPlanDetailList) {
                        // An update carries the entry id plus every editable field, so each field
                        // is overwritten with the listBean's current value.
                        PlanBatchUpdate planBatchUpdate = new PlanBatchUpdate();
                        planBatchUpdate.id = listBean.getId();
                        planBatchUpdate.punchCardContent = listBean.getPunchCardContent();
                        planBatchUpdate.pushCardStatus = listBean.getPushCardStatus();
                        planBatchUpdate.rdPlanType = listBean.getRDPlanType();
                        planBatchUpdate.rdPlanDate = listBean.getRDPlanDate();
                        planBatchUpdate.rdPlanFinishDate = listBean.getRDPlanFinishDate();
                        sysAccountRDPlanDetails.add(planBatchUpdate);
                    }
                }
                // The mixed list is put in as objects, not as a JSON string as the check-in
                // endpoint uses.
                put("sysAccountRDPlanDetails", sysAccountRDPlanDetails);
            }
        };
        http(onResponseListenerBase, HttpBaseBean.class, HttpUtil.request().postBatchNutritionistStudyPlan(map));
    }

    /**
     * Empty common type that lets the three batch kinds share one list. The fields sent for each
     * element come from the serializer writing it by its runtime subclass.
     */
    public static class PlanBatch {

    }

    /**
     * Changes an existing entry named by id; every field here is sent, so values not set go out as
     * defaults.
     */
    public static class PlanBatchUpdate extends PlanBatch {
        public long id;
        public String rdPlanDate;
        public String rdPlanFinishDate;
        public int rdPlanType;

        public String punchCardContent;
        public int pushCardStatus;
    }

    /**
     * New entry with no id field, holding the same editable fields as an update.
     */
    public static class PlanBatchInsert extends PlanBatch {
        public String rdPlanDate;
        public String rdPlanFinishDate;
        public int rdPlanType;

        public String punchCardContent;
        public int pushCardStatus;
    }

    /**
     * Soft delete of one entry: the id picks the entry, and postBatchStudyPlan always sets
     * delStatus to 1.
     */
    public static class PlanBatchDelete extends PlanBatch {
        public int delStatus;
        public long id;
    }
}
