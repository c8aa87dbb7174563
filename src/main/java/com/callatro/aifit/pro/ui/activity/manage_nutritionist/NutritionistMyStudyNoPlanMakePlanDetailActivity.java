/*
 * Shows a read-only preview of the nutrition program held in ManageNutritionistProgramUtil: its
 * cover image or title, day count, introduction and the sign-in items of the selected day. Tapping
 * a day in the horizontal strip calls selectDay, which sorts the detail list by its numeric date
 * string, counts the run of consecutive days starting at day 1 and wraps any position past that
 * run. Tapping any info section opens NutritionistAddProgramInfoActivity, and the preview reloads
 * from the util when that screen returns. nextStep checks continuity and scale items, stores the
 * sorted list back in the util and opens the name screen; a result of 1 from that screen closes
 * this one with result 1.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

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
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramSignInBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NutritionistMyStudyNoPlanMakePlanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ProgramPicView program_img;
    private TextView tv_program_circle_result;
    private TextView tv_introduction_text;
    private RecyclerView rv_sign_in_content;
    private TextView tv_next_step;
    private ConstraintLayout cons_result_img;
    private ConstraintLayout cons_program_circle;
    private ConstraintLayout cons_introduction;
    private ConstraintLayout cons_sign_in_content;
    private RecyclerView rv_sign_in_day;
    private ConstraintLayout cons_rest_day;

    private NutritionistProgramDayHorizontalAdapter mDayAdapter;
    private NutritionistProgramSignInReadOnlyAdapter mSignInAdapter;

    /**
     * Program days read from the util. While it is null, selectDay returns without changing the
     * content area.
     */
    private List<NutritionistProgramDetailBean> mDetailList;
    /**
     * Zero-based index of the selected day. It is kept across reloads and clamped to the current
     * day count, so an edit that shortens the program moves the selection to the last day.
     */
    private int mCurDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_no_plan_make_plan_detail);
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

        // The strip is created with the program's day count; refresh later updates its maximum and
        // current day.
        mDayAdapter = new NutritionistProgramDayHorizontalAdapter(mContext, ManageNutritionistProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);

        mDayAdapter.setOnSelectListener(NutritionistMyStudyNoPlanMakePlanDetailActivity.this::selectDay);

        // refresh runs before the list is loaded because it finishes the screen when no program id
        // is set. selectDay(0) then shows the first day.
        refresh();
        mDetailList = ManageNutritionistProgramUtil.getDetailList();
        selectDay(0);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == tv_next_step) {
            nextStep();
        } else if (v == cons_result_img || v == cons_introduction || v == cons_program_circle || v == cons_sign_in_content) {
            Intent intent = new Intent(mContext, NutritionistAddProgramInfoActivity.class);
            intent.putExtra("from", "study");
            startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches for the info screen reload the image, texts and list, because the
        // program may have been edited there.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            refresh();
            mDetailList = ManageNutritionistProgramUtil.getDetailList();
            selectDay();
        } else if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM) {
            refresh();
            mDetailList = ManageNutritionistProgramUtil.getDetailList();
            selectDay();
        } else if (requestCode == CodeConfig.REQUEST_ADD_PLAN && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void refresh() {
        // An id of -1 means no program is loaded, so there is nothing to preview.
        if (ManageNutritionistProgramUtil.getId() == -1) {
            finish();
            return;
        }
        if (ManageNutritionistProgramUtil.getImgUrl() != null) {
            // The image loads asynchronously and only reaches program_img once Glide delivers it.
            // Without a URL, the title is drawn instead.
            Glide.with(mContext)
                    .load(ManageNutritionistProgramUtil.getImgUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            program_img.setName(ManageNutritionistProgramUtil.getTitle());
            program_img.refresh();
        }
        int day = ManageNutritionistProgramUtil.getDay();
        tv_program_circle_result.setText(day + getResources().getString(R.string.sky));
        // Clamps the highlighted day. For example, with mCurDay 9 and a 7-day program, the strip
        // highlights index 6.
        if (mCurDay < day) {
            mDayAdapter.setCur(mCurDay);
        } else {
            mDayAdapter.setCur(day - 1);
        }
        mDayAdapter.setMax(day);
        mDayAdapter.notifyDataSetChanged();

        tv_introduction_text.setText(getResources().getString(R.string.program_introduction) + "：" + ManageNutritionistProgramUtil.getContent());
    }

    /**
     * Reselects the current day after a reload, using the same clamp as refresh, then delegates to
     * selectDay(int).
     */
    private void selectDay() {
        int day = ManageNutritionistProgramUtil.getDay();
        if (mCurDay < day) {
            selectDay(mCurDay);
        } else {
            selectDay(day - 1);
        }
    }

    /**
     * Shows the day at position, treated as an index into the sorted list. A date string that is
     * not an integer makes the sort throw NumberFormatException.
     */
    private void selectDay(int position) {
        if (mDetailList == null) {
            return;
        }
        mCurDay = position;

        Collections.sort(mDetailList, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getDateStr()), Integer.parseInt(o2.getDateStr())));

        // Count the days that follow on from day 1 without a gap
        int curDay = 0;
        // Type 0 entries always count. Other entries count only when they have sign-in items or
        // are first in the list, and empty ones after the first are skipped without ending the
        // run. Example: dates 1 (items), 2 (type 0), 4 give curDay 2.
        for (int i = 0; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean mDetailBean = mDetailList.get(i);
            if (mDetailBean.getType() == 0) {
                int day = Integer.parseInt(mDetailBean.getDateStr());
                if (day == curDay + 1) {
                    curDay = day;
                } else {
                    break;
                }
            } else {
                if (mDetailBean.getSignInList() != null && mDetailBean.getSignInList().size() > 0 || i == 0) {
                    if (mDetailBean.getSignInList() == null) {
                        // The first entry counts even when it is empty, and it gets an empty list
                        // so that later readers see a non-null list.
                        mDetailBean.setSignInList(new ArrayList<>());
                    }
                    int day = Integer.parseInt(mDetailBean.getDateStr());
                    if (day == curDay + 1) {
                        curDay = day;
                    } else {
                        break;
                    }
                }
            }
        }
        // Without a day-1 entry there is no run, so the previous content stays on screen.
        if (curDay == 0) {
            return;
        }
        NutritionistProgramDetailBean bean = null;
        if (position < curDay) {
            bean = mDetailList.get(position);
        } else {
            // Positions past the run repeat it as a cycle. For example, with curDay 3, position 7
            // shows index 1.
            int realPosition = position % curDay;
            if (realPosition >= 0 && realPosition < mDetailList.size()) {
                bean = mDetailList.get(realPosition);
            }
        }
        // A type 1 entry shows its read-only sign-in list, and anything else, including no entry,
        // shows the rest-day panel. The next-step button is re-anchored below whichever view is
        // visible.
        if (bean != null && bean.getType() == 1) {
            mSignInAdapter = new NutritionistProgramSignInReadOnlyAdapter(mContext, bean);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);
            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_next_step.getLayoutParams();
            layoutParams.topToBottom = rv_sign_in_content.getId();
            tv_next_step.setLayoutParams(layoutParams);
        } else {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_next_step.getLayoutParams();
            layoutParams.topToBottom = cons_rest_day.getId();
            tv_next_step.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs the same walk as selectDay, but stops at the first gap with a dialog instead of
     * truncating. Each counted sign-in day must also contain an item of type SIGN_IN_TYPE_SCALE,
     * so an empty first day fails this check.
     */
    private void nextStep() {
        if (mDetailList == null || mDetailList.size() == 0) {
            MyToast.s(getResources().getString(R.string.no_any_sign_in));
            return;
        }
        Collections.sort(mDetailList, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getDateStr()), Integer.parseInt(o2.getDateStr())));

        int curDay = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean mDetailBean = mDetailList.get(i);
            if (mDetailBean.getType() == 0) {
                int day = Integer.parseInt(mDetailBean.getDateStr());
                if (day == curDay + 1) {
                    curDay = day;
                } else {
                    DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous), getResources().getString(R.string.continue_set), null);
                    return;
                }
            } else {
                if (mDetailBean.getSignInList() != null && mDetailBean.getSignInList().size() > 0 || i == 0) {
                    if (mDetailBean.getSignInList() == null) {
                        mDetailBean.setSignInList(new ArrayList<>());
                    }
                    int day = Integer.parseInt(mDetailBean.getDateStr());
                    if (day == curDay + 1) {
                        curDay = day;
                    } else {
                        DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.program_not_continuous), getResources().getString(R.string.continue_set), null);
                        return;
                    }
                    boolean hasMeal = false;
                    List<NutritionistProgramSignInBean> mealList = mDetailBean.getSignInList();
                    for (NutritionistProgramSignInBean mealBean : mealList) {
                        if (mealBean.getTypeNo() == EnumConfig.SIGN_IN_TYPE_SCALE) {
                            hasMeal = true;
                            break;
                        }
                    }
                    if (!hasMeal) {
                        DialogUtil.showNutritionistProgramConfirmDialog(mActivity, getResources().getString(R.string.make_program_tips), getResources().getString(R.string.confirm), null);
                        return;
                    }
                }
            }
        }
        // The name screen reads the sorted list from the util, not from the intent. The studyId
        // extra is passed on unchanged and is -1 when absent.
        ManageNutritionistProgramUtil.setDetailList(mDetailList);
        Intent intent = new Intent(mContext, NutritionistMyStudyNoPlanMakePlanNameActivity.class);
        intent.putExtra("studyId", getIntent().getLongExtra("studyId", -1));
        startActivityForResult(intent, CodeConfig.REQUEST_ADD_PLAN);
    }
}
