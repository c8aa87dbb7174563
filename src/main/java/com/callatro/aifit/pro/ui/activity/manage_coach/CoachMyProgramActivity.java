/*
 * Lists the signed-in coach's training programs in a vertical list whose rows have swipe actions
 * to delete, copy, edit info and edit content. Before it opens an editor, the screen loads the
 * chosen program's fields into the static ManageCoachProgramUtil, and the editor screens read that
 * shared state. Each editor is started for result with REQUEST_ADD_PROGRAM, and a result code of 1
 * triggers refresh. refresh reloads the list from the server behind a loading dialog, fills the
 * list or shows the no-data layout, and closes the whole screen if the request fails.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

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
import com.callatro.aifit.pro.http.bean.manage_coach.program.HttpCoachGetProgramListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachProgramUtil;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachMyProgramAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.DeleteRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CoachMyProgramActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_add;
    private ConstraintLayout cons_no_data;
    private DeleteRecyclerView recycler_view;

    private CoachMyProgramAdapter mAdapter;
    /**
     * Holds the server's list items directly, with no conversion, and is the same instance the
     * adapter reads, so it is only cleared and refilled in place.
     */
    private List<HttpCoachGetProgramListBean.DataBean.ListBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_program);
        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        iv_add = findViewById(R.id.iv_add);
        cons_no_data = findViewById(R.id.cons_no_data);
        recycler_view = findViewById(R.id.recycler_view);

        ScreenUtil.setStateBar(iv_back);
        ScreenUtil.setStateBar(iv_add);

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        // The add icon is tinted white in code rather than drawn in that colour.
        iv_add.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));

        mList = new ArrayList<>();
        mAdapter = new CoachMyProgramAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        // Each callback gets a row position that indexes mList, so mList must not change between
        // the tap and these reads.
        mAdapter.setOnSelectListener(new CoachMyProgramAdapter.OnSelectListener() {

            @Override
            public void onSelect(int pos) {
                // ManageCoachProgramUtil is static and shared with the editor screens, so it is
                // cleared first; otherwise fields left over from a previously opened program would
                // carry into this one.
                ManageCoachProgramUtil.clear();
                ManageCoachProgramUtil.setId(mList.get(pos).getId());
                ManageCoachProgramUtil.setTitle(mList.get(pos).getPlanName());
                ManageCoachProgramUtil.setDay(mList.get(pos).getPlanDays());
                ManageCoachProgramUtil.setImgUrl(mList.get(pos).getPlanTopImg());
                ManageCoachProgramUtil.setContent(mList.get(pos).getPlanIntroduction());
                // Only this path and onEditInfo also pass the plan type, and only this path passes
                // the creation time.
                ManageCoachProgramUtil.setCreateTime(mList.get(pos).getCreateTime());
                ManageCoachProgramUtil.setType(mList.get(pos).getPlanType());

                // A plain row tap opens the program-info editor, the same screen as the add button
                // but pre-filled from the state set above.
                Intent intent = new Intent(mContext, CoachAddProgramInfoActivity.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }

            @Override
            public void onDelete(int pos) {
                // Deletes the program on the server by its id; the local list is not edited and is
                // reloaded by refresh instead.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachProgramUtil().getDeleteCoachProgram(mList.get(pos).getId(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        // Closes the row's open swipe menu before the reload, so the menu is not
                        // left open over a row that has changed.
                        recycler_view.closeMenu();
                        refresh();
                    }

                    @Override
                    public <T> void onFail(T t) {
                        // On failure only the dialog is closed; the row and its open menu stay as
                        // they were.
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }

            @Override
            public void onCopy(int pos) {
                // The input dialog is pre-filled with the current plan name, and str is whatever
                // name the user confirms for the copy.
                DialogUtil.showCoachProgramInputDialog(mActivity, getResources().getString(R.string.pls_set_program_name), mList.get(pos).getPlanName(), new DialogUtil.DialogListener() {
                    @Override
                    public void onString(String str) {
                        DialogUtil.showLoadingDialog(mActivity);
                        new HttpCoachProgramUtil().postCopyCoachProgram(mList.get(pos).getId(), str, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                // The loading dialog is not dismissed here on purpose; refresh
                                // sees it still showing, does not open a second one, and dismisses
                                // it when the list reply arrives.
                                super.onSuccess(t);
                                refresh();
                            }

                            @Override
                            public <T> void onFail(T t) {
                                super.onFail(t);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onEditInfo(int pos) {
                ManageCoachProgramUtil.clear();
                ManageCoachProgramUtil.setId(mList.get(pos).getId());
                ManageCoachProgramUtil.setTitle(mList.get(pos).getPlanName());
                ManageCoachProgramUtil.setDay(mList.get(pos).getPlanDays());
                ManageCoachProgramUtil.setImgUrl(mList.get(pos).getPlanTopImg());
                ManageCoachProgramUtil.setContent(mList.get(pos).getPlanIntroduction());
                ManageCoachProgramUtil.setType(mList.get(pos).getPlanType());

                Intent intent = new Intent(mContext, CoachAddProgramActivity1.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }

            @Override
            public void onEditContent(int pos) {
                // Only id, title, days, image and introduction are set here; the plan type is left
                // cleared before the content editor opens.
                ManageCoachProgramUtil.clear();
                ManageCoachProgramUtil.setId(mList.get(pos).getId());
                ManageCoachProgramUtil.setTitle(mList.get(pos).getPlanName());
                ManageCoachProgramUtil.setDay(mList.get(pos).getPlanDays());
                ManageCoachProgramUtil.setImgUrl(mList.get(pos).getPlanTopImg());
                ManageCoachProgramUtil.setContent(mList.get(pos).getPlanIntroduction());

                Intent intent = new Intent(mContext, CoachAddProgramDetailActivity.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            }
        });

        refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_add) {
            // Clearing with nothing set afterwards starts the info editor with empty state, which
            // is how a new program is created rather than an existing one edited.
            ManageCoachProgramUtil.clear();
            startActivityForResult(new Intent(mContext, CoachAddProgramInfoActivity.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is for the literal result code 1, not Activity.RESULT_OK (which is -1), so an
        // editor must return exactly 1 for the list to reload.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {

            refresh();
        }
    }

    private void refresh() {
        // With no stored user the method returns before any dialog is shown, so no dialog is left
        // open.
        if (DBHelper.getUserHelper().getCurUser() == null) {
            return;
        }
        // Skipping when a dialog is already up lets callers such as the copy flow hand over their
        // own loading dialog, so two are not stacked.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        new HttpCoachProgramUtil().postGetCoachProgramList(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                HttpCoachGetProgramListBean bean = (HttpCoachGetProgramListBean) t;

                // The whole list is replaced on every reply, so an empty reply clears the rows and
                // switches to the no-data layout.
                mList.clear();
                mList.addAll(bean.getData().getList());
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
            public <T> void onFail(T t) {
                super.onFail(t);
                // A failed list load closes the activity instead of showing the no-data layout.
                DialogUtil.dismissAllDialog();

                finish();
            }
        });
    }

}
