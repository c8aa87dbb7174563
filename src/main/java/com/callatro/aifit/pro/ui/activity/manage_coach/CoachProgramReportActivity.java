/*
 * Shows a read-only report of a coaching program whose data comes from static getters on
 * ManageCoachProgramUtil. The report includes a cover image or name, the title, the day count, the
 * introduction, a horizontal day selector and the content of the selected day. That shared state
 * must be filled before this screen starts, and an id of -1 closes it at once. Picking a day calls
 * selectDay, which sorts the detail list and measures how many days run consecutively from day 1.
 * It then maps the picked position onto that run to show either a sign-in list or the rest-day
 * panel. Confirming with tv_done returns result code 1 to the caller.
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
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_coach.CoachProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoachProgramReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ProgramPicView program_img;
    private TextView tv_result_title;
    private TextView tv_result_text;
    private TextView tv_introduction_text;
    private RecyclerView rv_sign_in_day;
    private RecyclerView rv_sign_in_content;
    private ConstraintLayout cons_rest_day;
    private TextView tv_done;

    private CoachProgramDayHorizontalAdapter mDayAdapter;
    private CoachProgramSignInReadOnlyAdapter mSignInAdapter;
    /**
     * Detail entries taken from ManageCoachProgramUtil. selectDay sorts this list in place each
     * time it runs.
     */
    private List<CoachProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_program_report);
        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        program_img = findViewById(R.id.program_img);
        tv_result_title = findViewById(R.id.tv_result_title);
        tv_result_text = findViewById(R.id.tv_result_text);
        tv_introduction_text = findViewById(R.id.tv_introduction_text);
        rv_sign_in_day = findViewById(R.id.rv_sign_in_day);
        rv_sign_in_content = findViewById(R.id.rv_sign_in_content);
        cons_rest_day = findViewById(R.id.cons_rest_day);
        tv_done = findViewById(R.id.tv_done);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        if (ManageCoachProgramUtil.getId() == -1L) {
            finish();
            return;
        }
        mDetailList = ManageCoachProgramUtil.getDetailList();
        // Day 0 is shown before the day adapter exists, so the content area is filled even if no
        // selection event ever arrives.
        selectDay(0);
        // With a URL, the cover is filled asynchronously when Glide delivers the drawable. Without
        // one, the program title is drawn instead. In both cases refresh must follow the setter
        // for ProgramPicView to redraw.
        if (ManageCoachProgramUtil.getImgUrl() != null) {
            // load image
            Glide.with(mContext)
                    .load(ManageCoachProgramUtil.getImgUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                                    Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            // set name
            program_img.setName(ManageCoachProgramUtil.getTitle());
            program_img.refresh();
        }
        tv_result_title.setText(ManageCoachProgramUtil.getTitle());
        tv_result_text.setText(String.format(getResources().getString(R.string.introduction_day_d),
                ManageCoachProgramUtil.getDay()));
        tv_introduction_text.setText(getResources().getString(R.string.program_introduction) + "："
                + ManageCoachProgramUtil.getContent());
        // The selector gets the program's day count, which can exceed the consecutive run computed
        // in selectDay. Positions past that run are wrapped there.
        mDayAdapter = new CoachProgramDayHorizontalAdapter(mContext, ManageCoachProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);
        mDayAdapter.setOnSelectListener(this::selectDay);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_done) {
            // change
            MyToast.s(getResources().getString(R.string.change_program_success));
            // Result code 1 tells the caller the program was changed.
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 from the add-program request is passed on with the same code, and this
        // screen closes too.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Shows the entry for the day at pos. Two early returns leave the current views untouched: a
     * null detail list, and a sorted list that does not begin with day 1.
     */
    private void selectDay(int pos) {
        if (mDetailList == null) {
            return;
        }

        // sort detail list
        Collections.sort(mDetailList, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getDateStr()),
                Integer.parseInt(o2.getDateStr())));

        // maxDay becomes the length of the run of day numbers 1, 2, 3, … at the start of the
        // sorted list, and the loop breaks at the first gap. Type 0 entries and entries with a
        // non-empty sign-in list extend the run. An entry with a null or empty sign-in list counts
        // only when it is first, where a null list is replaced by an empty one; elsewhere it is
        // skipped. Example: days 1, 2, 4 give maxDay 2.
        int maxDay = 0;
        for (int i = 0; i < mDetailList.size(); i++) {
            CoachProgramDetailBean bean = mDetailList.get(i);
            if (bean.getType() == 0) {
                int cumDay = Integer.parseInt(bean.getDateStr());
                if (cumDay == maxDay + 1) {
                    maxDay = cumDay;
                } else {
                    break;
                }
            } else {
                if (bean.getSignInList() == null || bean.getSignInList().size() <= 0) {
                    if (i == 0) {
                        if (bean.getSignInList() == null) {
                            bean.setSignInList(new ArrayList<>());
                        }
                        int cumDay = Integer.parseInt(bean.getDateStr());
                        if (cumDay == maxDay + 1) {
                            maxDay = cumDay;
                        } else {
                            break;
                        }
                    }
                } else {
                    int cumDay = Integer.parseInt(bean.getDateStr());
                    if (cumDay == maxDay + 1) {
                        maxDay = cumDay;
                    } else {
                        break;
                    }
                }
            }
        }

        // update ui
        if (maxDay == 0) {
            return;
        }
        CoachProgramDetailBean bean = null;
        // Positions beyond the run wrap around it. For example, maxDay 3 and pos 7 give 7 % 3 = 1,
        // the second sorted entry. The bounds check keeps the index inside the list.
        if (pos < maxDay) {
            bean = mDetailList.get(pos);
        } else {
            int mod = pos % maxDay;
            if (mod >= 0 && mod < mDetailList.size()) {
                bean = mDetailList.get(mod);
            }
        }
        // Only type 1 entries show sign-in content. Other types, and a null bean, show the
        // rest-day panel.
        if (bean != null && bean.getType() == 1) {
            // create data adapter
            mSignInAdapter = new CoachProgramSignInReadOnlyAdapter(mContext, bean);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);
            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);
            // tv_done is re-anchored below whichever section is visible, so it follows the shown
            // content.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_done.getLayoutParams();
            lp.topToBottom = rv_sign_in_content.getId();
            tv_done.setLayoutParams(lp);
        } else {
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_done.getLayoutParams();
            lp.topToBottom = cons_rest_day.getId();
            tv_done.setLayoutParams(lp);
        }
    }
}
