/*
 * Builds request parameter maps for a coach's study plans and hands each map, with the expected
 * response bean class and the listener, to the inherited http helper. Seven of the write calls go
 * to one plan endpoint, postCoachStudyPlan, and differ only in which keys they put: status
 * changes, the delete flag, edits and date ranges. Check-ins and batch edits of plan details use
 * their own endpoints, with PlanSignIn and the PlanBatch subclasses shaping the entries. The
 * detail list fetch walks pages one after another, collecting rows in an instance field and
 * reporting to the caller once at the end, so only one such fetch may run at a time per instance.
 */
package com.callatro.aifit.pro.http.util.manage_coach;

import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachCopyStudyPlanBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachStudyPlanBean;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request method builds its map with double-brace initialization: an anonymous HashMap
 * subclass whose initializer block reads the method's parameters. Because it is created in an
 * instance method, that anonymous class also holds a reference to this utility object.
 */
public class HttpCoachPlanUtil extends HttpBaseUtil {

    //教练端后台-学习计划--------------------------------------------------------------------------------------begin

    /**
     * 开始学习计划
     */
    public void postStartStudyPlan(long id,
                                   float weight,
                                   float fatWeight,
                                   float romWeight,
                                   OnResponseListenerBase listener) {

        // Starts the plan. The weight, fat and range arguments become the starting figures, all
        // three change values are reset to 0, and the plan runs from now for
        // ManageCoachProgramUtil.getDay() days.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                //1进行中，2完成，3使无效，4已评价
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("weight", weight);
                put("fatWeight", fatWeight);
                put("romWeight", romWeight);
                put("commentStatus", EnumConfig.STUDY_COMMENT_STATUS_ING);
                put("planStartTime", System.currentTimeMillis());
                // The end time is the current time plus days times 86,400,000 ms, and the L suffix
                // forces the multiplication into long arithmetic. With getDay() returning 7,
                // planEndTime lands 604,800,000 ms after the current time.
                put("planEndTime", System.currentTimeMillis() + ManageCoachProgramUtil.getDay() * (24 * 3600 * 1000L));
                put("weightChange", 0);
                put("fatWeightChange", 0);
                put("romWeightChange", 0);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 完成学习计划
     */
    public void postDoneStudyPlan(long id,
                                  float weightChange,
                                  float fatWeightChange,
                                  float romWeightChange,
                                  String remark,
                                  OnResponseListenerBase listener) {

        // Closes the plan with the measured changes and a remark. Unlike the start call, it puts
        // no starting weights or times: only id, both statuses, the three change values and
        // remark.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                //1进行中，2完成，3使无效，4已评价
                put("planStatus", EnumConfig.PLAN_STATUS_DONE);
                put("weightChange", weightChange);
                put("fatWeightChange", fatWeightChange);
                put("romWeightChange", romWeightChange);
                put("commentStatus", EnumConfig.STUDY_COMMENT_STATUS_DONE);
                put("remark", remark);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 删除学习计划
     */
    public void postDeleteStudyPlan(long id,
                                    OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                // Deletion is just delStatus set to 1 on the shared plan endpoint; no separate
                // delete request is made here.
                put("delStatus", 1);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 学习计划使无效
     */
    public void postInvalidStudyPlan(long id,
                                     OnResponseListenerBase listener) {

        // Only id and the invalid status are put, so this call differs from postEvaStudyPlan only
        // in the status constant.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                put("planStatus", EnumConfig.PLAN_STATUS_INVALID);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 更改 学习计划 详情 Bean
     */
    public void postChangeStudyPlan(long id,
                                    int planDays,
                                    String planTitle,
                                    String planIntroduction,
                                    String planImg,
                                    OnResponseListenerBase listener) {

        // Edits the title, introduction, image and day count without putting planEndTime.
        // postChangeStudyPlanCircle is the call that recomputes the end from a day count.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                put("planDays", planDays);
                put("planTitle", planTitle);
                put("planIntroduction", planIntroduction);
                put("planImg", planImg);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 更改 学习计划 周期
     */
    public void postChangeStudyPlanCircle(long id,
                                          long planStartTime,
                                          int planDays,
                                          OnResponseListenerBase listener) {

        // planStartTime is used only to compute planEndTime and is not itself put in the map.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                put("planDays", planDays);
                // Example: start S with planDays 30 gives S + 2,592,000,000 ms. That product is
                // above Integer.MAX_VALUE (2,147,483,647), so the multiply must stay in long
                // through 1000L, or the int result would wrap.
                put("planEndTime", planStartTime + planDays * (24 * 3600 * 1000L));
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * 学习计划已评价
     */
    public void postEvaStudyPlan(long id,
                                 OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                // Same shape as postInvalidStudyPlan, carrying the evaluated status instead.
                put("planStatus", EnumConfig.PLAN_STATUS_EVA);
            }
        };

        http(listener, HttpCoachStudyPlanBean.class,
                HttpUtil.request().postCoachStudyPlan(params));
    }

    /**
     * One check-in entry as passed to postStudyPlanSignIn. Gson serializes its fields by their
     * names, so renaming a field changes the JSON key produced. actualPunchCardTime starts as an
     * empty string and so appears in the JSON as "" on a new entry. The other String fields start
     * null, and the plain Gson instance used there leaves null fields out.
     */
    public static class PlanSignIn {

        //主键
        private int id;

        //创建人id
        private int createUserId;

        //创建时间
        private long createTime;

        //删除状态
        private int delStatus;

        //应用id
        private int appId;

        //公司编号
        private int companyNo;

        //计划主键id
        private int coachPlanMainId;

        //训练计划详细id
        private int coachPlanDetailId;

        //打卡类型id
        private int punchCardTypeId;

        //练习单位
        private int typeNo;

        //打卡时间
        private String punchCardTime;

        //打卡实际时间
        private String actualPunchCardTime = "";

        //打卡备备注
        private String punchCardRemark;

        //打卡排序
        private int punchCardSort;

        //额外字段
        //打卡项类别
        private int typeClassification;

        //打卡项难度类别
        private int sourceType;

        //添加端
        private long sourceId;

        //推送打卡通知 0不推送 1推送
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

        public int getCoachPlanMainId() {
            return coachPlanMainId;
        }

        public void setCoachPlanMainId(int coachPlanMainId) {
            this.coachPlanMainId = coachPlanMainId;
        }

        public int getCoachPlanDetailId() {
            return coachPlanDetailId;
        }

        public void setCoachPlanDetailId(int coachPlanDetailId) {
            this.coachPlanDetailId = coachPlanDetailId;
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
     * 学习计划打卡
     */
    public void postStudyPlanSignIn(long coachPlanMainId,
                                    long id,
                                    List<PlanSignIn> punchCardContent,
                                    int pushCardStatus,
                                    OnResponseListenerBase listener) {

        // Here punchCardContent is put as one JSON string, unlike postBatchStudyPlan, which puts a
        // list of objects. The request goes to the plan-detail endpoint, not the plan endpoint.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", id);
                // The TypeToken keeps the full List<PlanSignIn> type, element type included, which
                // erasure drops from the list's runtime class; Gson uses it to choose the
                // serializer.
                Type listType = new TypeToken<List<PlanSignIn>>() {
                }.getType();
                put("accountCoachPlanMainId", coachPlanMainId);
                put("punchCardContent", new Gson().toJson(punchCardContent, listType));
                put("pushCardStatus", pushCardStatus);
            }
        };

        http(listener, HttpBaseBean.class,
                HttpUtil.request().postCoachStudyPlanDetail(params));
    }

    /**
     * 获取 学习计划 打卡和颜色 信息
     */
    private List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> mStudyPlanDetailList;

    /**
     * Public entry for the complete detail list. It always starts at page 1, which makes
     * getStudyPlanDetailList create a fresh mStudyPlanDetailList before any row is added.
     */
    public void postGetStudyPlanDetailList(long coachPlanMainId,
                                           OnResponseListenerBase listener) {

        int start = 1;
        getStudyPlanDetailList(start, coachPlanMainId, listener);
    }

    /**
     * Fetches page numb and, from inside that page's success callback, either asks for page numb +
     * 1 or finishes, so pages are requested strictly one after another. Rows pile up in the shared
     * field, so a second fetch started at page 1 on the same instance would replace the list the
     * first one is still filling.
     */
    private void getStudyPlanDetailList(int numb, long coachPlanMainId, OnResponseListenerBase myListener) {
        if (numb == 1) {
            mStudyPlanDetailList = new ArrayList<>();
        }
        postGetStudyPlanDetailList(numb,
                coachPlanMainId,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T bean) {
                        super.onSuccess(bean);
                        HttpCoachGetStudyPlanDetailListBean b
                                = (HttpCoachGetStudyPlanDetailListBean) bean;

                        // Rows are appended before the page check, so the last page's rows are
                        // already in the list when it is handed out.
                        mStudyPlanDetailList.addAll(b.getData().getList());

                        int total = b.getData().getTotal();

                        // Continues while numb is below ceil(total / 100), counting 100 rows per
                        // page rather than using HttpConfig.PAGE_SIZE. With total 250, page 1 goes
                        // on (2 > 1), page 2 goes on (2 == 2 with remainder 50) and page 3 stops,
                        // giving three pages. With total 200 it stops after page 2, and any total
                        // from 0 to 100 stops after page 1.
                        if ((total / 100 > numb) ||
                                ((total / 100 == numb)
                                        && (total % 100 != 0))) {
                            //继续
                            getStudyPlanDetailList(numb + 1,
                                    coachPlanMainId,
                                    myListener);
                        } else {
                            //完成
                            b.getData().setList(mStudyPlanDetailList);
                            // The caller gets the last page's bean with its list swapped for all
                            // collected rows; total and every other data field come from that last
                            // response.
                            myListener.onSuccess(b);
                        }
                    }

                    @Override
                    public <T> void onFail(T bean) {
                        // A failure on any page is passed straight on. The rows gathered so far
                        // stay in the field until the next fetch restarts at page 1.
                        myListener.onFail(bean);
                    }
                });
    }

    /**
     * Requests one page of detail rows for a plan. The paging loop calls it with its page number,
     * and callers can also use it directly for a single page.
     */
    public void postGetStudyPlanDetailList(int startPage,
                                           long coachPlanMainId,
                                           OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", startPage);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountCoachPlanMainId", coachPlanMainId);
            }
        };

        http(listener, HttpCoachGetStudyPlanDetailListBean.class,
                HttpUtil.request().postGetCoachStudyPlanDetailList(params));
    }

    /**
     * 获取所有学习计划列表
     */
    public void postGetStudyPlanList(long accountUserId,
                                     OnResponseListenerBase listener) {

        // Like every list query in this class, it asks only for page 1 with HttpConfig.PAGE_SIZE
        // rows, sorted by "id desc". Rows beyond that first page are not requested by this call.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountUserId", accountUserId);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    /**
     * 获取 学习计划列表 根据id
     */
    public void postGetStudyPlanListById(long id,
                                         long accountUserId,
                                         OnResponseListenerBase listener) {

        // Same query as postGetStudyPlanList, narrowed further by plan id.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountUserId", accountUserId);
                put("id", id);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    //获取 学习计划列表 根据教练和学员
    public void postGetStudyPlanListByCoachAndStudy(long createUserId,
                                                    long accountUserId,
                                                    OnResponseListenerBase listener) {

        // Filters on both the creator key and the student key.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", createUserId);
                put("accountUserId", accountUserId);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    //获取 学习计划列表 根据教练和学员 进行中
    public void postGetStudyPlanListByCoachAndStudyIng(long createUserId,
                                                       long accountUserId,
                                                       OnResponseListenerBase listener) {

        // Same as the coach-and-student query, plus the running planStatus filter.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", createUserId);
                put("accountUserId", accountUserId);
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    //获取 学习计划列表 根据教练
    public void postGetStudyPlanListByCoach(long accountUserId,
                                            OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                // The argument named accountUserId is put under createUserId, so this query
                // filters on the creator key and not on the accountUserId key used by
                // postGetStudyPlanList.
                put("createUserId", accountUserId);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    //获取 学习计划列表 根据教练 进行中
    public void postGetStudyPlanListByCoachIng(long accountUserId,
                                               OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("start", 1);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("createUserId", accountUserId);
                // Same as postGetStudyPlanListByCoach plus the running status. The argument again
                // goes under createUserId.
                put("planStatus", EnumConfig.PLAN_STATUS_ING);
                put("sortColumns", "id desc");
            }
        };

        http(listener, HttpCoachGetStudyPlanListBean.class,
                HttpUtil.request().postGetCoachStudyPlanList(params));
    }

    /**
     * 拷贝 学习计划 接口
     */
    public void postCopyStudyPlan(long accountCoachPlanMainId,
                                  long accountUserId,
                                  float weight,
                                  float weightChange,
                                  float fatWeight,
                                  float fatWeightChange,
                                  float romWeight,
                                  float romWeightChange,
                                  int planStatus,
                                  int planDays,
                                  int planpunchCardDays,
                                  String planTitle,
                                  String planImg,
                                  String planIntroduction,
                                  OnResponseListenerBase listener) {

        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // The argument named accountCoachPlanMainId is put under the key coachPlanMainId.
                // Every other argument is put under its own name, and the response is read as
                // HttpCoachCopyStudyPlanBean.
                put("coachPlanMainId", accountCoachPlanMainId);
                put("accountUserId", accountUserId);
                put("weight", weight);
                put("weightChange", weightChange);
                put("fatWeight", fatWeight);
                put("fatWeightChange", fatWeightChange);
                put("romWeight", romWeight);
                put("romWeightChange", romWeightChange);
                put("planStatus", planStatus);
                put("planDays", planDays);
                put("planpunchCardDays", planpunchCardDays);
                put("planTitle", planTitle);
                put("planImg", planImg);
                put("planIntroduction", planIntroduction);
            }
        };

        http(listener, HttpCoachCopyStudyPlanBean.class,
                HttpUtil.request().postCopyCoachStudyPlan(params));
    }

    /**
     * Empty base type so insert, delete and update entries can sit together in one
     * List<PlanBatch>; it declares no fields of its own.
     */
    public static class PlanBatch {
    }

    /**
     * Insert entry: it carries the content fields but has no id field, unlike PlanBatchUpdate.
     */
    public static class PlanBatchInsert extends PlanBatch {

        /**
         * 打卡内容 JSON 字符串
         */
        public String punchCardContent;

        /**
         * 是否推送通知，0 否 1是
         */
        public int pushCardStatus;

        /**
         * 计划类型
         */
        public int coachPlanType;

        /**
         * 第 几天
         */
        public String coachPlanDate;

        /**
         * 计划完成第 几天，
         */
        public String coachPlanFinishDate;
    }

    /**
     * Update entry: the same content fields as an insert, plus the id of the detail row.
     */
    public static class PlanBatchUpdate extends PlanBatch {

        /**
         * id
         */
        public long id;

        /**
         * 打卡内容 JSON 字符串
         */
        public String punchCardContent;

        /**
         * 是否推送通知，0 否 1是
         */
        public int pushCardStatus;

        /**
         * 计划类型
         */
        public int coachPlanType;

        /**
         * 第 几天
         */
        public String coachPlanDate;

        /**
         * 计划完成第 几天，
         */
        public String coachPlanFinishDate;
    }

    /**
     * Delete entry: just id and delStatus, which postBatchStudyPlan always sets to 1.
     */
    public static class PlanBatchDelete extends PlanBatch {

        /**
         * id
         */
        public long id;

        /**
         * 是否删除
         */
        public int delStatus;
    }

    /**
     * 批量更新图表详细
     */
    public void postBatchStudyPlan(long accountCoachPlanMainId,
                                   List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> mInsertList,
                                   List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> mDeleteList,
                                   List<HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean> mUpdateList,
                                   OnResponseListenerBase listener) {

        // Merges three change lists into one sysAccountCoachPlanDetails list under the plan id:
        // inserts first, then deletes, then updates, each kept in input order. A null list is
        // skipped, and if all three are null or empty the map still holds an empty list.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("id", accountCoachPlanMainId);
                List<PlanBatch> sysAccountCoachPlanDetails = new ArrayList<>();

                //insert
                if (mInsertList != null) {
                    for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean b : mInsertList) {
                        // Only the content fields are copied from the row; its id is not, since an
                        // insert entry has no id.
                        PlanBatchInsert p = new PlanBatchInsert();
                        p.punchCardContent = b.getPunchCardContent();
                        p.pushCardStatus = b.getPushCardStatus();
                        p.coachPlanType = b.getCoachPlanType();
                        p.coachPlanDate = b.getCoachPlanDate();
                        p.coachPlanFinishDate = b.getCoachPlanFinishDate();
                        sysAccountCoachPlanDetails.add(p);
                    }
                }

                //delete
                if (mDeleteList != null) {
                    for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean b : mDeleteList) {
                        PlanBatchDelete p = new PlanBatchDelete();
                        p.id = b.getId();
                        // delStatus is fixed at 1, and no field of the row other than id is
                        // copied.
                        p.delStatus = 1;
                        sysAccountCoachPlanDetails.add(p);
                    }
                }

                //update
                if (mUpdateList != null) {
                    for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean b : mUpdateList) {
                        PlanBatchUpdate p = new PlanBatchUpdate();
                        p.id = b.getId();
                        p.punchCardContent = b.getPunchCardContent();
                        p.pushCardStatus = b.getPushCardStatus();
                        p.coachPlanType = b.getCoachPlanType();
                        p.coachPlanDate = b.getCoachPlanDate();
                        p.coachPlanFinishDate = b.getCoachPlanFinishDate();
                        sysAccountCoachPlanDetails.add(p);
                    }
                }

                // The list goes in as objects, not as a JSON string as in postStudyPlanSignIn; how
                // it is encoded is left to the request layer.
                put("sysAccountCoachPlanDetails", sysAccountCoachPlanDetails);
            }
        };

        http(listener, HttpBaseBean.class,
                HttpUtil.request().postBatchCoachStudyPlan(params));
    }
//教练端后台-学习计划--------------------------------------------------------------------------------------end
}
