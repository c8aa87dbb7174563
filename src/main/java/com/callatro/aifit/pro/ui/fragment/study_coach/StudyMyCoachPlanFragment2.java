/*
 * Shows the program's days read-only: a horizontal day list drives selectDay, which shows either
 * that day's sign-in items or a rest-day panel. The program details come from
 * ManageCoachProgramUtil and are sorted by day number on each selection. Days beyond the run of
 * consecutive defined days wrap around onto that run.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudyMyCoachPlanFragment2 extends BaseFragment {

    private RecyclerView rv_sign_in_day;
    private RecyclerView rv_sign_in_content;
    private ConstraintLayout cons_rest_day;
    private CoachProgramDayHorizontalAdapter mDayAdapter;
    private List<CoachProgramDetailBean> mDetailList;
    private CoachProgramSignInReadOnlyAdapter mSignInAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_coach_plan_2;
    }

    @Override
    protected void initView(View view) {
        rv_sign_in_day = view.findViewById(R.id.rv_sign_in_day);
        rv_sign_in_content = view.findViewById(R.id.rv_sign_in_content);
        cons_rest_day = view.findViewById(R.id.cons_rest_day);

        // This list is read once here; later changes in ManageCoachProgramUtil are not picked up,
        // and selectDay sorts this list in place.
        mDetailList = ManageCoachProgramUtil.getDetailList();

        // Day 1 is shown first; selectDay does not use the day adapter, so it can run before the
        // adapter is built.
        selectDay(0);
        mDayAdapter = new CoachProgramDayHorizontalAdapter(mContext, ManageCoachProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);

        mDayAdapter.setOnSelectListener(this::selectDay);
    }

    /**
     * Position is the zero-based index of the day picked in the horizontal list.
     */
    private void selectDay(int position) {
        if (mDetailList == null) {
            return;
        }

        // Sorting is numeric, so "10" comes after "9"; a dateStr that is not an integer makes
        // parseInt throw NumberFormatException.
        Collections.sort(mDetailList, (o1, o2) -> {
            return Integer.compare(Integer.parseInt(o1.getDateStr()), Integer.parseInt(o2.getDateStr()));
        });
        // Count the consecutive program days starting at day 1
        int dayMax = 0;
        // Rest entries (type 0) always count. Other entries count only if they have sign-ins or
        // sit first. Any entry that counts must carry the next day number, or the run ends;
        // entries that don't count are skipped without ending it.
        for (int i = 0; i < mDetailList.size(); i++) {
            CoachProgramDetailBean signInDayBean = mDetailList.get(i);
            if (signInDayBean.getType() == 0) {
                int nowDate = Integer.parseInt(signInDayBean.getDateStr());
                if (nowDate == dayMax + 1) {
                    dayMax = nowDate;
                } else {
                    break;
                }
            } else {
                // The first entry counts even with no sign-ins; a null list on it is replaced with
                // an empty one.
                if ((signInDayBean.getSignInList() != null && signInDayBean.getSignInList().size() > 0)
                || i == 0) {
                    if (signInDayBean.getSignInList() == null) {
                        signInDayBean.setSignInList(new ArrayList<>());
                    }
                    int nowDate = Integer.parseInt(signInDayBean.getDateStr());
                    if (nowDate == dayMax + 1) {
                        dayMax = nowDate;
                    } else {
                        break;
                    }
                }
            }
        }
        // With no day 1 there is nothing to show, and the panels keep their current visibility.
        if (dayMax == 0) {
            return;
        }

        CoachProgramDetailBean detailBean = null;
        if (position < dayMax) {
            detailBean = mDetailList.get(position);
        } else {
            // Positions past the run wrap around: with dayMax 3, position 7 gives index 1, the
            // second day.
            int i = position % dayMax;
            if (i >= 0 && i < mDetailList.size()) {
                detailBean = mDetailList.get(i);
            }
        }
        // Only type 1 entries show sign-in content; rest days and a missing entry both show the
        // rest-day panel.
        if (detailBean != null && detailBean.getType() == 1) {
            mSignInAdapter = new CoachProgramSignInReadOnlyAdapter(mContext, detailBean);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);

            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
        } else {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
        }

    }

}
