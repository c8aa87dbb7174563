/*
 * Shows a program's summary page: an image or name badge, the title, the cycle length and the
 * introduction, all read from ManageNutritionistProgramUtil's static getters when the view is
 * built, plus a weight line set from outside through setWeight.
 */
package com.callatro.aifit.pro.ui.fragment.study_nutritionist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseFragment;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

public class StudyMyNutritionistPlanFragment1 extends BaseFragment {
    private ProgramPicView program_img;
    private TextView tv_plan_name;
    private TextView tv_plan_circle;
    private TextView tv_plan_introduction;
    private TextView tv_weight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_my_nutritionist_plan_1;
    }

    @Override
    protected void initView(View v) {
        program_img = v.findViewById(R.id.program_img);
        tv_plan_name = v.findViewById(R.id.tv_plan_name);
        tv_plan_circle = v.findViewById(R.id.tv_plan_circle);
        tv_plan_introduction = v.findViewById(R.id.tv_plan_introduction);
        tv_weight = v.findViewById(R.id.tv_weight);

        // With an image URL, the picture is loaded asynchronously and handed to ProgramPicView
        // once ready. Without one, the view is given the program title instead. Both paths call
        // refresh after setting the content.
        if (ManageNutritionistProgramUtil.getImgUrl() != null) {
            Glide.with(mContext).load(ManageNutritionistProgramUtil.getImgUrl()).into(new SimpleTarget<Drawable>() {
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
        tv_plan_name.setText(ManageNutritionistProgramUtil.getTitle());
        // The cycle length in days fills the plan_circle_m_d_day format string.
        tv_plan_circle.setText(String.format(getResources().getString(R.string.plan_circle_m_d_day), ManageNutritionistProgramUtil.getDay()));
        tv_plan_introduction.setText(ManageNutritionistProgramUtil.getContent());
    }

    /**
     * A null weight leaves the current text as it is. tv_weight is only assigned in initView, so
     * this must be called after the view is built.
     */
    public void setWeight(String weightStr) {
        if (weightStr != null) {
            tv_weight.setText(weightStr);
        }
    }
}
