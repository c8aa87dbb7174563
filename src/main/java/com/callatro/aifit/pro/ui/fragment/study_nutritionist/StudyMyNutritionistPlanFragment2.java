/*
 * Shows a program's day-by-day check-in plan: a horizontal day strip and, below it, either the
 * selected day's sign-in items or a rest-day panel. The detail list is read from
 * ManageNutritionistProgramUtil once in initView. selectDay maps a zero-based day index onto the
 * repeating cycle of days found in that list.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudyMyNutritionistPlanFragment2 extends BaseFragment {
    private RecyclerView rv_sign_in_day, rv_sign_in_content;
    private ConstraintLayout cons_rest_day;
    private NutritionistProgramDayHorizontalAdapter mDayAdapter;
    private NutritionistProgramSignInReadOnlyAdapter mSignInAdapter;

    private List<NutritionistProgramDetailBean> mDetailList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_nutritionist_plan_2;
    }

    @Override
    protected void initView(View v) {
        rv_sign_in_day = v.findViewById(R.id.rv_sign_in_day);
        rv_sign_in_content = v.findViewById(R.id.rv_sign_in_content);
        cons_rest_day = v.findViewById(R.id.cons_rest_day);

        mDetailList = ManageNutritionistProgramUtil.getDetailList();
        // Shows day 0 before the day strip exists; selectDay touches only the content views, so it
        // can run first.
        selectDay(0);
        mDayAdapter = new NutritionistProgramDayHorizontalAdapter(mContext, ManageNutritionistProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);
        // Each selection in the day strip calls selectDay with the chosen index.
        mDayAdapter.setOnSelectListener(this::selectDay);
    }

    /**
     * Returns without changing the views when the list is null or no cycle is found.
     */
    private void selectDay(int day) {
        if (mDetailList == null) return;
        // Sorts the list returned by getDetailList in place, by dateStr parsed as an int, so "10"
        // follows "9" rather than "1".
        Collections.sort(mDetailList, (t1, t2) -> {
            int day1 = Integer.parseInt(t1.getDateStr());
            int day2 = Integer.parseInt(t2.getDateStr());
            return Integer.compare(day1, day2);
        });

        NutritionistProgramDetailBean nutritionistProgramDetailBean = null;
        // Length of the consecutive day cycle starting at day 1
        int oneTotalDay = 0;
        // Type 0 entries, entries with a non-empty sign-in list, and the first entry must run 1,
        // 2, 3 with no gap. Other entries are passed over, and the first gap ends the walk; e.g.
        // days 1, 2, 3, 5 give a cycle of 3.
        for (int i = 0; i < mDetailList.size(); i++) {
            NutritionistProgramDetailBean bean = mDetailList.get(i);
            if (bean.getType() == 0) {
                int itemDay = Integer.parseInt(bean.getDateStr());
                if (itemDay == oneTotalDay + 1) {
                    oneTotalDay = itemDay;
                } else {
                    break;
                }
            } else if (bean.getSignInList() != null && bean.getSignInList().size() > 0 || i == 0) {
                // Only the first entry can reach here with a null sign-in list, which is then
                // replaced by an empty one.
                if (bean.getSignInList() == null) {
                    bean.setSignInList(new ArrayList<>());
                }
                int itemDay = Integer.parseInt(bean.getDateStr());
                if (itemDay == oneTotalDay + 1) {
                    oneTotalDay = itemDay;
                } else {
                    break;
                }
            }
        }
        if (oneTotalDay == 0) return;
        // Indices inside the cycle map directly to list positions, and later ones wrap around. For
        // example, with a cycle of 3, day 7 gives 7 % 3 = 1, the second entry. The bounds check
        // guards that index.
        if (day < oneTotalDay) {
            nutritionistProgramDetailBean = mDetailList.get(day);
        } else {
            int newDay = day % oneTotalDay;
            if (0 <= newDay && newDay < mDetailList.size()) {
                nutritionistProgramDetailBean = mDetailList.get(newDay);
            }
        }
        // Only type 1 days show sign-in items, with a new adapter built for each selection;
        // anything else, including no matching entry, shows the rest-day panel.
        if (nutritionistProgramDetailBean != null && nutritionistProgramDetailBean.getType() == 1) {
            mSignInAdapter = new NutritionistProgramSignInReadOnlyAdapter(mContext, nutritionistProgramDetailBean);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);
            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
        } else {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }
    }
}
