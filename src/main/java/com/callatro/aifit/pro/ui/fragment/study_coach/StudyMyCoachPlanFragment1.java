/*
 * Shows the summary of the coach program held in ManageCoachProgramUtil: cover image, title, cycle
 * length in days and introduction. When there is no image URL, the cover view draws the title as
 * its name instead. The weight line is set separately through setWeight.
 */
package com.callatro.aifit.pro.ui.fragment.study_coach;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

public class StudyMyCoachPlanFragment1 extends BaseFragment {

    private ProgramPicView program_img;
    private TextView tv_plan_name;
    private TextView tv_plan_circle;
    private TextView tv_plan_introduction;
    private TextView tv_weight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_coach_plan_1;
    }

    @Override
    protected void initView(View view) {
        program_img = view.findViewById(R.id.program_img);
        tv_plan_name = view.findViewById(R.id.tv_plan_name);
        tv_plan_circle = view.findViewById(R.id.tv_plan_circle);
        tv_plan_introduction = view.findViewById(R.id.tv_plan_introduction);
        tv_weight = view.findViewById(R.id.tv_weight);

        // Glide loads the image asynchronously into a plain Drawable target, so the cover view
        // only updates when the image arrives; the title, cycle and introduction text below are
        // set straight away.
        if (ManageCoachProgramUtil.getImgUrl() != null) {
            Glide.with(mContext).load(ManageCoachProgramUtil.getImgUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            // With no image URL the cover view draws the program title instead, then redraws.
            program_img.setName(ManageCoachProgramUtil.getTitle());
            program_img.refresh();
        }
        tv_plan_name.setText(ManageCoachProgramUtil.getTitle());
        // The day count fills the format placeholder of plan_circle_m_d_day.
        tv_plan_circle.setText(String.format(getResources().getString(R.string.plan_circle_m_d_day),
                ManageCoachProgramUtil.getDay()));
        tv_plan_introduction.setText(ManageCoachProgramUtil.getContent());
    }

    /**
     * tv_weight is bound in initView, so this works only after the view exists; a null argument
     * keeps the current text.
     */
    public void setWeight(String str) {
        if (str != null) {
            tv_weight.setText(str);
        }
    }

}
