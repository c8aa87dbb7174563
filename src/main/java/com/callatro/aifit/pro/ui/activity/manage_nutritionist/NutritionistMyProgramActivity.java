/*
 * Lists the signed-in nutritionist's programs in a swipe-menu list and routes each row action
 * either to a server call or to an editor screen. Actions that edit a program first clear the
 * shared static holder ManageNutritionistProgramUtil, copy the chosen row's fields into it, and
 * then start the editor with REQUEST_ADD_PROGRAM. When an editor returns result code 1,
 * onActivityResult calls refresh(), which reloads the whole list from the server. Delete and copy
 * also end in refresh() after their own request succeeds, and a failed list load closes the
 * screen.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.program.HttpNutritionistGetProgramListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistProgramUtil;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistMyProgramAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NutritionistMyProgramActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_add;

    private ConstraintLayout cons_no_data;

    private DeleteRecyclerView recycler_view;

    private NutritionistMyProgramAdapter mAdapter;
    /**
     * Rows exactly as the server returns them; created once and only cleared and refilled, so the
     * positions passed to the adapter callbacks index into it.
     */
    private List<HttpNutritionistGetProgramListBean.DataBean.ListBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_program);
        setWhiteStateBar();
        iv_back = findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);

        cons_no_data = findViewById(R.id.cons_no_data);

        recycler_view = findViewById(R.id.recycler_view);

        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_add);

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_add.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

        mList = new ArrayList<>();
        mAdapter = new NutritionistMyProgramAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(new NutritionistMyProgramAdapter.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // clear() comes first so that no field from an earlier program or an unfinished
                // add carries into this edit. The setters must run before the editor starts,
                // because the intent carries no extras and the holder is the only data handed
                // over.
                ManageNutritionistProgramUtil.clear();
                ManageNutritionistProgramUtil.setId(mList.get(index).getId());
                ManageNutritionistProgramUtil.setTitle(mList.get(index).getPlanName());
                ManageNutritionistProgramUtil.setDay(mList.get(index).getPlanDays());
                ManageNutritionistProgramUtil.setImgUrl(mList.get(index).getPlanTopImg());
                ManageNutritionistProgramUtil.setContent(mList.get(index).getPlanIntroduction());
                // Only this path also passes the creation time; the edit-info path below passes the
                // type too, as the last step of that flow saves it again.
                ManageNutritionistProgramUtil.setCreateTime(mList.get(index).getCreateTime());
                ManageNutritionistProgramUtil.setType(mList.get(index).getPlanType());
                // Selecting a row opens the same screen as the add button; the only difference is
                // that the holder is filled here instead of just cleared.
                Intent intent = new Intent(mContext, NutritionistAddProgramInfoActivity.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }

            @Override
            public void onDelete(int position) {
                // The loading dialog is dismissed in both outcomes. On success the open swipe menu
                // is closed before the list reloads, since the deleted row disappears on reload.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpNutritionistProgramUtil().getDeleteNutritionistProgram(mList.get(position).getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        DialogUtil.dismissAllDialog();
                        recycler_view.closeMenu();
                        refresh();
                    }

                    @Override
                    public <T> void onFail(T errorResponse) {
                        super.onFail(errorResponse);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onCopy(int pos) {
                // The input dialog is pre-filled with the source program's name. Whatever name the
                // user confirms, for example an edited form of that title, is sent with the source
                // id as the copy's name.
                DialogUtil.showNutritionistProgramInputDialog(mActivity, getResources().getString(R.string.pls_set_program_name), mList.get(pos).getPlanName(), new DialogUtil.DialogListener() {
                    @Override
                    public void onString(String name) {
                        DialogUtil.showLoadingDialog(mActivity);
                        new HttpNutritionistProgramUtil().postCopyNutritionistProgram(mList.get(pos).getId(), name, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                // The loading dialog is left open on success: refresh() sees it
                                // showing, does not open a second one, and dismisses it when the
                                // list arrives. Only failure dismisses it here.
                                refresh();
                            }

                            @Override
                            public <T> void onFail(T errorResponse) {
                                super.onFail(errorResponse);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onEditInfo(int index) {
                ManageNutritionistProgramUtil.clear();
                ManageNutritionistProgramUtil.setId(mList.get(index).getId());
                ManageNutritionistProgramUtil.setTitle(mList.get(index).getPlanName());
                ManageNutritionistProgramUtil.setDay(mList.get(index).getPlanDays());
                ManageNutritionistProgramUtil.setImgUrl(mList.get(index).getPlanTopImg());
                ManageNutritionistProgramUtil.setContent(mList.get(index).getPlanIntroduction());
                ManageNutritionistProgramUtil.setType(mList.get(index).getPlanType());
                Intent intent = new Intent(mContext, NutritionistAddProgramActivity1.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }

            @Override
            public void onEditContent(int index) {
                ManageNutritionistProgramUtil.clear();
                ManageNutritionistProgramUtil.setId(mList.get(index).getId());
                ManageNutritionistProgramUtil.setTitle(mList.get(index).getPlanName());
                ManageNutritionistProgramUtil.setDay(mList.get(index).getPlanDays());
                ManageNutritionistProgramUtil.setImgUrl(mList.get(index).getPlanTopImg());
                ManageNutritionistProgramUtil.setContent(mList.get(index).getPlanIntroduction());
                Intent intent = new Intent(mContext, NutritionistAddProgramDetailActivity.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }
        });

        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Only clears the holder, so the info screen starts with no program id or fields
                // carried over from an earlier row.
                ManageNutritionistProgramUtil.clear();
                Intent intent = new Intent(mContext, NutritionistAddProgramInfoActivity.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeConfig.REQUEST_ADD_PROGRAM:
                // Only result code 1 reloads the list. Any other code, including
                // Activity.RESULT_CANCELED (0) from backing out, keeps the rows already shown.
                if (resultCode == 1) {
                    refresh();
                }
                break;
        }
    }

    private void refresh() {
        // With no signed-in user, no request is made and no dialog is shown.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }

        // Skips showing a loader when one is already up, as after a copy, so dialogs don't stack;
        // dismissAllDialog in both callbacks closes it either way.
        if (!DialogUtil.isDialogShow())
            DialogUtil.showLoadingDialog(mActivity);
        new HttpNutritionistProgramUtil().postGetNutritionistProgramList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                DialogUtil.dismissAllDialog();
                HttpNutritionistGetProgramListBean httpNutritionistGetProgramListBean = (HttpNutritionistGetProgramListBean) response;
                // The whole list is replaced on each load. An empty reply hides the list and shows
                // the empty-state panel instead.
                mList.clear();
                mList.addAll(httpNutritionistGetProgramListBean.getData().getList());
                if (mList.size() > 0) {
                    recycler_view.setVisibility(View.VISIBLE);
                    cons_no_data.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                } else {
                    recycler_view.setVisibility(View.GONE);
                    cons_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public <T> void onFail(T errorResponse) {
                super.onFail(errorResponse);
                DialogUtil.dismissAllDialog();
                // Any load failure, including one that follows a delete or copy, closes this
                // screen after hiding the loader.
                finish();
            }
        });
    }
}
