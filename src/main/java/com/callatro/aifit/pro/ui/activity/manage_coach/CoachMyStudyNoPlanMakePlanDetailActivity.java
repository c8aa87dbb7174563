/*
 * Previews a coach program, read from the shared state in ManageCoachProgramUtil, for a student
 * without a plan, and leads on to naming the plan. onCreate binds views, builds the horizontal day
 * strip, runs refresh for the header fields, then loads the detail list and shows index 0 through
 * selectDay. Any info section opens CoachAddProgramInfoActivity, and on return the header, list
 * and selection are reloaded, with the selected day clamped to the new day total. nextStep checks
 * that the day entries have no gaps and that each counted workout day has a scale sign-in, writes
 * the list back, and opens the naming screen, whose result 1 closes this screen too.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：我的学员-未制定计划页面-学员选择计划后的预览界面
 */
public class CoachMyStudyNoPlanMakePlanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private ProgramPicView program_img;

    private TextView tv_program_circle_result;
    private TextView tv_introduction_text;

    private RecyclerView rv_sign_in_content;
    private TextView tv_next_step;

    private ConstraintLayout cons_result_img, cons_program_circle, cons_introduction, cons_sign_in_content;

    private RecyclerView rv_sign_in_day;
    /**
     * Horizontal day strip; its item count and selected position are reset in refresh whenever the
     * program's day total may have changed.
     */
    private CoachProgramDayHorizontalAdapter mDayAdapter;

    private CoachProgramSignInReadOnlyAdapter mSignInAdapter;

    /**
     * Day entries from ManageCoachProgramUtil, sorted in place by numeric dateStr on every
     * selectDay and nextStep call; while it is null, selectDay does nothing.
     */
    private List<CoachProgramDetailBean> mDetailList;

    /**
     * Zero-based index of the shown day; it is kept across edits and clamped to the day total
     * minus one when that total shrinks.
     */
    private int mCurDay;

    /**
     * Shown instead of the sign-in list when the chosen entry is missing or not type 1; the
     * next-step button is re-anchored below whichever of the two is visible.
     */
    private ConstraintLayout cons_rest_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_no_plan_make_plan_detail);
        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);

        program_img = findViewById(R.id.program_img);
        tv_program_circle_result = findViewById(R.id.tv_program_circle_result);
        tv_introduction_text = findViewById(R.id.tv_introduction_text);
        rv_sign_in_content = findViewById(R.id.rv_sign_in_content);
        tv_next_step = findViewById(R.id.tv_next_step);

        cons_result_img = findViewById(R.id.cons_result_img);
        cons_program_circle = findViewById(R.id.cons_program_circle);
        cons_introduction = findViewById(R.id.cons_introduction);
        cons_sign_in_content = findViewById(R.id.cons_sign_in_content);

        rv_sign_in_day = findViewById(R.id.rv_sign_in_day);

        cons_rest_day = findViewById(R.id.cons_rest_day);

        ScreenUtil.setStateBar(iv_back);


        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        cons_result_img.setOnClickListener(this);
        cons_program_circle.setOnClickListener(this);
        cons_introduction.setOnClickListener(this);
        cons_sign_in_content.setOnClickListener(this);

        // The strip is sized from the program's day total, and picking a day calls selectDay with
        // its index.
        mDayAdapter = new CoachProgramDayHorizontalAdapter(mContext, ManageCoachProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);
        mDayAdapter.setOnSelectListener(this::selectDay);

        // refresh runs before the list is loaded because it only reads shared program fields and
        // mCurDay, still 0 here; it finishes the activity when the program id is -1.
        refresh();

        mDetailList = ManageCoachProgramUtil.getDetailList();
        selectDay(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            nextStep();
        } else if (id == R.id.cons_result_img || id == R.id.cons_introduction || id == R.id.cons_program_circle || id == R.id.cons_sign_in_content) {
            // All four sections open the same editor, tagged as coming from the student flow; its
            // result comes back to onActivityResult.
            Intent intent = new Intent(mContext, CoachAddProgramInfoActivity.class);
            intent.putExtra("from", "study");
            startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从计划信息页面返回
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            refresh();
            mDetailList = ManageCoachProgramUtil.getDetailList();
            selectDay();
        }
        // 从计划信息页面返回（其他结果码）
        else if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM) {
            refresh();
            mDetailList = ManageCoachProgramUtil.getDetailList();
            selectDay();
        }
        // 填写计划名字页面定制成功返回
        else if (requestCode == CodeConfig.REQUEST_ADD_PLAN && resultCode == 1) {
            // Result 1 from the naming screen is passed on as this screen's own result before it
            // closes.
            setResult(1);
            finish();
        }
    }

    /**
     * 刷新界面内容
     */
    private void refresh() {
        // A program id of -1 closes the screen and skips all the drawing below.
        if (ManageCoachProgramUtil.getId() == -1) {
            finish();
            return;
        }

        // With an image URL the picture view is only updated once Glide delivers the drawable;
        // without one it draws the program title instead.
        if (ManageCoachProgramUtil.getImgUrl() != null) {
            Glide.with(mContext).load(ManageCoachProgramUtil.getImgUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            program_img.setName(ManageCoachProgramUtil.getTitle());
            program_img.refresh();
        }

        int day = ManageCoachProgramUtil.getDay();
        tv_program_circle_result.setText(day + getResources().getString(R.string.sky));

        // Keeps the strip's selection inside the new range: with mCurDay 6 and a total cut to 5
        // days, position 4 is selected.
        if (mCurDay < day) {
            mDayAdapter.setCur(mCurDay);
        } else {
            mDayAdapter.setCur(day - 1);
        }
        mDayAdapter.setMax(day);
        mDayAdapter.notifyDataSetChanged();

        tv_introduction_text.setText(getResources().getString(R.string.program_introduction) + "：" + ManageCoachProgramUtil.getContent());
    }

    /**
     * 选中日期后刷新
     * 特殊情况：当单独修改总天数
     */
    private void selectDay() {
        // Re-selects the current day after an edit, clamped the same way as in refresh, so mCurDay
        // 6 with a 5-day total shows index 4.
        int max = ManageCoachProgramUtil.getDay();
        if (mCurDay < max) {
            selectDay(mCurDay);
        } else {
            selectDay(max - 1);
        }
    }

    private void selectDay(int day) {
        // A null list leaves the view as it is, and mCurDay is not updated either.
        if (mDetailList == null) {
            return;
        }

        mCurDay = day;

        // Sorts by dateStr parsed as an integer, so "10" follows "9"; a non-numeric dateStr throws
        // NumberFormatException.
        Collections.sort(mDetailList, (o1, o2) -> {
            int d1 = Integer.parseInt(o1.getDateStr());
            int d2 = Integer.parseInt(o2.getDateStr());
            return Integer.compare(d1, d2);
        });

        // max ends as the length of the gap-free run of dates starting at 1; the loop stops at the
        // first counted entry whose date is not max + 1.
        int max = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            CoachProgramDetailBean item = mDetailList.get(i);
            int d;

            if (item.getType() == 0) {
                d = Integer.parseInt(item.getDateStr());
                if (d == max + 1) {
                    max = d;
                } else {
                    break;
                }
            } else {
                // Entries of other types count only when they hold sign-ins or are first in the
                // list; empty later ones are skipped, but the next counted date then no longer
                // equals max + 1, so dates 1, 2 (empty), 3 give max 1.
                if ((item.getSignInList() != null && item.getSignInList().size() > 0) || i == 0) {
                    // A null sign-in list on the first entry is replaced by an empty one, changing
                    // the shared bean itself.
                    if (item.getSignInList() == null) {
                        item.setSignInList(new ArrayList<>());
                    }
                    d = Integer.parseInt(item.getDateStr());
                    if (d == max + 1) {
                        max = d;
                    } else {
                        break;
                    }
                }
            }
        }

        // Without a run starting at date 1 no day can be shown, and the view keeps its previous
        // content.
        if (max == 0) {
            return;
        }

        CoachProgramDetailBean detail = null;
        // The index picks a list position, not a date; past the run it wraps around, e.g. max 3
        // and day 5 give index 5 % 3 = 2.
        if (day < max) {
            detail = mDetailList.get(day);
        } else {
            day = day % max;
            if (day >= 0 && day < mDetailList.size()) {
                detail = mDetailList.get(day);
            }
        }

        if (detail == null || detail.getType() != 1) {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);

            // The next-step button is constrained under the block that is shown, so its position
            // follows the visible content.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_next_step.getLayoutParams();
            layoutParams.topToBottom = cons_rest_day.getId();
            tv_next_step.setLayoutParams(layoutParams);
        } else {
            mSignInAdapter = new CoachProgramSignInReadOnlyAdapter(mContext, detail);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);
            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_next_step.getLayoutParams();
            layoutParams.topToBottom = rv_sign_in_content.getId();
            tv_next_step.setLayoutParams(layoutParams);
        }
    }

    /**
     * 点击下一步
     */
    private void nextStep() {
        if (mDetailList == null || mDetailList.size() == 0) {
            MyToast.s(getResources().getString(R.string.no_any_sign_in));
            return;
        }

        Collections.sort(mDetailList, (o1, o2) -> {
            int d1 = Integer.parseInt(o1.getDateStr());
            int d2 = Integer.parseInt(o2.getDateStr());
            return Integer.compare(d1, d2);
        });

        // Same gap-free scan as in selectDay, but max is pre-incremented for each counted entry,
        // and a gap shows the not-continuous dialog and stops instead of quietly ending the scan:
        // dates 1, 2, 4 fail at 4.
        int max = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            int d;
            CoachProgramDetailBean bean = mDetailList.get(i);
            if (bean.getType() == 0) {
                d = Integer.parseInt(bean.getDateStr());
                if (d == ++max) {

                } else {
                    DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous), getResources().getString(R.string.continue_set), null);
                    return;

                }
            } else {
                // Entries of other types that hold sign-ins, or the first entry, must also contain
                // at least one scale sign-in; a first entry with no sign-ins always fails this and
                // shows the program tips dialog.
                if ((bean.getSignInList() != null && bean.getSignInList().size() > 0) || i == 0) {
                    if (bean.getSignInList() == null) {
                        bean.setSignInList(new ArrayList<>());
                    }
                    d = Integer.parseInt(bean.getDateStr());
                    if (d == ++max) {
                        boolean fin = false;
                        for (CoachProgramSignInBean signInItem : bean.getSignInList()) {
                            if (signInItem.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                                fin = true;
                                break;
                            }
                        }
                        if (!fin) {
                            DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.make_program_tips), getResources().getString(R.string.confirm), null);
                            return;
                        }

                    } else {
                        DialogUtil.showCoachProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous), getResources().getString(R.string.continue_set), null);
                        return;
                    }
                }
            }
        }

        // Only a list that passed every check is written back to shared state for the naming
        // screen to read.
        ManageCoachProgramUtil.setDetailList(mDetailList);

        Intent i = new Intent(mContext, CoachMyStudyNoPlanMakePlanNameActivity.class);
        // The student id is passed on exactly as this screen received it, -1 if absent; the naming
        // screen stops with a toast on -1.
        i.putExtra("studyId", getIntent().getLongExtra("studyId", -1));
        startActivityForResult(i, CodeConfig.REQUEST_ADD_PLAN);
    }
}
