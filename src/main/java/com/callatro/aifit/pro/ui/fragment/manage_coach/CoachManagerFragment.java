/*
 * Shows one tab of a coach's student list. The parent passes in raw server rows through
 * setHttpList, and refresh turns each row into a CoachManagerBean and switches between the list
 * layout and the empty-state layout. onLazyLoad must run before anything shows: it creates mList
 * and the adapter, and refresh returns at once until both mList and mHttpList exist. Because of
 * that, rows handed in before the lazy load are picked up by the refresh at the end of onLazyLoad.
 * Tapping a row loads that student's plans and opens a has-plan or no-plan screen; the other
 * adapter callbacks show the avatar full screen or send a measurement reminder.
 */
package com.callatro.aifit.pro.ui.fragment.manage_coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyHasPlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanActivity;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachManagerAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练端-我的学员
 */

public class CoachManagerFragment extends BaseLazyFragment {
    /**
     * Created in onLazyLoad. refresh can only reach notifyDataSetChanged after mList exists, which
     * means this adapter exists too.
     */
    private CoachManagerAdapter mAdapter;

    /**
     * Display rows built by refresh. The instance is cleared and refilled rather than replaced,
     * and the positions passed to the adapter callbacks index into it.
     */
    private List<CoachManagerBean> mList;
    /**
     * Raw rows for this tab, set by the parent fragment. While this is null, refresh is a no-op
     * and the broadcast receiver ignores REQUEST_STUDY_LIST.
     */
    private List<HttpCoachGetStudyListBean.DataBean.ListBean> mHttpList;
    private RecyclerView recycler_view;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_manager;
    }

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        // These two layouts are shown one at a time by changeToHasData and changeToNoData.
        cons_no_data = view.findViewById(R.id.cons_no_data);
    }

    @Override
    protected void onLazyLoad() {

        // The list is created here rather than at the field, so any refresh before the lazy load
        // returns early instead of filling a list the adapter has not been given.
        mList = new ArrayList<>();

        mAdapter = new CoachManagerAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new CoachManagerAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // The loading dialog is closed in both onSuccess and onFail of the request below.
                DialogUtil.showLoadingDialog(mActivity);
                // The study ID sent here is the row's creating user ID, as mapped in refresh.
                new HttpCoachPlanUtil().postGetStudyPlanList(mList.get(pos).getStudyId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T httpResponse) {
                        super.onSuccess(httpResponse);

                        DialogUtil.dismissAllDialog();

                        HttpCoachGetStudyPlanListBean httpCoachGetStudyPlanListBean = (HttpCoachGetStudyPlanListBean) httpResponse;

                        HttpCoachGetStudyPlanListBean.DataBean.ListBean hasDoingPlan = null;
                        HttpCoachGetStudyPlanListBean.DataBean.ListBean hasEndPlan = null;

                        List<HttpCoachGetStudyPlanListBean.DataBean.ListBean> listBeanList = httpCoachGetStudyPlanListBean.getData().getList();
                        // With a null or empty plan list, neither variable is set and the student
                        // goes to the no-plan screen.
                        if (listBeanList != null && listBeanList.size() > 0) {
                            for (HttpCoachGetStudyPlanListBean.DataBean.ListBean listBean : httpCoachGetStudyPlanListBean.getData().getList()) {
                                // 0、1：计划进行中；2、4：计划已结束
                                switch (listBean.getPlanStatus()) {
                                    case EnumConfig.PLAN_STATUS_TODO:
                                    case EnumConfig.PLAN_STATUS_ING:
                                        hasDoingPlan = listBean;
                                        break;
                                    case EnumConfig.PLAN_STATUS_DONE:
                                    case EnumConfig.PLAN_STATUS_EVA:
                                        hasEndPlan = listBean;
                                        break;
                                }
                            }
                        }

                        // A running or pending plan takes priority over an ended one. Only this
                        // branch adds the "plan" extra; both branches pass the student and the
                        // full plan list as JSON.
                        if (hasDoingPlan != null) {
                            Intent intent = new Intent(mContext, CoachMyStudyHasPlanActivity.class);
                            intent.putExtra("study", new Gson().toJson(mList.get(pos), CoachManagerBean.class));
                            intent.putExtra("plan", new Gson().toJson(hasDoingPlan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class));
                            intent.putExtra("planList", new Gson().toJson(httpCoachGetStudyPlanListBean, HttpCoachGetStudyPlanListBean.class));
                            startActivity(intent);
                        } else if (hasEndPlan != null) {
                            Intent intent = new Intent(mContext, CoachMyStudyHasPlanActivity.class);
                            intent.putExtra("study", new Gson().toJson(mList.get(pos), CoachManagerBean.class));
                            intent.putExtra("planList", new Gson().toJson(httpCoachGetStudyPlanListBean, HttpCoachGetStudyPlanListBean.class));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, CoachMyStudyNoPlanActivity.class);
                            intent.putExtra("study", new Gson().toJson(mList.get(pos), CoachManagerBean.class));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public <T> void onFail(T httpResponse) {
                        super.onFail(httpResponse);

                        DialogUtil.dismissAllDialog();
                    }
                });

            }

            @Override
            public void onSelectHeadPic(int pos) {
                // A student without an avatar URL does nothing on tap.
                if (mList.get(pos).getHeadPicUrl() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ImgListActivity.class);
                // The explicit List<String> type makes Gson write the one-element anonymous list
                // as a plain JSON string array under "imgList".
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
                    {
                        add(mList.get(pos).getHeadPicUrl());
                    }
                }, listType));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            @Override
            public void onRemind(int pos) {

                // Nothing is sent unless the coach presses the confirm button.
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.remind_test_title), getResources().getString(R.string.remind_test_text),
                        getResources().getString(R.string.confirm_send), getResources().getString(R.string.cancel),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // The coach's own nickname is read from the local database and
                                // placed in front of the reminder text.
                                String name = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
                                String title = "教练消息";
                                String text = name + "教练提醒您进行体脂数据测量";

                                // Only success is handled; a failed send shows no message here.
                                new HttpMsgUtil().postSendNotice(
                                        mList.get(pos).getStudyId(), title, text, new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T httpResponse) {
                                                super.onSuccess(httpResponse);

                                                MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                                            }
                                        });


                            }
                        });
            }

        });

        // Builds the list from any rows that setHttpList stored before this fragment was lazily
        // loaded.
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadcastType) {
        switch (broadcastType) {
            case BroadcastConfig.REQUEST_STUDY_LIST:
                if (mHttpList != null) {
                    refresh();
                }
                break;
        }
    }

    /**
     * This only stores the rows; the caller must call refresh afterwards to rebuild the display
     * list.
     */
    public void setHttpList(List<HttpCoachGetStudyListBean.DataBean.ListBean> httpList) {
        mHttpList = httpList;
    }

    public void refresh() {

        // refresh can be called before onLazyLoad or before any rows arrive; both cases leave the
        // UI untouched.
        if (mList == null || mHttpList == null) {
            return;
        }

        mList.clear();
        int studyNum = 0;
        for (HttpCoachGetStudyListBean.DataBean.ListBean listBean : mHttpList) {

            // Rows without a sex value are skipped and not counted, because Integer.parseInt below
            // needs a non-null string.
            if (listBean.getUserSex() == null) {
                continue;
            }

            CoachManagerBean bean = new CoachManagerBean();
            bean.setId(listBean.getId());
            bean.setCoachId(listBean.getAccountCoachId());
            bean.setStudyId(listBean.getCreateUserId());
            bean.setNick(listBean.getUserNickName());
            bean.setAge(DateUtil.getAgeByBirth(listBean.getUserBirthday()));
            bean.setGender(Integer.parseInt(listBean.getUserSex()));
            bean.setHeadPicUrl(listBean.getUserAvatarUrl());

            bean.setContinuousNotSignIn(listBean.getBreakWeighDate());
            // Server values are divided by 1000 and then passed through NumUtil.getPreFloat. For
            // example, 65500 becomes 65.5 before that call. The same scaling is applied to the
            // target weight and body values below.
            bean.setWeightChange(NumUtil.getPreFloat(listBean.getWeightChange() / 1000.0F));
            bean.setBfrChange(NumUtil.getPreFloat(listBean.getFatWeightChange() / 1000.0F));
            bean.setMuscleChange(NumUtil.getPreFloat(listBean.getRomWeightChange() / 1000.0F));

            bean.setCreateStamp(listBean.getCreateTime());
            bean.setPassStamp(listBean.getPassTime());
            bean.setUploadStamp(listBean.getUploadTime());

            bean.setHeight(listBean.getUserHeight());
            bean.setTargetWeight(NumUtil.getPreFloat(listBean.getUserPonitWeight() / 1000.0F));
            bean.setWeight(NumUtil.getPreFloat(listBean.getWeight() / 1000.0F));
            bean.setFatWeight(NumUtil.getPreFloat(listBean.getFatWeight() / 1000.0F));
            bean.setRomWeight(NumUtil.getPreFloat(listBean.getRomWeight() / 1000.0F));

            bean.setTargetType(listBean.getPointType());

            // The warning flag is computed by the parent fragment before the rows are handed in,
            // and is copied here unchanged.
            bean.setWarningStudy(listBean.isWarningStudy());
            // Counts only the rows actually added, so it matches mList.size() at the end of the
            // loop.
            studyNum++;

            mList.add(bean);
        }

        // With zero usable rows, the empty-state layout is shown instead of the list.
        if (studyNum > 0) {
            mAdapter.notifyDataSetChanged();
            changeToHasData();
        } else {
            changeToNoData();
        }
    }


    private void changeToHasData() {
        // The views are null until initView runs, so the visibility switch is skipped before then.
        if (cons_has_data == null) {
            return;
        }

        cons_has_data.setVisibility(View.VISIBLE);
        cons_no_data.setVisibility(View.GONE);
    }

    private void changeToNoData() {
        // Uses the same guard as changeToHasData.
        if (cons_has_data == null) {
            return;
        }

        cons_has_data.setVisibility(View.GONE);
        cons_no_data.setVisibility(View.VISIBLE);
    }
}
