/*
 * Lets a coach pick a training program, either by starting a new one or by choosing one of their
 * existing programs, and opens the detail screen with that program's days and sign-in records.
 * Picking an existing program copies its header fields into the static holder
 * ManageCoachProgramUtil, then chains two requests: the program's detail list, then its sign-in
 * list one page at a time. The shared mDetailList gathers both results, and after the last page it
 * is handed to the detail screen through ManageCoachProgramUtil. A result of 1 from the
 * add-program screen reloads the list, and a result of 1 from the detail screen is passed back to
 * this screen's caller.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramSignInListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyProgramAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoachMyStudyNoPlanMakePlanActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    private ImageView iv_back;
    private RecyclerView rv_new_program, rv_already_program;

    /**
     * Always holds exactly one entry, the "new program" button, so the TabViewAdapter shows a
     * single action row rather than real tabs.
     */
    private List<TabViewBean> mNewList;
    private TabViewAdapter mNewAdapter;

    /**
     * Backing list for mAlreadyAdapter; it is cleared and refilled in place on each load so the
     * adapter keeps the same list reference.
     */
    private List<HttpCoachGetProgramListBean.DataBean.ListBean> mAlreadyList;
    private CoachMyProgramAdapter mAlreadyAdapter;

    /**
     * Program days built from the detail response; the sign-in pages fill each day's sign-in list
     * before the whole list is handed to the detail screen.
     */
    private List<CoachProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_no_plan_make_plan);

        iv_back = findViewById(R.id.iv_back);
        rv_new_program = findViewById(R.id.rv_new_program);
        rv_already_program = findViewById(R.id.rv_already_program);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        // The entry's id of -1 and its null fourth argument mark it as an action button with no
        // data behind it.
        mNewList = new ArrayList<TabViewBean>() {{
            add(new TabViewBean(
                    -1,
                    ContextCompat.getDrawable(mContext, R.drawable.add_plan_for_student_bt),
                    getResources().getString(R.string.new_program),
                    null,
                    true,
                    true,
                    true));
        }};
        mNewAdapter = new TabViewAdapter(mContext, mNewList);
        mNewAdapter.setOnTabClick(this);
        rv_new_program.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_new_program.setAdapter(mNewAdapter);

        mAlreadyList = new ArrayList<>();
        mAlreadyAdapter = new CoachMyProgramAdapter(mContext, mAlreadyList);
        // The existing programs can only be selected here, not edited, so this screen only reads
        // the list.
        mAlreadyAdapter.setReadOnly(true);
        rv_already_program.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_already_program.setAdapter(mAlreadyAdapter);

        mAlreadyAdapter.setOnSelectListener(new CoachMyProgramAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // The holder is static and may still carry an earlier program, so it is cleared
                // before the selected program's fields are copied in; later steps read the id back
                // from it.
                ManageCoachProgramUtil.clear();
                ManageCoachProgramUtil.setTitle(mAlreadyList.get(pos).getPlanName());
                ManageCoachProgramUtil.setContent(mAlreadyList.get(pos).getPlanIntroduction());
                ManageCoachProgramUtil.setDay(mAlreadyList.get(pos).getPlanDays());
                ManageCoachProgramUtil.setId(mAlreadyList.get(pos).getId());
                ManageCoachProgramUtil.setImgUrl(mAlreadyList.get(pos).getPlanTopImg());
                ManageCoachProgramUtil.setCreateTime(mAlreadyList.get(pos).getCreateTime());
                requestProgramDetail(mAlreadyList.get(pos).getId());
            }
        });

        mDetailList = new ArrayList<>();

        requestMyProgram();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the child screen finished its work; any other result leaves this
        // screen as it is.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            requestMyProgram();
        } else if (requestCode == CodeConfig.REQUEST_ADD_PLAN && resultCode == 1) {
            // Passes the detail screen's success back to this screen's caller and closes this step
            // of the flow.
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabClick(int firPos, int secPos) {
        // A negative secPos starts a new program; other values are ignored. The holder is cleared
        // so the add-program screen starts empty.
        if (secPos < 0) {
            ManageCoachProgramUtil.clear();
            startActivityForResult(new Intent(mContext, CoachAddProgramInfoActivity.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    /**
     * Loads the current user's programs into the read-only list. On failure the screen closes,
     * because it has nothing else to show.
     */
    private void requestMyProgram() {
        new HttpCoachProgramUtil().postGetCoachProgramList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpCoachGetProgramListBean bean = (HttpCoachGetProgramListBean) data;
                mAlreadyList.clear();
                mAlreadyList.addAll(bean.getData().getList());
                mAlreadyAdapter.notifyDataSetChanged();
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                CoachMyStudyNoPlanMakePlanActivity.this.finish();
            }
        });
    }

    /**
     * The loading dialog opened here stays up through every sign-in page and is closed only when
     * the chain ends or a request fails.
     */
    private void requestProgramDetail(long programId) {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCoachProgramUtil().postGetCoachProgramDetailList(programId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                // Cleared before rebuilding so that choosing another program does not mix its days
                // with the earlier one's.
                mDetailList.clear();
                for (HttpCoachGetProgramDetailListBean.DataBean.ListBean bean : ((HttpCoachGetProgramDetailListBean) data).getData().getList()) {
                    CoachProgramDetailBean d_bean = new CoachProgramDetailBean();
                    d_bean.setId(bean.getId());
                    d_bean.setProgramId(bean.getCoachPlanMainId());
                    d_bean.setDateStr(bean.getCoachPlanDate());
                    d_bean.setType(bean.getCoachPlanType());
                    mDetailList.add(d_bean);
                }
                // Paging starts at 1; requestSignInList treats page 1 as the point to drop
                // sign-ins left from an earlier load.
                requestSignInList(1);
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * count is the 1-based page number. The dialog is opened only if none is showing, so all pages
     * share the one dialog opened by requestProgramDetail.
     */
    private void requestSignInList(int count) {
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        // The program id comes from the static holder set in onSelect, not from a parameter.
        new HttpCoachProgramUtil().postGetCoachProgramSignInList(count, ManageCoachProgramUtil.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                /*
                 * 开启多线程分担主线程工作量
                 * */
                new Thread(() -> {
                    // Only the first page clears old sign-ins; later pages add to what earlier
                    // pages collected.
                    if (count == 1) {
                        for (int i = 0; i < mDetailList.size(); i++) {
                            if (mDetailList.get(i).getSignInList() != null) {
                                mDetailList.get(i).getSignInList().clear();
                            }
                        }
                    }
                    HttpCoachGetProgramSignInListBean bean = (HttpCoachGetProgramSignInListBean) data;
                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        HttpCoachGetProgramSignInListBean.DataBean.ListBean s_bean = bean.getData().getList().get(i);
                        for (int j = 0; j < mDetailList.size(); j++) {
                            CoachProgramDetailBean d_bean = mDetailList.get(j);
                            // Each sign-in goes to the first day whose id equals its detail id. A
                            // sign-in with no matching day is dropped.
                            if (s_bean.getCoachPlanDetailId() == d_bean.getId()) {
                                List<CoachProgramSignInBean> list = d_bean.getSignInList();
                                // A day's list is created when its first sign-in arrives, so days
                                // without sign-ins keep a null list.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                CoachProgramSignInBean signInBean = new CoachProgramSignInBean();
                                signInBean.setId(s_bean.getId());
                                signInBean.setProgramId(s_bean.getCoachPlanMainId());
                                signInBean.setDetailId(s_bean.getCoachPlanDetailId());
                                signInBean.setTypeNo(s_bean.getTypeNo());
                                signInBean.setTypeName(s_bean.getTypeName());
                                signInBean.setCardRemark(s_bean.getPunchCardRemark());
                                signInBean.setCardTime(s_bean.getPunchCardTime());
                                signInBean.setSort(s_bean.getPunchCardSort());
                                list.add(signInBean);
                                mDetailList.get(j).setSignInList(list);
                                break;
                            }
                        }
                    }
                    for (int j = 0; j < mDetailList.size(); j++) {
                        CoachProgramDetailBean d_bean = mDetailList.get(j);
                        if (d_bean != null) {
                            List<CoachProgramSignInBean> list = d_bean.getSignInList();
                            if (list != null) {
                                // Sorts each day's sign-ins by card time as minutes since
                                // midnight, so "07:30" becomes 7*60+30 = 450. The sort runs after
                                // every page, so the order is correct once the last page is
                                // merged.
                                Collections.sort(list, (o1, o2) ->
                                        Integer.compare(
                                                Integer.parseInt(o1.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o1.getCardTime().split(":")[1]),
                                                Integer.parseInt(o2.getCardTime().split(":")[0]) * 60 + Integer.parseInt(o2.getCardTime().split(":")[1]))
                                );
                            }
                        }
                    }
                    int total = bean.getData().getTotal();
                    // Page count is worked out as if each page holds 100 records. For total 250,
                    // totalPage is 2: count 1 and count 2 (remainder 50) each request the next
                    // page, and count 3 stops. For total 200, the chain stops at count 2.
                    int totalPage = total / 100;
                    if (totalPage > count || (totalPage == count && (total % 100 != 0))) {
                        requestSignInList(count + 1);
                    } else {
                        // This code runs on the worker thread, so the dialog and the screen launch
                        // are posted to the UI thread.
                        runOnUiThread(() -> {
                            DialogUtil.dismissAllDialog();
                            startDetailActivity();
                        });
                    }
                }).start();
            }

            @Override
            public <T> void onFail(T data) {
                super.onFail(data);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * The detail list goes through the static holder instead of the Intent. The studyId extra from
     * this screen's caller is forwarded, with -1 if it was absent.
     */
    private void startDetailActivity() {
        ManageCoachProgramUtil.setDetailList(mDetailList);
        Intent i = new Intent(mContext, CoachMyStudyNoPlanMakePlanDetailActivity.class);
        i.putExtra("studyId", getIntent().getLongExtra("studyId", -1));
        startActivityForResult(i, CodeConfig.REQUEST_ADD_PLAN);
    }
}
