/*
 * Lists message-center entries handed in by the host through refreshList, and turns each tap,
 * delete or avatar tap into a screen launch or a server request. The list object created in
 * initView is shared with the adapter, and every adapter callback's position indexes that same
 * list, so refreshList refills it in place. A tap dispatches on the message title. A plan message
 * chains three requests (coach list, plan list, plan detail) before opening the plan detail
 * screen. A plan-request message chains a student search and a plan-list lookup before opening a
 * coach-side screen, and an unbind message opens its screen directly. Entries still at zero reads
 * then get their read count raised on the server, after which the host activity refreshes and an
 * unread-message broadcast is sent.
 */
package com.callatro.aifit.pro.ui.fragment.me;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendMakePlanMsgBean;
import com.callatro.aifit.pro.http.bean.manage.HttpSendRemindMakePlanBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyHasPlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.activity.me.msg_center.MeMsgCenterUnbindCoachActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyMyCoachPlanDetailActivity;
import com.callatro.aifit.pro.ui.adapter.me.msg_center.MeMsgCenterOtherAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @decribe 我的 消息中心 其它的界面
 */
public class MeMsgCenterOtherFragment extends BaseFragment {

    /**
     * Placeholder shown only when the list is empty; refreshList always sets it to the opposite
     * visibility of cons_has_data.
     */
    private ConstraintLayout cons_no_data;
    /**
     * Container for the list, visible only when there is at least one message.
     */
    private ConstraintLayout cons_has_data;
    /**
     * Swipe-menu list; its closeMenu runs after each refresh and whenever the host calls this
     * fragment's closeMenu.
     */
    private DeleteRecyclerView recycler_view;

    /**
     * Built once in initView over mList; each position its callbacks report is used directly as an
     * index into mList.
     */
    private MeMsgCenterOtherAdapter mAdapter;

    /**
     * Null until initView runs, which is how refreshList detects that the views are not ready yet;
     * after that the same object is only cleared and refilled.
     */
    private List<HttpGetMsgCenterBean.DataBean.ListBean> mList;

    /**
     * The layout must contain the three ids looked up in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_msg_center;
    }

    /**
     * Finds the views, attaches a vertical adapter over an empty list and registers the tap,
     * delete and avatar handlers; rows appear only after the first refreshList, which needs these
     * views in place.
     */
    @Override
    protected void initView(View mRootView) {
        recycler_view = mRootView.findViewById(R.id.recycler_view); // 消息列表
        cons_no_data = mRootView.findViewById(R.id.cons_no_data); // 无数据背景
        cons_has_data = mRootView.findViewById(R.id.cons_has_data); // 有数据的列表背景

        // Starts empty, so until refreshList runs the two containers keep whatever visibility the
        // layout declares.
        mList = new ArrayList<>();
        mAdapter = new MeMsgCenterOtherAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // Each handler reads mList.get(pos), so pos must be a current index into the list the
        // adapter shows.
        mAdapter.setOnSelectListener(new MeMsgCenterOtherAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // A null title matches no branch and also returns before the read-count update, so
                // such a message is never marked read by a tap.
                String msgTitle = mList.get(pos).getMsgTitle();
                if (msgTitle == null) {
                    return;
                }
                // Plan message: the content is JSON holding the plan id. The screen needs the
                // coach state, the plan summary and its per-day details, fetched one after
                // another, each request started from the previous one's success handler.
                if (msgTitle.equals("生成计划")) {
                    Gson gson = new Gson();
                    HttpSendMakePlanMsgBean bean = gson.fromJson(mList.get(pos).getMsgContent(),
                            HttpSendMakePlanMsgBean.class);
                    // Captured by all nested callbacks to find the plan in the plan list, to fetch
                    // its details and to tag every sign-in entry.
                    long planId = bean.getPlanId();
                    // Each exit of the chain below, success or failure, ends in dismissAllDialog,
                    // so this dialog closes even when no screen opens.
                    DialogUtil.showLoadingDialog(mActivity);
                    // This request only decides hasCoach, from whether the returned list is empty;
                    // nothing else in its response is read.
                    new HttpCoachUtil().postGetMyCoachList(1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpCoachGetMyListBean listBean = (HttpCoachGetMyListBean) response;
                            // true: 已有教练, false: 暂无教练
                            boolean hasCoach = listBean.getData().getList().size() > 0;

                            // 获取"我的教练"-"课程计划"列表
                            new HttpCoachPlanUtil().postGetStudyPlanList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T response) {
                                    // The plan list is fetched for the current user's own account
                                    // id.
                                    super.onSuccess(response);
                                    // 1. 找指定的计划
                                    // 2. 是否有已申请的计划
                                    HttpCoachGetStudyPlanListBean listBean = (HttpCoachGetStudyPlanListBean) response;
                                    // 指定的计划
                                    HttpCoachGetStudyPlanListBean.DataBean.ListBean bean1 = null;
                                    // 是否有已申请的计划?
                                    boolean hasApply = false;
                                    // One pass does two jobs: it picks the plan whose id equals
                                    // planId (the last match wins if ids repeat), and it notes
                                    // whether any plan in the list has the in-progress status.
                                    for (HttpCoachGetStudyPlanListBean.DataBean.ListBean item : listBean.getData().getList()) {
                                        if (item.getId() == planId) {
                                            bean1 = item;
                                        }
                                        if (item.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                                            hasApply = true;
                                        }
                                    }
                                    // If the message's plan is not in the returned list, the
                                    // dialog closes and no screen opens.
                                    if (bean1 == null) {
                                        DialogUtil.dismissAllDialog();
                                        return;
                                    }
                                    // 计划状态不为0或暂无教练时, 同样视为已申请
                                    if (bean1.getPlanStatus() != EnumConfig.PLAN_STATUS_TODO || !hasCoach) {
                                        // hasApply ends true when any plan is in progress, when
                                        // this plan's status is anything but to-do, or when the
                                        // user has no coach; for example, a to-do plan with a
                                        // coach and no running plan leaves it false.
                                        hasApply = true;
                                    }
                                    // 体重标签
                                    String weightTitle = "";
                                    String targetWeightStr = "";

                                    // The stored target is truncated to int and divided by 1000,
                                    // so 65000 gives 65.0. The target text uses one decimal, while
                                    // the weights below use the scale decimal setting.
                                    float targetWeight = DBHelper.getUserDetailHelper().getUserDetailBean().getTargetWeight().intValue() / 1000f;
                                    targetWeightStr = UnitUtil.getWeightUnitStr(targetWeight, 1);
                                    // 计划时长
                                    int planDays = bean1.getPlanDays();
                                    // 最后一条体脂体重(如果有)
                                    ScaleDataBean scaleData = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                                    // 最后一条体重数据
                                    ScaleDataBean lastScaleData = DBHelper.getScaleDataHelper().getLastScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                                    // 以 体脂体重 > 体重 为计算标准
                                    if (lastScaleData != null) {
                                        // The outer check is on the latest record of any kind;
                                        // inside it, the latest record with body fat is preferred
                                        // when one exists.
                                        float weight = scaleData != null ? scaleData.getWeight() / 1000f : lastScaleData.getWeight() / 1000f;
                                        String weightStr = UnitUtil.getWeightUnitStr(weight, SP.getScaleDecimal());

                                        // 差值
                                        float diff = weight - targetWeight;
                                        // 需要变化的体重
                                        String weightLoss = UnitUtil.getWeightUnitStr(Math.abs(diff), SP.getScaleDecimal());
                                        // 平均每天变化的体重
                                        String weightLossPerDay = UnitUtil.getWeightUnitStr(Math.abs(diff / planDays), SP.getScaleDecimal());

                                        // The label joins initial weight, target and the needed
                                        // change, all formatted through UnitUtil.
                                        weightTitle = "初始体重：" + weightStr + "，目标" + targetWeightStr + "，" + "需要";
                                        // The sign of diff picks the wording. Weight 70.0 and
                                        // target 65.0 give diff 5.0, so the loss text shows 5.0 in
                                        // total and, over 30 days, about 0.17 per day at the
                                        // configured decimals. Weight 60.0 gives -5.0 and the gain
                                        // text, and a diff of exactly 0 takes the loss text. With
                                        // planDays 0 the float division yields Infinity or NaN
                                        // instead of throwing.
                                        if (diff < 0) {
                                            weightTitle += "增重" + weightLoss + "，每天增重约" + weightLossPerDay;
                                        } else {
                                            weightTitle += "减重" + weightLoss + "，每天减重约" + weightLossPerDay;
                                        }

                                    } else {
                                        // With no weight record at all, only the target is shown.
                                        weightTitle = "初始体重：暂无，目标" + targetWeightStr;
                                    }

                                    // 取到云端的课程信息
                                    Intent intent = new Intent(mContext, StudyMyCoachPlanDetailActivity.class);
                                    // The intent is built here but started only after the detail
                                    // request succeeds, so a failed detail request opens nothing.
                                    intent.putExtra("planStartTime", bean1.getPlanStartTime());
                                    intent.putExtra("status", bean1.getPlanStatus());
                                    intent.putExtra("weight", weightTitle);
                                    intent.putExtra("already", hasApply);
                                    // 计划基础信息
                                    ManageCoachProgramUtil.clear();
                                    ManageCoachProgramUtil.setId(bean1.getId());
                                    ManageCoachProgramUtil.setTitle(bean1.getPlanTitle());
                                    ManageCoachProgramUtil.setImgUrl(bean1.getPlanImg());
                                    ManageCoachProgramUtil.setContent(bean1.getPlanIntroduction());
                                    ManageCoachProgramUtil.setDay(bean1.getPlanDays());
                                    ManageCoachProgramUtil.setCreateTime(bean1.getCreateTime());
                                    ManageCoachProgramUtil.setType(bean1.getPlanType());
                                    // 计划详情
                                    new HttpCoachPlanUtil().postGetStudyPlanDetailList(planId, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T response) {
                                            super.onSuccess(response);
                                            HttpCoachGetStudyPlanDetailListBean listBean = (HttpCoachGetStudyPlanDetailListBean) response;
                                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                                            List<CoachProgramDetailBean> list = new ArrayList<>();
                                            // Each returned day becomes one
                                            // CoachProgramDetailBean, kept in the order the server
                                            // returned them.
                                            for (int i = 0; i < listBean.getData().getList().size(); i++) {
                                                HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean detail = listBean.getData().getList().get(i);
                                                CoachProgramDetailBean programDetail = new CoachProgramDetailBean();
                                                programDetail.setId(detail.getId());
                                                programDetail.setCardStatus(detail.getPushCardStatus());
                                                programDetail.setProgramId(detail.getAccountCoachPlanMainId());
                                                programDetail.setType(detail.getCoachPlanType());
                                                // dateStr is the 1-based position, so the first
                                                // entry gets "1"; dateStr2 keeps the server's date
                                                // value.
                                                programDetail.setDateStr((i + 1) + "");
                                                programDetail.setDateStr2(detail.getCoachPlanDate());
                                                // A null punch-card content leaves that day's
                                                // sign-in list unset; otherwise the content is a
                                                // JSON array parsed into PlanSignIn items.
                                                if (detail.getPunchCardContent() != null) {
                                                    List<CoachProgramSignInBean> signInList = new ArrayList<>();
                                                    Type signInType = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                                                    }.getType();
                                                    for (HttpCoachPlanUtil.PlanSignIn item : (List<HttpCoachPlanUtil.PlanSignIn>) new Gson().fromJson(detail.getPunchCardContent(), signInType)) {
                                                        CoachProgramSignInBean signInBean = new CoachProgramSignInBean();
                                                        // A type id of 0 falls back to the item's typeNo,
                                                        // and that resolved number sets both the stored type
                                                        // and its display name.
                                                        int typeNo = item.getPunchCardTypeId();
                                                        if (typeNo == 0) {
                                                            typeNo = item.getTypeNo();
                                                        }
                                                        signInBean.setTypeName(EnumUtil.getSignInNameByType(typeNo));
                                                        signInBean.setTypeNo(typeNo);
                                                        signInBean.setCardRemark(item.getPunchCardRemark());
                                                        signInBean.setCardTime(item.getPunchCardTime());
                                                        signInBean.setCardStatus(item.getPushCardStatus());
                                                        signInBean.setSort(item.getPunchCardSort());
                                                        signInBean.setDetailId(detail.getId());
                                                        // Each sign-in entry gets planId from the message,
                                                        // not the detail's own main-plan id.
                                                        signInBean.setProgramId(planId);
                                                        signInList.add(signInBean);
                                                    }
                                                    programDetail.setSignInList(signInList);
                                                    // Entries are sorted by card time read as
                                                    // "hours:minutes" and turned into minutes, so
                                                    // "07:30" is 450 and "12:05" is 725, and earlier
                                                    // times come first. A time not in that form throws
                                                    // from parseInt or the array index.
                                                    List<CoachProgramSignInBean> signInList2 = programDetail.getSignInList();
                                                    if (signInList2 != null) {
                                                        Collections.sort(signInList2, (signInBean1, signInBean2) -> {
                                                            int signInUnix1 = Integer.parseInt(signInBean1.getCardTime().split(":")[0]) * 60 + Integer.parseInt(signInBean1.getCardTime().split(":")[1]);
                                                            int signInUnix2 = Integer.parseInt(signInBean2.getCardTime().split(":")[0]) * 60 + Integer.parseInt(signInBean2.getCardTime().split(":")[1]);
                                                            return Integer.compare(signInUnix1, signInUnix2);
                                                        });
                                                    }
                                                }
                                                list.add(programDetail);
                                            }
                                            // Stored before the dialog closes and the screen
                                            // starts, completing the state set up in the previous
                                            // callback.
                                            ManageCoachProgramUtil.setDetailList(list);

                                            DialogUtil.dismissAllDialog();
                                            startActivity(intent);
                                            // Only an entry still showing zero reads in mList is
                                            // updated; the value sent is the current count plus
                                            // one.
                                            if (mList.get(pos).getMsgReadNum() > 0) {
                                                return;
                                            }
                                            // 更新消息阅读次数
                                            new HttpMsgUtil().postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T response) {
                                                    super.onSuccess(response);
                                                    // getActivity is null once the fragment is detached,
                                                    // and then the refresh is skipped; when present, the
                                                    // cast requires the host to be MeMsgCenterActivity.
                                                    // The broadcast is sent with an empty list as
                                                    // payload either way.
                                                    if (getActivity() != null) {
                                                        ((MeMsgCenterActivity) getActivity()).refresh();
                                                    }
                                                    // 发送刷新消息的广播
                                                    mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList<>()));
                                                }
                                            });
                                        }

                                        @Override
                                        public <T> void onFail(T response) {
                                            super.onFail(response);
                                            // On a failed detail request, the summary already
                                            // stored stays in ManageCoachProgramUtil and nothing
                                            // opens.
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                                }

                                @Override
                                public <T> void onFail(T response) {
                                    super.onFail(response);
                                    DialogUtil.dismissAllDialog();
                                }
                            });
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                } else if (msgTitle.equals("请求制定计划")) {
                    // Plan-request message: the content names the student's account and id. The
                    // coach side looks up the student, then the student's plans, to choose between
                    // the has-plan and no-plan screens.
                    Gson gson = new Gson();
                    HttpSendRemindMakePlanBean bean = gson.fromJson(mList.get(pos).getMsgContent(),
                            HttpSendRemindMakePlanBean.class);
                    // The dialog is attached to the last activity the application reports, not
                    // this fragment's mActivity.
                    DialogUtil.showLoadingDialog(BaseApplication.getLastActivity());
                    // The account is searched as a string, and only the first result is used; an
                    // empty result just closes the dialog.
                    new HttpCoachUtil().postSearchStudyList("" + bean.getStudentAccount(), new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T response) {
                            super.onSuccess(response);
                            HttpCoachGetStudyListBean listBean = (HttpCoachGetStudyListBean) response;
                            if (listBean.getData().getList().size() > 0) {
                                HttpCoachGetStudyListBean.DataBean.ListBean item = listBean.getData().getList().get(0);
                                // Copies the search result into the bean handed to the next screen
                                // as JSON. Stored measures are divided by 1000 and then passed
                                // through NumUtil.getPreFloat.
                                CoachManagerBean data = new CoachManagerBean();
                                data.setId(item.getId());
                                data.setCoachId(item.getAccountCoachId());
                                data.setStudyId(item.getCreateUserId());
                                data.setNick(item.getUserNickName());
                                data.setAge(DateUtil.getAgeByBirth(item.getUserBirthday()));
                                // The sex field arrives as a string and must parse as an integer,
                                // or this throws NumberFormatException inside the callback.
                                data.setGender(Integer.parseInt(item.getUserSex()));
                                data.setHeadPicUrl(item.getUserAvatarUrl());
                                data.setContinuousNotSignIn(item.getBreakWeighDate());
                                data.setWeightChange(NumUtil.getPreFloat(item.getWeightChange() / 1000f));
                                data.setBfrChange(NumUtil.getPreFloat(item.getFatWeightChange() / 1000f));
                                data.setMuscleChange(NumUtil.getPreFloat(item.getRomWeightChange() / 1000f));
                                data.setCreateStamp(item.getCreateTime());
                                data.setPassStamp(item.getPassTime());
                                data.setUploadStamp(item.getUploadTime());
                                data.setHeight(item.getUserHeight());
                                data.setTargetWeight(NumUtil.getPreFloat(item.getUserPonitWeight() / 1000f));
                                data.setWeight(NumUtil.getPreFloat(item.getWeight() / 1000f));
                                data.setFatWeight(NumUtil.getPreFloat(item.getFatWeight() / 1000f));
                                data.setRomWeight(NumUtil.getPreFloat(item.getRomWeight() / 1000f));
                                data.setTargetType(item.getPointType());

                                // 获取学员计划
                                new HttpCoachPlanUtil().postGetStudyPlanList(bean.getStudentId(), new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        // The dialog closes before any choice is made, so every
                                        // outcome below, including a null list, leaves it closed.
                                        DialogUtil.dismissAllDialog();
                                        HttpCoachGetStudyPlanListBean listBean = (HttpCoachGetStudyPlanListBean) response;
                                        // 查找状态为0或1的计划, 如果有, 跳转到有计划页面.
                                        HttpCoachGetStudyPlanListBean.DataBean.ListBean bean1 = null;
                                        // 查找状态为2或4的计划
                                        HttpCoachGetStudyPlanListBean.DataBean.ListBean bean2 = null;
                                        // A null list skips the loop and leaves both beans null,
                                        // which leads to the no-plan screen.
                                        if (listBean.getData().getList() != null) {
                                            for (HttpCoachGetStudyPlanListBean.DataBean.ListBean item : listBean.getData().getList()) {
                                                // The last plan whose status is to-do or in progress
                                                // goes to bean1, and the last one done or evaluated
                                                // goes to bean2; any other status is ignored.
                                                if (item.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO || item.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                                                    bean1 = item;
                                                } else if (item.getPlanStatus() == EnumConfig.PLAN_STATUS_DONE || item.getPlanStatus() == EnumConfig.PLAN_STATUS_EVA) {
                                                    bean2 = item;
                                                }
                                            }
                                        }
                                        // An active plan opens the has-plan screen with that plan
                                        // and the whole list. With only finished plans, the same
                                        // screen gets no "plan" extra. With neither, the no-plan
                                        // screen gets just the student.
                                        if (bean1 != null) {
                                            Intent intent = new Intent(mContext, CoachMyStudyHasPlanActivity.class);
                                            intent.putExtra("study", (new Gson()).toJson(data, CoachManagerBean.class));
                                            intent.putExtra("plan", (new Gson()).toJson(bean1, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
                                            intent.putExtra("planList", (new Gson()).toJson(listBean, HttpCoachGetStudyPlanListBean.class));
                                            startActivity(intent);
                                        } else if (bean2 != null) {
                                            Intent intent = new Intent(mContext, CoachMyStudyHasPlanActivity.class);
                                            intent.putExtra("study", (new Gson()).toJson(data, CoachManagerBean.class));
                                            intent.putExtra("planList", (new Gson()).toJson(listBean, HttpCoachGetStudyPlanListBean.class));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(mContext, CoachMyStudyNoPlanActivity.class);
                                            intent.putExtra("study", (new Gson()).toJson(data, CoachManagerBean.class));
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public <T> void onFail(T response) {
                                        super.onFail(response);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                            } else {
                                DialogUtil.dismissAllDialog();
                            }
                        }

                        @Override
                        public <T> void onFail(T response) {
                            super.onFail(response);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                } else if (msgTitle.equals("解绑教练")) {
                    // Unbind message: its screen opens at once with the whole message serialized
                    // as JSON, with no request first.
                    Intent intent = new Intent(mContext, MeMsgCenterUnbindCoachActivity.class);
                    intent.putExtra("bean", (new Gson()).toJson(mList.get(pos), HttpGetMsgCenterBean.DataBean.ListBean.class));
                    startActivity(intent);
                }

                // Reached for every non-null title as soon as the branch above has issued its
                // request call, independent of that request's response. Entries whose read count
                // is already above zero are skipped.
                if (mList.get(pos).getMsgReadNum() > 0) {
                    return;
                }
                // 更新消息阅读次数
                new HttpMsgUtil().postUpdateMsgReadNum(mList.get(pos).getId(), mList.get(pos).getMsgReadNum() + 1, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        // The refresh is skipped when the fragment is no longer attached.
                        if (getActivity() != null) {
                            ((MeMsgCenterActivity) getActivity()).refresh();
                        }
                        // 发送刷新消息的广播
                        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_UNREAD_MSG, new ArrayList<>()));
                    }
                });
            }

            @Override
            public void onDelete(int pos) {
                // The id is taken at tap time, so the request targets the message shown at that
                // position when the delete was chosen.
                long id = mList.get(pos).getId();
                DialogUtil.showLoadingDialog(mActivity);
                new HttpMsgUtil().getDeleteMsg(id, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        // mList is not edited here, so the deleted row stays until new data
                        // reaches refreshList; the host refresh below runs without a null check on
                        // getActivity.
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        ((MeMsgCenterActivity) getActivity()).refresh();
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        // On failure the dialog closes and the entry remains unchanged.
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onSelectHeadPic(int pos, String headPic) {
                // The tapped avatar URL is wrapped in a one-item list and passed under "imgList"
                // as a JSON string. The TypeToken type makes Gson write it as a plain List<String>
                // despite the anonymous subclass.
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type listBeanType = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", (new Gson()).toJson(new ArrayList<String>() {
                    {
                        add(headPic);
                    }
                }, listBeanType));
                startActivity(intent);
                // The fade transition is applied right after the image screen is started.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /*
     * 刷新列表
     */
    public void refreshList(List<HttpGetMsgCenterBean.DataBean.ListBean> list) {
        // A call arriving before initView is dropped, not queued; the list argument must not be
        // null, or addAll throws.
        if (mList == null) {
            return;
        }
        // Refilled in place, keeping the same object the adapter was built with, and copied so
        // later changes to the caller's list do not reach the rows.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Closes any open swipe menu so it does not stay open over a row whose content changed.
        recycler_view.closeMenu();
        // Afterwards exactly one of the two containers is visible, chosen by whether the new list
        // is empty.
        if (mList.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
            cons_has_data.setVisibility(View.VISIBLE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
            cons_has_data.setVisibility(View.GONE);
        }
    }

    /*
     * 关闭侧滑菜单
     */
    public void closeMenu() {
        // Lets the host close an open swipe menu; calling it before initView throws, since
        // recycler_view is still null.
        recycler_view.closeMenu();
    }

}
