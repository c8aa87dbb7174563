/*
 * Lets a nutritionist start a new program or reuse one of their existing programs, shown as a
 * read-only list loaded for the current account. Choosing an existing program copies its fields
 * into the static ManageNutritionistProgramUtil holder. It then fetches the program's day rows and
 * pages through its sign-in entries 100 at a time. Each sign-in is attached to its day and each
 * day's list is sorted by time, after which the detail screen opens. A result code of 1 from the
 * add-program screen reloads the list, and a result code of 1 from the detail screen closes this
 * screen with result 1.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramSignInListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistProgramUtil;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyProgramAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NutritionistMyStudyNoPlanMakePlanActivity extends BaseActivity implements View.OnClickListener,
        TabViewAdapter.OnTabClick {

    // UI
    private ImageView iv_back;
    private RecyclerView rv_new_program;
    private RecyclerView rv_already_program;

    // Data
    private List<TabViewBean> mNewList;
    private TabViewAdapter mNewAdapter;

    /**
     * Backs mAlreadyAdapter and is only refilled in place with clear and addAll, so the adapter
     * keeps pointing at the same list and onSelect positions index straight into it.
     */
    private List<HttpNutritionistGetProgramListBean.DataBean.ListBean> mAlreadyList;
    private NutritionistMyProgramAdapter mAlreadyAdapter;

    /**
     * Holds one entry per program day from the detail request, each with its sign-in list
     * attached, and is handed to the detail screen through ManageNutritionistProgramUtil.
     */
    private List<NutritionistProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_no_plan_make_plan);
        iv_back = findViewById(R.id.iv_back);
        rv_new_program = findViewById(R.id.rv_new_program);
        rv_already_program = findViewById(R.id.rv_already_program);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        // The only entry is built with -1 as its first argument, and onTabClick below acts only on
        // a negative tab position.
        mNewList = new ArrayList<TabViewBean>(){
            {
                add(new TabViewBean(-1,
                        ContextCompat.getDrawable(mContext, R.drawable.add_plan_for_student_bt), getResources().getString(R.string.new_program),
                        null, true, true, true));
            }
        };
        mNewAdapter = new TabViewAdapter(mContext, mNewList);
        mNewAdapter.setOnTabClick(this);
        rv_new_program.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_new_program.setAdapter(mNewAdapter);

        mAlreadyList = new ArrayList<>();
        mAlreadyAdapter = new NutritionistMyProgramAdapter(mContext, mAlreadyList);
        mAlreadyAdapter.setReadOnly(true);
        rv_already_program.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_already_program.setAdapter(mAlreadyAdapter);
        mAlreadyAdapter.setOnSelectListener(new NutritionistMyProgramAdapter.OnSelectListener() {
            @Override
            public void onSelect(int pos) {
                // The holder is reset before this row's fields are copied in; setId must run
                // before requestProgramDetail because requestSignInList reads the program id back
                // from the holder, not from a parameter.
                ManageNutritionistProgramUtil.clear();
                ManageNutritionistProgramUtil.setTitle(mAlreadyList.get(pos).getPlanName());
                ManageNutritionistProgramUtil.setContent(mAlreadyList.get(pos).getPlanIntroduction());
                ManageNutritionistProgramUtil.setDay(mAlreadyList.get(pos).getPlanDays());
                ManageNutritionistProgramUtil.setId(mAlreadyList.get(pos).getId());
                ManageNutritionistProgramUtil.setImgUrl(mAlreadyList.get(pos).getPlanTopImg());
                ManageNutritionistProgramUtil.setCreateTime(mAlreadyList.get(pos).getCreateTime());
                requestProgramDetail(mAlreadyList.get(pos).getId());
            }
        });

        mDetailList = new ArrayList<>();

        requestMyProgram();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 marks success from either child screen: a new program triggers a reload so
        // it appears in the list, while a finished plan passes 1 on to this screen's caller and
        // closes it.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            requestMyProgram();
        } else if (requestCode == CodeConfig.REQUEST_ADD_PLAN && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // ==============
    // New Program
    // ==============

    @Override
    public void onTabClick(int viewPos, int tabPos) {
        // A negative position comes from the single new-program entry; the holder is cleared so
        // the add screen starts from empty fields.
        if (tabPos < 0) {
            ManageNutritionistProgramUtil.clear();
            startActivityForResult(new Intent(mContext, NutritionistAddProgramInfoActivity.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    // ==============
    // Already Program
    // ==============

    private void requestMyProgram() {
        // The list is requested with the current user's account id; on success it fully replaces
        // the shown programs, and on failure the activity closes.
        new HttpNutritionistProgramUtil().postGetNutritionistProgramList(
            DBHelper.getUserHelper().getCurUser().getAccountId(),
            new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpNutritionistGetProgramListBean bean = (HttpNutritionistGetProgramListBean) t;
                    mAlreadyList.clear();
                    mAlreadyList.addAll(bean.getData().getList());
                    mAlreadyAdapter.notifyDataSetChanged();
                }

                @Override
                public <T> void onFail(T t) {
                    super.onFail(t);
                    finish();
                }
            });
    }

    private void requestProgramDetail(long id) {
        // This loading dialog stays up through the whole sign-in paging chain and is dismissed
        // only on a failure or after the last page.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpNutritionistProgramUtil().postGetNutritionistProgramDetailList(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                // Clearing first means picking another program does not append its days to the
                // previous program's days.
                mDetailList.clear();
                HttpNutritionistGetProgramDetailListBean bean = (HttpNutritionistGetProgramDetailListBean) t;
                for (HttpNutritionistGetProgramDetailListBean.DataBean.ListBean item : bean.getData().getList()) {
                    NutritionistProgramDetailBean b = new NutritionistProgramDetailBean();
                    b.setId(item.getId());
                    b.setProgramId(item.getRDPlanMainId());
                    b.setDateStr(item.getRDPlanDate());
                    b.setType(item.getRDPlanType());
                    mDetailList.add(b);
                }

                // Every Day Sign In List
                requestSignInList(1);
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void requestSignInList(int cur) {
        // When called from requestProgramDetail or for a later page the dialog is already up, so a
        // second one is not opened.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpNutritionistProgramUtil().postGetNutritionistProgramSignInList(cur, ManageNutritionistProgramUtil.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                // Match Sign In and Day
                new Thread(() -> {
                    // Only the first page clears the existing sign-in lists, so selecting the same
                    // program again does not duplicate entries; later pages append to what earlier
                    // pages added.
                    if (cur == 1) {
                        // Clear Sign in List
                        for (int i = 0; i < mDetailList.size(); i++) {
                            if (mDetailList.get(i).getSignInList() != null) {
                                mDetailList.get(i).getSignInList().clear();
                            }
                        }
                    }

                    // Add new sign in's
                    HttpNutritionistGetProgramSignInListBean bean = (HttpNutritionistGetProgramSignInListBean) t;
                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                        HttpNutritionistGetProgramSignInListBean.DataBean.ListBean item = bean.getData().getList().get(i);
                        for (int j = 0; j < mDetailList.size(); j++) {
                            NutritionistProgramDetailBean b = mDetailList.get(j);
                            // Each sign-in goes to the first day whose id equals its detail id,
                            // and the break stops the scan there; a sign-in with no matching day
                            // is not stored. setSignInList is needed because the list may have
                            // just been created here.
                            if (item.getRDPlanDetailId() == b.getId()) {
                                List<NutritionistProgramSignInBean> signIns = b.getSignInList();
                                if (signIns == null) {
                                    signIns = new ArrayList<>();
                                }
                                NutritionistProgramSignInBean sb = new NutritionistProgramSignInBean();
                                sb.setId(item.getId());
                                sb.setProgramId(item.getRDPlanMainId());
                                sb.setDetailId(item.getRDPlanDetailId());
                                sb.setTypeNo(item.getTypeNo());
                                sb.setTypeName(item.getTypeName());
                                sb.setCardRemark(item.getPunchCardRemark());
                                sb.setCardTime(item.getPunchCardTime());
                                sb.setSort(item.getPunchCardSort());
                                signIns.add(sb);
                                mDetailList.get(j).setSignInList(signIns);
                                break;
                            }
                        }
                    }

                    // Re order every day
                    for (int i = 0; i < mDetailList.size(); i++) {
                        NutritionistProgramDetailBean b = mDetailList.get(i);
                        if (b != null) {
                            List<NutritionistProgramSignInBean> l = b.getSignInList();
                            if (l != null) {
                                // Entries are ordered by minutes since midnight taken from the
                                // hour:minute text, e.g. "08:30" gives 8*60+30 = 510 and sorts
                                // before "13:05" at 785. Every day is re-sorted after each page,
                                // so the order holds once all pages are merged.
                                Collections.sort(l, (o1, o2) -> {
                                    int time1 = Integer.parseInt(o1.getCardTime().split(":")[0])
                                            * 60 + Integer.parseInt(o1.getCardTime().split(":")[1]);
                                    int time2 = Integer.parseInt(o2.getCardTime().split(":")[0])
                                            * 60 + Integer.parseInt(o2.getCardTime().split(":")[1]);
                                    return Integer.compare(time1, time2);
                                });
                            }
                        }
                    }

                    // Another page is requested while full pages remain beyond cur, or when cur is
                    // the last full page and a remainder exists. Example with total 250: page is
                    // 2, cur 1 continues, cur 2 continues because 50 remain, and cur 3 stops. With
                    // total 200, cur 2 stops, and with total 0 the first page is the last.
                    int total = bean.getData().getTotal();
                    int pageSise = 100;
                    int page = total / pageSise;
                    if ((page > cur) || ((page == cur) && (total % pageSise != 0))) {
                        // check next page
                        requestSignInList(cur+1);
                    } else {
                        // request success
                        runOnUiThread(() -> {
                            DialogUtil.dismissAllDialog();
                            startDetailActivity();
                        });
                    }
                }).start();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                // On a failed page the dialog is closed and the detail screen is not opened, so
                // day lists may keep only the pages merged so far.
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void startDetailActivity() {
        // The day list goes through the shared holder, not the intent; studyId is forwarded from
        // this screen's own intent, or -1 if it was absent. Starting with REQUEST_ADD_PLAN lets
        // onActivityResult close this screen when the plan is saved.
        ManageNutritionistProgramUtil.setDetailList(mDetailList);
        Intent intent = new Intent(mContext, NutritionistMyStudyNoPlanMakePlanDetailActivity.class);
        intent.putExtra("studyId", getIntent().getLongExtra("studyId", -1));
        startActivityForResult(intent, CodeConfig.REQUEST_ADD_PLAN);
    }
}
