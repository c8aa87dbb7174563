/*
 * Lists a nutritionist's students and routes each tap to a plan screen. The host hands over raw
 * server rows through setHttpList. refresh turns them into NutritionistManagerBean rows for the
 * adapter that onLazyLoad creates before calling refresh, and a REQUEST_STUDY_LIST broadcast
 * repeats refresh. Tapping a row fetches that student's plans and opens a has-plan or no-plan
 * activity with JSON extras. The other row actions send a measurement reminder after a confirm
 * dialog or open the avatar in an image viewer. refresh does nothing until both onLazyLoad and
 * setHttpList have run.
 */
package com.callatro.aifit.pro.ui.fragment.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistMyStudyHasPlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistMyStudyNoPlanActivity;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistManagerAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistManagerBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NutritionistManagerFragment extends BaseLazyFragment {

    private RecyclerView recycler_view;
    private ConstraintLayout cons_has_data;
    private ConstraintLayout cons_no_data;
    private List<NutritionistManagerBean> mList;
    private NutritionistManagerAdapter mAdapter;
    /**
     * Raw rows from the study-list response; this stays null until setHttpList is called, and
     * while it is null refresh and the broadcast handler do nothing.
     */
    private List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mHttpList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nutritionist_manager;
    }

    @Override
    protected void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        cons_has_data = view.findViewById(R.id.cons_has_data);
        cons_no_data = view.findViewById(R.id.cons_no_data);
    }

    @Override
    protected void onLazyLoad() {
        // refresh only clears and refills this instance, so the adapter keeps seeing the same
        // list.
        mList = new ArrayList<>();
        mAdapter = new NutritionistManagerAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new NutritionistManagerAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                DialogUtil.showLoadingDialog(mActivity);
                // The row's student id is the request key; the row is read again by pos inside the
                // callback.
                new HttpNutritionistPlanUtil().postGetStudyPlanList(mList.get(pos).getStudyId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) response;
                        HttpNutritionistGetStudyPlanListBean.DataBean.ListBean currList = null;//代表当前方案
                        HttpNutritionistGetStudyPlanListBean.DataBean.ListBean agreeList = null;//代表同意方案
                        if (bean.getData().getList() != null) {
                            for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean b : bean.getData().getList()) {
                                switch (b.getPlanStatus()) {
                                    case EnumConfig.PLAN_STATUS_TODO:
                                    case EnumConfig.PLAN_STATUS_ING:
                                        currList = b;
                                        break;
                                    case EnumConfig.PLAN_STATUS_DONE:
                                    case EnumConfig.PLAN_STATUS_EVA:
                                        agreeList = b;
                                        break;
                                }
                            }
                        }
                        // The current plan wins over the agreed plan. For example, plans [DONE,
                        // ING] open the has-plan screen with "plan" set to the ING one. [DONE]
                        // alone opens it without "plan", and none of these statuses opens the
                        // no-plan screen.
                        if (currList != null) {//进入方案中页面（可能有方案）
                            Intent intent1 = new Intent(mContext, NutritionistMyStudyHasPlanActivity.class);
                            // Beans travel as Gson JSON strings under "study", "plan" and
                            // "planList", so receivers must parse them with the same classes.
                            intent1.putExtra("study", new Gson().toJson(mList.get(pos), NutritionistManagerBean.class));
                            intent1.putExtra("plan", new Gson().toJson(currList, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class));
                            intent1.putExtra("planList", new Gson().toJson(bean, HttpNutritionistGetStudyPlanListBean.class));
                            startActivity(intent1);
                        } else if (agreeList != null) {//进入方案中页面（没有方案）
                            Intent intent1 = new Intent(mContext, NutritionistMyStudyHasPlanActivity.class);
                            intent1.putExtra("study", new Gson().toJson(mList.get(pos), NutritionistManagerBean.class));
                            intent1.putExtra("planList", new Gson().toJson(bean, HttpNutritionistGetStudyPlanListBean.class));
                            startActivity(intent1);
                        } else {//进入方案外页面（无方案）
                            Intent intent2 = new Intent(mContext, NutritionistMyStudyNoPlanActivity.class);
                            intent2.putExtra("study", new Gson().toJson(mList.get(pos), NutritionistManagerBean.class));
                            startActivity(intent2);
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onRemind(int pos) {
                DialogUtil.showTipsDialog(  mActivity,
                        getResources().getString(R.string.remind_test_title),
                        getResources().getString(R.string.remind_test_text),
                        getResources().getString(R.string.confirm_send),
                        getResources().getString(R.string.cancel),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // The nutritionist's nickname is read from the local database when
                                // confirm is pressed and put in front of the message text.
                                String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
                                String content = nick + "营养师提醒您进行体脂数据测量";
                                // Unlike onSelect, no loading dialog is shown here, and only
                                // success is handled, with a toast.
                                new HttpMsgUtil().postSendNotice( mList.get(pos).getStudyId(), "营养师消息", content, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        super.onSuccess(response);
                                        MyToast.s(mContext.getResources().getString(R.string.send_remind_success));
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onSelectHeadPic(int pos) {
                // The avatar viewer opens only when the row has a URL. The single URL is wrapped
                // in a one-item list and serialized with an explicit List<String> type for the
                // "imgList" extra.
                if (mList.get(pos).getHeadPicUrl() != null) {
                    Intent it = new Intent(mContext, ImgListActivity.class);
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    it.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                        add(mList.get(pos).getHeadPicUrl());
                    }}, type));
                    startActivity(it);
                    // The cross-fade is applied right after startActivity, so it replaces the
                    // default transition for this launch.
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        refresh();
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REQUEST_STUDY_LIST:
                // Rows are re-mapped only after they have been supplied; refresh also returns
                // early while the adapter list does not exist.
                if (mHttpList != null) {
                    refresh();
                }
                break;
        }
    }

    /**
     * Only stores the reference; the caller must call refresh to redraw if onLazyLoad has already
     * run.
     */
    public void setHttpList(List<HttpNutritionistGetStudyListBean.DataBean.ListBean> list) {
        mHttpList = list;
    }

    public void refresh() {
        // Both the adapter list from onLazyLoad and the server rows must exist, or nothing
        // changes.
        if (mList == null || mHttpList == null) return;
        mList.clear();
        int temp = 0;
        for (HttpNutritionistGetStudyListBean.DataBean.ListBean bean : mHttpList) {
            // Rows without a sex value are dropped, and the value must parse as an integer or
            // parseInt throws.
            if (bean.getUserSex() == null) continue;
            NutritionistManagerBean b = new NutritionistManagerBean();
            b.setId(bean.getId());
            b.setNutritionistId(bean.getAccountRDId());
            // The row's creator id is used as the student id for plan requests and notices.
            b.setStudyId(bean.getCreateUserId());
            b.setNick(bean.getUserNickName());
            b.setAge(DateUtil.getAgeByBirth(bean.getUserBirthday()));
            b.setGender(Integer.parseInt(bean.getUserSex()));
            b.setHeadPicUrl(bean.getUserAvatarUrl());
            b.setContinuousNotSignIn(bean.getBreakWeighDate());
            // Server amounts are divided by 1000 before NumUtil.getPreFloat; for example, a change
            // of -1500 becomes -1.5 before that helper.
            b.setWeightChange(NumUtil.getPreFloat(bean.getWeightChange() / 1000f));
            b.setBfrChange(NumUtil.getPreFloat(bean.getFatWeightChange() / 1000f));
            b.setMuscleChange(NumUtil.getPreFloat(bean.getRomWeightChange() / 1000f));
            b.setCreateStamp(bean.getCreateTime());
            b.setPassStamp(bean.getPassTime());
            b.setUploadStamp(bean.getUploadTime());
            b.setHeight(bean.getUserHeight());
            b.setTargetWeight(NumUtil.getPreFloat(bean.getUserPonitWeight() / 1000f));
            b.setWeight(NumUtil.getPreFloat(bean.getWeight() / 1000f));
            b.setFatWeight(NumUtil.getPreFloat(bean.getFatWeight() / 1000f));
            b.setRomWeight(NumUtil.getPreFloat(bean.getRomWeight() / 1000f));
            b.setTargetType(bean.getPointType());
            b.setWarningStudy(bean.isWarningStudy());
            mList.add(b);
            // temp counts only the rows kept, so a non-empty server list whose rows all lack a sex
            // value still shows the no-data panel.
            temp++;
        }
        if (temp > 0) {
            mAdapter.notifyDataSetChanged();
            changeToHasData();
        } else {
            changeToNoData();
        }
    }

    private void changeToHasData() {
        // Only cons_has_data is tested because initView binds both panels together; before
        // initView this does nothing.
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        }
    }

    private void changeToNoData() {
        if (cons_has_data != null) {
            cons_has_data.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }


}
